// Stand-in for the Tencent LiteAV SDK's AudioConstants, which no registry serves.
package com.tencent.liteav.audio;

public class AudioConstants {

    /** Error code reported to AudioRecordListener.onRecordError when the mic cannot be opened or read. */
    public static final int ERROR_OPEN_MIC = -1;

    /** Capture sources: the plain microphone, or the microphone tuned for voice calls. */
    public static final int SOURCE_MIC = 0;
    public static final int SOURCE_VOICE_CALL = 1;
}
