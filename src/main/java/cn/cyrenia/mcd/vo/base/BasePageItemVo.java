/*
 * One entry of a page's items array, read for its control type and the type of page it opens. Gson
 * skips any other keys of the entry.
 */
package cn.cyrenia.mcd.vo.base;

import java.io.Serializable;

/**
 * 页面里的一个控件（页面文件 items 中的一项）：sys_type 为控件类型，nPageType、nPageModuleType 为它打开的下一页的类型
 */
public class BasePageItemVo implements Serializable {

    public String sys_type;
    public String nPageType;
    public String nPageModuleType;

    public String getSys_type() {
        return sys_type;
    }

    public String getnPageType() {
        return nPageType;
    }

    public String getnPageModuleType() {
        return nPageModuleType;
    }
}
