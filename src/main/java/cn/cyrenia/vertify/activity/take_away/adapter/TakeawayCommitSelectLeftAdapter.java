/*
 * Drives the date column of a two-column time picker, rendering one row per TakeawayDayTimeVo in a
 * list the caller owns. Each row takes its style from that item's own select flag: white
 * background with PERSIONCENTER_TOP_COLOR text when set, otherwise page_bg with "333333" text. A
 * tap only reports the row position to the registered onTakeawayCommitLeftItem. The listener must
 * update the select flags and call notifyDataSetChanged for the highlight to move.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.takeaway.TakeawayDayTimeVo;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;

/**
 * 外送/自取时间弹窗左边的日期列表，选中的日期白底、系统色文字
 */
public class TakeawayCommitSelectLeftAdapter extends BaseAdapter {

    /** 点击了第几项 */
    public interface onTakeawayCommitLeftItem {
        void onItemClick(int position);
    }

    public LayoutInflater inflater;
    public ArrayList<TakeawayDayTimeVo> list;
    /**
     * Must be set through setItemClick before any row is tapped, because the click handler calls
     * it without a null check.
     */
    public onTakeawayCommitLeftItem itemClick;

    public TakeawayCommitSelectLeftAdapter(Context context, ArrayList<TakeawayDayTimeVo> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setItemClick(onTakeawayCommitLeftItem itemClick) {
        this.itemClick = itemClick;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.takeaway_commitorder_time_left_item, parent, false);
        }
        TextView dayText = (TextView) convertView.findViewById(R.id.takeaway_commitorder_time_left_item_tv_day);
        dayText.setText(list.get(position).getDayTime());
        // Every branch resets both background and text color, so a recycled row never keeps the
        // style from its previous position.
        if (list.get(position).isSelect()) {
            convertView.setBackgroundResource(R.color.white);
            FunctionPublic.setTextColor(dayText, HQCHApplication.PERSIONCENTER_TOP_COLOR);
        } else {
            convertView.setBackgroundResource(R.color.page_bg);
            FunctionPublic.setTextColor(dayText, "333333");
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound; the listener is replaced on
                // each getView, so a recycled row reports its current position.
                itemClick.onItemClick(position);
            }
        });
        return convertView;
    }
}
