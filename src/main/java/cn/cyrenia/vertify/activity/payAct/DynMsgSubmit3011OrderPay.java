/*
 * Runs the payment screen for one submitted form, identified by the "answerId" extra. On creation
 * it asks the form web service for the payment detail and shows the order name and price. It also
 * shows an optional jifen switch and a pay-type picker. Every request passes ResultHandler and a
 * request code, so each reply comes back to handleMessage and is sorted by msg.what. Pressing pay
 * first commits the order (code 2), then either calls the zero-amount pay operation (code 16) or
 * builds a PayParamVo for jump2DiffPay. orderVo, payType, payTypeVo and useJifen are shared
 * between the widget callbacks, the handler and the request methods.
 */
package cn.cyrenia.vertify.activity.payAct;

import android.app.Dialog;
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
import cn.cyrenia.mcd.vo.inforelease.InfoReleasePayOrderVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.JifenWidget;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PayTypeWidget2;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own four buttons; the jifen switch and the pay-type picker report back through
 * anonymous listeners set up in initWidget and setData.
 */
public class DynMsgSubmit3011OrderPay extends BasePayAct implements View.OnClickListener {
    /**
     * Receives every web service reply of this screen; msg.what equals the method code passed to
     * the request, and the response text is read from the "soresult" key.
     */
    public DynMsgSubmit3011OrderPay.ResultHandler handler;
    public Dialog loadingDialog;
    public LoadDataProgress loadProgress;
    public RelativeLayout topMenuLayout;

    public String answerId;

    public Button closeButton;// 关闭

    public TextView nameText;

    public TextView priceText;

    public Button payButton;

    /**
     * Service operation name passed to requestPayOrder when the amount left to pay is zero.
     */
    public String METHOD_ZEROORDER_NORMAL = "formPay_jiFen";

    public LinearLayout payMoneyLayout;//提交订单部分
    public LinearLayout paySuccessLayout;//支付完成部分
    public Button checkButton;//查看按钮
    public Button releaseOneButton;//再发一条

    public InfoReleasePayOrderVo orderVo;

    /**
     * Stays -1 until the pay-type widget reports a selection; the handler treats any value of 0 or
     * below as "no pay type chosen".
     */
    public int payType = -1;
    public PayTypeVo payTypeVo;
    public PayTypeWidget2 payTypeWidget;
    public LinearLayout plusLayout;//加价信息
    public RemoteImageView plusImage;
    public TextView plusPriceText;

    public JifenWidget jifenWidget;//积分开关

    /**
     * Set only by the jifen switch; it decides the extra submit parameters, the zero-amount check
     * and the price sent to payment.
     */
    public boolean useJifen = false;//是否使用积分

