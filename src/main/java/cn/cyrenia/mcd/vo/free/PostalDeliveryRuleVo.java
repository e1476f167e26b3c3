/*
 * One postal delivery rule, of which only the title is mapped.
 */
package cn.cyrenia.mcd.vo.free;

import java.io.Serializable;

/**
 * 邮编配送规则
 */
public class PostalDeliveryRuleVo implements Serializable {

    public String title;

    public String getTitle() {
        return title;
    }
}
