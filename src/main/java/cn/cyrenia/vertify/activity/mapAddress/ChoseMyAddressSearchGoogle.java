/*
 * Runs a keyword place search for the country code and keyword passed in the intent and lists the
 * matches. onCreate shows loadDialog and starts the search, and onSearchFinish fills results. A
 * tap on a row stores that place's name, latitude and longitude in HQCHApplication and asks
 * GoogleMapUtil for the place details by id. onGetPlaceByIdFinish then updates the shared location
 * info and returns the name and a "lng,lat" string with RESULT_OK.
 */
package cn.cyrenia.vertify.activity.mapAddress;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.location.GoogleMapUtil;
import cn.cyrenia.mcd.util.location.GoogleMapUtilInterface;
import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveserviceAddressAdapter;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择我的收货地址
 */
public class ChoseMyAddressSearchGoogle extends AppBaseAct implements GoogleMapUtilInterface
{
	public RelativeLayout topMenuLayout;
	public Button backButton;//返回键
	public ListView resultListView;
	public TextView noDataText;//无数据提示

	public String keyword;
	/**
	 * Reused across searches: cleared and refilled, so row positions always index into the latest
	 * results.
	 */
	public ArrayList<BaiduiAddressVo> results = new ArrayList<BaiduiAddressVo>();
	public LiveserviceAddressAdapter resultAdapter;
	public GoogleMapUtil mapUtil;
	public String countryCodeSimple;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_search_list_layout);
		HQCHApplication.addActivity(this);
		loadDialog = createLoadingDialog(R.string.数据加载);
		
		getIntent().getStringExtra("aliasName");
		getIntent().getStringExtra("cityName");
		getIntent().getStringExtra("provinceName");
		keyword = getIntent().getStringExtra("keyword");
		countryCodeSimple = getIntent().getStringExtra("countryCodeSimple");
		
		initWidget();
		setTopMenuViewColor();
		mapUtil = new GoogleMapUtil(mContext);
		mapUtil.setLocationInterface(this);
		loadDialog.show();
		// Must come after setLocationInterface, or the search reply would have no receiver.
		mapUtil.getSearchByKeyword(countryCodeSimple, keyword);
	}
	
	public final void initWidget()
	{
		topMenuLayout = (RelativeLayout)findViewById(R.id.liveservice_search_address_topmenu);
		backButton = (Button)findViewById(R.id.liveservice_search_address_btn_back);
		noDataText = (TextView)findViewById(R.id.liveservice_search_address_tv_nodata);
		
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);

		resultListView = (ListView)findViewById(R.id.liveservice_search_address_lisview);


		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ChoseMyAddressSearchGoogle.this.finish();
			}
		});
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Stored before the details request so that onGetPlaceByIdFinish can pass the
				// tapped values on.
				HQCHApplication.currentPosName = results.get(position).getName();
				HQCHApplication.currentLat = results.get(position).getLatitude()+"";
				HQCHApplication.currentLng = results.get(position).getLongtitude()+"";

				loadDialog.show();
				// The dialog stays up until the details arrive; onGetPlaceByIdFinish closes it and
				// ends the screen.
				mapUtil.getGooglePlaceByPlaceId(results.get(position).getPlaceId());
			}
		});

	}

	/**
	 * 更新列表信息
	 */
	public final void updateResults(List<BaiduiAddressVo> list)
	{
		if(results!=null){
			results.clear();
		}else{
			results = new ArrayList<BaiduiAddressVo>();
		}
		// A null list counts as no matches and leaves results empty.
		if(list!=null)
			results.addAll(list);
		// A new adapter is set on every non-empty result, while an empty one keeps the old adapter
		// and only shows a notice.
		if(results!=null && results.size()>0){
			resultAdapter = new LiveserviceAddressAdapter(mContext, results);
			resultListView.setAdapter(resultAdapter);
		}else
			initToast(YYGYContants.getResourceTxt(R.string.暂无数据));
	}

	@Override
	public void onSearchFinish(List<BaiduiAddressVo> list)
	{
		if(loadDialog!=null)
		{
			loadDialog.dismiss();
		}
		updateResults(list);
	}

	@Override
	public void onGetPlaceByIdFinish(BaiduiAddressVo bvo)
	{

		if(loadDialog != null)
		{
			loadDialog.dismiss();
		}

		// Combines the values stored at tap time with the detail name.
		FunctionPublic.updateAllLocationInfo(HQCHApplication.currentPosName, bvo.getName(), HQCHApplication.currentLat, 
				HQCHApplication.currentLng, "", "");

		Intent it = new Intent();
		it.putExtra("name", bvo.getName());
		// Uses the same "lng,lat" order as saved addresses, so ChoseMyAddress can forward this
		// result unchanged.
		it.putExtra("location", bvo.getLongtitude()+","+bvo.getLatitude());
		setResult(RESULT_OK, it);
		ChoseMyAddressSearchGoogle.this.finish();
	}

	@Override
	public void onGetNearByPlaceFinish(List<BaiduiAddressVo> list)
	{
		if(loadDialog != null)
		{
			loadDialog.dismiss();
		}	
	}

	@Override
	public void setTopMenuViewColor()
	{
		FunctionPublic.setTextColorFromRootView(topMenuLayout);
		FunctionPublic.setButtonBg(mContext, backButton, R.drawable.t_back_new, R.drawable.black_back);
	}
}
