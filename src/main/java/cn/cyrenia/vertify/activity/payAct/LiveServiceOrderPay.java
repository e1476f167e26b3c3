/*
 * Shows the payment screen for a live-service order and carries it through to payment. onCreate
 * reads orderId, isFree and zeroOrder from the intent. initWidget then either shows the
 * after-payment panel at once for free orders or asks the server for the pay details with flag 1.
 * PayResultHandler parses that reply into paymentInfo and calls setData, which fills the texts and
 * asks the pay-type widget to load methods; the widget's listener then stores selectedPayType and
 * payTypeVo. The confirm button either sends a zero-order request with flag 16, answered by the
 * same handler, or builds a PayParamVo in jumpToPay for jump2DiffPay; doPayResult and the flag-16
 * branch both swap to the after-payment panel on success.
 */
package cn.cyrenia.vertify.activity.payAct;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.PayParamVo;
import cn.cyrenia.mcd.vo.buy.PayTypeVo;
import cn.cyrenia.mcd.vo.buy.PaypalPayParam;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceOnlinePaymentInfoVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PayTypeWidget2;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceBase;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceDetailHome;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceOrderList;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.HashMap;
import java.util.Map;

public class LiveServiceOrderPay extends BasePayAct implements View.OnClickListener {
    /**
     * Order being paid, taken from the intent extras and sent in every request and in the pay
     * parameters.
     */
    public String orderId;

    public Button backButton;
    public LoadDataProgress loadProgress;
    public Button sureButton;
    /**
     * Pay details parsed from the flag-1 reply. This stays null until a reply passes checkResult,
     * so the shop tap is ignored before then.
     */
    public LiveServiceOnlinePaymentInfoVo paymentInfo;
    public TextView timeText;
    public TextView shopNameText;
    public TextView priceText;
    /**
     * Server method name that requestZeroOrderPay receives when the confirm button takes the
     * zero-order path.
     */
    public String METHOD_ZEROORDER_NORMAL = "reservePay_jiFen";
    /**
     * The value "1" makes initWidget skip the pay-detail request and show the success panel
     * straight away.
     */
    public String isFree;
    public LinearLayout afterPayLayout;
    public LinearLayout beforePayLayout;
    public TextView seeOrderText;
    public TextView lookOrderText;
    public LinearLayout shopLayout;
    /**
     * The value "1" sends the confirm button to the zero-order request instead of jumpToPay; set
     * from the intent and also by setData.
     */
    public String zeroOrder;
    public RelativeLayout topMenuLayout;
    public TextView afterPaySuccessText;
    public TextView afterPayContentText;
    /**
     * Receives every reply of this screen; msg.what carries the flag given to the request, 1 for
     * pay details and 16 for zero-order pay.
     */
    public Handler resultHandler;

