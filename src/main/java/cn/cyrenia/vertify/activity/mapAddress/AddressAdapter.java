/*
 * Backs a list of saved addresses, showing at most `limit` rows from the given list. Each row
 * shows contact name and phone, the street address, and a city line built from area and postal
 * data. Edit and delete buttons appear only for items whose edit flag is set. Their clicks pass
 * the row position to the listener registered through setListener. Rows are recycled through a
 * ViewHolder stored as the view tag.
 */
package cn.cyrenia.vertify.activity.mapAddress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {

	public ArrayList<MyAddressListInfroVo> addressList = new ArrayList<MyAddressListInfroVo>();
	public LayoutInflater inflater;
	/**
	 * Caps the rows shown: with limit 3 and five addresses getCount returns 3; with limit 0
	 * nothing is drawn.
	 */
	public int limit;

	public AddressAdapter(Context ctx,ArrayList<MyAddressListInfroVo> addressList,int limit) {
		this.inflater = LayoutInflater.from(ctx);
		this.addressList = addressList;
		this.limit = limit;
	}

	public int getCount() {
		// A null list counts as zero rows, so the list never calls size or get on it.
		if(addressList == null){
			return 0;
		}else{

			return Math.min(limit, addressList.size());
		}
	}

	public Object getItem(int position) {
		return addressList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_liveservice_myaddree,null);
			holder.contactText = (TextView) convertView.findViewById(R.id.item_myaddress_contactmsg);
			holder.addressText = (TextView) convertView.findViewById(R.id.item_myaddress_location);
			holder.cityText = (TextView) convertView.findViewById(R.id.item_myaddress_city);
			holder.editLayout = (FrameLayout) convertView.findViewById(R.id.item_myaddress_fra_edit);
			holder.deleteLayout = (FrameLayout) convertView.findViewById(R.id.item_myaddress_fra_del);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Listeners are set again on every bind because a recycled row may now stand for a
		// different position. A click calls the listener field directly, so setListener must run
		// before rows can be clicked.
		holder.deleteLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				listener.setLiveServiceDelClick(position);
			}
		});
		holder.editLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				listener.setLiveServiceEditClick(position);
			}
		});

		//控制编辑与删除的显示
		if (addressList.get(position).isEdit()) {
			holder.deleteLayout.setVisibility(View.VISIBLE);
			holder.editLayout.setVisibility(View.VISIBLE);
		} else {
			holder.deleteLayout.setVisibility(View.GONE);
			holder.editLayout.setVisibility(View.GONE);
		}

		// City line picks the richest data present: area plus postal name, else area plus postal
		// code, else area alone. With area "A", no postal name and code "9", it shows "A 9". An
		// empty area gives "", which also clears text left from a recycled row.
		if(StringUtil.isNotNull(addressList.get(position).getAreaName())){
			if(StringUtil.isNotNull(addressList.get(position).getPostalName())){
				holder.cityText.setText(addressList.get(position).getAreaName() + " " + addressList.get(position).getPostalName());
			}else{
				if(StringUtil.isNotNull(addressList.get(position).getPostalcode())){
					holder.cityText.setText(addressList.get(position).getAreaName() + " " +  addressList.get(position).getPostalcode());
				}else{
					holder.cityText.setText(addressList.get(position).getAreaName());
				}
			}
		}else{
			holder.cityText.setText("");
		}


		holder.contactText.setText(addressList.get(position).getContactPerson() +"\t" + addressList.get(position).getContactPhone());
		holder.addressText.setText(addressList.get(position).getAddressName());

		return convertView;
	}


	public static class ViewHolder {
		public TextView contactText, addressText,cityText;
		public FrameLayout editLayout,deleteLayout;
	}


	/**
	 * Both callbacks receive the adapter position of the clicked row, which indexes addressList.
	 */
	public interface LiveServiceAddressListener{
		public void setLiveServiceDelClick(int position);
		public void setLiveServiceEditClick(int position);
	}

	public LiveServiceAddressListener listener;

	public void setListener(LiveServiceAddressListener listener) {
		this.listener = listener;
	}
}
