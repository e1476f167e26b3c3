/*
 * Builds a colored text preceded by an icon, sized in dp, that is drawn vertically centered in its
 * line.
 */
package cn.cyrenia.vertify.activity.tieba;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.welrotra.ckj20000888.HQCHApplication;

/**
 * 帖子等列表的公共参数与文字样式
 */
public class TBaseParam {

    /**
     * 文字前加一个图标（宽高为 dp，与文字竖直居中），文字为 textColor 色
     */
    public static SpannableString getSpanStrCenterStartPic(String text, int iconRes, int textColor, int iconWidthDp, int iconHeightDp) {
        Drawable icon = HQCHApplication.getInstance().getResources().getDrawable(iconRes);
        icon.setBounds(0, 0, PublicUtil.dip2px(iconWidthDp), PublicUtil.dip2px(iconHeightDp));
        // Two leading spaces: index 0 is replaced by the icon, index 1 stays as a gap, and the
        // color span starts at index 2.
        SpannableString span = new SpannableString("  " + text);
        span.setSpan(new ImageSpan(icon) {
            @Override
            public void draw(Canvas canvas, CharSequence str, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                Drawable d = getDrawable();
                canvas.save();
                // Centers the icon in the line box instead of on the baseline: with top 0, bottom
                // 60 and an icon 40 px high, it is drawn at y 10.
                canvas.translate(x, top + (bottom - top - d.getBounds().height()) / 2f);
                d.draw(canvas);
                canvas.restore();
            }
        }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(textColor), 2, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
