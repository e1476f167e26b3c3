/*
 * Holds decoded bitmaps in memory by string key and evicts the least recently used once their
 * total byte count passes one sixteenth of the heap limit.
 */
package cn.cyrenia.mcd.util.imge;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 网络图片内存缓存
 */
public class BitmapCache extends LruCache<String, Bitmap> {

    public BitmapCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 16));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
