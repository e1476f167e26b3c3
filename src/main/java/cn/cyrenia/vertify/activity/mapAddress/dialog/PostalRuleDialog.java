/*
 * A bottom dialog that shows the delivery rule of one postal code, with a close icon and a confirm
 * button. The code is stored through setPostalCodeVo, and onStart fills the title and rule text
 * each time the dialog becomes visible, so a code changed between showings appears on the next
 * show. Confirm dismisses the dialog and passes the stored PostalCodeVo to the listener.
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

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.free.PostalCodeVo;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

public class PostalRuleDialog extends Dialog implements View.OnClickListener {

    @Bind(R.id.postal_rule_tv_title)
    public TextView tv_title;
    @Bind(R.id.postal_rule_iv_close)
    public ImageView iv_close;
    @Bind(R.id.postal_rule_tv_rule)
    public TextView tv_rule;
    @Bind(R.id.postal_rule_tv_confirm)
    public TextView tv_confirm;

    public PostalCodeVo postalCode;
    public OnConfirmListener listener;

    public PostalRuleDialog(@NonNull Context context, int themeResId, OnConfirmListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    public final void fillContent() {
        // With no code set, the views keep whatever text they had before.
        if (postalCode == null) return;

        // The title is the code's name followed by the text of that string resource.
        tv_title.setText(postalCode.getName() + YYGYContants.getResourceTxt(R.string.配送规则));
        tv_rule.setText(postalCode.getRuleDetail());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.postal_rule_iv_close:
                this.dismiss();
                break;
            case R.id.postal_rule_tv_confirm:
                this.dismiss();
                // Runs after dismiss and passes the stored code, which is null if setPostalCodeVo
                // was never called.
                listener.onConfirm(postalCode);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.postal_rule_dialog);
        ButterKnife.bind(this);

        Window win = getWindow();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        win.setGravity(Gravity.BOTTOM);

        // 确定按钮样式
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, tv_confirm);
        FunctionPublic.setTextColor(tv_confirm, FunctionPublic.getColorType());

        // 确定按钮背景
        tv_confirm.setBackground(PublicUtil.getShapeBg(Color.TRANSPARENT,
                FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR),
                PublicUtil.dip2px(8),
                0));

        // 事件监听
        tv_confirm.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    /**
     * Unlike onCreate, onStart runs on every show, so the content is refreshed each time.
     */
    @Override
    public void onStart() {
        super.onStart();

        // 显示内容
        fillContent();
    }

    /**
     * Only stores the value; the views change at the next onStart.
     */
    public void setPostalCodeVo(PostalCodeVo vo) {
        postalCode = vo;
    }

    public interface OnConfirmListener {
        void onConfirm(PostalCodeVo postalCode);
    }
}
