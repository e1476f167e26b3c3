/*
 * Draws the scan overlay from CameraManager's framing rectangle: a translucent mask outside it, a
 * thin border, eight bars that form four corners, and a line that moves down by scanLineStep each
 * frame. Every onDraw queues the next one 25 ms later for the framing rectangle only, so the line
 * keeps animating while the view is drawn. drawViewfinder starts this cycle. All sizes are fixed
 * in the constructor from the screen density.
 */
package com.google.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.camera.CameraManager;

/**
 * 扫描框：遮暗 CameraManager 扫描框之外的部分，画出边框、四个角和移动的扫描线
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY_MS = 25L;

    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFFFFFFFF;
    private static final int CORNER_COLOR = 0xFF00C853;
    private static final int SCAN_LINE_COLOR = 0xFF00C853;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int frameWidth;
    private final int cornerLength;
    private final int cornerWidth;
    private final int scanLineHeight;
    private final int scanLineStep;

    // 扫描线当前的 y 坐标，-1 表示从顶部重新开始
    private int scanLineTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes scale with density and are clamped so they never reach zero. For example, at
        // density 0.4, frameWidth rounds to 0 and is raised to 1, cornerWidth rounds 1.6 to 2, and
        // scanLineStep rounds 1.2 to 1.
        float density = context.getResources().getDisplayMetrics().density;
        frameWidth = Math.max(1, Math.round(density));
        cornerLength = Math.round(16 * density);
        cornerWidth = Math.max(2, Math.round(4 * density));
        scanLineHeight = Math.max(1, Math.round(2 * density));
        scanLineStep = Math.max(1, Math.round(3 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The framing rectangle must be non-null here, because every step below reads its edges.
        Rect frame = CameraManager.get().getFramingRect();
        int width = getWidth();
        int height = getHeight();

        // 扫描框外的半透明遮罩
        paint.setColor(MASK_COLOR);
        // There are four bands: full-width strips above and below, and left and right strips only
        // between top and bottom. The frame interior stays clear and no area is darkened twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // 边框
        paint.setColor(FRAME_COLOR);
        // Each border edge lies inside the rectangle and is frameWidth pixels thick.
        canvas.drawRect(frame.left, frame.top, frame.right, frame.top + frameWidth, paint);
        canvas.drawRect(frame.left, frame.bottom - frameWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + frameWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - frameWidth, frame.top, frame.right, frame.bottom, paint);

        // 四个角
        paint.setColor(CORNER_COLOR);
        int l = frame.left;
        int t = frame.top;
        int r = frame.right;
        int b = frame.bottom;
        // Each corner is two overlapping bars anchored at that corner, one horizontal and one
        // vertical, each cornerLength long and cornerWidth thick.
        canvas.drawRect(l, t, l + cornerLength, t + cornerWidth, paint);
        canvas.drawRect(l, t, l + cornerWidth, t + cornerLength, paint);
        canvas.drawRect(r - cornerLength, t, r, t + cornerWidth, paint);
        canvas.drawRect(r - cornerWidth, t, r, t + cornerLength, paint);
        canvas.drawRect(l, b - cornerWidth, l + cornerLength, b, paint);
        canvas.drawRect(l, b - cornerLength, l + cornerWidth, b, paint);
        canvas.drawRect(r - cornerLength, b - cornerWidth, r, b, paint);
        canvas.drawRect(r - cornerWidth, b - cornerLength, r, b, paint);

        // 扫描线向下移动，到底后回到顶部
        if (scanLineTop < frame.top || scanLineTop > frame.bottom - scanLineHeight) {
            scanLineTop = frame.top;
        }
        paint.setColor(SCAN_LINE_COLOR);
        // The line is inset by cornerWidth on each side so it does not paint over the corner bars.
        canvas.drawRect(frame.left + cornerWidth, scanLineTop, frame.right - cornerWidth,
                scanLineTop + scanLineHeight, paint);
        scanLineTop += scanLineStep;

        // Only the framing rectangle is redrawn, because the mask outside it does not change
        // between frames.
        postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * 重新绘制，扫描开始时调用
     */
    public void drawViewfinder() {
        // This must run on the UI thread. The onDraw it triggers keeps rescheduling itself from
        // then on.
        invalidate();
    }
}
