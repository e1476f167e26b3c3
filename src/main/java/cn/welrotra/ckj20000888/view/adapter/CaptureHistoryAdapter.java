/*
 * Renders QcodeHistoryItem rows showing the item's display text and its result timestamp formatted
 * as year-month-day hour:minute. It reuses convertView when the list supplies one.
 */
package cn.welrotra.ckj20000888.view.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.model.QcodeHistoryItem;
import cn.welrotra.ckj20000888.R;

import java.util.List;

/**
 * 扫描历史列表
 */
public class CaptureHistoryAdapter extends ArrayAdapter<QcodeHistoryItem>
{
	/** 页面以空列表创建，再用 addAll 填入 */
	public CaptureHistoryAdapter(Context context, List<QcodeHistoryItem> items)
	{
		// The items argument is not given to the superclass, so the adapter always starts empty;
		// rows appear only after add or addAll.
		super(context, R.layout.capture_history_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.capture_history_item, parent, false);
		}
		// getItem reads ArrayAdapter's own list, the one that addAll fills.
		QcodeHistoryItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.capture_history_item_tv_content)).setText(item.getDisplayText());
		((TextView) convertView.findViewById(R.id.capture_history_item_tv_time))
				.setText(DateFormat.format("yyyy-MM-dd HH:mm", item.getResult().getTimestamp()));
		return convertView;
	}
}
