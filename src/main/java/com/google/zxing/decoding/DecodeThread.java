/*
 * A background thread with its own Looper, on which a DecodeHandler decodes frames posted to it.
 * The constructor turns the requested formats and character set into decode hints. run then
 * creates the handler and starts the loop, and the latch makes getHandler wait until the handler
 * exists.
 */
package com.google.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：它的 Looper 上的 DecodeHandler 解码送来的帧
 */
final class DecodeThread extends Thread {

    private final CaptureActivityHandler activityHandler;
    private final Map<DecodeHintType, Object> hints =
            new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    /**
     * Counted down once the handler is assigned; callers of getHandler wait on it.
     */
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    /**
     * decodeFormats 为空时识别二维码和常用一维码；characterSet 为空时由解码器判断字符集
     */
    DecodeThread(CaptureActivityHandler activityHandler, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        super("DecodeThread");
        this.activityHandler = activityHandler;
        // With no formats given, it reads QR codes plus the common 1D formats listed below.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.add(BarcodeFormat.QR_CODE);
            decodeFormats.add(BarcodeFormat.EAN_13);
            decodeFormats.add(BarcodeFormat.EAN_8);
            decodeFormats.add(BarcodeFormat.UPC_A);
            decodeFormats.add(BarcodeFormat.UPC_E);
            decodeFormats.add(BarcodeFormat.CODE_39);
            decodeFormats.add(BarcodeFormat.CODE_93);
            decodeFormats.add(BarcodeFormat.CODE_128);
            decodeFormats.add(BarcodeFormat.ITF);
        }
        // The hints map is handed to the DecodeHandler created in run and used by its reader.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    /**
     * 等到线程的 Handler 创建后返回
     */
    Handler getHandler() {
        try {
            // If interrupted, it returns whatever handler holds, which may be null, and restores
            // the interrupt flag.
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activityHandler, hints);
        // Counts down after the handler is assigned and before Looper.loop, because loop blocks
        // for the life of the thread.
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
