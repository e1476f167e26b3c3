/*
 * A server reply for an app's resource update, carrying the list of files to fetch together with
 * deployment and connection settings. Flags such as isHD and isDeployAlone arrive as Strings, not
 * booleans.
 */
package cn.cyrenia.mcd.vo.model;

import java.util.List;

/**
 * 应用资源包更新结果：url 为需要下载的文件，空表示已是最新
 */
public class AppDownLoadListResult extends Result {

    public List<String> url;
    public String updateTime;
    public String isHD;
    public String isDeployAlone;
    public String key;
    public String preUrl;
    public String xmppDomain;

    public List<String> getUrl() {
        return url;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getIsHD() {
        return isHD;
    }

    public String getIsDeployAlone() {
        return isDeployAlone;
    }

    public String getKey() {
        return key;
    }

    public String getPreUrl() {
        return preUrl;
    }

    public String getXmppDomain() {
        return xmppDomain;
    }
}
