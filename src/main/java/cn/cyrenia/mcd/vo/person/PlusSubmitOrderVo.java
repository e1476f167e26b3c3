/*
 * The reply after submitting a paid order, where commitResult decides how the rest is read. For
 * example, 2 is an ordinary failure with commitMsg as the reason, while 3 also fails but means the
 * login must be renewed. orderId and orderNumber identify the order otherwise.
 */
package cn.cyrenia.mcd.vo.person;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

/**
 * 提交订单（Plus 会员、钱包充值）的返回：commitResult 大于 1 时失败，commitMsg 为原因，3 为登录过期
 */
public class PlusSubmitOrderVo extends BaseReturnVo {

    public int commitResult;
    public String commitMsg;
    public String orderId;
    public String orderNumber;
    public String currencyCode;

    public int getCommitResult() {
        return commitResult;
    }

    public String getCommitMsg() {
        return commitMsg;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
