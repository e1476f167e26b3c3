/*
 * Lets the user pick one payment method from a list that either comes from a web service or is a
 * single entry passed in by the caller. startGetPayTypeFromServer shows the progress bar and sends
 * a request. The result comes back to PayTypeResultHandler, which parses the JSON into payTypeList
 * and calls buildPayTypeViews to inflate one row per entry. Row taps and setWalletMoneyStatus both
 * change the shared selection state (selectedIndex, selectedPayType, checkImages) and report it to
 * the change listener, while the load-finish listener fires after each non-empty rebuild.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.PayTypeVo;
import cn.cyrenia.vertify.activity.buy.BuyBaseParam;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付widget
 *
 */
public class PayTypeWidget2 extends FrameLayout {

    /**
     * Told of every selection made by a tap, and of the reset when a chosen type 7 item no longer
     * fits the wallet; may be null.
     */
    private OnPaytypeChangeListener changeListener; // 支付方式变化


    private ProgressBar progressBar; // 加载条

    // 响应结果
    private Handler handler;

    /**
     * Opaque string set by the owner and passed back unchanged with every selection callback.
     */
    private String param; //自定义参数

    private Context context;

    private LayoutInflater inflater;

    private LinearLayout rootLayout;

    /**
     * Source for building rows and for click lookups; replaced by each server result, and cleared
     * and refilled by showPayType.
     */
    private ArrayList<PayTypeVo> payTypeList;// 支付方式列表


    private TextView walletMoneyText; //钱包的支付显示

    private ImageView walletCheckIcon; //钱包选择

    /**
     * Balance text of the last type 7 row built with a visible check box; stays null until such a
     * row exists, and setWalletMoneyStatus does nothing while it is null.
     */
    private String walletPrice; //用户钱包的金额

    private View walletItemView; //钱包支付方式的布局

    /**
     * Holds the chosen item's pay type code, not its list position; -1 means nothing is chosen.
     */
    private int selectedIndex = -1;// 当前选中的支付方式

    /**
     * Gets one entry per item of payTypeList in the same order, including items whose row is not
     * added, so a row's tag indexes both lists.
     */
    private ArrayList<ImageView> checkImages = new ArrayList<ImageView>(); // 选择图片保存数组


    /**
     * Starts true and only setWalletMoneyStatus changes it; while false, taps on type 7 rows are
     * ignored.
     */
    private boolean walletEnough = true; //钱包里的金额是否满足

    private PayTypeVo selectedPayType; //选择的支付方式
    private OnPaytypeLoadFinishListener loadFinishListener;

    public interface OnPaytypeChangeListener {
        void onPaytypeSelect(int id, String param, PayTypeVo vo);
    }

    public interface OnPaytypeLoadFinishListener {
        void onLoadFinish();
    }


    public PayTypeWidget2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public PayTypeWidget2(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }


    /**
     * Created in initView on the thread that builds the view, so messages are handled on that
     * thread's looper. What 1 matches the request code given to WebServicePool in requestPayTypes,
     * and the response JSON arrives in the bundle under soresult.
     */
    class PayTypeResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle responseBundle = msg.getData();
            String soResult = msg.getData().getString("soresult");

