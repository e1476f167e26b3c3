/*
 * Routes a payment request to the matching flow and reports the outcome to subclasses through
 * doPayResult. jump2DiffPay stores the request in currentPayParamVo, then switches on its pay type
 * and its platform type. Each branch leads to a network request, a Braintree card or PayPal flow,
 * or an account-entry popup. The Braintree path runs in two steps: requestBrainTreeToken asks for
 * a token, and startBrainTreePayOnTokenReturn must run afterwards to build braintreeFragment from
 * mBrainTreeToken, then either show the card form or start a one-time PayPal payment. Results come
 * back through Braintree listeners, onActivityResult, handlePayPalResult or a WeChat broadcast
 * receiver, and these share currentPayParamVo and loadDialog.
 */
package cn.cyrenia.vertify.activity.payAct;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrenia.mcd.util.PayPalHelper;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.BankFormatWatcher;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.PayParamVo;
import cn.cyrenia.mcd.vo.buy.PaypalPayParam;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.Main;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.Card;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.BraintreeError;
import com.braintreepayments.api.exceptions.ErrorWithResponse;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.ConfigurationListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.Configuration;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;

/**
 * 需要支付的activity的基类
 */

public abstract class BasePayAct extends BasePayNetWorkAct
{
    /**
     * Found in onCreate from R.id.root; the two Yanband popups are anchored to it, so it must be
     * set before either is shown.
     */
    public LinearLayout rootLayout; //根布局
    /**
     * Rebuilt on every showCardPopWindow call; the click handlers dismiss whichever instance the
     * field holds at that moment.
     */
    public PopupWindow cardPopWindow; // 输入银行卡popWindow

    /**
     * Recreated each time showYanbandPaypalPopWindow runs.
     */
    public PopupWindow yanbandPaypalPopWindow;

    /**
     * Recreated each time showYanbandSofortPopWindow runs.
     */
    public PopupWindow yanbandSofortPopWindow;

    /**
     * Created once by initBraintree and reused afterwards; it stays null if creation threw, and
     * callers test for that.
     */
    public BraintreeFragment braintreeFragment;

    /**
     * Authorization passed to BraintreeFragment.newInstance. It must be set before initBraintree
     * first succeeds, because later calls reuse the fragment and never read this value again.
     */
    public String mBrainTreeToken;// 客户级别的token

    /** 当前的支付结构 */
    public PayParamVo currentPayParamVo;

    /**
     * Assigned only when onCreate sets up WeChat result handling, so a non-null value means
     * onDestroy has a registration to undo.
     */
    public BroadcastReceiver broadcastReceiver;

