/*
 * A points switch whose click handlers read values stored by setJifenData, so setJifenData must
 * run before clicks report anything useful. Tapping the description hands the stored text to
 * onQuestionClick. Tapping the switch flips checked only when the status is "1", then redraws the
 * image and reports the new state with the stored amounts. The listener is optional; without one
 * the switch still toggles and redraws.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welrotra.ckj20000888.R;

/**
 * 积分开关：显示服务器给的积分说明，积分可用（jiFenStatus 为 "1"）时可打开或关闭开关，
 * 开关变化时把积分抵扣的金额和抵扣后应付的金额交给页面
 */
public class JifenWidget extends LinearLayout {

    private TextView desText;
    private ImageView switchImage;
    private boolean checked;
    /**
     * Stored exactly as given; the amounts are never recomputed on a flip, so the page receives
     * the same two strings each time and must decide which total to show from isCheck.
     */
    private String jifenStatus, jifenDes, jifenPrice, laterTotalPrice;
    private OnJifenSwitchBtnClickListener listener;

    public interface OnJifenSwitchBtnClickListener {
        /** 开关变化：是否使用积分、积分抵扣的金额、抵扣后应付的金额 */
        void onSwitchClick(boolean isCheck, String jifenPrice, String laterTotalPrice);

        /** 点了积分说明 */
        void onQuestionClick(String questionContent);
    }

    public JifenWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.jifen_widget, this);
        desText = (TextView) findViewById(R.id.jifen_widget_tv_des);
        switchImage = (ImageView) findViewById(R.id.jifen_widget_img_switch);
        desText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuestionClick(jifenDes);
                }
            }
        });
        switchImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 积分不可用时开关不动
                if (!"1".equals(jifenStatus)) {
                    return;
                }
                checked = !checked;
                showSwitch();
                if (listener != null) {
                    listener.onSwitchClick(checked, jifenPrice, laterTotalPrice);
                }
            }
        });
    }

    /** 积分状态（"1" 可用）、说明、抵扣金额、抵扣后应付金额；积分不可用时开关关闭 */
    public void setJifenData(String jifenStatus, String jifenDes, String jifenPrice, String laterTotalPrice) {
        this.jifenStatus = jifenStatus;
        this.jifenDes = jifenDes;
        this.jifenPrice = jifenPrice;
        this.laterTotalPrice = laterTotalPrice;
        // A status other than "1" forces the switch off, while a usable status keeps the previous
        // choice, so refreshing the data does not undo a user's choice to use points.
        if (!"1".equals(jifenStatus)) {
            checked = false;
        }
        desText.setText(jifenDes);
        showSwitch();
    }

    public void setOnJifenSwitchBtnClickListener(OnJifenSwitchBtnClickListener listener) {
        this.listener = listener;
    }

    private void showSwitch() {
        switchImage.setImageResource(checked ? R.drawable.view_btn_on : R.drawable.view_btn_off);
    }
}
