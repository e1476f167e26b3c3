// Stand-in for the Tencent LiteAV SDK's AudioProcessor, which no registry serves.
// It reads the background music's format, which MediaComposer picks the target sample rate from;
// the SDK's mixing, volume, speed and resampling are not rebuilt: a sample comes out as it went in.
package com.tencent.liteav.videoediter.audio;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.tencent.liteav.videoediter.helper.MediaSample;

import java.io.IOException;

public class AudioProcessor {

    private MediaFormat bgmFormat;

    public void setTargetFormat(MediaFormat format) {
    }

    public void setVideoVolume(float volume) {
    }

    public void setBgmVolume(float volume) {
    }

    public void setBgmCutRange(long startUs, long endUs) {
    }

    public void setSpeed(float speed) {
    }

    /** 0 when the file has an audio track (or the music is cleared with null), else -1. */
    public int setBgmPath(String path) {
        bgmFormat = null;
        if (path == null) {
            return 0;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount() && bgmFormat == null; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    bgmFormat = format;
                }
            }
        } catch (IOException e) {
            return -1;
        } finally {
            extractor.release();
        }
        return bgmFormat == null ? -1 : 0;
    }

    public MediaFormat getBgmFormat() {
        return bgmFormat;
    }

    public MediaSample process(MediaSample sample) {
        return sample;
    }

    public void release() {
    }
}
