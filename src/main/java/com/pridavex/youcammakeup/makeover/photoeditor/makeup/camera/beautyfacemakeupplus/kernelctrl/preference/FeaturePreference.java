/*
 * Exposes one flag from the private "FeaturePreference" preference file through a single instance
 * that is created eagerly.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference;

import android.content.Context;
import android.content.SharedPreferences;
import com.pf.common.AppContext;

public class FeaturePreference {
    public static FeaturePreference getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        // Read through PrefValues, so an "Enabled" value saved as the text "true" also counts, and
        // a missing value means off.
        return PrefValues.getBoolean(prefs(), "Enabled", false);
    }

    private static final FeaturePreference INSTANCE = new FeaturePreference();
    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("FeaturePreference", Context.MODE_PRIVATE);
    }
}
