/*
 * Lets the user pick a delivery address and returns it to the calling screen as a result that
 * holds a location string and a name. On create it reads the located city and country code. For a
 * logged-in user it then asks the web service for the saved addresses, which MyAddressHandler
 * parses into addressList and shows in topListView. The user can instead take the current located
 * street, or type a keyword that opens ChoseMyAddressSearchGoogle, whose OK result is passed
 * straight back. Other choices are picking another region through SelWebCountry or adding a new
 * address, after which the list is fetched again; the three request codes route each reply in
 * onActivityResult.
 */
package cn.cyrenia.vertify.activity.mapAddress;

import android.content.Intent;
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
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.location.GoogleMapUtil;
import cn.cyrenia.mcd.util.location.GoogleMapUtilInterface;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择我的收货地址
 */
public class ChoseMyAddress extends AppBaseAct implements View.OnClickListener, GoogleMapUtilInterface
{
	// 搜索布局
	public LinearLayout searchLayout;
	
	public Button backButton;//返回键
	public LinearLayout expandLayout;//展开
	public TextView autoLocationText;//自动定位
	public TextView addLocationText;//新建地址
	public TextView foldText;//折叠文字
	public ImageView foldIcon;
	public LoadDataProgress loadProgress;//下载进度条
	public RelativeLayout topMenuLayout;//顶部
	public LinearLayout myAddressLayout;

	public ListView topListView;
	public ListView downListView;
	public Button selectCountryButton;//选择城市
	public EditText inputEdit;
	public ArrayList<MyAddressListInfroVo> addressList;
	public AddressAdapter addressAdapter;

	/**
	 * Total address count from the last reply, kept as a string; refreshHeader shows expandLayout
	 * only when it parses above 5.
	 */
	public String count;

	public MyAddressHandler handler;

	/**
	 * Region fields filled from SelWebCountry; provinceName stays null until a region is chosen or
	 * a keyword search fills it from the located detail.
	 */
	public String provinceName;
	public String cityName;
	public String aliasName;
	public String countryCodeSimple;

	/**
	 * While true, setListViewHeightBasedOnChildren caps topListView at five rows; each tap on
	 * expandLayout flips it, so false sizes the list for every row.
	 */
	public boolean expanded = true;
	public GoogleMapUtil mapUtil;

