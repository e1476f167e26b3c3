package cn.cyrenia.mcd.util.imge;

import android.content.Context;

import java.io.File;

/**
 * 本地缓存路径
 */
public class CacheUtil {

    public File cacheDir;

    public CacheUtil(Context context) {
        cacheDir = context.getCacheDir();
    }
}
