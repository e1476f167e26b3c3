/*
 * Shows the cities of one province and returns the user's choice to the caller. onCreate reads the
 * province name and id from the intent, builds the list and back button, then sends a getCityList
 * request. The reply arrives in CityHandler as message 101, is parsed into cityList and bound to
 * the list. A tapped row returns the combined name, the city id and the province id with result
 * code 1.
 */
package cn.cyrenia.vertify.activity.mapAddress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.buy.BuyBaseAreaVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.buy.adapter.BuySelCityListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择城市
 */
public class SelCity extends AppBaseAct {
	public ArrayList<BuyBaseAreaVo> cityList = new ArrayList<BuyBaseAreaVo>();
	public LoadDataProgress progress;
	public Button backButton;
	public ListView listView;
	/**
	 * Created in onCreate before requestCityList runs, because the request posts its reply to this
	 * handler.
	 */
	public CityHandler handler;
	public Context context = this;
	public BuySelCityListAdapter adapter;
	/**
	 * Holds the province name from the intent. The chosen city's name is appended to it when a row
	 * is tapped.
	 */
	public String name; // 省份名
	public String provinceId; // 省份id

	public RelativeLayout topMenuLayout;

	/**
	 * 初始化控件
	 */
	public final void initWidget() {
		topMenuLayout = (RelativeLayout) findViewById(R.id.buy_rel_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,topMenuLayout);
		// 返回
		backButton = (Button) findViewById(R.id.buy_selarea_btn_back);
		ButtonColorFilter.setButtonFocusChanged(backButton);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.buy_selarea_listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				Intent mIntent = new Intent();
				// Row positions index cityList directly, so position 0 is the first city.
				String cityName = cityList.get(arg2).getCity();
				// When PublicUtil.strIsAlpha accepts the city name, a space separates it from the
				// province. For example, "Ontario" plus "Toronto" gives "Ontario Toronto";
				// otherwise the two names are joined directly.
				if (PublicUtil.strIsAlpha(cityName))
					name += " ";

				mIntent.putExtra("name", name + cityName);
				mIntent.putExtra("cityId", cityList.get(arg2).getCityId());
				mIntent.putExtra("provinceId",cityList.get(arg2).getProvinceId());
				// Result code 1 is what the caller checks for. Back finishes without setting a
				// result.
				SelCity.this.setResult(1, mIntent);
				SelCity.this.finish();
			}
		});
		setTopMenuViewColor();
	}

	/**
	 * 请求城市数据
	 */
	public final void requestCityList(int action) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", HQCHApplication.CLIENT_FLAG);
		params.put("provincesId", provinceId);
		// Only the app flag and the province id are sent, as a JSON string.
		String json = map2Json(params);
		WebServicePool wspool = new WebServicePool(action, handler, "json",
				json, "http://api.example",
				YYGYContants.BUY_SUBURL_SMS, "getCityList");
		wspool.doRequest(wspool);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_selarea);
		handler = new CityHandler();
		progress = (LoadDataProgress)findViewById(R.id.wid_loaddata);

		name = this.getIntent().getStringExtra("name");
		provinceId = this.getIntent().getStringExtra("provinceId");
		initWidget();
		// The progress view stays up until CityHandler receives the reply.
		progress.show(R.string.数据加载);
		requestCityList(101);
	}

	@Override
	public void setTopMenuViewColor() {
		FunctionPublic.setTextColorFromRootView(topMenuLayout);
		FunctionPublic.setButtonBg(mContext,backButton,R.drawable.t_back_new,R.drawable.black_back);
		
	}

	/**
	 * 处理城市列表请求返回的数据
	 */
	public class CityHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle b = msg.getData();
			// The raw JSON reply is carried in the message bundle under "soresult".
			String jsonString = b.getString("soresult");
			switch (msg.what) {
			case 101: // 获取城市数据
				progress.hidden();
				TypeToken<ArrayList<BuyBaseAreaVo>> token = new TypeToken<ArrayList<BuyBaseAreaVo>>() {
				};
				Type type = token.getType();
				// The list is read from the "cityList" key of the reply. The parse result replaces
				// the field, so it may be null.
				cityList = (ArrayList<BuyBaseAreaVo>) JsonParserDyn
						.parseJson2List(jsonString, type, "cityList");
				
				if(cityList != null){
					adapter = new BuySelCityListAdapter(context, cityList);
					listView.setAdapter(adapter);
				}else{
					// A null parse shows a toast and leaves the list empty, with no retry.
					HQCHApplication.getInstance().initToast(YYGYContants.getResourceTxt(R.string.地区加载失败),0);
				}
				break;
			}
		}
	}
}
