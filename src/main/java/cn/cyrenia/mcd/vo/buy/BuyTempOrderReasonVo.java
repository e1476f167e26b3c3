/*
 * One product that dropped out of a temporary order: its picture path, title and quantity, all as
 * text.
 */
package cn.cyrenia.mcd.vo.buy;

import java.io.Serializable;

/**
 * 临时订单中失效的商品：图片、名称、数量
 */
public class BuyTempOrderReasonVo implements Serializable {

    public String picPath;
    public String title;
    public String number;

    public String getPicPath() { return picPath; }
    public String getTitle() { return title; }
    public String getNumber() { return number; }
}
