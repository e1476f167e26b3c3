/*
 * Activity that lists wallet consumption records for the member from getInfo() in a
 * pull-to-refresh list, loaded ten per page from a web service. requestOrders sends the shared
 * page number. ResultHandler handles replies with msg.what 1, parses them and hands the list to
 * updateOrderList, which merges it into orders and updates the adapter and the empty view.
 * Pull-down resets page to 1. Pull-up asks for the page that updateOrderList last advanced to.
 */
package cn.cyrenia.vertify.activity.persion.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.person.WalletOrderVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.activity.persion.Adapter.WalletOrderListAdapter;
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
 * 钱包消费记录
 */
public class WalletOrderList extends AppBaseAct implements View.OnClickListener {
	
	public Button backButton;//返回按钮
	public RelativeLayout topMenuLayout;//顶部菜单
	public LinearLayout emptyLayout;
	public LoadDataProgress loadProgress;//加载跟新progress
	
	public PullDownListView listView;
	
	public ResultHandler resultHandler;
	public WalletOrderListAdapter adapter;
	/**
	 * Next page to request. It starts at 1, is reset to 1 on pull-down and goes up only after a
	 * full page of 10 arrives.
	 */
	public int page = 1;
	/**
	 * Total record count, taken from the first parsed item and passed to the list footer together
	 * with the loaded count.
	 */
	public int totalCount = 0;
	
	/**
	 * Backing list shared with the adapter by reference; it is changed in place so
	 * notifyDataSetChanged can show the changes.
	 */
	public ArrayList<WalletOrderVo> orders = new ArrayList<WalletOrderVo>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_orderlist);
		loadDialog = createLoadingDialog(R.string.数据加载);
		initWidget();
	}

	public final void initWidget()
	{
		topMenuLayout = (RelativeLayout) this.findViewById(R.id.wallet_order_topmenubg);
		listView = (PullDownListView) this.findViewById(R.id.wallet_order_listview);
		emptyLayout = (LinearLayout) findViewById(R.id.buy_ll_null);
		emptyLayout.setVisibility(View.GONE);
		backButton = (Button) this.findViewById(R.id.wallet_order_btn_back);
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		
		resultHandler = new ResultHandler();
		
		backButton.setOnClickListener(this);
		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener(){

			@Override
			public void onFootRefresh()
			{
				// Requests the current page value; for example, after a first page of 10 records
				// this asks for page 2.
				requestOrders(1);
			}
			
		});
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener(){

			@Override
			public void onRefresh()
			{
				page = 1;
				requestOrders(1);
			}
			
		}, true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		requestOrders(1);
		
		setTopMenuViewColor();
		
	}

	/**
	 * 请求订单列表
	 */
	public final void requestOrders(int requestCode){
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("appId", HQCHApplication.CLIENT_FLAG);
		parameters.put("memberId", getInfo().getUserId());
		parameters.put("currPage", page);
		// pageSize must stay at 10 to match the full-page check in updateOrderList that advances
		// page.
		parameters.put("pageSize", 10);

		WebServicePool pool = new WebServicePool(requestCode, resultHandler,
				"json", map2Json(parameters), "http://ws.appservice.example",
				YYGYContants.WALLET_WS, "getConsumeDetailList");
		pool.doRequest(pool);
	}
	
	/**
	 * 更新订单列表
	 * @param tempList
	 */
	public final void updateOrderList(ArrayList<WalletOrderVo> tempList){
		
		// Page 1 replaces the list so a refresh does not append duplicates; later pages are
		// appended.
		if(page == 1){
			orders.clear();
		}
		
		if (tempList != null && tempList.size() > 0)
		{
			orders.addAll(tempList);
			// A shorter page leaves page unchanged. For example, 10 items on page 1 make the next
			// request ask for page 2, while 7 items keep it at 1.
			if(tempList.size() ==10){
				page++;
			}
		}
		// The adapter is created on the first result and wraps orders directly, so later updates
		// need only notifyDataSetChanged.
		if (null == adapter)
		{
			adapter = new WalletOrderListAdapter(orders, WalletOrderList.this);
			listView.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
		if(orders != null && orders.size()==0){
			emptyLayout.setVisibility(View.VISIBLE);
		}else{
			emptyLayout.setVisibility(View.GONE);
		}
		// The footer receives totalCount and the loaded count, or 0 and 0 when nothing is loaded.
		if(orders!=null && orders.size()>0)
			listView.onFootNodata(totalCount, orders.size());
		else
			listView.onFootNodata(0,0);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.wallet_order_btn_back://返回上个界面
				finish();
				break;
		}
		
	}
	
	public class ResultHandler extends Handler
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String responseString = data.getString("soresult");
			if (msg.what == 1)
			{
				// Both the header and footer indicators are stopped on any reply, success or
				// failure.
				listView.onHeadRefreshComplete();
				listView.onFootRefreshComplete();
				// A no-data marker, a web error or a reply that fails checkResult shows the error
				// view with a retry, which reloads using the current page.
				if (WebServiceRequest.NO_DATA.equals(responseString) || WebServiceRequest.WEB_ERROR.equals(responseString) || !YYGYContants.checkResult(responseString)){ 
					loadProgress.showError(R.string.加载失败, true, false, "255");
					loadProgress.setInterfaceRef(new IReloadDataProgress(){
						@Override
						public void reloadData()
						{
							loadProgress.show(R.string.数据加载, true, true, "255");
							requestOrders(1);
						}
					});
				}else {
					loadProgress.hidden();
					Type type = new TypeToken<ArrayList<WalletOrderVo>>(){}.getType();
					// Items are read using the "consumeList" and "count" keys. totalCount comes
					// from the first item and stays unchanged when the result is null or empty.
					ArrayList<WalletOrderVo> notices = JsonParserDyn.parseJson2List(responseString, type,"consumeList","count");
					if(notices!=null && notices.size()>0) {
						totalCount = notices.get(0).getCount();
					}
					updateOrderList(notices);
					
				}
			}
		}
	}

	@Override
	public void setTopMenuViewColor()
	{
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);
		FunctionPublic.setTextColorFromRootView(topMenuLayout);
		
		FunctionPublic.setButtonBg(mContext,this.backButton,R.drawable.t_back_new,R.drawable.black_back);
	}
	
	
	
}
