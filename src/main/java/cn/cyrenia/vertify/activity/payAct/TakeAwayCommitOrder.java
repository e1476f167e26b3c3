/*
 * Runs the takeaway checkout page. It loads an order summary for a shop's cart and lets the user
 * choose delivery or self-pickup, address, time, tableware, coupon, invoice, points and pay type,
 * then submits the order and starts payment. Each server call is a WebServicePool request built
 * with commitHandler and a what code, and CommitHandler handles the reply under that code: 4
 * checks the saved address, 1 loads the page into commitDetail, 3 refreshes fees after a time
 * pick, 2 submits, and 16 pays a zero-amount order with points. On start, the address check runs
 * first, and both of its outcomes lead to a full detail load, so commitDetail is filled before
 * setData and the click handlers that read it. The choices live in fields such as homeDelivery,
 * deliveryDayIndex, deliveryHourIndex, couponId, tablewareCount and jifenEnabled, and each request
 * reads them when it is built.
 */
package cn.cyrenia.vertify.activity.payAct;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.SpUtils;
import cn.cyrenia.mcd.util.StringAmountCalUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.location.Location;
import cn.cyrenia.mcd.util.location.NativeDialog;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.buy.PayParamVo;
import cn.cyrenia.mcd.vo.buy.PayTypeVo;
import cn.cyrenia.mcd.vo.buy.PaypalPayParam;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;
import cn.cyrenia.mcd.vo.takeaway.TablewareVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayCommitDetailVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayHourTimeVo;
import cn.cyrenia.mcd.widget.DialogWithNewSysColor3;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.JifenWidget;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PayTypeWidget2;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.buy.BuyBaseParam;
import cn.cyrenia.vertify.activity.mapAddress.AddressListTakeaway;
import cn.cyrenia.vertify.activity.take_away.TakeAwayAddRemark;
import cn.cyrenia.vertify.activity.take_away.TakeAwayBillList;
import cn.cyrenia.vertify.activity.take_away.TakeAwayWebView;
import cn.cyrenia.vertify.activity.take_away.TakeawayCouponList;
import cn.cyrenia.vertify.activity.take_away.adapter.CommitOrderTablewareListAdapter;
import cn.cyrenia.vertify.activity.take_away.adapter.TakeawayCommitSelectLeftAdapter;
import cn.cyrenia.vertify.activity.take_away.adapter.TakeawayCommitSelectRightAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 外卖提交订单
 */
public class TakeAwayCommitOrder extends BasePayAct implements View.OnClickListener {
	public TextView toShopTab, toHomeTab,shopNameText,deliveryPriceText,totalPriceText,moreText,
			selectTimeText,selfTakeTimeText,phoneText,couponText,
			companyNameText,companyNumberText,selectNameText,tablewareNumText,packetFeeNameText,
			addressText,nameText,agreeText,jifenLineView,packetFeeText,newUserText,
			reduceLabelText,reducePriceText,remarkText,bottomPreferenceText,bottomTotalPriceText,preferenceText,
			msgTypeText,payTypeText,commitLayout;
	public LinearLayout toShopLayout, toHomeLayout, baseMsgLayout, lineLayout, payTypeLayout,
			selectDrawingLayout, remarkLayout, expandLayout,msgLayout,tablewareLayout,reduceLayout,
			selectCompanyLayout,selectPersonLayout,addressLayout,addressRootLayout,packetFeeLayout,couponLayout,drawingLayout,
			agreeLayout,bottomBarLayout,environmentalHelpLayout;
	public RelativeLayout topMenuLayout, selfTakeTimeLayout;
	public ImageView leafIcon, drawingSwitchIcon, agreeIcon, nextArrowIcon,reduceIcon,expandIcon;
	public View drawingLineView, tablewareLineView,reduceLineView;
	public JifenWidget jifenWidget;
	public Button backButton;
	public PayTypeWidget2 payTypeWidget;

	public LoadDataProgress loadProgress;

	public ScrollView scrollView;
	/**
	 * The time popup is rebuilt on every open. The tableware and pay type popups are built on
	 * first open and then reused, so they keep their views and selection marks between opens.
	 */
	public PopupWindow selectTimePopup, tablewarePopup, payTypePopup;
	public TakeawayCommitSelectLeftAdapter deliveryDayAdapter;
	public TakeawayCommitSelectRightAdapter deliveryHourAdapter;
	public CommitOrderTablewareListAdapter tablewareAdapter;
	/**
	 * Last address returned by the address list screen. Switching back to delivery uses it to
	 * restore the address and contact rows. It stays null when the only address came from the
	 * startup range check.
	 */
	public MyAddressListInfroVo selectedAddress;
	/**
	 * Set together with payType by the pay type popup. Both the commit button and startPayment
	 * refuse to go on while it is null.
	 */
	public PayTypeVo selectedPayType;
	/**
	 * Replaced by every what-1 reply. What-3 replies only patch its delivery fee, total and points
	 * fields, so its time lists and product list survive a time pick.
	 */
	public TakeawayCommitDetailVo commitDetail;
	public CommitHandler commitHandler;
	/**
	 * Address id that preferences kept from the last address choice. It is sent with the startup
	 * range check, and a successful reply carries the address that applySelectedAddress then
	 * shows.
	 */
	public String localAddressId;
	public EditText pickupPhoneEdit;
	/**
	 * Backing data for the hour column of the time popup. It is cleared and refilled in place when
	 * a day is tapped, and the hour click handler reads the tapped row from it, so it must match
	 * the day being shown.
	 */
	public ArrayList<TakeawayHourTimeVo> hourTimeList = new ArrayList<>();

	/**
	 * Service method names passed to WebServicePool together with YYGYContants.TAKE_AWAY. The what
	 * code given with each one decides which CommitHandler case handles the reply.
	 */
	public static final String COMMITORDER = "takeawaySubmitOrder_new";
	public static final String ORDERDETAIL = "getTakeawaySubmitOrderDetail_new";
	public static final String CHECK_LOCATIONVALUE = "addressIsOutRange";
	/**
	 * Pay method used through requestPayment instead of the regular flow when points are on and
	 * the after-points total is zero.
	 */
	public String METHOD_ZEROORDER_NORMAL = "takeawayPay_jiFen";//零元订单走积分支付
	/**
	 * Request codes for onActivityResult. The invoice and remark results also need resultCode 1.
	 * The coupon result accepts 1 for a chosen coupon and -1 for none, and the address result is
	 * taken whatever the result code.
	 */
	public static int REQUEST_INVOICE = 1;
	public static int REQUEST_ADDRESS = 2;
	public static int REQUEST_REMARK = 3;
	public static int REQUEST_COUPON = 4;
	/**
	 * Empty means no invoice. The bill list returns "*" when nothing is chosen, and
	 * onActivityResult turns that back into empty.
	 */
	public String invoiceId = "";//发票
	public String shopId;
	public String productIds;
	public String shopCartId;
	public String remark = "";//备注
	public String couponId = "";
	public String orderId;
	/**
	 * Count kept with its unit suffix, where "0份" means no tableware. submitOrder strips the last
	 * character, so "3份" is sent as "3".
	 */
	public String tablewareCount = "0份";
	/**
	 * Day text and hour text of the picked slot, joined by a space in the hour click handler. It
	 * is only sent when the slot is not the first hour of the first day.
	 */
	public String deliveryTime = "";
	/**
	 * Hour text of a booked (non-immediate) delivery slot, sent with detail requests. Empty means
	 * as soon as possible. Self-pickup requests always send it empty, and switching back to
	 * delivery clears it.
	 */
	public String deliveryReloadTime = "";
	/**
	 * Copied from the chosen address. submitOrder does not send them; it sends only addressId and
	 * location.
	 */
	public String contactPerson;
	public String contactSex;
	public String addressName;
	public String contactPhone;
	/**
	 * location holds the chosen address's coordinates string. While it is empty, the delivery time
	 * popup does not open and a delivery order cannot be submitted.
	 */
	public String addressId = "",location = "";
	
	//积分相关
	public boolean jifenEnabled = false;
	/**
	 * Ticked through the agreement row. It is only checked when submitting a self-pickup order.
	 */
	public boolean agreeProtocol = false;
	/**
	 * Refreshed from commitDetail on every applyJifenSwitch call, whether the switch is on or off,
	 * so they always hold the latest reply's points figures.
	 */
	public String jifenPrice, jifenTotalPrice;
	
	public boolean homeDelivery = true; // 配送方式, 默认外送
	/**
	 * Set back to true when the mode tab is tapped. On the first open after that, the first day is
	 * marked selected before the popup is shown.
	 */
	public boolean homeTimeFirstOpen = true,shopTimeFirstOpen = true;// 外送时间第一次打开,自取时间第一次打开
	public boolean drawingOpen = false;//发票
	/**
	 * -1 until a pay type is picked, and submit is refused at -1. 0 places the order without
	 * paying, any value above 0 goes on to payment, and 4 is sent to the server as 5 but goes
	 * through the PayPal branch of startPayment.
	 */
	public int payType = -1; //支付方式
	/**
	 * Day 0 with hour 0 is the immediate option. submitOrder then sends an empty deliveryTime, and
	 * the hour click handler clears deliveryReloadTime.
	 */
	public int deliveryDayIndex = 0; // 外送时间/自取时间,左边选中的日期
	public int deliveryHourIndex = 0; // 外送时间/自取时间,右边选中的小时

	/**
	 * On a successful payment it closes the loading dialog, sets result code 1 for the screen that
	 * opened this one, and opens the order, which also finishes this page. On failure nothing
	 * changes and the page stays open.
	 */
	@Override
	public void doPayResult(boolean payResult, String xml, int payType) {
		if(payResult){
			loadDialog.dismiss();
			//付款成功
			setResult(1);
			openOrderDetail();
		}
	}

