/*
 * Loads the signed-in member's wallet balance and recharge options from a web service, shows them
 * in a grid, and turns the chosen option and payment type into a submitted order and then a
 * payment. Control runs onCreate → loadWalletDetail(1) → MessageHandler case 1 → updateWalletData
 * → refreshMoneyAdapter. Taps fill chargeId and selectedItem, and the pay type widget fills
 * payType and payTypeVo. The pay button calls submitOrder(12), and MessageHandler case 12 then
 * calls startPayment and jump2DiffPay. Both requests report back on the same handler, keyed by the
 * what code each one passes.
 */
package cn.cyrenia.vertify.activity.payAct;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.buy.PayParamVo;
import cn.cyrenia.mcd.vo.buy.PayTypeVo;
import cn.cyrenia.mcd.vo.buy.PaypalPayParam;
import cn.cyrenia.mcd.vo.person.PlusSubmitOrderVo;
import cn.cyrenia.mcd.vo.person.WalletMoneyItemVo;
import cn.cyrenia.mcd.vo.person.WalletMoneyVo;
import cn.cyrenia.mcd.vo.person.WalletVo;
import cn.cyrenia.mcd.widget.PayTypeWidget2;
import cn.cyrenia.mcd.widget.recycle.MyGalleryRecycleView;
import cn.cyrenia.vertify.activity.persion.Adapter.WalletPayAdapter;
import cn.cyrenia.vertify.activity.persion.wallet.WalletOrderList;
import cn.cyrenia.vertify.activity.persion.wallet.WalletPayResult;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 钱包充值选金额界面
 */
public class WalletPayMainAct extends BasePayAct implements View.OnClickListener {

    /**
     * Receives both web responses; msg.what carries the code given to WebServicePool, 1 for wallet
     * detail and 12 for order submission, so the request methods and the switch must use the same
     * numbers.
     */
    public MessageHandler handler;

    public Button backButton; //返回按钮
    public TextView titleView; //标题
    public MyGalleryRecycleView recycleView; //充值金额列表
    public RelativeLayout topBgLayout;
    public TextView moneyFlagView; //币种
    public TextView moneyView; //余额
    public TextView giftView; //赠送

    public LinearLayout moneyItemLayout; //详细金额列表

    public LinearLayout payLayout; //支付
    public LinearLayout logLayout; //日志
    public PayTypeWidget2 payTypeWidget; //支付类型

    public String title;