    /**
     * 创建BraintreeFragment,为创建Card做准备
     */
    public final void initBraintree() {
        // The null guard attaches the listeners below only once per fragment; calling again after
        // a success does nothing.
        if (braintreeFragment == null) {
            try {
                // newInstance attaches the fragment to this activity and throws
                // InvalidArgumentException when the authorization string is not accepted, which
                // leaves the field null.
                braintreeFragment = BraintreeFragment.newInstance(this, mBrainTreeToken);

                braintreeFragment.addListener(new ConfigurationListener() {
                    @Override
                    public void onConfigurationFetched(Configuration configuration) {
                        // Configuration arriving means setup has finished, so the loading dialog
                        // shown earlier is closed here.
                        loadDialog.dismiss();
                    }
                });

                /**
                 * tokenized card工作完成, 你可以付款生成。
                 */
                braintreeFragment.addListener(new PaymentMethodNonceCreatedListener() {
                    @Override
                    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
                        System.out.println(">>>>onPaymentMethodNonceCreated " + paymentMethodNonce.getNonce());
                        // A non-empty nonce is sent with currentPayParamVo to requestBrainTreePay.
                        // An empty one ends the flow with the 支付错误 toast and a closed dialog. Card
                        // tokenization and the Braintree PayPal flow both arrive here.
                        String e_key = paymentMethodNonce.getNonce();
                        if (StringUtil.isNotNull(e_key)) {
                            loadDialog.show();
                            requestBrainTreePay(currentPayParamVo, e_key);
                        } else {
                            initToast(YYGYContants.getResourceTxt(R.string.支付错误));
                            loadDialog.dismiss();
                        }
                    }
                });

                // 用户开始支付流程, 然后取消
                braintreeFragment.addListener(new BraintreeCancelListener() {
                    @Override
                    public void onCancel(int requestCode) {
                        // Cancelling only informs the user and closes the dialog; doPayResult is
                        // not called.
                        initToast(YYGYContants.getResourceTxt(R.string.支付取消));
                        loadDialog.dismiss();
                    }
                });

                // 如果有错误, 没有完成支付, 你有机会发现错误的
                braintreeFragment.addListener(new BraintreeErrorListener() {
                    @Override
                    public void onError(Exception error) {
                        loadDialog.dismiss();
                        System.out.println(">>>>onError " + error);
                        // The exception text is appended to the toast, so the user sees the raw
                        // message.
                        initToast(YYGYContants.getResourceTxt(R.string.支付错误) + error);
                        if (error instanceof ErrorWithResponse) {
                            ErrorWithResponse errorWithResponse = (ErrorWithResponse) error;
                            BraintreeError cardErrors = errorWithResponse.errorFor("creditCard");
                            if (cardErrors != null) {
                                // There is an issue with the credit card.
                                cardErrors.errorFor("expirationMonth");
                            }
                        }
                    }
                });
            } catch (InvalidArgumentException e) {
                // A failed fragment creation ends the attempt here: the dialog closes and the
                // field stays null.
                loadDialog.dismiss();
                initToast(YYGYContants.getResourceTxt(R.string.支付错误) + e.getMessage());
            }
        }
    }

    /**
     * Builds the receiver without registering it; onCreate follows this call with
     * registerReceiver.
     */
    public final void registerPayResultReceiver() {
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.hasExtra("msg")) {
                    // Because hasExtra is checked first, the default 0 never stands in for a
                    // missing extra. A value of 0 means success and any other code means failure.
                    // Example: msg=-2 gives the 支付失败请重试 toast and doPayResult(false, null, 9),
                    // where 9 is the WeChat pay type used in jump2DiffPay.
                    int errorCode = intent.getIntExtra("msg", 0);

                    if (errorCode == 0) {
                        initToast(YYGYContants.getResourceTxt(R.string.支付成功), 0);
                        doPayResult(true, null, 9);
                    } else {
                        initToast(YYGYContants.getResourceTxt(R.string.支付失败请重试), 0);
                        doPayResult(false, null, 9);
                    }
                }
            }
        };
    }

    /** 请求BrainTree token */
    public final void requestBrainTreeToken(PayParamVo payParamVo) {
        // Pay types 10, 4 and 5 all request a token the same way; any other type makes no request.
        if (10 == payParamVo.getPayType()) {
            payParamVo.setMethodName("getBraintreeToken");
            getBrainTreeToken(payParamVo);
        } else if (4 == payParamVo.getPayType() || 5 == payParamVo.getPayType()) {
            payParamVo.setMethodName("getBraintreeToken");
            getBrainTreeToken(payParamVo);
        }
    }

    // 按支付平台分发银行卡支付
    public final void dispatchBraintreePlatform(PayParamVo payParamVo) {
        // Platform 3 leads to the Braintree card form via a token, while 5 and 6 fetch payment
        // URLs. Any other platform closes the dialog that jump2DiffPay opened and shows 暂不支持该支付方式.
        if (payParamVo.getPlatFormType() == 3) {
            requestBrainTreeToken(payParamVo);
        } else if (payParamVo.getPlatFormType() == 5) {
            getTWECPayUrl(payParamVo);
        } else if (payParamVo.getPlatFormType() == 6) {
            getStripeH5PayUrl(payParamVo);
        } else {
            loadDialog.dismiss();
            initToast(YYGYContants.getResourceTxt(R.string.暂不支持该支付方式));
        }
    }

    /**
     * 支付的入口(控制跳转到支付的各种配置信息中去)
     *
     * @param payParamVo : 支付参
     */
    public void jump2DiffPay(PayParamVo payParamVo) {
        // A null request is rejected before any dialog is shown or any state changes.
        if (payParamVo == null) {
            initToast(YYGYContants.getResourceTxt(R.string.支付参数错误));
            return;
        }
        // Stored before dispatch because the later asynchronous steps (Braintree nonce, PayPal
        // confirmation, popup confirm, token return) read the request from this field rather than
        // receiving it as an argument.
        this.currentPayParamVo = payParamVo;
        System.out.println(">>>>支付参数>>>" + payParamVo);
        // Every branch except 14 shows the loading dialog first, and later steps close it. Sofort
        // (14) opens its popup directly and shows the dialog only after the account is confirmed.
        // Example: payType 10 with platform 6 goes through dispatchBraintreePlatform to
        // getStripeH5PayUrl.
        switch (payParamVo.getPayType()) {
            case 4:
            case 5:
            case 12: // PAYPAL
                loadDialog.show();
                jumpPayPalPay(payParamVo);
                break;
            case 7: // 钱包
                loadDialog.show();
                startWalletPay(payParamVo);
                break;
            case 8: // 支付宝
                loadDialog.show();
                startAlipayAll(payParamVo);
                break;
            case 9: // 微信
                loadDialog.show();
                startWXPay4All(payParamVo);
                break;
            case 10: // 银行卡
                loadDialog.show();
                dispatchBraintreePlatform(payParamVo);
                break;
            case 11:
                loadDialog.show();
                getKgPayUrl(payParamVo);
                break;
            case 14: // sofort
                showYanbandSofortPopWindow();
                break;
            case 15:
                loadDialog.show();
                getPayPayUrl(payParamVo);
                break;
            case 16: // Stripe
                loadDialog.show();
                getStripeSecretForApp(payParamVo);
                break;
            default:
                loadDialog.dismiss();
                initToast(YYGYContants.getResourceTxt(R.string.暂不支持该支付方式));
                break;
        }
    }

    /**
     * Receives a success flag and the pay type that was used: 7 to 16 from onActivityResult and 9
     * from the WeChat broadcast. Every call made in this class passes null for cardNum.
     */
    public abstract void doPayResult(boolean success, String cardNum, int payType);

    /**
     * 跳转到paypal 基类
     */
    public void jumpPayPalPay(PayParamVo payParamVo) {

        // Platform 2 asks for an account in a popup, so the dialog is closed first. Platform 3
        // goes through Braintree. Platform 1 uses an H5 URL for pay type 12 and the PayPal SDK
        // otherwise.
        if (payParamVo.getPlatFormType() == 2) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            showYanbandPaypalPopWindow();
        } else if (payParamVo.getPlatFormType() == 3) {
            requestBrainTreeToken(payParamVo);
        } else if (payParamVo.getPlatFormType() == 1) {
            // Pay type 12 needs no client id, so it returns before the client id check.
            if(payParamVo.getPayType() == 12) {
            	getPaypalH5PayUrl(payParamVo);
            	return;
            }
            // A missing client id stops here with the 支付配置错误 toast.
            if (payParamVo == null || payParamVo.getPayPalClientId() == null) {
                initToast(YYGYContants.getResourceTxt(R.string.支付配置错误));
                return;
            }
            startDefaultPaypalPay(payParamVo.getPayParam(), payParamVo.getPayPalClientId(), payParamVo.getBusinessType());
        } else {
            loadDialog.dismiss();
            initToast(YYGYContants.getResourceTxt(R.string.暂不支持该支付方式));
        }
    }

    /** paypal支付的结果,使用回调方法统一处理 */
    public final void handlePayPalResult(int requestCode, int resultCode, Intent data) {
        // The dialog closes before the result is examined, whichever callback fires.
        loadDialog.dismiss();
        PayPalHelper.getInstance().confirmPayResult(mContext, requestCode, resultCode, data, new PayPalHelper.DoResult() {
            @Override
            public void confirmSuccess(String response) {
                initToast(YYGYContants.getResourceTxt(R.string.支付成功));
                // currentPayParamVo must still hold the request from jump2DiffPay, because its
                // order id and business type go to payPalCallBack along with the confirmation
                // response.
                payPalCallBack(currentPayParamVo.getOrderId(), response, currentPayParamVo.getBusinessType());
            }

            // Future-payment and invalid-configuration outcomes produce no message and no further
            // action.
            @Override
            public void confirmFuturePayment() {

            }

            @Override
            public void confirmNetWorkError() {
                // A network failure during confirmation only shows a toast; doPayResult is not
                // called.
                initToast(YYGYContants.getResourceTxt(R.string.支付失败));
            }

            @Override
            public void invalidPaymentConfiguration() {

            }

            @Override
            public void customerCanceled() {
                initToast(YYGYContants.getResourceTxt(R.string.支付取消));
            }
        });
    }

    /** 显示输入银行卡信息框 */
    public final void showCardPopWindow() {
        // Inflated with a null parent and shown full-screen and focusable, so it takes input until
        // it is dismissed.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_pay_card, null);
        cardPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        View emptyView = contentView.findViewById(R.id.pop_pay_card_empty_view);
        ImageView close = (ImageView) contentView.findViewById(R.id.pop_pay_card_iv_close);
        final EditText number = (EditText) contentView.findViewById(R.id.pop_pay_card_et_number);
        // The watcher is attached before the user types, so every edit to the card number passes
        // through it.
        number.addTextChangedListener(new BankFormatWatcher(number));
        final EditText year = (EditText) contentView.findViewById(R.id.pop_pay_card_et_year);
        final EditText month = (EditText) contentView.findViewById(R.id.pop_pay_card_et_month);
        final EditText cvv = (EditText) contentView.findViewById(R.id.pop_pay_card_et_cvv);
        TextView sure = (TextView) contentView.findViewById(R.id.pop_pay_card_tv_sure);

        // Tapping the empty area or the close icon dismisses the popup without starting payment.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardPopWindow.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardPopWindow.dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String numberStr = number.getText().toString().trim();
                String yearStr = year.getText().toString().trim();
                String monthStr = month.getText().toString().trim();
                String cvvStr = cvv.getText().toString().trim();

                // Checks run in the order number, year, month and stop at the first failure; the
                // CVV is passed on as entered. Example: a valid number with an empty month shows
                // 请输入正确的月份 and the popup stays open.
                if (!PublicUtil.checkBankCard(numberStr)) {
                    initToast(YYGYContants.getResourceTxt(R.string.请输入正确的银行卡号));
                    return;
                }
                if (StringUtil.isNull(yearStr)) {
                    initToast(YYGYContants.getResourceTxt(R.string.请输入正确的年份));
                    return;
                }

                if (StringUtil.isNull(monthStr)) {
                    initToast(YYGYContants.getResourceTxt(R.string.请输入正确的月份));
                    return;
                }

                // The popup closes before tokenizing. The result comes back asynchronously through
                // the nonce, cancel or error listeners from initBraintree, and each of those paths
                // closes or reuses the dialog shown here.
                cardPopWindow.dismiss();
                loadDialog.show();
                // Relies on braintreeFragment already existing; startBrainTreePayOnTokenReturn
                // opens this popup only after checking that it does.
                tokenizeCard(braintreeFragment, numberStr, yearStr, monthStr, cvvStr);
            }
        });

        cardPopWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /** 根据token生成专属这个支付的card */
    public final void tokenizeCard(BraintreeFragment braintreeFragment, String number, String year, String month, String cvv) {
        // Card.tokenize returns nothing; the nonce or error reaches the listeners registered on
        // the given fragment. validate(false) tells the Braintree SDK not to verify the card
        // during tokenization.
        Card.tokenize(braintreeFragment, new CardBuilder()
                .cardNumber(number)
                .expirationMonth(month)
                .expirationYear(year)
                .cvv(cvv)
                .validate(false));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println(">>>>**BasePayAct**requestCode:" + requestCode + "****resultCode:" + resultCode);
        // Only RESULT_OK is handled, so a cancelled or failed return from any payment screen
        // produces no callback here. Request codes 201 to 210 map to pay types; for example, 203
        // yields doPayResult(true, null, 10). Any other code is treated as a PayPal SDK result.
        if (resultCode == Activity.RESULT_OK) {// 表示从支付的activity回来
            switch (requestCode) {
                case 201: // 支付宝
                    doPayResult(true, null, 8);
                    break;
                case 203: // 银行卡
                    doPayResult(true, null, 10);
                    break;
                case 204:
                    doPayResult(true, null, 11);
                    break;
                case 205: // paypal H5
                    doPayResult(true, null, 12);
                    break;
                case 207: // sofort
                    doPayResult(true, null, 14);
                    break;
                case 208:
                    doPayResult(true, null, 15);
                    break;
                case 209: // 钱包
                    doPayResult(true, null, 7);
                    break;
                case 210: // Stripe pay
                    doPayResult(true, null, 16);
                    break;
                default:
                    handlePayPalResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basepay);

        rootLayout = (LinearLayout) findViewById(R.id.root);
        // An existing dialog is kept, so one created earlier is reused.
        if (loadDialog == null)
            loadDialog = createLoadingDialog(R.string.数据加载);

        new BasePayActHandler(this);

        // 需要注册微信支付监听
        Main mainActivity = HQCHApplication.mainActivity;
        // The WeChat receiver is registered only when the main activity exists and a WeChat app id
        // is configured; otherwise broadcastReceiver stays null.
        if (mainActivity != null) {
            if (Main.clientBaseVo != null && StringUtil.isNotNull(Main.clientBaseVo.getWeixinAppID())) {
                registerPayResultReceiver();
                registerReceiver(broadcastReceiver, new IntentFilter("cn.cyrenia.weixinpayresult"));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //销毁接受支付成功翻转的通知
        if (broadcastReceiver != null) {
            // Only a registered receiver is unregistered, because unregisterReceiver throws
            // IllegalArgumentException for one that was never registered.
            unregisterReceiver(broadcastReceiver);
        }

        // The PayPal service is stopped on every destroy, whether or not startDefaultPaypalPay
        // started it.
        PayPalHelper.getInstance().stopPayPalService(mContext);
    }

    /**
     * 显示paypal支付输入信息框
     */
    public void showYanbandPaypalPopWindow() {

        // Any exception while building or showing the popup is printed and swallowed, so the popup
        // simply does not appear.
        try {
            View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_pay_yanband_paypal, null);
            yanbandPaypalPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            // Reuses the card layout's view ids; the account is read from the field with the
            // card-number id.
            View emptyView = contentView.findViewById(R.id.pop_pay_card_empty_view);
            ImageView close = (ImageView) contentView.findViewById(R.id.pop_pay_card_iv_close);
            final EditText account = (EditText) contentView.findViewById(R.id.pop_pay_card_et_number);
            TextView sure = (TextView) contentView.findViewById(R.id.pop_pay_card_tv_sure);

            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yanbandPaypalPopWindow.dismiss();
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yanbandPaypalPopWindow.dismiss();
                }
            });

            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String accountStr = account.getText().toString().trim();
                    // An empty account keeps the popup open. A filled one closes it, shows the
                    // dialog and sends the account together with currentPayParamVo.
                    if (StringUtil.isNull(accountStr)) {
                        initToast(YYGYContants.getResourceTxt(R.string.请输入账号));
                        return;
                    }
                    yanbandPaypalPopWindow.dismiss();
                    loadDialog.show();
                    getPayPalUrl4Yanband(currentPayParamVo, accountStr);
                }

            });

            // Anchored to rootLayout, whereas the card popup is anchored to its own content view.
            yanbandPaypalPopWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示德国索发特输入信息框
     */
    public void showYanbandSofortPopWindow() {

        // Any exception here is printed and swallowed, so the popup simply does not appear.
        try {
            View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_pay_yanband_sofort, null);
            yanbandSofortPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            View emptyView = contentView.findViewById(R.id.pop_pay_card_empty_view);
            ImageView close = (ImageView) contentView.findViewById(R.id.pop_pay_card_iv_close);
            final EditText account = (EditText) contentView.findViewById(R.id.pop_pay_card_et_number);
            TextView sure = (TextView) contentView.findViewById(R.id.pop_pay_card_tv_sure);

            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yanbandSofortPopWindow.dismiss();
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yanbandSofortPopWindow.dismiss();
                }
            });

            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String accountStr = account.getText().toString().trim();
                    // The same rule as the PayPal popup applies: an empty account keeps the popup
                    // open, otherwise the account and currentPayParamVo go to
                    // getGermanyCardUrl4Yanband.
                    if (StringUtil.isNull(accountStr)) {
                        initToast(YYGYContants.getResourceTxt(R.string.请输入账号));
                        return;
                    }
                    yanbandSofortPopWindow.dismiss();
                    loadDialog.show();
                    getGermanyCardUrl4Yanband(currentPayParamVo, accountStr);
                }

            });

            yanbandSofortPopWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到支付宝 基类
     */
    public void startAlipayAll(PayParamVo payParamVo) {
        // Platform 1 passes 8, the Alipay pay type from jump2DiffPay, to checkExistZFBOverSeas;
        // platforms 2 and 7 request a signature for the order. Platforms other than 1, 2 and 7
        // take no action here.
        if (payParamVo.getPlatFormType() == 1) {
            checkExistZFBOverSeas(8);
        } else if (payParamVo.getPlatFormType() == 2) {
            getZFBSignOverSeas4Yanband(payParamVo.getOrderId(), "getAliPayUrl", payParamVo.getBusinessType());
        } else if (payParamVo.getPlatFormType() == 7) {
            getZFBSignOverSeas4Royal(payParamVo.getOrderId(), payParamVo.getBusinessType());
        }
    }

    /**
     * 跳转到微信 基类
     */
    public void startWXPay4All(PayParamVo payParamVo) {
        // Platform 2 uses the named method "getWxPaySignOverseas" and platform 8 the Globe
        // request, both keyed by order id and business type; any other platform takes no action.
        if (payParamVo.getPlatFormType() == 2) {
            getWeiXinSignOverSeas4Yanband(payParamVo.getOrderId(), "getWxPaySignOverseas", payParamVo.getBusinessType());
        } else if (payParamVo.getPlatFormType() == 8) {
            getWeiXinSignOverSeas4Globe(payParamVo.getOrderId(), payParamVo.getBusinessType());
        }
    }

    /**
     * 获取到Token之后开始支付
     */
    public void startBrainTreePayOnTokenReturn() {
        // Runs once a token is available. The two checks exclude each other by pay type, and types
        // other than 10, 4 and 5 do nothing. If the fragment could not be built, initBraintree has
        // already reported the error, so this method just returns.
        if (currentPayParamVo.getPayType() == 10) {
            initBraintree();
            if (braintreeFragment == null) {
                return;
            }
            // Card payments close the dialog and wait for the user to enter card details.
            loadDialog.dismiss();
            showCardPopWindow();
        }

        if (currentPayParamVo.getPayType() == 4 || currentPayParamVo.getPayType() == 5) {
            initBraintree();
            if (braintreeFragment == null) {
                return;
            }
            // Price and currency come from the stored request, and intent "sale" asks PayPal for
            // an immediate capture.
            PayPalRequest request = new PayPalRequest(currentPayParamVo.getTotalPrice())
                    .currencyCode(currentPayParamVo.getMoneyFlag())
                    .intent("sale");
            // Starts PayPal's flow through the fragment; its nonce arrives at the same listener as
            // card nonces and goes to requestBrainTreePay.
            PayPal.requestOneTimePayment(braintreeFragment, request);
        }
    }

    /**
     * 通过绑定的paypal 直接零钱支付
     */
    public void startDefaultPaypalPay(PaypalPayParam payParam, String payPalClientId, int businessType) {
        // 开启paypal的支付服务
        PayPalHelper.getInstance().startPayPalService(mContext, payPalClientId);

        // 发起支付
        if (PayPalHelper.getInstance().doPayPalPay(mContext, payParam, payPalClientId)) {
            // The service is started with the given client id before every attempt, and the dialog
            // closes only when doPayPalPay returns true.
            loadDialog.dismiss();
        }
    }
}
