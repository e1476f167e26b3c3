/*
 * Shows one takeaway order, fetched by its order ID, and drives its payment, cancellation,
 * deletion, refund, review and reorder actions. Every server call is a WebServicePool request
 * whose reply comes back to OrderHandler as a message numbered by the request's what code. A
 * what-1 reply parses the order into orderDetailVo and calls setData, which picks the layout, the
 * map markers and the buttons from the order status and type, and then calls bindOrderInfo for the
 * fields every status shares. While an order waits for payment or acceptance, a CountDownTimer
 * sends what-3 polls that rebuild the page only when the status changes; a 60-second
 * refreshRunnable also reloads after each successful load. Map markers are drawn from an inflated
 * view into a bitmap and held as pending until the GoogleMap arrives; onResume starts each visible
 * period with a full reload.
 */
package cn.cyrenia.vertify.activity.payAct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.GetCenterPointFromListOfCoordinates;
import cn.cyrenia.mcd.util.PayPalHelper;
import cn.cyrenia.mcd.util.PayUtil;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.location.Location;
import cn.cyrenia.mcd.util.location.NativeDialog;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.BuySignVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.buy.PayParamVo;
import cn.cyrenia.mcd.vo.buy.PayResult;
import cn.cyrenia.mcd.vo.buy.PayTypeVo;
import cn.cyrenia.mcd.vo.buy.PaypalPayParam;
import cn.cyrenia.mcd.vo.takeaway.GeoCoordinate;
import cn.cyrenia.mcd.vo.takeaway.TakeawayProductVo;
import cn.cyrenia.mcd.vo.takeaway.TakewayOrderDetailVo;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PayTypeWidget2;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.photoview.CircleTransform;
import cn.cyrenia.vertify.activity.buy.BuyBaseParam;
import cn.cyrenia.vertify.activity.take_away.TakeAwayEvaluate;
import cn.cyrenia.vertify.activity.take_away.TakeawayChcekSingleEvaluate;
import cn.cyrenia.vertify.activity.take_away.TakeawayRefundApply;
import cn.cyrenia.vertify.activity.take_away.TakeawayRefundSchedule;
import cn.cyrenia.vertify.activity.take_away.TakeawayShopDetail;
import cn.cyrenia.vertify.activity.xmpp.XChatAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for the buttons wired in initWidget and as the map callback, and
 * inherits from BasePayAct the loading dialog, checkResult, initToast, jump2DiffPay and the
 * doPayResult hook used below.
 */
public class TakeAwayOrderDetail extends BasePayAct implements OnClickListener, OnMapReadyCallback {
    /**
     * In most statuses setData shows llTitle1 with the unsuffixed bottom buttons for delivery
     * orders (type 1), and llTitle2 with the buttons ending in 2 for pickup orders (type 2);
     * unpaid and unaccepted orders use llTitle1 for both types.
     */
    public LinearLayout llTitle1, llTitle2, llCountdown2, llDescribe, llFirst, llSendFee, llNumberEat, llMark;
    public TextView tvName, tvSatisfy, tvTotal, tvPacketFee, tvSendFee, tvReducePrice, tvCouponPrice, tvOldFree, tvExpectTimeContent, tvAddressContent, tvOrderNumberContent;
    public TextView tvOrderTimeContent, tvPayTypeContent, tvMore, tvStatusTitle2, tvLocation2, tvDistance2, tvNavigation2, tvBtnLeft, tvBtnRight, tvBtnLeft2, tvBtnRight2;
    public TextView tvBtnCenter, tvBtnCenter2, tvStatusTitle, tvCountdown, tvAddressContactPerson, tvLastTime, tvAddress, tvExpectTime, tvNumberEat, tvMark, tvPacketFeeName, tvShopName, tvFirst;
    public ImageView ivHead, ivPhone, ivExpand, ivDescribe;
    public LinearLayout llPhone, llExpand, llAddRoot, llChatOnline,llReducePrice,llCouponPrice;
    public RelativeLayout rlPerson, rlTopMenu;
    public View vChatOnline;
    public Button btnBack;
    public TextView tvDescribe;
    public PayTypeWidget2 payTypeWidget;

    /**
     * Replaced in onCreate by the "orderId" intent extra; every request map, the refund and review
     * intents and the PayPal custom parameter read it.
     */
    public String orderId = ""; // 当前订单号
    /**
     * Written only by a successful what-1 load. What-3 polls compare against it without updating
     * it, so a changed status keeps triggering reloads until the next what-1 reply stores the new
     * value.
     */
    public String orderStatus; // 当前订单的状态
    /**
     * Replaced by each what-1 parse and by each non-null what-3 parse; setData, bindOrderInfo and
     * every click listener read the field when they run, so listeners set earlier still see the
     * latest order.
     */
    public TakewayOrderDetailVo orderDetailVo;
    public LoadDataProgress loadProgress;
    public SwipeRefreshLayout refreshLayout;
    /**
     * At most one timer runs: startCountdown cancels and drops the previous timer before it
     * creates the next one, and onPause and onDestroy cancel it.
     */
    public CountDownTimer countDownTimer;
    public PopupWindow payTypePopup;

    /**
     * Created in initWidget and handed to every WebServicePool, so no request may start before
     * initWidget has run.
     */
    public OrderHandler orderHandler;
    /**
     * Stays -1 until the pay-type widget reports a choice; payOrder sends it as the pay type and
     * treats 4 as the PayPal path.
     */
    public int payTypeIndex = -1;//微信和支付宝，paypal统一，平台
    public PayTypeVo selectedPayTypeVo;

    /**
     * Null until onMapReady; putDataToMarkerOptions and the merchant-route polyline check it
     * before drawing.
     */
    public GoogleMap googleMap;
    public FrameLayout mapContent;
    /**
     * Hold a single marker taken while the map was not ready; each new call overwrites both, so
     * only the latest marker waits for onMapReady.
     */
    public LatLng pendingLatLng = null;
    public Bitmap pendingBitmap = null;

    public ScrollView scrollView;

    public LinearLayout llPoint;
    public TextView tvPoint;
    /**
     * Polled full reload. Every successful what 1 result replaces any pending post with one after
     * 60 s, and onDestroy removes any pending post.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadOrderDetail(1);
        }
    };

    /**
     * Dispatches replies by msg.what: 1 full load, 2 poll trigger, 3 poll reply, 4 cancel reply, 5
     * to 8 the ZFB payment chain, 12 delete reply. Server text is read from the "soresult" bundle
     * key before the switch, even for messages that carry none.
     */
    public class OrderHandler extends Handler {

