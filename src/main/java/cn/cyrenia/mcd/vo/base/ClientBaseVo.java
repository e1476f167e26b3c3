package cn.cyrenia.mcd.vo.base;

import java.io.Serializable;

/**
 * 客户端（应用）基本信息
 */
public class ClientBaseVo implements Serializable {

    public String id;
    public String name;
    public String icon;
    /** 应用在微信开放平台的 appId，没有开通微信支付时为空 */
    public String weixinAppID;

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
}
