/*
 * Drives the time-slot column beside the date list, one row per TakeawayHourTimeVo of the day
 * being shown. A slot whose select flag is set gets a check icon and PERSIONCENTER_TOP_COLOR text.
 * With homeDelivery true, the first slot of day index 0 is shown behind the 尽快送达大约 string. UpData
 * swaps in another day's slots, and taps report the slot position through the date list's callback
 * type.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.takeaway.TakeawayHourTimeVo;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.ArrayList;

/**
 * 外送/自取时间弹窗右边的时间段；外送时第一天的第一段是"尽快送达"，选中的打勾
 */
public class TakeawayCommitSelectRightAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public ArrayList<TakeawayHourTimeVo> list;
    public boolean homeDelivery;
    public int dayIndex;
    /**
     * Shares the date list's callback type, but here the position is a slot index within the
     * current day; set it before any row is tapped.
     */
    public TakeawayCommitSelectLeftAdapter.onTakeawayCommitLeftItem itemClick;

    public TakeawayCommitSelectRightAdapter(Context context, ArrayList<TakeawayHourTimeVo> list, boolean homeDelivery, int dayIndex) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.homeDelivery = homeDelivery;
        this.dayIndex = dayIndex;
    }

    public void setItemClick(TakeawayCommitSelectLeftAdapter.onTakeawayCommitLeftItem itemClick) {
        this.itemClick = itemClick;
    }

    /** 换了一天：显示那一天的时间段 */
    public void UpData(ArrayList<TakeawayHourTimeVo> list, int dayIndex) {
        // Keeps the passed list as is; dayIndex must be the day those slots belong to, because it
        // decides whether row 0 gets the prefix.
        this.list = list;
        this.dayIndex = dayIndex;
        notifyDataSetChanged();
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
            convertView = inflater.inflate(R.layout.takeaway_commitorder_time_right_item, parent, false);
        }
        TextView timeText = (TextView) convertView.findViewById(R.id.takeaway_commitorder_time_right_item_tv_time);
        TakeawayHourTimeVo hour = list.get(position);
        // Example: homeDelivery true, dayIndex 0 and position 0 show the prefix plus the detail
        // time; the same slot with dayIndex 1, or with homeDelivery false, shows only the detail
        // time.
        if (homeDelivery && dayIndex == 0 && position == 0) {
            timeText.setText(YYGYContants.getResourceTxt(R.string.尽快送达大约) + hour.getDetailTime());
        } else {
            timeText.setText(hour.getDetailTime());
        }
        View trueIcon = convertView.findViewById(R.id.takeaway_commitorder_time_right_item_iv_true);
        if (hour.isSelect()) {
            trueIcon.setVisibility(View.VISIBLE);
            FunctionPublic.setTextColor(timeText, HQCHApplication.PERSIONCENTER_TOP_COLOR);
        } else {
            trueIcon.setVisibility(View.GONE);
            FunctionPublic.setTextColor(timeText, "333333");
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.onItemClick(position);
            }
        });
        return convertView;
    }
}
