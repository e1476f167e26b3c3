// Stand-in for the Tencent LiteAV SDK's TXCTimeUtil, which no registry serves.
package com.tencent.liteav.basic.util;

import android.os.SystemClock;

public class TXCTimeUtil {

    /** Milliseconds since boot, the clock the recorder stamps its PCM frames with. */
    public static long getTimeTick() {
        return SystemClock.elapsedRealtime();
    }
}
