/*
 * A single-app detail reply whose app reuses the list's AppVo type, with an int retFlag beside the
 * inherited retMsg.
 */
package cn.cyrenia.mcd.vo.model;

/**
 * 应用详情结果
 */
public class AppResult extends Result {

    public int retFlag;
    public AppListResult.AppVo app;

    public int getRetFlag() {
        return retFlag;
    }

    public AppListResult.AppVo getApp() {
        return app;
    }
}
