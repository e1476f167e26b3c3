/*
 * Draws its text range on a rounded rectangle of bgColor, padded by radius on each side.
 */
package cn.cyrenia.vertify.base.framework.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 带圆角底色的文字
 */
public class RoundBackgroundColorSpan extends ReplacementSpan {

    public int bgColor;
    public int textColor;
    public int radius;

    public RoundBackgroundColorSpan(int bgColor, int textColor, int radius) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.radius = radius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Returns the text width plus radius on both sides: text 40 px wide with radius 6 gives
        // 52. fm is not touched, so the line height stays the same.
        return (int) paint.measureText(text, start, end) + radius * 2;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        paint.setColor(bgColor);
        canvas.drawRoundRect(new RectF(x, top, x + getSize(paint, text, start, end, null), bottom), radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + radius, y, paint);
        // Restores the original color because the same Paint goes on to draw the rest of the line.
        paint.setColor(color);
    }
}
