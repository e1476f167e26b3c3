/*
 * The bottom tab bar's own settings, kept apart from its entries, which are NavigationTabItemVo
 * objects. Apart from the float height, every value is a String, including flags and counts, so
 * style_itemCount and style_slipWidth must be parsed before layout can use them.
 */
package cn.cyrenia.mcd.vo.navigation;

import java.io.Serializable;

/**
 * 底部导航条配置（其菜单项在同一文件的 item 节点下）：高度、背景（style_bgType "1" 为图片）、
 * 是否滑动（style_slipFlag "1"）、一屏的项数、左右箭头的宽度和图片、文字大小和颜色
 */
public class NavigationTabVo implements Serializable {

    public float sys_h;
    public String style_bgType;
    public String style_bgPic;
    public String style_bgColor;
    /**
     * The slip width and the arrow images that follow belong to the sliding mode. Each side has a
     * plain image and a Light image.
     */
    public String style_slipFlag;
    /**
     * A count held as text, for example "5", so it has to be parsed before it can size anything.
     */
    public String style_itemCount;
    public String style_slipWidth;
    public String style_slipLeftPic;
    public String style_slipLeftLightPic;
    public String style_slipRightPic;
    public String style_slipRightLightPic;
    /**
     * Text size and colour also stay Strings, unlike the float height above.
     */
    public String style_text1Size;
    public String style_text1Color;

    public float getSys_h() {
        return sys_h;
    }

    public String getStyle_bgType() {
        return style_bgType;
    }

    public String getStyle_bgPic() {
        return style_bgPic;
    }

    public String getStyle_bgColor() {
        return style_bgColor;
    }

    public String getStyle_slipFlag() {
        return style_slipFlag;
    }

    public String getStyle_itemCount() {
        return style_itemCount;
    }

    public String getStyle_slipWidth() {
        return style_slipWidth;
    }

    public String getStyle_slipLeftPic() {
        return style_slipLeftPic;
    }

    public String getStyle_slipLeftLightPic() {
        return style_slipLeftLightPic;
    }

    public String getStyle_slipRightPic() {
        return style_slipRightPic;
    }

    public String getStyle_slipRightLightPic() {
        return style_slipRightLightPic;
    }

    public String getStyle_text1Size() {
        return style_text1Size;
    }

    public String getStyle_text1Color() {
        return style_text1Color;
    }
}
