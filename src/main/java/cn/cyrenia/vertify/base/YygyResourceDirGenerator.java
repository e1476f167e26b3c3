/*
 * Resolves the resource folder for the current client flag under the app files dir and ROOT_DIR,
 * creating it when asked.
 */
package cn.cyrenia.vertify.base;

import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.YYGYContants;

import java.io.File;

/**
 * 各应用资源包在本机的存放目录：应用私有目录/yygy/应用id
 */
public class YygyResourceDirGenerator {

    public static YygyResourceDirGenerator instance;

    public String mClientFlag;

    public YygyResourceDirGenerator(String clientFlag) {
        this.mClientFlag = clientFlag;
    }

    /**
     * Only the first call's flag takes effect; later calls return the same instance unchanged, so
     * use setmClientFlag to switch apps.
     */
    public static YygyResourceDirGenerator getInstance(String clientFlag) {
        if (instance == null) {
            instance = new YygyResourceDirGenerator(clientFlag);
        }
        return instance;
    }

    public void setmClientFlag(String clientFlag) {
        this.mClientFlag = clientFlag;
    }

    public File getRootDir() {
        return new File(HQCHApplication.getInstance().getFilesDir(), YYGYContants.ROOT_DIR);
    }

    public File getAppPrivateFolderResourceDir() {
        File dir = new File(getRootDir(), mClientFlag);
        dir.mkdirs();
        return dir;
    }
}
