// Stand-in for the Tencent UGC SDK's TXVideoEditConstants, which no registry serves:
// the three value types the bundled video-editing parts read.
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

public class TXVideoEditConstants {

    /** A place on the frame: x, y and width as fractions of the frame. */
    public static final class TXRect {
        public float x;
        public float y;
        public float width;
    }

    /** A subtitle image shown at frame between startTime and endTime (milliseconds). */
    public static final class TXSubtitle {
        public Bitmap titleImage;
        public TXRect frame;
        public long startTime;
        public long endTime;
    }

    public static final class TXPreviewParam {
        public FrameLayout videoView;
        public int renderMode;
    }
}
