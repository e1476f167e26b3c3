/*
 * Loads one order by the id passed in the launching intent and renders its consumption codes,
 * first product, shop details, prices and payment info, then shows the action buttons that fit the
 * order's status. onCreate runs initWidget, which creates the ResultHandler, before
 * loadOrderDetail. Each network call posts its reply to that handler under a request code: 1
 * detail, 2 cancel, 3 delete, 10 share link. The handler parses the detail into orderVo and
 * itemList and calls fillOrderViews, and the click handlers and payOrder later read that state.
 * Screens opened for a result report back through onActivityResult: code 1 supplies a cancel
 * reason, code 2 triggers a reload, and any other code is treated as a PayPal result.
 */
package cn.cyrenia.vertify.activity.payAct;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PayPalHelper;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.location.Location;
import cn.cyrenia.mcd.util.location.NativeDialog;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.BuyComsuptionCodeVo;
import cn.cyrenia.mcd.vo.buy.BuyOrderVo;
import cn.cyrenia.mcd.vo.buy.GroupDetailShareVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.buy.PayParamVo;
import cn.cyrenia.mcd.vo.buy.PayTypeVo;
import cn.cyrenia.mcd.vo.buy.PaypalPayParam;
import cn.cyrenia.mcd.widget.DialogWithViewPager;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PayTypeWidget2;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.buy.BuyProCommentList;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.buy.BuyRefundApplyAct;
import cn.cyrenia.vertify.activity.buy.BuySelectRemark;
import cn.cyrenia.vertify.activity.buy.GroupBuyDetail;
import cn.cyrenia.vertify.activity.share.ShareAct;
import cn.cyrenia.vertify.network.PublicRequest;
import cn.cyrenia.vertify.network.request.HttpPostRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 虚拟订单详情
 */
public class BuyVirtualOrderDetail extends BasePayAct implements OnClickListener{
    /**
     * Created in initWidget; every request made here posts its reply to this handler, so it must
     * exist before the first request is sent.
     */
    private ResultHandler handler;
    private LoadDataProgress loadProgress; //加载进度条	
    private RelativeLayout topMenuLayout;//顶部menu
    private String orderId;//订单id
    /**
     * Refund status passed by the launching screen. fillOrderViews compares it with "1" to "5" to
     * override each consumption code's state label; it is separate from the order's own refund
     * status in orderVo.
     */
    private String refundStatus;

    private TextView titleText,numberText,priceText,useCountText,validUntilText,groupNumText;
    private TextView contactText,addressText,validateTimeText,useTimeText,useRuleText,remarkText;
    private TextView orderNumText,orderTimeText,originalPriceText,realPriceText,statusText,payTypeText;
    private RemoteImageView productImage;
    private LinearLayout bottomLayout,consumeCodeLayout,productDetailLayout,jifenLayout;
    private TextView dayUseTimeText,jifenPriceText;
    private ImageView addressIcon,phoneIcon;
    private Button cancelButton,deleteButton,commentButton,receiveButton,payButton,refundButton,backButton,groupDetailButton,shareButton;
    
    /**
     * Null until the detail reply is parsed. Most click branches, payOrder and requestShareUrl
     * dereference it, so they rely on a successful load.
     */
    private BuyOrderVo orderVo;//订单信息vo
    /**
     * Parsed from the same detail reply as orderVo. Only index 0 is read, for the product row, the
     * refund group id and the group status.
     */
    private ArrayList<BuyOrderVo> itemList;//子商品列表
    
    /**
     * Filled by the share-link reply (request code 10) and read right away by openShareAct.
     */
    private GroupDetailShareVo groupShareVo;//分享的实体类

    /**
     * Set by the pay type widget listener. The starting value of -1, like any value of 0 or less,
     * means no method is chosen, and the pay button then shows a prompt instead of paying.
     */
    private int payType = -1;
    private PayTypeWidget2 payTypeWidget;
    /**
     * Set together with payType by the same widget callback; payOrder reads its platform type and
     * PayPal client id.
     */
    private PayTypeVo payTypeVo; //当前type的vo

