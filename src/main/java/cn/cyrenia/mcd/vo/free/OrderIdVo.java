/*
 * A result type with one field, the new order's id as text.
 */
package cn.cyrenia.mcd.vo.free;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

/**
 * 提交订单后返回的订单 id
 */
public class OrderIdVo extends BaseReturnVo {

    public String orderId;

    public String getOrderId() {
        return orderId;
    }
}
