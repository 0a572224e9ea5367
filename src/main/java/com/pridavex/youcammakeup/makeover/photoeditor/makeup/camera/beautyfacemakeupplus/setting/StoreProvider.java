package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting;

/**
 * The app store this build is published in; the China build differs in its stores, sharing and
 * sign-in.
 */
public enum StoreProvider {
    Google(false),
    China(true);

    /** The store of this build. */
    public static final StoreProvider CURRENT = Google;

    private final boolean china;

    StoreProvider(boolean china) {
        this.china = china;
    }

    public boolean isChina() {
        return china;
    }
}
