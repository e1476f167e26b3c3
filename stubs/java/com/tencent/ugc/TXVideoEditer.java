// Stand-in for the Tencent UGC SDK's TXVideoEditer, which no registry serves:
// only the preview listener type, which MediaComposer hands on to the source.
package com.tencent.ugc;

public class TXVideoEditer {

    public interface TXVideoPreviewListener {
    }
}
