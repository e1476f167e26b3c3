/*
 * Runs an Android screen for choosing the user's current or delivery address. It shows the located
 * city and street and a keyword search box, plus one of two lists: saved takeaway addresses
 * fetched from a web service when the "isTakeaway" extra is non-empty, or a locally stored history
 * list otherwise. Nearby places arrive through GoogleMapUtil callbacks into a second list. Picking
 * any entry writes its name and coordinates into static HQCHApplication fields, calls
 * FunctionPublic.updateAllLocationInfo, sets RESULT_OK and finishes. The city picker returns on
 * request code 2; keyword search and adding an address return on request code 3.
 */
package cn.cyrenia.vertify.activity.mapAddress;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.StatusBarUtils;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.location.GoogleMapUtil;
import cn.cyrenia.mcd.util.location.GoogleMapUtilInterface;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.take_away.adapter.TakeawayAddressNewListAdapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前位置选择功能
 * 
 */
public class CurrentAddressSelect extends AppBaseAct implements 
		View.OnClickListener, GoogleMapUtilInterface
{
	/**
	 * Reads the locally stored history list; it is only created on the non-takeaway path in
	 * initWidget.
	 */
	public ClientInitInfoHelpler infoHelper;
	public EditText searchEditText;
	public ListView nearbyListView,historyListView;
	public RelativeLayout rootLayout,emptyLayout;// 根布局
	public Button backButton;
	public TextView titleView,historyTitleText,cityTextView,currentPositionText,relocationText,foldText,addAddressText,addAddressBottomText;
	public LinearLayout selectCityLayout,relocationLayout,historyLayout,foldLayout,noDataLayout;
	public ImageView relocationIcon,foldIcon;
	/**
	 * nearbyAdapter is rebuilt on every nearby-places callback; historyAdapter wraps the local
	 * history list.
	 */
	public CurrentAddressListAdapter nearbyAdapter,historyAdapter;
	public View foldLine;
	/**
	 * Receives the web service reply for the takeaway address list; it must exist before
	 * loadTakeawayAddresses runs, because the request is handed this handler.
	 */
	public AddressResultHandler addressHandler;
	/**
	 * Reused only while it still wraps the same list instance that showHistoryAddresses is given.
	 */
	public TakeawayAddressNewListAdapter takeawayAdapter ;
	
	/** 城市名称 */
	public String cityName;
	/** 国家代码 */
	public String countryCode;
	/** 选址后原样返回的模板id */
	public String templateId;
	/** 为1时为信息发布模块 */
	public String infoRelease;
	
	public GoogleMapUtil googleMapUtil;//定位
	
	//省、市别名
	public String provinceName,aliasName,takeaway;
	
	/**
	 * Remote method name passed to WebServicePool when fetching the takeaway address list.
	 */
	public static final String DETAIL_GET = "getTakeawayAddressList";
	/**
	 * Replaced as a whole by each successful handler reply, so the takeaway click listener always
	 * indexes the latest list.
	 */
	public ArrayList<MyAddressListInfroVo> myAddresses = new ArrayList<MyAddressListInfroVo>();
	/**
	 * While true, list sizing is capped at five rows; the fold toggle in onClick flips it.
	 */
	public boolean expanded=true;	//是否展开，默认展开状态
	
	/**
	 * Sizes a ListView to its rows by measuring each row at its natural size and adding divider
	 * space. With isCount true and more than five items, only the first five rows are summed, but
	 * the divider term still uses the full count. Example: 8 rows of 100px, divider 2px, isCount
	 * true gives 500 + 2*7 = 514px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView,
			Boolean isCount)
	{
		// A null list, or a null adapter below, leaves the layout unchanged.
		if (listView == null)
		{
			return;
		}
		try
		{
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null)
			{
				// pre-condition
				return;
			}
			int totalHeight = 0;
			int adaptlen;
			if (isCount && listAdapter.getCount() > 5)
			{
				adaptlen = 5;
			} else
			{
				adaptlen = listAdapter.getCount();
			}
			for (int i = 0; i < adaptlen; i++)
			{
				// A null convertView makes the adapter build a fresh row for each measurement.
				View listItem = listAdapter.getView(i, null, listView);
				if (listItem != null)
				{
					// 0 is MeasureSpec.UNSPECIFIED for both axes, so each row reports its
					// unconstrained height.
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Binds the views, applies the theme colour and click handlers, then sets up the list mode
	 * chosen by takeaway. It must run after setContentView and after onCreate has read the intent
	 * extras that this method and its listeners use.
	 */
	public final void initWidget()
	{
		//状态栏颜色
		StatusBarUtils.with(this).setColor(FunctionPublic.convertColor("ffffff"), YYGYContants.COLOR_TYPE_WHITE).init(true);
		rootLayout = (RelativeLayout) findViewById(R.id.rel_info_address_select);
		backButton = (Button) findViewById(R.id.info_address_select_btn_back);
		titleView = (TextView) findViewById(R.id.rel_info_address_select_title);
		selectCityLayout = (LinearLayout) findViewById(R.id.info_address_select_ll_select_city);
		relocationLayout = (LinearLayout) findViewById(R.id.info_address_select_ll_relocation);
		cityTextView = (TextView) findViewById(R.id.info_address_select_tv_city);
		currentPositionText = (TextView)findViewById(R.id.info_address_select_tv_current_position);
		searchEditText = (EditText) findViewById(R.id.info_address_select_et_search);
		historyListView = (ListView) findViewById(R.id.info_address_select_listview_history);
		nearbyListView = (ListView) findViewById(R.id.info_address_select_listview_nearby);
		emptyLayout = (RelativeLayout) findViewById(R.id.info_address_select_rel_empty);
		relocationIcon = (ImageView) findViewById(R.id.info_address_select_iv_relocation);
		historyLayout = (LinearLayout) findViewById(R.id.info_address_select_ll_history);
		historyTitleText = (TextView) findViewById(R.id.info_address_select_tv_title);
		addAddressText = (TextView) findViewById(R.id.info_address_select_tv_add);
		relocationText = (TextView) findViewById(R.id.info_address_select_tv_relocation);
		foldLayout = (LinearLayout) findViewById(R.id.info_address_select_ll_fold);
		foldText = (TextView) findViewById(R.id.info_address_select_tv_fold);
		foldIcon = (ImageView) findViewById(R.id.info_address_select_iv_fold);
		foldLine = findViewById(R.id.info_address_select_line_fold);
		noDataLayout = (LinearLayout) findViewById(R.id.info_address_select_ll_nodata);
		addAddressBottomText = (TextView)findViewById(R.id.info_address_select_tv_addaddress);
		
		// Tints the relocation and fold controls with the theme colour.
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, relocationIcon);
		FunctionPublic.setTextColor(relocationText,HQCHApplication.PERSIONCENTER_TOP_COLOR);
		FunctionPublic.setTextColor(foldText,HQCHApplication.PERSIONCENTER_TOP_COLOR);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, foldIcon);

		backButton.setOnClickListener(this);
		selectCityLayout.setOnClickListener(this);
		relocationLayout.setOnClickListener(this);
		addAddressText.setOnClickListener(this);
		foldLayout.setOnClickListener(this);
		addAddressBottomText.setOnClickListener(this);
		
		// Created before loadTakeawayAddresses can send a request that replies to it.
		addressHandler = new AddressResultHandler();
		foldLine.setVisibility(View.GONE);
		loadDialog = createLoadingDialog(R.string.数据加载);
		titleView.setText(YYGYContants.getResourceTranslationTxt(R.string.请选择收货地址));
		
		//初始化定位数据
		if(YYGYContants.LOCATION_DETAIL!=null)
		{
			// Lists, search and click handlers are only wired when a located record exists;
			// otherwise only the failure message below is shown.
			countryCode = YYGYContants.LOCATION_COUNTRY_CODE;
			cityName = YYGYContants.LOCATION_DETAIL.getCity();
			cityTextView.setText(cityName);
			currentPositionText.setText(YYGYContants.LOCATION_DETAIL.getStreet());
			emptyLayout.setVisibility(View.GONE);
			// An empty street counts as location service off and overrides the texts set just
			// above.
			if(StringUtil.isNull(YYGYContants.LOCATION_DETAIL.getStreet())){
				cityTextView.setText(R.string.定位失败);
				currentPositionText.setText(R.string.定位服务未开启);
				emptyLayout.setVisibility(View.VISIBLE);
			}
			//判断网络
			if (!FunctionPublic.isNetUseable(this))
			{
				// The network check runs after the street check, so its message wins when both
				// fail.
				cityTextView.setText(R.string.定位失败);
				currentPositionText.setText(R.string.无法获取地址);
				emptyLayout.setVisibility(View.VISIBLE);
				initToast(YYGYContants.getResourceTxt(R.string.您的网络好像不太给));
			} 
			
			//如果takeaway存在，则走外卖地址列表接口，否则走原先的历史地址列表页面
			if(StringUtil.isNotNull(takeaway)){
				// Request code 1 comes back as msg.what and is handled by case 1 in
				// AddressResultHandler.
				loadTakeawayAddresses(1);
				historyLayout.setVisibility(View.VISIBLE);
				historyListView.setVisibility(View.VISIBLE);
				addAddressText.setVisibility(View.VISIBLE);
				historyTitleText.setText(YYGYContants.getResourceTranslationTxt(R.string.我的收货地址));
				historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3)
					{
						// Guards against clicks before any address list has loaded.
						if(myAddresses.size()>0){
							HQCHApplication.currentPosName = myAddresses.get(position).getAddressName();
							if(StringUtil.isNotNull(myAddresses.get(position).getLocation())){
								// The stored location is "lng,lat": index 1 is latitude and index
								// 0 is longitude, so "116.4,39.9" gives lat 39.9 and lng 116.4.
								HQCHApplication.currentLat =  myAddresses.get(position).getLocation().split(",")[1];
								HQCHApplication.currentLng =  myAddresses.get(position).getLocation().split(",")[0];
								FunctionPublic.updateAllLocationInfo(HQCHApplication.currentPosName,
										myAddresses.get(position).getBaiduAddress(),HQCHApplication.currentLat, HQCHApplication.currentLng,"","");
								// Takeaway picks return no data intent; the caller reads the
								// chosen place from the static HQCHApplication fields.
								setResult(RESULT_OK);
								finish();
							}else{
								initToast(YYGYContants.getResourceTxt(R.string.地址信息有误));
							}
						}else{
							return;
						}
					}
				});
			}else{
			
				//历史搜索记录获取及判断
				infoHelper = new ClientInitInfoHelpler(this,
						HQCHApplication.CLIENT_FLAG);
				// Loads the history saved under this key; size() is read directly, so the helper
				// is relied on to return a list.
				historyAddresses = infoHelper
						.getInfoDataList("_InfoListData");
				if (historyAddresses.size() == 0)
				{
					historyLayout.setVisibility(View.GONE);
					historyListView.setVisibility(View.GONE);
				} else
				{
					// An existing adapter is only notified; a new one is sized to all rows
					// (false).
					if(historyAdapter == null){
						historyAdapter = new CurrentAddressListAdapter(this,
								historyAddresses);
						historyListView.setAdapter(historyAdapter);
						setListViewHeightBasedOnChildren(historyListView, false);
					}else{
						historyAdapter.notifyDataSetChanged();
					}
					
				}
				
				// Fold control and no-data panel belong only to takeaway mode.
				foldLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int position, long arg3)
					{
						HQCHApplication.currentPosName = historyAddresses.get(
								position).getName();
						HQCHApplication.currentLat = historyAddresses
								.get(position).getLatitude() + "";
						HQCHApplication.currentLng = historyAddresses
								.get(position).getLongtitude() + "";
						//非信息发布模块时清空adCode
						if(!"1".equals(infoRelease)){
							// adCode is cleared unless infoRelease is "1".
							HQCHApplication.adCode="";
						}

						FunctionPublic.updateAllLocationInfo(HQCHApplication.currentPosName,
								historyAddresses.get(position).getName(),HQCHApplication.currentLat, HQCHApplication.currentLng,"","");
						// Result carries templateId unchanged, an empty adCode, longitude and
						// latitude as strings, and the place name.
						Intent intent = new Intent();
						intent.putExtra("templateId", templateId);
						intent.putExtra("adCode", "");
						intent.putExtra("lng", historyAddresses.get(position).getLongtitude()+"");
						intent.putExtra("lat", historyAddresses.get(position).getLatitude()+"");
						intent.putExtra("posName", historyAddresses.get(position).getName());
						setResult(RESULT_OK, intent);
						finish();
					}
				});

			}
			
			// On Enter key-up with non-blank text, opens the keyword search screen with request
			// code 3.
			searchEditText.setOnKeyListener(new View.OnKeyListener()
			{
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					if (keyCode == KeyEvent.KEYCODE_ENTER
							&& event.getAction() == KeyEvent.ACTION_UP)
					{
						if (!StringUtil.isNull(searchEditText.getText()
								.toString().trim()))
						{
							// With no city chosen through the picker, province and city fall back
							// to the located record; cityName is overwritten too.
							if (StringUtil.isNull(provinceName)) {
								provinceName = YYGYContants.LOCATION_DETAIL.getProvince();
								cityName = YYGYContants.LOCATION_DETAIL.getCity();
							}
							Intent intent = new Intent(CurrentAddressSelect.this,
									CurrentAddressSearchGoogle.class);
							intent.putExtra("provinceName", provinceName);
							intent.putExtra("aliasName", aliasName);
							intent.putExtra("cityName", cityName);
							intent.putExtra("keyword", searchEditText.getText().toString().trim());
							intent.putExtra("isInfoRelease", infoRelease);
							intent.putExtra("templateId", templateId);
							intent.putExtra("countryCodeSimple", countryCode);
							// A RESULT_OK reply is forwarded as this screen's own result in
							// onActivityResult.
							startActivityForResult(intent, 3);
							return true;
						} else
						{
							initToast(YYGYContants.getResourceTxt(R.string.请输入关键词));
						}
					}
					// Other keys, and Enter on blank text after its toast, fall through
					// unconsumed.
					return false;
				}
			});
	
			// Mirrors the history click but reads nearbyAddresses, which only has rows after
			// onGetNearByPlaceFinish has filled it.
			nearbyListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3)
				{
					HQCHApplication.currentPosName = nearbyAddresses.get(
							position).getName();
					HQCHApplication.currentLat = nearbyAddresses
							.get(position).getLatitude() + "";
					HQCHApplication.currentLng = nearbyAddresses.get(position)
							.getLongtitude() + "";
					//非信息发布模块时清空adCode
					if(!"1".equals(infoRelease)){
						HQCHApplication.adCode="";
					}

					FunctionPublic.updateAllLocationInfo(HQCHApplication.currentPosName,
							 nearbyAddresses.get(position).getName(), HQCHApplication.currentLat, HQCHApplication.currentLng,"","");
					Intent intent = new Intent();
					intent.putExtra("templateId", templateId);
					intent.putExtra("adCode","");
					intent.putExtra("lng", nearbyAddresses.get(position).getLongtitude()+"");
					intent.putExtra("lat", nearbyAddresses.get(position).getLatitude()+"");
					intent.putExtra("posName", nearbyAddresses.get(position).getName());
					setResult(RESULT_OK, intent);
					finish();
				}
			});

		}else{
			//定位失败或者未开启
			cityTextView.setText(R.string.定位失败);
			// No located record: only the failure texts and toast are shown; nothing else is
			// wired.
			currentPositionText.setText(R.string.定位服务未开启);
			emptyLayout.setVisibility(View.VISIBLE);
			initToast(YYGYContants.getResourceTxt(R.string.您当前不支持定位请));
		}

	}
	
	
	@Override
	public void setTopMenuViewColor() {}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == 1) {// 城市搜索
			if (data != null) {
				data.getStringExtra("name");
				cityName = data.getStringExtra("cityName");
				provinceName = data.getStringExtra("provinceName");
				countryCode = data.getStringExtra("countryCodeSimple");
				aliasName = data.getStringExtra("aliasName");
				// A non-empty province replaces cityName, and an empty alias falls back to
				// cityName. Example: province "P", alias empty gives cityName "P" and label "P".
				if(StringUtil.isNotNull(provinceName)){
					cityName = provinceName;
				}
				if(StringUtil.isNull(aliasName)){//别名为空时，取城市名
					aliasName = cityName;
				}
				cityTextView.setText(aliasName + "");
			}
		} else if (requestCode == 3 && resultCode == RESULT_OK) {// 地址搜索
			// A successful search result is passed straight through as this screen's result.
			setResult(RESULT_OK, data);
			finish();
		}

		// In takeaway mode every return on code 3 reloads the address list, so an address added on
		// the edit screen appears.
		if(requestCode == 3 &&StringUtil.isNotNull(takeaway))
		{
			loadTakeawayAddresses(1);
		}

	}

	@Override
	public void onClick(View view)
	{
		Intent intent;

		switch (view.getId())
		{
		case R.id.info_address_select_btn_back:
			finish();
			break;

		case R.id.info_address_select_ll_relocation:// 重新定位
			// 定位
			HQCHApplication.mainActivity.refreshLocation();
			loadDialog.show();
			break;

		case R.id.info_address_select_ll_select_city:// 选择城市

			// City picker result is handled under request code 2.
			intent = new Intent(this, SelWebCountry.class);
			intent.putExtra("isSelectCountry", "1");
			startActivityForResult(intent, 2);
			break;
			
		case R.id.info_address_select_ll_fold://展开收起
			// Icon and border follow the state before the flip. The first tap sets the flag to
			// false, shows the up icon and border, and sizes every row; the next tap restores the
			// five-row cap.
			if (expanded) {
				foldIcon.setImageResource(R.drawable.icon_up_syscolor);
				//添加边框
				foldLine.setVisibility(View.VISIBLE);
			} else {

				foldIcon.setImageResource(R.drawable.icon_down_syscolor);
				foldLine.setVisibility(View.GONE);
			}
			expanded = !expanded;
			CurrentAddressSelect.setListViewHeightBasedOnChildren(historyListView, expanded);
			break;
			
		case R.id.info_address_select_tv_add://添加收货地址
		case R.id.info_address_select_tv_addaddress://无收货地址时，添加收货地址
			// 判断登录
			if (getIsLoginInfo()) {
				intent = new Intent(CurrentAddressSelect.this,AddressAddorEdit.class);
				intent.putExtra("isTakeaway", "0");
				startActivityForResult(intent, 3);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The extras are read before initWidget, because initWidget branches on takeaway and its
		// listeners capture templateId and infoRelease.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.info_address_select_layout);
		loadDialog = createLoadingDialog(R.string.数据加载);
		templateId = getIntent().getStringExtra("id");
		infoRelease = getIntent().getStringExtra("isInfoRelease");
		takeaway = getIntent().getStringExtra("isTakeaway");
		initWidget();
		//注册广播接收器
		registerLocationReceiver();

		//实例化定位
		googleMapUtil = new GoogleMapUtil(mContext);
		// Results come back through the GoogleMapUtilInterface callbacks below, which dismiss the
		// loading dialog.
		googleMapUtil.setLocationInterface(this);
		googleMapUtil.getCurrentPlace();

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with registerLocationReceiver in onCreate.
		if(locationReceiver!=null){
			unregisterReceiver(locationReceiver);
		}
	}


	/**
	 * Listens for the broadcast that follows a relocation.
	 */
	public final void registerLocationReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.cyrenia.baidulocation");
		registerReceiver(locationReceiver, filter);
	}

	/**
	 * Both lists are indexed by click position in the listeners set up in initWidget.
	 */
	public ArrayList<BaiduiAddressVo> historyAddresses, nearbyAddresses;

	public BroadcastReceiver locationReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The dialog is dismissed for any broadcast delivered here.
			loadDialog.dismiss();
			if (intent.getAction().equals("cn.cyrenia.baidulocation")) {
				// Unlike list selections, which pass empty strings, this also passes adCode and
				// cityCode from the located record.
				HQCHApplication.currentPosName = YYGYContants.LOCATION_DETAIL.getStreet();
				HQCHApplication.currentLat = YYGYContants.LOCATION_DETAIL.getLatitude()+"";
				HQCHApplication.currentLng = YYGYContants.LOCATION_DETAIL.getLongitude()+"";

				FunctionPublic.updateAllLocationInfo(HQCHApplication.currentPosName,
						YYGYContants.LOCATION_DETAIL.getCity(),
						HQCHApplication.currentLat, HQCHApplication.currentLng,
						YYGYContants.LOCATION_DETAIL.getAdCode()+"",
						YYGYContants.LOCATION_DETAIL.getCityCode()+"");
				currentPositionText.setText(YYGYContants.LOCATION_DETAIL.getStreet());
			}
		}
	};

	/**
	 * Search results are not used here; only the dialog is closed.
	 */
	@Override
	public void onSearchFinish(List<BaiduiAddressVo> pois)
	{
		loadDialog.dismiss();
	}

	/**
	 * Returns the place name and a "lng,lat" location string, matching the order parsed in the
	 * takeaway click listener.
	 */
	@Override
	public void onGetPlaceByIdFinish(BaiduiAddressVo poi)
	{
		loadDialog.dismiss();

		FunctionPublic.updateAllLocationInfo(HQCHApplication.currentPosName,
				poi.getName(), HQCHApplication.currentLat, HQCHApplication.currentLng,"","");
		Intent intent = new Intent();
		intent.putExtra("name", poi.getName());
		intent.putExtra("location", poi.getLongtitude() + ","+ poi.getLatitude());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onGetNearByPlaceFinish(List<BaiduiAddressVo> pois)
	{
		// Guarded in case the callback arrives without a dialog.
		if(loadDialog != null)
		{
			loadDialog.dismiss();
		}
		
		// A null list keeps the previous rows; otherwise the contents are replaced in place, a new
		// adapter is set, and every row is measured.
		if (pois != null)
		{
			if(nearbyAddresses!=null){
				nearbyAddresses.clear();
			}else{
				nearbyAddresses = new ArrayList<BaiduiAddressVo>();
			}
			nearbyAddresses.addAll(pois);
			nearbyAdapter = new CurrentAddressListAdapter(this,
					nearbyAddresses);
			nearbyListView.setAdapter(nearbyAdapter);
			CurrentAddressSelect.setListViewHeightBasedOnChildren(nearbyListView, false);
		} 
	}
	/**
	 * Built in initWidget on the UI thread, so replies are handled there and may touch views.
	 */
	public class AddressResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// The raw reply text is stored under "soresult"; msg.what is the request code given to
			// loadTakeawayAddresses.
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
			case 1:
				// Only a reply that is neither NO_DATA nor WEB_ERROR and passes checkResult is
				// parsed; anything else hides the list.
				if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)
						&&YYGYContants.checkResult(result)) {
					// 解析返回的数据后，赋值。

					Type type = new TypeToken<ArrayList<MyAddressListInfroVo>>() {}.getType();
					// Reads the "addressList" item; a null parse becomes an empty list, so
					// showHistoryAddresses shows the no-data state.
					myAddresses = JsonParserDyn.parseItem2Vo(result, type, "addressList");
					
					if (myAddresses == null) {
						myAddresses = new ArrayList<MyAddressListInfroVo>();
					}
					//展示收货地址数据
					showHistoryAddresses(myAddresses);
					
				} else {
					historyLayout.setVisibility(View.GONE);
					historyListView.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 获取我的收货地址列表
	 * 
	 * @param requestCode
	 */
	public final void loadTakeawayAddresses(int requestCode) {
		// Sends appId and memberId; with no logged-in user it returns before any request, and the
		// list views keep their current state.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", HQCHApplication.CLIENT_FLAG);
		if (getInfo().getUserId() == null) {// 没有登录不用进来
			return;
		}
		map.put("memberId", getInfo().getUserId());
		// requestCode becomes msg.what in AddressResultHandler.
		WebServicePool pool = new WebServicePool(requestCode, addressHandler,"json",
				map2Json(map), "http://ws.service.example", YYGYContants.TAKE_AWAY, DETAIL_GET);
		pool.doRequest(pool);
	}

	/**
	 * 显示获取成功的收货地址
	 */
	public final void showHistoryAddresses(ArrayList<MyAddressListInfroVo> mList) {
		// With more than five addresses the fold control is shown; five or fewer hide it.
		if (mList == null) {
			historyLayout.setVisibility(View.GONE);
			historyListView.setVisibility(View.GONE);
		} else {
			
			if (mList.size() > 5) {//收货地址大于5个显示展开收缩样式
				foldLayout.setVisibility(View.VISIBLE);
			} else {//不够5个则不显示
				foldLayout.setVisibility(View.GONE);
			}
			historyLayout.setVisibility(View.VISIBLE);
			historyListView.setVisibility(View.VISIBLE);
			
			noDataLayout.setVisibility(View.GONE);
			// A newly parsed list is a new instance, so each reply normally gets a fresh adapter;
			// only the same instance is just notified.
			if(takeawayAdapter == null || takeawayAdapter.addresses != mList){
				takeawayAdapter = new TakeawayAddressNewListAdapter(this, mList);
				historyListView.setAdapter(takeawayAdapter);
			}else{
				takeawayAdapter.notifyDataSetChanged();
			}
			
			// The height follows the fold flag, so the first load shows at most five rows.
			CurrentAddressSelect.setListViewHeightBasedOnChildren(historyListView, expanded);
			// An empty list shows a toast and hides the list; logged-in users then see the header
			// and the no-data panel with its add-address button.
			if (mList.size() == 0) {
				HQCHApplication.instance.initToast(YYGYContants.getResourceTxt(R.string.暂无收货地址), 0);
				historyLayout.setVisibility(View.GONE);
				historyListView.setVisibility(View.GONE);
				if(getInfo().getUserId()!=null){
					historyLayout.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
			}
		}

	}
}
