/*
 * Shows a list of country codes fetched from a web service and returns the one the user taps to
 * the calling activity. onCreate sends the request with code 100, and AreaTypeListHandler takes
 * the reply on the main thread. The handler parses the reply's "typeList" entries into
 * areaTypeList and then binds or refreshes the adapter over that same list. A tap reads the code
 * at the tapped position, returns it under "areatypenumber" with result code 1 and closes the
 * screen. If the first reply is an error, a reload action sends the same request again.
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
public class AreaTypeSelectList extends BuyBaseAct {
	private RelativeLayout topMenuView;
	private Button backButton;
	private ListView listView;
	private AreaTypeSelectListAdapter adapter;
	private AreaTypeListHandler handler;

	public final static String METHOD_GETCOUNTRYCODE = "getCountryCodeList";

	private int pageIndex = 1; // 分页索引
	/**
	 * Backing list shared with the adapter; parsed entries are appended to it, so the adapter sees
	 * them after notifyDataSetChanged.
	 */
	private ArrayList<AreaTypeVo> areaTypeList = new ArrayList<AreaTypeVo>();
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The adapter is built over areaTypeList itself, so list positions match adapter
				// rows; tapping row 0 returns the first parsed entry's country code.
				intent.putExtra("areatypenumber", areaTypeList.get(position).getCountryCode());
				// The caller receives result code 1 together with the "areatypenumber" extra in
				// onActivityResult.
				setResult(1, intent);
				finish();
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.areatype_list);
		handler = new AreaTypeListHandler();
		loadDataProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);

		// The handler is bound to the main looper, so the reply is handled only after onCreate
		// returns, by which time initWidget has set listView.
		this.requestCountryCodes(100);
		this.initWidget();
		setTopMenuViewColor();
	}

	@Override
	public void setTopMenuViewColor() {
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuView);
		FunctionPublic.setTextColorFromRootView(topMenuView);
		FunctionPublic.setButtonBg(mContext, backButton, R.drawable.t_back_new, R.drawable.black_back);
	}
	
	private void requestCountryCodes(int what) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("appId", HQCHApplication.CLIENT_FLAG);

		// The same code 100 is the only one the handler acts on; replies with any other code are
		// ignored.
		WebServicePool wsPool = new WebServicePool(what, handler, "json", map2Json(paramsMap), "http://ws.service.example", YYGYContants.BUY_SUBURL_SMS, METHOD_GETCOUNTRYCODE);

		wsPool.doRequest(wsPool);

	}

	private class AreaTypeListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String result = b.getString("soresult"); // 获得返回通信状态
			if (msg.what == 100) {
				// The error screen appears only before any list has been shown; once the adapter
				// exists, every reply goes through the parse branch.
				if (adapter == null
						&& (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result))) {
					loadDataProgress.showError(R.string.加载失败, true, false, "255");
					// Reload switches back to the loading state and repeats the same request,
					// whose reply comes back to this handler.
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
					ArrayList<AreaTypeVo> areaTypes = JsonParserDyn.parseJson2List(result, type, "typeList");
					if (areaTypes != null && areaTypes.size() > 0) {
						if (areaTypeList == null) {
							areaTypeList = new ArrayList<AreaTypeVo>();
						}
						// Entries are appended, not replaced, so two successful replies leave both
						// sets in the list. A null or empty parse leaves the list unchanged.
						areaTypeList.addAll(areaTypes);
						pageIndex++;
					}
					
					// The first successful reply creates the adapter over areaTypeList; later ones
					// only notify it, which works because it holds the same list object.
					if (adapter == null) {
						if (areaTypeList == null) {
							areaTypeList = new ArrayList<AreaTypeVo>();
						}
						adapter = new AreaTypeSelectListAdapter(
								mContext, areaTypeList);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

				}
			}
		}
	}
}
