/*
 * Base record whose default getters report -1 for the category ID and for the last-modified time,
 * and false for showing a new marker.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk;

public abstract class YmkRecord {
    public long getCategoryId() {
        return -1;
    }

    public boolean isShowNew() {
        return false;
    }

    public long getLastModified() {
        return -1;
    }
}
