/*
 * Shows WalletOrderVo records as ListView rows with the name, an optional source id in
 * parentheses, the creation time, the price and an optional gift-money note. The price color
 * depends on its first character: "+" gives red and anything else gives green. Row views are
 * reused through a tag-held ViewHolder. The adapter keeps the caller's list reference, so changes
 * to that list appear after notifyDataSetChanged.
 */
package cn.cyrenia.vertify.activity.persion.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.person.WalletOrderVo;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;

public class WalletOrderListAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public ArrayList<WalletOrderVo> orders;

	public WalletOrderListAdapter(ArrayList<WalletOrderVo> orders, Context context) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.orders = orders;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		if(orders == null){
			return 0;
		}else{
			return orders.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wallet_order_item, null);
			holder = new ViewHolder();
			holder.titleView  = (TextView) convertView.findViewById(R.id.wallet_order_item_tv_title);
			holder.remarkView = (TextView) convertView.findViewById(R.id.wallet_order_item_tv_remark);
			holder.timeView  = (TextView) convertView.findViewById(R.id.wallet_order_item_tv_time);
			holder.moneyView  = (TextView) convertView.findViewById(R.id.wallet_order_item_tv_money);
			holder.giftView  = (TextView) convertView.findViewById(R.id.wallet_order_item_tv_money_gift);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WalletOrderVo order=orders.get(position);
		holder.titleView.setText(orders.get(position).getName());
		// A source id such as "A12" shows as "(A12)". Otherwise the remark is cleared so a reused
		// row does not keep an old value.
		if(StringUtil.isNotNull(orders.get(position).getSourceId())) {
			holder.remarkView.setText("(" + orders.get(position).getSourceId() + ")");
		}else{
			holder.remarkView.setText("");
		}
		holder.timeView.setText(orders.get(position).getCreateTime());
		holder.moneyView.setText(orders.get(position).getPrice());


		// When StringUtil.isZero judges the reward amount as zero, the gift line is emptied and
		// hidden with GONE. Otherwise it reads "包含" plus the currency flag, the amount and "赠送金".
		if(StringUtil.isZero(orders.get(position).getRewardPrice())){
			holder.giftView.setText("");
			holder.giftView.setVisibility(View.GONE);
		}else{
			holder.giftView.setVisibility(View.VISIBLE);
			holder.giftView.setText("包含"+YYGYContants.moneyFlag+orders.get(position).getRewardPrice()+"赠送金");
		}
		// getPrice() must not be null here because startsWith is called on it. For example,
		// "+50.00" turns red and "-20.00" turns green.
		if(orders.get(position).getPrice().startsWith("+")){
			holder.moneyView.setTextColor(Color.RED);
		}else{
			holder.moneyView.setTextColor(Color.GREEN);
		}
		return convertView;
	}

	public static class ViewHolder { // 加快UI加载速度ViewHolder静态类
		public TextView titleView;
		public TextView timeView;
		public TextView moneyView;
		public TextView giftView;
		public TextView remarkView;
	}
}
