// Stand-in for the Tencent LiteAV SDK's AudioPlayCallback, which no registry serves.
package com.tencent.liteav.audio.impl.play;

public interface AudioPlayCallback {

    /** Called by the play thread before it takes each frame, so the caller can feed more PCM. */
    void OnAudioNeedRender();
}