            switch (msg.what) {

                case 1:
                    progressBar.setVisibility(View.GONE);
                    Type type = new TypeToken<ArrayList<PayTypeVo>>() {
                    }.getType();
                    // Reads the array under payTypeItem; a null or empty result makes
                    // buildPayTypeViews show the no-payment-method toast and leave the old rows in
                    // place.
                    payTypeList = JsonParserDyn.parseItem2Vo(soResult, type, "payTypeItem");

                    //试图更新
                    buildPayTypeViews();
                    break;

            }
        }

    }

    /**
     * 请求数据
     */
    private void requestPayTypes(String orderId, String shopId, int businessType,int phoneType) {
        ClientPersionInfo info = new ClientPersionInfo(context);
        // Only a user with a stored id gets a request; otherwise the shared application dialog is
        // hidden, no message reaches the handler and no rows are built.
        if (StringUtil.isNotNull(info.getUserId())) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("appId", HQCHApplication.CLIENT_FLAG);
            map.put("memberId", info.getUserId());
            map.put("shopId", shopId);
            map.put("orderId", orderId);
            map.put("businessType", businessType);
            map.put("showType", phoneType);

            WebServicePool webServicePool = new WebServicePool(
                    1, handler, "json",
                    PublicUtil.map2Json(map), "http://ws.example",
                    YYGYContants.PAY, "getPayType");
            webServicePool.doRequest(webServicePool);
        } else {
            HQCHApplication.getInstance().hiddenDialog();
        }
    }

    private void initView(Context context) {
        handler = new PayTypeResultHandler();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached directly to this FrameLayout, so the findViewById calls below
        // search the inflated views.
        LayoutInflater.from(context).inflate(R.layout.paytype_widget2, this, true);

        rootLayout = (LinearLayout) findViewById(R.id.paytype_ll_root);

        progressBar = (ProgressBar) findViewById(R.id.loaddata_pro_loaddata);
        // Hidden until startGetPayTypeFromServer shows it; the handler hides it again when the
        // result arrives.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 构建paytype布局 自己写的view
     */
    private void buildPayTypeViews() {
        // An empty list returns before the selection reset and before the load-finish listener, so
        // earlier rows and the earlier selection stay as they were.
        if (payTypeList == null || payTypeList.size() == 0) {
            Toast.makeText(context, YYGYContants.getResourceTxt(R.string.暂无支付方式), Toast.LENGTH_SHORT).show();
            return;
        }
        // Every rebuild drops the selection and the check images, so positions from an older list
        // cannot point into the new rows.
        selectedIndex = -1;
        selectedPayType = null;
        checkImages.clear();
        rootLayout.removeAllViews();
        for (int i = 0; i < payTypeList.size(); i++) {
            final PayTypeVo payType = payTypeList.get(i);
            String typeStr = BuyBaseParam.getPayTypeName(payType.getPayType());// 获取支付方式名称

            // Inflated without a parent, so the XML root's layout params are dropped; the 40dp
            // LayoutParams passed to addView below set the row height.
            View typeItemView = inflater.inflate(R.layout.paytype_widget2_item, null);

            final TextView tv_name = (TextView) typeItemView.findViewById(R.id.paytype_tv_name);
            tv_name.setText(BuyBaseParam.getPayTypeName(payType.getPayType()));
            final TextView tv_money = (TextView) typeItemView.findViewById(R.id.paytype_tv_money);
            tv_money.setVisibility(View.GONE);


            final ImageView icon = (ImageView) typeItemView.findViewById(R.id.paytype_img_icon);
            icon.setBackgroundResource(BuyBaseParam.getPayTypeIcon(payType.getPayType()));

            final ImageView checkbox = (ImageView) typeItemView.findViewById(R.id.paytype_img_check);

            checkImages.add(checkbox);

            // The position is kept on the row so the click handler can find this entry's check
            // image and PayTypeVo.
            typeItemView.setTag(i);

            //当支付方式为钱包的时候
            if ((payType.getPayType() == 7) && !payType.isHiddenCheckBox()) {
                tv_money.setVisibility(View.VISIBLE);
                tv_money.setText("(" + YYGYContants.moneyFlag + payType.getWalletPrice() + ")");


                this.walletMoneyText = tv_money;
                this.walletCheckIcon = checkbox;
                this.walletItemView = typeItemView;
                this.walletPrice = payType.getWalletPrice();
            } else {
                tv_money.setVisibility(View.GONE);
            }
            //如果是隐藏打勾布局的 则支付方式为外部传入的支付方式
            if (payType.isHiddenCheckBox()) {
                checkbox.setVisibility(View.INVISIBLE);
            }

            //如果是支付方式为钱包但是余额不足和进行对钱包的相关操作
            if (payType.getPayType() == 7 && !"1".equals(payType.getIsEnoughPay())) {
                checkbox.setVisibility(View.INVISIBLE);
            }

            typeItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果是钱包支付方式  需判断用户的金额，进行支付方式的切换
                    if (payType.getPayType() == 7 && !walletEnough)
                        return;

                    // The mark is drawn on the tapped row's check image even when that image is
                    // INVISIBLE, so a row with a hidden box is still selected and reported.
                    int index = (Integer) v.getTag();
                    clearSelection();
                    checkImages.get(index).setImageResource(R.drawable.checkbox_checked);
                    selectedIndex = payTypeList.get(index).getPayType();
                    selectedPayType = payTypeList.get(index);
                    if (changeListener != null) {
                        changeListener.onPaytypeSelect(selectedIndex, param, selectedPayType);
                    }
                }
            });

            // Rows whose type has no name are built and counted in checkImages but not added to
            // the layout, which keeps positions aligned with payTypeList.
            if (StringUtil.isNotNull(typeStr)) {
                LinearLayout.LayoutParams typeItemLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, PublicUtil.dip2px(40));
                rootLayout.addView(typeItemView,
                        typeItemLayoutParams);
            }
        }

        // Runs after every non-empty rebuild, from the server path and from showPayType alike.
        if (loadFinishListener != null) {
            System.out.println(">>>>onPaytypeLoadFinishListener>>");
            loadFinishListener.onLoadFinish();
        }
    }

    /**
     * Resets the selection and draws every check image unchecked; callers redraw the new choice
     * afterwards.
     */
    private void clearSelection() {
        selectedIndex = -1;
        selectedPayType = null;
        if (checkImages == null) {
            return;
        }
        for (int i = 0; i < checkImages.size(); i++) {
            checkImages.get(i).setImageResource(R.drawable.bg_checkbox);
        }
    }

    /**
     * 设置回调
     */
    public void setOnPaytypeChangeListener(OnPaytypeChangeListener listener) {
        this.changeListener = listener;
    }

    public void setOnPaytypeLoadFinishListener(OnPaytypeLoadFinishListener listener) {
        this.loadFinishListener = listener;
    }

    /**
     * 获取自定义的参数
     */
    public String getParam() {
        return param;
    }

    /**
     * 设置自定义参数
     */
    public void setParam(String param) {
        this.param = param;
    }


    /**
     * 设置钱包的支付金额
     */
    public void setWalletMoneyStatus(String payMoney) {
        System.out.println(">>>>payMoney>>" + payMoney + " wall_price>>: " + walletPrice);

        // Both amounts must be present; Float.parseFloat throws NumberFormatException on text that
        // is not a number.
        if (!StringUtil.isNull(payMoney) && !StringUtil.isNull(walletPrice)) {
            float money = Float.parseFloat(payMoney);
            float walletPrice_float = Float.parseFloat(walletPrice);
            // The wallet counts as enough only when the payment is strictly below the balance:
            // with a balance of 50, a payment of 30 gives true and a payment of 50 gives false.
            if (money < walletPrice_float) {
                this.walletEnough = true;

            } else {
                walletEnough = false;

            }
            System.out.println(">>>>payMoney>>" + payMoney + " wall_price>>: " + walletPrice + "  this.isWalletMoneyEnogh:" + walletEnough);
            //当有重新选择钱包的情况
            if (selectedIndex == 7 && !walletEnough) {
                clearSelection();

                if (changeListener != null) {
                    changeListener.onPaytypeSelect(selectedIndex, param, selectedPayType);
                }
            }

            // The wallet check box follows walletEnough here, overriding the visibility set from
            // isEnoughPay during the build.
            if (walletEnough && walletItemView != null) {
                walletCheckIcon.setVisibility(View.VISIBLE);

            } else {
                if (walletCheckIcon != null) {
                    walletCheckIcon.setVisibility(View.INVISIBLE);
                }
            }


        }

    }


    /**
     * 当做简单支付控件使用
     */
    public void showPayType(int payTypeId) {
        // Replaces the whole list with one entry built from payTypeId. Its hidden check box keeps
        // it from becoming the wallet row even for type 7, and no server call is made.
        if (payTypeList != null) {
            payTypeList.clear();
        } else {
            payTypeList = new ArrayList<PayTypeVo>();
        }
        PayTypeVo temp = new PayTypeVo();
        temp.setPayType(payTypeId);
        temp.setHiddenCheckBox(true);
        payTypeList.add(temp);

        buildPayTypeViews();
    }

    /**
     * 开始从服务端取得支付方式
     *
     * businessType 支付的类型
     */
    public void startGetPayTypeFromServer(String orderId, String shopId,int businessType,int phoneType) {
        // Shown before requestPayTypes runs; only the handler's result hides it again.
        progressBar.setVisibility(View.VISIBLE);
        requestPayTypes(orderId, shopId,businessType,phoneType);
    }
}
