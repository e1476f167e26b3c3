/*
 * Downloads the package at verUrl into the cache's update folder on a new thread, then hands the
 * file path to HQCHApplication.installApk.
 */
package cn.cyrenia.vertify.network;

import android.os.Handler;
import android.os.Looper;

import cn.cyrenia.mcd.util.file.SDFileUtils;
import cn.welrotra.ckj20000888.HQCHApplication;

import java.io.File;
import java.io.IOException;

/**
 * 商家端新版本：下载安装包后交给系统安装
 */
public class VersionUpdateManager {

    public String verUrl;
    public String deviceType;

    public VersionUpdateManager(String verUrl, String deviceType) {
        this.verUrl = verUrl;
        this.deviceType = deviceType;
    }

    /** 后台下载到缓存目录，完成后在主线程安装 */
    public void checkUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File apk = SDFileUtils.downloadToSd(verUrl,
                            new File(HQCHApplication.getInstance().getCacheDir(), "update").getPath());
                    // The install call is posted to the main looper instead of running on the
                    // download thread; an IOException during download is only logged, and nothing
                    // is installed.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            HQCHApplication.getInstance().installApk(apk.getPath());
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