        /**
         * The no-argument Handler constructor binds to the looper of the creating thread;
         * initWidget runs on the main thread, so handleMessage may touch views.
         */
        public OrderHandler() {

        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("soresult");//根据key获取value，result是调用webservice方法的返回值
            switch (msg.what) {
                case 1: // 加载订单详情
                    // Failure covers the NO_DATA and WEB_ERROR markers and any text
                    // YYGYContants.checkResult rejects. The error view gets a reload callback that
                    // shows the progress again and repeats the what-1 request, so the user can
                    // retry from the error state.
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {//判断是否服务器异常 或者 xml解析后返回的字符串
                        loadProgress.showError(R.string.加载失败, true, false, "255");
                        loadProgress.setInterfaceRef(new IReloadDataProgress() {

                            @Override
                            public void reloadData() {
                                loadProgress.show(R.string.数据加载, true, true, "255");
                                loadOrderDetail(1);
                            }
                        });
                    } else {
                        // On success the loading overlay and the pull-to-refresh spinner are both
                        // stopped, since either one may have started this load.
                        loadProgress.hidden();
                        refreshLayout.setRefreshing(false);
                        orderDetailVo = (TakewayOrderDetailVo) JsonParserUtil.parseJson2Vo(result, TakewayOrderDetailVo.class);//字符串转对象
                        // Stored here so that later what-3 polls have a status to compare with.
                        orderStatus = orderDetailVo.getOrderStatus();

                        //setUI
                        setData();

                        //自动刷新
                        orderHandler.removeCallbacks(refreshRunnable);
                        // Removing first keeps one pending poll however many loads succeed: a
                        // pull-to-refresh 40 s after a load moves the next automatic reload from
                        // 60 s to 100 s after that first load.
                        orderHandler.postDelayed(refreshRunnable,60000);
                    }
                    break;
                case 2://取消倒计时 刷新回调
                    // The countdown sends 2 about every five seconds and once after it finishes;
                    // the only effect is a status poll whose reply returns as message 3.
                    loadOrderDetail(3);
                    break;
                case 3: //刷新回调
                    // A poll reply only swaps orderDetailVo; an unparseable reply is ignored. When
                    // the status string differs from orderStatus the timer is cancelled, because
                    // setData will start a fresh one, and the page is rebuilt through a what-1
                    // load with a toast.
                    TakewayOrderDetailVo refreshedVo = JsonParserUtil.parseJson2Vo(result, TakewayOrderDetailVo.class);
                    if (refreshedVo != null) {
                        orderDetailVo = refreshedVo;
                        if (!orderStatus.equals(orderDetailVo.getOrderStatus())) {//当订单状态改变时显示
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            loadProgress.show(R.string.数据加载, true, true, "255");
                            loadOrderDetail(1);
                            Toast.makeText(TakeAwayOrderDetail.this, YYGYContants.getResourceTxt(R.string.订单状态改变啦), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 4: // 取消订单

                    // The dialog that the cancel button showed before cancelOrder is closed first;
                    // checkResult gets the failure and success texts, and the order reloads only
                    // when it returns true.
                    loadDialog.dismiss();
                    if (checkResult(result, YYGYContants.getResourceTxt(R.string.取消失败), YYGYContants.getResourceTxt(R.string.取消成功))) {
                        loadOrderDetail(1);
                    }

                    break;
                case 5: // 支付宝支付
                    // Reply to the getZFBSign request sent from case 8. A missing vo or a null
                    // sign ends the chain with a toast; otherwise payZFB receives the sign string,
                    // the sign, the code 7 and orderHandler, so its outcome comes back here as
                    // message 7.
                    loadDialog.show();
                    BuySignVo buySignVo = (BuySignVo) JsonParserBuy.parseJson2Vo(result, BuySignVo.class);
                    if (buySignVo == null) {
                        initToast(YYGYContants.getResourceTxt(R.string.支付失败请重试), Toast.LENGTH_SHORT);
                        loadDialog.dismiss();
                    } else if (buySignVo.getSign() == null) {
                        loadDialog.dismiss();
                        initToast(YYGYContants.getResourceTxt(R.string.支付失败签名为空), Toast.LENGTH_SHORT);
                    } else {
                        PayUtil payUtil = new PayUtil();
                        payUtil.payZFB(TakeAwayOrderDetail.this,7, buySignVo.getSignStr(), buySignVo.getSign(), orderHandler);
                    }
                    break;
                case 6: // 支付宝回调
                    // Reply to getZFBServiceState, which case 7 starts after status "9000"; a true
                    // checkResult reloads the order so the new status shows.
                    loadDialog.dismiss();
                    boolean success = checkResult(result, YYGYContants.getResourceTxt(R.string.支付失败), YYGYContants.getResourceTxt(R.string.支付成功));
                    /**
                     * 处理支付宝服务器返回的状态码，更新UI
                     */
                    if (success) {
                        loadOrderDetail(1);
                    }
                    break;
                case 7: // 支付宝返回
                    loadDialog.dismiss();
                    // Message 7 carries the raw result string in msg.obj rather than in the
                    // bundle; PayResult extracts the result status from it.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        loadDialog.show();
                        // Same appId, memberId and orderId triple as the sign request; the state
                        // reply returns as message 6.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("orderId", orderId);
                        map.put("memberId", getInfo().getUserId());
                        map.put("appId", HQCHApplication.CLIENT_FLAG);
                        PayUtil payUtil = new PayUtil();
                        payUtil.getZFBServiceState(6,map, orderHandler);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultInfo, "8000")) {
                            initToast(YYGYContants.getResourceTxt(R.string.支付结果确认中), Toast.LENGTH_SHORT);
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            initToast(YYGYContants.getResourceTxt(R.string.支付失败), Toast.LENGTH_SHORT);
                        }
                    }
                    break;
                case 8:
                    // msg.obj carries a Boolean here. True requests a sign for this order, whose
                    // reply arrives as 5; false closes the dialog and shows a toast. One payment
                    // passes through 8, 5, 7 and 6 in that order.
                    if ((Boolean) msg.obj) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("orderId", orderId);
                        map.put("memberId", getInfo().getUserId());
                        map.put("appId", HQCHApplication.CLIENT_FLAG);
                        PayUtil payUtil = new PayUtil();
                        payUtil.getZFBSign(5,map, orderHandler);
                    } else {
                        loadDialog.dismiss();
                        initToast(YYGYContants.getResourceTxt(R.string.支付宝客户端不存在), Toast.LENGTH_SHORT);
                    }
                    break;
                case 12:
                    loadDialog.dismiss();
                    // Only a reply accepted by YYGYContants.checkResult closes the page; otherwise
                    // the dialog closes, a toast shows and the page stays.
                    if (YYGYContants.checkResult(result)) { // 删除成功
                        finish();
                    } else {
                        initToast(YYGYContants.getResourceTxt(R.string.订单删除失败));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends takeawayCancelOrder with appId, memberId and orderId; the reply comes back as message
     * 4. The cancel button shows loadDialog before calling, and case 4 dismisses it.
     */
    public final void cancelOrder() {
        String action = "takeawayCancelOrder";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());
        map.put("orderId", orderId);
        WebServicePool webServicePool = new WebServicePool(4, orderHandler, "json", map2Json(map), "http://ws.service.example", YYGYContants.TAKE_AWAY, action);
        webServicePool.doRequest(webServicePool);
    }

    /**
     * Unlike cancelOrder, the caller supplies the reply code and the order ID; setData passes 12
     * and the current orderId, which matches the handler's delete case.
     */
    public final void deleteOrder(int what, String orderId) {
        String action = "takeawayDeleteOrder";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());
        map.put("orderId", orderId);
        WebServicePool webServicePool = new WebServicePool(what, orderHandler, "json", map2Json(map), "http://ws.service.example", YYGYContants.TAKE_AWAY, action);
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 加载订单详情
     *
     * @param what 标志
     */
    public final void loadOrderDetail(int what) {
        // The what argument only chooses how the reply is handled: 1 rebuilds the page, 3 just
        // checks for a status change. All three parameters come from fields, so orderId must
        // already hold the intent extra.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId());
        map.put("orderId", orderId);//根据上一个activity数据加载
        WebServicePool webServicePool = new WebServicePool(what, orderHandler, "json", map2Json(map), "http://ws.service.example", YYGYContants.TAKE_AWAY, "takeawayOrderDetail");
        webServicePool.doRequest(webServicePool);
    }

    // 绑定订单数据
    public final void bindOrderInfo() {
        // Fills the fields every status shares. setData calls it at the end of each status branch,
        // after setting tvAddress, whose text this method reads below to pick the address shown.
        tvShopName.setText(orderDetailVo.getShopName());
        tvPacketFee.setText(YYGYContants.moneyFlag + orderDetailVo.getPackageFee());
        tvSendFee.setText(YYGYContants.moneyFlag + orderDetailVo.getDeliveryPrice());

        // Amounts arrive as strings. A row shows only when the amount is neither "" nor "0"; for
        // example "5" is shown as "-" plus moneyFlag plus "5", while "0" hides the row.
        if (!"".equals(orderDetailVo.getReducePrice()) && !"0".equals(orderDetailVo.getReducePrice())) {
            llReducePrice.setVisibility(View.VISIBLE);
            tvReducePrice.setText("-" + YYGYContants.moneyFlag + orderDetailVo.getReducePrice());
        }else{
            llReducePrice.setVisibility(View.GONE);
        }
        // A new-user reduction hides the coupon row outright; only without it is the coupon amount
        // tested, trimmed for the empty check.
        if (!"".equals(orderDetailVo.getNewUserReduce()) && !"0".equals(orderDetailVo.getNewUserReduce())) {
            llFirst.setVisibility(View.VISIBLE);
            tvFirst.setText("-" + YYGYContants.moneyFlag + orderDetailVo.getNewUserReduce());
            llCouponPrice.setVisibility(View.GONE);//单词减免和优惠券不叠加 优惠券不显示
        } else {
            llFirst.setVisibility(View.GONE);
            if(!"".equals(orderDetailVo.getCouponPrice().trim())&&!"0".equals(orderDetailVo.getCouponPrice())){
                llCouponPrice.setVisibility(View.VISIBLE);
                tvCouponPrice.setText("-" + YYGYContants.moneyFlag + orderDetailVo.getCouponPrice());
            }else {
                llCouponPrice.setVisibility(View.GONE);
            }
        }

        //餐具数量为空时 不显示
        if (StringUtil.isNull(orderDetailVo.getTablewareNum())) {
            llNumberEat.setVisibility(View.GONE);
        } else {
            //数量为1时 不显示
            int number = Integer.valueOf(orderDetailVo.getTablewareNum());
            if (number > 1) {
                llNumberEat.setVisibility(View.VISIBLE);
                tvNumberEat.setText(number + YYGYContants.getResourceTxt(R.string.份));
            } else {
                llNumberEat.setVisibility(View.GONE);
            }
        }
        //配送员头像
        if (!"".equals(orderDetailVo.getDeliveryPicUrl())) {
            // The rider photo is loaded only for a non-empty URL, cropped by CircleTransform, with
            // sender_hand shown if loading fails; an empty URL leaves whatever the view already
            // shows.
            Picasso.with(this).load(orderDetailVo.getDeliveryPicUrl()).transform(new CircleTransform()).error(R.drawable.sender_hand).into(ivHead);
        }
        if (StringUtil.isNull(orderDetailVo.getRemark())) {
            llMark.setVisibility(View.GONE);
        } else {
            llMark.setVisibility(View.VISIBLE);
            tvMark.setText(orderDetailVo.getRemark());
        }

        // The preferential total is turned into text before both tests, so the value is compared
        // as a string; it is shown unless that text is "" or "0".
        if (!"".equals(String.valueOf(orderDetailVo.getTotalPreferential())) && !"0".equals(String.valueOf(orderDetailVo.getTotalPreferential()))) {
            tvOldFree.setVisibility(View.VISIBLE);
            tvOldFree.setText(YYGYContants.getResourceTxt(R.string.已优惠) + YYGYContants.moneyFlag + orderDetailVo.getTotalPreferential());
        } else {
            tvOldFree.setVisibility(View.GONE);
        }
        tvTotal.setText(YYGYContants.moneyFlag + orderDetailVo.getTotalPrice());
        //在线客服按钮控制
        if ("1".equals(orderDetailVo.getServiceOpenState())) {
            llChatOnline.setVisibility(View.VISIBLE);
            vChatOnline.setVisibility(View.VISIBLE);
            llChatOnline.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent item = new Intent(TakeAwayOrderDetail.this, XChatAct.class);
                    ServerInfoVo serverInfo = new ServerInfoVo();
                    serverInfo.setId(orderDetailVo.getServiceId());
                    serverInfo.setServiceHeadFace(orderDetailVo.getServiceHeadFace());
                    serverInfo.setServerJid(orderDetailVo.getServiceJIDUserName());
                    serverInfo.setServiceName(orderDetailVo.getServiceUserNickName());
                    item.putExtra(XChatAct.REQUEST_FROM_PARAM, XChatAct.REQUEST_FORM_PAGE);
                    item.putExtra(XChatAct.SERVER_INFO_PARAM, serverInfo);

                    TakeAwayOrderDetail.this.startActivity(item);
                }
            });

        } else {
            llChatOnline.setVisibility(View.GONE);
            vChatOnline.setVisibility(View.GONE);
        }
        // ACTION_DIAL opens the dialer with the shop number filled in and places no call itself;
        // the number is read when the row is tapped, so it follows reloads.
        llPhone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String telTo = orderDetailVo.getShopPhone();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + telTo));
                startActivity(intent);

            }
        });
        // 收货地址： 送货地址/自取地址
        if (tvAddress.getText().toString().equals(YYGYContants.getResourceTxt(R.string.自取地址))) { // 自取
            tvAddressContent.setText(orderDetailVo.getShopAddress());
        } else { // 送货
            tvAddressContent.setText(orderDetailVo.getDeliveryAddress());
        }
        if ("2".equals(orderDetailVo.getType())) {//自取时，不显示配送费用,联系人，预计送达
            llSendFee.setVisibility(View.GONE);
            tvAddressContactPerson.setVisibility(View.GONE);
            tvExpectTimeContent.setText(orderDetailVo.getReachTime());

        } else {
            llSendFee.setVisibility(View.VISIBLE);
            tvAddressContactPerson.setVisibility(View.VISIBLE);
            // Sex "1" selects the first honorific and any other value the second; the line reads
            // contact person, honorific in brackets, then phone number with no separator.
            String gender = "1".equals(String.valueOf(orderDetailVo.getSex())) ? YYGYContants.getResourceTxt(R.string.先生) : YYGYContants.getResourceTxt(R.string.女士);
            tvAddressContactPerson.setText(orderDetailVo.getContactPerson() + "(" + gender + ")" + orderDetailVo.getContactPhone());
            tvExpectTimeContent.setText(orderDetailVo.getReachTime());

        }
        tvOrderNumberContent.setText(orderDetailVo.getOrderNumber());
        tvOrderTimeContent.setText(orderDetailVo.getCreateTime());
        if (orderDetailVo.getPayType() != null) {
            // The pay type string is parsed to an int and mapped to a display name by
            // BuyBaseParam; a null pay type leaves the field blank.
            tvPayTypeContent.setText(BuyBaseParam.getPayTypeName(Integer.parseInt(orderDetailVo.getPayType())));
        } else {
            tvPayTypeContent.setText("");
        }
        // 套餐内容
        if (orderDetailVo.getProductList().size() > 3) { // 产品超过3份显示更多
            llExpand.setVisibility(View.VISIBLE);
            // With more than three products the list is capped at 212 dp and the expand row is
            // shown; the tvMore click in onClick toggles between this height and WRAP_CONTENT by
            // comparing with the same dip2px(212).
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llAddRoot.getLayoutParams();
            params.height = PublicUtil.dip2px(212);
            llAddRoot.setLayoutParams(params);
        } else {
            llExpand.setVisibility(View.GONE);
        }
        // 套餐内容
        llAddRoot.removeAllViews();
        // Rows are rebuilt after clearing the container, one inflated row per product, each filled
        // from the product at index i.
        for (int i = 0; i < orderDetailVo.getProductList().size(); i++) {
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.takeaway_shoppingcart_dynitem_layout, null);
            TextView tvName = view.findViewById(R.id.takeaway_shoppingcart_dynitem_tv_name);
            TextView tvStandard = view.findViewById(R.id.takeaway_shoppingcart_dynitem_tv_standard);
            TextView tvCount = view.findViewById(R.id.takeaway_shoppingcart_dynitem_tv_count);
            TextView tvPrice = view.findViewById(R.id.takeaway_shoppingcart_dynitem_tv_price);
            ImageView ivProductHead = (ImageView) view.findViewById(R.id.takeaway_shoppingcart_dynitem_iv_head);
            View vLine = view.findViewById(R.id.takeaway_shoppingcart_dynitem_line);
            RelativeLayout layout = view.findViewById(R.id.takeaway_shoppingcart_dynitem_rel_root);
            LinearLayout plusLl = view.findViewById(R.id.plus_ll);
            TextView plusPrice = view.findViewById(R.id.plus_price);
            RemoteImageView plusImg = view.findViewById(R.id.plus_img);

            // isPlus "1" shows the extra plus-price block with its price and tag image; any other
            // value hides it.
            if("1".equals(((TakeawayProductVo) orderDetailVo.getProductList().get(i)).getIsPlus())){
                plusLl.setVisibility(View.VISIBLE);
                plusPrice.setText(YYGYContants.moneyFlag+((TakeawayProductVo) orderDetailVo.getProductList().get(i)).getPlusPrice());
                plusImg.setImageUrl(((TakeawayProductVo) orderDetailVo.getProductList().get(i)).getPriceTagUrl());
            }else{
                plusLl.setVisibility(View.GONE);
            }

            // Every row carries a top divider; hiding it on the first row leaves lines only
            // between rows.
            if (i == 0) {
                vLine.setVisibility(View.GONE);
            }
            tvName.setText(((TakeawayProductVo) orderDetailVo.getProductList().get(i)).getProductName());
            tvCount.setText("x" + ((TakeawayProductVo) orderDetailVo.getProductList().get(i)).getCount());
            tvPrice.setText(YYGYContants.moneyFlag + ((TakeawayProductVo) orderDetailVo.getProductList().get(i)).getProductPrice());
            tvStandard.setText(((TakeawayProductVo) orderDetailVo.getProductList().get(i)).getStandardStr());
            Picasso.with(this).load(((TakeawayProductVo) orderDetailVo.getProductList().get(i)).getProductPic())
                    .error(R.drawable.def_images_100).into(ivProductHead);
            llAddRoot.addView(view);

            layout.setTag(Integer.valueOf(i)); // 将position保存在itemView的Tag中，以便点击时进行获取
            layout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = (Integer) v.getTag();

                    return false;
                }
            });
        }
    }

    /**
     * 定义一个接口，实现对获取经纬度对象成功后的回调
     */
    public interface ResultListener {
        /**
         * v1 is the latitude and v2 the longitude: every call in createMarkerView passes index 1
         * of the location string first and index 0 second, or the centre point's latitude then
         * longitude.
         */
        public void onReturnResult(View view, Double v1, Double v2);
    }

    // 根据状态在地图上显示标记
    public final void showMapMarkers(int flag) {

        // Each location createMarkerView reports becomes a bitmap of the marker view as it looks
        // at that moment, passed on to putDataToMarkerOptions; setData clears the map before the
        // status branch calls this.
        createMarkerView(new ResultListener() {
            @Override
            public void onReturnResult(View markerView, Double v1, Double v2) {
                Bitmap geoPicBmp = createDrawableFromView(TakeAwayOrderDetail.this, markerView);
                putDataToMarkerOptions(geoPicBmp, v1, v2);
            }
        }, flag);

    }

    public final void updateDeliveryLayout() {
        // The rider row shows only for delivery orders that the merchant does not deliver itself;
        // pickup orders ("2") and merchant delivery (1) hide it.
        if (orderDetailVo.getType().equals("2")) {
            rlPerson.setVisibility(View.GONE);
        } else {
            if (Integer.valueOf(orderDetailVo.getIsMerchantDelivery()) == 1) {
                rlPerson.setVisibility(View.GONE);
            } else {
                rlPerson.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void createMarkerView(ResultListener listener, int flag) {
        // Inflates one marker view and, by flag, shows the shop-preparing block, the rider block
        // or the head icon before reporting coordinates. Location strings hold longitude then
        // latitude: "116.4,39.9" gives latitude 39.9 and longitude 116.4. setData uses flags 1 and
        // 2 for the shop, 3 and 7 for the rider near the user, 4 for the rider heading to the shop
        // and 6 for merchant delivery; 5 draws nothing.
        View markerView = LayoutInflater.from(this).inflate(R.layout.avator_view, null);
        ImageView shopIcon = markerView.findViewById(R.id.iv_shopprepare);
        ImageView riderIcon = markerView.findViewById(R.id.iv_rider);
        TextView tvShopPrepare = (TextView) markerView.findViewById(R.id.tv_shopprepare);
        // Both icons take the app's theme colour as background so the marker matches the top bar.
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, shopIcon);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, riderIcon);

        TextView tvRiderMsg = (TextView) markerView.findViewById(R.id.tv_rider_msg);
        TextView tvRiderDistanceType = (TextView) markerView.findViewById(R.id.tv_rider_distancetype);
        TextView tvRiderDistance = (TextView) markerView.findViewById(R.id.tv_rider_distance);
        LinearLayout prepare = markerView.findViewById(R.id.ll_prepare);
        LinearLayout sending = markerView.findViewById(R.id.ll_sending);
        LinearLayout llIcon = markerView.findViewById(R.id.ll_icon);
        ImageView iv_head = markerView.findViewById(R.id.iv_head);

        switch (flag) {
            case 1: //商家已接单
                prepare.setVisibility(View.VISIBLE);
                sending.setVisibility(View.GONE);
                llIcon.setVisibility(View.GONE);
                shopIcon.setImageResource(R.drawable.icon_shop_location);
                // The bitmap is drawn inside the listener call, so changes made to markerView
                // after the call do not reach this marker.
                listener.onReturnResult(markerView, Double.parseDouble(orderDetailVo.getShopLocation().split(",")[1]), Double.parseDouble(orderDetailVo.getShopLocation().split(",")[0]));
                tvShopPrepare.setText(YYGYContants.getResourceTxt(R.string.商家正在备货中));
                break;
            case 2://备货完成
                prepare.setVisibility(View.VISIBLE);
                sending.setVisibility(View.GONE);
                llIcon.setVisibility(View.GONE);
                shopIcon.setImageResource(R.drawable.icon_shop_location);
                listener.onReturnResult(markerView, Double.parseDouble(orderDetailVo.getShopLocation().split(",")[1]), Double.parseDouble(orderDetailVo.getShopLocation().split(",")[0]));
                tvShopPrepare.setText(YYGYContants.getResourceTxt(R.string.商家正在备货中));
                break;
            case 3:  //平台骑手-骑手
                prepare.setVisibility(View.GONE);
                sending.setVisibility(View.VISIBLE);
                llIcon.setVisibility(View.GONE);
                tvRiderMsg.setText(YYGYContants.getResourceTxt(R.string.骑手已取货));
                tvRiderDistanceType.setText(YYGYContants.getResourceTxt(R.string.距离您));
                tvRiderDistance.setText(orderDetailVo.getRiderDistance());
                // Without a rider position no marker is added, although the message and distance
                // texts are still set on the view.
                if (StringUtil.isNotNull(orderDetailVo.getRiderLocation())) {
                    listener.onReturnResult(markerView, Double.parseDouble(orderDetailVo.getRiderLocation().split(",")[1]), Double.parseDouble(orderDetailVo.getRiderLocation().split(",")[0]));
                }
                break;
            case 4://平台骑手-商家
                prepare.setVisibility(View.GONE);
                llIcon.setVisibility(View.GONE);
                sending.setVisibility(View.VISIBLE);
                tvRiderMsg.setText(YYGYContants.getResourceTxt(R.string.骑手正在赶往商家));
                tvRiderDistanceType.setText(YYGYContants.getResourceTxt(R.string.距离商家));
                tvRiderDistance.setText(orderDetailVo.getRiderDistance());
                if (StringUtil.isNotNull(orderDetailVo.getRiderLocation())) {
                    listener.onReturnResult(markerView, Double.parseDouble(orderDetailVo.getRiderLocation().split(",")[1]), Double.parseDouble(orderDetailVo.getRiderLocation().split(",")[0]));
                }
                break;
            case 5:
                break;
            case 6://商家自送
                // Merchant delivery needs both the user and the shop location; if either is empty
                // the method returns before any marker or line is drawn.
                if (StringUtil.isNull(orderDetailVo.getUserLocation())) {
                    return;
                }
                if (StringUtil.isNull(orderDetailVo.getShopLocation())) {
                    return;
                }
                prepare.setVisibility(View.GONE);
                sending.setVisibility(View.GONE);
                llIcon.setVisibility(View.VISIBLE);
                //用户头像
                iv_head.setImageResource(R.drawable.icon_takeaway_head);//先设置图标
                // The head's background must be a GradientDrawable, since it is cast to one to
                // recolour it with the theme colour.
                GradientDrawable gd = (GradientDrawable) iv_head.getBackground();
                gd.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));//再设置背景色
                iv_head.setBackground(gd);

                //用户头像位置
                if (StringUtil.isNotNull(orderDetailVo.getUserLocation())) {
                    // The same markerView is captured three times with different content: first
                    // with the user head, then with the shop icon in the head, then with the
                    // preparing block at the midpoint. Each capture becomes its own marker.
                    listener.onReturnResult(markerView, Double.parseDouble(orderDetailVo.getUserLocation().split(",")[1]), Double.parseDouble(orderDetailVo.getUserLocation().split(",")[0]));
                }

                //商家图标
                iv_head.setImageResource(R.drawable.icon_shop_locationtran);
                if (StringUtil.isNotNull(orderDetailVo.getShopLocation())) {
                    listener.onReturnResult(markerView, Double.parseDouble(orderDetailVo.getShopLocation().split(",")[1]), Double.parseDouble(orderDetailVo.getShopLocation().split(",")[0]));
                }
                //商家自送中提示
                prepare.setVisibility(View.VISIBLE);
                sending.setVisibility(View.GONE);
                llIcon.setVisibility(View.GONE);
                shopIcon.setImageResource(R.drawable.icon_rider_sys);
                tvShopPrepare.setText(YYGYContants.getResourceTxt(R.string.商家自送待送达));
                //计算绘制区域
                ArrayList<GeoCoordinate> listPoints = new ArrayList<GeoCoordinate>();
                // Shop and user points are parsed again from their strings; both are known to be
                // non-empty here because of the early returns above.
                GeoCoordinate shopCoordinate = new GeoCoordinate(Double.parseDouble(orderDetailVo.getShopLocation().split(",")[1]), Double.parseDouble(orderDetailVo.getShopLocation().split(",")[0]));
                GeoCoordinate userCoordinate = new GeoCoordinate(Double.parseDouble(orderDetailVo.getUserLocation().split(",")[1]), Double.parseDouble(orderDetailVo.getUserLocation().split(",")[0]));
                listPoints.add(shopCoordinate);
                listPoints.add(userCoordinate);
                // The centre comes from GetCenterPointFromListOfCoordinates over the two points;
                // it places the status marker and is the middle vertex of the route line.
                GeoCoordinate geo = GetCenterPointFromListOfCoordinates.getCenterPoint(listPoints);
                listener.onReturnResult(markerView, geo.getLatitude(), geo.getLongitude());

                LatLng src = new LatLng(Double.parseDouble(orderDetailVo.getShopLocation().split(",")[1]), Double.parseDouble(orderDetailVo.getShopLocation().split(",")[0]));
                LatLng dest = new LatLng(Double.parseDouble(orderDetailVo.getUserLocation().split(",")[1]), Double.parseDouble(orderDetailVo.getUserLocation().split(",")[0]));
                LatLng center = new LatLng(geo.getLatitude(), geo.getLongitude());
                if (googleMap != null) {
                    // The route runs shop, centre, user as a 2 px blue geodesic line. It is drawn
                    // only when the map is ready; unlike markers, no copy is held for onMapReady.
                    googleMap.addPolyline(new PolylineOptions().add(src, center, dest).width(2).color(Color.BLUE).geodesic(true));
                }

                break;

            case 7:  //骑手已到店-骑手
                prepare.setVisibility(View.GONE);
                sending.setVisibility(View.VISIBLE);
                llIcon.setVisibility(View.GONE);
                tvRiderMsg.setText(YYGYContants.getResourceTxt(R.string.骑手已到店));
                tvRiderDistanceType.setText(YYGYContants.getResourceTxt(R.string.距离您));
                tvRiderDistance.setText(orderDetailVo.getRiderDistance());
                if (StringUtil.isNotNull(orderDetailVo.getRiderLocation())) {
                    // Same rider handling as flag 3, with the arrived-at-shop message and the
                    // distance to the user.
                    listener.onReturnResult(markerView, Double.parseDouble(orderDetailVo.getRiderLocation().split(",")[1]), Double.parseDouble(orderDetailVo.getRiderLocation().split(",")[0]));
                }
                break;
        }
    }

    //生成商家信息气泡
    public static Bitmap createDrawableFromView(Context context, View view) {
        // The context must be an Activity, since it is cast to read the display metrics.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Raw pixel counts passed as measure specs carry a zero mode in their top bits, which
        // means UNSPECIFIED, so the view measures to its natural wrap-content size; the bitmap
        // below takes that measured size.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels,
                displayMetrics.heightPixels);
        view.buildDrawingCache();
        // ARGB_8888 keeps the view's transparent areas transparent on the map.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * *
     * 设置按钮
     */
    public final void showPayButtons() {
        //立即支付
        tvBtnRight.setVisibility(View.VISIBLE);
        // Replaces the listeners initWidget set on these buttons: the right one opens the pay-type
        // popup, the centre one shows the dialog and cancels through message 4.
        tvBtnRight.setText(YYGYContants.getResourceTxt(R.string.立即支付));
        tvBtnRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayTypePopup();
            }
        });

        //取消订单
        tvBtnCenter.setVisibility(View.VISIBLE);
        tvBtnCenter.setText(YYGYContants.getResourceTxt(R.string.取消订单));
        tvBtnCenter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDialog.show();
                cancelOrder(); // 取消订单
            }
        });
    }

    public final void setRefundLeftButton() {
        // Refund status 0 means no refund requested, so the button offers to apply, except that a
        // completed order ("5") with canRefund "0" hides it. Any other status links to the refund
        // progress page instead.
        tvBtnLeft.setVisibility(View.VISIBLE);
        if (Integer.valueOf(orderDetailVo.getRefundStatus()) == 0) {
            tvBtnLeft.setText(YYGYContants.getResourceTxt(R.string.申请退单));
            tvBtnLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startRefundApply();
                }
            });
            if ("5".equals(orderDetailVo.getOrderStatus()) && "0".equals(orderDetailVo.getCanRefund())) {
                tvBtnLeft.setVisibility(View.GONE);
            }
        } else {
            tvBtnLeft.setText(YYGYContants.getResourceTxt(R.string.退单详情));
            tvBtnLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startRefundSchedule();
                }
            });
        }
    }

    public final void setRefundRightButton() {
        // Same rules as setRefundLeftButton, applied to tvBtnLeft2 in the pickup layout.
        tvBtnLeft2.setVisibility(View.VISIBLE);

        if (Integer.valueOf(orderDetailVo.getRefundStatus()) == 0) {
            tvBtnLeft2.setText(YYGYContants.getResourceTxt(R.string.申请退单));
            tvBtnLeft2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startRefundApply();
                }
            });
            if ("5".equals(orderDetailVo.getOrderStatus()) && "0".equals(orderDetailVo.getCanRefund())) {
                tvBtnLeft2.setVisibility(View.GONE);
            }
        } else {
            tvBtnLeft2.setText(YYGYContants.getResourceTxt(R.string.退单详情));
            tvBtnLeft2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startRefundSchedule();
                }
            });
        }
    }

    //显示支付类型选择弹窗
    public final void showPayTypePopup() {
        // Built once and reused, so the widget, its server fetch and the chosen type survive
        // between openings; later calls only run showAtLocation.
        if (payTypePopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.takeaway_order_paytype, null);
            payTypePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            ImageView ivClose = (ImageView) view.findViewById(R.id.takeaway_commitorder_pop_iv_close);
            payTypeWidget = view.findViewById(R.id.widget_paytype);
            payTypeWidget.setOnPaytypeChangeListener(new PayTypeWidget2.OnPaytypeChangeListener() {
                @Override
                public void onPaytypeSelect(int payType, String id, PayTypeVo payTypeVo) {
                    // Both fields change together on each selection; payOrder reads them when the
                    // confirm button is tapped.
                    selectedPayTypeVo = payTypeVo;
                    payTypeIndex = payType;
                }
            });
            // Loads the pay types for this order; 6 is the same business type payOrder sends.
            payTypeWidget.startGetPayTypeFromServer(orderId, null, 6, 2);
            TextView tvSure = (TextView) view.findViewById(R.id.takeaway_commitorder_pop_tv_sure);
            tvSure.setVisibility(View.VISIBLE);
            FunctionPublic.setBackgroundColor(
                    HQCHApplication.PERSIONCENTER_TOP_COLOR, tvSure);

            ivClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    payTypePopup.dismiss();
                }
            });

            tvSure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pays before dismissing. payOrder returns at once when nothing was selected,
                    // so confirming without a choice only closes the popup.
                    payOrder();
                    payTypePopup.dismiss();
                }
            });

        }
        payTypePopup.showAtLocation(refreshLayout, Gravity.BOTTOM, 0, 0);
    }

    public final void payOrder() {
        // Builds PayParamVo from the selection and the order and hands it to jump2DiffPay; the
        // outcome comes back through doPayResult.
        PayParamVo payParamVo = new PayParamVo();
        payParamVo.setPayType(payTypeIndex);
        // selectedPayTypeVo is set only after the user picks a type in the popup, so nothing is
        // paid before a selection.
        if (selectedPayTypeVo == null) {
            return;
        }
        payParamVo.setPlatFormType(selectedPayTypeVo.getPlatformType());
        payParamVo.setOrderId(orderId);
        payParamVo.setTotalPrice(orderDetailVo.getTotalPrice());
        payParamVo.setBusinessType(6);//外卖订单
        payParamVo.setMoneyFlag(orderDetailVo.getCurrencyCode());

        // Index 4 needs the selected type's PayPal client ID; without one a toast shows and
        // nothing is paid. The custom parameter joins client flag, business type and order ID, so
        // flag "A1" and order "889" give "A1_6_889".
        if (4 == payTypeIndex) {
            if (selectedPayTypeVo != null && selectedPayTypeVo.getPayPalClientId() != null) {
                PaypalPayParam paypalPayParam = new PaypalPayParam();
                paypalPayParam.setMoneyFlag(orderDetailVo.getCurrencyCode());
                paypalPayParam.setCustomerParam(HQCHApplication.CLIENT_FLAG + "_6_" + orderId);//customId _ 业务类型 _ 订单ID
                paypalPayParam.setPrice(orderDetailVo.getTotalPrice());
                paypalPayParam.setTitle(orderDetailVo.getShopName());
                payParamVo.setPayParam(paypalPayParam);
                payParamVo.setPayPalClientId(selectedPayTypeVo.getPayPalClientId());
            } else {
                initToast(YYGYContants.getResourceTxt(R.string.支付配置错误));
                return;
            }
        }
        jump2DiffPay(payParamVo);
    }

    //申请进度页面
    public final void startRefundSchedule() {
        Intent it = new Intent(this, TakeawayRefundSchedule.class);
        // shopId is passed as text through String.valueOf, as in every other intent built here.
        it.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
        it.putExtra("orderId", orderId);
        startActivity(it);
    }

    //申请退单
    public final void startRefundApply() {
        Intent it = new Intent(this, TakeawayRefundApply.class);
        it.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
        it.putExtra("orderId", orderId);
        it.putExtra("payType", orderDetailVo.getPayType());
        it.putExtra("orderStatus", orderDetailVo.getOrderStatus());
        // Started for a result with request code 2, so onActivityResult reloads the order on
        // return whatever result code comes back.
        startActivityForResult(it, 2);
    }

    /**
     * 开始计时
     */
    public final void startCountdown(final TextView textView, int min) {
        // Counts down to the order's time plus min minutes; the order time must be epoch
        // milliseconds as text. Without an order time nothing starts and the preset text stays.
        long createTime = 0;
        if (StringUtil.isNotNull(orderDetailVo.getOrderTime())) { // 开单时间
            createTime = Long.valueOf(orderDetailVo.getOrderTime());
        } else {
            return;
        }
        long current = System.currentTimeMillis();
        // Elapsed milliseconds are divided as longs, so seconds are truncated before Math.ceil:
        // with min 15 and an order placed 125 900 ms ago, count is 900 − 125 = 775 s, i.e. 775 000
        // ms. An order older than min minutes gives a count of zero or less, and CountDownTimer
        // then calls onFinish at once.
        long time = current - createTime;
        long count = 0;
        count = min * 60 - (long) Math.ceil(time / 1000);
        count = count * 1000;

        // Cancelling first matters because setData runs after every reload and would otherwise
        // leave several timers writing to the same view and sending polls.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(count, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits whole seconds into minutes and seconds and pads both to two digits: 754
                // 300 ms gives 754 s, 12 min and 34 s, shown "12:34"; 65 000 ms gives "01:05".
                long sec = millisUntilFinished / 1000;
                long second = (long) Math.ceil(sec);
                long minute = (long) Math.ceil(sec / 60);
                second = second - minute * 60;
                String time = "";
                if (minute >= 10) {
                    time = "" + minute + ":" + (String.valueOf(second).length() > 1 ? second : ("0" + second));
                } else {
                    time = "0" + minute + ":" + (String.valueOf(second).length() > 1 ? second : ("0" + second));
                }
                textView.setText(time);

                // Ticks come about once a second, so seconds ending in 0 or 5 send a poll (message
                // 2) roughly every five seconds.
                if (String.valueOf(second).endsWith("0") || String.valueOf(second).endsWith("5")) {
                    orderHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFinish() {
                // One last poll goes out 1.5 s after the countdown ends, and the countdown text is
                // hidden.
                orderHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        orderHandler.sendEmptyMessage(2);
                    }
                }, 1500);
                tvCountdown.setVisibility(View.GONE);
            }
        }.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 comes only from startRefundApply; other request codes are ignored.
        if (requestCode == 2) {
            loadOrderDetail(1);
        }

    }

    @Override
    public void doPayResult(boolean result, String outTradeNo, int payType) {
        // Receives the outcome of jump2DiffPay; only a successful payment reloads the order, and a
        // failure leaves the page as it is.
        if (result) {//支付成功
            loadOrderDetail(1);
        }
    }


    public final void initWidget() {
        // Binds views, creates orderHandler, tints the top bar and the two right-hand buttons, and
        // wires pull-to-refresh to a what-1 load. It must run before any request, because requests
        // hand their replies to orderHandler.
        rlTopMenu = (RelativeLayout) findViewById(R.id.takeaway_orderdetail_topmenubg);
        btnBack = (Button) findViewById(R.id.takeaway_orderdetail_btn_back);

        tvStatusTitle = (TextView) findViewById(R.id.takeaway_orderdetail_tv_statustitle);
        tvStatusTitle2 = (TextView) findViewById(R.id.takeaway_orderdetail_tv_statustitle2);
        tvCountdown = (TextView) findViewById(R.id.takeaway_orderdetail_tv_countdown);
        tvLocation2 = (TextView) findViewById(R.id.takeaway_orderdetail_tv_location2);
        tvDistance2 = (TextView) findViewById(R.id.takeaway_orderdetail_tv_distance2);
        tvNavigation2 = (TextView) findViewById(R.id.takeaway_orderdetail_tv_navigation2);
        tvBtnLeft = (TextView) findViewById(R.id.takeaway_orderdetail_tv_btnleft);
        tvBtnRight = (TextView) findViewById(R.id.takeaway_orderdetail_tv_btnright);
        tvBtnLeft2 = (TextView) findViewById(R.id.takeaway_orderdetail_tv_btnleft2);
        tvBtnRight2 = (TextView) findViewById(R.id.takeaway_orderdetail_tv_btnright2);
        tvBtnCenter = (TextView) findViewById(R.id.takeaway_orderdetail_tv_btncenter);
        tvBtnCenter2 = (TextView) findViewById(R.id.takeaway_orderdetail_tv_btncenter2);
        ivHead = (ImageView) findViewById(R.id.takeaway_orderdetail_iv_head);
        tvName = (TextView) findViewById(R.id.takeaway_orderdetail_tv_name);
        tvSatisfy = (TextView) findViewById(R.id.takeaway_orderdetail_tv_satisfy);
        ivPhone = (ImageView) findViewById(R.id.takeaway_orderdetail_iv_phone);

        tvPacketFee = (TextView) findViewById(R.id.takeaway_orderdetail_packet_fee);
        tvSendFee = (TextView) findViewById(R.id.takeaway_orderdetail_send_fee);

        rlPerson = (RelativeLayout) findViewById(R.id.takeaway_orderdetail_rel_person);
        llReducePrice = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_reduceprice);
        tvReducePrice = (TextView) findViewById(R.id.takeaway_orderdetail_tv_reduceprice);
        llCouponPrice= (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_couponprice);
        tvCouponPrice = (TextView) findViewById(R.id.takeaway_orderdetail_tv_couponprice);

        tvOldFree = (TextView) findViewById(R.id.takeaway_orderdetail_tv_oldfree);
        tvTotal = (TextView) findViewById(R.id.takeaway_orderdetail_tv_total);

        llChatOnline = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_chatonline);
        vChatOnline = findViewById(R.id.takeaway_orderdetail_v_chatonline);

        tvExpectTime = (TextView) findViewById(R.id.takeaway_orderdetail_tv_expecttime);
        tvExpectTimeContent = (TextView) findViewById(R.id.takeaway_orderdetail_tv_expecttime_content);
        tvAddress = (TextView) findViewById(R.id.takeaway_orderdetail_tv_address);
        tvAddressContactPerson = (TextView) findViewById(R.id.takeaway_orderdetail_tv_address_contactperson);
        tvAddressContent = (TextView) findViewById(R.id.takeaway_orderdetail_tv_address_content);
        tvOrderNumberContent = (TextView) findViewById(R.id.takeaway_orderdetail_tv_ordernum_content);
        TextView tvCopy = (TextView) findViewById(R.id.orderdetail_tv_ordercopy);
        // Copies the order number currently shown, which bindOrderInfo sets on each load.
        tvCopy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 复制
                PublicUtil.copy2Clipboard(mContext, tvOrderNumberContent.getText().toString());
            }
        });
        tvOrderTimeContent = (TextView) findViewById(R.id.takeaway_orderdetail_tv_ordertime_content);
        tvPayTypeContent = (TextView) findViewById(R.id.takeaway_orderdetail_tv_paytype_content);
        llAddRoot = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_addroot);
        llExpand = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_expand);
        tvMore = (TextView) findViewById(R.id.takeaway_orderdetail_tv_more);
        ivExpand = (ImageView) findViewById(R.id.takeaway_orderdetail_iv_expand);

        llTitle1 = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_title1);
        llTitle2 = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_title2);
        llCountdown2 = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_countdown2);
        llDescribe = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_describe);
        tvDescribe = (TextView) findViewById(R.id.takeaway_orderdetail_tv_describe);
        ivDescribe = (ImageView) findViewById(R.id.takeaway_orderdetail_iv_describe);
        llPhone = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_phone);
        tvShopName = (TextView) findViewById(R.id.takeaway_orderdetail_tv_shopname);
        tvLastTime = (TextView) findViewById(R.id.takeaway_orderdetail_tv_lasttime);

        llFirst = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_first);
        tvFirst = (TextView) findViewById(R.id.takeaway_orderdetail_tv_first);
        llSendFee = (LinearLayout) findViewById(R.id.ll_takeaway_orderdetail_send_fee);

        llNumberEat = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_number_eat);
        llMark = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_mark);
        tvNumberEat = (TextView) findViewById(R.id.takeaway_orderdetail_tv_number_eat);
        tvMark = (TextView) findViewById(R.id.takeaway_orderdetail_tv_mark);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.takeaway_orderdetail_swipeRefreshLayout);
        tvPacketFeeName = (TextView) findViewById(R.id.takeaway_orderdetail_packet_feename);

        //积分抵扣用
        llPoint = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_point);
        tvPoint = (TextView) findViewById(R.id.takeaway_orderdetail_tv_point);
        // Hidden until setData finds a JiFenPrice to show.
        llPoint.setVisibility(View.GONE);

        mapContent = (FrameLayout) findViewById(R.id.mapview_content);
        scrollView = (ScrollView) findViewById(R.id.scrollview);

        orderHandler = new OrderHandler();
        loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rlTopMenu);
        // The backgrounds are cast to GradientDrawable to recolour them with the theme colour, so
        // these buttons need a shape drawable in the layout.
        GradientDrawable gd = (GradientDrawable) tvBtnRight.getBackground();
        gd.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));//再设置背景色
        GradientDrawable gd2 = (GradientDrawable) tvBtnRight2.getBackground();
        gd2.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));//再设置背景色
        // A starting listener only: setData and showPayButtons replace it on the status buttons,
        // and onClick handles just the back button and tvMore.
        tvBtnRight.setOnClickListener(this);
        tvBtnRight2.setOnClickListener(this);
        tvBtnCenter.setOnClickListener(this);
        tvBtnCenter2.setOnClickListener(this);
        tvBtnLeft.setOnClickListener(this);
        tvBtnLeft2.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Pull-to-refresh uses the full what-1 load; its success path stops the spinner.
                loadOrderDetail(1);
            }
        });
        setTopMenuViewColor();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.takeaway_orderdetail_layout);
        // Set before initWidget and before onResume issues the first load, so every request
        // carries the right order.
        orderId = getIntent().getStringExtra("orderId");
        // Created here so the handler cases, the cancel and delete buttons can show and dismiss
        // it.
        loadDialog = createLoadingDialog(R.string.数据加载);
        initWidget();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later on the main thread; until then putDataToMarkerOptions holds
        // markers as pending.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Draws the one held marker, if any, at zoom 15 before storing the map; later markers go
        // straight to the map.
        if(pendingLatLng != null){
            googleMap.addMarker(new MarkerOptions().position(pendingLatLng).icon(BitmapDescriptorFactory.fromBitmap(pendingBitmap)));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pendingLatLng, 15));
        }
        this.googleMap = googleMap;
    }

    @Override
    public void onClick(View v) {
        // Only the back button and tvMore are handled here; the other buttons registered in
        // initWidget either get per-status listeners or fall to default.
        switch (v.getId()) {
            case R.id.takeaway_orderdetail_btn_back:
                // RESULT_OK is set before finishing, so the caller sees OK whenever this back
                // button is used.
                setResult(RESULT_OK);
                finish();

                break;
            case R.id.takeaway_orderdetail_tv_more: // 展开/收起
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llAddRoot.getLayoutParams();
                // The height equals dip2px(212) only while collapsed, so that state expands to
                // WRAP_CONTENT and any other height collapses to 212 dp.
                if (params.height == PublicUtil.dip2px(212)) {
                    params.height = LayoutParams.WRAP_CONTENT;
                    llAddRoot.setLayoutParams(params);
                    tvMore.setText(YYGYContants.getResourceTxt(R.string.收起));
                    ivExpand.setBackgroundResource(R.drawable.icon_tab_up);
                } else {
                    params.height = PublicUtil.dip2px(212);
                    llAddRoot.setLayoutParams(params);
                    tvMore.setText(YYGYContants.getResourceTxt(R.string.查看更多));
                    ivExpand.setBackgroundResource(R.drawable.liveservice_address_alldown);
                }
                break;

            default:
                break;
        }
    }


    public void onResume() {
        // Every return to the foreground reloads the order with the overlay shown; since onPause
        // cancels the countdown, setData restarts it from the fresh order.
        super.onResume();
        //从支付等页面返回时会走这里
        loadProgress.show(R.string.数据加载, true, true, "255");
        loadOrderDetail(1);
    }

    public void onPause() {
        // Only the timer stops here; the 60-second refreshRunnable stays queued until it runs or
        // onDestroy removes it.
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the timer, drops the queued 60-second reload so it cannot fire after the page is
        // gone, stops the PayPal service and recycles the held marker bitmap.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (orderHandler != null) {
            orderHandler.removeCallbacks(refreshRunnable);
        }
        PayPalHelper.getInstance().stopPayPalService(mContext);

        if (pendingBitmap != null) {
            pendingBitmap.recycle();
            pendingBitmap = null;
        }
    }

    @Override
    public void setTopMenuViewColor() {
        // Sets the top bar's text colours and the back button's background to match the theme
        // colour applied in initWidget.
        FunctionPublic.setTextColorFromRootView(rlTopMenu);
        FunctionPublic.setButtonBg(mContext, btnBack,
                R.drawable.t_back_new, R.drawable.black_back);
    }

    public void putDataToMarkerOptions(Bitmap geoPicBmp, Double a, Double b) {
        // a is the latitude and b the longitude. With the map ready the marker is added and the
        // camera moved to it at zoom 15 each time, so with several markers the camera ends on the
        // last one; otherwise the position and bitmap are stored, replacing earlier ones.
        if (googleMap != null) {
            pendingLatLng = new LatLng(a, b);
            googleMap.addMarker(new MarkerOptions().position(pendingLatLng).icon(BitmapDescriptorFactory.fromBitmap(geoPicBmp)));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pendingLatLng, 15));
            pendingLatLng = null;
        } else {
            pendingLatLng = new LatLng(a, b);
            pendingBitmap = geoPicBmp;
        }
    }

    /**
     * 更新页面
     **/
    public final void setData() {
        // Rebuilds the page from orderDetailVo: the status (-1 to 7) picks the branch and the type
        // (1 delivery, 2 pickup) the layout inside it. Both are parsed with Integer.valueOf; each
        // branch sets labels, buttons and markers and then calls bindOrderInfo.
        final int status = Integer.valueOf(orderDetailVo.getOrderStatus());
        final int type = Integer.valueOf(orderDetailVo.getType());
        tvDescribe.setText("");
        if (googleMap != null) {
            // Clearing first keeps markers and lines from stacking up across reloads.
            googleMap.clear();
        }
        //积分抵扣部分
        if(StringUtil.isNotNull(orderDetailVo.getJiFenPrice())){
            // Points deduction shows as a negative amount only when JiFenPrice is present.
            tvPoint.setText("-" + YYGYContants.moneyFlag+orderDetailVo.getJiFenPrice());
            llPoint.setVisibility(View.VISIBLE);
        }else{
            llPoint.setVisibility(View.GONE);
        }
        if (StringUtil.isNotNull(orderDetailVo.getShowPackName())) {
            // The pack-fee label changes only when a name is given; otherwise it keeps its earlier
            // text.
            tvPacketFeeName.setText(orderDetailVo.getShowPackName());
        }
        switch (status) {
            case -1://待支付
                // Unpaid: both types hide all three bottom buttons and start a 15-minute
                // countdown, then showPayButtons shows the pay and cancel buttons again; the left
                // button stays hidden.
                mapContent.setVisibility(View.GONE);
                if (type == 1) {//配送
                    llTitle1.setVisibility(View.VISIBLE);
                    llTitle2.setVisibility(View.GONE);
                    rlPerson.setVisibility(View.GONE);
                    tvCountdown.setVisibility(View.VISIBLE);
                    tvExpectTime.setText(YYGYContants.getResourceTxt(R.string.期望时间));
                    tvAddress.setText(YYGYContants.getResourceTxt(R.string.配送地址));

                    tvStatusTitle.setText(YYGYContants.getResourceTxt(R.string.等待支付));
                    //开始倒计时
                    tvCountdown.setText("14:59");
                    // The preset "14:59" shows until the first tick writes the real remaining
                    // time.
                    startCountdown(tvCountdown, 15);
                    ivDescribe.setImageResource(R.drawable.icon_time_yel);
                    tvDescribe.setText(YYGYContants.getResourceTxt(R.string.分鍾内不支付将自动取消));
                    //底部按钮
                    tvBtnLeft.setVisibility(View.GONE);
                    tvBtnRight.setVisibility(View.GONE);
                    tvBtnCenter.setVisibility(View.GONE);
                } else {//自取
                    llTitle1.setVisibility(View.VISIBLE);
                    llTitle2.setVisibility(View.GONE);
                    rlPerson.setVisibility(View.GONE);
                    tvCountdown.setVisibility(View.VISIBLE);
                    tvExpectTime.setText(YYGYContants.getResourceTxt(R.string.自取时间));
                    tvAddress.setText(YYGYContants.getResourceTxt(R.string.自取地址));
                    tvStatusTitle.setText(YYGYContants.getResourceTxt(R.string.等待支付));
                    //开始倒计时
                    tvCountdown.setText("14:59");
                    startCountdown(tvCountdown, 15);
                    ivDescribe.setImageResource(R.drawable.icon_time_yel);
                    tvDescribe.setText(YYGYContants.getResourceTxt(R.string.分鍾内不支付将自动取消));

                    //底部按钮
                    tvBtnLeft.setVisibility(View.GONE);
                    tvBtnCenter.setVisibility(View.GONE);
                    tvBtnRight.setVisibility(View.GONE);

                }
                showPayButtons();
                bindOrderInfo();

                break;
            case 0://待接单
                // Awaiting acceptance: a 5-minute countdown with polling, and the left button
                // offers a refund or its progress through setRefundLeftButton.
                mapContent.setVisibility(View.GONE);
                if (type == 1) {
                    tvExpectTime.setText(YYGYContants.getResourceTxt(R.string.期望时间));
                    tvAddress.setText(YYGYContants.getResourceTxt(R.string.配送地址));
                } else {
                    tvExpectTime.setText(YYGYContants.getResourceTxt(R.string.自取时间));
                    tvAddress.setText(YYGYContants.getResourceTxt(R.string.自取地址));
                }
                rlPerson.setVisibility(View.GONE);
                //顶部文字
                tvCountdown.setVisibility(View.VISIBLE);
                tvDescribe.setText(YYGYContants.getResourceTxt(R.string.分鍾内商家未接单));
                //订单状态文字
                tvStatusTitle.setText(YYGYContants.getResourceTxt(R.string.支付成功等待商家接单));
                //开始倒计时
                tvCountdown.setText("04:59");
                startCountdown(tvCountdown, 5);
                llTitle1.setVisibility(View.VISIBLE);
                llTitle2.setVisibility(View.GONE);
                //控制按钮显示
                tvBtnLeft.setVisibility(View.GONE);
                tvBtnCenter.setVisibility(View.GONE);
                tvBtnRight.setVisibility(View.GONE);
                setRefundLeftButton();
                bindOrderInfo();

                break;
            case 1://商家已接单
                mapContent.setVisibility(View.VISIBLE);
                // The shop marker is drawn for both types; for pickup the map is hidden again at
                // the end of setData.
                showMapMarkers(1);
                if (type == 1) { // 配送
                    llTitle1.setVisibility(View.VISIBLE);
                    llTitle2.setVisibility(View.GONE);
                    rlPerson.setVisibility(View.GONE);
                    tvCountdown.setVisibility(View.GONE);
                    tvExpectTime.setText(YYGYContants.getResourceTxt(R.string.期望时间));
                    tvAddress.setText(YYGYContants.getResourceTxt(R.string.配送地址));
                    tvStatusTitle.setText(YYGYContants.getResourceTxt(R.string.商家已接单准备中));

                    ivDescribe.setImageResource(R.drawable.icon_time_yel);
                    tvDescribe.setVisibility(View.VISIBLE);
                    tvDescribe.setText(YYGYContants.getResourceTxt(R.string.预计送达) + orderDetailVo.getReachTime());
                    //底部按钮
                    tvBtnLeft.setVisibility(View.GONE);
                    tvBtnCenter.setVisibility(View.GONE);
                    tvBtnRight.setVisibility(View.GONE);
                    setRefundLeftButton();
                } else { // 自取
                    llTitle1.setVisibility(View.GONE);
                    llTitle2.setVisibility(View.VISIBLE);
                    rlPerson.setVisibility(View.GONE);
                    tvExpectTime.setText(YYGYContants.getResourceTxt(R.string.自取时间));
                    tvAddress.setText(YYGYContants.getResourceTxt(R.string.自取地址));
                    tvStatusTitle2.setText(YYGYContants.getResourceTxt(R.string.商家已接单准备中));
                    tvLocation2.setText(YYGYContants.getResourceTxt(R.string.商家地址) + orderDetailVo.getShopAddress());
                    // The distance is rounded half up to one decimal place, so "1.25" is shown as
                    // 1.3 followed by "km".
                    tvDistance2.setText(YYGYContants.getResourceTxt(R.string.商家距离当前位置) + String.valueOf(new BigDecimal(Double.valueOf(orderDetailVo.getDistance())).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()) + "km");
                    tvLastTime.setText(YYGYContants.getResourceTxt(R.string.请最晚在) + orderDetailVo.getLatestTakeTime() + YYGYContants.getResourceTxt(R.string.前取走商品如有问题));
                    tvBtnLeft2.setVisibility(View.GONE);
                    tvBtnCenter2.setVisibility(View.GONE);
                    tvBtnRight2.setVisibility(View.GONE);
                    setRefundRightButton();
                }
                bindOrderInfo();

                break;
            case 2://备货完成
                mapContent.setVisibility(View.VISIBLE);
                // As in status 1, the shop marker is requested before the type test.
                showMapMarkers(2);
                if (type == 1) {// 配送
                    llTitle1.setVisibility(View.VISIBLE);
                    llTitle2.setVisibility(View.GONE);
                    rlPerson.setVisibility(View.GONE);
                    tvCountdown.setVisibility(View.GONE);
                    tvExpectTime.setText(YYGYContants.getResourceTxt(R.string.期望时间));
                    tvAddress.setText(YYGYContants.getResourceTxt(R.string.配送地址));
                    tvStatusTitle.setText(YYGYContants.getResourceTxt(R.string.备货中));

                    ivDescribe.setImageResource(R.drawable.icon_time_yel);
                    tvDescribe.setText(YYGYContants.getResourceTxt(R.string.预计送达) + orderDetailVo.getReachTime());
                    tvName.setText(orderDetailVo.getDeliveryName());
                    tvSatisfy.setText(YYGYContants.getResourceTxt(R.string.满意度) + orderDetailVo.getDeliveryStar());
                    //拨打电话
                    ivPhone.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String telTo = orderDetailVo.getDeliveryPhone();
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + telTo));
                            startActivity(intent);

                        }
                    });
                    //底部按钮
                    tvBtnLeft.setVisibility(View.GONE);
                    tvBtnCenter.setVisibility(View.GONE);
                    tvBtnRight.setVisibility(View.GONE);
                    setRefundLeftButton();

                }
                // A separate test rather than an else: for pickup it hides the map shown above and
                // fills the pickup layout instead.
                if (type == 2) {//自取
                    mapContent.setVisibility(View.GONE);
                    llTitle1.setVisibility(View.GONE);
                    llTitle2.setVisibility(View.VISIBLE);
                    rlPerson.setVisibility(View.GONE);
                    tvExpectTime.setText(YYGYContants.getResourceTxt(R.string.自取时间));
                    tvAddress.setText(YYGYContants.getResourceTxt(R.string.自取地址));

                    tvStatusTitle2.setText(YYGYContants.getResourceTxt(R.string.店内取货));
                    tvLocation2.setText(YYGYContants.getResourceTxt(R.string.商家地址) + orderDetailVo.getShopAddress());
                    tvDistance2.setText(YYGYContants.getResourceTxt(R.string.商家距离当前位置) + String.valueOf(new BigDecimal(Double.valueOf(orderDetailVo.getDistance())).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()) + "km");
                    tvLastTime.setText(YYGYContants.getResourceTxt(R.string.请最晚在) + orderDetailVo.getLatestTakeTime() + YYGYContants.getResourceTxt(R.string.前取走商品如有问题));
                    //底部按钮
                    tvBtnLeft2.setVisibility(View.GONE);
                    tvBtnCenter2.setVisibility(View.GONE);
                    tvBtnRight2.setVisibility(View.GONE);
                    setRefundRightButton();
                    //导航
                    tvNavigation2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both positions are "longitude,latitude" strings; each Location gets
                            // latitude, longitude and a label, and the dialog opens only when both
                            // exist, otherwise a toast shows.
                            if (StringUtil.isNotNull(orderDetailVo.getShopLocation()) && YYGYContants.LOCATION != null) {
                                Location myLocation = new Location(Double.parseDouble((YYGYContants.LOCATION.split(",")[1])), Double.parseDouble((YYGYContants.LOCATION.split(",")[0])), YYGYContants.getResourceTxt(R.string.我的位置));
                                Location shopLocation = new Location(Double.parseDouble(orderDetailVo.getShopLocation().split(",")[1]), Double.parseDouble(orderDetailVo.getShopLocation().split(",")[0]), "" + orderDetailVo.getShopName());
                                new NativeDialog(TakeAwayOrderDetail.this, myLocation, shopLocation).show();
                            } else {
                                Toast.makeText(TakeAwayOrderDetail.this, YYGYContants.getResourceTxt(R.string.该服务商不支持定位), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
                bindOrderInfo();

                break;
            case 3://配送中
                // Delivery orders show the map; for pickup orders this status sets no title or
                // buttons, leaving those from the previous state.
                mapContent.setVisibility(View.GONE);
                if (type == 1) {// 配送
                    mapContent.setVisibility(View.VISIBLE);
                    showMapMarkers(3);
                    // isMerchantDelivery "1" draws the merchant route with flag 6; otherwise the
                    // rider marker with flag 3.
                    if ("1".equals(orderDetailVo.getIsMerchantDelivery())) {//1-商家自送 0-非商家自送
                        tvStatusTitle.setText(YYGYContants.getResourceTxt(R.string.商家自送中));
                        mapContent.setVisibility(View.VISIBLE);
                        showMapMarkers(6);
                    } else {
                        tvStatusTitle.setText(YYGYContants.getResourceTxt(R.string.骑手正在配送中));
                        mapContent.setVisibility(View.VISIBLE);
                        showMapMarkers(3);
                    }

                    llTitle1.setVisibility(View.VISIBLE);
                    llTitle2.setVisibility(View.GONE);
                    rlPerson.setVisibility(View.VISIBLE);
                    tvCountdown.setVisibility(View.GONE);
                    tvExpectTime.setText(YYGYContants.getResourceTxt(R.string.期望时间));
                    tvAddress.setText(YYGYContants.getResourceTxt(R.string.配送地址));
                    ivDescribe.setImageResource(R.drawable.icon_time_yel);
                    tvDescribe.setText(YYGYContants.getResourceTxt(R.string.预计送达) + orderDetailVo.getReachTime());
                    tvName.setText(orderDetailVo.getDeliveryName());
                    tvSatisfy.setText(YYGYContants.getResourceTxt(R.string.满意度) + orderDetailVo.getDeliveryStar());
                    //拨打电话
                    ivPhone.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String telTo = orderDetailVo.getDeliveryPhone();
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + telTo));
                            startActivity(intent);

                        }
                    });
                    //底部按钮
                    tvBtnLeft.setVisibility(View.GONE);
                    tvBtnCenter.setVisibility(View.GONE);
                    tvBtnRight.setVisibility(View.GONE);
                    setRefundLeftButton();

                }

                // Decides the rider row last, overriding the VISIBLE set above for
                // merchant-delivered and pickup orders.
                updateDeliveryLayout();
                bindOrderInfo();
                break;
            case 4://待取货
                mapContent.setVisibility(View.VISIBLE);
                if (type == 2) {// 自取
                    mapContent.setVisibility(View.GONE);
                    llTitle1.setVisibility(View.GONE);
                    llTitle2.setVisibility(View.VISIBLE);
                    rlPerson.setVisibility(View.GONE);
                    tvExpectTime.setText(YYGYContants.getResourceTxt(R.string.自取时间));
                    tvAddress.setText(YYGYContants.getResourceTxt(R.string.自取地址));
                    tvStatusTitle2.setText(YYGYContants.getResourceTxt(R.string.商家已接单准备中));
                    tvLocation2.setText(YYGYContants.getResourceTxt(R.string.商家地址) + orderDetailVo.getShopAddress());
                    tvDistance2.setText(YYGYContants.getResourceTxt(R.string.商家距离当前位置) + String.valueOf(new BigDecimal(Double.valueOf(orderDetailVo.getDistance())).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()) + "km");
                    tvLastTime.setText(YYGYContants.getResourceTxt(R.string.请最晚在) + orderDetailVo.getLatestTakeTime() + YYGYContants.getResourceTxt(R.string.前取走商品如有问题));
                    //底部按钮
                    tvBtnLeft2.setVisibility(View.GONE);
                    tvBtnCenter2.setVisibility(View.GONE);
                    tvBtnRight2.setVisibility(View.GONE);
                    setRefundRightButton();
                    //导航
                    tvNavigation2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (StringUtil.isNotNull(orderDetailVo.getShopLocation()) && YYGYContants.LOCATION != null) {
                                Location myLocation = new Location(Double.parseDouble((YYGYContants.LOCATION.split(",")[1])), Double.parseDouble((YYGYContants.LOCATION.split(",")[0])), YYGYContants.getResourceTxt(R.string.我的位置));
                                Location shopLocation = new Location(Double.parseDouble(orderDetailVo.getShopLocation().split(",")[1]), Double.parseDouble(orderDetailVo.getShopLocation().split(",")[0]), "" + orderDetailVo.getShopName());
                                new NativeDialog(TakeAwayOrderDetail.this, myLocation, shopLocation).show();
                            } else {
                                Toast.makeText(TakeAwayOrderDetail.this, YYGYContants.getResourceTxt(R.string.该服务商不支持定位), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // Flag 4 shows the rider heading to the shop, with the distance to the shop.
                    showMapMarkers(4);
                    llTitle1.setVisibility(View.VISIBLE);
                    llTitle2.setVisibility(View.GONE);
                    rlPerson.setVisibility(View.VISIBLE);
                    tvCountdown.setVisibility(View.GONE);
                    tvExpectTime.setText(YYGYContants.getResourceTxt(R.string.期望时间));
                    tvAddress.setText(YYGYContants.getResourceTxt(R.string.配送地址));
                    tvStatusTitle.setText(YYGYContants.getResourceTxt(R.string.待取货骑手正在赶往));
                    ivDescribe.setImageResource(R.drawable.icon_time_yel);
                    tvDescribe.setText(YYGYContants.getResourceTxt(R.string.预计送达) + orderDetailVo.getReachTime());
                    tvName.setText(orderDetailVo.getDeliveryName());
                    tvSatisfy.setText(YYGYContants.getResourceTxt(R.string.满意度) + orderDetailVo.getDeliveryStar());
                    //拨打电话
                    ivPhone.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String telTo = orderDetailVo.getDeliveryPhone();
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + telTo));
                            startActivity(intent);

                        }
                    });
                    //底部按钮
                    tvBtnLeft.setVisibility(View.GONE);
                    tvBtnCenter.setVisibility(View.GONE);
                    tvBtnRight.setVisibility(View.GONE);
                    setRefundLeftButton();
                    updateDeliveryLayout();

                }
                bindOrderInfo();

                break;
            case 5://已完成
                // Completed: the three buttons' roles depend on whether the order was reviewed
                // (isComm) and on the refund status; pickup does the same on the buttons ending in
                // 2.
                mapContent.setVisibility(View.GONE);
                if (type == 1) { // 配送
                    llTitle1.setVisibility(View.VISIBLE);
                    llTitle2.setVisibility(View.GONE);
                    rlPerson.setVisibility(View.VISIBLE);
                    tvCountdown.setVisibility(View.GONE);
                    updateDeliveryLayout();

                    tvExpectTime.setText(YYGYContants.getResourceTxt(R.string.期望时间));
                    tvAddress.setText(YYGYContants.getResourceTxt(R.string.配送地址));
                    tvStatusTitle.setText(YYGYContants.getResourceTxt(R.string.订单已完成));
                    ivDescribe.setImageResource(R.drawable.icon_smi_yel);
                    tvDescribe.setText(YYGYContants.getResourceTxt(R.string.订单已送达期待您下));
                    // 未添加评论时显示评论按钮，添加了之后显示查看评论

                    tvName.setText(orderDetailVo.getDeliveryName());
                    tvSatisfy.setText(YYGYContants.getResourceTxt(R.string.满意度) + orderDetailVo.getDeliveryStar());
                    //拨打电话
                    ivPhone.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String telTo = orderDetailVo.getDeliveryPhone();
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + telTo));
                            startActivity(intent);

                        }
                    });
                    tvBtnLeft.setVisibility(View.VISIBLE);
                    tvBtnCenter.setVisibility(View.VISIBLE);
                    tvBtnRight.setVisibility(View.VISIBLE);

                    // isComm 0 opens the review page with the rider, time, product list, shop,
                    // type and delivery mode; any other value opens the existing review.
                    if (Integer.valueOf(orderDetailVo.getIsComm()) == 0) {
                        tvBtnRight.setText(YYGYContants.getResourceTxt(R.string.评价));
                        tvBtnRight.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // 评价
                                Intent item = new Intent(TakeAwayOrderDetail.this, TakeAwayEvaluate.class);
                                item.putExtra("orderId", orderId);
                                item.putExtra("deliveryName", orderDetailVo.getDeliveryName());
                                item.putExtra("arrivalsTimes", orderDetailVo.getReachTime());
                                item.putExtra("deliveryPicUrl", orderDetailVo.getDeliveryPicUrl());
                                item.putExtra("productList", orderDetailVo.getProductList());
                                item.putExtra("shopName", orderDetailVo.getShopName());
                                item.putExtra("type",orderDetailVo.getType());
                                item.putExtra("isMerchantDelivery",orderDetailVo.getIsMerchantDelivery());
                                startActivity(item);

                            }
                        });
                    } else {
                        tvBtnRight.setText(YYGYContants.getResourceTxt(R.string.查看评论));
                        tvBtnRight.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent item = new Intent(TakeAwayOrderDetail.this, TakeawayChcekSingleEvaluate.class);
                                item.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
                                item.putExtra("orderId", orderId);
                                startActivity(item);

                            }
                        });
                    }

                    //申请退单进度
                    if ("1".equals(orderDetailVo.getRefundStatus())) { // 进行中
                        tvBtnLeft.setText(YYGYContants.getResourceTxt(R.string.退单进度));
                        tvBtnLeft.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startRefundSchedule();
                            }
                        });
                        tvBtnCenter.setText(YYGYContants.getResourceTxt(R.string.再来一单));
                        tvBtnCenter.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent item = new Intent(TakeAwayOrderDetail.this, TakeawayShopDetail.class);
                                item.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
                                startActivity(item);

                            }
                        });
                    } else if ("2".equals(orderDetailVo.getRefundStatus()) || "5".equals(orderDetailVo.getRefundStatus())) { // 申请退单成功，申请退款成功
                        tvBtnLeft.setText(YYGYContants.getResourceTxt(R.string.退单详情));
                        tvBtnLeft.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startRefundSchedule();
                            }
                        });
                        tvBtnCenter.setText(YYGYContants.getResourceTxt(R.string.再来一单));
                        tvBtnCenter.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent item = new Intent(TakeAwayOrderDetail.this, TakeawayShopDetail.class);
                                item.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
                                startActivity(item);

                            }
                        });
                    } else if ("3".equals(orderDetailVo.getRefundStatus()) || "4".equals(orderDetailVo.getRefundStatus())) { // 申请退单失败，申请退款失败
                        tvBtnLeft.setText(YYGYContants.getResourceTxt(R.string.退单详情));
                        tvBtnLeft.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startRefundSchedule();

                            }
                        });
                        // After a failed refund, canRefund "1" lets the user apply again from the
                        // centre button; otherwise that button offers to reorder from the shop.
                        if ("1".equals(orderDetailVo.getCanRefund())) {
                            tvBtnCenter.setVisibility(View.VISIBLE);
                            tvBtnCenter.setText(YYGYContants.getResourceTxt(R.string.申请退单));
                            tvBtnCenter.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startRefundApply();
                                }
                            });

                        } else {
                            tvBtnCenter.setText(YYGYContants.getResourceTxt(R.string.再来一单));
                            tvBtnCenter.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent item = new Intent(TakeAwayOrderDetail.this, TakeawayShopDetail.class);
                                    item.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
                                    startActivity(item);

                                }
                            });
                        }
                    } else { // 未申请退款单
                        // No refund requested: the left button reorders, and the centre button
                        // applies for a refund only when canRefund is "1", else it is hidden.
                        tvBtnLeft.setVisibility(View.VISIBLE);
                        tvBtnLeft.setText(YYGYContants.getResourceTxt(R.string.再来一单));
                        tvBtnLeft.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent item = new Intent(TakeAwayOrderDetail.this, TakeawayShopDetail.class);
                                item.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
                                startActivity(item);
                            }
                        });
                        if ("1".equals(orderDetailVo.getCanRefund())) {
                            tvBtnCenter.setVisibility(View.VISIBLE);
                            tvBtnCenter.setText(YYGYContants.getResourceTxt(R.string.申请退单));
                            tvBtnCenter.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startRefundApply();
                                }
                            });
                        } else {
                            tvBtnCenter.setVisibility(View.GONE);
                        }
                    }
                } else { // 自取
                    llTitle1.setVisibility(View.GONE);
                    llTitle2.setVisibility(View.VISIBLE);
                    rlPerson.setVisibility(View.GONE);
                    tvExpectTime.setText(YYGYContants.getResourceTxt(R.string.自取时间));
                    tvAddress.setText(YYGYContants.getResourceTxt(R.string.自取地址));
                    tvLocation2.setText(YYGYContants.getResourceTxt(R.string.商家地址) + orderDetailVo.getShopAddress());
                    tvDistance2.setText(YYGYContants.getResourceTxt(R.string.商家距离当前位置) + String.valueOf(new BigDecimal(Double.valueOf(orderDetailVo.getDistance())).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()) + "km");
                    tvLastTime.setText(YYGYContants.getResourceTxt(R.string.请最晚在) + orderDetailVo.getLatestTakeTime() + YYGYContants.getResourceTxt(R.string.前取走商品如有问题));
                    tvBtnLeft2.setVisibility(View.VISIBLE);
                    tvBtnCenter2.setVisibility(View.VISIBLE);
                    tvBtnRight2.setVisibility(View.VISIBLE);
                    //导航
                    tvNavigation2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (StringUtil.isNotNull(orderDetailVo.getShopLocation()) && YYGYContants.LOCATION != null) {
                                Location myLocation = new Location(Double.parseDouble((YYGYContants.LOCATION.split(",")[1])), Double.parseDouble((YYGYContants.LOCATION.split(",")[0])), YYGYContants.getResourceTxt(R.string.我的位置));
                                Location shopLocation = new Location(Double.parseDouble(orderDetailVo.getShopLocation().split(",")[1]), Double.parseDouble(orderDetailVo.getShopLocation().split(",")[0]), "" + orderDetailVo.getShopName());
                                new NativeDialog(TakeAwayOrderDetail.this, myLocation, shopLocation).show();
                            } else {
                                Toast.makeText(TakeAwayOrderDetail.this, YYGYContants.getResourceTxt(R.string.该服务商不支持定位), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    // This title is replaced by the completed text below when the order has
                    // already been reviewed.
                    tvStatusTitle2.setText(YYGYContants.getResourceTxt(R.string.已取货订单待评价));
                    if (Integer.valueOf(orderDetailVo.getIsComm()) == 0) {//未评价
                        tvBtnRight2.setText(YYGYContants.getResourceTxt(R.string.评价));
                        tvBtnRight2.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // 评价
                                Intent item = new Intent(TakeAwayOrderDetail.this, TakeAwayEvaluate.class);
                                item.putExtra("orderId", orderId);
                                item.putExtra("deliveryName", orderDetailVo.getDeliveryName());
                                item.putExtra("arrivalsTimes", orderDetailVo.getReachTime());
                                item.putExtra("deliveryPicUrl", orderDetailVo.getDeliveryPicUrl());
                                item.putExtra("productList", orderDetailVo.getProductList());
                                item.putExtra("shopName", orderDetailVo.getShopName());
                                item.putExtra("type",orderDetailVo.getType());
                                item.putExtra("isMerchantDelivery",orderDetailVo.getIsMerchantDelivery());
                                startActivity(item);

                            }
                        });
                    } else {
                        tvStatusTitle2.setText(YYGYContants.getResourceTxt(R.string.订单完成));
                        tvBtnRight2.setText(YYGYContants.getResourceTxt(R.string.查看评论));
                        tvBtnRight2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent item = new Intent(TakeAwayOrderDetail.this, TakeawayChcekSingleEvaluate.class);
                                item.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
                                item.putExtra("orderId", orderId);
                                startActivity(item);

                            }
                        });
                    }

                    //申请退单进度
                    if ("1".equals(orderDetailVo.getRefundStatus())) { // 进行中
                        tvBtnLeft2.setText(YYGYContants.getResourceTxt(R.string.退单进度));
                        tvBtnLeft2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startRefundSchedule();
                            }
                        });
                        tvBtnCenter2.setText(YYGYContants.getResourceTxt(R.string.再来一单));
                        tvBtnCenter2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent item = new Intent(TakeAwayOrderDetail.this, TakeawayShopDetail.class);
                                item.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
                                startActivity(item);

                            }
                        });
                    } else if ("2".equals(orderDetailVo.getRefundStatus()) || "5".equals(orderDetailVo.getRefundStatus())) { // 申请退单成功，申请退款成功
                        tvBtnLeft2.setText(YYGYContants.getResourceTxt(R.string.退单详情));
                        tvBtnLeft2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startRefundSchedule();
                            }
                        });
                        tvBtnCenter2.setText(YYGYContants.getResourceTxt(R.string.再来一单));
                        tvBtnCenter2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent item = new Intent(TakeAwayOrderDetail.this, TakeawayShopDetail.class);
                                item.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
                                startActivity(item);

                            }
                        });
                    } else if ("3".equals(orderDetailVo.getRefundStatus()) || "4".equals(orderDetailVo.getRefundStatus())) { // 申请退单失败，申请退款失败
                        tvBtnLeft2.setText(YYGYContants.getResourceTxt(R.string.退单详情));
                        tvBtnLeft2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startRefundSchedule();

                            }
                        });
                        // Same choice as the delivery layout: a new refund application when
                        // allowed, otherwise reordering.
                        if ("1".equals(orderDetailVo.getCanRefund())) {
                            tvBtnCenter2.setVisibility(View.VISIBLE);
                            tvBtnCenter2.setText(YYGYContants.getResourceTxt(R.string.申请退单));
                            tvBtnCenter2.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startRefundApply();
                                }
                            });
                        } else {
                            tvBtnCenter2.setText(YYGYContants.getResourceTxt(R.string.再来一单));
                            tvBtnCenter2.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent item = new Intent(TakeAwayOrderDetail.this, TakeawayShopDetail.class);
                                    item.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
                                    startActivity(item);

                                }
                            });
                        }
                    } else { // 未申请退款单
                        tvBtnLeft2.setVisibility(View.VISIBLE);
                        tvBtnLeft2.setText(YYGYContants.getResourceTxt(R.string.再来一单));
                        tvBtnLeft2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent item = new Intent(TakeAwayOrderDetail.this, TakeawayShopDetail.class);
                                item.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
                                startActivity(item);
                            }
                        });
                        if ("1".equals(orderDetailVo.getCanRefund())) {
                            tvBtnCenter2.setVisibility(View.VISIBLE);
                            tvBtnCenter2.setText(YYGYContants.getResourceTxt(R.string.申请退单));
                            tvBtnCenter2.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startRefundApply();
                                }
                            });
                        } else {
                            tvBtnCenter2.setVisibility(View.GONE);
                        }
                    }
                }
                bindOrderInfo();

                break;
            case 6: // 已取消
                // Cancelled: the description is picked in order: payment timeout, then refund
                // status "0" with pay type "4", then refund status "2", then onlinePayType "0",
                // else the default text. The centre button follows the same first two tests.
                mapContent.setVisibility(View.GONE);
                if (type == 1) { // 配送
                    llTitle1.setVisibility(View.VISIBLE);
                    llTitle2.setVisibility(View.GONE);
                    rlPerson.setVisibility(View.GONE);
                    tvCountdown.setVisibility(View.GONE);
                    tvExpectTime.setText(YYGYContants.getResourceTxt(R.string.期望时间));
                    tvAddress.setText(YYGYContants.getResourceTxt(R.string.配送地址));
                    ivDescribe.setImageResource(R.drawable.icon_ref_yel);
                    tvStatusTitle.setText(YYGYContants.getResourceTxt(R.string.订单已取消));
                    if ("1".equals(orderDetailVo.getIsPayTimeout())) {
                        tvDescribe.setText(YYGYContants.getResourceTxt(R.string.超时后付款系统以及));
                    } else if ("0".equals(orderDetailVo.getRefundStatus()) && "4".equals(orderDetailVo.getPayType())) {
                        tvDescribe.setText(YYGYContants.getResourceTxt(R.string.您的订单已取消));
                    } else if ("2".equals(orderDetailVo.getRefundStatus())) {
                        tvDescribe.setText(YYGYContants.getResourceTxt(R.string.退单申请成功退款将));
                    } else if ("0".equals(orderDetailVo.getOnlinePayType())) { // 货到付款
                        tvDescribe.setText(YYGYContants.getResourceTxt(R.string.退单申请成功订单已));
                    } else {
                        tvDescribe.setText(YYGYContants.getResourceTxt(R.string.商家未接单退款将在));
                    }
                    //底部按钮
                    tvBtnLeft.setVisibility(View.GONE);
                    tvBtnCenter.setVisibility(View.GONE);
                    tvBtnRight.setVisibility(View.VISIBLE);
                    tvBtnRight.setText(YYGYContants.getResourceTxt(R.string.再来一单));
                    tvBtnRight.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent item = new Intent(TakeAwayOrderDetail.this, TakeawayShopDetail.class);
                            item.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
                            startActivity(item);

                        }
                    });
                    //若是超时未支付的，则只可以查看详情
                    if ("1".equals(orderDetailVo.getIsPayTimeout())) {
                        tvBtnCenter.setVisibility(View.VISIBLE);
                        tvBtnCenter.setText(YYGYContants.getResourceTxt(R.string.退单详情));
                        tvBtnCenter.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startRefundSchedule();
                            }
                        });
                    } else if ("0".equals(orderDetailVo.getRefundStatus()) && "4".equals(orderDetailVo.getPayType())) { // 未退款待退单，点击“取消订单”时
                        tvBtnCenter.setVisibility(View.VISIBLE);
                        tvBtnCenter.setText(YYGYContants.getResourceTxt(R.string.删除订单));
                        tvBtnCenter.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadDialog.show();
                                // Deletion replies as message 12, which closes the page on
                                // success.
                                deleteOrder(12, orderId);
                            }
                        });
                    } else {
                        // For other cancelled orders the left button offers a refund or its
                        // progress.
                        setRefundLeftButton();
                    }
                } else { // 自取
                    llTitle1.setVisibility(View.GONE);
                    llTitle2.setVisibility(View.VISIBLE);
                    rlPerson.setVisibility(View.GONE);
                    tvExpectTime.setText(YYGYContants.getResourceTxt(R.string.自取时间));
                    tvAddress.setText(YYGYContants.getResourceTxt(R.string.自取地址));
                    tvStatusTitle2.setText(YYGYContants.getResourceTxt(R.string.订单已取消));
                    tvLocation2.setText(YYGYContants.getResourceTxt(R.string.商家地址) + orderDetailVo.getShopAddress());
                    tvDistance2.setText(YYGYContants.getResourceTxt(R.string.商家距离当前位置) + String.valueOf(new BigDecimal(Double.valueOf(orderDetailVo.getDistance())).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()) + "km");
                    tvLastTime.setText(YYGYContants.getResourceTxt(R.string.请最晚在) + orderDetailVo.getLatestTakeTime() + YYGYContants.getResourceTxt(R.string.前取走商品如有问题));
                    tvBtnLeft2.setVisibility(View.GONE);
                    tvBtnCenter2.setVisibility(View.GONE);
                    // Pickup cancellations only offer reordering and navigation to the shop.
                    tvBtnRight2.setVisibility(View.VISIBLE);
                    tvBtnRight2.setText(YYGYContants.getResourceTxt(R.string.再来一单));
                    tvBtnRight2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent item = new Intent(TakeAwayOrderDetail.this, TakeawayShopDetail.class);
                            item.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
                            startActivity(item);

                        }
                    });
                    //导航
                    tvNavigation2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (StringUtil.isNotNull(orderDetailVo.getShopLocation()) && YYGYContants.LOCATION != null) {
                                Location myLocation = new Location(Double.parseDouble((YYGYContants.LOCATION.split(",")[1])), Double.parseDouble((YYGYContants.LOCATION.split(",")[0])), YYGYContants.getResourceTxt(R.string.我的位置));
                                Location shopLocation = new Location(Double.parseDouble(orderDetailVo.getShopLocation().split(",")[1]), Double.parseDouble(orderDetailVo.getShopLocation().split(",")[0]), "" + orderDetailVo.getShopName());
                                new NativeDialog(TakeAwayOrderDetail.this, myLocation, shopLocation).show();
                            } else {
                                Toast.makeText(TakeAwayOrderDetail.this, YYGYContants.getResourceTxt(R.string.该服务商不支持定位), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                bindOrderInfo();

                break;
            case 7://骑手已到店
                mapContent.setVisibility(View.VISIBLE);
                // Rider at the shop: flag 7 places the rider marker, and updateDeliveryLayout
                // decides the rider row.
                showMapMarkers(7);
                llTitle1.setVisibility(View.VISIBLE);
                llTitle2.setVisibility(View.GONE);
                rlPerson.setVisibility(View.VISIBLE);
                tvCountdown.setVisibility(View.GONE);

                tvExpectTime.setText(YYGYContants.getResourceTxt(R.string.期望时间));
                tvAddress.setText(YYGYContants.getResourceTxt(R.string.配送地址));
                tvStatusTitle.setText(YYGYContants.getResourceTxt(R.string.骑手正在店内取货));
                ivDescribe.setImageResource(R.drawable.icon_time_yel);
                tvDescribe.setText(YYGYContants.getResourceTxt(R.string.预计送达) + orderDetailVo.getReachTime());
                tvName.setText(orderDetailVo.getDeliveryName());
                tvSatisfy.setText(YYGYContants.getResourceTxt(R.string.满意度) + orderDetailVo.getDeliveryStar());
                //拨打电话
                ivPhone.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String telTo = orderDetailVo.getDeliveryPhone();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + telTo));
                        startActivity(intent);

                    }
                });
                //底部按钮
                tvBtnLeft.setVisibility(View.GONE);
                tvBtnCenter.setVisibility(View.GONE);
                tvBtnRight.setVisibility(View.GONE);
                setRefundLeftButton();
                updateDeliveryLayout();

                bindOrderInfo();

                break;
            default:
                break;
        }
        // Pickup orders never keep the map, whatever the status branch set.
        if (type == 2){
            mapContent.setVisibility(View.GONE);
        }

    }

}
