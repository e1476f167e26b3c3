/*
 * List adapter that shows each BaiduiAddressVo's name in one text view of the addresslist_item
 * row. Rows are reused through a ViewHolder kept in the view tag, so each row is inflated once and
 * only its text is reset.
 */
package cn.cyrenia.vertify.activity.mapAddress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;
import cn.welrotra.ckj20000888.R;

import java.util.List;

public class CurrentAddressListAdapter extends BaseAdapter{
	public List<BaiduiAddressVo> addresses;
	public LayoutInflater inflater;
	

	public CurrentAddressListAdapter(Context context,List<BaiduiAddressVo> addresses) {
		super();
		this.addresses = addresses;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// A null list reads as empty, so the list draws no rows; getItem and getView still expect
		// a non-null list.
		return addresses == null ? 0 : addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A recycled view already holds its ViewHolder, so findViewById runs only on first
		// inflation.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.addresslist_item	, null);
			holder.mpoi_name = (TextView) convertView.findViewById(R.id.address_list_tv_name);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mpoi_name.setText(addresses.get(position).getName().toString());
		
		return convertView;

	}

	public class ViewHolder {
		public TextView mpoi_name;
	}
}
