/*
 * Holds the payment parameters the server returns for one order: order id, numeric payment,
 * platform and business type codes, nested PayPal parameters, PayPal client id, Stripe key,
 * merchant name and country code. Most members are plain accessors. getTotalPrice alone changes
 * its value: it formats the raw totalPrice through BigDecimalUtil with the app-wide
 * HQCHApplication.pointNumber, so the returned value can differ from the stored one. toString
 * prints the raw fields, not the formatted price.
 */
package cn.cyrenia.mcd.vo.buy;

import cn.cyrenia.mcd.util.BigDecimalUtil;
import cn.cyrenia.mcd.vo.base.BaseVo;
import cn.welrotra.ckj20000888.HQCHApplication;

/**
 * Description: 向服务器请求后返回的结果
 */
public class PayParamVo extends BaseVo {

    public String methodName;

    /**
     * 商家的订单号
     */
    public String orderId;


    /**
     * payType, platFormType and businessType are numeric codes; this class stores them and does
     * not interpret them.
     */
    public int payType;        //付款方式
    public int platFormType;
    public int businessType;        //业务类型
    /**
     * Nested PayPal parameters; toString prints them through PaypalPayParam.toString.
     */
    public PaypalPayParam payParam;
    public String payPalClientId;
    /**
     * Kept as the raw server string; formatting happens only in getTotalPrice.
     */
    public String totalPrice;
    public String moneyFlag;
    public String secret;
    /**
     * stripe支付需要使用的
     */
    public String stripeKey;

    public String merchantName;
    public String merchantCountryCode;

    public PayParamVo() {
    }

    public int getBusinessType() {
        return businessType;
    }

    public String getMerchantCountryCode() {
        return merchantCountryCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getMoneyFlag() {
        return moneyFlag;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayPalClientId() {
        return payPalClientId;
    }

    public PaypalPayParam getPayParam() {
        return payParam;
    }

    public int getPayType() {
        return payType;
    }

    public int getPlatFormType() {
        return platFormType;
    }

    public String getSecret() {
        return secret;
    }

    public String getStripeKey() {
        return stripeKey;
    }

    /**
     * pointNumber is read on every call, so a later change to it alters the result. Feeding this
     * result back through setTotalPrice stores the formatted text, and the next get formats it
     * again.
     */
    public String getTotalPrice() {
        return BigDecimalUtil.formatNumber(HQCHApplication.pointNumber, totalPrice);
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setMerchantCountryCode(String merchantCountryCode) {
        this.merchantCountryCode = merchantCountryCode;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setMoneyFlag(String moneyFlag) {
        this.moneyFlag = moneyFlag;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayPalClientId(String payPalClientId) {
        this.payPalClientId = payPalClientId;
    }

    public void setPayParam(PaypalPayParam payParam) {
        this.payParam = payParam;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPlatFormType(int platFormType) {
        this.platFormType = platFormType;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setStripeKey(String stripeKey) {
        this.stripeKey = stripeKey;
    }

    /**
     * Stores the text unchanged, with no formatting or checks.
     */
    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Uses the fields directly, so totalPrice appears raw rather than as getTotalPrice would
     * return it.
     */
    @Override
    public String toString() {
        return "PayParamVo{" +
                "methodName='" + methodName + '\'' +
                ", orderId='" + orderId + '\'' +
                ", payType=" + payType +
                ", platFormType=" + platFormType +
                ", businessType=" + businessType +
                ", payParam=" + payParam +
                ", payPalClientId='" + payPalClientId + '\'' +
                ", totalPrice='" + totalPrice + '\'' +
                ", moneyFlag='" + moneyFlag + '\'' +
                ", secret='" + secret + '\'' +
                ", stripeKey='" + stripeKey + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", merchantCountryCode='" + merchantCountryCode + '\'' +
                '}';
    }
}
