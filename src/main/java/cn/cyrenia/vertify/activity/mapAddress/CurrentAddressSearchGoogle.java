/*
 * Lets the user search for a place by keyword, pick one from the results, and send its name and
 * coordinates back to the caller. onCreate reads the caller's extras, builds the widgets and
 * starts a keyword search right away. GoogleMapUtil reports back through the
 * GoogleMapUtilInterface callbacks: onSearchFinish fills the result list, and a tap on a row asks
 * for that place's details. onGetPlaceByIdFinish then updates the app-wide location, stores the
 * place in a history of at most ten entries, and finishes with RESULT_OK. The search city and
 * country can be changed by a country picker that returns through onActivityResult.
 */
package cn.cyrenia.vertify.activity.mapAddress;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.StatusBarUtils;
import cn.cyrenia.mcd.util.location.GoogleMapUtil;
import cn.cyrenia.mcd.util.location.GoogleMapUtilInterface;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveserviceAddressAdapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图搜索地点
 *
 */
public class CurrentAddressSearchGoogle extends AppBaseAct implements View.OnClickListener,GoogleMapUtilInterface{

	public TextView cancelTv,cityTv;
	public EditText searchEt;

    public LinearLayout citySelectLayout; //城市选择区域

	public PullDownListView listView; //地址列表
	
	/**
	 * Searches made with Enter use this and countryCode; when it is empty they fall back to the
	 * device's location.
	 */
	public String cityName; //当前搜索城市
	public String aliasName; //当前搜索城市别名

    /**
     * The same instance is cleared and refilled by showAddressResults, and tapped rows are read
     * from it.
     */
    public ArrayList<BaiduiAddressVo> addressList = new ArrayList<>(); //当前搜索的地理位置集合
    public ArrayList<BaiduiAddressVo> historyList = new ArrayList<>(); //历史地址
	
	public LiveserviceAddressAdapter adapter;
	
	public LoadDataProgress loadProgress; //地址位置获取
    public GoogleMapUtil mapUtil; //地图工具类

	/**
	 * Loads and saves the history list under the "_InfoListData" key.
	 */
	public ClientInitInfoHelpler infoHelper; //用于保存用户选择的地址记录
	
	public String templateId; //模板id

	public String countryCode; //国家编码

	public String keyword; //关键词

	@Override
	public void setTopMenuViewColor() {
	}

	/**
	 * 初始化控件
	 */
	public final void initWidget() {

		//设置状态栏
		StatusBarUtils.with(this).setColor(FunctionPublic.convertColor("ffffff"),
				YYGYContants.COLOR_TYPE_WHITE).init(true);


		cancelTv = (TextView) findViewById(R.id.info_search_address_tv_cancel);
		searchEt = (EditText) findViewById(R.id.info_search_address_et_search);

		citySelectLayout = (LinearLayout) findViewById(R.id.info_search_address_ll_select_city);
		cityTv = (TextView) findViewById(R.id.info_search_address_tv_city);
		
		listView = (PullDownListView) findViewById(R.id.info_search_address_listview);
		
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);

		infoHelper = new ClientInitInfoHelpler(CurrentAddressSearchGoogle.this, HQCHApplication.CLIENT_FLAG);
		// The history is read here so that onGetPlaceByIdFinish can check it for duplicates and
		// cap it before saving.
		historyList = infoHelper.getInfoDataList("_InfoListData"); // 取出历史地址信息

