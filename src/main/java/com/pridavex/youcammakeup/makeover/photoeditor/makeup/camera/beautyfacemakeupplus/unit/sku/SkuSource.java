package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

/**
 * Where SKUs come from; DEFAULT is the app's own catalogue (brand id 0).
 */
public enum SkuSource {
    DEFAULT(0L);

    private final long id;

    SkuSource(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
