/*
 * Holds every parameter of one payment call as text, each filled from the reply key of the same
 * name.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 微信支付签名返回(微信支付请求的各项参数)
 */
public class BuyWeiXinSignVo extends BuyBaseReturnVo {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
    /** 扩展字段，客户端固定为 Sign=WXPay */
    public String packageStr;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public void setPackageStr(String packageStr) {
        this.packageStr = packageStr;
    }
}
