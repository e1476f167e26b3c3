package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

/**
 * 积分抵扣行：说明、抵扣金额和开关；积分不可用时开关不能打开
 */
public class JifenWidget extends LinearLayout {

    public interface OnJifenSwitchBtnClickListener {
        void onQuestionClick(String txt);

        void onSwitchClick(boolean isOpen, String jifenPrice, String moneyPrice);
    }

    public TextView desText, priceText;
    public ImageView switchIcon;
    public boolean open;
    public String jifenStatus, jifenDes, jifenPrice, moneyPrice;
    public OnJifenSwitchBtnClickListener listener;

    public JifenWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = PublicUtil.dip2px(12);
        setPadding(padding, padding, padding, padding);
        desText = new TextView(context);
        addView(desText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        desText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onQuestionClick(jifenDes);
            }
        });
        priceText = new TextView(context);
        addView(priceText);
        switchIcon = new ImageView(context);
        switchIcon.setImageResource(R.drawable.icon_switch_close);
        addView(switchIcon, new LayoutParams(PublicUtil.dip2px(44), PublicUtil.dip2px(24)));
        switchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"1".equals(jifenStatus)) {
                    return;
                }
                open = !open;
                switchIcon.setImageResource(open ? R.drawable.icon_switch_open : R.drawable.icon_switch_close);
                listener.onSwitchClick(open, jifenPrice, moneyPrice);
            }
        });
    }

    /**
     * @param status "1" 积分可用
     * @param des 说明
     * @param jifenPrice 可抵扣的金额
     * @param moneyPrice 抵扣后的金额
     */
    public void setJifenData(String status, String des, String jifenPrice, String moneyPrice) {
        this.jifenStatus = status;
        this.jifenDes = des;
        this.jifenPrice = jifenPrice;
        this.moneyPrice = moneyPrice;
        desText.setText(des);
        priceText.setText("-" + YYGYContants.moneyFlag + jifenPrice);
        switchIcon.setAlpha("1".equals(status) ? 1f : 0.4f);
    }

    public void setOnJifenSwitchBtnClickListener(OnJifenSwitchBtnClickListener listener) {
        this.listener = listener;
    }
}
