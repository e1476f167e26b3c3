/*
 * Backs an ExpandableListView with two levels: each OrderGroupListAllVo is a parent row showing
 * its group name, and the entries of its child list are child rows showing their names. All counts
 * and lookups index into the same groups list and each group's getChildList. Every group's child
 * list is therefore read, and must be non-null, even for collapsed groups. Ids are plain positions
 * declared unstable, and every child row is selectable.
 */
package cn.welrotra.ckj20000888.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.model.OrderGroupListAllVo;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;

/**
 * 订单群组：分类为父项，群组为子项
 */
public class ViewOrderGroupListAdapter extends BaseExpandableListAdapter
{
	public Context context;
	public ArrayList<OrderGroupListAllVo> groups;

	public ViewOrderGroupListAdapter(Context context, ArrayList<OrderGroupListAllVo> groups)
	{
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getGroupCount()
	{
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// A group with 3 children reports 3; an empty child list reports 0 and the group shows no
		// child rows.
		return groups.get(groupPosition).getChildList().size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return groups.get(groupPosition).getChildList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Only the child position, so children at the same index in different groups share an id;
		// hasStableIds returning false tells the list not to rely on ids.
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Group and child rows use separate layouts, and each view type is inflated only when
			// no recycled view is offered.
			convertView = LayoutInflater.from(context).inflate(R.layout.viewordergroup_item_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.viewordergroup_item_tv_group)).setText(groups.get(groupPosition).getGroupName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.viewordergroup_item_child, parent, false);
		}
		((TextView) convertView.findViewById(R.id.viewordergroup_item_tv_child))
				.setText(groups.get(groupPosition).getChildList().get(childPosition).getName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Returning true lets child clicks reach an OnChildClickListener for every child.
		return true;
	}
}
