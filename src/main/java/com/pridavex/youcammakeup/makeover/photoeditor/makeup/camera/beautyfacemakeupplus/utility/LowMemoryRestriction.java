/*
 * Decides which launcher features to switch off on low-memory devices. Each DisableItem compares
 * the device's total memory from DeviceUtils against its own bound, and several checks also switch
 * off on a device in the fixed unsupported set, whatever its memory. When total memory is unknown,
 * only that device set can disable anything.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import com.google.common.collect.ImmutableSet;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DeviceSupport.DeviceModel;
import com.pf.common.android.DeviceUtils;

import java.util.Set;

@SuppressWarnings("WeakerAccess")
public final class LowMemoryRestriction {
    private static final Set<DeviceModel> UNSUPPORTED_DEVICES = ImmutableSet.of(
            new DeviceModel("samsung", "SM-J250G")
    );

    public static boolean isUnsupportedDevice() {
        return UNSUPPORTED_DEVICES.contains(DeviceModel.CURRENT);
    }

    /** The launcher runs in its light form: no banner, cards or community tabs. */
    public static boolean isRestricted() {
        // Both parts share the bound 819200 (800 * 1024), so this is true exactly when total
        // memory is at most 819200.
        return isLauncherBannerDisabled() && isLauncherBcPageDisabled();
    }

    public static boolean isLeaveAdDisabled() {
        return isLauncherBackkeyAdDisabled();
    }

    public static boolean isLauncherBannerDisabled() {
        return DisableItem.LAUNCHER_BANNER.isDisabled();
    }

    public static boolean isLauncherCardsDisabled() {
        return isUnsupportedDevice() || DisableItem.LAUNCHER_CARDS.isDisabled();
    }

    public static boolean isLauncherHoroscopeDisabled() {
        return isUnsupportedDevice() || DisableItem.LAUNCHER_HOROSCOPE.isDisabled();
    }

    public static boolean isLauncherBackkeyAdDisabled() {
        return isUnsupportedDevice() || DisableItem.LAUNCHER_BACKKEY_AD.isDisabled();
    }

    public static boolean isLauncherBcPageDisabled() {
        return DisableItem.LAUNCHER_BC_PAGE.isDisabled();
    }

    public static boolean isLauncherTrendingDisabled() {
        return isUnsupportedDevice() || DisableItem.LAUNCHER_TRENDING.isDisabled();
    }

    private enum DisableItem {
        LAUNCHER_BANNER(800 * 1024),
        /**
         * Integer arithmetic: 1126400 * 1024 = 1153433600 still fits in an int, and / 1000
         * truncates it to 1153433, a higher bound than the other items' 819200.
         */
        LAUNCHER_CARDS(1126400 * 1024 / 1000),
        LAUNCHER_HOROSCOPE(800 * 1024),
        LAUNCHER_BACKKEY_AD(800 * 1024),
        LAUNCHER_BC_PAGE(800 * 1024),
        LAUNCHER_TRENDING(800 * 1024),
        DFP_AD(800 * 1024);

        private final long memoryBound;

        DisableItem(long memoryBound) {
            this.memoryBound = memoryBound;
        }

        public boolean isDisabled() {
            // A null total memory means the item stays enabled.
            Integer ramSize = DeviceUtils.getTotalMemory();
            return ramSize != null && ramSize <= memoryBound;
        }
    }
}
