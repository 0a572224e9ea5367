package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;

/**
 * Switches of features that can be turned on in the test settings.
 */
public final class FeatureSwitch {
    /** Apply the eyebrow colour from the SKU data instead of the palette. */
    public static final Switch settings = new Switch("FEATURE_SWITCH_SKU_APPLY");

    private FeatureSwitch() {
    }

    public static final class Switch {
        private final String key;

        Switch(String key) {
            this.key = key;
        }

        public boolean isEnabled() {
            return PreferenceHelper.getBoolean(key, false);
        }
    }
}
