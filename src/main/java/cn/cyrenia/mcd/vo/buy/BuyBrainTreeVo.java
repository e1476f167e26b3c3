/*
 * Response object that adds a single Braintree token string to BuyBaseReturnVo, with a getter and
 * setter.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * braintree返回实体类
 */
public class BuyBrainTreeVo extends BuyBaseReturnVo {
    /**
     * A fixed serialVersionUID keeps the serialized form of this class matching across builds.
     */
    public static final long serialVersionUID = 1L;

    /**
     * braintree 的token
     */
    public String braintreeToken;

    public BuyBrainTreeVo() {

    }

    public String getBraintreeToken() {
        return braintreeToken;
    }


    public void setBraintreeToken(String braintreeToken) {
        this.braintreeToken = braintreeToken;
    }
}
