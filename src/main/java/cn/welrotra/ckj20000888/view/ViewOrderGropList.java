/*
 * Lists an app's order groups under a single expandable heading and opens the order list of
 * whichever group is tapped. onCreate reads the title and app id, sets up the title bar and list,
 * shows a progress overlay and requests the "orderGroupList" service with code 1. MyHandler either
 * turns the overlay into an error with a retry or passes the reply to applyOrderGroupData, which
 * wraps the parsed group entries in one fixed heading and expands it.
 */
package cn.welrotra.ckj20000888.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.model.OrderGroupChildVo;
import cn.cyrenia.mcd.vo.model.OrderGroupListAllVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;
import cn.welrotra.ckj20000888.view.adapter.ViewOrderGroupListAdapter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单群组列表
 * 
 */
public class ViewOrderGropList extends BaseActivity implements View.OnClickListener {
	public ExpandableListView listView;
	public ViewOrderGroupListAdapter adapter;
	public ArrayList<OrderGroupListAllVo> groupList;// 项目名称列表
	public ArrayList<OrderGroupChildVo> childList;// 群组内部分类列表
	/**
	 * Created at field initialisation so it exists before loadOrderGroupList hands it to the
	 * request.
	 */
	public MyHandler myHandler = new MyHandler();
	public String title; // 标题
	public String appId;

	public final void initWidget()
	{
		listView = (ExpandableListView) findViewById(R.id.viewordergrouplist_elv);
		listView.setDividerHeight(0);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				// 跳转到订单列表
				Intent intent = new Intent(context, ViewOrderList.class);
				// childPosition indexes childList directly, which matches the adapter because
				// applyOrderGroupData builds exactly one group; the group id is passed on as the
				// "groupid" extra.
				intent.putExtra("groupid", childList.get(childPosition).getId());
				startActivity(intent);
				return false;
			}
		});
	}

	/**
	 * 功能：初始化titlebar
	 */
	public final void initTitleBar()
	{
		Button backBtn = (Button) this.findViewById(R.id.btn_left);
		backBtn.setOnClickListener(this);
		((Button) findViewById(R.id.btn_right)).setVisibility(View.GONE);
		ButtonColorFilter.setButtonFocusChanged(backBtn);
		// 初始化名称
		((TextView) findViewById(R.id.tv_title)).setText(title);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_left:
				finish();
				break;
		}
	}

	/**
	 * 功能：请求数据
	 */
	public final void loadOrderGroupList(int pageNum)
	{
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", appId);
		String jsonRequest = PublicUtil.map2Json(paramMap);
		// pageNum becomes msg.what in MyHandler, and the only branch handled is 1.
		WebServicePool webServicePool = new WebServicePool(pageNum, myHandler, "json", jsonRequest, "http://ws.shop.example", YYGYContants.UPDATA_BUSINESS, "orderGroupList");
		webServicePool.doRequest(webServicePool);
	}

	/**
	 * 功能：初始化扩展listview数据
	 */
	public final void applyOrderGroupData(String result)
	{
		Type type0 = new TypeToken<ArrayList<OrderGroupChildVo>>()
		{}.getType(); // 返回的是一个list数据
		// The reply is read as a JSON list of group entries; if parsing yields null, the heading
		// is built without a child list.
		childList = (ArrayList<OrderGroupChildVo>) JsonParserDyn.parseJson2List(result, type0);

		// One heading with id "1" and a localized title is always built, whatever the reply
		// contains.
		groupList = new ArrayList<OrderGroupListAllVo>(); // 项目名称列表
		OrderGroupListAllVo group = new OrderGroupListAllVo();
		group.setGroupId("1");
		group.setGroupName(YYGYContants.getResourceTxt(R.string.订单管理));

		if (childList != null)
		{
			group.setChildList(childList);
		}
		groupList.add(group);
		adapter = new ViewOrderGroupListAdapter(context, groupList);
		listView.setAdapter(adapter);
		// With a fresh adapter nothing is expanded yet, so the row count equals the group count,
		// 1, and the loop expands that single heading.
		int groupCount = listView.getCount();
		for (int i = 0; i < groupCount; i++)
		{
			listView.expandGroup(i);
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.viewordergrouplist);
		title = getIntent().getStringExtra("title");
		appId = this.getIntent().getStringExtra("appid");
		initTitleBar();
		initWidget();
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		load.show(R.string.数据加载, true, true, "255");
		loadOrderGroupList(1);// 请求订单群组数据
	}

	public class MyHandler extends Handler
	{
		// 当有消息发送出来的时候就执行Handler的这个方法
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			// 处理UI
			String result = msg.getData().getString("soresult");

			switch (msg.what)
			{
				case 1: // 订单群组列表
					// Only the exact reply "-1" counts as failure; the retry shows the overlay
					// again and repeats the request with code 1, and every other reply is handed
					// to applyOrderGroupData.
					if ("-1".equals(result))
					{
						load.showError(R.string.加载失败, true, false, "255");
						load.setInterfaceRef(new IReloadDataProgress()
						{
							public void reloadData()
							{
								load.show(R.string.数据加载, true, true, "255");
								loadOrderGroupList(1);
							}
						});
					} else
					{
						load.hidden();
						applyOrderGroupData(result);
					}
					break;
			}
		}
	};
}
