/*
 * Shows each AreaTypeVo as a ListView row with its Chinese name and country code. Each row view is
 * inflated once and then reused, with its TextViews kept in a ViewHolder stored as the view's tag.
 */
package cn.cyrenia.vertify.activity.persion.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.person.AreaTypeVo;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;

public class AreaTypeSelectListAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public ArrayList<AreaTypeVo> areaTypes;

	public AreaTypeSelectListAdapter(Context context, ArrayList<AreaTypeVo> areaTypes) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.areaTypes = areaTypes;
	}
	
	@Override
	public int getCount() {
		// The list is not null-checked, so the list passed to the constructor must not be null.
		return areaTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return areaTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	/**
	 * 初始化每个列表Item的View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 为ListView的每个Item建立一个View，等同于原来 Adapter 中的inflate
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.areatype_list_item, null);
			holder = new ViewHolder();
			// 新建view，解析取得布局文件
			holder.nameView = (TextView) convertView.findViewById(R.id.areatype_item_tv_name);
			holder.numberView = (TextView) convertView.findViewById(R.id.areatype_item_tv_number);
			// Storing the holder as the tag lets the else branch reach both TextViews without
			// another findViewById.
			convertView.setTag(holder);
		} else {
			// 返回一个已知的非空布局视图
			holder = (ViewHolder) convertView.getTag();
		}
		AreaTypeVo areaType = areaTypes.get(position);
		// A null entry skips both setText calls, so a reused row keeps the text it already showed.
		if(areaType != null){
			holder.nameView.setText(areaType.getZhName());
			holder.numberView.setText(areaType.getCountryCode());
		}

		return convertView;
	}

	public static class ViewHolder { // 加快UI加载速度ViewHolder静态类
		public TextView nameView;
		public TextView numberView;
	}
}
