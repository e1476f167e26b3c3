/*
 * Maps a page file: its id, the style and settings of the top navigation, its raw items and the
 * name of the bottom tab file.
 */
package cn.cyrenia.mcd.vo.base;

import cn.cyrenia.mcd.vo.navigation.NavigationProVo;

import com.google.gson.JsonArray;

import java.io.Serializable;

/**
 * 页面文件（page_页面id.json）：顶部导航条（sys_navType 为 "postal" 时是邮编导航条）、
 * 页面控件（items，每项按 sys_type 解析）和底部导航条的配置文件名（sys_tabFile）
 */
public class FreePageVo implements Serializable {

    public String sys_pageID;
    public String sys_navType;
    public NavigationProVo navigation;
    /**
     * Kept as raw JSON, so entries of different shapes can share one list without a common class.
     */
    public JsonArray items;
    public String sys_tabFile;

    public String getSys_pageID() {
        return sys_pageID;
    }

    public String getSys_navType() {
        return sys_navType;
    }

    public NavigationProVo getNavigation() {
        return navigation;
    }

    public JsonArray getItems() {
        return items;
    }

    public String getSys_tabFile() {
        return sys_tabFile;
    }
}
