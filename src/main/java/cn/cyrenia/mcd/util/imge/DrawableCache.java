/*
 * Holds at most 64 drawables, each counted as one entry, and drops the least recently used first.
 */
package cn.cyrenia.mcd.util.imge;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * 本地 Drawable 缓存
 */
public class DrawableCache extends LruCache<String, Drawable> {

    public DrawableCache() {
        super(64);
    }
}
