/*
 * Chained setup: with stores the activity, setColor stores the colour and type, and init applies
 * them through StatusBarUtil. init must come last; without setColor, both fields stay 0.
 */
package cn.cyrenia.mcd.util;

import android.app.Activity;

import cn.welrotra.ckj20000888.YYGYContants;

/**
 * 状态栏设置（链式）：StatusBarUtils.with(activity).setColor(颜色, 颜色类型).init(true)
 */
public class StatusBarUtils {

    public Activity activity;
    public int color;
    public int colorType;// YYGYContants.COLOR_TYPE_WHITE 浅色栏用深色图标

    public static StatusBarUtils with(Activity activity) {
        StatusBarUtils utils = new StatusBarUtils();
        utils.activity = activity;
        return utils;
    }

    public StatusBarUtils setColor(int color, int colorType) {
        this.color = color;
        this.colorType = colorType;
        return this;
    }

    /**
     * @param applyColor 是否给状态栏上色
     */
    public void init(boolean applyColor) {
        if (applyColor) {
            // Alpha 0 means the colour is used unchanged.
            StatusBarUtil.setColor(activity, color, 0);
        }
        // Only COLOR_TYPE_WHITE gets dark icons; every other value, the default 0 included, gets
        // light icons.
        if (colorType == YYGYContants.COLOR_TYPE_WHITE) {
            StatusBarUtil.setLightMode(activity);
        } else {
            StatusBarUtil.setDarkMode(activity);
        }
    }
}