	/**
	 * REQUESTCODE_ADD has the value 1, which is also the only message code MyAddressHandler acts
	 * on, and requestAddressList is always called with it.
	 */
	private final static int REQUESTCODE_ADD = 1;
	private final static int REQUESTCODE_CHOSE_COUNTRY = 2;
	private final static int REQUESTCODE_GET_LOCATION = 3;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_address);
		HQCHApplication.addActivity(this);
		// Must be set before initWidget, which puts it on the region button.
		cityName=YYGYContants.LOCATION_DETAIL.getCity();

		countryCodeSimple=YYGYContants.LOCATION_COUNTRY_CODE;
		
		mapUtil = new GoogleMapUtil(mContext);
		mapUtil.setLocationInterface(this);
		
		initWidget();
		setTopMenuViewColor();
	}

	public final void initWidget()
	{
		searchLayout = (LinearLayout)findViewById(R.id.liveservice_address_select_ll_search);
		expandLayout = (LinearLayout)findViewById(R.id.liveservice_address_select_ll_expand);
		topMenuLayout = (RelativeLayout)findViewById(R.id.liveservice_address_select_rel_topmenu);

		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, searchLayout);
		downListView = (ListView)findViewById(R.id.address_fragment_down_listview);
		loadProgress = (LoadDataProgress)findViewById(R.id.liveservice_cancel_loaddata);
		topListView = (ListView)findViewById(R.id.address_fragment_top_listview);
		new ClientInitInfoHelpler(this, HQCHApplication.CLIENT_FLAG);

		selectCountryButton = (Button)findViewById(R.id.livaeservice_btn_address_select);
		backButton = (Button)findViewById(R.id.liveservice_address_select_btn_back);
		addLocationText = (TextView)findViewById(R.id.liveservice_address_select_tv_addlocation);
		inputEdit = (EditText)findViewById(R.id.address_edit_input);
		autoLocationText = (TextView)findViewById(R.id.address_auto_location);

		selectCountryButton.setText(cityName);
		
		myAddressLayout = (LinearLayout)findViewById(R.id.address_fragment_top_ll_myaddress);

		foldText = (TextView)findViewById(R.id.tv_fold);
		foldIcon = (ImageView)findViewById(R.id.iv_fold);
		
		handler = new MyAddressHandler();

		autoLocationText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		selectCountryButton.setOnClickListener(this);
		addLocationText.setOnClickListener(this);
		expandLayout.setOnClickListener(this);


		inputEdit.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Only ACTION_UP is handled, so one Enter press starts one search rather than one
				// each for the down and up events.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
				{
					if(!StringUtil.isNull(inputEdit.getText().toString().trim())){
						// With no region chosen yet, the search falls back to the located province
						// and city.
						if(StringUtil.isNull(provinceName)){
							provinceName = YYGYContants.LOCATION_DETAIL.getProvince();
							cityName = YYGYContants.LOCATION_DETAIL.getCity();
						}
						Intent i = new Intent(ChoseMyAddress.this, ChoseMyAddressSearchGoogle.class);
						i.putExtra("provinceName", provinceName);
						i.putExtra("aliasName", aliasName);
						i.putExtra("cityName", cityName);
						i.putExtra("countryCodeSimple", countryCodeSimple);
						i.putExtra("keyword", inputEdit.getText().toString().trim());
						// The search screen's OK result is forwarded unchanged in
						// onActivityResult.
						startActivityForResult(i, REQUESTCODE_GET_LOCATION);
						return true;
					}else{
						// Blank input shows a prompt and returns false, so the key event goes on
						// to default handling.
						initToast(YYGYContants.getResourceTxt(R.string.请输入关键词));
					}
				}

				return false;
			}
		});

		// Only a logged-in user has saved addresses to fetch.
		if(StringUtil.isNotNull(getInfo().getUserId())){
			requestAddressList(REQUESTCODE_ADD);
		}else{
			// A guest gets no list: the progress view is hidden and the saved-address block is
			// removed.
			loadProgress.hidden();
			myAddressLayout.setVisibility(View.GONE);
		}
		initListeners();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);
		// After an address is added, the block is shown again and the list is refetched.
		if(resultCode == RESULT_OK && requestCode == REQUESTCODE_ADD)
		{
			myAddressLayout.setVisibility(View.VISIBLE);
			requestAddressList(requestCode);
		}else if(requestCode == REQUESTCODE_CHOSE_COUNTRY && resultCode == 1){
			if (data != null)
			{
				cityName = data.getStringExtra("name");
				provinceName = data.getStringExtra("provinceName");
				aliasName = data.getStringExtra("aliasName");
				selectCountryButton.setText(cityName);
				countryCodeSimple = data.getStringExtra("countryCodeSimple");
			}
		}else if(requestCode == REQUESTCODE_GET_LOCATION  && resultCode == RESULT_OK){
			this.setResult(RESULT_OK, data);
			this.finish();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.address_auto_location:
			// 重新定位
			inputEdit.setText(YYGYContants.LOCATION_DETAIL.getStreet()+"");
			Intent it = new Intent();
			it.putExtra("location", YYGYContants.LOCATION);
			it.putExtra("name", YYGYContants.LOCATION_DETAIL.getStreet());
			setResult(RESULT_OK, it);
			finish();
			break;
		case R.id.livaeservice_btn_address_select:
			// 选择地区
			Intent is = new Intent(this, SelWebCountry.class);
			is.putExtra("isSelectCountry", "1");
			startActivityForResult(is, REQUESTCODE_CHOSE_COUNTRY);
			break;
		case R.id.liveservice_address_select_tv_addlocation:
			//新建地址
			if(StringUtil.isNull(getInfo().getUserId()))
			{
				// A guest is sent to login with no result awaited, so the list does not reload on
				// return.
				Intent iuser_login = new Intent(ChoseMyAddress.this, YYGYContants.getLoginClass());
				startActivity(iuser_login);
			}else{
				Intent it1 = new Intent(ChoseMyAddress.this, AddressAddorEdit.class);
				startActivityForResult(it1, REQUESTCODE_ADD);
			}
			break;
		case R.id.liveservice_address_select_btn_back:
			finish();
			break;
		case R.id.liveservice_address_select_ll_expand:
			// Sets the label for the state being entered: leaving the capped state shows the
			// collapse text, returning to it shows the show-all text.
			if(expanded)
			{
				foldIcon.setImageResource(R.drawable.icon_up_syscolor);
				foldText.setText(YYGYContants.getResourceTxt(R.string.收起地址));
			}else
			{
				foldIcon.setImageResource(R.drawable.icon_down_syscolor);
				foldText.setText(YYGYContants.getResourceTxt(R.string.展开全部地址));
			}
			expanded = !expanded;

			setListViewHeightBasedOnChildren(topListView, expanded);
			break;
		default:
			break;
		}
	}

	public final void initListeners()
	{
		topListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Saved locations are stored as "lng,lat"; for "116.4,39.9" this sets currentLat
				// to "39.9" and currentLng to "116.4".
				HQCHApplication.currentPosName=addressList.get(position).getAddressName();
				HQCHApplication.currentLat=addressList.get(position).getLocation().split(",")[1]+"";
				HQCHApplication.currentLng=addressList.get(position).getLocation().split(",")[0]+""; 
				Intent it = new Intent();
				it.putExtra("location", addressList.get(position).getLocation());
				it.putExtra("name", addressList.get(position).getAddressName());
				setResult(RESULT_OK,it);
				finish();
			}
		});

		downListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
			}
		});


	}

	public final void requestAddressList(int requestCode)
	{
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("appId", HQCHApplication.CLIENT_FLAG);
		maps.put("memberId", getInfo().getUserId());
		// The reply is delivered to handler with the request code, which is why the handler
		// switches on 1.
		WebServicePool webServicePool = new WebServicePool(requestCode,handler,"json",map2Json(maps),"http://service.app.example",YYGYContants.TAKE_AWAY, "getTakeawayAddressList");
		webServicePool.doRequest(webServicePool);
	}

	public class MyAddressHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{

			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String strResult = bundle.getString("soresult");

			switch (msg.what) {

			case 1:
				// The reply is parsed only when it is neither NO_DATA nor WEB_ERROR and passes
				// checkResult; otherwise an error shows whose reload repeats the same request.
				if ((!WebServiceRequest.NO_DATA.equals(strResult))&& (!WebServiceRequest.WEB_ERROR.equals(strResult)) && YYGYContants.checkResult(strResult)) {
					loadProgress.hidden();
					try {
						JSONObject jo = new JSONObject(strResult);
						// A missing count is only logged and leaves count at its last value.
						count = jo.getString("count");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The list is read from the reply's "addressList" field as a new ArrayList,
					// which is what makes refreshAdapter rebuild the adapter.
					addressList = JsonParserDyn.parseItem2Vo(strResult, new TypeToken<ArrayList<MyAddressListInfroVo>>() {}.getType(), "addressList");
					refreshAdapter();
					refreshHeader();
				} else {
					loadProgress.showError(R.string.加载失败, true, false, "255");
					loadProgress.setInterfaceRef(new IReloadDataProgress()
					{
						@Override
						public void reloadData()
						{
							//重新下载
							loadProgress.show(R.string.数据加载, true, true, "255");
							requestAddressList(REQUESTCODE_ADD);
						}
					});
				}
			}
		}

		/**
		 * 刷新适配器
		 */
		public final void refreshAdapter()
		{
			if (addressAdapter == null || addressAdapter.addressList != addressList) {
				// Each load brings a new addressList object, so the adapter is built again for it;
				// the same list only needs notifyDataSetChanged.
				addressAdapter = new AddressAdapter(ChoseMyAddress.this, addressList, addressList.size());
				topListView.setAdapter(addressAdapter);
				// Always passes true, so a rebuilt list starts capped at five rows.
				setListViewHeightBasedOnChildren(topListView, true);
			} else {
				addressAdapter.notifyDataSetChanged();
			}
		}

		public final void refreshHeader()
		{
			// An empty list only shows a notice; the block stays visible.
			if (addressList.size() == 0) {
				HQCHApplication.instance.initToast(YYGYContants.getResourceTxt(R.string.暂无内容), 0);
			}
			// Shown only when there are more rows than the five-row cap; for count "3" it stays as
			// the layout defines it.
			if (FunctionPublic.str2int(count) > 5) {
				expandLayout.setVisibility(View.VISIBLE);
			}

			if (addressList != null && addressList.size() > 0) {
			}
		}
	}

	/** 
	 * 动态定义ListView的高度，可以在ScrollView中使用 
	 * @param listView 
	 */  
	public static void  setListViewHeightBasedOnChildren(ListView listView,Boolean flag) {   
		// Without a list or adapter there is nothing to measure, so the height is left unchanged.
		if(listView == null) return;   
		ListAdapter listAdapter = listView.getAdapter();   
		if (listAdapter == null) {   
			return;  
		}   
		int totalHeight = 0;   
		int len = listAdapter.getCount();   
		// With 8 items and flag true, only the first 5 rows are measured; with flag false all 8
		// are.
		if(flag && len>5){
			len = 5;
		}
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Each row is built fresh with no recycled view and measured with spec 0, that is
			// UNSPECIFIED, so it takes its natural height.
			View itemView = listAdapter.getView(i, null, listView);  
			// 计算子项View 的宽高  
			itemView.measure(0, 0);   
			// 统计所有子项的总高度   
			totalHeight += itemView.getMeasuredHeight();   
		}   
		ViewGroup.LayoutParams params = listView.getLayoutParams();   
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
		// listView.getDividerHeight()获取子项间分隔符占用的高度   
		// params.height最后得到整个ListView完整显示需要的高度   
		listView.setLayoutParams(params);   
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}


	@Override
	public void onSearchFinish(List<BaiduiAddressVo> list)
	{
		// These callbacks only close loadDialog; search and nearby results are not shown on this
		// screen.
		loadDialog.dismiss();
	}


	@Override
	public void onGetPlaceByIdFinish(BaiduiAddressVo bvo)
	{
		loadDialog.dismiss();
		Intent it = new Intent();
		it.putExtra("selectAddress", bvo.getName());
		it.putExtra("location", bvo.getLongtitude()+","+bvo.getLatitude());
		// Returns result code 4 with the extra "selectAddress" rather than RESULT_OK and "name",
		// so a caller must check for that code.
		setResult(4,it);
		finish();
	}


	@Override
	public void onGetNearByPlaceFinish(List<BaiduiAddressVo> list)
	{
		loadDialog.dismiss();
	}


	@Override
	public void setTopMenuViewColor()
	{
		// Runs after initWidget, because it needs topMenuLayout and backButton.
		FunctionPublic.setTextColorFromRootView(topMenuLayout);
		FunctionPublic.setButtonBg(mContext, backButton, R.drawable.t_back_new, R.drawable.black_back);
	}


}
