package cn.cyrenia.mcd.vo.person;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

/**
 * 提交 Plus 会员订单后返回的订单 id 和订单号
 */
public class PlusSubmitOrderVo extends BaseReturnVo {

    public String orderId;
    public String orderNumber;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }
}
