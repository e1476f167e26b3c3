/*
 * Wraps the PayPal Android SDK: builds and launches a single sale payment, starts and stops the
 * SDK service, and turns activity results back into DoResult callbacks. doPayPalPay starts
 * PaymentActivity with request code 100, and confirmPayResult, given the caller's onActivityResult
 * arguments, reads the confirmation for that code; codes 101 and 102 are handled as authorization
 * results. Both configuration sites use the "live" environment with the client id the caller
 * passes in. The helper keeps no state besides its shared instance.
 */
package cn.cyrenia.mcd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.PaypalPayParam;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;

import org.json.JSONObject;

public class PayPalHelper {
    /**
     * Set on the first getInstance call and reused afterwards; the helper has no instance fields,
     * so sharing it carries nothing between payments.
     */
    public static PayPalHelper instance;

    /**
     * Callbacks for confirmPayResult; a call fires at most one of them, and some result paths fire
     * none.
     */
    public interface DoResult {
        void confirmFuturePayment();

        void confirmNetWorkError();

        void confirmSuccess(String paymentId);

        void customerCanceled();

        void invalidPaymentConfiguration();
    }

    /**
     * Creates the helper on first use and returns the same object on later calls.
     */
    public static PayPalHelper getInstance() {
        if (instance == null) {
            synchronized (PayPalHelper.class) {
                instance = new PayPalHelper();
            }
        }
        return instance;
    }

    public void confirmPayResult(Context context, int requestCode, int resultCode, Intent data, DoResult payResult) {
        // Code 100 is the one doPayPalPay passes to startActivityForResult; -1 and 0 are
        // Activity.RESULT_OK and RESULT_CANCELED.
        if (requestCode == 100) {
            if (resultCode == -1) {
                // data must be non-null on this path, since the extra is read without a check.
                PaymentConfirmation confirm = (PaymentConfirmation) data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    try {
                        JSONObject jsonObject = confirm.toJSONObject();
                        // The payment id comes from the "id" of the "response" object; if the
                        // confirmation, its JSON or that object is missing, the method returns
                        // without any callback, so the caller hears nothing.
                        if (jsonObject != null) {
                            JSONObject response = jsonObject.optJSONObject("response");
                            if (response != null) {
                                payResult.confirmSuccess(response.optString("id"));
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        Log.e("PayPalHelper", "an extremely unlikely failure occurred: ", e);
                        payResult.confirmNetWorkError();
                        return;
                    }
                }
                return;
            } else if (resultCode == 0) {
                Log.i("PayPalHelper", "The user canceled.");
                payResult.customerCanceled();
                return;
            } else if (resultCode == 2) {
                payResult.invalidPaymentConfiguration();
                Log.i("PayPalHelper", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
                return;
            } else {
                return;
            }
        } else if (requestCode != 101) {
            if (requestCode == 102) {
                if (resultCode == -1) {
                    PayPalAuthorization auth = (PayPalAuthorization) data.getParcelableExtra("com.paypal.android.sdk.authorization");
                    if (auth != null) {
                        // The authorization code is a credential and is not written to the log
                        Log.i("ProfileSharingExample", "Authorization received.");
                        return;
                    }
                    return;
                } else if (resultCode == 0) {
                    Log.i("ProfileSharingExample", "The user canceled.");
                    return;
                } else if (resultCode == 2) {
                    Log.i("ProfileSharingExample", "Probably the attempt to previously start the PayPalService had an invalid PayPalConfiguration. Please see the docs.");
                    return;
                } else {
                    return;
                }
            }
            return;
        } else if (resultCode == -1) {
            PayPalAuthorization auth2 = (PayPalAuthorization) data.getParcelableExtra("com.paypal.android.sdk.authorization");
            if (auth2 != null) {
                payResult.confirmFuturePayment();
                // The authorization code is a credential and is not written to the log
                Log.i("FuturePaymentExample", "Authorization received.");
            }
        } else if (resultCode == 0) {
            Log.i("FuturePaymentExample", "The user canceled.");
            payResult.customerCanceled();
        } else if (resultCode == 2) {
            payResult.invalidPaymentConfiguration();
            Log.i("FuturePaymentExample", "Probably the attempt to previously start the PayPalService had an invalid PayPalConfiguration. Please see the docs.");
        }
    }

    public boolean doPayPalPay(Context ctx, PaypalPayParam payParam, String mCLientId) {
        // Each required field must be non-empty; a null payParam is still appended to the toast
        // text and shows as "null".
        if (payParam == null || StringUtil.isNull(payParam.getCustomerParam()) || StringUtil.isNull(payParam.getMoneyFlag()) || StringUtil.isNull(payParam.getPrice()) || StringUtil.isNull(payParam.getTitle())) {
            HQCHApplication.getInstance().initToast(YYGYContants.getResourceTxt(R.string.支付参数错误) + payParam, 0);
            return false;
        }
        // The price string is parsed as a BigDecimal, so a non-numeric value throws
        // NumberFormatException here even after passing the emptiness check.
        PayPalPayment sale = new PayPalPayment(new BigDecimal(payParam.getPrice()), payParam.getMoneyFlag(), payParam.getTitle(), "sale");
        sale.custom(payParam.getCustomerParam());
        PayPalConfiguration config = new PayPalConfiguration().environment("live").clientId(mCLientId);
        Intent intent = new Intent(ctx, PaymentActivity.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
        intent.putExtra("com.paypal.android.sdk.payment", sale);
        ((Activity) ctx).startActivityForResult(intent, 100);
        return true;
    }

    public void startPayPalService(Context ctx, String mCLientId) {
        // Builds the same configuration as doPayPalPay and passes it under the same extra key.
        PayPalConfiguration config = new PayPalConfiguration().environment("live").clientId(mCLientId);
        Intent intent = new Intent(ctx, PayPalService.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
        ctx.startService(intent);
    }

    public void stopPayPalService(Context ctx) {
        // Stops PayPalService and pairs with startPayPalService.
        ctx.stopService(new Intent(ctx, PayPalService.class));
    }
}
