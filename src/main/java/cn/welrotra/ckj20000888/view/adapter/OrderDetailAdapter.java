/*
 * Shows each OrderVo of the given list as one row: the product name, the price after a space and
 * the yuan sign, and the quantity after "x". Count, item and id come straight from the list, with
 * the position serving as id. The list is held by reference, so edits to it appear after
 * notifyDataSetChanged.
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

import java.util.ArrayList;

/**
 * 订单详情里的商品：名称、单价、数量
 */
public class OrderDetailAdapter extends BaseAdapter
{
	public Context context;
	public ArrayList<OrderVo> products;

	public OrderDetailAdapter(Context context, ArrayList<OrderVo> products)
	{
		this.context = context;
		// Must not be null, since getCount calls size() on it.
		this.products = products;
	}

	@Override
	public int getCount()
	{
		return products.size();
	}

	@Override
	public Object getItem(int position)
	{
		return products.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.vieworderdetail_product_item, parent, false);
		}
		// All three texts are set on every bind, so a recycled row keeps nothing from its previous
		// product. For example, price 12.5 and number 3 show as " ￥12.5" and "x3".
		OrderVo product = products.get(position);
		((TextView) convertView.findViewById(R.id.vieworderdetail_product_tv_name)).setText(product.getProductName());
		((TextView) convertView.findViewById(R.id.vieworderdetail_product_tv_price)).setText(" ￥" + product.getPrice());
		((TextView) convertView.findViewById(R.id.vieworderdetail_product_tv_number)).setText("x" + product.getNumber());
		return convertView;
	}
}
