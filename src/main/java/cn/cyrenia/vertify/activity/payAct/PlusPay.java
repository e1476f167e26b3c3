/*
 * Sells membership plans (year, season or month cards) and starts payment for the chosen one.
 * onCreate sends the plan-info request. Its reply, on what 1, fills detailInfo, shows only the
 * card types the server offers, preselects one and pages the privilege list. Taps on the cards,
 * the agreement tick and the payment-type widget set selectedType, agreeFlag and
 * payType/payTypeVo. The pay button checks those three before sending the order request (what 12).
 * That reply fills submitOrder, and startPay builds the payment parameters from submitOrder,
 * detailInfo and the shown price.
 */
package cn.cyrenia.vertify.activity.payAct;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.buy.PayParamVo;
import cn.cyrenia.mcd.vo.buy.PayTypeVo;
import cn.cyrenia.mcd.vo.buy.PaypalPayParam;
import cn.cyrenia.mcd.vo.person.PlusCardTypeVo;
import cn.cyrenia.mcd.vo.person.PlusDetailInfoVo;
import cn.cyrenia.mcd.vo.person.PlusPowerInfoVo;
import cn.cyrenia.mcd.vo.person.PlusSubmitOrderVo;
import cn.cyrenia.mcd.widget.PayTypeWidget2;
import cn.cyrenia.mcd.widget.PayTypeWidget2.OnPaytypeChangeListener;
import cn.cyrenia.vertify.activity.buy.BuyWebView;
import cn.cyrenia.vertify.activity.persion.Adapter.PlusNineGridAdapter;
import cn.cyrenia.vertify.activity.persion.Adapter.PlusViewPageAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员充值支付页面
 */
public class PlusPay extends BasePayAct implements OnClickListener {

	public RelativeLayout topMenuLayout;//topmenu所在的layout
	public ImageView bgImage; //背景图
	public TextView titleText; //标题
	public Button backButton;

	public TextView yearCardPrice; //年卡价格
	public TextView yearOriPrice; //年卡原价
	public TextView yearMonthPrice; //年卡月均价


	public TextView seasonCardPrice;
	public TextView seasonOriPrice;
	public TextView seasonSeasonPrice;

	public TextView monthCardPrice;
	public TextView monthOriPrice;
	public TextView monthMonthPrice;

	public TextView yearRm,yearSeasonRm,yearMonthRm,payMoneyFlag;

	public Context context = this;
	public RelativeLayout yearRel;
	public RelativeLayout monthRel;
	public RelativeLayout seasonRel;

	public LinearLayout payLayout;
	public ImageView yearFlag,seasonFlag,monthFlag;
	/**
	 * The flag value that updateCardStyle treats as the selected look; any other value gives the
	 * grey, unselected look.
	 */
	public int selectedFlag = 1;//选中标识


	public TextView readCheckText,readPlusText;
	public TextView moneyText;
	/**
	 * Stays 0 until a card is chosen; the pay button refuses to continue while it is 0.
	 */
	public int selectedType = 0; //1:年卡，2：季卡，3：月卡
	/**
	 * Set only by the PayTypeWidget2 callback; 0 means no method chosen yet, and startPay treats 4
	 * as PayPal.
	 */
	public int payType = 0;
	/**
	 * Toggled between 0 and 1 by the agreement text; only 1 lets the pay button submit.
	 */
	public int agreeFlag = 0;

	public PayTypeWidget2 payTypeWidget; //支付方式

	/**
	 * Read by startPay for the platform type and, for PayPal, the client id.
	 */
	public PayTypeVo payTypeVo; //选中的payTypeVo

	public PlusDetailInfoVo detailInfo; //详情
	/**
	 * Filled from the what-12 reply before checkResult runs; startPay reads its order id and order
	 * number.
	 */
	public PlusSubmitOrderVo submitOrder;//提交的订单

	public ViewPager cardViewPager;  //会员卡说明
	public LinearLayout pointLayout; //点视图
	public ImageView[] pointViews;
	/**
	 * Privilege items split into pages of at most six; one grid page and one dot are built per
	 * entry.
	 */
	public ArrayList<ArrayList<PlusPowerInfoVo>> powerPages = new ArrayList<ArrayList<PlusPowerInfoVo>>();

