/*
 * Reads the live camera demo switches from a private SharedPreferences file named
 * LiveDemoConfigHelper. The file is fetched through the app context on every call, so each getter
 * returns the value stored at that moment. Read through PrefValues, boolean switches default to
 * false and the two integer settings default to 0 when unset. The filter setting is a stored
 * string returned as Object, and getFilterParams and getRemoteParams return that same value.
 * Nothing in this class writes the file, and getInstance returns the single shared instance.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import android.content.Context;
import android.content.SharedPreferences;
import com.pf.common.AppContext;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PrefValues;

public class LiveDemoConfigHelper {
    /** The demo filter setting (the same one the other camera controllers read as setting and remote params). */
    public Object getFilterParams() {
        return getFilterSetting();
    }

    /** The demo filter setting kept in this helper's store; null when none is kept. */
    public Object getFilterSetting() {
        // null when the key has never been stored.
        return prefs().getString("FilterSetting", null);
    }

    public int getFilterStrength() {
        return PrefValues.getInt(prefs(), "FilterStrength", 0);
    }

    public static LiveDemoConfigHelper getInstance() {
        return INSTANCE;
    }

    public Object getRemoteParams() {
        // The same stored string as getFilterSetting; no separate remote key is read.
        return getFilterSetting();
    }

    public int getZoomLevel() {
        return PrefValues.getInt(prefs(), "ZoomLevel", 0);
    }

    public boolean isAutoFocusEnabled() {
        return PrefValues.getBoolean(prefs(), "AutoFocusEnabled", false);
    }

    public boolean isContinuousFocusEnabled() {
        return PrefValues.getBoolean(prefs(), "ContinuousFocusEnabled", false);
    }

    public boolean isDebugFps() {
        return PrefValues.getBoolean(prefs(), "DebugFps", false);
    }

    public boolean isDemoMode() {
        return PrefValues.getBoolean(prefs(), "DemoMode", false);
    }

    public boolean isEnabled() {
        return PrefValues.getBoolean(prefs(), "Enabled", false);
    }

    public boolean isFocusEnabled() {
        return PrefValues.getBoolean(prefs(), "FocusEnabled", false);
    }

    public boolean isFocusOverrideEnabled() {
        return PrefValues.getBoolean(prefs(), "FocusOverrideEnabled", false);
    }

    public boolean isFpsLogEnabled() {
        return PrefValues.getBoolean(prefs(), "FpsLogEnabled", false);
    }

    public boolean isRemoteParamEnabled() {
        return PrefValues.getBoolean(prefs(), "RemoteParamEnabled", false);
    }

    public boolean isShowFps() {
        return PrefValues.getBoolean(prefs(), "ShowFps", false);
    }

    public boolean isZoomEnabled() {
        return PrefValues.getBoolean(prefs(), "ZoomEnabled", false);
    }

    /**
     * Created when the class loads. The helper holds no fields, so all state lives in the
     * preferences file.
     */
    private static final LiveDemoConfigHelper INSTANCE = new LiveDemoConfigHelper();
    /**
     * MODE_PRIVATE limits the file to this app. Android caches the preferences object for each
     * name, so calling this in every getter is cheap.
     */
    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("LiveDemoConfigHelper", Context.MODE_PRIVATE);
    }
}
