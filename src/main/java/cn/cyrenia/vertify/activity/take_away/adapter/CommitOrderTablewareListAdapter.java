/*
 * Lists tableware counts, each row showing a number and a tick that is visible only for the
 * selected entry.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.takeaway.TablewareVo;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;

/**
 * 餐具份数：每行一个份数，选中的打勾
 */
public class CommitOrderTablewareListAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public ArrayList<TablewareVo> list;

    public CommitOrderTablewareListAdapter(Context context, ArrayList<TablewareVo> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.takeaway_commitorder_tableware_item, parent, false);
        }
        TablewareVo vo = list.get(position);
        ((TextView) convertView.findViewById(R.id.takeaway_commitorder_tableware_item_tv_number)).setText(vo.getNumber());
        // The tick is set both ways on every bind, so a recycled row that belonged to a selected
        // entry does not keep its tick.
        convertView.findViewById(R.id.takeaway_commitorder_tableware_item_iv_true).setVisibility(vo.isSelect() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * 只刷新第 index 项在列表中正显示的那一行（列表有表头）
     */
    public void UpdataItem(ArrayList<TablewareVo> list, int index, ListView listView) {
        this.list = list;
        // Maps a data index to a child of the list: child = index + header count - first visible
        // position. For example, index 5 with one header and first visible position 3 gives child
        // 3. When the item is off screen, getChildAt returns null and only the data is replaced,
        // so the row is drawn from the new list when it scrolls in.
        View row = listView.getChildAt(index + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        if (row != null) {
            getView(index, row, listView);
        }
    }
}
