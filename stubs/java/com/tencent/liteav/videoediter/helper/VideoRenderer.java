// Stand-in for the Tencent LiteAV SDK's VideoRenderer, which no registry serves.
// The SDK's GL renderer (filter, watermark, subtitles, render mode) is not rebuilt: the decoder is
// given the output surface itself, a frame goes on to the listener as it came, and the subtitles
// are kept so that MediaComposer can move them to a new renderer.
package com.tencent.liteav.videoediter.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;

import com.tencent.liteav.videoediter.helper.render.RenderCallback;
import com.tencent.ugc.TXVideoEditConstants;

import java.util.List;

public class VideoRenderer {

    public interface RenderListener {
        void onRenderedFrame(MediaSample sample);

        void onRenderProgress(float progress);
    }

    private RenderListener renderListener;
    private Surface surface;
    private List<TXVideoEditConstants.TXSubtitle> subtitles;

    public VideoRenderer(Context context) {
    }

    public void setRenderListener(RenderListener listener) {
        renderListener = listener;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public Surface obtainDecodeTarget(boolean reuse) {
        return surface;
    }

    public void renderFrame(MediaSample sample) {
        if (renderListener != null) {
            renderListener.onRenderedFrame(sample);
        }
    }

    public void setSubtitleList(List<TXVideoEditConstants.TXSubtitle> subtitles) {
        this.subtitles = subtitles;
    }

    public void restoreSubtitles(List<TXVideoEditConstants.TXSubtitle> subtitles) {
        this.subtitles = subtitles;
    }

    public List<TXVideoEditConstants.TXSubtitle> getSubtitles() {
        return subtitles;
    }

    public void setSurfaceSize(int width, int height) {
    }

    public void setMediaSource(MediaSource source) {
    }

    public void setPreviewing(boolean previewing) {
    }

    public void start() {
    }

    public void stopRender() {
    }

    public void release() {
    }

    public void setRenderCallback(RenderCallback callback) {
    }

    public void setFilter(Bitmap filter) {
    }

    public void setWaterMark(Bitmap image, TXVideoEditConstants.TXRect rect) {
    }

    public void setRenderMode(int mode) {
    }

    public void setSpeed(float speed) {
    }
}
