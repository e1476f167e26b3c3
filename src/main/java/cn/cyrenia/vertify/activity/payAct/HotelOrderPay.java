/*
 * Shows a hotel order and takes the user through paying for it, then shows the paid order.
 * onCreate reads orderId, payType and zeroOrder from the Intent, and initWidget opens one of two
 * panels. With payType "2" it shows the success panel and requests the order detail; otherwise it
 * shows the pre-pay panel and requests the payment detail. Each reply comes back to PayHandler
 * under its request code, is parsed into payOrderVo or orderVo, and then setData fills the views.
 * Paying goes either through a zero-price request (SUBMIT_PAY) or through startPayment and
 * jump2DiffPay; both lead to showPaySuccess, which reloads the order detail into the success
 * panel.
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
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.PayParamVo;
import cn.cyrenia.mcd.vo.buy.PayTypeVo;
import cn.cyrenia.mcd.vo.buy.PaypalPayParam;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelOrderVo;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelPayOrderVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PayTypeWidget2;
import cn.cyrenia.vertify.activity.reserve.hotel.HotelDetail;
import cn.cyrenia.vertify.activity.reserve.hotel.HotelOrderDetail;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 酒店订单支付
 */
public class HotelOrderPay extends BasePayAct implements View.OnClickListener {

    /**
     * Views without a suffix are filled only from payOrderVo; the "2" views are filled from
     * payOrderVo first and overwritten from orderVo once the order detail arrives.
     */
    public TextView hotelNameText, hotelNameText2, liveTimeText, liveTimeText2, roomTypeText, roomTypeText2,
            gotoHotelDetailText, checkOrderText, breakfastTypeText, breakfastTypeText2, cancelTypeText,
            cancelTypeText2, cancelRuleText, cancelRuleText2, priceText, orderNumText, orderTimeText, payPriceText,
            payTipText, payTipContentText, moneyFlagText1, moneyFlagText2;
    public Button payButton, backButton;
    /**
     * beforePayLayout and paySuccessScroll are the two panels; initWidget and showPaySuccess
     * always show one and hide the other.
     */
    public LinearLayout beforePayLayout, payOfflineLayout, orderDetailLayout, cancelRuleLayout, cancelRuleLayout2;
    public ScrollView paySuccessScroll;
    /**
     * Every web request in this class reports to this handler, which dispatches on the request
     * code.
     */
    public PayHandler handler;
    public Dialog loadingDialog; // 数据加载框
    public RelativeLayout topMenuLayout;
    public PayTypeWidget2 payTypeWidget;

    /**
     * All three come from the launching Intent; setData may also force zeroOrder to "1".
     */
    public String orderId, payType, zeroOrder;

    /**
     * Filled by the GET_PAYMENTDETAIL reply; startPayment reads its price, currency and shop name.
     */
    public HotelPayOrderVo payOrderVo;
    /**
     * Filled by the GET_ORDERDETAIL reply; the hotel-detail link reads its shop id.
     */
    public HotelOrderVo orderVo;
    public LoadDataProgress loadDataProgress;
    public View orderDetailSpace;
    /**
     * Set only by the PayTypeWidget2 listener; startPayment reads its platform type and PayPal
     * client id.
     */
    public PayTypeVo payTypeVo;//选择支付类型

    /*****webService常量******/
    public String METHOD_ZEROORDER_NORMAL = "hotelPay_jiFen";//积分支付

    /**
     * -1 means nothing is chosen yet; onClick refuses to pay while this is 0 or below.
     */
    public int selectedPayType = -1; // 选中支付方式

