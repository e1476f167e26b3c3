/*
 * Turns a list of temporary-order invalid reasons into list rows that show an image, a title and a
 * quantity. The dialog passes in its own lineData list, and the reference is stored rather than
 * copied, so refilling that list changes what this adapter reports. Rows are recycled through a
 * ViewHolder kept in each view's tag.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.buy.BuyTempOrderReasonVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;

public class BuyOrderTempInvalidDialogAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public ArrayList<BuyTempOrderReasonVo> reasons;

	public BuyOrderTempInvalidDialogAdapter(Context context,
                                            ArrayList<BuyTempOrderReasonVo> data) {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.reasons = data;

	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return reasons == null ? 0 : reasons.size();
	}

	@Override
	public Object getItem(int position) {

		return reasons.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.buy_order_temp_dialog_item, null);
			holder = new ViewHolder(convertView);

			// Storing the holder in the tag lets a recycled row skip the ButterKnife lookup in the
			// else branch.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		holder.img.setImageUrlCorner(reasons.get(position).getPicPath(), PublicUtil.dip2px(3));

		holder.tv_title.setText(reasons.get(position).getTitle());
		// A number of 3 shows as x3.
		holder.tv_number.setText("x"+reasons.get(position).getNumber());

		return convertView;
	}

	public static class ViewHolder {
		@Bind(R.id.buy_order_temp_dialog_item_img) public RemoteImageView img;
		@Bind(R.id.buy_order_temp_dialog_item_tv_title) public TextView tv_title;
		@Bind(R.id.buy_order_temp_dialog_item_tv_number) public TextView tv_number;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

}
