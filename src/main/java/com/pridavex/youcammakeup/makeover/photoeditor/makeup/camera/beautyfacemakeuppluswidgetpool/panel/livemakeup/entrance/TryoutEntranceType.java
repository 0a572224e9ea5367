package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.entrance;

/**
 * Where the user entered a makeup try-out from; sent with try-out analytics events.
 */
public enum TryoutEntranceType {
    NONE("none"),
    CAMERA("camera"),
    LOOKS("looks"),
    SKU("sku"),
    DEEP_LINK("deeplink"),
    CONSULTATION("consultation");

    private final String value;

    TryoutEntranceType(String value) {
        this.value = value;
    }

    /** The value sent with try-out events. */
    public String getValue() {
        return value;
    }
}
