/*
 * Payment details mapped by Gson for a pending order. Every field is text, including amounts and
 * flags. A flag is on only when it is "1", so a missing flag (null) reads as off when tested with
 * "1".equals(...).
 */
package cn.cyrenia.mcd.vo.inforelease;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

/**
 * 待支付订单的支付详情（信息发布、表单报名共用）：名称、价格（发布价、刷新价）、加价标签和积分抵扣。
 * 价格都是金额文本；jiFenPrice 为积分抵扣的金额，jiFenLaterTolPrice 为抵扣后应付的金额。
 */
public class InfoReleasePayOrderVo extends BaseReturnVo {

    public String orderName;
    /**
     * Amounts such as "0.00" are text, so test them with StringUtil.isZero rather than with string
     * equality.
     */
    public String orderPrice;
    public String releasePrice; //发布价格
    public String refleshPrice; //刷新价格
    public String currencyCode;
    public String isPlus; //1：加价（显示加价标签图）
    public String priceTagUrl;
    public String isShowJiFen; //1：显示积分开关
    public String jiFenStatus; //1：积分可用
    public String jiFenDes;
    public String jiFenPrice;
    /**
     * This is the amount still to pay after the jiFenPrice deduction, not a recomputed total.
     */
    public String jiFenLaterTolPrice;
    public String orderUseJiFen; //1：订单已用积分抵扣
    public String isUseJifenSiwtchOpen; //1：积分开关已打开

    public String getOrderName() {
        return orderName;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getReleasePrice() {
        return releasePrice;
    }

    public String getRefleshPrice() {
        return refleshPrice;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getIsPlus() {
        return isPlus;
    }

    public String getPriceTagUrl() {
        return priceTagUrl;
    }

    public String getIsShowJiFen() {
        return isShowJiFen;
    }

    public String getJiFenStatus() {
        return jiFenStatus;
    }

    public String getJiFenDes() {
        return jiFenDes;
    }

    public String getJiFenPrice() {
        return jiFenPrice;
    }

    public String getJiFenLaterTolPrice() {
        return jiFenLaterTolPrice;
    }

    public String getOrderUseJiFen() {
        return orderUseJiFen;
    }

    /**
     * This field has a setter but no getter, unlike the others here.
     */
    public void setIsUseJifenSiwtchOpen(String isUseJifenSiwtchOpen) {
        this.isUseJifenSiwtchOpen = isUseJifenSiwtchOpen;
    }
}