    public PayTypeWidget2 payTypeWidget;
    /**
     * Pay type chosen in the widget. It is -1 until the listener fires, and any value of 0 or
     * below blocks the confirm button.
     */
    public int selectedPayType = -1;
    /**
     * Config of the chosen pay type from the widget; jumpToPay refuses to pay while it is null.
     */
    public PayTypeVo payTypeVo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liveservice_online_payment);
        HQCHApplication.addActivity(this);
        // The launching intent must carry extras; orderId and isFree come from the bundle, while
        // zeroOrder is read from the intent directly.
        Bundle data = getIntent().getExtras();
        orderId = data.getString("orderId");
        isFree = data.getString("isFree");
        zeroOrder = getIntent().getStringExtra("zeroOrder");
        // initWidget must run before setTopMenuViewColor, which uses the topMenuLayout and
        // backButton that initWidget looks up.
        initWidget();
        setTopMenuViewColor();
    }

    @Override
    public void doPayResult(boolean result, String msg, int requestCode) {
        // Override of the base pay activity's result hook. On success it sets result code 1 for
        // the caller and swaps to the after-payment panel; on failure the pay screen stays as it
        // is.
        if (result) {
            setResult(1);
            beforePayLayout.setVisibility(View.GONE);
            afterPayLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void initWidget() {
        // The dialog is created only once and reused for the zero-order request.
        if (loadDialog == null) {
            loadDialog = createLoadingDialog(R.string.数据加载);
        }
        payTypeWidget = (PayTypeWidget2) findViewById(R.id.widget_paytype);
        // The widget reports each selection here; these two fields are all the confirm button and
        // jumpToPay read about the chosen method.
        payTypeWidget.setOnPaytypeChangeListener(new PayTypeWidget2.OnPaytypeChangeListener() {

            @Override
            public void onPaytypeSelect(int paytype, String payTitleStr, PayTypeVo payTypeVo) {
                selectedPayType = paytype;
                LiveServiceOrderPay.this.payTypeVo = payTypeVo;
            }
        });

        loadProgress = (LoadDataProgress) findViewById(R.id.liveservice_online_alipay_loaddata);

        backButton = (Button) findViewById(R.id.liveservice_online_pay_back);
        sureButton = (Button) findViewById(R.id.liveservice_online_alipay_sure);
        timeText = (TextView) findViewById(R.id.liveservice_online_time);
        shopNameText = (TextView) findViewById(R.id.liveservice_online_shopname);
        priceText = (TextView) findViewById(R.id.liveservice_online_price);

        afterPayLayout = (LinearLayout) findViewById(R.id.liveservice_online_ll_afterpay);
        beforePayLayout = (LinearLayout) findViewById(R.id.liveservice_online_ll_beforepay);
        seeOrderText = (TextView) findViewById(R.id.liveservice_preddfined_sucess_see);
        lookOrderText = (TextView) findViewById(R.id.liveservice_preddfined_sucess_look);
        shopLayout = (LinearLayout) findViewById(R.id.liveservice_online_ll_shop);
        topMenuLayout = (RelativeLayout) findViewById(R.id.liveservice_online_pay_topmenu);

        afterPaySuccessText = (TextView) findViewById(R.id.liveservice_online_tv_afterpay_success);
        afterPayContentText = (TextView) findViewById(R.id.liveservice_online_tv_afterpay_content);

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, sureButton);

        lookOrderText.setOnClickListener(this);
        seeOrderText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        // The handler must exist before requestPayDetail below, because the request posts its
        // reply to it.
        resultHandler = new PayResultHandler();

        // A free order needs no payment, so the success texts replace the pay panel and no details
        // are requested.
        if ("1".equals(isFree)) {
            afterPayLayout.setVisibility(View.VISIBLE);
            beforePayLayout.setVisibility(View.GONE);
            loadProgress.hidden();
            afterPaySuccessText.setText(YYGYContants.getResourceTxt(R.string.订单提交成功));
            afterPayContentText.setText(YYGYContants.getResourceTxt(R.string.您的订单已经提交成));
        } else {
            afterPayLayout.setVisibility(View.GONE);
            beforePayLayout.setVisibility(View.VISIBLE);
            // Flag 1 is what PayResultHandler matches to treat the reply as pay details.
            requestPayDetail(1);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.liveservice_online_pay_back:
                finish();
                break;
            case R.id.liveservice_preddfined_sucess_see:
                Intent intent = new Intent(LiveServiceOrderPay.this, LiveServiceOrderList.class);
                startActivity(intent);
                HQCHApplication.finishActivity();
                break;
            case R.id.liveservice_preddfined_sucess_look:
                startActivity(new Intent(LiveServiceOrderPay.this, LiveServiceBase.class));
                break;
            case R.id.liveservice_online_alipay_sure:
                // Stops a confirm before the widget has reported a choice, since selectedPayType
                // starts at -1.
                if (selectedPayType <= 0) {
                    initToast(YYGYContants.getResourceTxt(R.string.请选择支付方式), 0);
                } else if ("1".equals(zeroOrder)) {
                    // The dialog is dismissed in the handler's flag-16 branch.
                    loadDialog.show();
                    // Flag 16 sends the reply to the handler's second branch. The pay type goes as
                    // a string, so 2 becomes "2".
                    requestZeroOrderPay(16, orderId, selectedPayType + "",
                            METHOD_ZEROORDER_NORMAL);
                } else {
                    jumpToPay();
                }
                break;
            case R.id.liveservice_online_ll_shop:
                // Without pay details there is no shop id, so the tap is ignored.
                if (paymentInfo == null) {
                    break;
                }
                intent = new Intent(LiveServiceOrderPay.this, LiveServiceDetailHome.class);
                intent.putExtra("shopId", paymentInfo.getShopId());
                startActivity(intent);
                break;
        }
    }

    /**
     * 显示支付信息
     */
    public void setData() {
        if (paymentInfo != null) {

            // A points-eligible order whose price is not reported non-zero by isNotZero is
            // switched to the zero-order path, so confirming sends reservePay_jiFen instead of
            // opening a payment channel.
            if ("1".equals(paymentInfo.getIsShowJiFen()) && !StringUtil.isNotZero(paymentInfo.getOrderPrice())) {
                zeroOrder = "1";
            }

            shopNameText.setText(paymentInfo.getShopName());
            // The price is shown as the currency flag followed by the server's price string, for
            // example moneyFlag plus "12.00".
            priceText.setText(YYGYContants.moneyFlag + paymentInfo.getOrderPrice());
            timeText.setText(YYGYContants.getResourceTxt(R.string.请于) + paymentInfo.getRestTime()
                    + YYGYContants.getResourceTxt(R.string.之前完成支付过时订));

            sureButton.setText(YYGYContants.getResourceTxt(R.string.确认支付) + YYGYContants.moneyFlag + paymentInfo.getOrderPrice());

            // Pay types load only after the details arrive; the widget's listener then fills
            // selectedPayType and payTypeVo.
            payTypeWidget.startGetPayTypeFromServer(orderId, null, 3, 2);
        }
    }

    @Override
    public void setTopMenuViewColor() {
        FunctionPublic.setTextColorFromRootView(topMenuLayout);
        FunctionPublic.setButtonBg(mContext, backButton, R.drawable.t_back_new, R.drawable.black_back);
    }



    public class PayResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The reply text is read from the "soresult" key of the message data.
            Bundle data = msg.getData();
            String result = data.getString("soresult");
            switch (msg.what) {
                case 1:
                    // A network error and an empty reply both show the error view, with a reload
                    // that shows the loader again and repeats the detail request.
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {
                        loadProgress.showError(R.string.加载失败, true, false, "255");
                        loadProgress.setInterfaceRef(new IReloadDataProgress() {

                            @Override
                            public void reloadData() {
                                loadProgress.show(R.string.数据加载, true, true, "255");
                                requestPayDetail(1);
                            }
                        });

                    } else if (YYGYContants.checkResult(result)) {
                        // On a reply that passes checkResult the progress view is hidden; if
                        // parsing yields null, nothing is filled in.
                        loadProgress.hidden();
                        paymentInfo = (LiveServiceOnlinePaymentInfoVo) JsonParserUtil.parseJson2Vo(result,
                                LiveServiceOnlinePaymentInfoVo.class);
                        if (paymentInfo != null)
                            setData();
                    } else {
                        // Any other reply gets the same retry view as a network failure.
                        loadProgress.showError(R.string.加载失败, true, false, "255");
                        loadProgress.setInterfaceRef(new IReloadDataProgress() {

                            @Override
                            public void reloadData() {
                                loadProgress.show(R.string.数据加载, true, true, "255");
                                requestPayDetail(1);
                            }
                        });

                    }
                    break;
                case 16:
                    // checkResult receives the failure and success messages. When it passes, the
                    // screen does the same as doPayResult does on success.
                    loadDialog.dismiss();
                    if (checkResult(result, YYGYContants.getResourceTxt(R.string.支付失败请重试),
                            YYGYContants.getResourceTxt(R.string.支付成功))) {
                        setResult(1);
                        beforePayLayout.setVisibility(View.GONE);
                        afterPayLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }

        }
    }

    public final void requestPayDetail(int flag) {
        // Every request sends the client flag, the member id from getInfo and the order id as
        // JSON.
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("appId", HQCHApplication.CLIENT_FLAG);
        maps.put("memberId", getInfo().getUserId());
        maps.put("orderId", orderId);
        // The flag comes back as msg.what on resultHandler; getServiceOrderPayDetail selects the
        // detail call.
        WebServicePool liveServicePool = new WebServicePool(flag,
                resultHandler, "json", map2Json(maps),
                "http://ws.live.example",
                YYGYContants.LIVESERVICE_BASE, "getServiceOrderPayDetail");
        liveServicePool.doRequest(liveServicePool);
    }


    public final void requestZeroOrderPay(int flag, String orderId, String payType, String method) {
        // Same request shape as requestPayDetail plus payType, with the server method and flag
        // supplied by the caller.
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("appId", HQCHApplication.CLIENT_FLAG);
        maps.put("memberId", getInfo().getUserId());
        maps.put("orderId", orderId);
        maps.put("payType", payType);
        WebServicePool liveServicePool = new WebServicePool(flag,
                resultHandler, "json", map2Json(maps),
                "http://ws.live.example",
                YYGYContants.LIVESERVICE_BASE, method);
        liveServicePool.doRequest(liveServicePool);
    }


    /**
     * 跳入第三方支付
     */
    public final void jumpToPay() {
        PayParamVo payParamVo = new PayParamVo();
        payParamVo.setPayType(selectedPayType);
        // Without the widget's config for the chosen type, payment is refused with a toast.
        if (payTypeVo == null) {
            initToast(YYGYContants.getResourceTxt(R.string.支付配置错误));
            return;
        }
        payParamVo.setPlatFormType(payTypeVo.getPlatformType());
        payParamVo.setOrderId(orderId);
        // The price and currency come from paymentInfo, so the pay details must already be loaded.
        payParamVo.setTotalPrice(paymentInfo.getOrderPrice());
        payParamVo.setBusinessType(3);
        payParamVo.setMoneyFlag(paymentInfo.getCurrencyCode());
        // Pay type 4, PayPal according to the inline note, also needs a client id from the
        // pay-type config and a PaypalPayParam.
        if (4 == selectedPayType) {//paypal 第三方支付，只有在选中这种支付形式才开发使用
            if (payTypeVo == null || payTypeVo.getPayPalClientId() == null) {
                initToast(YYGYContants.getResourceTxt(R.string.支付配置错误));
                return;
            }

            PaypalPayParam paypalPayParam = new PaypalPayParam();
            paypalPayParam.setMoneyFlag(paymentInfo.getCurrencyCode());
            // The custom parameter joins the client flag, "_3_" and the order id, so flag "A" and
            // order "99" give "A_3_99".
            paypalPayParam.setCustomerParam(HQCHApplication.CLIENT_FLAG + "_3_" + orderId);
            paypalPayParam.setPrice(paymentInfo.getOrderPrice());
            paypalPayParam.setTitle(paymentInfo.getShopName());

            payParamVo.setPayParam(paypalPayParam);
            payParamVo.setPayPalClientId(payTypeVo.getPayPalClientId());
        }

        // Other pay types go on with only the common fields set above.
        jump2DiffPay(payParamVo);
    }
}
