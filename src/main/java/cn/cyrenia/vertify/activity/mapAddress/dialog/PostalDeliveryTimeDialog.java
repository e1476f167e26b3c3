/*
 * A bottom dialog for picking a delivery date and an hour within that date. resetData loads dates,
 * each carrying its own hour list, and checks the first date and its first hour. The two adapters,
 * created in onCreate, call selectDate or selectHour when a row is tapped. Those methods clear the
 * old isChecked flags, move the indexes and run updateSelection, which sets the new flags, swaps
 * in the chosen date's hours and refreshes both adapters. onCreate must run before resetData,
 * which uses its views and adapters.
 */
package cn.cyrenia.vertify.activity.mapAddress.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.free.PostalDeliveryTimeVo;
import cn.cyrenia.vertify.activity.mapAddress.adapter.PostalDeliveryTimeAdapter;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;

public class PostalDeliveryTimeDialog extends Dialog implements View.OnClickListener {

    @Bind(R.id.postal_delivery_time_iv_close)
    public ImageView iv_close;
    @Bind(R.id.postal_delivery_time_tv_send_type)
    public TextView tv_sendType;
    @Bind(R.id.postal_delivery_time_rv_date)
    public RecyclerView rv_date;
    @Bind(R.id.postal_delivery_time_rv_hour)
    public RecyclerView rv_hour;
    @Bind(R.id.postal_delivery_time_tv_confirm)
    public TextView tv_confirm;

    /**
     * dates owns the hour lists. Once resetData has run, hours always points at the list of the
     * date at selectedDate.
     */
    public ArrayList<PostalDeliveryTimeVo> dates;
    public ArrayList<PostalDeliveryTimeVo> hours;

    /**
     * Indexes into dates and hours; the hour index counts within the current date's list.
     */
    public int selectedDate = 0;
    public int selectedHour = 0;

    public Context context;
    public PostalDeliveryTimeAdapter dateAdapter;
    public PostalDeliveryTimeAdapter hourAdapter;
    public OnConfirmListener listener;

    public PostalDeliveryTimeDialog(@NonNull Context context, int themeResId, OnConfirmListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Only sets the new flags and expects the caller to have cleared the old ones; called alone,
     * it would leave two items checked.
     */
    public final void updateSelection() {
        // 更新日期选择
        dates.get(selectedDate).setIsChecked(1);
        dateAdapter.notifyDataSetChanged();
        // 更新小时选择
        hours = dates.get(selectedDate).getHourList();
        // Throws if the chosen date has an empty hour list, because selectDate resets the hour
        // index to 0.
        PostalDeliveryTimeVo selectedHour = hours.get(this.selectedHour);
        selectedHour.setIsChecked(1);
        hourAdapter.setItemList(hours);
        hourAdapter.notifyDataSetChanged();
    }

    public final void selectDate(int date) {
        // Tapping the selected date again does nothing, so the current hour choice is kept.
        if (selectedDate == date) return;
        // 取消原来选中状态
        dates.get(selectedDate).setIsChecked(0);
        // The flag is cleared on the old date's hour list before hours is swapped. Going from date
        // 0 hour 2 to date 1 and back to date 0 therefore shows hour 0 picked.
        hours.get(selectedHour).setIsChecked(0);
        // 更新日期与小时选择项
        selectedDate = date;
        // A new date always starts at its first hour.
        selectedHour = 0;
        updateSelection();
    }

    public final void selectHour(int hour) {
        if (selectedHour == hour) return;
        // 取消原来选中状态
        hours.get(selectedHour).setIsChecked(0);
        // 更新小时选择项
        selectedHour = hour;
        updateSelection();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.postal_delivery_time_iv_close) {
            dismiss();
        } else if (id == R.id.postal_delivery_time_tv_confirm) {
            dismiss();
            // The listener gets the two indexes, not items: positions in the list passed to
            // resetData and in that date's hour list.
            listener.onConfirm(selectedDate, selectedHour);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.postal_delivery_time_dialog);
        ButterKnife.bind(this);

        Window win = getWindow();
        // Widens the window to full width and pins it to the bottom edge.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        win.setGravity(Gravity.BOTTOM);

        // 确定按钮样式
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, tv_confirm);
        FunctionPublic.setTextColor(tv_confirm, FunctionPublic.getColorType());

        // 配送方式标签样式
        tv_sendType.setBackground(PublicUtil.getShapeBg(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR),
                Color.WHITE,
                PublicUtil.dip2px(4),
                PublicUtil.dip2px(1)));
        tv_sendType.setTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));

        // 确定按钮背景
        tv_confirm.setBackground(PublicUtil.getShapeBg(Color.TRANSPARENT,
                FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR),
                PublicUtil.dip2px(8),
                0));

        // 事件监听
        tv_confirm.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        // 日期
        dateAdapter = new PostalDeliveryTimeAdapter(context, 1, position -> selectDate(position));
        // Type 1 is DATA_HOLDER_TYPE_DATE. A tapped row calls selectDate with its position.
        rv_date.setAdapter(dateAdapter);

        // 时间
        hourAdapter = new PostalDeliveryTimeAdapter(context, 2, position -> selectHour(position));
        // Type 2 is DATA_HOLDER_TYPE_HOUR, routed to selectHour.
        rv_hour.setAdapter(hourAdapter);
    }

    /**
     * Reads index 0 of datas and of its first hour list, so neither may be empty. Flags are not
     * cleared here: any other item already at 1 in the new data stays checked.
     */
    public void resetData(String title, ArrayList<PostalDeliveryTimeVo> datas) {
        dates = datas;
        selectedDate = 0;
        selectedHour = 0;
        hours = dates.get(selectedDate).getHourList();

        dates.get(0).setIsChecked(1);
        hours.get(selectedHour).setIsChecked(1);

        // tv_sendType and the adapters exist only after onCreate has run.
        tv_sendType.setText(title);
        dateAdapter.setItemList(dates);
        dateAdapter.notifyDataSetChanged();
        hourAdapter.setItemList(hours);
        hourAdapter.notifyDataSetChanged();
    }

    public interface OnConfirmListener {
        void onConfirm(int selectedDate, int selectedHour);
    }
}
