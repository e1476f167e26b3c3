// Stand-in for the Tencent LiteAV SDK's FrameDispatcher, which no registry serves.
// It is the preview's audio output of the SDK, which is not rebuilt (as the renderer is not):
// a dispatched frame is dropped, and the composer's code never calls back through its listener.
package com.tencent.liteav.videoediter.helper;

public class FrameDispatcher {

    public interface FrameListener {
    }

    public void reset() {
    }

    public void setFrameListener(FrameListener listener) {
    }

    public void dispatchFrame(MediaSample sample) {
    }
}
