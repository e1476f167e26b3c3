package com.google.zxyygy.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxyygy.camera.CameraManager;

import java.util.Map;

/**
 * Runs on DecodeThread: decodes one preview frame per DECODE message and answers the activity
 * handler with DECODE_SUCCEEDED (obj = Result) or DECODE_FAILED.
 */
final class DecodeHandler extends Handler {

    private final CaptureActivityHandler activityHandler;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    DecodeHandler(CaptureActivityHandler activityHandler, Map<DecodeHintType, Object> hints) {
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
                Looper.myLooper().quit();
                break;
            default:
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        if (isFrame(data, width, height)) {
            CameraManager cameraManager = CameraManager.get();
            PlanarYUVLuminanceSource cropped = cameraManager == null ? null
                    : cameraManager.buildLuminanceSource(data, width, height);
            result = decodeFrame(multiFormatReader, data, width, height, cropped);
        }
        if (result != null) {
            Message.obtain(activityHandler, CaptureActivityHandler.DECODE_SUCCEEDED, result)
                    .sendToTarget();
        } else {
            Message.obtain(activityHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }

    /**
     * True if data holds at least the Y plane of a width x height frame.
     */
    static boolean isFrame(byte[] data, int width, int height) {
        return data != null && width > 0 && height > 0 && data.length >= (long) width * height;
    }

    /**
     * Tries the cropped area first, then the whole frame, since a code held close to the camera
     * can overflow the framing rect. Returns null if nothing is found.
     */
    static Result decodeFrame(MultiFormatReader reader, byte[] data, int width, int height,
            PlanarYUVLuminanceSource cropped) {
        if (cropped != null) {
            Result result = decodeSource(reader, cropped);
            if (result != null
                    || (cropped.getWidth() == width && cropped.getHeight() == height)) {
                return result;
            }
        }
        return decodeSource(reader,
                new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
    }

    private static Result decodeSource(MultiFormatReader reader, LuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
