// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

public class StringVector {
    private final java.util.ArrayList<java.lang.String> items = new java.util.ArrayList<>();
    public java.lang.String get(int index) { return items.get(index); }
    public boolean isEmpty() { return items.isEmpty(); }
    public long size() { return items.size(); }
    public void clear() { items.clear(); }
    public void add(java.lang.String item) { items.add(item); }
}