	/**
	 * Both network requests hand their replies to this handler, with the message code telling them
	 * apart.
	 */
	public ResultHandler resultHandler;

	/**
	 * Routes web-service replies by msg.what: 1 is the plan-info reply and 12 is the order-submit
	 * reply, matching the codes passed to requestPlusInfo and submitOrderRequest. The raw reply
	 * text is read from the "soresult" bundle entry.
	 */
	@SuppressLint("HandlerLeak")
	public class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			msg.getData();
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
				// Only a reply that passes checkResult is parsed; the card prices and privilege
				// pages are built only when parsing gives a non-null object.
				case 1:
					if(checkResult(result, YYGYContants.getResourceTxt(R.string.信息获取失败), null)){
						// detailInfo stays null until this reply is parsed, and the protocol link
						// in onClick does nothing while it is null.
						detailInfo = (PlusDetailInfoVo) JsonParserUtil.parseJson2Vo(result, PlusDetailInfoVo.class);
						if(detailInfo != null){
							showPlusInfo(detailInfo);

							if(detailInfo.getVipeQuitiesList() != null){
								buildPowerPages(detailInfo.getVipeQuitiesList());
							}
						}
					}
					break;

				// The loading dialog was shown by the pay button just before the order request, so
				// it is dismissed here whatever the outcome.
				case 12:
					loadDialog.dismiss();
					submitOrder = (PlusSubmitOrderVo) JsonParserBuy.parseJson2Vo(result, PlusSubmitOrderVo.class);