    /**
     * Cleared and refilled with one inflated row per consumption code each time fillOrderViews
     * runs, so a reload does not duplicate rows.
     */
    private LinearLayout codeContainer; //消费编号容器

    
    /**
     * Finishes at once when the intent has no "orderId", since every request needs it. Otherwise
     * widgets and the handler are set up before the detail request (code 1) is sent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.buyvirtualorderdetail);
        loadDialog = HQCHApplication.createLoadingDialog(this, R.string.数据加载);
        orderId = this.getIntent().getStringExtra("orderId");
        refundStatus = this.getIntent().getStringExtra("refundStatus");
        if(orderId == null){
            this.finish();
        }else{
            initWidget();
            loadOrderDetail(1);
            setTopMenuViewColor();
        }
    }

    /**
     * 取消订单
     * @param requestWhat
     * @param id
     * @param remark
     */
    private void cancelOrder(int requestWhat,String id ,String remark){
        // Sends the cancel request under the given code; the reply goes to the handler's case 2.
        // The remark comes from the reason screen and may be null when that screen returned no
        // data.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("reason", remark);
        map.put("memberId", getInfo().getUserId()); // 登录用户id
        map.put("id", id); // 订单ID
        WebServicePool requestPool = new WebServicePool(requestWhat, handler, "json",
                map2Json(map),
                "http://ws.shop.example", YYGYContants.BUY_SUBURL_BUSINESS, "cancelOrder_sd");
        requestPool.doRequest(requestPool);
    }
    
    /**
     * 删除订单
     * @param requestWhat
     */
    private void deleteOrder(int requestWhat){
        // Posts the delete request as JSON built from the order id, member id and client flag. Its
        // reply reaches the handler under the given code, which is 3 when sent from the delete
        // dialog.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderId);
        map.put("memberId", getInfo().getUserId());
        map.put("appId", HQCHApplication.CLIENT_FLAG);

        HttpPostRequestPool poolRequest = new HttpPostRequestPool(requestWhat,YYGYContants.BUY_DEL_ORDER, handler, PublicUtil.map2Json(map));
        poolRequest.doRequest(poolRequest);
    }
    
    
    /**
     * 打开分享页面
     */
    private void openShareAct() {
        // Closes the loading dialog shown when share was tapped, then opens the share screen with
        // the title, link and main picture from groupShareVo. The copy text and image path extras
        // are left empty.
        loadDialog.dismiss();

        Intent act = new Intent(this, ShareAct.class);
        Bundle b = new Bundle();
        b.putString("content", groupShareVo.getTitle());
        b.putString("copyTxt", "");
        b.putString("targetUrl", groupShareVo.getShareUrl());
        b.putString("imgpath", "");
        b.putString("shareGroupBuyPic", groupShareVo.getMainPicUrl());
        act.putExtras(b);
        
        startActivity(act);
    }
    

    
    /**
     * 加载订单详情
     * @param requestWhat
     */
    private void loadOrderDetail(int requestWhat){
        // Requests the order detail; the handler's case 1 parses the reply. It is sent on create,
        // again when a refund screen returns (code 2), and from the retry action of the load error
        // view.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId", getInfo().getUserId()); //登录用户id
        map.put("id", orderId); //订单ID
        map.put("isNeedPostage", "1");
        WebServicePool poolRequest = new WebServicePool(requestWhat, handler, "json",
                map2Json(map),
                "http://ws.shop.example", YYGYContants.BUY_SUBURL_BUSINESS, "order_sd_virtual");
        poolRequest.doRequest(poolRequest);
    }
    
    /**
     * 获取分享链接
     */
    private void requestShareUrl(int requestWhat){
        // Asks the group-buying service for a share link for this order's manager order id. It
        // needs orderVo to be loaded, and the reply is read in the handler's case 10.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("memberId",getInfo().getUserId());
        map.put("managerOrderId", orderVo.getManagerOrderId());

        WebServicePool requestPool = new WebServicePool(requestWhat, handler, "json",
                PublicUtil.map2Json(map),
                "http://ws.shop.example", YYGYContants.GROUP_BUYING, "getGroupBuyingShareUrl");
        requestPool.doRequest(requestPool);
    }

    /**
     * 支付
     */
    private void payOrder(){

        // Builds the payment parameters from the loaded order and the chosen pay type, then hands
        // them to jump2DiffPay; businessType is fixed at 1. Only PayPal (type 4) gets an extra
        // parameter object.
        final PayParamVo vo = new PayParamVo();

        vo.setPayType(payType);
        vo.setPlatFormType(payTypeVo.getPlatformType());
        vo.setOrderId(orderVo.getOrderNumber());
        vo.setTotalPrice(orderVo.getTotalPrice());
        vo.setBusinessType(1);
        vo.setMoneyFlag(orderVo.getCurrencyCode());

        // 4: PayPal
        if(4 == payType){
            // Stops with a configuration-error toast when no PayPal client id is available, so no
            // PayPal payment is started.
            if (payTypeVo == null || payTypeVo.getPayPalClientId() == null) {
                initToast(YYGYContants.getResourceTxt(R.string.支付配置错误));
                return;
            }
            PaypalPayParam payParamObj = new PaypalPayParam();
            payParamObj.setMoneyFlag(orderVo.getCurrencyCode()); // 货币
            // The custom parameter joins the client flag, the fixed business type 1 and the order
            // number with underscores: a flag X and order number 123 give "X_1_123".
            payParamObj.setCustomerParam(HQCHApplication.CLIENT_FLAG + "_" + 1 + "_"
                    + orderVo.getOrderNumber()); // 自定义参数
            payParamObj.setPrice(orderVo.getTotalPrice()); // 价格
            payParamObj.setTitle(orderVo.getItemTitle()); // 标题
            vo.setPayParam(payParamObj);
            vo.setPayPalClientId(payTypeVo.getPayPalClientId());
        }

        jump2DiffPay(vo);
    }
    
