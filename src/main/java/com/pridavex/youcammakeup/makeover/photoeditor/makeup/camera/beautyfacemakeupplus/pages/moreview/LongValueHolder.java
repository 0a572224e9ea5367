/*
 * Mutable holder for one nullable Long, which starts as null and changes only through setValue.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview;

public class LongValueHolder {
    private Long value;

    public LongValueHolder() {
    }

    public void setValue(Long value) {
        this.value = value;
    }

    public Long getValue() {
        return value;
    }
}
