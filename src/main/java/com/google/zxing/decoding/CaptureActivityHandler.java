/*
 * Main-thread coordinator of the scan loop. The constructor starts DecodeThread and the preview,
 * then sends the first frame request straight to the decode thread's handler. Every decode reply
 * comes back here: a failure requests the next frame, success stops the loop and hands the Result
 * to CaptureActivity, and each focus result arms autofocus again. state gates all three, so stray
 * messages do nothing after SUCCESS or DONE.
 */
package com.google.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.welrotra.ckj20000888.view.CaptureActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;

import java.util.Vector;

/**
 * 扫描页面的主线程 Handler：预览帧 -> DecodeThread -> 结果，扫描中保持对焦
 */
public final class CaptureActivityHandler extends Handler {

    // 消息 id，与 DecodeHandler 共用
    static final int DECODE = 1;
    static final int QUIT = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;
    static final int AUTO_FOCUS = 5;

    // 等待解码线程结束的最长时间
    private static final long QUIT_TIMEOUT_MS = 500L;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    /**
     * 启动解码线程和预览，请求第一帧和对焦；在主线程 CameraManager.openDriver 之后调用
     */
    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        // Bound to the main looper whatever thread constructs it, so handleMessage and the
        // activity callbacks run on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        state = State.PREVIEW;
        CameraManager cameraManager = CameraManager.get();
        cameraManager.startPreview();
        // getHandler blocks until the decode thread has created its handler.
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
                // 得到结果后停止扫描，onResume 时由新的 Handler 重新开始
                if (state == State.PREVIEW) {
                    state = State.SUCCESS;
                    activity.handleDecode((Result) message.obj, null);
                }
                break;
            case DECODE_FAILED:
                // 没有识别到，取下一帧
                if (state == State.PREVIEW) {
                    // The frame goes straight to the decode thread, and the reply comes back to
                    // this handler.
                    CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 停止预览和解码线程，丢弃还在队列中的结果；在主线程 CameraManager.closeDriver 之前调用
     */
    public void quitSynchronously() {
        // DONE is set first, so any message handled after this point is ignored.
        state = State.DONE;
        CameraManager.get().stopPreview();
        // The decode thread quits its looper only after any DECODE already queued has finished.
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            // Waits at most 500 ms, so a slow decode may still be running when this returns.
            decodeThread.join(QUIT_TIMEOUT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops replies that were posted before the decode thread stopped.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }
}
