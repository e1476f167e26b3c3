package com.google.zxyygy.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.welrotra.ckj20000888.view.CaptureActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxyygy.camera.CameraManager;

import java.util.Vector;

/**
 * 扫描页面的主线程 Handler. Runs the loop preview frame -> DecodeThread -> result, and keeps the
 * camera focusing while scanning.
 */
public final class CaptureActivityHandler extends Handler {

    // 消息 id, shared with DecodeHandler
    static final int DECODE = 1;
    static final int QUIT = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;
    static final int AUTO_FOCUS = 5;

    // Wait for the decode thread to end, at most this long.
    private static final long QUIT_TIMEOUT_MS = 500L;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    /**
     * Starts the decode thread and the preview, then asks for the first frame and focus. Call on
     * the main thread after CameraManager.openDriver.
     */
    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        state = State.PREVIEW;
        CameraManager cameraManager = CameraManager.get();
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
        cameraManager.requestAutoFocus(this, AUTO_FOCUS);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // 扫描中持续对焦
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                // Scanning stops after a result; a new handler starts it again on resume.
                if (state == State.PREVIEW) {
                    state = State.SUCCESS;
                    activity.handleDecode((Result) message.obj, null);
                }
                break;
            case DECODE_FAILED:
                // 没有识别到, 取下一帧
                if (state == State.PREVIEW) {
                    CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops the preview and the decode thread, and drops results still queued. Call on the main
     * thread before CameraManager.closeDriver.
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Handler decodeHandler = decodeThread.getHandler();
        if (decodeHandler != null) {
            Message.obtain(decodeHandler, QUIT).sendToTarget();
        }
        try {
            decodeThread.join(QUIT_TIMEOUT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }
}