    /**
     * The extras must be read before initWidget, because initWidget branches on payType and its
     * first request sends orderId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_orderpay_layout);
        Intent getIntent = getIntent();
        orderId = getIntent.getStringExtra("orderId");
        payType = getIntent.getStringExtra("payType");
        zeroOrder = getIntent.getStringExtra("zeroOrder");
        initWidget();
        setTopMenuViewColor();
    }

    /**
     * Called after each successful detail reply, so it may run more than once. Each block is
     * guarded by a null check, and whichever Vo has loaded is applied; the orderVo block runs last
     * so its values win on the shared "2" views.
     */
    public final void setData() {
        if (payOrderVo != null) {
            // An order that shows points ("1") and whose price StringUtil reports as zero is
            // marked as zero-priced, so the pay button takes the requestZeroOrderPay path instead
            // of startPayment.
            if ("1".equals(payOrderVo.getIsShowJiFen()) && !StringUtil.isNotZero(payOrderVo.getOrderPrice())) {
                zeroOrder = "1";
            }

            // 获取所有支付方式
            payTypeWidget.startGetPayTypeFromServer(orderId, null, 2, 1);

            hotelNameText.setText(payOrderVo.getShopName());
            hotelNameText2.setText(payOrderVo.getShopName());
            cancelRuleText.setText(payOrderVo.getCancelRuler());
            cancelRuleText2.setText(payOrderVo.getCancelRuler());
            priceText.setText(payOrderVo.getOrderPrice());
            // The parsed dates are used only to count nights; a parse failure is printed and the
            // dates stay null.
            Date startDate = null;
            Date endDate = null;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                startDate = dateFormat.parse(payOrderVo.getStartTime());
                endDate = dateFormat.parse(payOrderVo.getEndTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The text is built from month and day taken out of the yyyy-MM-dd strings (split
            // index 1 is the month, index 2 the day). The night count is the millisecond gap
            // divided by 86,400,000: a gap of 259,200,000 ms gives 3. Integer division drops any
            // part of a day.
            liveTimeText
                    .setText(payOrderVo.getStartTime().split("-")[1] + YYGYContants.getResourceTxt(R.string.月)
                            + payOrderVo.getStartTime().split("-")[2] + YYGYContants.getResourceTxt(R.string.日)
                            + payOrderVo.getEndTime().split("-")[1] + YYGYContants.getResourceTxt(R.string.月)
                            + payOrderVo.getEndTime().split("-")[2] + YYGYContants.getResourceTxt(R.string.日) + " | "
                            + YYGYContants.getResourceTxt(R.string.共)
                            + (endDate.getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000)
                            + YYGYContants.getResourceTxt(R.string.晚));
            // Same text for the success panel, so both panels match until orderVo replaces it.
            liveTimeText2
                    .setText(payOrderVo.getStartTime().split("-")[1] + YYGYContants.getResourceTxt(R.string.月)
                            + payOrderVo.getStartTime().split("-")[2] + YYGYContants.getResourceTxt(R.string.日)
                            + payOrderVo.getEndTime().split("-")[1] + YYGYContants.getResourceTxt(R.string.月)
                            + payOrderVo.getEndTime().split("-")[2] + YYGYContants.getResourceTxt(R.string.日) + " | "
                            + YYGYContants.getResourceTxt(R.string.共)
                            + (endDate.getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000)
                            + YYGYContants.getResourceTxt(R.string.晚));
            // The price name is appended after a "-" only when StringUtil.isNotNull accepts it;
            // otherwise only the room type name is shown.
            roomTypeText.setText(("" + payOrderVo.getRoomTypeName()
                    + (StringUtil.isNotNull(payOrderVo.getPriceName())
                    ? ("-" + payOrderVo.getPriceName()) : "")));
            roomTypeText2.setText(("" + payOrderVo.getRoomTypeName()
                    + (StringUtil.isNotNull(payOrderVo.getPriceName())
                    ? ("-" + payOrderVo.getPriceName()) : "")));
            // Breakfast codes "0" to "4" map to fixed resource strings; any other code leaves the
            // previous text in place.
            if ("0".equals(payOrderVo.getBreakfastType())) {
                breakfastTypeText.setText(YYGYContants.getResourceTxt(R.string.无早));
                breakfastTypeText2.setText(YYGYContants.getResourceTxt(R.string.无早));
            } else if ("1".equals(payOrderVo.getBreakfastType())) {
                breakfastTypeText.setText(YYGYContants.getResourceTxt(R.string.双早));
                breakfastTypeText2.setText(YYGYContants.getResourceTxt(R.string.双早));
            } else if ("2".equals(payOrderVo.getBreakfastType())) {
                breakfastTypeText.setText(YYGYContants.getResourceTxt(R.string.三早));
                breakfastTypeText2.setText(YYGYContants.getResourceTxt(R.string.三早));
            } else if ("3".equals(payOrderVo.getBreakfastType())) {
                breakfastTypeText.setText(YYGYContants.getResourceTxt(R.string.四早));
                breakfastTypeText2.setText(YYGYContants.getResourceTxt(R.string.四早));
            } else if ("4".equals(payOrderVo.getBreakfastType())) {
                breakfastTypeText.setText(YYGYContants.getResourceTxt(R.string.单早));
                breakfastTypeText2.setText(YYGYContants.getResourceTxt(R.string.单早));
            }
            // Of the three cancel types, only "2" (time-limited) shows the rule rows; "1" and "3"
            // hide them. An unknown type changes neither text nor visibility.
            if ("1".equals(payOrderVo.getCancelType())) {
                cancelTypeText.setText(YYGYContants.getResourceTxt(R.string.不可取消));
                cancelRuleLayout.setVisibility(View.GONE);
                cancelTypeText2.setText(YYGYContants.getResourceTxt(R.string.不可取消));
                cancelRuleLayout2.setVisibility(View.GONE);
            } else if ("2".equals(payOrderVo.getCancelType())) {
                cancelTypeText.setText(YYGYContants.getResourceTxt(R.string.限时取消));
                cancelRuleLayout.setVisibility(View.VISIBLE);
                cancelRuleText.setText(payOrderVo.getCancelRuler());
                cancelTypeText2.setText(YYGYContants.getResourceTxt(R.string.限时取消));
                cancelRuleLayout2.setVisibility(View.VISIBLE);
                cancelRuleText2.setText(payOrderVo.getCancelRuler());
            } else if ("3".equals(payOrderVo.getCancelType())) {
                cancelTypeText.setText(YYGYContants.getResourceTxt(R.string.免费取消));
                cancelRuleLayout.setVisibility(View.GONE);
                cancelTypeText2.setText(YYGYContants.getResourceTxt(R.string.免费取消));
                cancelRuleLayout2.setVisibility(View.GONE);
            }
        }

        // Order-detail data touches only the success-panel views, plus the order number, order
        // time and paid price, which appear only here.
        if (orderVo != null) {
            hotelNameText2.setText(orderVo.getShopName());
            cancelRuleText2.setText(orderVo.getCancelRuler());
            Date startDate = null;
            Date endDate = null;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                startDate = dateFormat.parse(orderVo.getStartTime());
                endDate = dateFormat.parse(orderVo.getEndTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            liveTimeText2
                    .setText(orderVo.getStartTime().split("-")[1] + YYGYContants.getResourceTxt(R.string.月)
                            + orderVo.getStartTime().split("-")[2] + YYGYContants.getResourceTxt(R.string.日)
                            + orderVo.getEndTime().split("-")[1] + YYGYContants.getResourceTxt(R.string.月)
                            + orderVo.getEndTime().split("-")[2] + YYGYContants.getResourceTxt(R.string.日) + " | "
                            + YYGYContants.getResourceTxt(R.string.共)
                            + (endDate.getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000)
                            + YYGYContants.getResourceTxt(R.string.晚));
            roomTypeText2.setText(("" + orderVo.getRoomTypeName() + (StringUtil.isNotNull(orderVo.getPriceName())
                    ? ("-" + orderVo.getPriceName()) : "")));
            if ("0".equals(orderVo.getBreakfastType())) {
                breakfastTypeText2.setText(YYGYContants.getResourceTxt(R.string.无早));
            } else if ("1".equals(orderVo.getBreakfastType())) {
                breakfastTypeText2.setText(YYGYContants.getResourceTxt(R.string.双早));
            } else if ("2".equals(orderVo.getBreakfastType())) {
                breakfastTypeText2.setText(YYGYContants.getResourceTxt(R.string.三早));
            } else if ("3".equals(orderVo.getBreakfastType())) {
                breakfastTypeText2.setText(YYGYContants.getResourceTxt(R.string.四早));
            } else if ("4".equals(orderVo.getBreakfastType())) {
                breakfastTypeText2.setText(YYGYContants.getResourceTxt(R.string.单早));
            }
            if ("1".equals(orderVo.getCancelType())) {
                cancelTypeText2.setText(YYGYContants.getResourceTxt(R.string.不可取消));
                cancelRuleLayout2.setVisibility(View.GONE);
            } else if ("2".equals(orderVo.getCancelType())) {
                cancelTypeText2.setText(YYGYContants.getResourceTxt(R.string.限时取消));
                cancelRuleLayout2.setVisibility(View.VISIBLE);
                cancelRuleText2.setText(orderVo.getCancelRuler());
            } else if ("3".equals(orderVo.getCancelType())) {
                cancelTypeText2.setText(YYGYContants.getResourceTxt(R.string.免费取消));
                cancelRuleLayout2.setVisibility(View.GONE);
            }

            orderNumText.setText(orderVo.getOrderNum());
            orderTimeText.setText(orderVo.getReserveTime());
            // The currency symbol is prefixed here; the pre-pay panel shows it in its own views,
            // set in initWidget.
            payPriceText.setText(YYGYContants.moneyFlag + orderVo.getOrderPrice());
        }
    }

    /**
     * 初始化控件
     */
    public final void initWidget() {
        // The widget reports the user's choice through this listener. Its two fields are the only
        // inputs onClick and startPayment use for the pay method.
        payTypeWidget = findViewById(R.id.widget_paytype);
        payTypeWidget.setOnPaytypeChangeListener(new PayTypeWidget2.OnPaytypeChangeListener() {
            @Override
            public void onPaytypeSelect(int payType, String zeroOrder, PayTypeVo payTypeVo1) {
                selectedPayType = payType;
                payTypeVo = payTypeVo1;
            }
        });

        // Created once and shared: showPaySuccess and the zero-order click show it, and the
        // SUBMIT_PAY and GET_ORDERDETAIL replies dismiss it.
        if (loadingDialog == null) {
            loadingDialog = this.createLoadingDialog(R.string.数据加载);
        }

        topMenuLayout = findViewById(R.id.reserve_hotel_orderpay_topmenu);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                topMenuLayout);
        // The handler must exist before the first request at the end of this method, because
        // WebServicePool is given it to post the reply.
        handler = new PayHandler();
        loadDataProgress = findViewById(R.id.wid_loaddata);
        beforePayLayout = findViewById(R.id.hotel_payorder_ll_beforepay);
        paySuccessScroll = findViewById(R.id.hotel_payorder_sv_paysuccess);
        backButton = findViewById(R.id.reserve_hotel_orderpay_btn_back);

        payButton = findViewById(R.id.hotel_payorder_btn_pay);
        hotelNameText = findViewById(R.id.hotel_payorder_tv_hotelname);
        hotelNameText2 = findViewById(R.id.hotel_payorder_tv_hotelname2);
        liveTimeText = findViewById(R.id.hotel_payorder_tv_livetime);
        liveTimeText2 = findViewById(R.id.hotel_payorder_tv_livetime2);
        roomTypeText = findViewById(R.id.hotel_payorder_tv_roomtype);
        roomTypeText2 = findViewById(R.id.hotel_payorder_tv_roomtype2);
        gotoHotelDetailText = findViewById(R.id.hotel_payorder_tv_goto_hoteldetail);
        checkOrderText = findViewById(R.id.hotel_payorder_tv_check_order);
        breakfastTypeText = findViewById(R.id.hotel_payorder_tv_breakfasttype);
        breakfastTypeText2 = findViewById(R.id.hotel_payorder_tv_breakfasttype2);
        cancelTypeText = findViewById(R.id.hotel_payorder_tv_cancelype);
        cancelTypeText2 = findViewById(R.id.hotel_payorder_tv_cancelype2);
        cancelRuleText = findViewById(R.id.hotel_payorder_tv_cancelrule);
        cancelRuleText2 = findViewById(R.id.hotel_payorder_tv_cancelrule2);
        orderNumText = findViewById(R.id.hotel_payorder_tv_ordernum);
        orderTimeText = findViewById(R.id.hotel_payorder_tv_ordertime);
        payPriceText = findViewById(R.id.hotel_payorder_tv_payprice);
        orderDetailSpace = findViewById(R.id.hotel_payorder_ll_orderdetail_space);
        orderDetailLayout = findViewById(R.id.hotel_payorder_ll_orderdetail);
        cancelRuleLayout = findViewById(R.id.hotel_payorder_ll_cancelrule);
        cancelRuleLayout2 = findViewById(R.id.hotel_payorder_ll_cancelrule2);
        priceText = findViewById(R.id.hotel_payorder_tv_price);
        payOfflineLayout = findViewById(R.id.hotel_payorder_ll_payoffline);
        payTipText = findViewById(R.id.hotel_payorder_tv_paytip);
        payTipContentText = findViewById(R.id.hotel_payorder_tv_paytip_txt);
        moneyFlagText1 = findViewById(R.id.hotel_payorder_tv_moneyflag1);
        moneyFlagText2 = findViewById(R.id.hotel_payorder_tv_moneyflag2);

        // All four clickable views go to onClick, which tells them apart by view id.
        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        gotoHotelDetailText.setOnClickListener(this);
        checkOrderText.setOnClickListener(this);

        // The currency symbol is fixed for the session, so it is set once here and not in setData.
        moneyFlagText1.setText("" + YYGYContants.moneyFlag);
        moneyFlagText2.setText("" + YYGYContants.moneyFlag);

        // The views must all be bound before either request is sent, because the reply handler
        // writes to them.
        if ("2".equals(payType)) {
            beforePayLayout.setVisibility(View.GONE);
            paySuccessScroll.setVisibility(View.VISIBLE);
            payTipText.setText(YYGYContants.getResourceTxt(R.string.订单提交成功));
            payTipContentText.setText(R.string.酒店订单下单提示);
            // The literal 2 must equal GET_ORDERDETAIL, or PayHandler would not route the reply.
            loadOrderDetail(2);//得到订单信息
        } else {
            beforePayLayout.setVisibility(View.VISIBLE);
            paySuccessScroll.setVisibility(View.GONE);
            // The literal 1 must equal GET_PAYMENTDETAIL for the same reason.
            loadReservePayDetail(1);
        }
    }

    // webservice
    private static final int GET_PAYMENTDETAIL = 1;
    /**
     * These codes travel with each request and come back as msg.what, so they must stay distinct.
     */
    private static final int GET_ORDERDETAIL = 2;//订单详情

    private static final int SUBMIT_PAY = 16;

    /**
     * 加载支付详情
     */
    public final void loadReservePayDetail(int requestCode) {
        // Asks the hotel service for the payable order, with appId, memberId and orderId sent as
        // JSON. requestCode is passed through so the reply can be dispatched; the retry path
        // resends it with GET_PAYMENTDETAIL.
        String methodName = "reserveHotelPayDetail";
        Map<String, Object> map = new HashMap<>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());
        map.put("orderId", orderId);
        WebServicePool webServicePool = new WebServicePool(requestCode, handler, "json", map2Json(map), "http://ws.hotel.example", YYGYContants.RESERVE_HOTEL_BASE, methodName);
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 加载订单详情
     */
    public final void loadOrderDetail(int requestCode) {
        // Same parameters as the payment-detail request, sent to a different service method; the
        // reply fills orderVo.
        String methodName = "getHotelOrderDetail";
        Map<String, Object> map = new HashMap<>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());
        map.put("orderId", orderId);
        WebServicePool webServicePool = new WebServicePool(requestCode, handler, "json", map2Json(map), "http://ws.hotel.example", YYGYContants.RESERVE_HOTEL_BASE, methodName);
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 请求免支付订单支付 (用于处理是否成功)
     *
     * @param requestCode 请求码
     * @param orderId     订单编号
     * @param payType     支付类型
     * @param methodName  方法名
     */
    public final void requestZeroOrderPay(int requestCode, String orderId, String payType, String methodName) {

        // Unlike the two detail requests, this one also sends payType, so the server knows how the
        // zero-priced order is settled.
        Map<String, Object> map = new HashMap<>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());
        map.put("orderId", orderId);
        map.put("payType", payType);
        WebServicePool webServicePool = new WebServicePool(requestCode, handler, "json", map2Json(map), "http://ws.hotel.example", YYGYContants.RESERVE_HOTEL_BASE, methodName);
        webServicePool.doRequest(webServicePool);
    }

    /**
     * Builds the general payment parameters from the chosen pay type and the loaded payOrderVo. It
     * then hands them to jump2DiffPay in BasePayAct; the result comes back through doPayResult.
     */
    public final void startPayment() {
        PayParamVo paramVo = new PayParamVo();
        paramVo.setPayType(selectedPayType);

        paramVo.setPlatFormType(payTypeVo.getPlatformType());
        paramVo.setOrderId(orderId);
        paramVo.setTotalPrice(payOrderVo.getOrderPrice());
        // Business type 2 is fixed for hotel orders in this class.
        paramVo.setBusinessType(2);
        paramVo.setMoneyFlag(payOrderVo.getCurrencyCode());

        // 4: PayPal
        if (4 == selectedPayType) {
            // PayPal needs a client id from the selected pay type; without one a toast is shown
            // and nothing is launched.
            if (payTypeVo == null || payTypeVo.getPayPalClientId() == null) {
                this.initToast(YYGYContants.getResourceTxt(R.string.支付配置错误));
                return;
            }

            PaypalPayParam payParamVo = new PaypalPayParam();
            payParamVo.setMoneyFlag(payOrderVo.getCurrencyCode());
            // The custom parameter joins the client flag, "2" and the order id with underscores:
            // flag "A" and order "99" give "A_2_99".
            payParamVo.setCustomerParam(HQCHApplication.CLIENT_FLAG + "_2_" + orderId);
            payParamVo.setPrice(payOrderVo.getOrderPrice());
            payParamVo.setTitle(payOrderVo.getShopName());

            paramVo.setPayParam(payParamVo);
            paramVo.setPayPalClientId(payTypeVo.getPayPalClientId());
        }

        this.jump2DiffPay(paramVo);
    }

    /**
     * Only success is acted on; on failure the pre-pay panel stays up, so the user can pick a
     * method and try again.
     */
    @Override
    public void doPayResult(boolean result, String wxScore, int errCode) {
        if (result) {
            showPaySuccess();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hotel_payorder_btn_pay:
                // selectedPayType stays -1 until the widget listener fires, so this blocks paying
                // before a method is chosen.
                if (selectedPayType <= 0) {
                    this.initToast(YYGYContants.getResourceTxt(R.string.请选择支付方式), 0);
                    return;
                }

                // A zero-priced order sends the Intent's payType string to the points-payment
                // method instead of opening a payment channel; its reply arrives as SUBMIT_PAY.
                if ("1".equals(zeroOrder)) {//免支付订单
                    loadingDialog.show();
                    requestZeroOrderPay(SUBMIT_PAY, orderId, payType, METHOD_ZEROORDER_NORMAL);
                    return;
                } else {
                    startPayment();
                }

                break;
            case R.id.reserve_hotel_orderpay_btn_back:
                finish();
                break;
            case R.id.hotel_payorder_tv_goto_hoteldetail:
                Intent gotoHotelDetail = new Intent(HotelOrderPay.this, HotelDetail.class);
                // orderVo is filled only by a successful GET_ORDERDETAIL reply, which is also what
                // shows this link's panel.
                gotoHotelDetail.putExtra("hotelId", orderVo.getShopId());
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance of
                // the target in the task, instead of stacking a new copy.
                gotoHotelDetail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(gotoHotelDetail);
                break;
            case R.id.hotel_payorder_tv_check_order:
                Intent gotoHotelOrder = new Intent(HotelOrderPay.this, HotelOrderDetail.class);
                gotoHotelOrder.putExtra("orderId", orderId);
                gotoHotelOrder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(gotoHotelOrder);
                break;

        }
    }

    /**
     * Called from onCreate after initWidget, because it needs topMenuLayout and backButton to be
     * bound.
     */
    @Override
    public void setTopMenuViewColor() {
        FunctionPublic.setTextColorFromRootView(topMenuLayout);
        FunctionPublic.setButtonBg(mContext, backButton, R.drawable.t_back_new, R.drawable.black_back);
    }

    /**
     * 显示支付成功
     */
    public final void showPaySuccess() {
        // Result code 1 tells the launching activity that payment succeeded. The dialog shown here
        // is dismissed by the GET_ORDERDETAIL reply.
        setResult(1);
        loadingDialog.show();
        beforePayLayout.setVisibility(View.GONE);
        paySuccessScroll.setVisibility(View.VISIBLE);
        loadOrderDetail(GET_ORDERDETAIL);
    }

    /**
     * 服务器请求回调
     *
     */
    public class PayHandler extends Handler {
        /**
         * The service reply text is read from the message data under the "soresult" key and
         * dispatched on the request code.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            msg.getData();
            String result = msg.getData().getString("soresult");
            switch (msg.what) {
                case SUBMIT_PAY:
                    // The dialog is dismissed before the result is checked, so it closes on
                    // failure too; checkResult gets the failure and success texts and returns
                    // whether payment went through.
                    loadingDialog.dismiss();
                    if (checkResult(result, YYGYContants.getResourceTxt(R.string.支付失败请重试),
                            YYGYContants.getResourceTxt(R.string.支付成功))) {
                        showPaySuccess();
                    }
                    break;
                case GET_PAYMENTDETAIL:
                    // A reply counts as valid only if it is neither of WebServiceRequest's NO_DATA
                    // and WEB_ERROR sentinels and YYGYContants.checkResult accepts it.
                    if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)
                            && YYGYContants.checkResult(result)) {
                        loadDataProgress.hidden();
                        payOrderVo = (HotelPayOrderVo) JsonParserUtil.parseJson2Vo(result, HotelPayOrderVo.class);
                        setData();
                    } else {

                        // On failure the progress widget shows an error with a reload hook;
                        // reloading shows progress again and resends the same request.
                        loadDataProgress.showError(R.string.加载失败, true, false, "255");
                        loadDataProgress.setInterfaceRef(new IReloadDataProgress() {
                            @Override
                            public void reloadData() {
                                loadDataProgress.show(R.string.数据加载, true, true, "255");
                                loadReservePayDetail(GET_PAYMENTDETAIL);
                            }
                        });
                    }
                    break;
                case GET_ORDERDETAIL:
                    // This dismisses the dialog opened by showPaySuccess; in the payType "2" start
                    // path no dialog was shown.
                    loadingDialog.dismiss();
                    if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)
                            && YYGYContants.checkResult(result)) {
                        loadDataProgress.hidden();
                        orderDetailLayout.setVisibility(View.VISIBLE);
                        orderDetailSpace.setVisibility(View.VISIBLE);
                        orderVo = (HotelOrderVo) JsonParserUtil.parseJson2Vo(result, HotelOrderVo.class);
                        setData();
                    } else {
                        // A failed order-detail load hides the detail block and its spacer, and
                        // offers no retry.
                        orderDetailLayout.setVisibility(View.GONE);
                        orderDetailSpace.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
}
