/*
 * Shows WalletPayShowResultVo entries as ListView rows, each with a title, a remark, a check image
 * and lines above and below. Each entry's show and select flags decide the check background and
 * whether each line appears and in which color. Row views are reused through a tag-held
 * ViewHolder.
 */
package cn.cyrenia.vertify.activity.persion.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.person.WalletPayShowResultVo;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;

public class WalletPayResultAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public ArrayList<WalletPayShowResultVo> results;

	public WalletPayResultAdapter(ArrayList<WalletPayShowResultVo> results, Context context) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.results = results;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows.
		if(results == null){
			return 0;
		}else{
			return results.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wallet_pay_result_item, null);
			holder = new ViewHolder();
			holder.titleView  = (TextView) convertView.findViewById(R.id.wallet_pay_result_tv_title);
			holder.remarkView  = (TextView) convertView.findViewById(R.id.wallet_pay_result_tv_remark);
			holder.checkView  = (TextView) convertView.findViewById(R.id.wallet_pay_result_tv_check);
			holder.topLineView  = (TextView) convertView.findViewById(R.id.wallet_pay_result_tv_topline);
			holder.bottomLineView  = (TextView) convertView.findViewById(R.id.wallet_pay_result_tv_bottomline);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// order is the same entry as results.get(position); the flag checks below read it through
		// this local variable.
		WalletPayShowResultVo order=results.get(position);
		holder.titleView.setText(results.get(position).getTitle());
		holder.remarkView.setText(results.get(position).getRemark());
		
		// 线
		if(order.isShowTopLine()){
			// A shown line uses blue3 when selected and gray9 otherwise. A hidden line uses
			// INVISIBLE rather than GONE, so it keeps its space and the row layout does not shift.
			holder.topLineView.setVisibility(TextView.VISIBLE);
			if(order.isTopLineSelect()){
				holder.topLineView.setBackgroundResource(R.drawable.blue3);
			}else{
				holder.topLineView.setBackgroundResource(R.drawable.gray9);
			}
		}else{
			holder.topLineView.setVisibility(TextView.INVISIBLE);
		}
		// The bottom line follows the same rule. For example, showBottomLine true with
		// bottomLineSelect false gives a visible gray9 line.
		if(order.isShowBottomLine()){
			holder.bottomLineView.setVisibility(TextView.VISIBLE);
			if(order.isBottomLineSelect()){
				holder.bottomLineView.setBackgroundResource(R.drawable.blue3);
			}else{
				holder.bottomLineView.setBackgroundResource(R.drawable.gray9);
			}
		}else{
			holder.bottomLineView.setVisibility(TextView.INVISIBLE);
		}
		// Both branches set the check background on every bind, so a reused row never carries the
		// previous entry's check state.
		if(order.isSelect()){
			holder.checkView.setBackgroundResource(R.drawable.check_true);
		}else{
			holder.checkView.setBackgroundResource(R.drawable.check_progress_false);
		}

		return convertView;
	}

	public static class ViewHolder { // 加快UI加载速度ViewHolder静态类
		public TextView titleView;
		public TextView remarkView;
		public TextView checkView;
		public TextView topLineView;
		public TextView bottomLineView;
	}
}
