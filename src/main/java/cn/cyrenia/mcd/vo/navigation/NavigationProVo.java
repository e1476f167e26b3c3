/*
 * The top navigation bar's settings, as flat fields named after their config keys: style_ fields
 * for appearance, data_ for content, and n-prefixed fields for the pages the bar refers to. Nearly
 * every value is a String, so colours, sizes and flags are parsed by whoever reads them. Only the
 * height and the bold flag are numeric.
 */
package cn.cyrenia.mcd.vo.navigation;

import java.io.Serializable;

/**
 * 顶部导航条配置：高度、背景、状态栏文字颜色（fontLayout "1" 为黑色）、左右按钮、消息、搜索框，
 * 搜索配置所在的页面 nPageId，右侧按钮打开的页面
 */
public class NavigationProVo implements Serializable {

    /**
     * A float, so a fractional height is kept as given.
     */
    public float sys_h;
    public String fontLayout;
    public String isMessage;
    public String style_leftBtnType;
    public String style_leftBtnPic;
    public String style_rightBtnType;
    public String style_rightBtnPic;
    public String style_rightBtnTextColor;
    public String style_rightBtnTextSize;
    /**
     * The only int among the right-button settings; its text colour and size stay Strings.
     */
    public int style_rightBtnTextBold;
    public String data_rightBtnText;
    public String searchContent;
    public String androidBgPic;
    public String androidBgColor;
    /**
     * This is the page that holds the search settings. The three nRight fields separately describe
     * the page opened by the right button.
     */
    public String nPageId;
    public String nRightPageId;
    public String nRightPageType;
    public String nRightPageModuleType;

    public float getSys_h() {
        return sys_h;
    }

    public String getFontLayout() {
        return fontLayout;
    }

    public String getIsMessage() {
        return isMessage;
    }

    public String getStyle_leftBtnType() {
        return style_leftBtnType;
    }

    public String getStyle_leftBtnPic() {
        return style_leftBtnPic;
    }

    public String getStyle_rightBtnType() {
        return style_rightBtnType;
    }

    public String getStyle_rightBtnPic() {
        return style_rightBtnPic;
    }

    public String getStyle_rightBtnTextColor() {
        return style_rightBtnTextColor;
    }

    public String getStyle_rightBtnTextSize() {
        return style_rightBtnTextSize;
    }

    public int getStyle_rightBtnTextBold() {
        return style_rightBtnTextBold;
    }

    public String getData_rightBtnText() {
        return data_rightBtnText;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public String getAndroidBgPic() {
        return androidBgPic;
    }

    public String getAndroidBgColor() {
        return androidBgColor;
    }

    /**
     * Getter casing is mixed: getnPageId, getnRightPageType and getnRightPageModuleType keep a
     * lower-case n, while getNRightPageId capitalises it. Search for both spellings when renaming.
     */
    public String getnPageId() {
        return nPageId;
    }

    public String getNRightPageId() {
        return nRightPageId;
    }

    public String getnRightPageType() {
        return nRightPageType;
    }

    public String getnRightPageModuleType() {
        return nRightPageModuleType;
    }
}
