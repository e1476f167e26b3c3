/*
 * Gives the app's cache directory and loads a drawable from a named file in the app's private
 * files.
 */
package cn.cyrenia.mcd.util.imge;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.welrotra.ckj20000888.HQCHApplication;

import java.io.File;

/**
 * 本地缓存路径
 */
public class CacheUtil {

    public File cacheDir;

    public CacheUtil(Context context) {
        cacheDir = context.getCacheDir();
    }

    /** 应用资源包里的图片（私有目录下的文件名）；没有该文件时为 null */
    public Drawable getCachedDrawable(String picName) {
        // The application object turns the name into a full path, and Drawable.createFromPath
        // gives null when nothing can be decoded there.
        return Drawable.createFromPath(HQCHApplication.getInstance().getAppPrivateFilePathByName(picName));
    }
}
