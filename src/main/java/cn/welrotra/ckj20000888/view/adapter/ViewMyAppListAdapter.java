/*
 * Lists apps from the given list, one row per AppVo: a remote icon, the name, a localized version
 * label and an order button. Pressing the button sets the global HQCHApplication.CLIENT_FLAG to
 * that app's id. It then opens ViewOrderGropList with the app's name as title and its id as the
 * appid extra.
 */
package cn.welrotra.ckj20000888.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.model.AppListResult;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;
import cn.welrotra.ckj20000888.view.ViewOrderGropList;

import java.util.ArrayList;

/**
 * 我的应用列表：图标、名称、版本，以及进入该应用的订单管理
 */
public class ViewMyAppListAdapter extends BaseAdapter
{
	public Context context;
	/**
	 * Held by reference; count, items and rows all read it live, with the position as id.
	 */
	public ArrayList<AppListResult.AppVo> apps;
	/** 本机记录的应用（带本机资源包的更新时间） */
	public ArrayList<AppListResult.AppVo> mDataSrouceDb;

	public ViewMyAppListAdapter(Context context, ArrayList<AppListResult.AppVo> apps)
	{
		this.context = context;
		this.apps = apps;
	}

	public void setmDataSrouceDb(ArrayList<AppListResult.AppVo> mDataSrouceDb)
	{
		this.mDataSrouceDb = mDataSrouceDb;
	}

	@Override
	public int getCount()
	{
		return apps.size();
	}

	@Override
	public Object getItem(int position)
	{
		return apps.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.viewmyapplist_item, parent, false);
		}
		// Final so the click listener captures this row's app. A new listener is set on every
		// bind, so a recycled row's button never keeps the previous app.
		final AppListResult.AppVo app = apps.get(position);
		((RemoteImageView) convertView.findViewById(R.id.viewmyapplist_item_img_icon)).setImageUrl(app.getIconUrl());
		((TextView) convertView.findViewById(R.id.viewmyapplist_item_tv_name)).setText(app.getName());
		((TextView) convertView.findViewById(R.id.viewmyapplist_item_tv_version))
				.setText(YYGYContants.getResourceTxt(R.string.版本) + app.getAppVersion());
		Button orderButton = (Button) convertView.findViewById(R.id.viewmyapplist_item_btn_order);
		orderButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 进入该应用的订单群组；订单页面以当前应用标识请求
				HQCHApplication.CLIENT_FLAG = app.getId();
				// CLIENT_FLAG has already changed process-wide when the screen starts, and nothing
				// here restores it when that screen closes.
				Intent intent = new Intent(context, ViewOrderGropList.class);
				intent.putExtra("title", app.getName());
				intent.putExtra("appid", app.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
