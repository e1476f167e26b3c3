/*
 * Turns a list of AreaTypeVo entries into rows of the same area-selection layout, showing a
 * country name with the row's arrow hidden. The list must not be null, because getCount and
 * getItem use it directly. Rows reuse a CountryViewHolder kept in each view's tag, so the three
 * lookups run only for newly inflated views.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.person.AreaTypeVo;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;

/**
 * 选择地区-国家适配器
 */
public class BuySelCountryListAdapter extends BaseAdapter {


	public LayoutInflater inflater;
	public ArrayList<AreaTypeVo> countries;

	public BuySelCountryListAdapter(Context context, ArrayList<AreaTypeVo> data) {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.countries = data;

	}

	@Override
	public int getCount() {
		return countries.size();
	}

	@Override
	public Object getItem(int position) {

		return countries.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CountryViewHolder viewholder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.buy_selarea_item, null);
			viewholder = new CountryViewHolder();
			viewholder.root = (LinearLayout) convertView.findViewById(R.id.buy_selarea_item_ll_root);
			viewholder.arrow = (ImageView) convertView.findViewById(R.id.buy_selarea_item_arrow);
			viewholder.name = (TextView) convertView.findViewById(R.id.buy_selarea_item_name);
			convertView.setTag(viewholder);
		} else {
			viewholder = (CountryViewHolder) convertView.getTag();
		}

		AreaTypeVo temp = countries.get(position);
		if (temp != null){

			String country = temp.getAliasName();
			// The alias name is preferred, and StringUtil.isNull decides when to fall back to
			// getZhName().
			if (StringUtil.isNull(country)){
				country = temp.getZhName();
			}

			int endIndex = country.length();
			int beginIndex = 0;

			if (country.contains(".")){
				// Only the text after the last dot shows: "x.y" gives beginIndex 2 and shows "y".
				beginIndex = country.lastIndexOf(".")+1;
			}
			viewholder.name.setText(country.substring(beginIndex, endIndex));
			// The arrow is hidden only for non-null entries, so a row whose entry is null is left
			// as it was.
			viewholder.arrow.setVisibility(View.GONE);
		}

		return convertView;
	}

	public static class CountryViewHolder {

		public LinearLayout root;
		public ImageView arrow;
		public TextView name;
	}

}
