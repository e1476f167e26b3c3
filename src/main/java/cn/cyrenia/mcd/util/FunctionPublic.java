package cn.cyrenia.mcd.util;

import android.graphics.Color;

import cn.cyrenia.mcd.util.more.StringUtil;
import cn.welrotra.ckj20000888.HQCHApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 公共方法
 */
public class FunctionPublic {

    /**
     * 关闭 Android P 上使用非公开接口时弹出的提示框
     */
    public static void closeAndroidPDialog() {
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method current = cls.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object thread = current.invoke(null);
            Field shown = cls.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(thread, true);
        } catch (Throwable e) {
            // 没有该字段的系统不需要处理
        }
    }

    /** 转成 int，非数字为 0 */
    public static int str2int(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 颜色串（如 "3fc2f9" 或 "#3fc2f9"）转成颜色值；为空或不合法时用个人中心默认色
     */
    public static int convertColor(String color) {
        if (StringUtil.isNull(color)) {
            color = HQCHApplication.PERSIONCENTER_DEFAULT_COLOR;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.parseColor("#" + HQCHApplication.PERSIONCENTER_DEFAULT_COLOR);
        }
    }
}
