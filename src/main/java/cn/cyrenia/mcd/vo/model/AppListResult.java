/*
 * The reply listing the user's apps. Each AppVo carries both a server-side and a local update time
 * so the two can be compared, and setters exist only for id and the two time fields.
 */
package cn.cyrenia.mcd.vo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我的应用列表结果
 */
public class AppListResult extends Result {

    public List<AppVo> item;

    public List<AppVo> getItem() {
        return item;
    }

    /**
     * 一个应用；clientUpdateTime 是本机已下载资源包的更新时间，updateTime 是服务器上的
     */
    public static class AppVo implements Serializable {
        /**
         * setId is the only identity setter, so an AppVo made in code can be given its id after
         * construction.
         */
        public String id;
        public String name;
        public String iconUrl;
        /**
         * isTheme and isVip are flags held as text, and themeAppId is a separate String beside
         * them.
         */
        public String isTheme;
        public String isVip;
        public String themeAppId;
        public String appVersion;
        public String androidSize;
        /**
         * Both update times are Strings, so comparing them compares text unless the caller parses
         * them first. Equal values mean the downloaded package matches the server's.
         */
        public String updateTime;
        public String clientUpdateTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getIsTheme() {
            return isTheme;
        }

        public String getIsVip() {
            return isVip;
        }

        public String getThemeAppId() {
            return themeAppId;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getAndroidSize() {
            return androidSize;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getClientUpdateTime() {
            return clientUpdateTime;
        }

        public void setClientUpdateTime(String clientUpdateTime) {
            this.clientUpdateTime = clientUpdateTime;
        }
    }
}
