// Stand-in for the Tencent LiteAV SDK's RenderCallback, which no registry serves:
// a type only, MediaComposer passes null.
package com.tencent.liteav.videoediter.helper.render;

public interface RenderCallback {
}