					if(checkResult(result,YYGYContants.getResourceTxt(R.string.订单提交失败请重试),YYGYContants.getResourceTxt(R.string.支付调用))){
						//开始调用支付
						startPay();
					}
					break;
			}
		}
	}

	/**
	 * The handler must exist before requestPlusInfo runs, because the request is given
	 * resultHandler as its reply target.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plus_pay);
		resultHandler = new ResultHandler();

		initWidget();
		if (loadDialog == null) {
			loadDialog = createLoadingDialog(R.string.数据加载);

		}

		// Code 1 makes the reply land in the case 1 branch of ResultHandler.
		requestPlusInfo(1);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Applies the theme colour to the top bar, background image, the three selection marks and the
	 * pay bar; initWidget calls it last, once every view it touches has been looked up.
	 */
	@Override
	public void setTopMenuViewColor() {
		FunctionPublic.setTextColorFromRootView(topMenuLayout);
		FunctionPublic.setButtonBg(mContext, backButton,
				R.drawable.t_back_new,
				R.drawable.black_back);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,bgImage);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,yearFlag);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,monthFlag);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,seasonFlag);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,payLayout);

	}

	/**
	 * 初始化
	 */
	public final void initWidget() {
		payTypeWidget = (PayTypeWidget2) findViewById(R.id.widget_paytype);
		// The widget reports the chosen method here; both values are kept because the pay button
		// checks payType and startPay reads payTypeVo.
		payTypeWidget.setOnPaytypeChangeListener(new OnPaytypeChangeListener() {

			@Override
			public void onPaytypeSelect(int payType, String payTypeText,
										PayTypeVo payTypeVo) {
				PlusPay.this.payType = payType;
				PlusPay.this.payTypeVo = payTypeVo;
			}
		});


		topMenuLayout = (RelativeLayout) findViewById(R.id.pluspay_rel_topmenubg);
		bgImage = (ImageView) findViewById(R.id.pluspay_img_bg);

		backButton = (Button) findViewById(R.id.pluspay_btn_back); //返回按钮
		titleText = (TextView) findViewById(R.id.pluspay_tv_title);


		yearCardPrice = (TextView) findViewById(R.id.plus_pay_yearcard_price);
		yearOriPrice = (TextView) findViewById(R.id.plus_pay_yearcard_oriprice);
		yearMonthPrice = (TextView) findViewById(R.id.plus_pay_yearcard_monthprice);


		seasonCardPrice = (TextView) findViewById(R.id.plus_pay_seasoncard_price);
		seasonOriPrice = (TextView) findViewById(R.id.plus_pay_seasoncard_oriprice);
		seasonSeasonPrice = (TextView) findViewById(R.id.plus_pay_seasoncard_seasonprice);


		monthCardPrice = (TextView) findViewById(R.id.plus_pay_monthcard_price);
		monthOriPrice = (TextView) findViewById(R.id.plus_pay_monthcard_oriprice);
		monthMonthPrice = (TextView) findViewById(R.id.plus_pay_monthcard_monthprice);

		yearRm=(TextView) findViewById(R.id.year_rm);
		yearSeasonRm=(TextView) findViewById(R.id.year_season_rm);
		yearMonthRm=(TextView) findViewById(R.id.year_month_rm);
		payMoneyFlag=(TextView) findViewById(R.id.pluspay_tv_pay_moneyflag);
		yearRm.setText(YYGYContants.moneyFlag);
		yearSeasonRm.setText(YYGYContants.moneyFlag);
		yearMonthRm.setText(YYGYContants.moneyFlag);
		payMoneyFlag.setText(YYGYContants.moneyFlag);


		yearRel = (RelativeLayout) findViewById(R.id.plus_pay_year_rel);
		monthRel = (RelativeLayout) findViewById(R.id.plus_pay_month_rel);
		seasonRel = (RelativeLayout) findViewById(R.id.plus_pay_season_rel);

		payLayout = (LinearLayout) findViewById(R.id.pluspay_ll_pay);

		yearFlag = (ImageView) findViewById (R.id.plus_pay_year_flag);
		seasonFlag = (ImageView) findViewById (R.id.plus_pay_season_flag);
		monthFlag = (ImageView) findViewById (R.id.plus_pay_month_flag);

		readCheckText = (TextView) findViewById(R.id.pluspay_tv_read_check);
		readPlusText = (TextView) findViewById(R.id.pluspay_tv_read_plus);
		moneyText = (TextView) findViewById(R.id.pluspay_tv_money);

		cardViewPager = (ViewPager) findViewById(R.id.pluspay_card_viewpager);
		pointLayout = (LinearLayout) findViewById(R.id.pluspay_card_ll_point);

		payLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		readCheckText.setOnClickListener(this);
		readPlusText.setOnClickListener(this);
		yearRel.setOnClickListener(this);
		monthRel.setOnClickListener(this);
		seasonRel.setOnClickListener(this);
		readCheckText.setOnClickListener(this);
		readPlusText.setOnClickListener(this);

		// Runs after all findViewById calls, since it colours views looked up above.
		setTopMenuViewColor();
	}

	/**
	 * The back button and a successful payment both finish with result code 1.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pluspay_btn_back:
				setResult(1);
				this.finish();
				break;
			case R.id.plus_pay_year_rel:
				selectCardType(1);
				break;
			case R.id.plus_pay_season_rel:
				selectCardType(2);
				break;
			case R.id.plus_pay_month_rel:
				selectCardType(3);
				break;
			case R.id.pluspay_ll_pay://支付
				// The checks run in a fixed order (card type, payment type, agreement), so the
				// user sees one message at a time, for the first missing choice.
				if (selectedType <= 0) {
					initToast(YYGYContants.getResourceTxt(R.string.请选择服务类型));
					return;
				}

				if (payType <= 0) {
					initToast(YYGYContants.getResourceTxt(R.string.请选择支付类型));
					return;
				}

				if (agreeFlag <= 0) {
					initToast(YYGYContants.getResourceTxt(R.string.请阅读并同意协议));
					return;
				}

				if (payType > 0) {
					loadDialog.show();
					submitOrderRequest(12);

				} else {
					initToast(YYGYContants.getResourceTxt(R.string.请选择支付方式), 0);
				}
				break;
			// Each tap flips agreeFlag and swaps the left drawable, so the icon always matches the
			// flag.
			case R.id.pluspay_tv_read_check:
				Drawable drawable = null;
				if (agreeFlag == 1) {
					drawable = getResources().getDrawable(
							R.drawable.plus_check_unselect);
					agreeFlag = 0;
				}else {
					drawable = getResources().getDrawable(
							R.drawable.plus_check_select);
					agreeFlag = 1;
				}
				// / 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				readCheckText.setCompoundDrawables(drawable, null, null, null);

				break;
			// Opens the plan agreement in BuyWebView, passing the same 《...》 title shown on
			// readPlusText and the protocol URL from the info reply.
			case R.id.pluspay_tv_read_plus:
				Intent intent = new Intent (mContext,BuyWebView.class);
				// The title is wrapped in 《...》 the same way as readPlusText in showPlusInfo.
				// Tapping here before the info reply arrives finds detailInfo null, so nothing opens.
				if (detailInfo == null) {
					break;
				}
				intent.putExtra ("title", "《" + getResources ().getString (R.string.app_name) + detailInfo.getPlusName() + YYGYContants.getResourceTxt(R.string.协议));
				intent.putExtra ("urlStr", detailInfo.getProtocolUrl ());
				startActivity (intent );
				break;
		}
	}

	/**
	 * Resets all three cards to the unselected style (flag 2) and hides every selection mark, then
	 * highlights only the card for type (1 year, 2 season, 3 month) and copies its price text into
	 * moneyText. Any other type leaves every card unselected and moneyText unchanged. The order
	 * matters, because the reset would otherwise undo the highlight.
	 */
	public final void selectCardType(int type) {
		selectedType = type;

		updateCardStyle(yearRel,2);
		updateCardStyle(monthRel,2);
		updateCardStyle(seasonRel,2);

		yearFlag.setVisibility (View.GONE);
		seasonFlag.setVisibility (View.GONE);
		monthFlag.setVisibility (View.GONE);


		if (selectedType == 1) {
			yearFlag.setVisibility (View.VISIBLE);
			moneyText.setText(yearCardPrice.getText().toString());
			updateCardStyle(yearRel,1);
		} else if (selectedType == 2) {
			seasonFlag.setVisibility (View.VISIBLE);
			moneyText.setText(seasonCardPrice.getText().toString());
			updateCardStyle(seasonRel,1);
		} else if (selectedType == 3) {
			moneyText.setText(monthCardPrice.getText().toString());
			monthFlag.setVisibility (View.VISIBLE);
			updateCardStyle(monthRel,1);
		}
	}

	/**
	 * 更改选中状态
	 * @param viewGroup
	 * @param flag
	 */
	public final void updateCardStyle(ViewGroup viewGroup,int flag){
		// Only direct TextView children are recoloured; nested layouts inside the card keep their
		// colours.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			if (viewGroup.getChildAt(i) instanceof TextView) {
				TextView tempText = (TextView) viewGroup
						.getChildAt(i);
				if (flag == selectedFlag) {
					tempText.setTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
				} else {
					tempText.setTextColor(FunctionPublic.convertColor("999999"));
				}
			}
		}

		// Selected cards get a generated white rounded box with a theme-coloured border;
		// unselected cards fall back to the grey drawable resource.
		if (flag == selectedFlag) {
			viewGroup.setBackground(this.createSelectedBackground(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		} else {
			viewGroup.setBackgroundResource(R.drawable.plus_graycircle);
		}
	}

	/**
	 * 提交订单的网络请求
	 */
	public final void submitOrderRequest(int what){
		// Sends the member id, the chosen card type (1 to 3) and the payment type as JSON to
		// submitPlusOrderAndSign; the reply comes back to resultHandler under the what code given,
		// 12 from the pay button.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", HQCHApplication.CLIENT_FLAG);
		params.put("memberId", getInfo().getUserId());
		params.put("type",selectedType);
		params.put("payType",payType);
		WebServicePool webServicePool = new WebServicePool(what,
				resultHandler, "json",
				map2Json(params),"http://ws.webservice.example",YYGYContants.BUY_SUBURL_MEMBER,"submitPlusOrderAndSign");
		webServicePool.doRequest(webServicePool);
	}

	/**
	 * 会员信息网络请求
	 */
	public final void requestPlusInfo(int what){
		// Asks buyPlusVipApi for the plan details (name, prices, privileges, agreement URL,
		// currency) for this member; only the app flag and member id are sent.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", HQCHApplication.CLIENT_FLAG);
		params.put("memberId", getInfo().getUserId());
		WebServicePool webServicePool = new WebServicePool(what,
				resultHandler, "json",
				map2Json(params),"http://ws.webservice.example",YYGYContants.BUY_SUBURL_MEMBER,"buyPlusVipApi");
		webServicePool.doRequest(webServicePool);
	}


	/**
	 * 创建选中状态的背景（白底带边框的圆角矩形）
	 * @return
	 */
	public final GradientDrawable createSelectedBackground(String colorString) {
		// Builds a white rectangle with 5dp corners and a 1dp border in the given hex colour
		// string, which FunctionPublic.convertColor parses.
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setStroke(
				PublicUtil.dip2px(1), FunctionPublic.convertColor(colorString));
		gradientDrawable.setGradientType(
				GradientDrawable.RECTANGLE);
		gradientDrawable.setCornerRadius(PublicUtil.dip2px(5));
		gradientDrawable.setColor(Color.WHITE);
		return gradientDrawable;
	}

	/**
	 * Only success closes the page, using result code 1 as the back button does; on failure the
	 * page stays open so the user can retry.
	 */
	@Override
	public void doPayResult(boolean isSuccess, String msg, int resultType) {
		//支付成功后返回前页
		if(isSuccess){
			setResult(1);
			finish();
		}
	}

	/**
	 *开始调用支付　跳转至　支付页面
	 */
	public final void startPay(){
		// The total price comes from moneyText, the price of the selected card as shown on screen,
		// and the currency from the info reply. Business type 8 marks this as a membership
		// payment.
		PayParamVo vo = new PayParamVo();
		vo.setPayType(payType);
		vo.setPlatFormType(payTypeVo.getPlatformType());
		vo.setOrderId(submitOrder.getOrderId());
		vo.setTotalPrice(moneyText.getText().toString());
		vo.setBusinessType(8); //业务类型：会员
		vo.setMoneyFlag(detailInfo.getCurrencyCode());

		//若paypal，则需要paypal的appid和请求参数封装在PaypalPayParam中
		if (4 == payType) {
			// PayPal needs a client id from the selected payment type; without one the user gets a
			// configuration message and no payment screen opens.
			if(payTypeVo == null || payTypeVo.getPayPalClientId() == null){
				initToast(YYGYContants.getResourceTxt(R.string.支付配置错误));
				return;
			}

			PaypalPayParam payParam = new PaypalPayParam();
			payParam.setMoneyFlag(detailInfo.getCurrencyCode());
			// The custom parameter joins the app flag, the business type 8 and the order number
			// with underscores, for example flag "abc" and order number "123" give "abc_8_123".
			payParam.setCustomerParam(HQCHApplication.CLIENT_FLAG + "_8_" + submitOrder.getOrderNumber());
			payParam.setPrice(moneyText.getText().toString());
			payParam.setTitle(detailInfo.getPlusName());
			vo.setPayParam(payParam);
			vo.setPayPalClientId(payTypeVo.getPayPalClientId());
		}

		jump2DiffPay(vo);
	}

	/**
	 * Keeps the dot row in step with the privilege pager: the dot at the selected page index turns
	 * red and every other dot turns grey. pointViews must be built first; initPointViews does this
	 * right after the listener is attached.
	 */
	public class PagePointListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			for (int j = 0; j < pointViews.length; j++) {
				if (j == arg0) {
					pointViews[j]
							.setBackgroundResource(R.drawable.point_red);
				} else {
					pointViews[j]
							.setBackgroundResource(R.drawable.point_gray);
				}
			}
		}
	}

	/**
	 * 显示计划详情
	 * @param planInfoVo
	 */
	public final void showPlusInfo(PlusDetailInfoVo planInfoVo){
		// The agreement label and the page title both use the plan name from the reply, so they
		// show only after plan info arrives.
		readPlusText.setText("《" + getResources().getString(R.string.app_name) + planInfoVo.getPlusName() + YYGYContants.getResourceTxt(R.string.协议));
		titleText.setText(planInfoVo.getPlusName());
		// The 8 passed here is the same business-type value that startPay puts into PayParamVo.
		payTypeWidget.startGetPayTypeFromServer(null, "-1", 8, 2);

		// Card prices are filled after the title, and updatePriceDisplay also picks the default
		// card.
		updatePriceDisplay(planInfoVo); // 更新价格显示
	}

	/**
	 * 根据会员特权列表来集合
	 *
	 * @param datas
	 */
	public final void buildPowerPages(ArrayList<PlusPowerInfoVo> datas) {

		// Splits the list into pages of six with a rounded-up page count. For example, 8 items
		// give ceil(8/6) = 2 pages, holding items 0 to 5 and 6 to 7. An empty list gives no pages
		// and no dots.
		int size = datas.size();
		int pageNum = 6; //每页显示的数量
		int loopTime = (int)Math.ceil(datas.size() / (float) pageNum);

		for (int i = 0; i <loopTime; i++) {
			ArrayList<PlusPowerInfoVo> pageList = new ArrayList<PlusPowerInfoVo>();

			// The bound check lets the last page be shorter than six without reading past the
			// list.
			for (int j = pageNum * i; j < pageNum * i + pageNum; j++) {
				if(size > j){
					pageList.add(datas.get(j));
				}
			}

			powerPages.add(pageList);

		}

		List<View> pageViews = new ArrayList<View>();
		for (int i = 0; i < powerPages.size(); i++) {
			GridView powerGrid = new GridView(this);

			// With three or fewer items they fit on one page, so the grid uses exactly that many
			// columns, a 90dp pager height is set and the dots are hidden. For example, 2 items
			// give a 2-column grid.
			if(size <=3){
				powerGrid.setNumColumns(size);
				ViewGroup.LayoutParams params = cardViewPager.getLayoutParams();
				params.height = PublicUtil.dip2px(90);
				//隐藏点
				pointLayout.setVisibility(View.GONE);
			}else{
				// More than three items always use three columns; the dots stay visible only when
				// there is more than one page.
				if(loopTime == 1){
					pointLayout.setVisibility(View.GONE);
				}
				powerGrid.setNumColumns(3);
			}

			powerGrid.setVerticalSpacing(1);
			powerGrid.setHorizontalSpacing(1);
			powerGrid.setHorizontalSpacing(0);
			powerGrid.setHorizontalScrollBarEnabled(false);
			powerGrid.setVerticalScrollBarEnabled(false);
			powerGrid.setSelector(new ColorDrawable(0));
			powerGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			PlusNineGridAdapter adapter = new PlusNineGridAdapter(this, powerPages.get(i));
			powerGrid.setAdapter(adapter);
			pageViews.add(powerGrid);
		}

		// Each page view is a GridView fed by its own PlusNineGridAdapter over that page's items.
		PlusViewPageAdapter topAdapter = new PlusViewPageAdapter(pageViews);
		cardViewPager.setAdapter(topAdapter);
		topAdapter.notifyDataSetChanged();
		cardViewPager.setOnPageChangeListener(new PagePointListener());

		initPointViews();
	}

	/**
	 * 初始化点视图
	 */
	public final void initPointViews() {
		// One 5dp dot is made per page, with the first one red to match the pager's starting page.
		pointViews = new ImageView[powerPages.size()];
		int point_size = 5;
		// 根据页数来创建点集合
		for (int j = 0; j < powerPages.size(); j++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					PublicUtil.dip2px(point_size),
					PublicUtil.dip2px(point_size));
			// setMargins takes raw pixels, so this 10-pixel gap is not scaled by screen density,
			// unlike the dot size.
			params.setMargins(10, 0, 10, 0);
			imageView.setLayoutParams(params);
			pointViews[j] = imageView;
			if (j == 0) {
				pointViews[j]
						.setBackgroundResource(R.drawable.point_red);
			} else {
				pointViews[j]
						.setBackgroundResource(R.drawable.point_gray);
			}
			pointLayout.addView(pointViews[j], params);
		}
	}

	/**
	 * 设置价格显示
	 * @param planInfoVo
	 */
	public final void updatePriceDisplay(PlusDetailInfoVo planInfoVo){
		// With no service list nothing is changed. Otherwise all three cards are hidden and only
		// the types the server lists are shown again.
		if(planInfoVo.getServiceList() != null){
			yearRel.setVisibility(View.GONE);
			seasonRel.setVisibility(View.GONE);
			monthRel.setVisibility(View.GONE);
			// The monthly-average line under the month card is always hidden, since its own price
			// is already monthly.
			monthMonthPrice.setVisibility(View.GONE);

			boolean isGetYearPrice = false,isGetSeasonPrice = false,isGetMonthPrice = false;
			for(int i=0;i<planInfoVo.getServiceList().size();i++){
				PlusCardTypeVo temp = (PlusCardTypeVo) planInfoVo.getServiceList().get(i);

				// Types are matched as the strings "1", "2" and "3"; any other type is ignored. A
				// repeated type overwrites the earlier entry's texts.
				if("1".equals(temp.getType())){
					yearRel.setVisibility(View.VISIBLE);
					yearCardPrice.setText(temp.getPrice());
					yearOriPrice.setText(YYGYContants.moneyFlag + temp.getOriginalPrice() + "/" + YYGYContants.getResourceTxt(R.string.年));

					//年卡原价不为null，则需要显示月均价
					if(StringUtil.isNotNull(temp.getOriginalPrice())){
						yearOriPrice.setText(YYGYContants.moneyFlag + temp.getOriginalPrice() + "/" + YYGYContants.getResourceTxt(R.string.年));
						yearMonthPrice.setText(YYGYContants.moneyFlag + temp.getMonthPrice() + "/" + YYGYContants.getResourceTxt(R.string.月));
						yearOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);   //设置原价为删除线
					}else{ //若原价为空，则不显示原价，月均价直接显示为原价
						yearMonthPrice.setVisibility(View.INVISIBLE);
						yearOriPrice.setText(YYGYContants.moneyFlag + temp.getMonthPrice() + "/" + YYGYContants.getResourceTxt(R.string.月));
					}
					isGetYearPrice = true;
					//设置宽
					int w = (int) PublicUtil.getTextWidth(this, YYGYContants.moneyFlag + yearCardPrice.getText().toString(),16);
					if(w < PublicUtil.dip2px(100)){
						w = PublicUtil.dip2px(100);
					}
					yearRel.getLayoutParams().width = w + PublicUtil.dip2px(40);

				}else if("2".equals(temp.getType())){
					seasonRel.setVisibility(View.VISIBLE);
					seasonCardPrice.setText(temp.getPrice());

					if(StringUtil.isNotNull(temp.getOriginalPrice())){  //市场价不为null，则需要显示月均价
						seasonOriPrice.setText(YYGYContants.moneyFlag + temp.getOriginalPrice() + "/" + YYGYContants.getResourceTxt(R.string.季));
						seasonSeasonPrice.setText(YYGYContants.moneyFlag + temp.getMonthPrice() + "/" + YYGYContants.getResourceTxt(R.string.月));
						seasonOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);   //设置原价为删除线
					}else{ //若原价为空，则不显示原价，月均价直接显示为原价
						seasonSeasonPrice.setVisibility(View.INVISIBLE);
						seasonOriPrice.setText(YYGYContants.moneyFlag + temp.getMonthPrice() + "/" + YYGYContants.getResourceTxt(R.string.月));
					}
					isGetSeasonPrice = true;

					//设置宽
					int w = (int) PublicUtil.getTextWidth(this, YYGYContants.moneyFlag + seasonCardPrice.getText().toString(),16);
					if(w < PublicUtil.dip2px(100)){
						w = PublicUtil.dip2px(100);
					}
					seasonRel.getLayoutParams().width = w + PublicUtil.dip2px(40);


				}else if("3".equals(temp.getType())){
					monthRel.setVisibility(View.VISIBLE);
					monthCardPrice.setText(temp.getPrice());
					monthOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);   //设置原价为删除线

					//月卡原价不为null，则显示删除线和原价
					if(StringUtil.isNotNull(temp.getOriginalPrice())){
						monthOriPrice.setText(YYGYContants.moneyFlag + temp.getOriginalPrice() + "/" + YYGYContants.getResourceTxt(R.string.月));
					}else{
						monthOriPrice.setVisibility(View.INVISIBLE);
					}
					isGetMonthPrice = true;
					//设置宽
					int w = (int) PublicUtil.getTextWidth(this, YYGYContants.moneyFlag + monthCardPrice.getText().toString(),16);
					if(w < PublicUtil.dip2px(100)){
						w = PublicUtil.dip2px(100);
					}
					monthRel.getLayoutParams().width = w + PublicUtil.dip2px(40);
				}
			}

			// The default card is the year card when offered, otherwise the season card, then the
			// month card.
			if(isGetYearPrice){
				selectedType  = 1;
				moneyText.setText(yearCardPrice.getText().toString());
				selectCardType(1);
			}else if(isGetSeasonPrice){
				selectedType  = 2;
				moneyText.setText(seasonCardPrice.getText().toString());
				selectCardType(2);
			}else if(isGetMonthPrice){
				selectedType  = 3;
				moneyText.setText(monthCardPrice.getText().toString());
				selectCardType(3);
			}else{//没有可选的卡类型
				// No card type was offered, so the pay button will keep asking the user to choose
				// a service type.
				selectedType  = 0;
			}
		}
	}
}
