package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

/**
 * The category of a template's SKU; DEFAULT (id 0) when the template names none.
 */
public enum SkuCategory {
    DEFAULT(0L);

    private final long id;

    SkuCategory(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
