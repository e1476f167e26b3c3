/*
 * Sets the window's status-bar colour and switches its icons between dark and light through
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on the decor view; other visibility flags are kept by OR-ing or
 * masking.
 */
package cn.cyrenia.mcd.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * 状态栏颜色
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色
     * @param alpha 叠加的黑色透明度 0-255
     */
    public static void setColor(Activity activity, int color, int alpha) {
        // a is the share of each channel kept: alpha 0 leaves the colour unchanged, 255 gives
        // black, and 51 gives 0.8, so red 200 becomes 160. Color.rgb is opaque, so the input
        // colour's alpha is dropped.
        float a = 1 - alpha / 255f;
        activity.getWindow().setStatusBarColor(Color.rgb((int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a)));
    }

    /** light 为 true 时状态栏用深色图标和文字，否则用白色 */
    public static void setLightStatusBar(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; all other flags are kept.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** 浅色状态栏：深色图标和文字 */
    public static void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** 深色状态栏：浅色图标和文字 */
    public static void setDarkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
