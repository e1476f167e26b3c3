/*
 * Decodes preview frames on the decode thread. Each DECODE message carries an NV21 frame with its
 * width and height; the frame is cropped to the scan area, binarized and decoded with the hints
 * built by DecodeThread. Exactly one reply goes back to CaptureActivityHandler per frame, and QUIT
 * ends the thread's looper.
 */
package com.google.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.camera.CameraManager;

import java.util.Map;

/**
 * 运行在 DecodeThread 上：每个 DECODE 消息解码一帧预览，
 * 向页面 Handler 回复 DECODE_SUCCEEDED（obj = Result）或 DECODE_FAILED
 */
final class DecodeHandler extends Handler {

    private final CaptureActivityHandler activityHandler;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    DecodeHandler(CaptureActivityHandler activityHandler, Map<DecodeHintType, Object> hints) {
        // Uses the current thread's looper, so it must be built on the decode thread after
        // Looper.prepare, as DecodeThread.run does.
        super(Looper.myLooper());
        this.activityHandler = activityHandler;
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case CaptureActivityHandler.DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case CaptureActivityHandler.QUIT:
                // Ends Looper.loop, which lets DecodeThread.run return and the thread finish.
                Looper.myLooper().quit();
                break;
            default:
                break;
        }
    }

    /**
     * 解码扫描框内的部分
     */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // CameraManager crops the frame to the scan area; HybridBinarizer turns it to black
            // and white; the reader decodes using the hints set in the constructor.
            result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    CameraManager.get().buildLuminanceSource(data, width, height))));
        } catch (ReaderException e) {
            // 这一帧没有识别到
        } finally {
            // The reader is reset in finally, so state from this frame never carries over, even
            // when decoding throws.
            multiFormatReader.reset();
        }
        if (result != null) {
            Message.obtain(activityHandler, CaptureActivityHandler.DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            // A miss still sends a reply, which is what keeps the frame-request loop going.
            Message.obtain(activityHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
