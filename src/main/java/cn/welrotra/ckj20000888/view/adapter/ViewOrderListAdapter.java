/*
 * Shows each OrderVo as a row with a localized order-number label, the name, the total price after
 * a space and the yuan sign, a status name and the order time. getStatusName maps the status codes
 * defined in ViewOrderType to localized strings, and being static it needs no adapter instance.
 */
package cn.welrotra.ckj20000888.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.model.OrderVo;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;
import cn.welrotra.ckj20000888.view.ViewOrderType;

import java.util.ArrayList;

/**
 * 订单列表：订单号、买家、金额、状态、下单时间
 */
public class ViewOrderListAdapter extends BaseAdapter
{
	public Context context;
	public ArrayList<OrderVo> orders;

	public ViewOrderListAdapter(Context context, ArrayList<OrderVo> orders)
	{
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getCount()
	{
		return orders.size();
	}

	@Override
	public Object getItem(int position)
	{
		return orders.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/** 订单状态码对应的名称 */
	public static String getStatusName(String status)
	{
		// The constant is compared first, so a null status fails every check just as an unknown
		// code does. The checks run in order and the first match wins; a status equal to
		// STATUS_SEND, for example, returns the R.string.已发货 text.
		if (ViewOrderType.STATUS_CANCEL.equals(status))
			return YYGYContants.getResourceTxt(R.string.已取消);
		if (ViewOrderType.STATUS_NOTSURE.equals(status))
			return YYGYContants.getResourceTxt(R.string.未确认);
		if (ViewOrderType.STATUS_SURE.equals(status))
			return YYGYContants.getResourceTxt(R.string.待发货);
		if (ViewOrderType.STATUS_SEND.equals(status))
			return YYGYContants.getResourceTxt(R.string.已发货);
		if (ViewOrderType.STATUS_FINISH.equals(status))
			return YYGYContants.getResourceTxt(R.string.已完成);
		if (ViewOrderType.STATUS_NOTPAY.equals(status))
			return YYGYContants.getResourceTxt(R.string.未付款);
		// Empty rather than null, so getView shows a blank status.
		return "";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.vieworderlist_item, parent, false);
		}
		// All five texts are rewritten per bind, so recycled rows carry nothing over; a total of
		// 99, for example, shows as " ￥99".
		OrderVo order = orders.get(position);
		((TextView) convertView.findViewById(R.id.vieworderlist_item_tv_number)).setText(YYGYContants.getResourceTxt(R.string.订单号) + order.getOrderNumber());
		((TextView) convertView.findViewById(R.id.vieworderlist_item_tv_name)).setText(order.getName());
		((TextView) convertView.findViewById(R.id.vieworderlist_item_tv_price)).setText(" ￥" + order.getTotalPrice());
		((TextView) convertView.findViewById(R.id.vieworderlist_item_tv_status)).setText(getStatusName(order.getStatus()));
		((TextView) convertView.findViewById(R.id.vieworderlist_item_tv_time)).setText(order.getClinchTime());
		return convertView;
	}
}
