/*
 * Process-wide camera helper for barcode scanning. init creates the single instance; openDriver
 * opens and configures the default camera and attaches the preview surface; startPreview and
 * stopPreview switch previewing on and off. Frames are pulled one at a time: requestPreviewFrame
 * arms a one-shot callback that posts one NV21 frame to a Handler, and requestAutoFocus arms a
 * callback that posts the focus result after a delay. Callers must request again to keep going.
 * getFramingRect defines the scan square on screen, and buildLuminanceSource maps it into preview
 * coordinates to crop each frame.
 */
package com.google.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理类：打开后置相机、显示预览，把单帧预览数据和自动对焦结果交给 Handler。
 * 全局一个实例，由 init(Context) 创建。
 */
public final class CameraManager {

    // 预览尺寸超过这个像素数只会让解码变慢
    private static final int MAX_PREVIEW_PIXELS = 1280 * 960;

    // 两次自动对焦之间的间隔
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    /**
     * The single instance; get returns null until init has run.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private final PreviewCallback previewCallback = new PreviewCallback();
    private final AutoFocusCallback autoFocusCallback = new AutoFocusCallback();
    private Camera camera;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * 只在第一次调用时创建实例
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            // Keeps the application context, so the long-lived instance holds no Activity.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * 需要时打开相机，并把预览显示在 holder 的 Surface 上
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() with no argument opens the first back-facing camera, and returns null
            // when there is none.
            camera = Camera.open();
            configure(camera);
        }
        // The surface is set on every call, even when the camera is already open, so a recreated
        // surface is picked up.
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            // Nulling the field lets the next openDriver open and configure a fresh camera.
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * 停止预览，并丢弃未完成的取帧和对焦请求
     */
    public void stopPreview() {
        if (camera != null && previewing) {
            // Clears any armed one-shot callback so no frame arrives after the stop.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
        // The handlers are cleared even when preview was not running, so a callback already under
        // way posts nothing.
        previewCallback.setHandler(null, 0);
        autoFocusCallback.setHandler(null, 0);
    }

    /**
     * 请求下一帧预览：以消息 message 送到 handler，arg1 = 宽，arg2 = 高，obj = NV21 数据
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, message);
            // One-shot, so only the next frame is delivered; the receiver must request again for
            // the one after.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * 开始一次自动对焦，AUTO_FOCUS_INTERVAL_MS 之后把结果以消息 message（obj = 是否成功）送到 handler
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusCallback.setHandler(handler, message);
            // The request is skipped unless preview is running, since autofocus needs an active
            // preview.
            camera.autoFocus(autoFocusCallback);
        }
    }

    /**
     * 扫描框：屏幕中央的正方形，边长为屏幕短边的 3/4，单位为屏幕像素
     */
    public Rect getFramingRect() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // For a 1080x1920 screen: side = 1080*3/4 = 810, left = 135, top = 555, giving (135, 555,
        // 945, 1365).
        int side = Math.min(screenWidth, screenHeight) * 3 / 4;
        int left = (screenWidth - side) / 2;
        int top = (screenHeight - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * NV21 帧中扫描框内的亮度数据
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = framingRectInPreview(width, height);
        // The final false means the frame is not mirrored horizontally.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    /**
     * 扫描框换算到预览帧的坐标
     */
    private Rect framingRectInPreview(int previewWidth, int previewHeight) {
        Rect frame = getFramingRect();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        Rect rect = new Rect();
        // The rotated mapping is used only when the screen is portrait and the frame is landscape,
        // as after setDisplayOrientation(90).
        if (isPortrait(screenWidth, screenHeight) && previewWidth > previewHeight) {
            // 竖屏时预览旋转了 90 度：屏幕的纵轴是帧的横轴
            rect.left = frame.top * previewWidth / screenHeight;
            rect.right = frame.bottom * previewWidth / screenHeight;
            rect.top = (screenWidth - frame.right) * previewHeight / screenWidth;
            rect.bottom = (screenWidth - frame.left) * previewHeight / screenWidth;
        } else {
            // When the orientations match, each axis is scaled on its own.
            rect.left = frame.left * previewWidth / screenWidth;
            rect.right = frame.right * previewWidth / screenWidth;
            rect.top = frame.top * previewHeight / screenHeight;
            rect.bottom = frame.bottom * previewHeight / screenHeight;
        }
        return rect;
    }

    /**
     * 选不超过 MAX_PREVIEW_PIXELS 的最大预览尺寸，竖屏时把预览转正
     */
    private void configure(Camera newCamera) {
        Camera.Parameters parameters = newCamera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        for (Camera.Size size : sizes) {
            int pixels = size.width * size.height;
            // Picks the largest area that does not exceed the cap. From 1920x1080, 1280x960 and
            // 1280x720 it picks 1280x960, which equals the cap and is allowed by <=.
            if (pixels <= MAX_PREVIEW_PIXELS && (best == null || pixels > best.width * best.height)) {
                best = size;
            }
        }
        // If no size fits under the cap, the camera keeps its default preview size.
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            newCamera.setParameters(parameters);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (isPortrait(metrics.widthPixels, metrics.heightPixels)) {
            // This rotates only the on-screen preview; frame data keeps the sensor orientation,
            // which is why framingRectInPreview remaps.
            newCamera.setDisplayOrientation(90);
        }
    }

    private static boolean isPortrait(int screenWidth, int screenHeight) {
        // A square screen counts as landscape.
        return screenWidth < screenHeight;
    }

    /**
     * 把一帧送给 handler，之后直到再次请求都不再送
     */
    private static final class PreviewCallback implements Camera.PreviewCallback {

        private Handler handler;
        private int message;

        void setHandler(Handler handler, int message) {
            this.handler = handler;
            this.message = message;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler target = handler;
            if (target != null) {
                // Cleared before posting, so the callback delivers at most one frame per request.
                handler = null;
                Camera.Size size = camera.getParameters().getPreviewSize();
                // The size is read from the parameters at delivery time, and the data buffer is
                // passed as obj.
                target.obtainMessage(message, size.width, size.height, data).sendToTarget();
            }
        }
    }

    /**
     * AUTO_FOCUS_INTERVAL_MS 之后把一次对焦结果送给 handler
     */
    private static final class AutoFocusCallback implements Camera.AutoFocusCallback {

        private Handler handler;
        private int message;

        void setHandler(Handler handler, int message) {
            this.handler = handler;
            this.message = message;
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Handler target = handler;
            if (target != null) {
                handler = null;
                // The delay spaces focus cycles 1.5 s apart, because the receiver re-requests
                // focus as soon as it gets the message; success arrives boxed as a Boolean.
                target.sendMessageDelayed(target.obtainMessage(message, success), AUTO_FOCUS_INTERVAL_MS);
            }
        }
    }
}
