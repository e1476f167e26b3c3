/*
 * One entry of an order's operation log. The id has no getter and is reached only through its
 * public field.
 */
package cn.cyrenia.mcd.vo.model;

/**
 * 订单操作记录
 */
public class OperatorHistoryVo {

    public String id;
    public String content;
    public String time;
    public int count;

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public int getCount() {
        return count;
    }
}
