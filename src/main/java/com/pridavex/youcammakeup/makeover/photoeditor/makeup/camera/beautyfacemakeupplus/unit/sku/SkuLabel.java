/*
 * Immutable pair of a name and a code, set once in the constructor and returned unchanged by the
 * getters; neither value is checked for null.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

public class SkuLabel {

    private final String name;
    private final String code;

    public SkuLabel(final String name, final String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
