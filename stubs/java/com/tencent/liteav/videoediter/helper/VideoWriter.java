// Stand-in for the Tencent LiteAV SDK's VideoWriter, which no registry serves.
// The SDK's encoder and muxer are not rebuilt (the frames would need the renderer, which is not
// either): the writer takes the output size from the video format, writes nothing, and tells its
// listener that the writing is complete when a started writer is stopped.
package com.tencent.liteav.videoediter.helper;

import android.media.MediaFormat;
import android.view.Surface;

public class VideoWriter {

    public interface WriteListener {
        void onWriteComplete(int result, String description);
    }

    private WriteListener writeListener;
    private int width;
    private int height;
    private boolean started;

    public void setVideoFormat(MediaFormat format) {
        width = format.getInteger(MediaFormat.KEY_WIDTH);
        height = format.getInteger(MediaFormat.KEY_HEIGHT);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWriteListener(WriteListener listener) {
        writeListener = listener;
    }

    public void start() {
        started = true;
    }

    /** Result 0: complete. */
    public void stop() {
        if (started) {
            started = false;
            if (writeListener != null) {
                writeListener.onWriteComplete(0, "complete");
            }
        }
    }

    /** The encoder's input surface; there is no encoder here. */
    public Surface getInputSurface() {
        return null;
    }

    public void setAudioFormat(MediaFormat format) {
    }

    public void setTargetPath(String path) {
    }

    public void setSpeed(float speed) {
    }

    public void setSourceDuration(int durationMs) {
    }

    public void setDuration(long durationUs) {
    }

    public void setVideoCompressed(int resolution) {
    }

    public void writeAudioSample(MediaSample sample) {
    }

    public void writeVideoSample(MediaSample sample) {
    }
}
