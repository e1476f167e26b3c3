package com.google.zxyygy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.google.zxyygy.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描框. Dims everything outside CameraManager's framing rect and draws the frame, its corners,
 * a moving scan line and recent possible result points.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY_MS = 25L;
    private static final int MAX_RESULT_POINTS = 20;

    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFFFFFFFF;
    private static final int CORNER_COLOR = 0xFF00C853;
    private static final int SCAN_LINE_COLOR = 0xFF00C853;
    private static final int POINT_COLOR = 0xC0FFBD21;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
    private final int frameWidth;
    private final int cornerLength;
    private final int cornerWidth;
    private final int scanLineHeight;
    private final int scanLineStep;
    private final float pointRadius;

    // 扫描线当前的 y 坐标, -1 = restart at the top
    private int scanLineTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        frameWidth = Math.max(1, Math.round(density));
        cornerLength = Math.round(16 * density);
        cornerWidth = Math.max(2, Math.round(4 * density));
        scanLineHeight = Math.max(1, Math.round(2 * density));
        scanLineStep = Math.max(1, Math.round(3 * density));
        pointRadius = 3 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.get();
        Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        // 扫描框外的半透明遮罩
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // 边框
        paint.setColor(FRAME_COLOR);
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
        canvas.drawRect(l, t, l + cornerLength, t + cornerWidth, paint);
        canvas.drawRect(l, t, l + cornerWidth, t + cornerLength, paint);
        canvas.drawRect(r - cornerLength, t, r, t + cornerWidth, paint);
        canvas.drawRect(r - cornerWidth, t, r, t + cornerLength, paint);
        canvas.drawRect(l, b - cornerWidth, l + cornerLength, b, paint);
        canvas.drawRect(l, b - cornerLength, l + cornerWidth, b, paint);
        canvas.drawRect(r - cornerLength, b - cornerWidth, r, b, paint);
        canvas.drawRect(r - cornerWidth, b - cornerLength, r, b, paint);

        // 扫描线, moving down and starting over at the top
        if (scanLineTop < frame.top || scanLineTop > frame.bottom - scanLineHeight) {
            scanLineTop = frame.top;
        }
        paint.setColor(SCAN_LINE_COLOR);
        canvas.drawRect(frame.left + cornerWidth, scanLineTop, frame.right - cornerWidth,
                scanLineTop + scanLineHeight, paint);
        scanLineTop += scanLineStep;

        // Possible result points, relative to the frame's top-left corner.
        paint.setColor(POINT_COLOR);
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                float x = frame.left + point.getX();
                float y = frame.top + point.getY();
                if (x <= frame.right && y <= frame.bottom) {
                    canvas.drawCircle(x, y, pointRadius, paint);
                }
            }
        }

        postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * Redraws; called when scanning (re)starts.
     */
    public void drawViewfinder() {
        synchronized (possibleResultPoints) {
            possibleResultPoints.clear();
        }
        invalidate();
    }

    /**
     * Remembers a point the decoder found; only the latest MAX_RESULT_POINTS are kept. Safe to
     * call from the decode thread.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
            if (possibleResultPoints.size() > MAX_RESULT_POINTS) {
                possibleResultPoints.remove(0);
            }
        }
    }
}
