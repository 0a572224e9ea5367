/*
 * Serves app-wide user settings from the private "UserPreferences" SharedPreferences file through
 * one shared instance. Each getter reads one key, returning an empty string or false when the key
 * is absent; the one setter writes a single string key.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference;

import android.content.Context;
import android.content.SharedPreferences;
import com.pf.common.AppContext;
import java.util.List;

public class UserPreferences {
    public String getBrandCampaignEventId() {
        return PrefValues.getString(prefs(), "BrandCampaignEventId", "");
    }

    public CharSequence getCampaignSlogan() {
        return PrefValues.getString(prefs(), "CampaignSlogan", "");
    }

    /** The guids of the user's custom looks (a guid list as PreferenceHelper keeps one). */
    public List<String> getCustomLooks() {
        // The stored string is handed to PreferenceHelper for parsing, so the list's format is set
        // there and not here.
        return PreferenceHelper.parseGuidList(PrefValues.getString(prefs(), "CustomLookGuids", ""));
    }

    public static UserPreferences getInstance() {
        return INSTANCE;
    }

    public String getShareButtonText() {
        return PrefValues.getString(prefs(), "ShareButtonText", "");
    }

    public String getShareContent() {
        return PrefValues.getString(prefs(), "ShareContent", "");
    }

    public String getSharePageIdType() {
        return PrefValues.getString(prefs(), "SharePageIdType", "");
    }

    public String getShareTargetType() {
        return PrefValues.getString(prefs(), "ShareTargetType", "");
    }

    public boolean hasCustomLooks() {
        return PrefValues.getBoolean(prefs(), "CustomLooks", false);
    }

    public boolean isBrandCampaign() {
        return PrefValues.getBoolean(prefs(), "BrandCampaign", false);
    }

    public boolean isContestMode() {
        return PrefValues.getBoolean(prefs(), "ContestMode", false);
    }

    public boolean isDefaultLookHidden() {
        return PrefValues.getBoolean(prefs(), "DefaultLookHidden", false);
    }

    public boolean isEventPopupEnabled() {
        return PrefValues.getBoolean(prefs(), "EventPopupEnabled", false);
    }

    public boolean isRestricted() {
        return PrefValues.getBoolean(prefs(), "Restricted", false);
    }

    /**
     * A null argument is saved as the text "null", because String.valueOf turns it into that
     * string. apply() updates the in-memory copy at once and writes to disk in the background. The
     * method always returns null.
     */
    public Object setBrandCampaignEvent(Object brandCampaignEvent) {
        prefs().edit().putString("BrandCampaignEvent", String.valueOf(brandCampaignEvent)).apply();
        return null;
    }

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final UserPreferences INSTANCE = new UserPreferences();
    /**
     * The file is fetched on every call rather than held in a field.
     */
    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
    }
}