    /**
     * Renders the parsed order into the views, then sets button visibility: the delete button is
     * hidden and the bottom bar shown first, and the status switch decides the rest. Buttons that
     * no case touches keep the visibility they already had, which matters when the page reloads
     * after a refund.
     */
    private void fillOrderViews(){
        //消费编码
        codeContainer.removeAllViews();
        // When the list is null or empty, no rows are added and the container stays empty after
        // removeAllViews.
        if(orderVo.getConsumptionCode() != null && orderVo.getConsumptionCode().size() != 0) {
            final int size = orderVo.getConsumptionCode().size();
            for (int i = 0; i < size; i++) {
                LayoutInflater inflater = (LayoutInflater)getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                View v= inflater.inflate(R.layout.consumption_code_cell,null);
                TextView tvNo = (TextView)v.findViewById(R.id.consumption_cell_codeNo);
                TextView tv = (TextView)v.findViewById(R.id.consumption_cell_code);
                TextView tvState = (TextView)v.findViewById(R.id.consumption_cell_use_state);
                ImageView ivQrcode = (ImageView)v.findViewById(R.id.consumption_cell_iv_qrcode);

                final int position = i;
                // Tapping a row's QR icon opens a pager dialog holding only that row's code
                // object. The index is copied into the final variable position so the listener can
                // read it.
                ivQrcode.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList imgList = new ArrayList();
                        imgList.add(orderVo.getConsumptionCode().get(position));
                        DialogWithViewPager dialog = new DialogWithViewPager.Builder(BuyVirtualOrderDetail.this).create();
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.setViewPager(imgList, "2" );
                        dialog.show();
                    }
                });
                // Codes are labelled from 1, so the third row reads "编码3:".
                tvNo.setText(YYGYContants.getResourceTxt(R.string.编码)+(i+1)+":");
                tv.setText(" "+((BuyComsuptionCodeVo) orderVo.getConsumptionCode().get(i)).getConsumerCode());

                // A code marked "1" is shown as used, with struck-through gray text; any other
                // value is shown as unused in green.
                if("1".equals(((BuyComsuptionCodeVo) orderVo.getConsumptionCode().get(i)).getIsUse())){
                    tvState.setText(YYGYContants.getResourceTxt(R.string.已使用));
                    tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //加删除线
                    tv.setTextColor(FunctionPublic.convertColor("#999999"));
                }else{
                    tvState.setText(YYGYContants.getResourceTxt(R.string.未使用));
                    tvState.setTextColor(FunctionPublic.convertColor("#5BD385"));
                }
                
                //申请退款、驳回、退款时的状态文字和颜色
                if("1".equals(refundStatus) || "2".equals(refundStatus) || "3".equals(refundStatus)){
                    tvState.setText(YYGYContants.getResourceTxt(R.string.申请退款));
                    tvState.setTextColor(FunctionPublic.convertColor("#F85F4F"));
                    tv.setTextColor(FunctionPublic.convertColor("#999999"));
                }

                if("4".equals(refundStatus)){
                    tvState.setText(YYGYContants.getResourceTxt(R.string.已驳回));
                    tvState.setTextColor(FunctionPublic.convertColor("#F85F4F"));
                    tv.setTextColor(FunctionPublic.convertColor("#999999"));
                }

