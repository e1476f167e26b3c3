// Stand-in for the Tencent LiteAV SDK's MediaFrame, which no registry serves:
// a frame that FilterContainer.renderFrame draws the overlays and subtitles due at its time on.
package com.tencent.liteav.videoediter.helper;

public interface MediaFrame {

    long getPresentationTimeUs();
}
