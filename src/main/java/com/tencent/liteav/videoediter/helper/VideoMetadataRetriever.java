/*
 * Wraps Android's MediaMetadataRetriever to read a video's width, height and duration and to grab
 * frames. setDataSource must come first, the numeric getters turn missing metadata into 0 rather
 * than failing, and release frees the retriever, after which the object should not be used.
 */
package com.tencent.liteav.videoediter.helper;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.tencent.liteav.basic.log.TXCLog;

public class VideoMetadataRetriever {

    public MediaMetadataRetriever retriever;

    public VideoMetadataRetriever() {
        this.retriever = new MediaMetadataRetriever();
    }

    public void setDataSource(String videoPath) {
        this.retriever.setDataSource(videoPath);
    }

    /**
     * Null or empty metadata becomes 0 after logging; a non-numeric value still throws
     * NumberFormatException.
     */
    public int getHeight() {
        String temp = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        if (TextUtils.isEmpty(temp)) {
            TXCLog.e("MediaMetadataRetrieverW",
                    "getHeight error: height is empty,height have been reset to zero");
            TXCLog.i("MediaMetadataRetrieverW", "getHeight: ");
            temp = "0";
        }
        return Integer.parseInt(temp);
    }

    public int getWidth() {
        String temp = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        if (TextUtils.isEmpty(temp)) {
            TXCLog.e("MediaMetadataRetrieverW",
                    "getHeight error: width is empty,width have been reset to zero");
            TXCLog.i("MediaMetadataRetrieverW", "getWidth: ");
            temp = "0";
        }
        return Integer.parseInt(temp);
    }

    /**
     * With no time given, the platform picks a representative frame itself.
     */
    public Bitmap getFrame() {
        return retriever.getFrameAtTime();
    }

    public void release() {
        try {
            retriever.release();
        } catch (Throwable thrown) {
            // sneakyThrow never returns; its return type only lets this line read as a throw, so
            // the caller gets the original throwable.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Milliseconds, the unit the platform reports for this key; missing metadata yields 0.
     */
    public long getDuration() {
        String temp = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        if (TextUtils.isEmpty(temp)) {
            TXCLog.e("MediaMetadataRetrieverW",
                    "getDuration error: duration is empty,duration have been reset to zero");
            TXCLog.i("MediaMetadataRetrieverW", "getDuration: ");
            temp = "0";
        }
        return Long.parseLong(temp);
    }

    /**
     * time is in microseconds; OPTION_PREVIOUS_SYNC returns the sync frame at or before it, so the
     * image may come from earlier than requested.
     */
    public Bitmap getFrameAt(long time) {
        return retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
    }

    // Rethrows any throwable unchanged, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
