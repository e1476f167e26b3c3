// Stand-in for the Tencent LiteAV SDK's MediaSource, which no registry serves.
// It reads the added files' video and audio formats and length with MediaExtractor and keeps the
// play state MediaComposer asks for; the SDK's decoder is not rebuilt (as the renderer is not), so
// no frames come out and the settings of decoding are taken and left unused.
package com.tencent.liteav.videoediter.helper;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.tencent.ugc.TXVideoEditer;

import java.io.IOException;

public class MediaSource {

    /** States: 1 ready (a source added), 2 playing, 3 paused, 4 stopped. */
    public interface SourceListener {
        void onVideoFrame(MediaSample sample);

        void onAudioFrame(MediaSample sample);

        void onSourceState(int state);
    }

    private MediaComposer.OnReadyListener onReadyListener;
    private SourceListener sourceListener;
    private MediaFormat videoFormat;
    private MediaFormat audioFormat;
    private long durationUs;
    private int state;

    public void setOnReadyListener(MediaComposer.OnReadyListener listener) {
        onReadyListener = listener;
    }

    public void setSourceListener(SourceListener listener) {
        sourceListener = listener;
    }

    /** Adds a file to play after the ones before it: 0, or -1 when it has no video track. */
    public int addSource(String path) throws IOException {
        MediaFormat video = null;
        MediaFormat audio = null;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (video == null && mime.startsWith("video/")) {
                    video = format;
                } else if (audio == null && mime.startsWith("audio/")) {
                    audio = format;
                }
            }
        } finally {
            extractor.release();
        }
        if (video == null) {
            return -1;
        }
        if (videoFormat == null) {
            videoFormat = video;
            audioFormat = audio;
        }
        durationUs += video.containsKey(MediaFormat.KEY_DURATION) ? video.getLong(MediaFormat.KEY_DURATION) : 0;
        if (state == 0) {
            setState(1);
        }
        onReadyListener.onReady();
        return 0;
    }

    public MediaFormat getVideoFormat() {
        return videoFormat;
    }

    public MediaFormat getAudioFormat() {
        return audioFormat;
    }

    /** Milliseconds of all the added files. */
    public int getDuration() {
        return (int) (durationUs / 1000);
    }

    public int getState() {
        return state;
    }

    private void setState(int state) {
        this.state = state;
        sourceListener.onSourceState(state);
    }

    public void start() {
        setState(2);
    }

    public void stop() {
        setState(4);
    }

    public void pause() {
        if (state == 2) {
            setState(3);
        }
    }

    public void resume() {
        if (state == 3) {
            setState(2);
        }
    }

    public void setDecodeTarget(Surface surface) {
    }

    public void setPreviewing(boolean previewing) {
    }

    public void setDecodeEnabled(boolean enabled) {
    }

    public void setJoinDecodeListener(MediaComposer.JoinDecodeListener listener) {
    }

    public void setLoop(boolean loop) {
    }

    public void setSpeed(float speed) {
    }

    public void setCurrentType(int type) {
    }

    public void setPreviewCompletionListener(MediaComposer.PreviewCompletionListener listener) {
    }

    public void setCutRange(long startUs, long endUs) {
    }

    public void setPreviewListener(TXVideoEditer.TXVideoPreviewListener listener) {
    }
}
