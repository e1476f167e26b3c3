// Stand-in for the Tencent LiteAV SDK's AudioDefaults, which no registry serves.
package com.tencent.liteav.audio;

public class AudioDefaults {

    /** 48 kHz mono 16-bit PCM from the plain microphone. */
    public static final int DEFAULT_SAMPLE_RATE = 48000;
    public static final int DEFAULT_CHANNELS = 1;
    public static final int DEFAULT_BITS_PER_SAMPLE = 16;
    public static final int DEFAULT_SOURCE = AudioConstants.SOURCE_MIC;
}
