package com.google.zxyygy.camera;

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
 * 相机管理类. Opens the back camera, runs its preview and hands single preview frames and
 * auto-focus results to a Handler. One shared instance, created by init(Context).
 */
public final class CameraManager {

    // Preview sizes above this many pixels only slow decoding down.
    private static final int MAX_PREVIEW_PIXELS = 1280 * 960;

    // 两次自动对焦之间的间隔
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private final PreviewCallback previewCallback = new PreviewCallback();
    private final AutoFocusCallback autoFocusCallback = new AutoFocusCallback();
    public Camera camera;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Creates the shared instance once; later calls keep the existing one.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            Context appContext = context.getApplicationContext();
            cameraManager = new CameraManager(appContext != null ? appContext : context);
        }
    }

    /**
     * Null until init(Context) has run.
     */
    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Opens the camera if needed and shows its preview on the holder's surface. A failed open
     * leaves the manager closed.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            Camera newCamera = Camera.open();
            if (newCamera == null) {
                throw new IOException("No back-facing camera");
            }
            try {
                configure(newCamera);
                newCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
                newCamera.release();
                throw e;
            } catch (RuntimeException e) {
                newCamera.release();
                throw e;
            }
            camera = newCamera;
        } else {
            camera.setPreviewDisplay(holder);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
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
     * Stops the preview and forgets pending frame and focus requests.
     */
    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
        previewCallback.setHandler(null, 0);
        autoFocusCallback.setHandler(null, 0);
    }

    /**
     * Asks for the next preview frame. It arrives as handler message `message` with arg1 = width,
     * arg2 = height and obj = the NV21 data.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, message);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Starts one auto-focus; its result reaches the handler as message `message`
     * (obj = Boolean success) after AUTO_FOCUS_INTERVAL_MS.
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusCallback.setHandler(handler, message);
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // 定焦相机不支持自动对焦
                autoFocusCallback.setHandler(null, 0);
            }
        }
    }

    /**
     * 扫描框: a centred square, 3/4 of the screen's shorter side, in screen pixels.
     */
    public Rect getFramingRect() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        if (screenWidth <= 0 || screenHeight <= 0) {
            return null;
        }
        int side = Math.min(screenWidth, screenHeight) * 3 / 4;
        int left = (screenWidth - side) / 2;
        int top = (screenHeight - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * The framing rect in the coordinates of the current preview frame, or null when the camera
     * is closed.
     */
    public Rect getFramingRectInPreview() {
        if (camera == null) {
            return null;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        return size == null ? null : framingRectInPreview(size.width, size.height);
    }

    /**
     * Luminance of an NV21 frame, cropped to the framing rect. The whole frame is used when the
     * rect does not overlap it.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = framingRectInPreview(width, height);
        if (rect == null) {
            rect = new Rect(0, 0, width, height);
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    private Rect framingRectInPreview(int previewWidth, int previewHeight) {
        Rect frame = getFramingRect();
        if (frame == null || previewWidth <= 0 || previewHeight <= 0) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        Rect rect = new Rect();
        if (isPortrait(screenWidth, screenHeight) && previewWidth > previewHeight) {
            // 竖屏时预览旋转了 90 度: the screen's vertical axis is the frame's horizontal one.
            rect.left = frame.top * previewWidth / screenHeight;
            rect.right = frame.bottom * previewWidth / screenHeight;
            rect.top = (screenWidth - frame.right) * previewHeight / screenWidth;
            rect.bottom = (screenWidth - frame.left) * previewHeight / screenWidth;
        } else {
            rect.left = frame.left * previewWidth / screenWidth;
            rect.right = frame.right * previewWidth / screenWidth;
            rect.top = frame.top * previewHeight / screenHeight;
            rect.bottom = frame.bottom * previewHeight / screenHeight;
        }
        // 限制在预览画面之内
        if (!rect.intersect(0, 0, previewWidth, previewHeight) || rect.isEmpty()) {
            return null;
        }
        return rect;
    }

    /**
     * Picks the largest supported preview size up to MAX_PREVIEW_PIXELS and turns the preview
     * upright on a portrait screen. Settings the camera rejects are left at its defaults.
     */
    private void configure(Camera newCamera) {
        Camera.Parameters parameters = newCamera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int pixels = size.width * size.height;
                if (pixels <= MAX_PREVIEW_PIXELS
                        && (best == null || pixels > best.width * best.height)) {
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            try {
                newCamera.setParameters(parameters);
            } catch (RuntimeException e) {
                // 部分机型不接受, 保留默认预览尺寸
            }
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (isPortrait(metrics.widthPixels, metrics.heightPixels)) {
            newCamera.setDisplayOrientation(90);
        }
    }

    private static boolean isPortrait(int screenWidth, int screenHeight) {
        return screenWidth < screenHeight;
    }

    /**
     * Sends one frame to the handler, then stays silent until requested again. The frame size is
     * read from the camera's parameters when the frame arrives.
     */
    private final class PreviewCallback implements Camera.PreviewCallback {

        private Handler handler;
        private int message;

        void setHandler(Handler handler, int message) {
            this.handler = handler;
            this.message = message;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera frameCamera) {
            Handler target = handler;
            if (target == null) {
                return;
            }
            handler = null;
            int width = 0;
            int height = 0;
            Camera source = frameCamera != null ? frameCamera : camera;
            if (source != null) {
                Camera.Size size = source.getParameters().getPreviewSize();
                if (size != null) {
                    width = size.width;
                    height = size.height;
                }
            }
            target.obtainMessage(message, width, height, data).sendToTarget();
        }
    }

    /**
     * Reports one focus result to the handler after AUTO_FOCUS_INTERVAL_MS.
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
                target.sendMessageDelayed(target.obtainMessage(message, success),
                        AUTO_FOCUS_INTERVAL_MS);
            }
        }
    }
}
