/*
 * Shows a dialog that lists the reasons a temporary order became invalid, with one confirm button.
 * Callers create it with a theme, may register an OnYesOrNoClickListener, and may call setLineData
 * at any point. The views exist only after onCreate binds the layout, so data given earlier is
 * kept in lineData and attached to the list when onCreate runs. Clicking the confirm view forwards
 * to the registered listener, if there is one.
 */
package cn.cyrenia.vertify.activity.buy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.vo.buy.BuyTempOrderReasonVo;
import cn.cyrenia.vertify.activity.buy.adapter.BuyOrderTempInvalidDialogAdapter;
import cn.welrotra.ckj20000888.R;

import java.util.ArrayList;

/**
 * 临时订单失效原因信息对话框
 */
public class BuyOrderTempDialog extends Dialog {
    //点击事件监听器
    public OnYesOrNoClickListener yesOrNoClickListener;

    public Context context;
    /**
     * The adapter reads from this list, and setLineData refills it in place rather than replacing
     * it.
     */
    public ArrayList<BuyTempOrderReasonVo> lineData;

    @Bind(R.id.buy_order_temp_dialog_tv_title)
    public TextView activitydetail_tv_title;
    @Bind(R.id.buy_order_temp_dialog_list)
    public ListView activitydetail_list;
    @Bind(R.id.buy_order_temp_tv_back)
    public TextView activitydetail_tv_sure;

    public BuyOrderTempDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * 设置确定点击处理
     */
    public final void initSureClickListener() {
        activitydetail_tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after onCreate still
                // receives clicks.
                if (yesOrNoClickListener != null) {
                    yesOrNoClickListener.onSureClickListener();
                }
            }
        });
    }

    //**************************对外点击事件处理*****************************

    /**
     * 点击事件监听器
     */
    public static interface OnYesOrNoClickListener {
        public void onSureClickListener();
    }

    public void setOnYesOrNoClickListener(
            OnYesOrNoClickListener yesOrNoClickListener) {
        this.yesOrNoClickListener = yesOrNoClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 布局文件
        this.setContentView(R.layout.buy_order_temp_dialog);
        // Binding must come before initSureClickListener, which would otherwise call
        // setOnClickListener on a null field.
        ButterKnife.bind(this);
        initSureClickListener();
        // Reasons set before the first show() are bound now that the views exist.
        if (lineData != null) {
            // A copy is passed because setLineData clears lineData before adding its argument.
            // Passing lineData itself would clear it and then add nothing.
            setLineData(new ArrayList<BuyTempOrderReasonVo>(lineData));
        }
    }

    /**
     * 设置列表详情
     */
    public void setLineData(ArrayList<BuyTempOrderReasonVo> data) {

        if (lineData == null) {
            lineData = new ArrayList<BuyTempOrderReasonVo>();
        } else {
            // Clearing first makes repeated calls replace the rows: calls with three reasons and
            // then two reasons leave two rows, not five.
            lineData.clear();
        }
        lineData.addAll(data);

        BuyOrderTempInvalidDialogAdapter adapter = new BuyOrderTempInvalidDialogAdapter(context, lineData);
        // The list is null until onCreate has run, and in that case the data is only stored.
        if (activitydetail_list != null) {
            activitydetail_list.setAdapter(adapter);

            activitydetail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                }
            });
        }

    }
}
