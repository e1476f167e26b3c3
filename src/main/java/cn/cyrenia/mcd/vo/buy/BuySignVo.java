/*
 * The order string to be signed and its signature, as the server returns them for a payment
 * request.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 支付宝签名返回：待签名的订单串和签名
 */
public class BuySignVo extends BuyBaseReturnVo {

    public String signStr;
    public String sign;

    public String getSignStr() {
        return signStr;
    }

    public String getSign() {
        return sign;
    }
}
