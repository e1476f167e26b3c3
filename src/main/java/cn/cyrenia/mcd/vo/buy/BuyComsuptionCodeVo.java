/*
 * One consumption code of a virtual order together with its used flag, both as text.
 */
package cn.cyrenia.mcd.vo.buy;

import java.io.Serializable;

/**
 * 虚拟订单的消费编码
 */
public class BuyComsuptionCodeVo implements Serializable {

    public String consumerCode;
    public String isUse; // "1" 已使用

    public String getConsumerCode() { return consumerCode; }
    public String getIsUse() { return isUse; }
}
