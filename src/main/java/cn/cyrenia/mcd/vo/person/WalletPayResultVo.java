package cn.cyrenia.mcd.vo.person;

/**
 * 充值状态：chargeStatus 1 充值中，2 成功，3 失败；失败时 refundStatus 0 退款失败，1 退款中，2 退款成功
 */
public class WalletPayResultVo {

    public int chargeStatus;
    /**
     * Meaningful only when chargeStatus is 3.
     */
    public int refundStatus;

    public int getChargeStatus() {
        return chargeStatus;
    }

    public int getRefundStatus() {
        return refundStatus;
    }
}