	/**
	 * Asks whether the saved address (localAddressId) lies in the shop's delivery range. The
	 * device's current position is sent as "lng,lat". initWidget calls it with what 4 and an empty
	 * location, so the address to check comes only from the saved id.
	 */
	public final void checkAddressRange(int what, String location) {// 检查用户所选地址是否在配送范围
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("appId", HQCHApplication.CLIENT_FLAG);
		paramsMap.put("memberId", getInfo().getUserId());
		paramsMap.put("shopId", shopId);
		paramsMap.put("location", location);//目标地址   
		paramsMap.put("addressId", localAddressId);//地址ID 
		paramsMap.put("currentLocation", HQCHApplication.currentLng + "," + HQCHApplication.currentLat); // 当前经纬度
		paramsMap.put("version", 1);

		// The reply is posted to commitHandler under the given what code.
		WebServicePool webServicePool = new WebServicePool(what, commitHandler,
				"json", map2Json(paramsMap), "http://ws.example",
				YYGYContants.TAKE_AWAY, CHECK_LOCATIONVALUE);
		webServicePool.doRequest(webServicePool);
	}
	
	/**
	 * Builds the order from the page's current selection fields and sends it; the commit button
	 * calls it with what 2. It reads commitDetail and, for self-pickup, the pickup phone field, so
	 * the page must have loaded first.
	 */
	public final void submitOrder(int what) {// 提交商品订单
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("appId", HQCHApplication.CLIENT_FLAG);
		paramsMap.put("memberId", getInfo().getUserId());
		paramsMap.put("shopId", shopId);
		paramsMap.put("shopCartId", shopCartId);
		paramsMap.put("productIds", productIds);
		paramsMap.put("addressId", addressId);
		// Delivery sends the chosen address coordinates and an empty pickup phone. Self-pickup
		// sends the device's current position instead, plus the phone typed on the page.
		if (homeDelivery) {
			paramsMap.put("location", location);// 外送时location为用户选择的地址
			paramsMap.put("pickUpPhone", "");// 外送时取货人电话传空即可
		} else {// 自取
			paramsMap.put("location", HQCHApplication.currentLng + "," + HQCHApplication.currentLat);
			paramsMap.put("pickUpPhone", pickupPhoneEdit.getText().toString());
		}

		//立即配送传空，否则需要传对应时间
		if(deliveryDayIndex == 0 && deliveryHourIndex == 0){
			paramsMap.put("deliveryTime", "");
		}else{
			paramsMap.put("deliveryTime", deliveryTime);
		}

		// 支付方式 4 提交时传 5
		if(payType == 4){
			paramsMap.put("payType", 5);
		}else{
			paramsMap.put("payType", payType);
		}

		paramsMap.put("remark", remark);
		paramsMap.put("invoiceId", invoiceId);
		paramsMap.put("type", homeDelivery ? "1" : "2");//1：外送2：自取
		paramsMap.put("couponId", couponId);

		// Drops the unit character, so "0份" becomes "0" and "10份" becomes "10".
		String tablewareCountTemp = tablewareCount.substring(0,tablewareCount.length()-1);
		paramsMap.put("tablewareNum", tablewareCountTemp);//餐具打包数

		// Count and discount come from the last loaded commitDetail, so they match what the page
		// shows, not a new calculation.
		paramsMap.put("proSumCount", "" + commitDetail.getProSumCount());//商品款数
		paramsMap.put("preferencePrice", "" + commitDetail.getPreferencePrice());//优惠金额

		// The points keys are added only when the switch is on. Otherwise they are left out of the
		// request, not sent as zero.
		if(jifenEnabled){
			paramsMap.put("isShowJiFen", "1");//1：使用积分
			paramsMap.put("jiFenPrice", jifenPrice);//积分等于金额
		}
		paramsMap.put("version", 1);

		WebServicePool webServicePool = new WebServicePool(what, commitHandler,
				"json", map2Json(paramsMap), "http://ws.example",
				YYGYContants.TAKE_AWAY, COMMITORDER);
		webServicePool.doRequest(webServicePool);
	}

	// 页面数据
	public final void requestOrderDetail(int what) {
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("appId", HQCHApplication.CLIENT_FLAG);
		paramsMap.put("memberId", getInfo().getUserId());
		if (homeDelivery) {
			paramsMap.put("location", location);// 外送时location为用户选择的地址
			paramsMap.put("deliveryReloadTime",deliveryReloadTime);//外送预约时间
		}else{
			paramsMap.put("deliveryReloadTime","");//自取时不传预约时间
			paramsMap.put("location",YYGYContants.LOCATION);
		}
		paramsMap.put("type", homeDelivery ? "1" : "2");//外送时传1自取时传2
		paramsMap.put("shopId", shopId);
		paramsMap.put("shopCartId", shopCartId);
		paramsMap.put("productIds", productIds);
		paramsMap.put("couponId", couponId);

		WebServicePool webServicePool = new WebServicePool(what, commitHandler,
				"json", map2Json(paramsMap),
				"http://ws.example", YYGYContants.TAKE_AWAY,
				ORDERDETAIL);
		webServicePool.doRequest(webServicePool);
	}

	/**
	 * Opens the order whose id came from the submit reply, then finishes this page so that going
	 * back does not return to checkout.
	 */
	public final void openOrderDetail() {// 打开订单详情页面
		Intent intent = new Intent(this, TakeAwayOrderDetail.class);
		intent.putExtra("orderId", orderId);
		startActivity(intent);
		finish();
	}

	/**
	 * 积分开关
	 * @param isChecked 是否使用积分
     */
	public final void applyJifenSwitch(boolean isChecked){
		// When on, the totals show the after-points price and the discount lines add the points
		// amount. When off, both go back to the plain figures. setIsUseJifenSiwtchOpen records the
		// state on commitDetail, where the pay type popup reads it to choose the amount for the
		// wallet check.
		if(isChecked){
			//积分开
			commitDetail.setIsUseJifenSiwtchOpen("1");
			totalPriceText.setText(YYGYContants.moneyFlag + commitDetail.getJiFenLaterTolPrice());
			bottomTotalPriceText.setText(YYGYContants.getResourceTxt(R.string.合计) + YYGYContants.moneyFlag + commitDetail.getJiFenLaterTolPrice());
			jifenEnabled = true;
			// Both branches refresh these two fields; only jifenEnabled decides whether
			// submitOrder and startPayment use them.
			jifenPrice = commitDetail.getJiFenPrice();
			jifenTotalPrice = commitDetail.getJiFenLaterTolPrice();

			// The discount text includes the points deduction, combined through
			// StringAmountCalUtil.add with the reply's own discount.
			String divPrice = StringAmountCalUtil.add(commitDetail.getPreferencePrice(), commitDetail.getJiFenPrice());
			preferenceText.setText(YYGYContants.getResourceTxt(R.string.已优惠)+ YYGYContants.moneyFlag + divPrice);
			bottomPreferenceText.setText(YYGYContants.getResourceTxt(R.string.已优惠)+ YYGYContants.moneyFlag + divPrice);
		}else{
			// Null rather than "0". The pay type popup only tests for "1", so null reads as off.
			commitDetail.setIsUseJifenSiwtchOpen(null);
			totalPriceText.setText(YYGYContants.moneyFlag + commitDetail.getTotalPrice());
			bottomTotalPriceText.setText(YYGYContants.getResourceTxt(R.string.合计) + YYGYContants.moneyFlag + commitDetail.getTotalPrice());
			jifenEnabled = false;
			jifenPrice = commitDetail.getJiFenPrice();
			jifenTotalPrice = commitDetail.getJiFenLaterTolPrice();
			preferenceText.setText(YYGYContants.getResourceTxt(R.string.已优惠)+ YYGYContants.moneyFlag + commitDetail.getPreferencePrice());
			bottomPreferenceText.setText(YYGYContants.getResourceTxt(R.string.已优惠)+ YYGYContants.moneyFlag + commitDetail.getPreferencePrice());
		}

	}

