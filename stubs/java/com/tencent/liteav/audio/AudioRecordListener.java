// Stand-in for the Tencent LiteAV SDK's AudioRecordListener, which no registry serves.
package com.tencent.liteav.audio;

public interface AudioRecordListener {

    void onRecordError(int errorCode, String errorMessage);

    /** One frame of PCM; the array is the recorder's own buffer and is overwritten by the next frame. */
    void onRecordPcmData(byte[] data, long timestamp);
}