    //jifenwidget 重新计算过的json值
    public String jifenPrice;
    /**
     * Both values are copied from orderVo whenever the switch changes, in either direction;
     * jifenPrice is only sent while useJifen is true.
     */
    public String laterTotalPrice;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dymmsgsubmit3011_pay_layout);

        // Shown when pay is pressed and dismissed by the handler in cases 2, 16 and 108.
        loadingDialog = createLoadingDialog(R.string.数据加载);
        Intent intent = getIntent();
        // The same id is sent as answerId in the detail and commit requests, and as orderId in the
        // pay request and the PayPal parameters.
        answerId = intent.getStringExtra("answerId");
        initWidget();
        setTopMenuViewColor();
    }

    public final void initWidget() {
        payTypeWidget = findViewById(R.id.widget_paytype);
        payTypeWidget
                .setOnPaytypeChangeListener(new PayTypeWidget2.OnPaytypeChangeListener() {

                    @Override
                    public void onPaytypeSelect(int resultId, String resultName,
                                                PayTypeVo vo) {
                        // Stores the selection for the handler's payType check and for
                        // startPayment, which reads the platform type from payTypeVo.
                        payType = resultId;
                        payTypeVo = vo;
                    }
                });
        payTypeWidget
                .setOnPaytypeLoadFinishListener(new PayTypeWidget2.OnPaytypeLoadFinishListener() {

                    @Override
                    public void onLoadFinish() {
                        // Wallet status is computed from the full order price, so it needs the
                        // parsed order; the null check skips it if the detail has not been parsed.
                        if (orderVo != null) {
                            payTypeWidget.setWalletMoneyStatus(orderVo
                                    .getOrderPrice());
                        }
                    }
                });

        topMenuLayout = findViewById(R.id.info_orderpay_topmenubg);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                topMenuLayout);
        loadProgress = findViewById(R.id.wid_loaddata);

        closeButton = findViewById(R.id.info_orderpay_btn_close);
        payButton = findViewById(R.id.info_paysource_btn_pay);

        nameText = findViewById(R.id.info_orderpay_item_tv_name);
        priceText = findViewById(R.id.info_orderpay_item_tv_price);

        payMoneyLayout = findViewById(R.id.info_paysource_paymoney);
        paySuccessLayout = findViewById(R.id.info_paysource_paySuccess);
        checkButton = findViewById(R.id.info_release_pay_check);
        releaseOneButton = findViewById(R.id.info_release_pay_release_one);
        plusLayout = findViewById(R.id.plus_ll);
        plusPriceText = findViewById(R.id.plus_price);
        plusImage = findViewById(R.id.plus_img);
        // The plus and jifen views stay hidden until setData decides from the loaded order whether
        // they apply.
        plusLayout.setVisibility(View.GONE);

        jifenWidget = findViewById(R.id.jfwidget);
        jifenWidget.setVisibility(View.GONE);


        payButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        releaseOneButton.setOnClickListener(this);
        // The handler must exist before requestPayDetail, because the request keeps a reference to
        // it for the reply.
        handler = new ResultHandler();
        // Without a user id no detail is requested and the login screen is opened; this activity
        // is not finished.
        if (getInfo().getUserId() != null) {
            requestPayDetail(1);
        } else {
            startActivity(new Intent(DynMsgSubmit3011OrderPay.this, YYGYContants.getLoginClass()));
        }
    }

    @Override
    public void doPayResult(boolean isSuccess, String flag, int type) {
        // Only a successful payment closes the page; on failure the user stays here and can try
        // again.
        if (isSuccess) {
            closePage();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_orderpay_btn_close:
                finish();
                break;
            case R.id.info_paysource_btn_pay:
                // The dialog is dismissed in handler case 2 when the commit reply arrives.
                loadingDialog.show();
                requestSubmitOrder(2);
                break;
            case R.id.info_release_pay_check:
                //查看动态
                finish();
                break;
            case R.id.info_release_pay_release_one:
                //再发一条
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("soresult");
            switch (msg.what) {
                case 1:// 获取详情
                    // Empty data, a network error or a result that fails checkResult all show the
                    // error view. Its reload hook shows the progress again and repeats the detail
                    // request with code 1.
                    if (WebServiceRequest.NO_DATA.equals(result)
                            || WebServiceRequest.WEB_ERROR.equals(result)
                            || !YYGYContants.checkResult(result)) {
                        loadProgress.showError(R.string.加载失败, true, false,
                                "255");
                        loadProgress
                                .setInterfaceRef(new IReloadDataProgress() {

                                    @Override
                                    public void reloadData() {
                                        loadProgress.show(R.string.数据加载, true,
                                                true, "255");
                                        requestPayDetail(1);
                                    }
                                });
                    } else {
                        loadProgress.hidden();

                        // The parsed order replaces any earlier one, and setData then rebuilds the
                        // price, jifen and pay-type views from it.
                        orderVo = (InfoReleasePayOrderVo) JsonParserUtil
                                .parseJson2Vo(result, InfoReleasePayOrderVo.class);

                        setData();
                    }
                    break;
                case 2:// 提交订单
                    loadingDialog.dismiss();
                    if (checkResult(result, YYGYContants
                                    .getResourceTxt(R.string.提交订单失败请重试),
                            YYGYContants
                                    .getResourceTxt(R.string.提交订单成功))) {
                        // The order counts as zero-amount when jifen is on and the adjusted total
                        // is zero, or when the order reports OrderUseJiFen "1" and a zero order
                        // price. Example: useJifen true and JiFenLaterTolPrice "0" takes the
                        // zero-amount path. Both paths still require a chosen pay type.
                        if ((useJifen && StringUtil.isZero(orderVo.getJiFenLaterTolPrice())) || ("1".equals(orderVo.getOrderUseJiFen()) && StringUtil.isZero(orderVo.getOrderPrice()))) {
                            //使用积分后应付金额为0，或订单完全用积分支付
                            if (payType <= 0) {
                                initToast(YYGYContants
                                        .getResourceTxt(R.string.请选择支付方式), 0);
                            } else {
                                // Code 16 routes the reply to the case below, and the form id is
                                // sent as the order id.
                                requestPayOrder(16, answerId, payType + "", METHOD_ZEROORDER_NORMAL);
                            }
                        } else {
                            if (payType <= 0) {
                                initToast(YYGYContants
                                        .getResourceTxt(R.string.请选择支付方式), 0);
                            } else {
                                // startPayment hands off to jump2DiffPay; the outcome comes back
                                // through doPayResult, not through this handler.
                                startPayment();
                            }
                        }
                    }
                    break;
                case 16:
                    loadingDialog.dismiss();
                    if (checkResult(
                            result,
                            YYGYContants
                                    .getResourceTxt(R.string.支付失败请重试),
                            YYGYContants
                                    .getResourceTxt(R.string.支付成功))) {
                        // Result code 1 tells the calling activity that payment succeeded; both
                        // layouts are hidden before the screen closes.
                        setResult(1);
                        payMoneyLayout.setVisibility(View.GONE);
                        paySuccessLayout.setVisibility(View.GONE);
                        finish();
                    }
                    break;
                // None of the three request methods here sends code 108; whenever such a message
                // arrives, the dialog is dismissed and the screen closes.
                case 108:

                    loadingDialog.dismiss();
                    finish();
                    break;
            }

        }

    }

    public final void closePage() {
        finish();
    }

    /**
     * The method value becomes msg.what of the reply; this screen calls it with 1.
     */
    public final void requestPayDetail(int method) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());
        map.put("answerId", answerId);

        // The pool receives itself as the request argument; the reply is posted to handler under
        // the given method code.
        WebServicePool pool = new WebServicePool(method, handler, "json", map2Json(map),
                "http://ws.service.example", YYGYContants.FORM_WS, "getFormPayDetail");
        pool.doRequest(pool);
    }

    /**
     * 按所选支付方式提交订单支付
     *
     * @param method
     * @param orderId
     * @param payType
     * @param methodName
     */
    public final void requestPayOrder(int method, String orderId, String payType,
                                 String methodName) {
        // The operation name is supplied by the caller, so the same builder could call another pay
        // operation; here it is only used with METHOD_ZEROORDER_NORMAL.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());
        map.put("orderId", orderId);
        map.put("payType", payType);
        WebServicePool pool = new WebServicePool(method, handler, "json", map2Json(map),
                "http://ws.service.example", YYGYContants.FORM_WS, methodName);
        pool.doRequest(pool);
    }

    public final void requestSubmitOrder(int method) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());
        map.put("answerId", answerId);
        // The jifen parameters are added only when the switch is on and a jifen price is present;
        // otherwise the commit carries just the app, member and form ids.
        if (useJifen && StringUtil.isNotNull(jifenPrice)) {//使用积分参数传递
            map.put("isShowJiFen", "1");
            map.put("jiFenPrice", jifenPrice);
        }
        WebServicePool pool = new WebServicePool(method, handler, "json", map2Json(map),
                "http://ws.service.example", YYGYContants.FORM_WS,
                "commitFormOrder");
        pool.doRequest(pool);
    }


    /**
     * 更新带推广费视图信息
     */
    public final void updatePriceView() {
        // When isPlus is "1", the price shows inside the plus layout with its tag image and the
        // plain price text is hidden. Any other value, including null, shows the plain price.
        if ("1".equals(orderVo.getIsPlus())) {//加价
            plusLayout.setVisibility(View.VISIBLE);
            plusImage.setImageUrl(orderVo.getPriceTagUrl());
            plusPriceText.setText(YYGYContants.moneyFlag
                    + orderVo.getOrderPrice());
            priceText.setVisibility(View.GONE);
        } else {
            plusLayout.setVisibility(View.GONE);
            priceText.setVisibility(View.VISIBLE);
            priceText.setText(YYGYContants.moneyFlag
                    + orderVo.getOrderPrice());
        }
    }

    public final void setData() {
        if (orderVo != null) {
            // The jifen widget appears only when the order reports isShowJiFen "1"; its status,
            // description and both prices come straight from orderVo.
            if ("1".equals(orderVo.getIsShowJiFen())) {
                jifenWidget.setVisibility(View.VISIBLE);
                jifenWidget.setJifenData(orderVo.getJiFenStatus(), orderVo.getJiFenDes(), orderVo.getJiFenPrice(), orderVo.getJiFenLaterTolPrice());
                jifenWidget.setOnJifenSwitchBtnClickListener(new JifenWidget.OnJifenSwitchBtnClickListener() {
                    @Override
                    public void onSwitchClick(boolean isCheck, String jifen, String moneyPrice) {
                        if (isCheck) {
                            //键值换成计算后的最核心数据
                            orderVo.setIsUseJifenSiwtchOpen("1");
                            useJifen = true;
                            jifenPrice = orderVo.getJiFenPrice();
                            laterTotalPrice = orderVo.getJiFenLaterTolPrice();
                            priceText.setVisibility(View.VISIBLE);
                            priceText.setText(YYGYContants.moneyFlag
                                    + orderVo.getJiFenLaterTolPrice());
                            plusLayout.setVisibility(View.GONE);
                            payTypeWidget.setWalletMoneyStatus(orderVo.getJiFenLaterTolPrice());
                        } else {
                            // Switching off clears the switch flag and restores the full order
                            // price. updatePriceView then re-applies the plus or plain layout.
                            orderVo.setIsUseJifenSiwtchOpen(null);
                            useJifen = false;
                            jifenPrice = orderVo.getJiFenPrice();
                            laterTotalPrice = orderVo.getJiFenLaterTolPrice();
                            priceText.setText(YYGYContants.moneyFlag
                                    + orderVo.getOrderPrice());
                            updatePriceView();
                            payTypeWidget.setWalletMoneyStatus(orderVo.getOrderPrice());
                        }
                    }

                    @Override
                    public void onQuestionClick(String questionContent) {
                    }
                });
            } else {
                jifenWidget.setVisibility(View.GONE);
            }
            // Runs on every load, so the first display always shows the full order price whatever
            // the switch's initial status.
            updatePriceView();

            nameText.setText(orderVo.getOrderName() + "");
            // Pay types are requested only after orderVo is set, so the load-finish listener can
            // read the order price; 7 is the same business type used in startPayment.
            payTypeWidget.startGetPayTypeFromServer(answerId, "-1", 7, 2);
        }

    }

    @Override
    public void setTopMenuViewColor() {
        FunctionPublic.setTextColorFromRootView(topMenuLayout);
        FunctionPublic.setButtonBg(mContext, closeButton, R.drawable.btn_close,R.drawable.black_btn_close);

    }


    /**
     * 去支付
     */
    public final void startPayment() {
        // The fields are copied from the current selection and order. Order id is the form id, and
        // business type 7 matches the pay-type request and the PayPal customer parameter.
        PayParamVo param = new PayParamVo();
        param.setPayType(payType);
        param.setPlatFormType(payTypeVo.getPlatformType());
        param.setOrderId(answerId);
        // The total price is the points-adjusted price when points are on, else the full order
        // price.
        param.setTotalPrice(useJifen ? orderVo.getJiFenLaterTolPrice() : orderVo.getOrderPrice());
        param.setBusinessType(7);
        param.setMoneyFlag(orderVo.getCurrencyCode());
        // Pay type 4 needs extra PayPal data. Without a payTypeVo or a PayPal client id, it shows
        // a configuration error and returns before jump2DiffPay.
        if (4 == payType) {//paypal时设置
            if (payTypeVo == null || payTypeVo.getPayPalClientId() == null) {
                initToast(YYGYContants.getResourceTxt(R.string.支付配置错误));
                return;
            }
            PaypalPayParam paypalParam = new PaypalPayParam();
            paypalParam.setMoneyFlag(orderVo.getCurrencyCode());
            // The customer parameter joins client flag, business type and form id with
            // underscores. Example: flag "A" and answerId "55" give "A_7_55".
            paypalParam.setCustomerParam(HQCHApplication.CLIENT_FLAG + "_" + 7 + "_" + answerId);
            // The PayPal price follows the same rule as the total price above, so both always
            // match.
            if (useJifen) {
                //若使用积分，更换价格
                paypalParam.setPrice(orderVo.getJiFenLaterTolPrice());
            } else {
                paypalParam.setPrice(orderVo.getOrderPrice());
            }
            paypalParam.setTitle(orderVo.getOrderName());
            param.setPayParam(paypalParam);
            param.setPayPalClientId(payTypeVo.getPayPalClientId());
        }
        // Hands off to the base class; a successful result later arrives in doPayResult, which
        // closes this page.
        jump2DiffPay(param);
    }
}
