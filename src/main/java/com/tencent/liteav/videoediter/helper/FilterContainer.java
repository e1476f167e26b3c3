/*
 * Wraps a BeautyProcessor for the video editor: setters store an image, beauty level, transform, a
 * fixed overlay bitmap and timed subtitles, and renderFrame turns the overlay plus the subtitles
 * due at a frame's time into the processor's overlay list before processTexture draws that frame.
 */
package com.tencent.liteav.videoediter.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.liteav.beauty.BeautyProcessor;
import com.tencent.ugc.TXVideoEditConstants;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FilterContainer {
    /**
     * Every setter and processTexture delegate to it; release nulls it, so no method may run
     * afterwards.
     */
    public BeautyProcessor filter;
    public Bitmap bitmap;
    public TXVideoEditConstants.TXRect rect;
    public List<TXVideoEditConstants.TXSubtitle> subtitles = new ArrayList<TXVideoEditConstants.TXSubtitle>();

    public FilterContainer(Context context) {
        filter = new BeautyProcessor(context, true);
    }

    /**
     * Copies the bitmap and the rect's x, y and width into a new overlay item; txRect must be
     * non-null or this throws NullPointerException.
     */
    private BeautyProcessor.OverlayItem makeFrameInput(Bitmap bitmap, TXVideoEditConstants.TXRect txRect) {
        BeautyProcessor.OverlayItem frame = new BeautyProcessor.OverlayItem();
        frame.bitmap = bitmap;
        frame.x = txRect.x;
        frame.y = txRect.y;
        frame.width = txRect.width;
        return frame;
    }

    public void setImage(Bitmap bitmap) {
        filter.setImage(bitmap);
    }

    /**
     * Only stored here; it takes effect on the next renderFrame, and a null bitmap means no fixed
     * overlay.
     */
    public void setOverlay(Bitmap bitmap, TXVideoEditConstants.TXRect rect) {
        this.bitmap = bitmap;
        this.rect = rect;
    }

    public void setSubtitles(List<TXVideoEditConstants.TXSubtitle> subtitlesList) {
        this.subtitles = subtitlesList;
    }

    /**
     * Rebuilds the overlay list on every call, fixed overlay first, so subtitles from earlier
     * frames never linger.
     */
    public void renderFrame(MediaFrame frame, boolean getMediaInfoMode) {
        LinkedList<BeautyProcessor.OverlayItem> frames = new LinkedList<BeautyProcessor.OverlayItem>();
        if (this.bitmap != null) {
            frames.add(makeFrameInput(bitmap, rect));
        }

        // Media-info mode applies only the fixed overlay and skips subtitle matching.
        if (getMediaInfoMode) {
            filter.setOverlays(frames);
            return;
        }

        if (subtitles == null || subtitles.size() == 0) {
            filter.setOverlays(frames);
        } else {
            for (TXVideoEditConstants.TXSubtitle subtitle : subtitles) {
                long timeStamp = frame.getPresentationTimeUs() / 1000;
                TXCLog.d("TXFilterContainer",
                        "frame pts:" + timeStamp + ",subtitle (" + subtitle.startTime + ","
                                + subtitle.endTime + ")");
                // Both bounds are exclusive and in milliseconds: a frame at 2,500,000 us gives
                // 2500 ms and shows a subtitle spanning 2000 to 3000, but a frame at exactly 2000
                // ms does not.
                if (timeStamp > subtitle.startTime && timeStamp < subtitle.endTime) {
                    frames.add(makeFrameInput(subtitle.titleImage, subtitle.frame));
                }
            }
            filter.setOverlays(frames);
        }
    }

    public void setBeautyLevel(int level) {
        filter.setBeautyLevel(level);
    }

    public void setTransform(float[] matrix) {
        filter.setTransform(matrix);
    }

    public int processTexture(int srcTexConId, int width, int height, int rotation, int tReversedFlags, int outTexId) {
        return filter.processTexture(srcTexConId, width, height, rotation, tReversedFlags, outTexId);
    }

    public void release() {
        if (filter != null) {
            filter.release();
            filter = null;
        }
    }
}
