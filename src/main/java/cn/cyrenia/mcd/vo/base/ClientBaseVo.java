/*
 * Basic app profile mapped from JSON: identity, icon, a payment app id, the start page and a theme
 * colour.
 */
package cn.cyrenia.mcd.vo.base;

import java.io.Serializable;

/**
 * 客户端（应用）基本信息；应用资源包里的启动文件（clientBase.json）还给出启动页 startPageId
 */
public class ClientBaseVo implements Serializable {

    /**
     * All fields are plain strings filled by Gson; only id, name and icon have setters.
     */
    public String id;
    public String name;
    public String icon;
    /** 应用在微信开放平台的 appId，没有开通微信支付时为空 */
    public String weixinAppID;
    public String startPageId;
    /** 应用的主题色（如 3CB371），页面和对话框的头顶颜色 */
    public String topColor;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getWeixinAppID() {
        return weixinAppID;
    }

    public String getStartPageId() {
        return startPageId;
    }
}