		cancelTv.setOnClickListener(this);
		citySelectLayout.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
				// Row positions are shifted by one against addressList, so position 1 reads index
				// 0. The name is kept in a static field because onGetPlaceByIdFinish reads it
				// later as the current position name.
				HQCHApplication.currentPosName = addressList.get(arg2-1).getName()+"";
				loadDialog.show();
				// The reply comes back asynchronously in onGetPlaceByIdFinish, which closes the
				// dialog opened just above.
				mapUtil.getGooglePlaceByPlaceId(addressList.get(arg2-1).getPlaceId());
			}
		});
		
		if(StringUtil.isNotNull(aliasName)){
			cityTv.setText(aliasName); //设置城市
		}
		
		searchEt.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_UP is handled, so one press of Enter starts one search rather than
				// one on key-down and another on key-up.
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
					if(!StringUtil.isNull(searchEt.getText().toString().trim())){
						// Without a city chosen by the caller or the picker, the search uses the
						// city and country code of the last known location.
						if(StringUtil.isNull(cityName)){ //初次搜索
							cityName = YYGYContants.LOCATION_DETAIL.getCity();

							countryCode = YYGYContants.LOCATION_COUNTRY_CODE;
						}
						keyword = searchEt.getText().toString().trim();
						loadDialog.show();
						mapUtil.getSearchByKeyword(countryCode,keyword);
						// Returning true consumes the Enter key. An empty keyword shows a toast
						// and lets the key through.
						return true;
					}else{
						initToast(YYGYContants.getResourceTxt(R.string.请输入关键词));
					}
				}
				return false;
			}
		});
		
	}
	
	/**
	 * 展示地址列表
	 * @param postList
	 */
	public final void showAddressResults(List<BaiduiAddressVo> postList){
		loadProgress.hidden();
		if(loadDialog!=null){
			loadDialog.dismiss();
		}
		
		// The list is emptied in place, so the object that tapped rows read from stays the same.
		if(addressList!=null){
			addressList.clear();
		}else {
			addressList = new ArrayList<BaiduiAddressVo>();
		}
		
		if(postList!=null){
			addressList.addAll(postList);
		}
		
		// A non-empty result gets a fresh adapter. A null or empty result leaves the list cleared,
		// refreshes any earlier adapter, and shows a no-data toast.
		if(addressList!=null&&addressList.size()>0){
			adapter = new LiveserviceAddressAdapter(mContext,addressList);
			listView.setAdapter(adapter);
		}else {
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			initToast(YYGYContants.getResourceTxt(R.string.暂无数据));
		}
		
		listView.onFootNodata(0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 pairs with the picker started in onClick, and only result code 1 with
		// data is accepted. The new country, city and alias are used by the next Enter search.
		if(requestCode == 2 && resultCode == 1 && data!=null){
			countryCode = data.getStringExtra("countryCodeSimple");
			cityName = data.getStringExtra("provinceName");
			aliasName = data.getStringExtra("aliasName");
			cityTv.setText(aliasName+"");
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) { //返回
		case R.id.info_search_address_tv_cancel:
			finish();
			break;
		case R.id.info_search_address_ll_select_city:
			Intent it = new Intent(this, SelWebCountry.class);
			it.putExtra("isSelectCountry","1");
			startActivityForResult(it,2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.info_search_address);

		loadDialog = createLoadingDialog(R.string.数据加载);

		cityName = getIntent().getStringExtra("cityName");
		aliasName = getIntent().getStringExtra("aliasName");
		getIntent().getStringExtra("provinceName");
		templateId = getIntent().getStringExtra("templateId");
		keyword = getIntent().getStringExtra("keyword");
		getIntent().getStringExtra("isInfoRelease");

		countryCode = getIntent().getStringExtra("countryCodeSimple");

		// initWidget must run after the extras are read, because it shows aliasName in the city
		// label.
		initWidget();

        // The map helper is created after initWidget. The listeners set up there only read mapUtil
        // when they fire, after onCreate has finished.
        mapUtil = new GoogleMapUtil(mContext);
		mapUtil.setLocationInterface(this);
		loadDialog.show();

		// The first search uses the keyword and country code passed in by the caller.
		mapUtil.getSearchByKeyword(countryCode,keyword);

	}

	@Override
	public void onSearchFinish(List<BaiduiAddressVo> addressList) {
		if(loadDialog!=null){
			loadDialog.dismiss();
		}
		showAddressResults(addressList);
	}

	@Override
	public void onGetNearByPlaceFinish(List<BaiduiAddressVo> posList) {
		loadDialog.dismiss();
	}

	@Override
	public void onGetPlaceByIdFinish(BaiduiAddressVo vo) {
		loadDialog.dismiss();
		// The area code is reset to empty, and the same empty value is sent back in the result.
		HQCHApplication.adCode = ""; //默认

		//设置全局位置信息
		FunctionPublic.updateAllLocationInfo(HQCHApplication.currentPosName,
				vo.getName(),HQCHApplication.currentLat,HQCHApplication.currentLng,"","");

		// 从历史记录中判断是否存在当前的地址信息，有的话不进行存储操作
		if (historyList.size() == 10) { // 若长度为10，则移除数据
			historyList.remove(0);
		}

		if (historyList.size() >= 0 && historyList.size() < 10) {
			boolean exists = false;
			// Duplicates are matched only by name, not by coordinates.
			for (int i = 0; i < historyList.size(); i++) {
				if (vo.getName().equals(
						historyList.get(i).getName())) {
					exists = true;
					break;
				}
			}

			if (!exists) {
				// Only the name and coordinates go into the stored history entry.
				BaiduiAddressVo address = new BaiduiAddressVo();
				address.setName(""
						+ vo.getName());

				address.setLatitude(vo.getLatitude());
				address.setLongtitude(vo.getLongtitude());
				historyList.add(address);
			}
		}
		infoHelper.setInfoDataList("_InfoListData",historyList); //保存搜索的地址信息

		// The caller gets back the template id it sent, along with the place's coordinates as
		// strings and its name.
		Intent intent = new Intent();
		intent.putExtra("templateId", templateId); // 模版id
		intent.putExtra("adCode", ""); // 区域编号
		intent.putExtra("lng", vo.getLongtitude() + "");
		intent.putExtra("lat", vo.getLatitude() + "");
		intent.putExtra("posName", vo.getName()); // 当前位置
		setResult(RESULT_OK, intent);
		finish();
	}
}
