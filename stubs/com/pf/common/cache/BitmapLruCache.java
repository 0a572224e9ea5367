// Stand-in for the maker's common library (com.pf.common): BitmapLruCache is BitmapCache under another name.
package com.pf.common.cache;

public class BitmapLruCache<K> extends BitmapCache<K> {
    public BitmapLruCache(int maxEntries) {
        super(maxEntries);
    }

    public BitmapLruCache(int maxKb, String name) {
        super(maxKb, name);
    }
}
