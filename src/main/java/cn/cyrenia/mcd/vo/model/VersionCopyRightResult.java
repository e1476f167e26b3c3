/*
 * A version-check reply. verCode is an int, which allows a numeric comparison with an installed
 * version code, and verUrl holds the address given for the new build.
 */
package cn.cyrenia.mcd.vo.model;

/**
 * 版本检测结果
 */
public class VersionCopyRightResult extends Result {

    public int retFlag;
    public int verCode;
    public String verUrl;

    public int getRetFlag() {
        return retFlag;
    }

    public int getVerCode() {
        return verCode;
    }

    public String getVerUrl() {
        return verUrl;
    }
}
