package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap;

import io.reactivex.Single;

/**
 * Whether the user has the premium items: loaded from the purchase state.
 */
public final class IapStatus {
    private IapStatus() {
    }

    public static final class Loader {
        private static final Loader INSTANCE = new Loader();

        public static Loader getInstance() {
            return INSTANCE;
        }

        /** True when premium items are unlocked. */
        public Single<Boolean> load(boolean refresh) {
            return Single.fromCallable(() -> IAPInfo.getInstance().isIapUnlocked());
        }
    }
}
