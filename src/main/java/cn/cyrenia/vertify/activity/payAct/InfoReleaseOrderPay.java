/*
 * Runs the payment screen for an info-release order, where type "1" means publish and any other
 * type means refresh. onCreate reads the release id and type. initWidget binds the views and
 * requests the order detail; PayResultHandler receives that reply and fills orderVo, the price,
 * the points switch and the pay-type list. Pressing pay commits the order. On success the returned
 * order id goes to the points settlement call when points cover the whole price, and otherwise to
 * invokeStartPay. The listeners and the handler share state through the fields payType, payTypeVo,
 * useJiFen, orderVo and orderId.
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
import cn.cyrenia.mcd.vo.free.OrderIdVo;
import cn.cyrenia.mcd.vo.inforelease.InfoReleasePayOrderVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.JifenWidget;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PayTypeWidget2;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.infoRelease.InfoCategoryNine;
import cn.cyrenia.vertify.activity.infoRelease.InfoReleaseDetail;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.HashMap;
import java.util.Map;

public class InfoReleaseOrderPay extends BasePayAct implements View.OnClickListener {
	public LoadDataProgress loadProgress;
	/**
	 * Server method name passed to requestPay when points cover the whole order, so the order is
	 * settled without an external payment.
	 */
	public String METHOD_ZEROORDER_NORMAL = "infoReleasePay_jiFen";
	/**
	 * Stays -1 until the user picks a method; handler case 2 will not go on while it is zero or
	 * less.
	 */
	public int payType = -1; //paytype
	public String orderId;
	/**
	 * Kept so invokeStartPay can build the PayPal custom parameter from the committed order's id.
	 */
	public OrderIdVo orderIdVo;
	public String infoReleaseId;
	public TextView nameText, priceText,plusPriceText;
	public RelativeLayout topMenuLayout;
	public Dialog loadingDialog;
	public PayTypeWidget2 payTypeWidget;
	public Button closeButton, payButton,checkButton,releaseOneButton;
	public PayResultHandler resultHandler;
	public InfoReleasePayOrderVo orderVo;
	public PayTypeVo payTypeVo;//paytype选中的vo
	/**
	 * Set only by the points switch in setData; it decides whether commitOrder sends points fields
	 * and which total invokeStartPay charges.
	 */
	public boolean useJiFen; //是否使用积分
	public String jiFenPrice; //需要的积分
	public String jiFenLaterTolPrice; //如果使用积分后的价格
	public JifenWidget jifenWidget;
	public LinearLayout payMoneyLayout, paySuccessLayout;
	/**
	 * Replaced in onCreate by the intent's "type" extra; each price choice compares it with "1"
	 * and otherwise uses the refresh price, so a missing extra (null) takes the refresh branch.
	 */
	public String type = "1";//1:发布 2：刷新

	// ------置顶相关-------
	public LinearLayout plusLayout;//加价的布局
	public RemoteImageView plusImage;//加价的标签图

	/**
	 * Closes the screen only after a successful payment; on failure the user stays here and can
	 * try again.
	 */
	@Override
	public void doPayResult(boolean payResult, String orderId, int payType) {
		if (payResult) {
			finishPage();
		}
	}
	/**
	 * 处理支付结果
	 *
	 */
	public class PayResultHandler extends Handler {
		public PayResultHandler() {
		}

		/**
		 * Dispatches each web reply on msg.what, which is the method code given to WebServicePool:
		 * 1 for the detail load, 2 for the order commit, 16 for the points settlement; the reply
		 * text is read from the "soresult" bundle key.
		 */
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			Message message = msg;
			Bundle data = message.getData();
			String result = data.getString("soresult");
			switch (message.what) {
			case 1:
				// A reply fails when it equals either request-failure marker or does not pass
				// YYGYContants.checkResult; the error view then offers a reload that repeats
				// requestPayDetail(1).
				if (WebServiceRequest.NO_DATA.equals(result)
						|| WebServiceRequest.WEB_ERROR.equals(result)
						|| !YYGYContants.checkResult(result)) {
					loadProgress.showError(R.string.加载失败, true, false,"255");
					loadProgress
							.setInterfaceRef(new IReloadDataProgress() {
								@Override
								public void reloadData() {
									loadProgress.show(R.string.数据加载, true, true,"255");
									requestPayDetail(1);
								}
							});
				} else {
					loadProgress.hidden();
					// orderVo is assigned only here, and setData and every later price calculation
					// read it.
					orderVo = (InfoReleasePayOrderVo) JsonParserUtil.parseJson2Vo(result, InfoReleasePayOrderVo.class);
					//初始支付信息
					setData();
				}
				break;
			case 16://在线积分支付的调用
				loadingDialog.dismiss();

				// The two strings are the failure and success messages; for a publish order a
				// success swaps the pay form for the success panel with its detail and
				// publish-again buttons, while a refresh closes the screen.
				boolean isSuccess = checkResult(
						result,
						YYGYContants.getResourceTxt(R.string.支付失败请重试),
						YYGYContants.getResourceTxt(R.string.支付成功));
				if (isSuccess) {
					setResult(1);
					if("1".equals(type)) {
						payMoneyLayout.setVisibility(View.GONE);
						paySuccessLayout.setVisibility(View.VISIBLE);
					}else {
						initToast(YYGYContants.getResourceTxt(R.string.刷新成功));
						setResult(1);
						finish();
					}
				}
				break;
			case 2://提交订单的回调（在线支付）
				loadingDialog.dismiss();

				isSuccess = checkResult(
						result,
						YYGYContants.getResourceTxt(R.string.提交订单失败请重试),
						null);
				if (isSuccess) {
					orderIdVo = (OrderIdVo) JsonParserUtil.parseJson2Vo(result, OrderIdVo.class);
					orderId = orderIdVo.getOrderId();
					// Points-only path: when points are on and StringUtil.isZero holds for the
					// after-points total, the order is settled through METHOD_ZEROORDER_NORMAL
					// instead of an external payment; for example, a price of 10 fully covered by
					// points leaves 0, so requestPay(16, ...) runs. Both paths still need a
					// selected payType.
					if (useJiFen && StringUtil.isZero(orderVo.getJiFenLaterTolPrice())){
						if(payType <=0){
							initToast(YYGYContants.getResourceTxt(R.string.请选择支付方式),0);
						} else {

							requestPay(16, orderId, ""+payType, METHOD_ZEROORDER_NORMAL); //标记成支付成功
						}
					}else {
						if(payType <=0){
							initToast(YYGYContants.getResourceTxt(R.string.请选择支付方式),0);
						} else {
							invokeStartPay();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Requests the price detail for this release id and type; the reply reaches resultHandler with
	 * what equal to method, and callers pass 1 so it lands in the detail case.
	 */
	public final void requestPayDetail(int method){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", HQCHApplication.CLIENT_FLAG);
		map.put("memberId", getInfo().getUserId());
		map.put("infoReleaseId", infoReleaseId);
		map.put("type", type);
		WebServicePool wp = new WebServicePool(method, resultHandler, "json", map2Json(map),
				"http://ws.service.example", YYGYContants.INFO_RELEASE_BASE, "infoReleasePayDetail");// 请求服务地址
		wp.doRequest(wp);
	}

	/**
	 * 使用0元或积分订单提交订单（包括部分积分支付）
	 */
	public final void requestPay(int method, String orderId, String payType, String methodName){
		// method comes back as msg.what; the handler calls this with 16, and payType is sent as a
		// string.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", HQCHApplication.CLIENT_FLAG);
		map.put("memberId", getInfo().getUserId());
		map.put("orderId", orderId);
		map.put("payType", payType);
		WebServicePool wp = new WebServicePool(method, resultHandler, "json", map2Json(map),
				"http://ws.service.example", YYGYContants.INFO_RELEASE_BASE, methodName);// 请求服务地址
		wp.doRequest(wp);
	}

	/**
	 * 提交信息发布订单
	 * @param method
	 */
	public final void commitOrder(int method){
		// The dialog is shown before the request and dismissed in handler case 2 or 16.
		loadingDialog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", HQCHApplication.CLIENT_FLAG);
		map.put("memberId", getInfo().getUserId());
		map.put("type", type);
		map.put("infoReleaseId", infoReleaseId);
		// Points fields are sent only when the switch is on and a points amount is known;
		// otherwise the server gets a plain order.
		if(useJiFen && StringUtil.isNotNull(jiFenPrice)){
			map.put("isShowJiFen", "1");
			map.put("jiFenPrice", jiFenPrice);
		}
		WebServicePool wp = new WebServicePool(method, resultHandler, "json", map2Json(map),
				"http://ws.service.example", YYGYContants.INFO_RELEASE_BASE, "commitInfoReleaseOrder");// 请求服务地址

		wp.doRequest(wp);
	}

	public final void finishPage(){
		finish();
	}

	/**
	 * Binds views and listeners, then starts the detail load; resultHandler is created before
	 * requestPayDetail because the request posts its reply to it.
	 */
	public final void initWidget() {
		payTypeWidget = (PayTypeWidget2) findViewById(R.id.widget_paytype);
		// Each selection is copied into payType and payTypeVo, which handler case 2 and
		// invokeStartPay read.
		payTypeWidget.setOnPaytypeChangeListener(new PayTypeWidget2.OnPaytypeChangeListener() {
			@Override
			public void onPaytypeSelect(int i, String payZName, PayTypeVo payTypeVo) {
				payType = i;
				InfoReleaseOrderPay.this.payTypeVo = payTypeVo;
			}
		});
		payTypeWidget.setOnPaytypeLoadFinishListener(new PayTypeWidget2.OnPaytypeLoadFinishListener() {
			@Override
			public void onLoadFinish() {
				if(orderVo != null){
					// Gives the wallet option the amount due for the current type: release price
					// for "1", refresh price otherwise.
					payTypeWidget.setWalletMoneyStatus("1".equals(type) ? orderVo.getReleasePrice() : orderVo.getRefleshPrice());
				}
			}
		});
		if (loadingDialog == null) {
			loadingDialog = createLoadingDialog(R.string.数据加载);
		}
		topMenuLayout = (RelativeLayout) findViewById(R.id.info_orderpay_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		closeButton = (Button) findViewById(R.id.info_orderpay_btn_close);
		payButton = (Button) findViewById(R.id.info_paysource_btn_pay);
		nameText = (TextView) findViewById(R.id.info_orderpay_item_tv_name);
		priceText = (TextView) findViewById(R.id.info_orderpay_item_tv_price);
		payMoneyLayout = (LinearLayout) findViewById(R.id.info_paysource_paymoney);
		paySuccessLayout = (LinearLayout) findViewById(R.id.info_paysource_paySuccess);
		checkButton = (Button) findViewById(R.id.info_release_pay_check);
		releaseOneButton = (Button) findViewById(R.id.info_release_pay_release_one);
		plusLayout = (LinearLayout) findViewById(R.id.plus_ll);
		plusPriceText = (TextView) findViewById(R.id.plus_price);
		plusImage = (RemoteImageView) findViewById(R.id.plus_img);
		// The markup row and the points widget stay hidden until setData learns from the detail
		// reply whether they apply.
		plusLayout.setVisibility(View.GONE);
		jifenWidget = (JifenWidget) findViewById(R.id.jfwidget);
		jifenWidget.setVisibility(View.GONE);

		payButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		checkButton.setOnClickListener(this);
		releaseOneButton.setOnClickListener(this);
		resultHandler = new PayResultHandler();
		requestPayDetail(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_orderpay_btn_close://关闭
			finish();
			break;
		case R.id.info_paysource_btn_pay://确认支付
			commitOrder(2);
			break;
		case R.id.info_release_pay_check://查看详情
			Intent intent = new Intent(this, InfoReleaseDetail.class);
			intent.putExtra("infoReleaseId",infoReleaseId);
			startActivity(intent);
			finish();
			break;
		case R.id.info_release_pay_release_one://在发布一条
			Intent intent1 = new Intent(this, InfoCategoryNine.class);
			startActivity(intent1);
			finish();
			break;
		default:
			break;
		}
	}


	/**
	 * 刷新价格的显示
	 */
	public final void refreshPrice() {
		// A markup order shows its price in the plus row with the tag image and hides the plain
		// price; otherwise only the plain price shows. Both pick the release price for type "1"
		// and the refresh price otherwise, prefixed with YYGYContants.moneyFlag.
		if("1".equals(orderVo.getIsPlus())) {
			plusLayout.setVisibility(View.VISIBLE);
			plusImage.setImageUrl(orderVo.getPriceTagUrl()); //加价标签图
			if("1".equals(type)){
				plusPriceText.setText(YYGYContants.moneyFlag + orderVo.getReleasePrice());
			}else {
				plusPriceText.setText(YYGYContants.moneyFlag + orderVo.getRefleshPrice());
			}
			priceText.setVisibility(View.GONE);
		}else {
			//普通信息
			plusLayout.setVisibility(View.GONE);
			priceText.setVisibility(View.VISIBLE);
			if("1".equals(type)){
				priceText.setText(YYGYContants.moneyFlag + orderVo.getReleasePrice());
			}else {
				priceText.setText(YYGYContants.moneyFlag + orderVo.getRefleshPrice());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_orderpay_layout);
		infoReleaseId = getIntent().getStringExtra("infoReleaseId");
		// type must be set before initWidget, because requestPayDetail sends it.
		type = getIntent().getStringExtra("type");
		initWidget();
		setTopMenuViewColor();
	}

	/**
	 * Charges the after-points total when useJiFen is set; otherwise it charges the release or
	 * refresh price, chosen by type. It reads orderVo, orderId and payTypeVo, so it depends on the
	 * detail reply, a successful commit and a selected pay type.
	 */
	public final void invokeStartPay(){
		PayParamVo payParamVo = new PayParamVo();
		payParamVo.setPayType(payType);
		payParamVo.setPlatFormType(payTypeVo.getPlatformType());
		payParamVo.setOrderId(orderId);
		if (useJiFen) {
			payParamVo.setTotalPrice(orderVo.getJiFenLaterTolPrice());
		} else {
			if ("1".equals(type)){
				payParamVo.setTotalPrice(orderVo.getReleasePrice());
			}else {
				payParamVo.setTotalPrice(orderVo.getRefleshPrice());
			}
		}
		payParamVo.setBusinessType(5);
		payParamVo.setMoneyFlag(orderVo.getCurrencyCode());
		// A PayPal payment (payType 4) needs a client id from the selected pay type; without one a
		// toast is shown and no payment starts.
		if (4 == payType && (payTypeVo == null || payTypeVo.getPayPalClientId() == null)) {
			initToast(YYGYContants.getResourceTxt(R.string.支付配置错误));
			return;
		}
		if (4 == payType){
			PaypalPayParam paypalPayParam = new PaypalPayParam();
			paypalPayParam.setMoneyFlag(orderVo.getCurrencyCode());
			// Joins the client flag, "_5_" and the order id; for example, flag "A" and order "99"
			// give "A_5_99".
			paypalPayParam.setCustomerParam(HQCHApplication.CLIENT_FLAG + "_5_" + orderIdVo.getOrderId());
			if (useJiFen) {
				paypalPayParam.setPrice(orderVo.getJiFenLaterTolPrice());
			} else {
				if ("1".equals(type)) {
					paypalPayParam.setPrice(orderVo.getReleasePrice());
				} else {
					paypalPayParam.setPrice(orderVo.getRefleshPrice());
				}
			}
			paypalPayParam.setTitle(orderVo.getOrderName());
			payParamVo.setPayParam(paypalPayParam);
			payParamVo.setPayPalClientId(payTypeVo.getPayPalClientId());
		}
		// Hands the assembled parameters to jump2DiffPay.
		jump2DiffPay(payParamVo);
	}

	/**
	 * Shows the points widget only when the detail says isShowJiFen is "1", then fills the price
	 * and name and starts loading pay types with business type 5.
	 */
	public final void setData(){
		if(orderVo != null){
			if("1".equals(orderVo.getIsShowJiFen())) {
				jifenWidget.setVisibility(View.VISIBLE);
				jifenWidget.setJifenData(orderVo.getJiFenStatus(), orderVo.getJiFenDes(),orderVo.getJiFenPrice(), orderVo.getJiFenLaterTolPrice());
				jifenWidget.setOnJifenSwitchBtnClickListener(new JifenWidget.OnJifenSwitchBtnClickListener() {
					@Override
					public void onQuestionClick(String content) {

					}

					@Override
					public void onSwitchClick(boolean checked, String useJifen, String useMoney) {
						//积分开关点击
						if(checked) {
							// Turning points on stores the points amount and after-points total,
							// shows that total in the plain price text even for a markup order,
							// and passes it to the wallet option.
							orderVo.setIsUseJifenSiwtchOpen("1");
							//使用积分
							useJiFen = true;
							jiFenPrice = orderVo.getJiFenPrice();
							jiFenLaterTolPrice = orderVo.getJiFenLaterTolPrice();
							priceText.setVisibility(View.VISIBLE);
							priceText.setText(YYGYContants.moneyFlag+orderVo.getJiFenLaterTolPrice());
							plusLayout.setVisibility(View.GONE);
							payTypeWidget.setWalletMoneyStatus(orderVo.getJiFenLaterTolPrice());
						}else {
							// Turning points off clears the flag; refreshPrice then restores the
							// layout and the price for the current type, replacing the release
							// price just written.
							orderVo.setIsUseJifenSiwtchOpen(null);
							//关闭积分
							useJiFen = false;
							jiFenPrice = orderVo.getJiFenPrice();
							jiFenLaterTolPrice = orderVo.getJiFenLaterTolPrice();
							priceText.setText(YYGYContants.moneyFlag+orderVo.getReleasePrice());
							refreshPrice();
							payTypeWidget.setWalletMoneyStatus("1".equals(type) ? orderVo.getReleasePrice() : orderVo.getRefleshPrice());
						}
					}
				});
			} else {
				jifenWidget.setVisibility(View.GONE);
			}
			refreshPrice();
			nameText.setText(""+orderVo.getOrderName());
			//加载支付方式插件
			payTypeWidget.startGetPayTypeFromServer(null, "-1", 5, 2);
		}
	}

	@Override
	public void setTopMenuViewColor() {
		FunctionPublic.setTextColorFromRootView(topMenuLayout);
		FunctionPublic.setButtonBg(mContext, closeButton, R.drawable.btn_close, R.drawable.black_btn_close);
	}

}
