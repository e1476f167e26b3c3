/*
 * Pairs the title of a reading-permission notice with the address of the page that explains it;
 * both fields can be changed.
 */
package cn.cyrenia.mcd.vo.base;

import java.io.Serializable;

/**
 * 阅读权限提示：标题和详情页地址
 */
public class PowerTipVo implements Serializable {

    public String tipTitle;
    public String tipUrl;

    public String getTipTitle() {
        return tipTitle;
    }

    public void setTipTitle(String tipTitle) {
        this.tipTitle = tipTitle;
    }

    public String getTipUrl() {
        return tipUrl;
    }

    public void setTipUrl(String tipUrl) {
        this.tipUrl = tipUrl;
    }
}
