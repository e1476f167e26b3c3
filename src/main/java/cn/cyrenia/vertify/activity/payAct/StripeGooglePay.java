/*
 * An Activity that takes a Stripe PaymentIntent through Google Pay. onCreate reads the payment
 * parameters from the Intent into fields, and initWidget then builds a GooglePayLauncher whose
 * configuration uses those fields. The launcher reports availability to onReady, which either
 * starts the payment or closes the screen. The launcher then reports the outcome to onResult,
 * which shows a toast and finishes. Those fields must be set before initWidget runs.
 */
package cn.cyrenia.vertify.activity.payAct;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.PayParamVo;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;

import com.stripe.android.PaymentConfiguration;
import com.stripe.android.googlepaylauncher.GooglePayEnvironment;
import com.stripe.android.googlepaylauncher.GooglePayLauncher;

import org.jetbrains.annotations.NotNull;

public class StripeGooglePay extends AppBaseAct {
    public GooglePayLauncher googlePayLauncher;
    public String clientSecret;
    public String stripeKey;
    public String merchantName;
    public String merchantCountryCode;
    public PayParamVo stripeParam,currentPayParamVo;

    @Override
    public void setTopMenuViewColor() {

    }

    // Google Pay就绪回调：可用则发起支付，否则提示并关闭界面
    public final void onReady(boolean isReady) {
        if (isReady){
            // The dialog stays on screen while Google Pay is open and is dismissed only in
            // onResult.
            loadDialog.show();
            // 调起GooglePay的api
            googlePayLauncher.presentForPaymentIntent(clientSecret);
        }else{
            initToast("暂不支持Google Pay");
            loadDialog.dismiss();
            finish();
        }

    }

    public final void onResult(@NotNull GooglePayLauncher.Result result) {
        loadDialog.dismiss();
        // 处理支付结果
        if (result instanceof GooglePayLauncher.Result.Completed) {
            // 支付成功
            initToast("支付成功");
            // Only a completed payment returns RESULT_OK to the caller; cancel and failure finish
            // without setting a result here.
            setResult(Activity.RESULT_OK);
            finish();
        } else if (result instanceof GooglePayLauncher.Result.Canceled) {
            // 支付取消
            initToast("支付取消");
            finish();
        } else if (result instanceof GooglePayLauncher.Result.Failed) {
            // 支付失败
            initToast("支付失败:"+((GooglePayLauncher.Result.Failed) result).getError());
            finish();
        }
    }


    @SuppressLint("HandlerLeak")
    public class GooglePayMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            msg.getData();
            String soresult = msg.getData().getString("soresult");
            switch (msg.what) {

            }
        }

    }

    public final void initWidget() {
        GooglePayEnvironment s;

        // DEBUG builds charge through Google Pay's test environment; every other build uses
        // production.
        if (HQCHApplication.DEBUG) {
            s = GooglePayEnvironment.Test;
        } else {
            s = GooglePayEnvironment.Production;
        }
        GooglePayMessageHandler messageHandler = new GooglePayMessageHandler();
        // The key from stripeParam is registered with Stripe's PaymentConfiguration before the
        // launcher is created.
        PaymentConfiguration.init(getApplicationContext(), stripeKey);
        // 初始化参数
        googlePayLauncher = new GooglePayLauncher(
                StripeGooglePay.this,
                new GooglePayLauncher.Config(
                        s,
                        merchantCountryCode,
                        merchantName,
                        false
                ),
                this::onReady,
                this::onResult
        );
    }

    @Override
    public void onCreate(final Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.stripegooglepay);
        loadDialog = createLoadingDialog(R.string.数据加载);

        currentPayParamVo = (PayParamVo) getIntent().getSerializableExtra("payParamVo");
        stripeParam = (PayParamVo) getIntent().getSerializableExtra("stripeParam");
        // Both the secret and the key are required. The merchant name may be empty and then falls
        // back to the app name, and the country code is passed on without a check.
        if (stripeParam != null && stripeParam.getSecret() != null && stripeParam.getStripeKey() != null){
            clientSecret = stripeParam.getSecret();
            stripeKey = stripeParam.getStripeKey();
            merchantName = stripeParam.getMerchantName();
            if (StringUtil.isNull(merchantName)){
                merchantName = super.getResources().getString(R.string.app_name);
            }

            merchantCountryCode = stripeParam.getMerchantCountryCode();
            GooglePayMessageHandler googlePayMessageHandler = new GooglePayMessageHandler();
            // This call must come after the field assignments above, because the launcher config
            // reads them.
            initWidget();
        }else{
            // Missing parameters close the screen without starting Google Pay.
            initToast("支付参数获取错误,请重试");
            finish();
        }
    }


}
