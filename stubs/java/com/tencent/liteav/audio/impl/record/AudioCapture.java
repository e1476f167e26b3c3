// Stand-in for the Tencent LiteAV SDK's AudioCapture, which no registry serves:
// the capture interface that the bundled AudioRecorder implements on android.media.AudioRecord.
package com.tencent.liteav.audio.impl.record;

import android.content.Context;

import com.tencent.liteav.audio.AudioRecordListener;

import java.lang.ref.WeakReference;

public interface AudioCapture {

    void start(Context context, int sampleRate, int channels, int bitsPerSample, int source, WeakReference<AudioRecordListener> listener);

    void stop();
}
