/*
 * One membership privilege, shown as a title beside an icon loaded from iconUrl. Both are plain
 * Strings.
 */
package cn.cyrenia.mcd.vo.person;

import java.io.Serializable;

/**
 * 一项 Plus 会员特权：名称和图标
 */
public class PlusPowerInfoVo implements Serializable {

    public String title;
    public String iconUrl;

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
