/*
 * Maps payment type codes to localized display names and drawable icons. Both methods switch on
 * the same codes but differ in their default: an unknown code gets an empty name but still gets
 * the card icon. Code 10 has its own name but uses the default icon.
 */
package cn.cyrenia.vertify.activity.buy;

import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

/**
 * 支付方式的名称和图标(按支付方式编号)
 */
public class BuyBaseParam {

    /**
     * 支付方式名称；不支持的支付方式返回空串(该支付方式不显示)
     */
    public static String getPayTypeName(int payType) {
        // For example, 7 returns the wallet text and 3 returns an empty string.
        switch (payType) {
            case 4:
                return YYGYContants.getResourceTxt(R.string.PayPal支付);
            case 12:
                return YYGYContants.getResourceTxt(R.string.PayPal网页支付);
            case 5:
                return YYGYContants.getResourceTxt(R.string.PayPal信用卡支付);
            case 7:
                return YYGYContants.getResourceTxt(R.string.钱包支付);
            case 8:
                return YYGYContants.getResourceTxt(R.string.支付宝支付);
            case 9:
                return YYGYContants.getResourceTxt(R.string.微信支付);
            case 10:
                return YYGYContants.getResourceTxt(R.string.银行卡支付);
            case 11:
                return YYGYContants.getResourceTxt(R.string.KG支付);
            case 14:
                return YYGYContants.getResourceTxt(R.string.Sofort支付);
            case 15:
                return YYGYContants.getResourceTxt(R.string.PayPay支付);
            case 16:
                return YYGYContants.getResourceTxt(R.string.GooglePay支付);
            default:
                return "";
        }
    }

    /**
     * 支付方式图标
     */
    public static int getPayTypeIcon(int payType) {
        // Codes 4, 5 and 12 share one icon, while 10 and every unlisted code fall through to the
        // card icon.
        switch (payType) {
            case 4:
            case 5:
            case 12:
                return R.drawable.icon_pay_paypal;
            case 7:
                return R.drawable.icon_pay_wallet;
            case 8:
                return R.drawable.icon_pay_alipay;
            case 9:
                return R.drawable.icon_pay_weixin;
            case 11:
                return R.drawable.icon_pay_kg;
            case 14:
                return R.drawable.icon_pay_sofort;
            case 15:
                return R.drawable.icon_pay_paypay;
            case 16:
                return R.drawable.icon_pay_googlepay;
            default:
                return R.drawable.icon_pay_card;
        }
    }
}
