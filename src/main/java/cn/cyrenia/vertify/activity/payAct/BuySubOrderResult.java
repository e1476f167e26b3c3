/*
 * Shows the orders just submitted, lets the user pick a payment type for each and pays the one
 * tapped. onCreate reads the order ids and flags from the Intent and calls requestOrders.
 * ResultHandler turns the reply into orderList and an adapter, and the adapter's callbacks record
 * each choice and call payOnline. payOnline sends a zero-price payment request, answered under
 * code 16, or hands off to startPay and jump2DiffPay. Success from either path reaches
 * showPayResult, which opens the next screen and finishes this one. payOnline sets selectedOrder,
 * payType and payTypeVo, and startPay and showPayResult read them.
 */
package cn.cyrenia.vertify.activity.payAct;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.UmentFunction;
import cn.cyrenia.mcd.vo.buy.BuyOrderVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.buy.PayParamVo;
import cn.cyrenia.mcd.vo.buy.PayTypeVo;
import cn.cyrenia.mcd.vo.buy.PaypalPayParam;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.buy.BuyPayResult;
import cn.cyrenia.vertify.activity.buy.GroupBuyDetail;
import cn.cyrenia.vertify.activity.buy.adapter.BuySubOrderResultAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 提交完订单后的返回结果
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class BuySubOrderResult extends BasePayAct implements View.OnClickListener{
	public RelativeLayout topMenuLayout;
	
	public LinearLayout returnOrderLayout;

    public Button backButton;
	
	public ListView listView;
	
	public ResultHandler resultHandler;
	public BuySubOrderResultAdapter adapter;

	
	public Context context;
	
	public int page = 1;
	
	// Replaced as a whole by the parsed reply in ResultHandler; adapter callbacks and payOnline
	// index into it by list position.
	public ArrayList<BuyOrderVo> orderList = new ArrayList<BuyOrderVo>();
	
	public String orderIds;//订单id
	
	public String METHOD_ZEROORDER_NORMAL = "productPay_jiFen";//0元购买普通商品/积分商品
	
	public LinearLayout successLayout;
	
	// Overwritten in onCreate from the virtual flag, so this value only holds before onCreate
	// runs.
	public String METHOD = "orderList_sd_activity";
	
	public String isVirtual;//是否为虚拟产品
	
    public LoadDataProgress loadDataProgress;//加载进度条
    
	// Stays -1 until payOnline copies the order's current selection; startPay compares it to 4 to
	// choose PayPal.
	public int payType = -1;// 选择的支付类型
	public BuyOrderVo selectedOrder;// 当前需要付款的那一个订单

	public String isGroup;// 是否团购支付
	
	public String isZeroOrder;//是否为0元订单支付
	
	public PayTypeVo payTypeVo;// 支付类型
	
	public BuySubOrderResult(){
		// Held so the inner handler and adapter can reach the activity as a Context.
		context = this;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_suborderresult);
		orderIds = getIntent().getStringExtra("ids");
		isZeroOrder = getIntent().getStringExtra("zeroOrder");
		//是否为虚拟请求
		isVirtual = getIntent().getStringExtra("isVirtuals");
		// Only the string "1" selects the virtual order list method; null or any other value keeps
		// the activity method.
		if("1".equals(isVirtual)){
			METHOD = "orderList_sd_virtual";
		}else{
			METHOD = "orderList_sd_activity";
		}
		loadDialog = HQCHApplication.createLoadingDialog(this,
				R.string.数据加载);
		loadDataProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		resultHandler = new ResultHandler();
		initWidget();
		// The second argument becomes msg.what, so 1 routes the reply to the list branch of
		// ResultHandler.
		requestOrders(page,1);	
		loadDataProgress.show(R.string.数据加载,true,true,"255");
		
	}

	/**
	 * 更新订单状态
	 * @param orderId
	 * @param payType 付款方式
	 * @param method 更新status的方法
	 */
	public final void requestPay(int what,String orderId, String payType,String method) {
		// The what argument comes back as msg.what; payOnline passes 16, which the handler treats
		// as a zero-order payment reply.
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("appId", HQCHApplication.CLIENT_FLAG);
		paramMap.put("memberId", getInfo().getUserId());
		paramMap.put("orderId", orderId);
		paramMap.put("payType", payType);

		String str = map2Json(paramMap);
		WebServicePool pool = new WebServicePool(what, resultHandler, "json", str, "http://ws.service.example", YYGYContants.BUY_SUBURL_BUSINESS, method);
		pool.doRequest(pool);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_ordertemp_btn_back:
			finish();
			break;
		case R.id.buy_ordertemp_ll_returnorder:
			finish();
			// Virtual orders open the list with status "0" and isVirtual "1"; others open it with
			// status "-2" and no virtual flag.
			if("1".equals(isVirtual)){
				Intent it = new Intent(BuySubOrderResult.this,BuyMyOrderList.class);
				it.putExtra("isVirtual","1");
				it.putExtra("status", "0");
				startActivity(it);
			}else{
				Intent it = new Intent(BuySubOrderResult.this,BuyMyOrderList.class);
				it.putExtra("status", "-2");
				startActivity(it);
			}
			break;
		default:
			break;
		}
	}
	
	public class ResultHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			// Every reply carries its payload under the key "soresult", whichever branch handles
			// it.
			String result = data.getString("soresult");
			switch (msg.what) {
			case 1://请求列表
	
				//订单列表请求失败
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {
					loadDataProgress.showError(R.string.加载失败,true,false,"255");
					loadDataProgress.setInterfaceRef(new IReloadDataProgress() {
						
						@Override
						public void reloadData() {
							loadDataProgress.show(R.string.数据加载,true,true,"255");
							requestOrders(page,1);	
						}
					});
					
				} else {
					loadDataProgress.hidden();
					
					Type type = new TypeToken<ArrayList<BuyOrderVo>>() {
					}.getType();
					orderList = JsonParserBuy.parseJson2List(result, type);
					// An empty or unparsable list is reported as a failed order submission, and
					// the success panel is hidden.
					if(orderList == null || orderList.size() == 0){
						HQCHApplication.instance.initToast(YYGYContants.getResourceTxt(R.string.订单提交失败), 0);
						successLayout.setVisibility(View.GONE);
					}else{
						// The group flag is taken from the first order only and later decides the
						// navigation for whichever order is paid.
						isGroup = orderList.get(0).getIsGroup();
						
						successLayout.setVisibility(View.VISIBLE);
						
						adapter = new BuySubOrderResultAdapter(context, orderList, BuySubOrderResult.this);			
						listView.setAdapter(adapter);
						adapter.setOnPayTypeChangeListener(new BuySubOrderResultAdapter.OnPayTypeChangeListener() {
							
							@Override
							public void onTypeChange(int pos, int payType, PayTypeVo payVo) {
								// Writes the choice back into orderList so payOnline later finds
								// it at the same position.
								if(orderList!=null){
									orderList.get(pos).setCurrentSelectType(payType);
									orderList.get(pos).setPayTypeVo(payVo);
								}
								
							}
							@Override
							public void onPayOnLine(int position) {
								payOnline(position);
								
							}
						});
					}
				}
				
				break;
			case 6 :
				// Only closes the loading dialog; no other work follows this code.
				loadDialog.dismiss();
				break;
			case 16 ://zero order
				loadDialog.dismiss();
				// checkResult shows the failure or success text; only a success moves on to the
				// result screen.
				boolean isPaySuccess = checkResult(result,YYGYContants.getResourceTxt(R.string.支付失败请重试),YYGYContants.getResourceTxt(R.string.支付成功));
				if (isPaySuccess) {
					showPayResult();
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	public final void initWidget(){
		topMenuLayout = (RelativeLayout)findViewById(R.id.buy_rel_topmenubgs);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);
		returnOrderLayout = (LinearLayout) findViewById(R.id.buy_ordertemp_ll_returnorder);
		backButton = (Button) findViewById(R.id.buy_ordertemp_btn_back);
        backButton.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.buy_ordertemp_listview);
		listView.setDividerHeight(0);
		ButtonColorFilter.setButtonFocusChanged(backButton);
		successLayout = (LinearLayout) findViewById(R.id.buy_ordertemp_ll_success);
		backButton.setOnClickListener(this);
		returnOrderLayout.setOnClickListener(this);
		setTopMenuViewColor();
	}
	
	public final void requestOrders(int currPage,int type){
	// Requests a fixed page size of 20 for the given page; type is echoed back as msg.what.
	Map<String, Object> paramMap = new HashMap<>();
	  paramMap.put("ids", orderIds);
	  paramMap.put("appId",HQCHApplication.CLIENT_FLAG);
	  paramMap.put("memberId", getInfo().getUserId());
	  paramMap.put("currPage", currPage);
	  paramMap.put("pageSize", 20);
	  String str = map2Json(paramMap);
	  WebServicePool pool = new WebServicePool(type,resultHandler,"json",str,"http://ws.service.example",YYGYContants.BUY_SUBURL_BUSINESS,METHOD);
	  pool.doRequest(pool);
	}
	
	public final void showPayResult() {
		//统计
		UmentFunction.reportPayOrderToUmeng(BuySubOrderResult.this,getInfo().getUserId(),selectedOrder.getId(),selectedOrder.getTitle(),selectedOrder.getPrice());
		if ("1".equals(isGroup)) {
			// Group orders go to the group detail of the first order, using its group product and
			// manager order ids.
			Intent it = new Intent(BuySubOrderResult.this,GroupBuyDetail.class);
			it.putExtra("groupProductId", orderList.get(0).getGroupProductId());
			it.putExtra("managerOrderId", orderList.get(0).getManagerOrderId());
			it.putExtra("isOrder", "0");
			startActivity(it);
			
			finish();
		}else {
			// 跳转到支付结果页面
			Intent itGo = new Intent(context, BuyPayResult.class);
			itGo.putExtra("buyOrderVo", selectedOrder);
			itGo.putExtra("isVirtual", isVirtual);
			if(selectedOrder.getCurrentSelectType() == 7){
				//余额支付
				itGo.putExtra("isWallet", "1");
				
			}
			startActivity(itGo);
			finish();
		}

	}
	
	public void payOnline(int pos) {
		// The loading dialog is shown first, so each early exit below must dismiss it.
		loadDialog.show();
		selectedOrder = orderList.get(pos);
		
		// A zero-price order sends the order's stored getPayType rather than the current
		// selection, using the zero-order method under code 16.
		if("1".equals(isZeroOrder)){
			payTypeVo = selectedOrder.getPayTypeVo();
			// The choice recorded through onTypeChange is required; without it a prompt is shown
			// and nothing is sent.
			if(payTypeVo == null  || selectedOrder.getPayTypeVo() == null){
				loadDialog.dismiss();
				initToast(YYGYContants.getResourceTxt(R.string.请选择支付方式));	
				return;
			}else{
				requestPay(16,selectedOrder.getId(), "" + selectedOrder.getPayType(),METHOD_ZEROORDER_NORMAL);
			}
		}else{
			if(selectedOrder != null){
				payType = selectedOrder.getCurrentSelectType();
				payTypeVo = selectedOrder.getPayTypeVo();
				if(payTypeVo == null || selectedOrder.getPayTypeVo() == null){
					loadDialog.dismiss();
					initToast(YYGYContants.getResourceTxt(R.string.请选择支付方式));	
				}else{
					startPay();
				}
			}
		
		}
	}


	
	public final void startPay(){
		// Built from the shared fields set by payOnline; the business type is always 1 here.
		PayParamVo param = new PayParamVo();
		param.setPayType(payType);
		param.setPlatFormType(payTypeVo.getPlatformType());
		param.setOrderId(selectedOrder.getId());
		param.setTotalPrice(selectedOrder.getTotalPrice());
		param.setBusinessType(1);
		param.setMoneyFlag(selectedOrder.getCurrencyCode());

		// PayPal支付
		if (4 == payType) {
			if (payTypeVo == null || payTypeVo.getPayPalClientId() == null) {
				initToast(YYGYContants.getResourceTxt(R.string.支付配置错误));
				return;
			}
			PaypalPayParam payPalParam = new PaypalPayParam();
			payPalParam.setMoneyFlag(selectedOrder.getCurrencyCode());
			payPalParam.setCustomerParam(HQCHApplication.CLIENT_FLAG + "_1_" + selectedOrder.getOrderNumber());
			payPalParam.setPrice(selectedOrder.getTotalPrice());
			payPalParam.setTitle(selectedOrder.getTitle());
			param.setPayParam(payPalParam);
			param.setPayPalClientId(payTypeVo.getPayPalClientId());
		}
		
		jump2DiffPay(param);	
	}

	@Override
	public void doPayResult(boolean isSuccess, String resultStr, int status) {
		System.out.println(">>>>>isPaySuccess>>"+isSuccess);
		if (isSuccess) {
			showPayResult();
		}
	}
	@Override
	public void setTopMenuViewColor() {
		FunctionPublic.setTextColorFromRootView(topMenuLayout);
		FunctionPublic.setBtnTextColor(backButton);
	}
}
