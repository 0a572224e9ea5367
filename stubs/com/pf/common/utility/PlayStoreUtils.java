// Stand-in for the maker's common library (com.pf.common): whether the Play Store app is there.
package com.pf.common.utility;

import com.pf.common.AppContext;
import com.pf.common.android.PackageUtils;

public final class PlayStoreUtils {
    private PlayStoreUtils() {
    }

    public static boolean isAvailable() {
        return PackageUtils.isInstalled(AppContext.get(), "com.android.vending");
    }
}
