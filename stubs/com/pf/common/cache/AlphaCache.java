// Stand-in for the maker's common library (com.pf.common): AlphaCache is BitmapCache under another name.
package com.pf.common.cache;

public class AlphaCache<K> extends BitmapCache<K> {
    public AlphaCache(int maxEntries) {
        super(maxEntries);
    }

    public AlphaCache(int maxKb, String name) {
        super(maxKb, name);
    }
}
