/*
 * Static UI helpers that turn server-style strings (hex colours, sp sizes, "1" flags, scores) into
 * view settings, plus a few globals. Colour work goes through convertColor. isLightColor builds on
 * it to choose black or white content for the title-bar colour in
 * HQCHApplication.PERSIONCENTER_TOP_COLOR, which setButtonBg, setTextColorFromRootView,
 * getColorType and setBtnTextColor all read. Image helpers take drawables from
 * HQCHApplication.cacheUtil or load URLs with Picasso.
 */
package cn.cyrenia.mcd.util;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.welrotra.ckj20000888.HQCHApplication;

import com.squareup.picasso.Picasso;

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
            // Reflection finds the current ActivityThread and sets its boolean field
            // mHiddenApiWarningShown to true; any Throwable, such as the field not existing, is
            // swallowed.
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
            // trim lets " 12 " give 12; null, "12.5" or "abc" throw and give 0.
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
            // '#' is added only when missing, so "3fc2f9" and "#3fc2f9" parse to the same colour.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            // Anything Color.parseColor rejects falls back to the default colour.
            return Color.parseColor("#" + HQCHApplication.PERSIONCENTER_DEFAULT_COLOR);
        }
    }

    /** 文字按 sp 字号显示时的宽度（像素） */
    public static float getTextWidth(Context context, String text, int sp) {
        Paint paint = new Paint();
        // sp is turned into pixels with the display metrics, so the same text measures wider on
        // denser screens or with a larger font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
        return paint.measureText(text == null ? "" : text);
    }

    public static void setBackgroundColor(String color, View view) {
        view.setBackgroundColor(convertColor(color));
    }

    /** 背景用应用资源包里的图片（文件名） */
    public static void setBackground(String picName, View view) {
        view.setBackground(HQCHApplication.cacheUtil.getCachedDrawable(picName));
    }

    /** 背景：bgType 为 "1" 时用图片 bgPic，否则用颜色 bgColor */
    public static void setBackground(View view, String bgType, String bgPic, String bgColor) {
        // Any bgType other than "1", null included, uses the colour.
        if ("1".equals(bgType)) {
            setBackground(bgPic, view);
        } else {
            setBackgroundColor(bgColor, view);
        }
    }

    /** 显示应用资源包里的图片（文件名） */
    public static void setImageDrawable(String picName, ImageView view) {
        view.setImageDrawable(HQCHApplication.cacheUtil.getCachedDrawable(picName));
    }

    /** 颜色串是否为浅色（用深色文字、深色图标） */
    public static boolean isLightColor(String color) {
        int c = convertColor(color);
        // Weighted brightness with weights 299, 587 and 114 (summing to 1000), so 186000 means a
        // brightness of 186 out of 255. For "3fc2f9": 63*299 + 194*587 + 249*114 = 161101, below
        // the threshold, so it is dark and gets white content; white gives 255000 and counts as
        // light.
        return Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 > 186000;
    }

    /**
     * 按标题栏颜色设置按钮背景：深色标题栏用 darkBarRes，浅色标题栏用 lightBarRes
     */
    public static void setButtonBg(Context context, Button button, int darkBarRes, int lightBarRes) {
        button.setBackgroundResource(isLightColor(HQCHApplication.PERSIONCENTER_TOP_COLOR) ? lightBarRes : darkBarRes);
    }

    /** 标题栏内文字按标题栏颜色取黑或白 */
    public static void setTextColorFromRootView(ViewGroup root) {
        int color = isLightColor(HQCHApplication.PERSIONCENTER_TOP_COLOR) ? Color.BLACK : Color.WHITE;
        // Recurses through nested ViewGroups, so every TextView in the tree is reached.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // Button extends TextView, so buttons are excluded explicitly; setBtnTextColor colours
            // them instead.
            if (child instanceof TextView && !(child instanceof Button)) {
                ((TextView) child).setTextColor(color);
            } else if (child instanceof ViewGroup) {
                setTextColorFromRootView((ViewGroup) child);
            }
        }
    }

    /**
     * 加载网络图片
     * @param isRound 是否裁成圆形
     * @param defaultRes 加载前显示的图片，0 为不显示
     */
    public static void setImageUrl(Context context, ImageView view, String url, boolean isRound, int defaultRes) {
        if (isRound) {
            // Clipping is set before any image is shown, so the placeholder is clipped too.
            ImgUtil.clipViewOval(view);
        }
        if (defaultRes != 0) {
            view.setImageResource(defaultRes);
        }
        if (StringUtil.isNotNull(url)) {
            // Tagging with the context groups requests so Picasso can pause or cancel them per
            // context; an empty URL leaves only the placeholder.
            Picasso.with(context).load(url).tag(context).into(view);
        }
    }

    public static void setRating(RatingBar ratingBar, String score) {
        try {
            // A null or non-numeric score shows 0 stars.
            ratingBar.setRating(Float.parseFloat(score));
        } catch (Exception e) {
            ratingBar.setRating(0);
        }
    }

    public static void setTextColor(TextView textView, String color) {
        textView.setTextColor(convertColor(color));
    }

    /** 按颜色资源设置文字颜色 */
    public static void setTextColor(TextView textView, int colorRes) {
        textView.setTextColor(textView.getContext().getResources().getColor(colorRes));
    }

    /** 标题栏颜色上的文字颜色：浅色标题栏用黑字，深色用白字 */
    public static String getColorType() {
        // Returned without '#', in the form convertColor accepts.
        return isLightColor(HQCHApplication.PERSIONCENTER_TOP_COLOR) ? "000000" : "ffffff";
    }

    public static void setTextSize(TextView textView, String sp) {
        // A non-numeric size becomes 0 sp through str2int.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, str2int(sp));
    }

    /**
     * 设置文字、字号（sp）、颜色和是否加粗（"1" 加粗）
     */
    public static void setTextStyle(TextView textView, String text, String sp, String color, String bold) {
        textView.setText(text);
        setTextSize(textView, sp);
        setTextColor(textView, color);
        // Any value other than "1" sets normal weight, which also clears earlier bold.
        textView.setTypeface(Typeface.DEFAULT, "1".equals(bold) ? Typeface.BOLD : Typeface.NORMAL);
    }

    /** 网络是否可用 */
    public static boolean isNetUseable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which gives false.
        return info != null && info.isConnected();
    }

    /**
     * 更新全局的当前位置：位置名称、所在城市或地区、经纬度、区域编号和城市编号
     */
    public static void updateAllLocationInfo(String posName, String city, String lat, String lng, String adCode, String cityCode) {
        // Writes shared static fields in HQCHApplication; a null argument overwrites the stored
        // value as well.
        HQCHApplication.currentPosName = posName;
        HQCHApplication.currentCity = city;
        HQCHApplication.currentLat = lat;
        HQCHApplication.currentLng = lng;
        HQCHApplication.adCode = adCode;
        HQCHApplication.cityCode = cityCode;
    }

    /** 标题栏上按钮的文字按标题栏颜色取黑或白 */
    public static void setBtnTextColor(Button button) {
        button.setTextColor(isLightColor(HQCHApplication.PERSIONCENTER_TOP_COLOR) ? Color.BLACK : Color.WHITE);
    }

    /** "0x" 开头的十六进制颜色串（如 "0xff3fc2f9"）转成 int */
    public static int OxStringtoInt(String str) {
        // substring(2) drops the first two characters without checking them. The value is parsed
        // as a long because values such as ff3fc2f9 exceed int range, and the cast keeps the low
        // 32 bits: 4282368761 becomes -12598535, an opaque colour int.
        return (int) Long.parseLong(str.substring(2), 16);
    }
}
