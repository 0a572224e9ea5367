// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

import java.util.ArrayList;

public class StringVector {
    private final ArrayList<String> items = new ArrayList<>();
    public String get(int index) {
        return items.get(index);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public long size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    public void add(String item) {
        items.add(item);
    }
}
