// Stand-in for the Tencent LiteAV SDK's RenderCallback, which no registry serves (ref/LIBRARIES.md §12):
// a type only, MediaComposer passes null.
package com.tencent.liteav.videoediter.helper.render;

public interface RenderCallback {
}
