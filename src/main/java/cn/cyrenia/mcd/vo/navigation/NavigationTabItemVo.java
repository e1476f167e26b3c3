/*
 * One entry of the bottom tab bar: normal and pressed images, a label, and the page it opens,
 * given by id, type and module type. The n-prefixed getters keep a lower-case n after get, as
 * NavigationProVo's getnPageId does.
 */
package cn.cyrenia.mcd.vo.navigation;

import java.io.Serializable;

/**
 * 底部导航条的一项：图片、选中图片、文字和它打开的页面
 */
public class NavigationTabItemVo implements Serializable {

    public String data_pic;
    public String data_pressPic;
    public String data_text1Content;
    public String nPageId;
    public String nPageType;
    public String nPageModuleType;

    public String getData_pic() {
        return data_pic;
    }

    public String getData_pressPic() {
        return data_pressPic;
    }

    public String getData_text1Content() {
        return data_text1Content;
    }

    public String getnPageId() {
        return nPageId;
    }

    public String getnPageType() {
        return nPageType;
    }

    public String getnPageModuleType() {
        return nPageModuleType;
    }
}
