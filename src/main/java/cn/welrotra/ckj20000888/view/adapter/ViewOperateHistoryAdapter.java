/*
 * Binds each OperatorHistoryVo in the supplied list to a row showing its content and its time
 * string exactly as held, with no formatting. The position doubles as the item id, and the list is
 * read live on every call.
 */
package cn.welrotra.ckj20000888.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.model.OperatorHistoryVo;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;

/**
 * 订单操作历史：操作内容和时间
 */
public class ViewOperateHistoryAdapter extends BaseAdapter
{
	public Context context;
	public ArrayList<OperatorHistoryVo> histories;

	public ViewOperateHistoryAdapter(Context context, ArrayList<OperatorHistoryVo> histories)
	{
		this.context = context;
		// Must not be null, since getCount calls size() on it.
		this.histories = histories;
	}

	@Override
	public int getCount()
	{
		// Follows the list at the moment the ListView asks, so changes need notifyDataSetChanged
		// to appear.
		return histories.size();
	}

	@Override
	public Object getItem(int position)
	{
		return histories.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.viewoperate_history_item, parent, false);
		}
		// Both texts are reassigned on every bind, so a recycled row shows only this entry.
		OperatorHistoryVo history = histories.get(position);
		((TextView) convertView.findViewById(R.id.viewoperate_history_item_tv_content)).setText(history.getContent());
		((TextView) convertView.findViewById(R.id.viewoperate_history_item_tv_time)).setText(history.getTime());
		return convertView;
	}
}
