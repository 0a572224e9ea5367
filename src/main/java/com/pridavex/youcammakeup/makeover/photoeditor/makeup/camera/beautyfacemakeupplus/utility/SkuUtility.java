package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;

/**
 * SKU helpers.
 */
public final class SkuUtility {
    private SkuUtility() {
    }

    /** The SKUs offered in the lipstick colour picker: downloaded with the kiosk's content. */
    public static final class ColorPickerSkuDownloader {
        private ColorPickerSkuDownloader() {
        }

        public static boolean isEnabled() {
            return QuickLaunchPreferenceHelper.isColorPickerActive();
        }

        public static boolean isReady() {
            return isEnabled() && QuickLaunchPreferenceHelper.QuickLaunchFlags.hasFirstDownloadFinished();
        }
    }
}
