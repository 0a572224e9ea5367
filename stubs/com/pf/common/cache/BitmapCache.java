// Stand-in for the maker's common library (com.pf.common): an LRU cache of bitmaps, sized in entries,
// or in kilobytes when it is given a name.
package com.pf.common.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache<K> extends LruCache<K, Bitmap> {
    private final boolean sizedInKb;

    /** Holds up to maxEntries bitmaps. */
    public BitmapCache(int maxEntries) {
        super(maxEntries);
        this.sizedInKb = false;
    }

    /** Holds up to maxKb kilobytes of bitmaps. */
    public BitmapCache(int maxKb, String name) {
        super(maxKb);
        this.sizedInKb = true;
    }

    @Override
    protected int sizeOf(K key, Bitmap value) {
        return sizedInKb ? Math.max(1, value.getByteCount() / 1024) : 1;
    }

    public Bitmap getBitmap(K key) {
        return get(key);
    }
}
