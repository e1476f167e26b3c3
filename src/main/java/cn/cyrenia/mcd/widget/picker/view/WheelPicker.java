/*
 * Builds a bottom dialog with a cancel/confirm bar above a 220dp area that the subclass fills
 * through makeCenterView. The public fields hold style settings for subclasses to read while
 * building that view. show() builds a new dialog and calls makeCenterView each time, so settings
 * changed between shows take effect on the next show. Confirm calls onSubmit and then dismisses;
 * cancel only dismisses.
 */
package cn.cyrenia.mcd.widget.picker.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.widget.picker.util.LineConfig;
import cn.welrotra.ckj20000888.R;

/**
 * 底部弹出的滚轮选择器：顶部“取消/确定”，中间由子类提供滚轮；每次显示时按当前设置重建滚轮
 */
public abstract class WheelPicker {

    public Activity activity;
    public Dialog dialog;
    /**
     * Looping is on unless turned off.
     */
    public boolean canLoop = true;
    /** true 用 WheelView，false 用 WheelListView */
    public boolean wheelModeEnable;
    /**
     * In sp, since TextView.setTextSize(int) takes scaled pixels; used here for the top buttons.
     */
    public int textSize = 16;
    public int textColorNormal = 0xFF999999;
    public int textColorFocus = 0xFF0288CE;
    public int submitTextColor = 0xFF0288CE;
    public int offset = 2;
    public LineConfig lineConfig = new LineConfig();

    public WheelPicker(Activity activity) {
        this.activity = activity;
    }

    /** 中间的滚轮 */
    public abstract View makeCenterView();

    /** 点了确定 */
    public abstract void onSubmit();

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setWheelModeEnable(boolean wheelModeEnable) {
        this.wheelModeEnable = wheelModeEnable;
    }

    public void setSelectedTextColor(int color) {
        this.textColorFocus = color;
    }

    public void setSubmitTextColor(int color) {
        this.submitTextColor = color;
    }

    public void setLineVisible(boolean visible) {
        lineConfig.visible = visible;
    }

    public void show() {
        // Each show creates a fresh dialog and overwrites this reference, so dismiss closes only
        // the latest one.
        dialog = new Dialog(activity, R.style.bottomDialog);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout topBar = new LinearLayout(activity);
        topBar.addView(topButton(R.string.取消, textColorNormal, v -> dismiss()));
        // A zero-width spacer with weight 1 pushes the confirm button to the right end of the bar.
        topBar.addView(new View(activity), new LinearLayout.LayoutParams(0, 0, 1));
        // onSubmit runs before dismiss; if it throws, the dialog stays open.
        topBar.addView(topButton(R.string.确定, submitTextColor, v -> {
            onSubmit();
            dismiss();
        }));
        root.addView(topBar);
        // The center view gets full width and a fixed 220dp height, whatever its own content size
        // is.
        root.addView(makeCenterView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PublicUtil.dip2px(220)));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // Bottom gravity plus a full-width, wrap-height layout makes the dialog span the bottom
        // edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Shared by both top buttons, with 14dp padding on every side and the picker's text size.
     */
    public final TextView topButton(int textId, int color, View.OnClickListener listener) {
        TextView button = new TextView(activity);
        int padding = PublicUtil.dip2px(14);
        button.setPadding(padding, padding, padding, padding);
        button.setText(textId);
        button.setTextColor(color);
        button.setTextSize(textSize);
        button.setOnClickListener(listener);
        return button;
    }

    public void dismiss() {
        // Null until show() has run at least once.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
