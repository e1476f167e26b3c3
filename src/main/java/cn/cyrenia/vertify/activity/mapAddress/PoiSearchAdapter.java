/*
 * A BaseAdapter that shows a list of BaiduiAddressVo places, one row per entry with its name and
 * address. It keeps a reference to the caller's list, and addObject swaps in a new list and
 * redraws. getView recycles rows through a ViewHolder stored in each row's tag.
 */
package cn.cyrenia.vertify.activity.mapAddress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;
import cn.welrotra.ckj20000888.R;

import java.util.List;

/**
 *seach poi adapter
 * 
 */
public class PoiSearchAdapter extends BaseAdapter  {

	public Context context;
	/**
	 * Held by reference: adding to or removing from the caller's list changes what getCount and
	 * getView see.
	 */
	public List<BaiduiAddressVo> addresses;
	public ViewHolder holder;
	/**
	 * set adapter
	 * @param context
	 * @param addresses
	 */
	public PoiSearchAdapter(Context context,
			List<BaiduiAddressVo> addresses) {
		this.context = context;
		this.addresses = addresses;
	}
	/**
	 * add or update list
	 */
	public void addObject(List<BaiduiAddressVo> addresses) {
		// The new list replaces the old reference. notifyDataSetChanged makes the list view ask
		// for counts and rows again.
		this.addresses=addresses;
		notifyDataSetChanged();
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return addresses.size();
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return addresses.get(position);
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list changes.
		return position;
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is given. Its child views are looked up
		// once and kept in the holder tag, so later rebinding skips findViewById.
		if (convertView == null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(this.context).inflate(R.layout.locationpois_item, null);
			holder.mpoi_name=(TextView) convertView.findViewById(R.id.locationpois_name);
			holder.mpoi_address=(TextView) convertView.findViewById(R.id.locationpois_address);
			holder.iv_icon=(ImageView) convertView.findViewById(R.id.iv_gps);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		holder.mpoi_name.setText(addresses.get(position).getName());
		holder.mpoi_address.setText(addresses.get(position).getAddress());
		return convertView;
	}
	
	public class ViewHolder{
		public TextView mpoi_name;
		public TextView mpoi_address;
		public ImageView iv_icon;
	}
}