	/**
	 * Binds the views, applies the theme color and registers this activity as the click listener.
	 * It then starts the page load with the address range check (what 4), and the reply to that
	 * check always leads to a detail request. It must run after setContentView and after
	 * commitHandler and localAddressId are set, which onCreate does in that order.
	 */
	public final void initWidget() {
		if(loadDialog == null){
			loadDialog = createLoadingDialog(R.string.数据加载);
		}
		toShopTab = (TextView) findViewById(R.id.takeaway_commitorder_tv_toshop);
		toHomeTab = (TextView) findViewById(R.id.takeaway_commitorder_tv_tohome);
		toShopLayout = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_toshop);
		toHomeLayout = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_tohome);
		backButton = (Button) findViewById(R.id.takeaway_commitorder_btn_back);
		msgTypeText = (TextView) findViewById(R.id.takeaway_commitorder_tv_msg_type);
		addressText = (TextView) findViewById(R.id.takeaway_commitorder_tv_address);
		nameText = (TextView) findViewById(R.id.takeaway_commitorder_tv_name);
		phoneText = (TextView) findViewById(R.id.takeaway_commitorder_tv_phone);
		agreeLayout = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_agree);
		lineLayout = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_line);
		payTypeLayout = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_paytype);
		drawingSwitchIcon = (ImageView) findViewById(R.id.takeaway_commitorder_iv_opendrawing);
		selectDrawingLayout = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_selectdrawing);
		scrollView = (ScrollView) findViewById(R.id.takeaway_commitorder_sv);
		topMenuLayout = (RelativeLayout) findViewById(R.id.takeaway_commitorder_topmenubg);
		baseMsgLayout = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_basemsg);
		commitLayout = (TextView) findViewById(R.id.takeaway_commitorder_tv_commit);
		bottomBarLayout = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_bottom);
		payTypeText = (TextView) findViewById(R.id.takeaway_commitorder_tv_paytype);
		tablewareLayout = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_tablewarenumber);
		environmentalHelpLayout = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_environmentalhelp);
		tablewareNumText = (TextView) findViewById(R.id.takeaway_commitorder_tv_tablewarenumber);
		leafIcon = (ImageView) findViewById(R.id.takeaway_commitorder_iv_leaf);
		selectCompanyLayout = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_selectcompany);
		selectPersonLayout = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_selectperson);
		companyNameText = (TextView) findViewById(R.id.takeaway_commitorder_tv_companyname);
		companyNumberText = (TextView) findViewById(R.id.takeaway_commitorder_tv_companynumber);
		selectNameText = (TextView) findViewById(R.id.takeaway_commitorder_tv_selectname);

		remarkLayout = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_remarks);
		remarkText = (TextView) findViewById(R.id.takeaway_commitorder_tv_remarks);
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		addressLayout = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_address);
		msgLayout = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_msg);
		addressRootLayout = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_addroot);
		moreText = (TextView) findViewById(R.id.takeaway_commitorder_tv_more);
		deliveryPriceText = (TextView) findViewById(R.id.takeaway_commitorder_tv_deliveryprice);
		packetFeeText = findViewById(R.id.takeaway_commitorder_tv_packetfee);
		totalPriceText = (TextView) findViewById(R.id.takeaway_commitorder_tv_totalprice);
		preferenceText = (TextView) findViewById(R.id.takeaway_commitorder_tv_preference);
		bottomPreferenceText = findViewById(R.id.takeaway_commitorder_tv_preference_bottom);
		bottomTotalPriceText = findViewById(R.id.takeaway_commitorder_tv_totalprice_bottom);
		expandLayout = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_expand);
		expandIcon = (ImageView) findViewById(R.id.takeaway_commitorder_iv_expand);
		selfTakeTimeLayout = (RelativeLayout) findViewById(R.id.takeaway_commitorder_ll_selftaketime);
		pickupPhoneEdit = (EditText) findViewById(R.id.takeaway_commitorder_et_selttake);
		selectTimeText = findViewById(R.id.takeaway_commitorder_tv_selecttime);
		nextArrowIcon = (ImageView) findViewById(R.id.takeaway_commitorder_iv_next);
		selfTakeTimeText = (TextView) findViewById(R.id.takeaway_commitorder_tv_selftaketime);
		couponLayout = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_coupon);
		agreeIcon = (ImageView) findViewById(R.id.takeaway_commitorder_iv_agree);
		agreeText = (TextView) findViewById(R.id.takeaway_commitorder_tv_agree);
		couponText = (TextView) findViewById(R.id.takeaway_commitorder_tv_coupon);
		reduceIcon = (ImageView) findViewById(R.id.takeaway_commitorder_iv_reduce);
		reduceLabelText = (TextView) findViewById(R.id.takeaway_commitorder_tv_reduce);
		reducePriceText = (TextView) findViewById(R.id.takeaway_commitorder_tv_reduceprice);
		newUserText = (TextView) findViewById(R.id.takeaway_commitorder_tv_newuser);
		reduceLayout = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_reducec);
		drawingLayout = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_drawing);
		reduceLineView = findViewById(R.id.takeaway_commitorder_reduceline);
		packetFeeLayout = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_packetfee);
		drawingLineView = findViewById(R.id.takeaway_commitorder_line_drawing);
		shopNameText = (TextView) findViewById(R.id.takeaway_commitorder_tv_shopname);
		packetFeeNameText = (TextView) findViewById(R.id.takeaway_commitorder_tv_packetfeename);
		tablewareLineView = findViewById(R.id.line_tablewarenumber);
		jifenWidget = findViewById(R.id.jfwidget);
		jifenLineView = findViewById(R.id.jfwidget_jf_line);
		// The points widget stays hidden until a detail reply sets isShowJiFen to "1".
		jifenWidget.setVisibility(View.GONE);
		jifenLineView.setVisibility(View.GONE);

		FunctionPublic.setTextColor(selectTimeText, HQCHApplication.PERSIONCENTER_TOP_COLOR);
		FunctionPublic.setTextColor(payTypeText, HQCHApplication.PERSIONCENTER_TOP_COLOR);
		FunctionPublic.setTextColor(toHomeTab, HQCHApplication.PERSIONCENTER_TOP_COLOR);
		FunctionPublic.setTextColor(agreeText, HQCHApplication.PERSIONCENTER_TOP_COLOR);
		FunctionPublic.setTextColor(selfTakeTimeText, "333333");
		
		loadDialog = createLoadingDialog(R.string.数据加载);
		// The agreement and line rows belong to self-pickup, so they start hidden in the default
		// delivery mode.
		lineLayout.setVisibility(View.GONE);
		agreeLayout.setVisibility(View.GONE);
		payTypeLayout.setBackgroundResource(R.drawable.shape_white_bottom_4cornor);

		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, commitLayout);
		
		// The header fades from the theme color fully opaque (the "0xff" prefix) to the same color
		// fully transparent (the "0x00" prefix). If the color string fails to parse, only the
		// default background is left.
		try {// 顶部渐变阴影
			int[] temp = new int[2];
			temp[0] = FunctionPublic.OxStringtoInt("0xff" + HQCHApplication.PERSIONCENTER_TOP_COLOR);
			temp[1] = FunctionPublic.str2int("0x00" + HQCHApplication.PERSIONCENTER_TOP_COLOR);
			GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, temp);
			baseMsgLayout.setBackgroundDrawable(gradientDrawable);
		} catch (Exception e) {
			e.printStackTrace();
		}

		toHomeTab.setOnClickListener(this);
		toShopTab.setOnClickListener(this);
		backButton.setOnClickListener(this);
		drawingSwitchIcon.setOnClickListener(this);
		commitLayout.setOnClickListener(this);
		payTypeLayout.setOnClickListener(this);
		toHomeLayout.setOnClickListener(this);
		selectDrawingLayout.setOnClickListener(this);
		tablewareLayout.setOnClickListener(this);
		selectCompanyLayout.setOnClickListener(this);
		selectPersonLayout.setOnClickListener(this);
		phoneText.setOnClickListener(this);
		remarkLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		moreText.setOnClickListener(this);
		selfTakeTimeLayout.setOnClickListener(this);
		phoneText.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		agreeText.setOnClickListener(this);
		agreeLayout.setOnClickListener(this);
		// An empty location is passed here, so the address to check comes only from
		// localAddressId. The full-page progress stays up until a detail reply hides it or shows
		// the retry view.
		checkAddressRange(4, "");
		loadProgress.show(R.string.数据加载,true,true,"255");
		setTopMenuViewColor();
	}

	/**
	 * Resets the time selection to the default. Only the first day and its first hour stay marked,
	 * and both indexes become 0, which is the immediate option. The indexes are set inside the
	 * loops, so with no days they keep their old values.
	 */
	public final void changeDeliveryTimeStatus() {
		// 默认选中第一天的第一个时间段
		for (int left = 0; left < commitDetail.getDeliveryTime().size(); left++) {
			if (left == 0) {
				deliveryDayIndex = 0;
				commitDetail.getDeliveryTime().get(left).setSelect(true);
			}else {
				commitDetail.getDeliveryTime().get(left).setSelect(false);
			}
			for (int right = 0; right < commitDetail.getDeliveryTime().get(left).getHourTime().size(); right++) {
				if (left == 0 && right == 0) {
					deliveryHourIndex = 0;
					commitDetail.getDeliveryTime().get(left).getHourTime().get(right).setSelect(true);
				}else {
					commitDetail.getDeliveryTime().get(left).getHourTime().get(right).setSelect(false);
				}
			}
		}
	}

	// 零元订单支付
	public final void requestPayment(int what, String orderId, int payType, String methodName) {
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("appId", HQCHApplication.CLIENT_FLAG);
		paramsMap.put("memberId", getInfo().getUserId());
		paramsMap.put("orderId", orderId);
		paramsMap.put("payType", payType);

		WebServicePool webServicePool = new WebServicePool(what, commitHandler,
				"json", map2Json(paramsMap), "http://ws.example",
				YYGYContants.TAKE_AWAY, methodName);
		webServicePool.doRequest(webServicePool);
	}

	/**
	 * Receives every reply of this page, keyed by the what code given with the request, with the
	 * response text under "soresult". Each case closes its own loading dialog or progress view.
	 */
	public class CommitHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			Bundle bundle = msg.getData();
			String result = bundle.getString("soresult");
			switch (msg.what) {
			// Reply of the zero-amount points payment. checkResult shows the failure or success
			// text, and only a success opens the order.
			case 16:
				loadDialog.dismiss();
				if (checkResult(result,
						YYGYContants.getResourceTxt(R.string.支付失败请重试),
						YYGYContants.getResourceTxt(R.string.支付成功))) {
					//付款成功
					openOrderDetail();
				}
				break;
			case 1:
				// Failure covers no data, a network error, or a reply that checkResult rejects.
				// The page then shows a retry view, and retrying sends the same what-1 request
				// again.
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)
						|| !YYGYContants.checkResult(result)) {// 获取数据失败
					loadDialog.dismiss();
					loadProgress.showError(R.string.加载失败,true,false,"255");
					loadProgress.setInterfaceRef(new IReloadDataProgress() {
						
						@Override
						public void reloadData() {
							loadProgress.show(R.string.数据加载,true,true,"255");
							requestOrderDetail(1);
						}
					});
				} else {
					loadProgress.hidden();
					loadDialog.dismiss();
					new TypeToken<ArrayList<MyAddressListInfroVo>>() {
					}.getType();
					// Replaces commitDetail entirely, so any time selection marked on the old
					// object is lost. setData marks a booked delivery time again, or resets the
					// selection to the default.
					commitDetail = (TakeawayCommitDetailVo) JsonParserUtil.parseJson2Vo(result, TakeawayCommitDetailVo.class);
					setData();
				}

				break;
			case 2:
				// Submit reply. The dialog is made cancelable again after the commit button made
				// it non-cancelable.
				loadDialog.dismiss();
				loadDialog.setCancelable(true);
				if (YYGYContants.checkResult(result)) {
					orderId = JsonParserBuy.parseNodeResult(result, "orderId");
					// payType 0 opens the new order directly without paying. Above 0, points on
					// with an after-points total of zero goes to the points-only payment (what
					// 16), and every other case goes through startPayment.
					if (payType > 0) {
						if(jifenEnabled && !StringUtil.isNotZero(jifenTotalPrice)){
							//需要根据jifenTotalPrice判断，是否为0，如果为0走零元订单的支付方式		
			    	   		loadDialog.show();
				            requestPayment(16,orderId,payType,METHOD_ZEROORDER_NORMAL);
						}else{
							startPayment();
						}
					}else{
						Intent intent = new Intent(TakeAwayCommitOrder.this, TakeAwayOrderDetail.class);
						intent.putExtra("orderId", orderId);
						startActivity(intent);
						finish();
					}
				} else {
					// On failure the server's retMsg is shown. Both buttons only close the dialog,
					// and the page keeps all of its selections.
					String retMsg = JsonParserBuy.parseNodeResult(result, "retMsg");
					new DialogWithNewSysColor3.Builder(mContext, 1)
							.setMessage(retMsg)
							.setTitle(YYGYContants.getResourceTxt(R.string.提示))
							.setPositiveButton(YYGYContants.getResourceTxt(R.string.确定),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									})
							.setNegativeButton(YYGYContants.getResourceTxt(R.string.知道了),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
										}
									}).create().show();
				}
				break;
			case 4:// 查看地址是否在配送范围
				// A successful check carries the saved address, and applySelectedAddress shows it
				// and then loads the page. Otherwise the page loads without an address, and
				// delivery stays blocked until one is chosen.
				if (YYGYContants.checkResult(result)) {
					new TypeToken<ArrayList<MyAddressListInfroVo>>() {
					}.getType();
					MyAddressListInfroVo myAddressListInfroVo = (MyAddressListInfroVo) JsonParserUtil.parseJson2Vo(result, MyAddressListInfroVo.class);
					applySelectedAddress(myAddressListInfroVo);
				} else {
					requestOrderDetail(1);
				}
				break;
			// Only the delivery fee, the totals and the points figures are taken from this reply,
			// shown as the points switch stands. The time lists and products in commitDetail are
			// kept, so the user's choice of time stays selected.
			case 3://选择配送时间后刷新费用
				// On failure only the progress view is hidden, and the fees shown before stay as
				// they were.
				if(checkResultShowRet(result,YYGYContants.getResourceTxt(R.string.网络错误))){
					loadProgress.hidden();
					loadDialog.dismiss();
					TakeawayCommitDetailVo  tempCommitDetail = (TakeawayCommitDetailVo) JsonParserUtil.parseJson2Vo(result, TakeawayCommitDetailVo.class);
					//刷新配送费，合计
					if(!"".equals(commitDetail.getDeliveryPrice())) {
						deliveryPriceText.setText(YYGYContants.moneyFlag + tempCommitDetail.getDeliveryPrice());
					}
					commitDetail.setDeliveryPrice(tempCommitDetail.getDeliveryPrice());
					commitDetail.setTotalPrice(tempCommitDetail.getTotalPrice());
					commitDetail.setJiFenPrice(tempCommitDetail.getJiFenPrice());
					commitDetail.setJiFenLaterTolPrice(tempCommitDetail.getJiFenLaterTolPrice());
					// Redraws the totals and discount from the patched fields, with the points
					// switch as it stands.
					applyJifenSwitch(jifenEnabled);
				}else{
					loadProgress.hidden();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Each branch copies the result into a selection field. The address and coupon branches then
	 * reload the page (what 1) so the fees match the new choice, while the invoice and remark
	 * choices are only sent on submit.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_INVOICE && resultCode == 1) {
			if (data == null) {
				return;
			}
			invoiceId = data.getStringExtra("invoiceId");
			// Same end state as turning the invoice switch off by hand: switch off, invoiceId
			// empty and every invoice row hidden.
			if (invoiceId.equals("*")) {// 未选择
				drawingSwitchIcon.setImageResource(R.drawable.icon_switch_close);
				drawingOpen = false;
				invoiceId = "";
				selectDrawingLayout.setVisibility(View.GONE);
				selectCompanyLayout.setVisibility(View.GONE);
				selectPersonLayout.setVisibility(View.GONE);
			} else {// 选择发票
				String type = data.getStringExtra("invoiceType");
				String name = data.getStringExtra("lookUp");
				String number = data.getStringExtra("taxNumber");
				// Type "1" is a company and shows its name and tax number; any other type shows
				// only the name. Posting the scroll lets the new rows be laid out before scrolling
				// to the bottom.
				if ("1".equals(type)) {// 单位
					selectDrawingLayout.setVisibility(View.GONE);
					selectCompanyLayout.setVisibility(View.VISIBLE);
					selectPersonLayout.setVisibility(View.GONE);
					companyNameText.setText(name);
					companyNumberText.setText(number);
					new Handler().post(new Runnable() {
						public void run() {
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				} else {// 个人
					selectDrawingLayout.setVisibility(View.GONE);
					selectCompanyLayout.setVisibility(View.GONE);
					selectPersonLayout.setVisibility(View.VISIBLE);
					selectNameText.setText(name);
				}
			}
		}
		// Handled whatever the result code, as long as an address came back.
		if (requestCode == REQUEST_ADDRESS) {
			if (data == null) {
				return;
			}
			selectedAddress = (MyAddressListInfroVo) data.getSerializableExtra("addressVo");
			if(selectedAddress ==null){
				return;
			}
			//根据选中地址重新请求详情
			if(StringUtil.isNotNull(selectedAddress.getPostalcode())){
				// The postal code is appended only when it is present.
				addressText.setText(selectedAddress.getBaiduAddress() + "   " + selectedAddress.getDetailAddress() + " " + selectedAddress.getPostalcode());
			}else{
				addressText.setText(selectedAddress.getBaiduAddress() + "   "+ selectedAddress.getDetailAddress());
			}

			nameText.setText(selectedAddress.getContactPerson() + YYGYContants.getResourceTxt("1".equals(selectedAddress.getSex()) ? R.string.先生 : R.string.女士));
			phoneText.setText(selectedAddress.getContactPhone());
			// The new location and addressId take effect on the reload below and on the next
			// submit.
			location = selectedAddress.getLocation();
			addressId = selectedAddress.getAddressId();
			contactPerson = selectedAddress.getContactPerson();
			String postalcode = selectedAddress.getPostalcode();
			addressName = selectedAddress.getBaiduAddress() + "   " + selectedAddress.getDetailAddress();
			contactSex = selectedAddress.getSex();
			contactPhone = selectedAddress.getContactPhone();

			//将选中地址id存入本地
			SpUtils.putString(mContext, "localAddressId", selectedAddress.getAddressId());

			msgLayout.setVisibility(View.VISIBLE);//显示联系人信息
			requestOrderDetail(1);
			loadDialog.show();//重新加载详情
		}
		if (requestCode == REQUEST_REMARK && resultCode == 1) {
			if (data == null) {
				return;
			}
			remark = data.getStringExtra("remark");
			remarkText.setText(remark);// 设置订单页面备注文本
		}
		// Result 1 applies the chosen coupon and -1 clears it; any other result keeps the current
		// coupon. Both handled results reload the page so the totals are recalculated.
		if (requestCode == REQUEST_COUPON) {
			if (resultCode == 1) {
				if (data == null) {
					return;
				}
				couponId = data.getStringExtra("couponId");
				couponText.setText(data.getStringExtra("couponTitle") + "");
				requestOrderDetail(1); //选中优惠券后重新加载页面数据，重算金额。
			} else if (resultCode == -1) {//选择不使用优惠券
				couponText.setText(YYGYContants.getResourceTxt(R.string.不使用优惠券));
				couponId = "";
				requestOrderDetail(1);
			}
		}
	}

	/**
	 * Applies the address from the range check reply. A non-null address with an id fills the
	 * contact fields and texts and is saved to preferences again. A null address, or one without
	 * an id, only hides the contact row. In every case the page then loads (what 1), so location
	 * is already set when a saved address exists.
	 */
	public final void applySelectedAddress(MyAddressListInfroVo myAddressListInfroVo){

		if(myAddressListInfroVo != null){
			//还原选中地址
		if(StringUtil.isNotNull(myAddressListInfroVo.getAddressId())){
			contactPerson = myAddressListInfroVo.getContactPerson();
			contactSex = myAddressListInfroVo.getSex();
			addressName = myAddressListInfroVo.getAddressName();
			contactPhone = myAddressListInfroVo.getContactPhone();
			String postalcode = myAddressListInfroVo.getPostalcode();
			addressId = myAddressListInfroVo.getAddressId();
			location = myAddressListInfroVo.getLocation();

			if(StringUtil.isNotNull(myAddressListInfroVo.getPostalcode())){
				addressText.setText(myAddressListInfroVo.getAddressName() + "  " + myAddressListInfroVo.getPostalcode());
			}else{
				addressText.setText(addressName);
			}

			nameText.setText(contactPerson+ YYGYContants.getResourceTxt("1".equals(contactSex) ? R.string.先生 : R.string.女士));
			phoneText.setText(contactPhone);
			msgLayout.setVisibility(View.VISIBLE);//显示联系人信息
			SpUtils.putString(mContext, "localAddressId", myAddressListInfroVo.getAddressId());//将选中地址id存入本地
		}

		if(StringUtil.isNull(myAddressListInfroVo.getAddressId())){
			msgLayout.setVisibility(View.GONE);
		}
	}else{
		msgLayout.setVisibility(View.GONE);
	}

		requestOrderDetail(1);
		loadDialog.show();//重新加载详情
	}

	/**
	 * One listener serves the page and the popups' cancel and blank-area views, and dispatches by
	 * view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takeaway_commitorder_btn_back:
			finish();
			break;
		case R.id.takeaway_commitorder_tv_commit/* 提交订单 */:
			// Submit needs a pay type. Delivery also needs an address location, and self-pickup
			// needs the agreement ticked. The loading dialog cannot be cancelled until the what-2
			// reply arrives.
			if(payType >= 0 && selectedPayType != null){
				if(homeDelivery){
					if (StringUtil.isNull(location)) {//location为经纬度
						initToast(YYGYContants.getResourceTxt(R.string.请选择配送地址));
						return;
					}
				}else{
					if(!agreeProtocol){
						new DialogWithNewSysColor3.Builder(mContext, 1)
								.setMessage(YYGYContants.getResourceTxt(R.string.您没有同意并接受到))
								.setTitle("")
								.setPositiveButton(YYGYContants.getResourceTxt(R.string.确定),
										new android.content.DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {}
										})
								.setNegativeButton(YYGYContants.getResourceTxt(R.string.知道了),
										new android.content.DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {}
										}).create().show();
						return;
					}
				}
				loadDialog.show();
				loadDialog.setCancelable(false);
				submitOrder(2);
			}else{
				initToast(YYGYContants.getResourceTxt(R.string.请选择支付方式));
			}
			break;
		case R.id.takeaway_commitorder_iv_opendrawing/* 发票等 */:
			// Turning the switch off also clears invoiceId, so a previously picked invoice is not
			// submitted. Turning it on only shows the row that opens the bill list.
			if (drawingOpen) {
				drawingSwitchIcon.setImageResource(R.drawable.icon_switch_close);
				drawingOpen = false;
				invoiceId = "";
				selectDrawingLayout.setVisibility(View.GONE);
				selectCompanyLayout.setVisibility(View.GONE);
				selectPersonLayout.setVisibility(View.GONE);
			} else {
				drawingSwitchIcon.setImageResource(R.drawable.icon_switch_open);
				drawingOpen = true;
				selectDrawingLayout.setVisibility(View.VISIBLE);
				new Handler().post(new Runnable() {
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}
			break;
		case R.id.takeaway_commitorder_ll_address:// 选择收货地址
			// The address list only opens in delivery mode; in self-pickup this row shows the shop
			// address.
			if (homeDelivery) {
				startActivityForResult(new Intent(this, AddressListTakeaway.class).putExtra("shopId", shopId)
						.putExtra("deliveryPrice", commitDetail.getDeliveryPrice()), REQUEST_ADDRESS);
			}
			break;
		case R.id.takeaway_commitorder_ll_tohome: // 外送时间选择
			// The delivery time popup needs an address location first.
			if (StringUtil.isNull(location)) {//location为经纬度
				initToast(YYGYContants.getResourceTxt(R.string.请选择地址));
				return;
			}
			// Only marks the first day on first open. showDeliveryTimePopup clears and refills
			// hourTimeList itself.
			if (homeTimeFirstOpen) {
				// 默认选中左边第一个，右边第一个
				if (commitDetail.getDeliveryTime().size() > 0) {
					commitDetail.getDeliveryTime().get(0).setSelect(true);
					hourTimeList.addAll(commitDetail.getDeliveryTime().get(0).getHourTime());
				}
				homeTimeFirstOpen = false;
			}
			showDeliveryTimePopup();
			break;
		case R.id.takeaway_commitorder_tv_toshop/* 自取切换按钮 */:
			// Switches the page to self-pickup. It shows the shop address and a map link in place
			// of the contact details, shows the agreement row, hides the packet fee and the
			// address arrow, then reloads with type 2. While in this mode, detail requests send an
			// empty booked time, so setData resets the time selection.
			homeDelivery = false;
			shopTimeFirstOpen = true;
			toHomeLayout.setVisibility(View.GONE);
			toShopLayout.setVisibility(View.VISIBLE);
			agreeLayout.setVisibility(View.VISIBLE);//自取时显示“已同意”
			lineLayout.setVisibility(View.VISIBLE);
			addressText.setText(commitDetail.getShopAddress());
			phoneText.setText(YYGYContants.getResourceTxt(R.string.地图导航));
			msgLayout.setVisibility(View.VISIBLE);

			FunctionPublic.setTextColor(phoneText, HQCHApplication.PERSIONCENTER_TOP_COLOR);
			toShopTab.setBackgroundResource(R.drawable.shape_white_top_4cornor);
			toHomeTab.setBackgroundResource(R.drawable.transport);
			FunctionPublic.setTextColor(toShopTab, HQCHApplication.PERSIONCENTER_TOP_COLOR);
			FunctionPublic.setTextColor(toHomeTab, "ffffff");
			payTypeLayout.setBackgroundResource(R.drawable.white);
			msgTypeText.setText(YYGYContants.getResourceTxt(R.string.自取地址));
			packetFeeLayout.setVisibility(View.GONE);//自取时，不加载打包费
			nextArrowIcon.setVisibility(View.GONE);
			requestOrderDetail(1);
			loadDialog.show();//重新加载详情
			break;
		case R.id.takeaway_commitorder_tv_tohome /* 外送切换按钮 */:
			// Switching back to delivery resets the time selection to immediate and clears the
			// booked time before reloading, so a booked time never survives a mode change.
			homeDelivery = true;
			homeTimeFirstOpen = true;
			changeDeliveryTimeStatus();
			deliveryReloadTime = "";//切换外送时清空预约时间
			toShopLayout.setVisibility(View.GONE);
			toHomeLayout.setVisibility(View.VISIBLE);
			agreeLayout.setVisibility(View.GONE);
			lineLayout.setVisibility(View.GONE);
			packetFeeLayout.setVisibility(View.VISIBLE);
			//切回外送时，有选中地址则显示该地址，否则提示选择收货地址
			if(selectedAddress != null){
				addressText.setText(selectedAddress.getBaiduAddress() + "   " + selectedAddress.getDetailAddress());
				nameText.setText(selectedAddress.getContactPerson() + YYGYContants.getResourceTxt("1".equals(selectedAddress.getSex()) ? R.string.先生 : R.string.女士));
				phoneText.setText(selectedAddress.getContactPhone());
				msgLayout.setVisibility(View.VISIBLE);
			}else{
				addressText.setText(YYGYContants.getResourceTxt(R.string.选择收货地址));
				msgLayout.setVisibility(View.GONE);
			}

			FunctionPublic.setTextColor(phoneText, "333333");
			toHomeTab.setBackgroundResource(R.drawable.shape_white_top_4cornor);
			toShopTab.setBackgroundResource(R.drawable.transport);
			FunctionPublic.setTextColor(toShopTab, "ffffff");
			FunctionPublic.setTextColor(toHomeTab, HQCHApplication.PERSIONCENTER_TOP_COLOR);
			msgTypeText.setText(YYGYContants.getResourceTxt(R.string.订单配送至));
			payTypeLayout.setBackgroundResource(R.drawable.shape_white_bottom_4cornor);
			nextArrowIcon.setVisibility(View.VISIBLE);

			requestOrderDetail(1);//获取外送数据，重新加载
			loadDialog.show();
			break;
		case R.id.takeaway_commitorder_ll_remarks:
			Intent intent = new Intent(this, TakeAwayAddRemark.class);
			intent.putExtra("remark", remark);
			startActivityForResult(intent, REQUEST_REMARK);
			break;
		case R.id.takeaway_commitorder_ll_paytype /* 选择支付方式 */ :
			showPayTypePopup();//显示支付方式窗口
			break;
		case R.id.takeaway_commitorder_tv_more:// 点击展开或闭合
			// The collapsed state is recognised by the exact 212dp height that setData sets. Any
			// other height, such as wrap_content, counts as expanded.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addressRootLayout.getLayoutParams();
			if (params.height == PublicUtil.dip2px(212)) {
				params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				addressRootLayout.setLayoutParams(params);
				moreText.setText(YYGYContants.getResourceTxt(R.string.收起));
				expandIcon.setBackgroundResource(R.drawable.icon_tab_up);
			} else {
				params.height = PublicUtil.dip2px(212);
				addressRootLayout.setLayoutParams(params);
				moreText.setText(YYGYContants.getResourceTxt(R.string.查看更多));
				expandIcon.setBackgroundResource(R.drawable.liveservice_address_alldown);
			}
			break;
		case R.id.takeaway_commitorder_ll_agree:// 选择是否同意协议
			if (!agreeProtocol) {
				agreeIcon.setImageResource(R.drawable.icon_square_check);
				agreeProtocol = true;
			} else {
				agreeIcon.setImageResource(R.drawable.takeaway_unchoose);
				agreeProtocol = false;
			}
			break;
		case R.id.takeaway_commitorder_tv_agree:// 查看协议
			Intent agreeIntent = new Intent(this, TakeAwayWebView.class);
			agreeIntent.putExtra("url", commitDetail.getProtocol());
			startActivity(agreeIntent);
			break;
		case R.id.takeaway_commitorder_tv_phone:// 自取时显示到店铺的地图导航
			// Only in self-pickup mode and when the shop has a location. Both coordinate strings
			// are split at the comma, and the part after it is passed first, the reverse of the
			// "lng,lat" order this page sends.
			if(!homeDelivery){
				if(StringUtil.isNotNull(commitDetail.getShopLocation())){
					Location own = new Location(Double.parseDouble(YYGYContants.LOCATION.split(",")[1]), Double.parseDouble(YYGYContants.LOCATION.split(",")[0]), YYGYContants.getResourceTxt(R.string.我的位置));
					Location shop = new Location(Double.parseDouble(commitDetail.getShopLocation().split(",")[1]), Double.parseDouble(commitDetail.getShopLocation().split(",")[0]), commitDetail.getShopName()+"");
					new NativeDialog(this,own,shop).show();
				}
			}
			break;
		case R.id.takeaway_commitorder_pop_empty_view:// 支付方式弹窗空白隐藏
		case R.id.takeaway_commitorder_pop_iv_close:// 点击关闭
			// Both the blank area and the close icon of the pay type popup only hide it; the popup
			// is kept for the next open.
			payTypePopup.dismiss();
			break;
		case R.id.takeaway_commitorder_ll_coupon:// 优惠券
			Intent couponCartIntent = new Intent(this, TakeawayCouponList.class);
			couponCartIntent.putExtra("shopId", shopId);
			couponCartIntent.putExtra("selectId", couponId);//点击时扔id过去，使被点选的优惠券被选中
			// The coupon list gets the original price from the last reply, before any discounts
			// are applied.
			couponCartIntent.putExtra("totalPrice", commitDetail.getOriginalPrice());
			startActivityForResult(couponCartIntent, REQUEST_COUPON);
			break;
		case R.id.takeaway_commitorder_ll_selectcompany:// 选择发票
		case R.id.takeaway_commitorder_ll_selectperson:// 选择发票
		case R.id.takeaway_commitorder_ll_selectdrawing:// 选择发票
			// All three invoice rows open the same bill list and pass the current invoiceId, so
			// the current invoice can be shown as chosen.
			Intent billIntent = new Intent(this, TakeAwayBillList.class);
			billIntent.putExtra("invoiceId", invoiceId);
			startActivityForResult(billIntent, REQUEST_INVOICE);
			break;
		case R.id.takeaway_commitorder_ll_selftaketime/* 自取时间选择 */:
			// Same first-open handling as the delivery time, but for the pickup time; only the
			// delivery mode tab resets it.
			if (shopTimeFirstOpen) {
				// 默认选中左边第一个，右边第一个
				if (commitDetail.getDeliveryTime().size() > 0) {
					commitDetail.getDeliveryTime().get(0).setSelect(true);
					hourTimeList.addAll(commitDetail.getDeliveryTime().get(0).getHourTime());
				}
				shopTimeFirstOpen = false;
			}
			showDeliveryTimePopup();// 显示自取时间选择窗口
			break;
		case R.id.takeaway_commitorder_pop_selecttime_tv_cancel:// 取消
		case R.id.takeaway_commitorder_pop_selecttime_view_empty:// 空白
			selectTimePopup.dismiss();
			break;
		case R.id.takeaway_commitorder_ll_tablewarenumber:// 选择餐具数量
			showTablewarePopup();
			break;
		case R.id.takeaway_commitorder_pop_ll_tableware_cancel:// 取消
		case R.id.takeaway_commitorder_pop_tableware_empty_view:// 空白
			tablewarePopup.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Creates the popup again every time it opens. The hour list starts from the hours of the
	 * selected day, and deliveryDayIndex is passed so the adapter can tell which day is shown.
	 */
	public final void showDeliveryTimePopup() {
		// A full-screen focusable popup. Touches outside its content land on the blank view, whose
		// click dismisses it.
		View selectTimeView = LayoutInflater.from(this).inflate(R.layout.takeaway_commitorder_popchosetime_layout, null);
		selectTimePopup = new PopupWindow(selectTimeView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		ListView leftList = (ListView) selectTimeView.findViewById(R.id.takeaway_commitorder_pop_selecttime_lv_left);
		final ListView rightList = (ListView) selectTimeView.findViewById(R.id.takeaway_commitorder_pop_selecttime_lv_right);
		TextView cancelText = (TextView) selectTimeView.findViewById(R.id.takeaway_commitorder_pop_selecttime_tv_cancel);
		View emptyView = selectTimeView.findViewById(R.id.takeaway_commitorder_pop_selecttime_view_empty);

		// The day adapter reads the day marks set on commitDetail, so the marks decide which day
		// is highlighted when the popup opens.
		leftList.setAdapter(deliveryDayAdapter = new TakeawayCommitSelectLeftAdapter(this, commitDetail.getDeliveryTime()));
		hourTimeList.clear();
		hourTimeList.addAll(commitDetail.getDeliveryTime().get(deliveryDayIndex).getHourTime());
		rightList.setAdapter(deliveryHourAdapter = new TakeawayCommitSelectRightAdapter(this, hourTimeList, homeDelivery, deliveryDayIndex));

		// Sets deliveryDayIndex and the day mark and shows that day's hours. deliveryTime and the
		// hour marks only change when an hour is tapped.
		deliveryDayAdapter.setItemClick(new TakeawayCommitSelectLeftAdapter.onTakeawayCommitLeftItem() {
			public void onItemClick(int i) {
				deliveryDayIndex = i;
				hourTimeList.clear();
				hourTimeList.addAll(commitDetail.getDeliveryTime().get(i).getHourTime());
				deliveryHourAdapter.UpData(hourTimeList, deliveryDayIndex);

				for (int j = 0; j < commitDetail.getDeliveryTime().size(); j++) {
					commitDetail.getDeliveryTime().get(j).setSelect(false);
				}
				commitDetail.getDeliveryTime().get(i).setSelect(true);
				deliveryDayAdapter.notifyDataSetChanged();// 重新设置选中日期刷新左边listview
				rightList.smoothScrollToPosition(0);// 选中左边项后将右边滚动到顶端
			}
		});

		deliveryHourAdapter.setItemClick(new TakeawayCommitSelectLeftAdapter.onTakeawayCommitLeftItem() {
			@Override
			public void onItemClick(int position) {
				deliveryHourIndex = position;

				//根据选中日期，小时，拿到对应deliveryTime,传到到提交订单接口
				for (int j = 0; j < commitDetail.getDeliveryTime().size(); j++) {
					if (commitDetail.getDeliveryTime().get(j).isSelect()) {
						deliveryTime = commitDetail.getDeliveryTime().get(j).getDayTime();
						deliveryDayIndex = j;
					}
				}
				deliveryTime = (deliveryTime + " " + hourTimeList.get(position).getDetailTime());

				//外送时更新已选时间文字和预约时间，自取时更新自取时间
				if(homeDelivery){
					// Day 0, hour 0 shows the fastest time from the reply and books nothing; any
					// other slot shows the booked text and keeps the hour text for the next detail
					// requests.
					if(deliveryDayIndex == 0 && deliveryHourIndex == 0){
						//立即配送
						selectTimeText.setText( YYGYContants.getResourceTxt(R.string.尽快送达大约) + commitDetail.getFastDeliveryTime() + YYGYContants.getResourceTxt(R.string.送达));
						//立即配送时，把reloadTime置空
						deliveryReloadTime = "";
					}else{
						selectTimeText.setText(YYGYContants.getResourceTxt(R.string.预约送达) + deliveryTime);
						//点击选中后，把选中的reloadTime缓存
						deliveryReloadTime = hourTimeList.get(position).getDetailTime();
					}
					// The fees are fetched again with what 3, which patches commitDetail without
					// replacing the time lists, so the marks below stay valid.
					requestOrderDetail(3);//重新请求费用
				}else{
					selfTakeTimeText.setText(deliveryTime);
				}

				// 只标记选中的日期和小时
				for (int j = 0; j < commitDetail.getDeliveryTime().size(); j++) {// 遍历循环外层
					for (int k = 0; k < commitDetail.getDeliveryTime().get(j).getHourTime().size(); k++) {// 遍历循环内层
						if (deliveryDayIndex == j && deliveryHourIndex == k) {
							commitDetail.getDeliveryTime().get(j).getHourTime().get(k).setSelect(true);
						} else {
							commitDetail.getDeliveryTime().get(j).getHourTime().get(k).setSelect(false);
						}
					}
				}
				// The popup is closed right after; the marks set above decide what the next open
				// highlights.
				deliveryHourAdapter.notifyDataSetChanged();
				selectTimePopup.dismiss();
			}
		});

		emptyView.setOnClickListener(this);
		cancelText.setOnClickListener(this);

		selectTimePopup.showAtLocation(bottomBarLayout, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Built on first open and then reused, so the rows keep their marks between opens. The header
	 * row means no tableware, the rows stand for counts one to ten, and the footer is ignored.
	 */
	public final void showTablewarePopup() {
		if (tablewarePopup == null) {
			View selectTablewareView = LayoutInflater.from(this).inflate(R.layout.takeaway_commitorder_poptableware, null);
			tablewarePopup = new PopupWindow(selectTablewareView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
			View emptyView = selectTablewareView.findViewById(R.id.takeaway_commitorder_pop_tableware_empty_view);
			LinearLayout cancelLayout = (LinearLayout) selectTablewareView.findViewById(R.id.takeaway_commitorder_pop_ll_tableware_cancel);
			final ListView tablewareList = (ListView) selectTablewareView.findViewById(R.id.takeaway_commitorder_pop_lv_tableware);
			//表头
			View tablewareHeader = LayoutInflater.from(this).inflate(R.layout.takeaway_commitorder_tableware_list_header, null);
			final ImageView trueIcon = (ImageView) tablewareHeader.findViewById(R.id.takeaway_commitorder_pop_iv_tableware_true);
			View tablewareFooter = LayoutInflater.from(this).inflate(R.layout.takeaway_commitorder_tableware_list_footer, null);
			tablewareList.addHeaderView(tablewareHeader);
			tablewareList.addFooterView(tablewareFooter);

			final ArrayList<TablewareVo> tempTablewareVo = new ArrayList<TablewareVo>();
			// Ten choices, each holding its count followed by the unit resource text.
			for (int i = 1; i <= 10; i++) {
				TablewareVo tablewareVo = new TablewareVo();
				tablewareVo.setNumber(i + YYGYContants.getResourceTxt(R.string.份));
				tablewareVo.setSelect(false);
				tempTablewareVo.add(tablewareVo);
			}

			tablewareList.setAdapter(tablewareAdapter = new CommitOrderTablewareListAdapter(this, tempTablewareVo));
			// The header has its own listener, since the list's item listener ignores header and
			// footer rows. It sets the count to "0份" and unmarks every row.
			tablewareHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//注意表头和表尾的listview的item触摸事件设置，否则会间接触发
					trueIcon.setVisibility(View.VISIBLE);
					tablewareNumText.setText(YYGYContants.getResourceTxt(R.string.无需餐具));
					FunctionPublic.setTextColor(tablewareNumText, "333333");
					environmentalHelpLayout.setVisibility(View.GONE);
					leafIcon.setVisibility(View.VISIBLE);
					tablewareCount = "0份";
					tablewarePopup.dismiss();
					//设置所有item的isselect为false
					for (int i = 0; i < tempTablewareVo.size(); i++) {
						tempTablewareVo.get(i).setSelect(false);
						tablewareAdapter.UpdataItem(tempTablewareVo,i, tablewareList);
					}
				}
			});

			tablewareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// ListView's header-wrapping adapter gives header and footer rows the id -1,
					// so only the count rows pass. position counts the header, so position 3 is
					// index 2, the third row, and tablewareCount becomes that row's text.
					if(id>=0){
						trueIcon.setVisibility(View.GONE);
						int index = position-1;//position-header
						//只选中点击项，其余置为未选中
						for (int i = 1; i <= tempTablewareVo.size(); i++) {
							if (i == position) {
								tempTablewareVo.get(index).setSelect(true);
								tablewareNumText.setText(tempTablewareVo.get(index).getNumber());
								FunctionPublic.setTextColor(tablewareNumText,"333333");
								environmentalHelpLayout.setVisibility(View.GONE);
								leafIcon.setVisibility(View.GONE);
								tablewareCount = tempTablewareVo.get(index).getNumber();
								tablewareAdapter.UpdataItem(tempTablewareVo,index,tablewareList);
							} else {
								tempTablewareVo.get(i - 1).setSelect(false);
							}
						}
						tablewarePopup.dismiss();
					}
				}
			});
			emptyView.setOnClickListener(this);
			cancelLayout.setOnClickListener(this);

			tablewarePopup.showAtLocation(bottomBarLayout, Gravity.BOTTOM, 0, 0);
		} else {
			tablewarePopup.showAtLocation(bottomBarLayout, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Built once. Pay types for this shop are fetched from the server with business type 6, the
	 * same type startPayment sets. A choice becomes payType and selectedPayType and closes the
	 * popup.
	 */
	public final void showPayTypePopup(){
		if(payTypePopup == null){
			View payTypeView = LayoutInflater.from(this).inflate(R.layout.takeaway_order_paytype, null);
			payTypePopup = new PopupWindow(payTypeView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
			View emptyView = payTypeView.findViewById(R.id.takeaway_commitorder_pop_empty_view);
			ImageView closeIcon = (ImageView) payTypeView.findViewById(R.id.takeaway_commitorder_pop_iv_close);
			payTypeWidget = (PayTypeWidget2) payTypeView.findViewById(R.id.widget_paytype);
			payTypeWidget.setOnPaytypeChangeListener(new PayTypeWidget2.OnPaytypeChangeListener() {
				@Override
				public void onPaytypeSelect(int payTypeIndex, String payTypeName, PayTypeVo vo) {
					payType = payTypeIndex;
					selectedPayType = vo;
					payTypeText.setText(BuyBaseParam.getPayTypeName(payTypeIndex));
					payTypePopup.dismiss();
				}
			});
			//支付方式加载完成后按应付金额设置钱包状态
			payTypeWidget.setOnPaytypeLoadFinishListener(new PayTypeWidget2.OnPaytypeLoadFinishListener() {
				@Override
				public void onLoadFinish() {
					// Uses the after-points total when the switch is on, as recorded on
					// commitDetail by applyJifenSwitch. If no reply has arrived yet, it does
					// nothing.
					if (commitDetail!=null){
						if("1".equals(commitDetail.getIsUseJifenSiwtchOpen())) {
							payTypeWidget.setWalletMoneyStatus(commitDetail.getJiFenLaterTolPrice());
						}else{
							payTypeWidget.setWalletMoneyStatus(commitDetail.getTotalPrice());
						}
					}
				}
			});
			payTypeWidget.startGetPayTypeFromServer(null, shopId, 6, 1);
			emptyView.setOnClickListener(this);
			closeIcon.setOnClickListener(this);
			payTypePopup.showAtLocation(bottomBarLayout, Gravity.BOTTOM, 0, 0);
		}else{
			payTypePopup.showAtLocation(bottomBarLayout, Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeaway_commitorder_layout);
		shopId = getIntent().getStringExtra("shopId");
		productIds = getIntent().getStringExtra("productIds");
		shopCartId = getIntent().getStringExtra("shopCartId");
		commitHandler = new CommitHandler();
		localAddressId = SpUtils.getString(mContext,"localAddressId",null);//读取本地保存的地址ID

		initWidget();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fills the page from commitDetail and re-applies the current points switch, the coupon text,
	 * the discount row and the product list. It ends by marking the booked delivery time again
	 * (deliveryReloadTime set while delivering) or by resetting the selection to the default.
	 */
	public final void setData() {
		// The switch listener is attached again on each load, and a tap goes straight to
		// applyJifenSwitch. When the reply hides points, the switch is forced off so the plain
		// total is used.
		if ("1".equals(commitDetail.getIsShowJiFen())){
			jifenWidget.setVisibility(View.VISIBLE);
			jifenLineView.setVisibility(View.VISIBLE);
			jifenWidget.setJifenData(commitDetail.getJiFenStatus(),commitDetail.getJiFenDes(),
					commitDetail.getJiFenPrice(), commitDetail.getJiFenLaterTolPrice());

			jifenWidget.setOnJifenSwitchBtnClickListener(new JifenWidget.OnJifenSwitchBtnClickListener() {
				@Override
				public void onQuestionClick(String txt) {
					
				}

				@Override
				public void onSwitchClick(boolean isOpen, String jifenPrice, String moneyPrice) {
					applyJifenSwitch(isOpen);
				}
			});
		}else{
			jifenEnabled = false;
			jifenWidget.setVisibility(View.GONE);
			jifenLineView.setVisibility(View.GONE);
		}

		// The pickup tab is only shown when the shop supports self-pickup.
		if ("1".equals(commitDetail.getIsSupportSelfTake())) {// 如果支持自取则显示自取切换按钮
			toShopTab.setVisibility(View.VISIBLE);
		} else {
			toShopTab.setVisibility(View.GONE);
		}

		if(StringUtil.isNotNull(commitDetail.getShowPackName())){
			packetFeeNameText.setText(commitDetail.getShowPackName());
		}

		if ("1".equals(commitDetail.getIsShowTableware())) {// 是否显示餐具数量
			tablewareLayout.setVisibility(View.VISIBLE);
			tablewareLineView.setVisibility(View.VISIBLE);
		} else {
			tablewareLayout.setVisibility(View.GONE);
			tablewareLineView.setVisibility(View.GONE);
		}

		// The invoice area is hidden on every load, whatever the invoice switch shows.
		drawingLayout.setVisibility(View.GONE);
		drawingLineView.setVisibility(View.GONE);

		if (!homeDelivery) {
			// The distance is parsed as a double and rounded half-up to one decimal, so "1.26"
			// shows as 1.3 km.
			nameText.setText(YYGYContants.getResourceTxt(R.string.商家距离当前位置)
					+ String.valueOf(new BigDecimal(Double.valueOf(commitDetail.getDistance())).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()) + "km");
		}
		shopNameText.setText(commitDetail.getShopName());

		// An empty delivery price leaves the text from the last load.
		if (!"".equals(commitDetail.getDeliveryPrice())) {
			deliveryPriceText.setText(YYGYContants.moneyFlag + commitDetail.getDeliveryPrice());
		}
		packetFeeText.setText(YYGYContants.moneyFlag + commitDetail.getPackageFee());

		// Applied again so the totals and discount match the new reply with the switch as it
		// stands.
		applyJifenSwitch(jifenEnabled);
		
		// A booked delivery time stays through the coupon and address reloads; only the switch
		// back to delivery clears it.
		boolean timeBooked = homeDelivery && StringUtil.isNotNull(deliveryReloadTime);
		if(StringUtil.isNotNull(commitDetail.getFastDeliveryTime()) && !timeBooked){
			selectTimeText.setText( YYGYContants.getResourceTxt(R.string.尽快送达大约) + commitDetail.getFastDeliveryTime() + YYGYContants.getResourceTxt(R.string.送达));
		}
		pickupPhoneEdit.setText(commitDetail.getPickUserPhone()+"");
		// The pickup time text always shows the fastest time from the reply, so a pickup time
		// chosen earlier is replaced on every load.
		selfTakeTimeText.setText(commitDetail.getFastDeliveryTime()+"");
		
		// Only when no coupon is chosen: the count of usable coupons in red, or grey text when the
		// count is "0". A chosen coupon keeps the title set by the coupon result.
		if (StringUtil.isNull(couponId)) {
			couponText.setText( commitDetail.getCouponCount() + YYGYContants.getResourceTxt(R.string.张可用));
			couponText.setTextColor(FunctionPublic.convertColor("F45A42"));//未选中时为红色
			if("0".equals(commitDetail.getCouponCount())){
				couponText.setText(YYGYContants.getResourceTxt(R.string.无可用优惠券));//优惠券可用张数为0时，显示灰色提示文字
				couponText.setTextColor(FunctionPublic.convertColor("999999"));
			}
		}
		//根据newUserReduce与reducePrice是否有值来判断是否显示立减行
		reduceLayout.setVisibility(View.GONE);
		reduceLineView.setVisibility(View.GONE);
		// A non-zero reduction shows the sale row. Otherwise, a first-order reduction with a zero
		// general reduction shows the first-order row. When neither applies, both rows stay
		// hidden.
		if(StringUtil.isNotNull(commitDetail.getReducePrice())&& StringUtil.isNotZero(commitDetail.getReducePrice())){
			reducePriceText.setText("-"+YYGYContants.moneyFlag + commitDetail.getReducePrice());
			reduceIcon.setLayoutParams(new LinearLayout.LayoutParams(PublicUtil.dip2px(16), PublicUtil.dip2px(16)));
			reduceIcon.setBackgroundResource(R.drawable.icon_sale_red);
			newUserText.setVisibility(View.GONE);
			reduceLayout.setVisibility(View.VISIBLE);
			reduceLineView.setVisibility(View.VISIBLE);
		}else if(StringUtil.isNotNull(commitDetail.getNewUserReduce())&& StringUtil.isZero(commitDetail.getReducePrice())){
			reducePriceText.setText("-"+YYGYContants.moneyFlag + commitDetail.getNewUserReduce());
			reduceLabelText.setText(YYGYContants.getResourceTxt(R.string.首单立减));
			reduceIcon.setLayoutParams(new LinearLayout.LayoutParams(PublicUtil.dip2px(20), PublicUtil.dip2px(13)));
			reduceIcon.setImageResource(R.drawable.lab_first_green);
			newUserText.setVisibility(View.VISIBLE);
			reduceLayout.setVisibility(View.VISIBLE);
			reduceLineView.setVisibility(View.VISIBLE);
		}

		// With more than three products the list starts collapsed at 212dp, the height the more
		// toggle tests for, and the toggle is shown.
		if(commitDetail.getProductList().size()>3){//大于3款时展开收缩才起作用
			expandLayout.setVisibility(View.VISIBLE);
			//设置拓展布局的初始高为212
			LinearLayout.LayoutParams xsParams  = (LinearLayout.LayoutParams)addressRootLayout.getLayoutParams();
			xsParams.height = PublicUtil.dip2px(212);
			addressRootLayout.setLayoutParams(xsParams);
		}else{
			expandLayout.setVisibility(View.GONE);
		}

		// Rows are rebuilt from the reply on every load.
		addressRootLayout.removeAllViews();
		for (int i = 0; i < commitDetail.getProductList().size(); i++) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View goodsitemView = inflater.inflate(R.layout.takeaway_shoppingcart_dynitem_layout, null);
			TextView nameText = (TextView) goodsitemView.findViewById(R.id.takeaway_shoppingcart_dynitem_tv_name);
			TextView standardText = (TextView) goodsitemView.findViewById(R.id.takeaway_shoppingcart_dynitem_tv_standard);
			TextView countText = (TextView) goodsitemView.findViewById(R.id.takeaway_shoppingcart_dynitem_tv_count);
			TextView priceText = (TextView) goodsitemView.findViewById(R.id.takeaway_shoppingcart_dynitem_tv_price);
			ImageView headImg = (ImageView) goodsitemView.findViewById(R.id.takeaway_shoppingcart_dynitem_iv_head);
			View line = goodsitemView.findViewById(R.id.takeaway_shoppingcart_dynitem_line);
			RelativeLayout rootLayout = (RelativeLayout) goodsitemView.findViewById(R.id.takeaway_shoppingcart_dynitem_rel_root);
			
			ImageView discountIcon = (ImageView) goodsitemView.findViewById(R.id.takeaway_shoppingcart_dynitem_iv_discount);//折扣标志
			TextView originalPriceText = (TextView) goodsitemView.findViewById(R.id.takeaway_shoppingcart_dynitem_tv_originalprice);//原价
			
			LinearLayout plusPriceLayout = (LinearLayout) goodsitemView.findViewById(R.id.plus_ll);
			TextView plusPriceText = (TextView) goodsitemView.findViewById(R.id.plus_price);
			RemoteImageView plusImgView = (RemoteImageView) goodsitemView.findViewById(R.id.plus_img);
			
			if (i == 0) {// 第一款商品的上划线隐藏
				line.setVisibility(View.GONE);
			}

			nameText.setText(commitDetail.getProductList().get(i).getProductName());
			countText.setText("x" + commitDetail.getProductList().get(i).getCount());
			priceText.setText(YYGYContants.moneyFlag + commitDetail.getProductList().get(i).getProductPrice());
			standardText.setText(commitDetail.getProductList().get(i).getStandardStr());

			if("1".equals(commitDetail.getProductList().get(i).getIsPlus())){
				plusPriceLayout.setVisibility(View.VISIBLE);
				plusPriceText.setText(YYGYContants.moneyFlag + commitDetail.getProductList().get(i).getProductPrice());
				plusImgView.setImageUrl(commitDetail.getProductList().get(i).getPriceTagUrl());
				priceText.setVisibility(View.GONE);//显示plus价格时隐藏普通售价
			}else {
				plusPriceLayout.setVisibility(View.GONE);
				priceText.setVisibility(View.VISIBLE);
			}
			
			// A zero price sign means there is no original price, so the struck-through price and
			// the discount mark are hidden.
			if(StringUtil.isZero(commitDetail.getProductList().get(i).getPriceSign())){
				originalPriceText.setVisibility(View.GONE);
				discountIcon.setVisibility(View.GONE);
			}else{
				originalPriceText.setVisibility(View.VISIBLE);
				discountIcon.setVisibility(View.VISIBLE);
				originalPriceText.setText(commitDetail.getProductList().get(i).getPriceSign());
				originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			}
			
			// Picasso shows a default image when the product picture fails to load.
			Picasso.with(this).load(commitDetail.getProductList().get(i).getProductPic()).error(R.drawable.def_images_100).into(headImg);
			addressRootLayout.addView(goodsitemView);

			rootLayout.setTag(i);
			// Returns false, so a long press is not consumed.
			rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int index = (Integer) v.getTag();// 得到条目对应position
					return false;
				}
			});
		}

		// While a delivery slot is booked, the new lists get the same day and hour marked again
		// from the kept indexes. Otherwise the selection goes back to immediate.
		if (timeBooked) {// 重新标记已预约的日期和小时
			for (int j = 0; j < commitDetail.getDeliveryTime().size(); j++) {
				commitDetail.getDeliveryTime().get(j).setSelect(j == deliveryDayIndex);
				for (int k = 0; k < commitDetail.getDeliveryTime().get(j).getHourTime().size(); k++) {
					commitDetail.getDeliveryTime().get(j).getHourTime().get(k).setSelect(j == deliveryDayIndex && k == deliveryHourIndex);
				}
			}
		} else {
			changeDeliveryTimeStatus();
		}
	}

	/**
	 * Builds the pay request for the order from the submit reply. The amount is the after-points
	 * total when points are on, otherwise the plain total, with business type 6 and the reply's
	 * currency code. For payType 4 it also fills the PayPal parameters, and it stops with an error
	 * toast when the client id is missing. jump2DiffPay then starts the payment.
	 */
	public final void startPayment() {
		if(selectedPayType == null){
			initToast(YYGYContants.getResourceTxt(R.string.请选择支付方式));
			return;
		}
		PayParamVo payParamVo = new PayParamVo();
		payParamVo.setPayType(payType);
		payParamVo.setPlatFormType(selectedPayType.getPlatformType());
		payParamVo.setOrderId(orderId);

		// 若积分开关打开，则传合并金额，否则传总计金额
		if (jifenEnabled) {
			payParamVo.setTotalPrice(jifenTotalPrice);
		} else {
			payParamVo.setTotalPrice(commitDetail.getTotalPrice());
		}

		payParamVo.setBusinessType(6);
		payParamVo.setMoneyFlag(commitDetail.getCurrencyCode());
		if(4 == payType){
			if(selectedPayType == null || selectedPayType.getPayPalClientId() == null){
				initToast(YYGYContants.getResourceTxt(R.string.支付配置错误));
				return;
			}
			PaypalPayParam paypalPayParam = new PaypalPayParam();

			paypalPayParam.setMoneyFlag(commitDetail.getCurrencyCode());
			// The order id joins the client flag and business type 6, so flag F with order 123
			// gives "F_6_123".
			paypalPayParam.setCustomerParam(HQCHApplication.CLIENT_FLAG+"_6_"+orderId);

			if (jifenEnabled) {
				paypalPayParam.setPrice(jifenTotalPrice);
			} else {
				paypalPayParam.setPrice(commitDetail.getTotalPrice());
			}

			paypalPayParam.setTitle(commitDetail.getShopName());
			payParamVo.setPayParam(paypalPayParam);
			payParamVo.setPayPalClientId(selectedPayType.getPayPalClientId());

		}
		jump2DiffPay(payParamVo);
	}

	/**
	 * 设置topMenuView的颜色
	 */
	@Override
	public void setTopMenuViewColor(){
		// Applies the text colors inside the top bar and picks the back button image. initWidget
		// calls it last, after the bar's background color is set.
		FunctionPublic.setTextColorFromRootView(topMenuLayout);
		FunctionPublic.setButtonBg(mContext,backButton, R.drawable.t_back_new, R.drawable.black_back);
	}
}
