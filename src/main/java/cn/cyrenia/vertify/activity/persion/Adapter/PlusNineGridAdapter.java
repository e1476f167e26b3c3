/*
 * Binds a list of Plus member privileges to grid cells, each showing a remote icon and a title.
 */
package cn.cyrenia.vertify.activity.persion.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.person.PlusPowerInfoVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;

/**
 * Plus 会员特权一页的宫格：每格一个图标和特权名称
 */
public class PlusNineGridAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public ArrayList<PlusPowerInfoVo> powers;

	public PlusNineGridAdapter(Context context, ArrayList<PlusPowerInfoVo> powers) {
		this.inflater = LayoutInflater.from(context);
		this.powers = powers;
	}

	@Override
	public int getCount() {
		return powers.size();
	}

	@Override
	public Object getItem(int position) {
		return powers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when there is no view to recycle. Both the icon URL and the
		// title are set on every call, so a reused cell never keeps the previous privilege's
		// content.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plus_nine_grid_item, parent, false);
		}
		PlusPowerInfoVo power = powers.get(position);
		((RemoteImageView) convertView.findViewById(R.id.plus_grid_img_icon)).setImageUrl(power.getIconUrl());
		((TextView) convertView.findViewById(R.id.plus_grid_tv_title)).setText(power.getTitle());
		return convertView;
	}
}