                if("5".equals(refundStatus)){
                    tvState.setText(YYGYContants.getResourceTxt(R.string.已退款));
                    tvState.setTextColor(FunctionPublic.convertColor("#F85F4F"));
                    tv.setTextColor(FunctionPublic.convertColor("#999999"));
                }
                codeContainer.addView(v);
            }
        }

        // Only the first sub-item is shown in the product row; an empty itemList would throw here.
        if(itemList.get(0) != null){
            productImage.setImageUrl(itemList.get(0).getPicPath());
            titleText.setText(itemList.get(0).getTitle());
            numberText.setText(itemList.get(0).getNumber()+" x ");
            priceText.setText(YYGYContants.moneyFlag + itemList.get(0).getPrice());
        }
        // Address and phone fall back to the "无" text when the shop gives no value.
        if(StringUtil.isNotNull(orderVo.getShopAddress())){
            addressText.setText(orderVo.getShopAddress());
        }else{
            addressText.setText(YYGYContants.getResourceTxt(R.string.无));
        }
        
        if(StringUtil.isNotNull(orderVo.getShopPhone())){
            contactText.setText(orderVo.getShopPhone());
        }else{
            contactText.setText(YYGYContants.getResourceTxt(R.string.无));
        }
        validateTimeText.setText(orderVo.getValidDate());
        useTimeText.setText(orderVo.getUseTime());
        dayUseTimeText.setText(orderVo.getVirtualTimeSlot()+"");
        
        try {
            // The use rule arrives URL-encoded and is decoded as UTF-8. If decoding throws, the
            // stack trace is printed and the text stays unset.
            useRuleText.setText(URLDecoder.decode(orderVo.getUseRule(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        orderNumText.setText(orderVo.getOrderNumber());
        orderTimeText.setText(orderVo.getClinchTime());
        originalPriceText.setText(YYGYContants.moneyFlag + orderVo.getOriginalPrice());
        realPriceText.setText(YYGYContants.moneyFlag + orderVo.getTotalPrice());
        validUntilText.setText("("+YYGYContants.getResourceTxt(R.string.有效期至)+orderVo.getUsevalidDate()+")");

        if(orderVo != null){
            // The points row is shown only when a points price is present, written as a deduction
            // such as "-" + money flag + 5.
            if(StringUtil.isNotNull(orderVo.getJiFenPrice())){
                jifenLayout.setVisibility(View.VISIBLE);
                jifenPriceText.setText("-" + YYGYContants.moneyFlag + orderVo.getJiFenPrice());
            }else{
                jifenLayout.setVisibility(View.GONE);
            }
        }else{
            jifenLayout.setVisibility(View.GONE);
        }
        
        // Order type 0 shows cash on delivery. Any other type shows online payment, and when the
        // recorded successful pay type is above 0, the widget displays that method.
        if(orderVo.getType()==0){
        	payTypeText.setText(R.string.货到付款);
        }else{
            payTypeText.setText(R.string.在线支付);
            if(orderVo.getOnlinePaySuccessType() > 0){
                payTypeWidget.showPayType(orderVo.getOnlinePaySuccessType());
            }
        }
        // Any order refund status other than "0" shows the refund button; the status switch below
        // can hide it again.
        if(!"0".equals(orderVo.getRefundStatus())){
            refundButton.setVisibility(View.VISIBLE);
        }
        
        deleteButton.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        // Each virtual status sets the buttons for that state. A non-listed status leaves the
        // buttons as they were set above. Cases 1, 3 and 8 hide the refund button; cases 2, 4 and
        // 5 show it.
        switch (FunctionPublic.str2int(orderVo.getVirtualStatus())) {
            case 1:
                //待支付
                cancelButton.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.VISIBLE);
                commentButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                refundButton.setVisibility(View.GONE);
                receiveButton.setVisibility(View.GONE);
                consumeCodeLayout.setVisibility(View.GONE);

                // Only unpaid orders fetch the available pay types; picking one in the widget
                // fills payType and payTypeVo for the pay button.
                payTypeWidget.startGetPayTypeFromServer(orderId,null , 1 , 2 );

                break;
            case 2://已支付
                refundButton.setVisibility(View.VISIBLE);
                useCountText.setText("("+orderVo.getUseCount()+YYGYContants.getResourceTxt(R.string.张可用));
                break;

            case 3://已使用
                deleteButton.setVisibility(View.VISIBLE);
                commentButton.setVisibility(View.VISIBLE);
                refundButton.setVisibility(View.GONE);
                break;
            case 4://退款
                refundButton.setVisibility(View.VISIBLE);
                break;
            case 5:
                refundButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                break;
            case 8:
                //拼团
                groupDetailButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                refundButton.setVisibility(View.GONE);
                // A group order of type 0 hides the whole bottom bar, even though the group detail
                // and share buttons were just made visible.
                if(orderVo.getType()==0){
                    bottomLayout.setVisibility(View.GONE);
                }
                break;
            case -1:
                consumeCodeLayout.setVisibility(View.GONE);
        }
        //拼团失败 不可退款
        if("3".equals(((BuyOrderVo) orderVo.getItem().get(0)).getGroupStatus())){
            refundButton.setVisibility(View.GONE);
        }
    }
    
    

    /**
     * Handles the replies of every request made here, each under the request code it was sent
     * with. The reply text is read from the message bundle key "soresult".
     */
    @SuppressLint("HandlerLeak")
    class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            msg.getData();
            String soResult = msg.getData().getString("soresult");
            Type type = null;
            switch (msg.what) {
                case 1:
                    // 加载订单详情
                    if (WebServiceRequest.NO_DATA.equals(soResult)|| WebServiceRequest.WEB_ERROR.equals(soResult)) {
                        loadProgress.showError(R.string.加载失败, true, false, "255");
                        loadProgress.setInterfaceRef(new IReloadDataProgress() {

                            @Override
                            public void reloadData() {
                                loadOrderDetail(1);
                            }
                        });
                    } else if (YYGYContants.checkResult(soResult)) {
                        try {
                            // Reads the status flag, message and remark before the object parsing.
                            // The remark fills the remark view and falls back to "无" when empty. A
                            // flag of "0" shows the server message and closes the page. A JSON
                            // error only prints its trace, and parsing goes on.
                            JSONObject json = new JSONObject(soResult);
                            String retFlag = json.getString("retFlag");
                            String retMsg = json.getString("retMsg");
                            String msgInfo = json.getString("msg");

                            if(msgInfo == null || msgInfo.length() ==0){
                                remarkText.setText(YYGYContants.getResourceTxt(R.string.无));
                            }else{
                                remarkText.setText(msgInfo);
                            }

                            if("0".equals(retFlag)){
                                initToast(retMsg+"");
                                finish();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The reply is parsed twice: once as a list of sub-items for itemList and
                        // once as the order object. A null order object leaves the views unfilled,
                        // but the progress view is already hidden.
                        loadProgress.hidden();
                        type = new TypeToken<ArrayList<BuyOrderVo>>() {}.getType();
                        
                        //解析出订单子商品列表
                        itemList = (ArrayList<BuyOrderVo>) JsonParserBuy.parseJson2List(soResult, type);
                        //解析出订单信息
                        orderVo = (BuyOrderVo) JsonParserBuy.parseJson2Vo(soResult, BuyOrderVo.class);
                        
                        if (orderVo == null) {
                            break;
                        }
                        fillOrderViews();
                        // The waiting-for-group check reads the first sub-item's group status,
                        // while the success and failure checks read the order's own group status.
                        // A failed group also hides the refund button.
                        if("1".equals(((BuyOrderVo) orderVo.getItem().get(0)).getGroupStatus())){
                            statusText.setText(YYGYContants.getResourceTxt(R.string.待成团));
                            statusText.setVisibility(View.VISIBLE);
                        }else if("2".equals(orderVo.getGroupStatus())){
                            statusText.setText(YYGYContants.getResourceTxt(R.string.拼团成功));
                            statusText.setVisibility(View.VISIBLE);
                        }else if("3".equals(orderVo.getGroupStatus())){
                            statusText.setText(YYGYContants.getResourceTxt(R.string.拼团失败));
                            statusText.setVisibility(View.VISIBLE);
                            refundButton.setVisibility(View.GONE);
                        }else{
                            statusText.setVisibility(View.GONE);
                        }

                        // Group size is shown only when the order is marked as a group order,
                        // taken from the first sub-item, such as 3 + "人团".
                        if("1".equals(orderVo.getIsGroup())){
                            groupNumText.setText(((BuyOrderVo) orderVo.getItem().get(0)).getGroupNum() + YYGYContants.getResourceTxt(R.string.人团));
                            groupNumText.setVisibility(View.VISIBLE);
                        }else{
                            groupNumText.setVisibility(View.GONE);
                        }
                    } else {
                        // Any reply that checkResult rejects also shows the retry error view.
                        loadProgress.showError(R.string.加载失败, true, false, "255");
                        loadProgress.setInterfaceRef(new IReloadDataProgress() {

                            @Override
                            public void reloadData() {
                                loadOrderDetail(1);
                            }
                        });
                    }
                    break;

                case 2:// 取消订单
                    loadDialog.dismiss();
                    // When the cancel reply passes the check, result 1 is returned to the caller
                    // and the page closes.
                    if (checkResult(soResult, YYGYContants.getResourceTxt(R.string.取消失败请重试),
                            YYGYContants.getResourceTxt(R.string.取消成功))) {
                        setResult(1);
                        finish();
                    }
                    break;
                case 3:// 删除订单
                    loadDialog.dismiss();
                    // A successful delete closes the page with result 1, as a cancel does.
                    if (checkResult(soResult, YYGYContants.getResourceTxt(R.string.删除订单失败请重试),
                            YYGYContants.getResourceTxt(R.string.删除成功))) {
                        setResult(1);
                        finish();
                    }
                    break;
                case 10: //请求分享地址回调
                    
                    loadDialog.dismiss();
                    // A reply that cannot be parsed into a share object shows a load-failure
                    // toast, and no share screen opens.
                    groupShareVo = (GroupDetailShareVo) JsonParserUtil.parseJson2Vo(soResult,GroupDetailShareVo.class );
                    if (groupShareVo == null) {
                        initToast(YYGYContants.getResourceTxt(R.string.加载失败));
                        break;
                    }
                    openShareAct();
                    
                    break;
            }
        }
    }

    /**
     * Request code 1 is the cancel reason screen and sends the cancel request (code 2) with its
     * remark. Code 2 is the refund application and reloads the detail. Any other code goes to the
     * PayPal helper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1){//取消订单
            String remark = null;
            if (data != null) {
                remark = data.getStringExtra("remark");
            }
            loadDialog.show();
            cancelOrder(2, orderId, remark);
        }else if(requestCode == 2){
            loadOrderDetail(1);
        }else{

            PayPalHelper.getInstance().confirmPayResult(mContext, requestCode, resultCode, data, new  PayPalHelper.DoResult(){

                @Override
                public void confirmSuccess(String msg) {

                    // After PayPal confirms, the page reports the payment to the server with the
                    // order number, the returned message and business type 1, then closes. It does
                    // not wait for that report.
                    initToast(YYGYContants.getResourceTxt(R.string.支付成功)+msg);
                    //同步结果
                    PublicRequest publicRequest = new PublicRequest();
                    publicRequest.payPalCallBack(orderVo.getOrderNumber(), msg , 1);
                    finish();
                }

                @Override
                public void confirmFuturePayment() {

                }

                @Override
                public void customerCanceled() {
                    initToast(YYGYContants.getResourceTxt(R.string.支付取消));
                }

                @Override
                public void invalidPaymentConfiguration() {

                }

                @Override
                public void confirmNetWorkError() {
                    initToast(YYGYContants.getResourceTxt(R.string.支付失败));
                }
            });
        }
    }
    
    /**
     * Does not cancel directly: after the user confirms, it opens the reason screen with
     * operatetype 3 under request code 1, and onActivityResult sends the cancel once that screen
     * returns. The id and requestWhat parameters are not read.
     */
    public void cancel(String id,int requestWhat){
        createMsgDialog(YYGYContants.getResourceTxt(R.string.温馨提示), YYGYContants.getResourceTxt(R.string.确定取消该订单),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext,BuySelectRemark.class);
                        intent.putExtra("operatetype",3);
                        BuyVirtualOrderDetail.this.startActivityForResult(intent, 1);
                    }
                });
    }

    /**
     * Routes taps on the buttons and views registered in initWidget; most branches read orderVo,
     * so they need a loaded order.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy_virtualorderdetail_btn_groupbuydetail: //详情
                Intent intent = new Intent(BuyVirtualOrderDetail.this,GroupBuyDetail.class);
                intent.putExtra("groupProductId",orderVo.getGroupProductId());
                intent.putExtra("managerOrderId", orderVo.getManagerOrderId());
                intent.putExtra("isOrder", "1");
                startActivity(intent);
                break;
            case R.id.buy_virtualorderdetail_btn_share: //分享
                loadDialog.show();
                // Shows the loading dialog until the share link reply (code 10) closes it, in the
                // handler or in openShareAct.
                requestShareUrl(10);
                break;
            case R.id.virtual_order_detail_address:
            case R.id.virtual_order_detail_iv_address:
                // Both positions are "a,b" strings, and the part after the comma is passed to
                // Location first: "120.1,30.2" gives Location(30.2, 120.1, name). The user's
                // position comes from YYGYContants.LOCATION; without it or a shop location a toast
                // is shown instead.
                if(StringUtil.isNotNull(orderVo.getShopLocation()) && YYGYContants.LOCATION != null){

                    Location origin = new Location(Double
                            .parseDouble(YYGYContants.LOCATION.split(",")[1]), Double
                            .parseDouble(YYGYContants.LOCATION.split(",")[0]) , YYGYContants.getResourceTxt(R.string.我的位置));
                    Location des = new Location(Double.parseDouble(orderVo.getShopLocation().split(",")[1]), Double.parseDouble(orderVo.getShopLocation().split(",")[0]),orderVo.getShopAddress()+""); 

                    new NativeDialog(this, origin, des).show();

                }else{
                    Toast.makeText(this, YYGYContants.getResourceTxt(R.string.商家暂不支持), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.virtual_order_detail_contact:
            case R.id.virtual_order_detail_iv_phone:
                // ACTION_DIAL opens the dialer with the shop number filled in but does not place
                // the call.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+orderVo.getShopPhone()));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneIntent);
                break;
            case R.id.virtual_order_detail_product_detail:
                Intent productDetailIntent = new Intent(HQCHApplication.mainActivity, BuyProductDetail.class);
                productDetailIntent.putExtra("id", orderVo.getVirtualProductId());
                startActivity(productDetailIntent);
                break;
            case R.id.buy_orderdetail_virtual_btn_cancel:
                cancel(orderId,2);
                break;
            case R.id.buy_orderdetail_virtual_btn_delete:
                createMsgDialog(YYGYContants.getResourceTxt(R.string.温馨提示),
                        YYGYContants.getResourceTxt(R.string.确认删除该订单),
                        new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                
                                loadDialog.show();
                                deleteOrder(3);
                            }
                        });
                
                break;
            case R.id.buy_orderdetail_virtual_btn_pay:
                // payType stays at -1 until the widget reports a choice, so this branch blocks
                // paying before a method is picked.
                if(payType <= 0){
                    initToast(YYGYContants.getResourceTxt(R.string.请选择支付方式), 0);
                }else{
                    payOrder();
                }

                break;
            case R.id.buy_orderdetail_virtual_btn_refund:
                 intent = new Intent(BuyVirtualOrderDetail.this, BuyRefundApplyAct.class);
                // The order id is copied into the order object before it is passed along. Request
                // code 2 makes onActivityResult reload the detail when the refund screen returns.
                orderVo.setId(orderId);
                intent.putExtra("groupId", itemList.get(0).getGroupId());
                intent.putExtra("orderVo", orderVo);
                intent.putExtra("orderId", orderId);
                startActivityForResult(intent, 2);
                break;
            case R.id.buy_orderdetail_virtual_btn_comment:
                Intent commentAct = new Intent(this, BuyProCommentList.class);
                startActivity(commentAct);
                break;
            case R.id.buy_virtualorderdetail_btn_back:
                finish();
                break;
            // The receive button is registered for clicks, but this branch does nothing.
            case R.id.buy_orderdetail_virtual_btn_surereceive:
                break;
            default:
                break;
        }
    }
    /**
     * Applies the shared top bar text color and picks the back button drawable through
     * FunctionPublic.
     */
    @Override
    public void setTopMenuViewColor() {
        FunctionPublic.setTextColorFromRootView(topMenuLayout);
        FunctionPublic.setButtonBg(mContext, backButton, R.drawable.t_back_new, R.drawable.black_back);
    }

    /**
     * 初始化控件
     */
    private void initWidget(){

        // The handler is created first because onCreate sends the detail request right after this
        // method returns.
        handler = new ResultHandler();

        topMenuLayout = (RelativeLayout)findViewById(R.id.buy_rel_topmenubg);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);

        loadProgress = (LoadDataProgress)findViewById(R.id.wid_loaddata);
        //控件id
        titleText = (TextView)findViewById(R.id.virtual_order_detail_title);
        numberText = (TextView)findViewById(R.id.virtual_order_detail_number);
        priceText = (TextView)findViewById(R.id.virtual_order_detail_price);
        useCountText = (TextView)findViewById(R.id.virtual_order_detail_usecount);
        validUntilText = (TextView)findViewById(R.id.virtual_order_detail_validate);
        contactText = (TextView)findViewById(R.id.virtual_order_detail_contact);
        addressText = (TextView)findViewById(R.id.virtual_order_detail_address);
        validateTimeText = (TextView)findViewById(R.id.virtual_order_detail_validate_time);
        useTimeText = (TextView)findViewById(R.id.virtual_order_detail_usetime);
        useRuleText = (TextView)findViewById(R.id.virtual_order_detail_userule);
        orderNumText = (TextView)findViewById(R.id.virtual_order_detail_ordernum);
        //复制订单号
        TextView copyTv = (TextView)findViewById(R.id.virtual_orderdetail_tv_ordercopy);
        copyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	PublicUtil.copy2Clipboard(mContext,orderNumText.getText().toString());
            }
        });
        orderTimeText = (TextView)findViewById(R.id.virtual_order_detail_ordertime);
        originalPriceText = (TextView)findViewById(R.id.virtual_order_detail_order_totalprice);
        realPriceText = (TextView)findViewById(R.id.virtual_order_detail_realprice);
        productImage = (RemoteImageView)findViewById(R.id.virtual_order_detail_img);
        codeContainer = (LinearLayout)findViewById(R.id.buy_virtual_consume_code_root);

        //控件id
        payTypeText = (TextView)findViewById(R.id.buy_orderdetail_virtual_tv_paytype);
        dayUseTimeText = (TextView)findViewById(R.id.virtual_order_detail_dayusetime);
        addressIcon = (ImageView)findViewById(R.id.virtual_order_detail_iv_address);
        phoneIcon = (ImageView)findViewById(R.id.virtual_order_detail_iv_phone);
        
        productDetailLayout = (LinearLayout)findViewById(R.id.virtual_order_detail_product_detail);
        consumeCodeLayout = (LinearLayout)findViewById(R.id.buy_virtual_consumecode_ll);

        remarkText = (TextView)findViewById(R.id.virtual_order_detail_remaek);
        groupDetailButton = (Button)findViewById(R.id.buy_virtualorderdetail_btn_groupbuydetail);
        shareButton = (Button)findViewById(R.id.buy_virtualorderdetail_btn_share);
        
        //底部功能选择
        bottomLayout = (LinearLayout)findViewById(R.id.buy_orderdetail_virtual_ll_bottom);
        statusText = (TextView)findViewById(R.id.buy_orderdetail_tv_status);
        deleteButton = (Button)findViewById(R.id.buy_orderdetail_virtual_btn_delete);
        cancelButton = (Button)findViewById(R.id.buy_orderdetail_virtual_btn_cancel);
        commentButton = (Button)findViewById(R.id.buy_orderdetail_virtual_btn_comment);
        receiveButton = (Button)findViewById(R.id.buy_orderdetail_virtual_btn_surereceive);
        payButton = (Button)findViewById(R.id.buy_orderdetail_virtual_btn_pay);
        refundButton = (Button)findViewById(R.id.buy_orderdetail_virtual_btn_refund);
        backButton = (Button)findViewById(R.id.buy_virtualorderdetail_btn_back);
        groupNumText = (TextView)findViewById(R.id.virtual_order_detail_groupnum);

        //积分
        jifenLayout = (LinearLayout)findViewById(R.id.virtual_order_detail_order_ll_jifen);
        jifenPriceText = (TextView)findViewById(R.id.virtual_order_detail_order_jifenprice);
        jifenLayout.setVisibility(View.GONE);

        payTypeWidget = (PayTypeWidget2)findViewById(R.id.widget_paytype);
        // The listener only records the chosen type and its vo; nothing is paid until the pay
        // button is tapped.
        payTypeWidget.setOnPaytypeChangeListener(new PayTypeWidget2.OnPaytypeChangeListener() {
            @Override
            public void onPaytypeSelect(int payType, String desc, PayTypeVo vo) {
                BuyVirtualOrderDetail.this.payType = payType;
                BuyVirtualOrderDetail.this.payTypeVo = vo;
            }
        });

        //初始不可见，后面根据状态判断
        deleteButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        commentButton.setVisibility(View.GONE);
        receiveButton.setVisibility(View.GONE);
        payButton.setVisibility(View.GONE);
        refundButton.setVisibility(View.GONE);
        groupDetailButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        
        ButtonColorFilter.setButtonFocusChanged(deleteButton);
        ButtonColorFilter.setButtonFocusChanged(cancelButton);
        ButtonColorFilter.setButtonFocusChanged(commentButton);
        ButtonColorFilter.setButtonFocusChanged(receiveButton);
        ButtonColorFilter.setButtonFocusChanged(payButton);
        ButtonColorFilter.setButtonFocusChanged(refundButton);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        receiveButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        refundButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        contactText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);
        addressIcon.setOnClickListener(this);
        
        //跳转到商品详情
        productDetailLayout.setOnClickListener(this);
        
        groupDetailButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        
    }

    /**
     * Stops the PayPal service through the helper when the page is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PayPalHelper.getInstance().stopPayPalService(mContext);
    }

    /**
     * A successful payment returns result 1 and closes the page. A failed one leaves the page open
     * and shows nothing here.
     */
    @Override
    public void doPayResult(boolean isSuccess, String msg, int requestCode) {
        if(isSuccess){
            setResult(1);
            finish();
        }
    }
}
