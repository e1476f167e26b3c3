/*
 * Shows SMS country codes and returns the one the user taps to the caller. The fetched list is
 * cached in the static YYGYContants.smsAreaTypeList, so later openings of the screen skip the
 * network. onCreate sets up the widgets, then either shows the cached list at once or sends a
 * request with code 100. SmsAreaTypeListHandler parses the reply's "typeList" entries into the
 * static list and calls updateList, which binds or refreshes the adapter. A tap returns the code
 * at that position under "areatypenumber" with result code 1.
 */
package cn.cyrenia.vertify.activity.persion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.person.AreaTypeVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.buy.BuyBaseAct;
import cn.cyrenia.vertify.activity.persion.Adapter.AreaTypeSelectListAdapter;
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
 * 选择区域号码
 */
public class SmsAreaTypeSelectList extends BuyBaseAct {
	private RelativeLayout topMenuView;
	private Button backButton;
	private ListView listView;
	private AreaTypeSelectListAdapter adapter;
	private SmsAreaTypeListHandler handler;

	/**
	 * Method name sent to the web service for the SMS country-code list.
	 */
	public final static String METHOD_GETCOUNTRYCODE = "getSMSCountryCodeList";
	private LoadDataProgress loadDataProgress;

	private void initWidget() {
		topMenuView = (RelativeLayout) findViewById(R.id.areatye_rel_topmenubg);
		backButton = (Button) findViewById(R.id.areatye_btn_back);
		listView = (ListView) findViewById(R.id.areatye_listview);
		listView.setDividerHeight(0);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Reads from the static list, the same one updateList hands to the adapter, so row
				// positions line up with its entries.
				intent.putExtra("areatypenumber", YYGYContants.smsAreaTypeList.get(position).getCountryCode());
				setResult(1, intent);
				finish();
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.areatype_list);
		handler = new SmsAreaTypeListHandler();
		loadDataProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);

		// The widgets are set up first because updateList, called just below for a cached list,
		// uses loadDataProgress and listView.
		initWidget();
		setTopMenuViewColor();
		
		ArrayList<AreaTypeVo> cityList = YYGYContants.smsAreaTypeList;
		// A non-empty list cached from an earlier visit is shown without a request; a null or
		// empty one starts a fetch.
		if (cityList != null  && cityList.size() > 0) {//如果已经获取了到
			updateList();
		} else {
			requestCountryCodes(100);
		}
	}
	
	@Override
	public void setTopMenuViewColor() {
		FunctionPublic.setTextColorFromRootView(topMenuView);
		FunctionPublic.setButtonBg(mContext, backButton, R.drawable.t_back_new, R.drawable.black_back);

		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuView);
	}

	private void requestCountryCodes(int what) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("appId", HQCHApplication.CLIENT_FLAG);

		WebServicePool wsPool = new WebServicePool(what, handler, "json", map2Json(paramsMap), "http://ws.service.example", YYGYContants.BUY_SUBURL_SMS, METHOD_GETCOUNTRYCODE);

		wsPool.doRequest(wsPool);

	}
	
	/**
	 * Hides the progress view and binds the static list; the first call creates the adapter and
	 * later calls only notify it.
	 */
	private void updateList(){
		loadDataProgress.hidden();
		if (adapter == null) {
			// A null list, such as one from a parse that yields nothing, is replaced by an empty
			// one, so the adapter is never built on null.
			if (YYGYContants.smsAreaTypeList == null) {
				YYGYContants.smsAreaTypeList = new ArrayList<AreaTypeVo>();
			}
			adapter = new AreaTypeSelectListAdapter(mContext, YYGYContants.smsAreaTypeList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private class SmsAreaTypeListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String result = b.getString("soresult"); // 获得返回通信状态
			if (msg.what == 100) {
				// The error screen with its reload action is used only while no adapter exists;
				// reload sends the same request code 100 again.
				if ((adapter == null) && (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result))) {
					loadDataProgress.showError(R.string.加载失败, true, false, "255");
					loadDataProgress.setInterfaceRef(new IReloadDataProgress() {

						@Override
						public void reloadData() {
							loadDataProgress.show(R.string.数据加载, true, true, "255");
							requestCountryCodes(100);
						}
					});

				} else {
					loadDataProgress.hidden();
					// 解析
					Type type = new TypeToken<ArrayList<AreaTypeVo>>() {
					}.getType();
					// The whole static list is replaced rather than appended to, so repeated
					// fetches do not duplicate entries, and the result stays cached for later
					// openings of this screen.
					YYGYContants.smsAreaTypeList = JsonParserDyn.parseJson2List(result, type, "typeList");

					updateList();

				}
			}
		}
	}
}