    public WalletVo wallet;
    /**
     * -1 means no type chosen yet; the pay click rejects any value of zero or below, and only the
     * pay type widget listener changes it.
     */
    public int payType = -1;
    /**
     * Stays null until a price row is tapped, and the pay click refuses to submit while it is
     * empty.
     */
    public String chargeId; //选择的充值项
    public WalletPayAdapter moneyAdapter;
    public String orderId;
    /**
     * A flat list of group header rows (dateType 0) and price rows (dateType 1); updateWalletData
     * clears and refills this same list, and later refreshes only notify the adapter built from
     * it.
     */
    public List<WalletMoneyItemVo> moneyItems = new ArrayList<WalletMoneyItemVo>();
    /**
     * Kept in step with chargeId; its price becomes the payment total in startPayment.
     */
    public WalletMoneyItemVo selectedItem;
    public RelativeLayout topMenuLayout;
    /**
     * Set from the case 12 response; startPayment reads its currency code and order number.
     */
    public PlusSubmitOrderVo submitResult;
    public PayTypeVo payTypeVo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_pay);

        // Must exist before loadWalletDetail, which hands it to the request pool.
        handler = new MessageHandler();
        initWidget();

        // Code 1 routes the reply to case 1 of MessageHandler.
        loadWalletDetail(1);

    }


    public final void initWidget() {
        title = getIntent().getStringExtra("title");

        // Shown on the pay click and dismissed in case 12 whatever the outcome.
        loadDialog = createLoadingDialog(R.string.数据加载);

        topMenuLayout = (RelativeLayout) findViewById(R.id.wallet_pay_rel_topmenubg);
        backButton = (Button) findViewById(R.id.wallet_pay_btn_back);
        titleView = (TextView) findViewById(R.id.wallet_pay_tv_title);
        if (StringUtil.isNotNull(title)) {
            titleView.setText(title);
        }
        topBgLayout = (RelativeLayout) findViewById(R.id.wallet_pay_rel_topbg);

        recycleView = (MyGalleryRecycleView) findViewById(R.id.wallet_pay_recycle);
        recycleView.setFocusable(false);
        recycleView.setNestedScrollingEnabled(false);

        moneyView = (TextView) findViewById(R.id.wallet_pay_tv_money);

        moneyFlagView = (TextView) findViewById(R.id.wallet_pay_tv_moneyflag);
        moneyFlagView.setText(YYGYContants.moneyFlag);

        giftView = (TextView) findViewById(R.id.wallet_pay_tv_money_gift);

        logLayout = (LinearLayout) findViewById(R.id.wallet_pay_ll_log);
        payLayout = (LinearLayout) findViewById(R.id.wallet_pay_ll_pay);
        moneyItemLayout = (LinearLayout) findViewById(R.id.wallet_pay_ll_moneyitem);

        payLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        logLayout.setOnClickListener(this);

        payTypeWidget = (PayTypeWidget2) findViewById(R.id.widget_paytype);
        payTypeWidget.setOnPaytypeChangeListener(new PayTypeWidget2.OnPaytypeChangeListener() {
            @Override
            public void onPaytypeSelect(int payType, String payTypeName, PayTypeVo payTypeVo) {
                // payType stays -1 until the widget reports a selection through this callback.
                WalletPayMainAct.this.payType = payType;
                WalletPayMainAct.this.payTypeVo = payTypeVo;
            }
        });
        payTypeWidget.startGetPayTypeFromServer(null,"-1",9,2);
        // Runs last because it styles topMenuLayout, topBgLayout, backButton and payLayout, which
        // must already be looked up.
        setTopMenuViewColor();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.wallet_pay_btn_back://返回
                finish();
                break;
            case R.id.wallet_pay_ll_log: {
                Intent intent = new Intent(this, WalletOrderList.class);
                // onActivityResult only passes to super, so this screen ignores the order list's
                // result.
                startActivityForResult(intent, 0);
            }
            break;
            case R.id.wallet_pay_ll_pay: //支付
                // Checks the recharge option first and the payment type second, showing one toast
                // and sending nothing if either is missing.
                if (StringUtil.isNull(chargeId)) {
                    initToast(YYGYContants.getResourceTxt(R.string.请选择支付项));
                } else if (payType <= 0) {
                    initToast(YYGYContants.getResourceTxt(R.string.请选择支付方式));
                } else {
                    // The dialog stays up until the case 12 response arrives.
                    loadDialog.show();
                    submitOrder(12);
                }
                break;
        }
    }


    /**
     * 根据颜色值生成圆角背景
     */
    @SuppressLint("WrongConstant")
    public final GradientDrawable createBorderDrawable(String color) {
        // Stroke and fill share one color, so the 1dp border blends into a 5dp-rounded solid
        // block.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setStroke(PublicUtil.dip2px(1), FunctionPublic.convertColor(color));
        background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        background.setCornerRadius(PublicUtil.dip2px(5));
        background.setColor(FunctionPublic.convertColor(color));

        return background;
    }

    public final void updateWalletData() {
        System.out.println(">>>>>>>>" + wallet.getPrice());
        // The balance is shown as the returned string, with no number formatting.
        moneyView.setText(wallet.getPrice());
        // Fills the resource template with the currency flag prefixed to the reward, e.g. flag "$"
        // and reward "5" insert "$5".
        String giftStr = String.format(getResources().getString(R.string.赠送金), YYGYContants.moneyFlag + wallet.getRewardPrice());
        giftView.setText(giftStr);

        // Clearing first keeps repeated loads, such as the reload after a rejected order, from
        // duplicating rows.
        if (moneyItems != null) {
            moneyItems.clear();
        }

        ArrayList<WalletMoneyVo> list = wallet.getItem();
        if (list != null) {

            // Example: groups A with two options and B with none give header A, price, price; a
            // group with no options adds no header.
            for (int i = 0; i < list.size(); i++) {
                ArrayList<WalletMoneyItemVo> itemList = list.get(i).getList();
                if (itemList != null && itemList.size() > 0) {
                    WalletMoneyItemVo moneyItemVo = null;
                    moneyItemVo = new WalletMoneyItemVo();
                    moneyItemVo.setGroupTitle(list.get(i).getName());
                    moneyItemVo.setDateType(0);
                    moneyItems.add(moneyItemVo);

                    for (int j = 0; j < itemList.size(); j++) {
                        moneyItemVo = new WalletMoneyItemVo();
                        moneyItemVo.setPrice(itemList.get(j).getPrice());
                        moneyItemVo.setChargeDesc(itemList.get(j).getChargeDesc());
                        moneyItemVo.setChargeId(itemList.get(j).getChargeId());
                        moneyItemVo.setDateType(1);
                        moneyItems.add(moneyItemVo);
                    }
                }

                // Called once per group; the first call builds the adapter and later calls only
                // notify it.
                refreshMoneyAdapter();
            }
        }

    }

    public final void refreshMoneyAdapter() {
        // The adapter and layout manager are built once; because moneyItems is refilled in place,
        // later calls only need notifyDataSetChanged.
        if (moneyAdapter == null) {
            moneyAdapter = new WalletPayAdapter(mContext, moneyItems);

            // Three columns: view type 0 spans all three and type 1 spans one, so a header with
            // four options lays out as a full-width row, then three prices, then one.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    int itemViewType = moneyAdapter.getItemViewType(i);
                    switch (itemViewType) {
                        case 1:
                            return 1;
                        case 0:
                            return 3;
                        default:
                            return -1;
                    }
                }
            });
            recycleView.setLayoutManager(layoutManager);
            recycleView.setAdapter(moneyAdapter);
            moneyAdapter.setOnItemClickListener(new WalletPayAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, int pos) {
                    // Taps on header rows are ignored.
                    if (moneyAdapter.getItemViewType(pos) == 1) {
                        // Single selection: every flag is cleared before the tapped row is marked.
                        for (WalletMoneyItemVo moneyItemVo : moneyItems) {
                            moneyItemVo.setSelect(false);
                        }
                        moneyItems.get(pos).setSelect(true);
                        moneyAdapter.notifyDataSetChanged();

                        // chargeId goes into the order request, while selectedItem supplies the
                        // price for payment.
                        chargeId = moneyItems.get(pos).getChargeId();
                        selectedItem = moneyItems.get(pos);
                    }
                }
            });
        } else {
            moneyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取钱包信息
     */
    public final void loadWalletDetail(int what) {
        // The member id comes from the stored login info via getInfo.
        Map<String, Object> params = new HashMap<>();
        params.put("appId", HQCHApplication.CLIENT_FLAG);
        params.put("memberId", getInfo().getUserId());

        WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(params), "http://ws.example",
                YYGYContants.WALLET_WS, "walletDetail");
        pool.doRequest(pool);
    }

    public final void jumpToPayResult() {
        Intent intent = new Intent(this, WalletPayResult.class);
        // orderId is set from the case 12 response before payment starts.
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    public final void sendLoginBroadcast() {
        Intent broadcastIntent = new Intent();
        // The same action is sent after a successful payment and whenever the session is reported
        // expired.
        broadcastIntent.setAction("cn.welrotra.ckj20000888.login");
        sendBroadcast(broadcastIntent);
    }

    public final void startPayment() {
        // Reached only from case 12, after orderId, submitResult and selectedItem have been
        // filled, and it also reads payTypeVo from the widget.
        PayParamVo paramVo = new PayParamVo();
        paramVo.setPayType(payType);
        paramVo.setPlatFormType(payTypeVo.getPlatformType());
        paramVo.setOrderId(orderId);
        paramVo.setTotalPrice(selectedItem.getPrice());
        paramVo.setBusinessType(9);
        paramVo.setMoneyFlag(submitResult.getCurrencyCode());

        // Type 4 takes the PayPal branch; without a client id it shows a toast and returns, so no
        // payment is launched.
        if(4 == payType){
            if (null == payTypeVo || null == payTypeVo.getPayPalClientId()) {
                initToast(YYGYContants.getResourceTxt(R.string.支付配置错误));
                return;
            }
            PaypalPayParam param = new PaypalPayParam();
            param.setMoneyFlag(submitResult.getCurrencyCode());
            // Joins the client flag, "_1_" and the order number, e.g. flag "A" and order "N1" give
            // "A_1_N1".
            param.setCustomerParam(HQCHApplication.CLIENT_FLAG + "_1_" + submitResult.getOrderNumber());
            param.setPrice(selectedItem.getPrice());
            param.setTitle("wallet");
            paramVo.setPayParam(param);
            paramVo.setPayPalClientId(payTypeVo.getPayPalClientId());
        }
        // Inherited from BasePayAct; the outcome comes back through doPayResult.
        jump2DiffPay(paramVo);
    }

    public final void submitOrder(int what) {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", HQCHApplication.CLIENT_FLAG);
        params.put("memberId", getInfo().getUserId());
        params.put("chargeId", chargeId);
        params.put("payType", payType);

        // Code 12 routes the reply to the order branch of MessageHandler.
        WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(params), "http://ws.example",
                YYGYContants.WALLET_WS, "walletSummitOrder");
        pool.doRequest(pool);
    }

    @Override
    public void setTopMenuViewColor() {
        // Text colors under the top menu are set first, and the backgrounds after them.
        FunctionPublic.setTextColorFromRootView(topMenuLayout);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topBgLayout);
        FunctionPublic.setButtonBg(mContext, backButton, R.drawable.t_back_new, R.drawable.black_back);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);
        // The pay button takes a rounded block in the same top color.
        payLayout.setBackground(createBorderDrawable(HQCHApplication.PERSIONCENTER_TOP_COLOR));
    }

    @Override
    public void doPayResult(boolean paySuccess, String payScene, int payType) {

        // Only success is handled; on failure the screen stays open with the pay button still
        // active.
        if (paySuccess) {
            initToast(R.string.支付成功, 0);
            // The result code is set before finish so the caller receives 1.
            setResult(1);
            jumpToPayResult();
            sendLoginBroadcast();
            finish();
        }
    }

    @SuppressLint("HandlerLeak")
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // The request pool puts the response text under the "soresult" key.
            String result = bundle.getString("soresult");

            switch (msg.what) {
                case 1:
                    wallet = (WalletVo) JsonParserUtil.parseJson2Vo(result, WalletVo.class);
                    // This is checked before checkResult, so a result of 0 closes the screen and
                    // signals re-login instead of showing a generic error.
                    if (wallet != null && wallet.getResult() == 0) {
                        //过期返回登录界面
                        initToast(wallet.getResultMsg());
                        sendLoginBroadcast();
                        finish();
                    } else if (checkResult(result, "信息获取失败", null)) {
                        // Balance and gift labels update only when at least one group exists,
                        // because updateWalletData sets both the labels and the rows.
                        if (wallet != null && wallet.getItem() != null && wallet.getItem().size() > 0) {
                            updateWalletData();
                        }
                    } else {
                        finish();
                    }
                    break;

                case 12: //提交订单
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    submitResult = (PlusSubmitOrderVo) JsonParserBuy.parseJson2Vo(result, PlusSubmitOrderVo.class);
                    // A commit result of 1 or below counts as accepted; higher values show the
                    // server message, with 3 closing the screen and any other value reloading the
                    // wallet.
                    if (null == submitResult || submitResult.getCommitResult() <= 1) {
                        if (checkResult(result, "订单提交失败,请重试")) {
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                            orderId = submitResult.getOrderId();
                            // A second checkResult, with the payment-call text, gates the start of
                            // payment.
                            if (checkResult(result, YYGYContants.getResourceTxt(R.string.订单提交失败请重试), YYGYContants.getResourceTxt(R.string.支付调用))) {
                                startPayment();
                            }
                        }
                    } else {
                        initToast(submitResult.getCommitMsg());
                        if (submitResult.getCommitResult() == 3) {  //登录过期
                            sendLoginBroadcast();
                            finish();
                        } else {
                            // The reload refreshes the balance and options, and updateWalletData
                            // clears the old rows first.
                            loadWalletDetail(1);
                        }

                    }
                    break;
            }

        }
    }


}
