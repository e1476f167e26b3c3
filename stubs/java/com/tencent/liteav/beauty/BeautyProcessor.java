// Stand-in for the Tencent LiteAV SDK's BeautyProcessor, which no registry serves.
// The SDK's GL beauty and overlay engine is not rebuilt: a texture comes out as it went in.
package com.tencent.liteav.beauty;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.LinkedList;

public class BeautyProcessor {

    /** An image drawn over the frame at x, y with the given width (fractions of the frame). */
    public static class OverlayItem {
        public Bitmap bitmap;
        public float x;
        public float y;
        public float width;
    }

    public BeautyProcessor(Context context, boolean textureInput) {
    }

    public void setImage(Bitmap bitmap) {
    }

    public void setOverlays(LinkedList<OverlayItem> overlays) {
    }

    public void setBeautyLevel(int level) {
    }

    public void setTransform(float[] matrix) {
    }

    public int processTexture(int srcTexture, int width, int height, int rotation, int reversedFlags, int outTexture) {
        return srcTexture;
    }

    public void release() {
    }
}
