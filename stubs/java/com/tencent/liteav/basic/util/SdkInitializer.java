// Stand-in for the Tencent LiteAV SDK's SdkInitializer, which no registry serves.
package com.tencent.liteav.basic.util;

public class SdkInitializer {

    /** The SDK loads its native library here; the stand-ins have none, so there is nothing to set up. */
    public static void initialize() {
    }
}
