/*
 * Shows an order's operation log ten records per page, loading more from the list footer and
 * reloading from the header. requestHistory sends the order id from the "orderid" extra, and
 * MyHandler receives the reply under the same what code (1 for the next page or a retry, 2 for a
 * refresh), with "-1" marking failure. populateList parses the JSON into records, appends them to
 * historyList behind the adapter and advances currPage, so the footer asks for the page after the
 * last one loaded.
 */
package cn.welrotra.ckj20000888.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.model.OperatorHistoryVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;
import cn.welrotra.ckj20000888.view.adapter.ViewOperateHistoryAdapter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 操作历史记录
 */
public class ViewOperatorHistory extends BaseActivity implements
		View.OnClickListener{
	/**
	 * Next page to request: it starts at 1 and becomes 2 after the first page loads.
	 */
	public int currPage=1;
	public MyHandler myHandler = new MyHandler();
	public PullDownListView listView;
	public ArrayList<OperatorHistoryVo> newItems,historyList;
	public ViewOperateHistoryAdapter adapter;		//adapter
	public TextView titleView;		//title
	public String orderId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The order whose log is fetched; requestHistory sends it as "id".
		orderId = getIntent().getStringExtra("orderid");

		setContentView(R.layout.viewoperate_hitory);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		initWidget();
		initTitleBar();
		requestHistory(currPage,1);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.btn_left)
			this.finish();
	}

	/**
	 * 初始化控件
	 */
	public void initWidget() {
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		listView = (PullDownListView) findViewById(R.id.viewoperate_historyList);
		listView.setDividerHeight(0);
		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {//自动加载更多
			@Override
			public void onFootRefresh() {
				// currPage already points past the last loaded page, so this fetches the following
				// page.
				requestHistory(currPage, 1);
			}
		});

		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {//头部刷新
			@Override
			public void onRefresh() {
				resetToFirstPage();
			}
		}, true);

	}

	/**
	 * 填充列表
	 */
	public final void populateList(String soResult) {
		load.hidden();
		currPage++;
		//数据显示
		newItems = (ArrayList<OperatorHistoryVo>) JsonParserDyn.parseJson2List(soResult,
				new TypeToken<ArrayList<OperatorHistoryVo>>() {
				}.getType());

		// An unparseable reply becomes an empty list, so the append below still runs.
		if (newItems == null)
			newItems = new ArrayList<OperatorHistoryVo>();
		// The first load creates the list and adapter; later loads append to the same list and
		// notify the adapter.
		if(adapter==null){
			historyList = new ArrayList<OperatorHistoryVo>();
			historyList.addAll(newItems);
			adapter = new ViewOperateHistoryAdapter(context, historyList);
			listView.setAdapter(adapter);
		}else{
			historyList.addAll(newItems);
			adapter.notifyDataSetChanged();
		}
		if (historyList!=null && historyList.size() > 0) {
			// Passes the first record's getCount() and the number of records held, for example 23
			// and 20 after two pages.
			listView.onFootNodata(historyList.get(0).getCount(),historyList.size());
		}else{
			listView.onFootNodata(0,0);
		}
	}

	/**
	 * 初始化titlebar
	 */
	public final void initTitleBar() {
		Button leftButton = (Button) findViewById(R.id.btn_left);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(this.getResources().getString(R.string.操作历史));
		ButtonColorFilter.setButtonFocusChanged(leftButton);
		leftButton.setOnClickListener(this);
		Button rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setVisibility(View.GONE);
	}

	/**
	 * 刷新历史记录，从第一页重新请求
	 */
	public final void resetToFirstPage() {
		// Page 1 is requested without touching currPage; the handler resets currPage only when the
		// reply succeeds.
		requestHistory(1, 2);
	}

	/**
	 * 根据currPage请求操作历史数据
	 * @param currPage
	 * @param what
	 */
	public final void requestHistory(int currPage, int what) {
		// The parameter shadows the field, so the page sent is the one passed in.
		Map<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("currPage", currPage);
		paraMap.put("pageSize", 10);
		paraMap.put("id", orderId);
		paraMap.put("appId", HQCHApplication.CLIENT_FLAG);
		WebServicePool webServicePool = new WebServicePool(what, myHandler,
				"json", PublicUtil.map2Json(paraMap),
				"http://ws.ckj.vendor.example", YYGYContants.UPDATA_BUSINESS,
				"orderLog");
		webServicePool.doRequest(webServicePool);
	}

	/**
	 * 请求结果回调
	 *
	 */
	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String soResult = data.getString("soresult");
			switch (msg.what) {
			case 1:	//分页加载

				listView.onFootRefreshComplete();
				// On failure the overlay offers a retry, which asks again for currPage because it
				// only advances on success.
				if ("-1".equals(soResult)) {
					load.showError(R.string.加载失败,true,false,"255");
					load.setInterfaceRef(new IReloadDataProgress() {

						@Override
						public void reloadData() {
							load.show(R.string.数据加载,true,true,"255");
							requestHistory(currPage, 1);
						}
					});

				} else {
					populateList(soResult);
				}
				break;
			case 2:	//刷新
				listView.onHeadRefreshComplete();
				// A failed refresh keeps the old records. On success the list is cleared and
				// currPage set to 1, which populateList then advances to 2.
				if (!"-1".equals(soResult)) {
					if (historyList != null) {
						historyList.clear();
					}
					currPage = 1;
					populateList(soResult);
				}
				break;
			}

		}
	}
}
