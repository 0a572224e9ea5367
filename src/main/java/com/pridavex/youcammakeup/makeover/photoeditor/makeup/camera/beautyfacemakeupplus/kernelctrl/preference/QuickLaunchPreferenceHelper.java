/*
 * Keeps the app's quick-launch, brand activation, camera benchmark and assorted user settings in
 * Android SharedPreferences. The outer class and most nested classes each use their own preference
 * file, reached through their own private prefs() via AppContext. Getters read one key with a
 * fixed default, and setters write one key through an editor's apply(), which updates the
 * in-memory copy at once and writes to disk in the background, so a read right after a set in the
 * same process sees the new value. Lists and sizes are kept as Gson JSON strings and parsed again
 * on every read. Many public methods are aliases that delegate to another getter or share one key,
 * such as the six QuickLaunchFlags checks that all read "BrandActivated" and the QuickLaunchStore
 * checks that all read "Benchmarked".
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.gson.Gson;
import com.pf.common.AppContext;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import ui.Resolution;
import w.Size;
import android.os.Build;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, each going to the "QuickLaunchPreferenceHelper" file; the nested
 * classes below declare their own private prefs(), so inside them an unqualified prefs() call goes
 * to that nested class's file, not this one.
 */
public class QuickLaunchPreferenceHelper {
    public static String getStoreId() {
        // Reads the raw preference with "" as the default, so a missing store id and a stored
        // empty one look the same to callers.
        return prefs().getString("StoreId", "");
    }

    public static void setPreviewDisabled(boolean value) {
        // No getter in this class reads "PreviewDisabled"; the value is only written here.
        prefs().edit().putBoolean("PreviewDisabled", value).apply();
    }

    /** Values are applied as they are set; this only waits for pending writes. */
    public static boolean commit() {
        // Builds an editor with no changes and commits it synchronously, so the calling thread
        // blocks until the disk write finishes and gets its success flag.
        return prefs().edit().commit();
    }

    /** Wipes every preference of this store. */
    public static void clearAll() {
        // Only the outer "QuickLaunchPreferenceHelper" file is emptied; PromotionPagePreference,
        // QuickLaunchFlags, QuickLaunchStore, State, Watermark and Benchmark keep their values
        // because they live in differently named files.
        prefs().edit().clear().apply();
    }

    /** The app versions this install has run, ";"-separated, the current one last. */
    public static String f() {
        // Delegates to getVersionHistories, so both names return the same "VersionHistories"
        // string.
        return getVersionHistories();
    }

    public static int getBuiltInDatabaseVersion() {
        // Passes 0 as the default, so a value of 0 also means no built-in database version was
        // ever recorded.
        return PrefValues.getInt(prefs(), "BuiltInDatabaseVersion", 0);
    }

    public static String getCountryCode() {
        return PrefValues.getString(prefs(), "CountryCode", "");
    }

    public static String getInviterStartDate() {
        return PrefValues.getString(prefs(), "InviterStartDate", "");
    }

    public static String getLanguageCode() {
        return PrefValues.getString(prefs(), "LanguageCode", "");
    }

    public static String getLastUid() {
        return PrefValues.getString(prefs(), "LastUid", "");
    }

    public static int getNativeAdCacheTtlHours() {
        return PrefValues.getInt(prefs(), "NativeAdCacheTtlHours", 0);
    }

    /** The quick-launch photo output size; defaultSize when none is stored. */
    public static int getOutputSize(int defaultSize) {
        // The caller supplies the fallback, so the same key can serve screens that want different
        // defaults when nothing is stored.
        return PrefValues.getInt(prefs(), "OutputSize", defaultSize);
    }

    /** The push id stored under the service name key ("FIREBASE", "JPush"); "" when none is stored. */
    public static String getPushId(String key) {
        // The caller's key is used as the preference name with no prefix, so it shares the
        // namespace of this file; a key equal to another name used here, such as "StoreId", would
        // read that value instead.
        return PrefValues.getString(prefs(), key, "");
    }

    public static CharSequence getQuickLaunchSummary() {
        // Returns the stored String typed as CharSequence; "" is passed as the default.
        return PrefValues.getString(prefs(), "QuickLaunchSummary", "");
    }

    public static List<String> getRecentLookGuids() {
        // Reads with a null default so that an absent key, and not an empty JSON array, is what
        // picks the empty-list branch.
        String json = prefs().getString("RecentLookGuids", null);
        // Gson parses the stored JSON array into String[]; Arrays.asList gives a fixed-size view,
        // so it is copied into an ArrayList the caller can add to or remove from, and an
        // unparsable value makes Gson throw rather than return an empty list.
        return json == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(new Gson().fromJson(json, String[].class)));
    }

    public static List<String> getRecentSkuGuids() {
        // Same null-default read as getRecentLookGuids, under its own "RecentSkuGuids" key.
        String json = prefs().getString("RecentSkuGuids", null);
        // Parsed and copied the same way as the recent look list, so callers get a mutable list.
        return json == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(new Gson().fromJson(json, String[].class)));
    }

    public static String getRegionCode() {
        return PrefValues.getString(prefs(), "RegionCode", "");
    }

    public static CharSequence getRequester() {
        return PrefValues.getString(prefs(), "Requester", "");
    }

    public static String getSkuSessionToken() {
        return PrefValues.getString(prefs(), "SkuSessionToken", "");
    }

    public static List<String> getStringList(String name) {
        // The "StringList_" prefix keeps named lists apart from the fixed keys; for name "recent"
        // the key is "StringList_recent".
        String json = prefs().getString("StringList_" + name, null);
        // An unknown name has no key, so it yields a new empty mutable list instead of null.
        return json == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(new Gson().fromJson(json, String[].class)));
    }

    public static void setStringList(String name, List<String> values) {
        // Gson writes the list as a JSON array string under the same prefixed key, which
        // getStringList parses back as String[].
        prefs().edit().putString("StringList_" + name, new Gson().toJson(values)).apply();
    }

    public static String getVersionHistories() {
        // This key has no setter in this class; it is only read here.
        return PrefValues.getString(prefs(), "VersionHistories", "");
    }

    public static boolean isColorPickerActive() {
        return PrefValues.getBoolean(prefs(), "ColorPickerActive", false);
    }

    public static boolean isConsultationActive() {
        return PrefValues.getBoolean(prefs(), "ConsultationActive", false);
    }

    public static boolean isGeoTagEnabled() {
        return PrefValues.getBoolean(prefs(), "GeoTagEnabled", false);
    }

    public static boolean isLocationEnabled() {
        return PrefValues.getBoolean(prefs(), "LocationEnabled", false);
    }

    /** Quick launch follows the location permission the cameras record (setLocationEnabled / setLocationPermitted). */
    public static boolean isQuickLaunchEnabled() {
        // Reads the "LocationEnabled" key, so setLocationEnabled and setLocationPermitted both
        // change what this returns.
        return isLocationEnabled();
    }

    public static void saveRecentLookGuids(List lookGuids) {
        // The raw List is serialized with Gson as a JSON array; getRecentLookGuids reads it back
        // as strings, so elements are expected to serialize as JSON strings.
        prefs().edit().putString("RecentLookGuids", new Gson().toJson(lookGuids)).apply();
    }

    public static void saveRecentSkuGuids(List skuGuids) {
        // Written under "RecentSkuGuids", which getRecentSkuGuids parses back into a list of
        // strings.
        prefs().edit().putString("RecentSkuGuids", new Gson().toJson(skuGuids)).apply();
    }

    public static void setAdvertisingId(String advertisingId) {
        // No getter in this class reads "AdvertisingId".
        prefs().edit().putString("AdvertisingId", advertisingId).apply();
    }

    public static void setBuiltInDatabaseVersion(int builtInDatabaseVersion) {
        // Read back by getBuiltInDatabaseVersion, whose default of 0 stands in until this is first
        // called.
        prefs().edit().putInt("BuiltInDatabaseVersion", builtInDatabaseVersion).apply();
    }

    public static void setColorPickerActive(boolean colorPickerActive) {
        prefs().edit().putBoolean("ColorPickerActive", colorPickerActive).apply();
    }

    public static void setConsultationActive(boolean consultationActive) {
        prefs().edit().putBoolean("ConsultationActive", consultationActive).apply();
    }

    public static void setInviterStartDate(long inviterStartDate) {
        // Stored as a long with putLong under "InviterStartDate".
        prefs().edit().putLong("InviterStartDate", inviterStartDate).apply();
    }

    public static void setLanguageCode(String languageCode) {
        prefs().edit().putString("LanguageCode", languageCode).apply();
    }

    public static void setLastUid(String lastUid) {
        prefs().edit().putString("LastUid", lastUid).apply();
    }

    public static void setLocationEnabled(boolean locationEnabled) {
        prefs().edit().putBoolean("LocationEnabled", locationEnabled).apply();
    }

    public static void setLocationPermitted(boolean locationPermitted) {
        // Writes the same "LocationEnabled" key as setLocationEnabled, so the two setters are
        // interchangeable.
        setLocationEnabled(locationPermitted);
    }

    public static void setQuickLaunchSetting(Object quickLaunchSetting) {
        // String.valueOf on an Object stores the text "null" for a null argument, and otherwise
        // the object's toString() result.
        prefs().edit().putString("QuickLaunchSetting", String.valueOf(quickLaunchSetting)).apply();
    }

    public static void setRegionCode(String regionCode) {
        prefs().edit().putString("RegionCode", regionCode).apply();
    }

    public static void setSkuEnabled(boolean skuEnabled) {
        // No getter in this class reads "SkuEnabled".
        prefs().edit().putBoolean("SkuEnabled", skuEnabled).apply();
    }

    public static void setSkuSessionToken(String skuSessionToken) {
        prefs().edit().putString("SkuSessionToken", skuSessionToken).apply();
    }

    public static void setTutorialDone(boolean tutorialDone) {
        prefs().edit().putBoolean("TutorialDone", tutorialDone).apply();
    }

    /** The opening tutorial was finished (get started, a confirmed skip or a sign-in) on this install. */
    public static boolean isTutorialDone() {
        // Reads the key setTutorialDone writes; false until that setter is called with true.
        return PrefValues.getBoolean(prefs(), "TutorialDone", false);
    }
    public static QuickLaunchFlags flags;
    /**
     * Looks the file up on each call; Android returns the same SharedPreferences instance for the
     * same name within a process, so repeated calls share one in-memory copy.
     */
    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("QuickLaunchPreferenceHelper", Context.MODE_PRIVATE);
    }

    public static class ConsultationMode {
        public static boolean isEnabled() {
            // Answers from QuickLaunchFlags' "BrandActivated" key, so consultation mode follows
            // brand activation rather than any key of its own.
            return QuickLaunchFlags.isConsultationMode();
        }
    }
    /**
     * Stores one page path per page id in its own file, so the outer clearAll leaves these paths
     * in place.
     */
    public static class PromotionPagePreference {
        public static void clearPromotionPagePath(String pageId) {
            // Removes only the key of the given page; after this getPromotionPagePath returns its
            // "" default for that page.
            prefs().edit().remove("PromotionPagePath_" + pageId).apply();
        }

        public static String getPromotionPagePath(String pageId) {
            // The key is built from the id; for pageId "home" it is "PromotionPagePath_home", and
            // a page that was never set reads as "".
            return PrefValues.getString(prefs(), "PromotionPagePath_" + pageId, "");
        }

        public static void setPromotionPagePath(String pageId, String path) {
            // Uses the same "PromotionPagePath_" + pageId key that getPromotionPagePath and
            // clearPromotionPagePath build.
            prefs().edit().putString("PromotionPagePath_" + pageId, path).apply();
        }

        private static SharedPreferences prefs() {
            return AppContext.get().getSharedPreferences("QuickLaunchPreferenceHelper_PromotionPagePreference", Context.MODE_PRIVATE);
        }
    }
    /**
     * Brand activation, consultation, download and per-brand page path state, all kept in the
     * "QuickLaunchPreferenceHelper_QuickLaunchFlags" file.
     */
    public static class QuickLaunchFlags {
        public static String getSavedVersion() {
            return prefs().getString("SavedVersion", "");
        }

        public static void setSavedVersion(String value) {
            prefs().edit().putString("SavedVersion", value).apply();
        }

        public static String getLookOfTheDayGuid() {
            return prefs().getString("LookOfTheDayGuid", "");
        }

        public static void setLookOfTheDayGuid(String value) {
            prefs().edit().putString("LookOfTheDayGuid", value).apply();
        }

        public static String getTextTutorialGuid() {
            return prefs().getString("TextTutorialGuid", "");
        }

        public static void setTextTutorialGuid(String value) {
            prefs().edit().putString("TextTutorialGuid", value).apply();
        }

        public static String getVideoTutorialGuid() {
            return prefs().getString("VideoTutorialGuid", "");
        }

        public static void setVideoTutorialGuid(String value) {
            prefs().edit().putString("VideoTutorialGuid", value).apply();
        }

        public static String getGuideCreator() {
            return prefs().getString("GuideCreator", "");
        }

        public static void setGuideCreator(String value) {
            prefs().edit().putString("GuideCreator", value).apply();
        }

        public static String getStartLiveCamGuid() {
            return prefs().getString("StartLiveCamGuid", "");
        }

        public static void setStartLiveCamGuid(String value) {
            prefs().edit().putString("StartLiveCamGuid", value).apply();
        }

        public static String getStoredUrl() {
            return prefs().getString("StoredUrl", "");
        }

        public static void setStoredUrl(String value) {
            prefs().edit().putString("StoredUrl", value).apply();
        }

        public static String getSelectedLanguage() {
            return prefs().getString("SelectedLanguage", "");
        }

        public static void setSelectedLanguage(String value) {
            prefs().edit().putString("SelectedLanguage", value).apply();
        }

        public static String getAiRecommendResult() {
            return prefs().getString("AiRecommendResult", "");
        }

        public static void setAiRecommendResult(String value) {
            prefs().edit().putString("AiRecommendResult", value).apply();
        }

        public static String getLinkedBrandId() {
            return prefs().getString("LinkedBrandId", "");
        }

        public static void setLinkedBrandId(String value) {
            prefs().edit().putString("LinkedBrandId", value).apply();
        }

        public static void setContentLanguage(String value) {
            // getLocale reads this "ContentLanguage" key back.
            prefs().edit().putString("ContentLanguage", value).apply();
        }

        public static String getDefaultBrandId() {
            // Not a stored value: delegates to getBrandId, which asks ConsultationModeUnit rather
            // than this file.
            return getBrandId();
        }

        public static String getPendingSkuGuid() {
            // No setter in this class writes "PendingSkuGuid", so within this class it reads as ""
            // or whatever was stored before.
            return prefs().getString("PendingSkuGuid", "");
        }

        public static void setCustomerLogoMapping(String value) {
            // getCustomerLogoMapping reads this key back as a CharSequence.
            prefs().edit().putString("CustomerLogoMapping", value).apply();
        }

        public static boolean isFromDeepLink() {
            return prefs().getBoolean("FromDeepLink", false);
        }

        public static void setFromDeepLink(boolean value) {
            prefs().edit().putBoolean("FromDeepLink", value).apply();
        }

        public static boolean isActivated() {
            return prefs().getBoolean("Activated", false);
        }

        public static void setActivated(boolean value) {
            prefs().edit().putBoolean("Activated", value).apply();
        }

        public static boolean isPreviewMode() {
            return prefs().getBoolean("PreviewMode", false);
        }

        public static void setPreviewMode(boolean value) {
            prefs().edit().putBoolean("PreviewMode", value).apply();
        }

        public static void setActivateTime(long time) {
            // No getter in this class reads "ActivateTime".
            prefs().edit().putLong("ActivateTime", time).apply();
        }

        public static long getLastInfoCardHideTime() {
            // 0 is the default, so a card that was never hidden reads as hidden at time zero.
            return prefs().getLong("LastInfoCardHideTime", 0L);
        }

        public static long getTrialExpireTime() {
            // Reads the "ExpiredDate" key that setExpiredDate writes; the two names refer to one
            // value, 0 before any expiry is set.
            return prefs().getLong("ExpiredDate", 0L);
        }

        public static void setExpiredDate(long time) {
            prefs().edit().putLong("ExpiredDate", time).apply();
        }

        public static long getActivationCheckTime() {
            return prefs().getLong("ActivationCheckTime", 0L);
        }

        public static boolean isExpirationNoticeShown() {
            return prefs().getBoolean("ExpirationNoticeShown", false);
        }

        public static void setExpirationNoticeShown() {
            // Only ever writes true; within this class the flag goes back to false only through
            // clearPreferences, because resetOnActivationError leaves it in place.
            prefs().edit().putBoolean("ExpirationNoticeShown", true).apply();
        }

        public static boolean isConsultationStarted() {
            return prefs().getBoolean("ConsultationStarted", false);
        }

        public static void setConsultationStarted() {
            // setConsultationStarted and setConsultationEnded toggle the same
            // "ConsultationStarted" key, so the last call decides isConsultationStarted.
            prefs().edit().putBoolean("ConsultationStarted", true).apply();
        }

        public static void setConsultationEnded() {
            prefs().edit().putBoolean("ConsultationStarted", false).apply();
        }

        /** A failed activation leaves the app unactivated, with no brand settings or download state. */
        public static void resetOnActivationError() {
            // All five changes go through one editor and one apply, so readers never see the
            // activation cleared with the brand settings left behind; removing
            // "LastDownloadStatus" also makes isDownloadInitialized return false afterwards.
            prefs().edit().putBoolean("Activated", false).putBoolean("BrandActivated", false).remove("BrandSettingsJson").remove("FirstDownloadFinished").remove("LastDownloadStatus").apply();
        }

        /** The stored brand settings; null when none are stored. */
        public static JSONObject getBrandSettingsJson() {
            // Reads with a null default so that an absent key returns null without trying to parse
            // anything.
            String json = prefs().getString("BrandSettingsJson", null);
            try {
                // Parses a new JSONObject on every call, so changes to the returned object are not
                // stored unless passed back to setBrandSettingsJson.
                return json == null ? null : new JSONObject(json);
            } catch (JSONException e) {
                // Unparsable stored text is reported as null, the same as no settings, so callers
                // cannot tell the two cases apart.
                return null;
            }
        }

        /** Stores the brand settings; null removes them. */
        public static void setBrandSettingsJson(JSONObject json) {
            if (json == null) {
                // Removing the key makes getBrandSettingsJson return null again, matching the null
                // passed here.
                prefs().edit().remove("BrandSettingsJson").apply();
            } else {
                // Stored as the object's JSON text, which getBrandSettingsJson parses back.
                prefs().edit().putString("BrandSettingsJson", json.toString()).apply();
            }
        }

        /** True or false for the last brand content download; false before the first one. */
        public static Boolean getLastDownloadStatus() {
            // The primitive read is boxed, so the returned Boolean is never null even though the
            // type allows it.
            return prefs().getBoolean("LastDownloadStatus", false);
        }

        public static boolean isActivationRefreshRequested() {
            // No setter in this class writes "ActivationRefreshRequested".
            return prefs().getBoolean("ActivationRefreshRequested", false);
        }

        public static boolean isDownloadInitialized() {
            // Tests presence, not value: true after setFirstDownloadFinished stores the key, and
            // false again after clearDownloadFinished or resetOnActivationError removes it.
            return prefs().contains("LastDownloadStatus");
        }

        public static boolean isSessionEventEnabled() {
            // The default is true, so session events stay enabled unless something stores false;
            // nothing in this class writes this key.
            return prefs().getBoolean("SessionEventEnabled", true);
        }

        public static void clearDownloadFinished() {
            // Removes both download keys together, so hasFirstDownloadFinished and
            // isDownloadInitialized both turn false in the same step.
            prefs().edit().remove("FirstDownloadFinished").remove("LastDownloadStatus").apply();
        }

        public static void setFirstDownloadFinished() {
            // Sets both keys in one apply, so after this hasFirstDownloadFinished,
            // getLastDownloadStatus and isDownloadInitialized all return true.
            prefs().edit().putBoolean("FirstDownloadFinished", true).putBoolean("LastDownloadStatus", true).apply();
        }

        public static void setDownloadFinishedTime() {
            // Stores the wall-clock time in milliseconds under "DownloadFinishedTime", which
            // getLastLoadingTime reads back.
            prefs().edit().putLong("DownloadFinishedTime", System.currentTimeMillis()).apply();
        }

        public static void setShowBrandSettingUntil(long time) {
            prefs().edit().putLong("ShowBrandSettingUntil", time).apply();
        }

        public static void setBlockingActivation(boolean value) {
            prefs().edit().putBoolean("BlockingActivation", value).apply();
        }

        public static void setBrandActivated(boolean value) {
            prefs().edit().putBoolean("BrandActivated", value).apply();
        }

        public static void clearPreferences() {
            // Empties only the QuickLaunchFlags file, including "ExpirationNoticeShown", which has
            // no other reset here.
            prefs().edit().clear().apply();
        }

        public static void clearCameraFilterPath() {
            prefs().edit().remove("CameraFilterPath").apply();
        }

        public static void clearExpiredBrandPagePath() {
            prefs().edit().remove("ExpiredBrandPagePath").apply();
        }

        public static void clearIbonPagePath() {
            prefs().edit().remove("IbonPagePath").apply();
        }

        public static void clearQrCodePagePath() {
            prefs().edit().remove("QrCodePagePath").apply();
        }

        public static void clearSharePagePath() {
            prefs().edit().remove("SharePagePath").apply();
        }

        public static void clearVirtualTryonFilterPagePath() {
            prefs().edit().remove("VirtualTryonFilterPagePath").apply();
        }

        /** The activated brand's id, from the brand settings activation stored ("" without a brand). */
        public static String getBrandId() {
            // The brand id is not stored in this file; it comes from ConsultationModeUnit's
            // current brand.
            return ConsultationModeUnit.getCurrentBrand().getBrandId();
        }

        public static String getCameraFilterPath() {
            return PrefValues.getString(prefs(), "CameraFilterPath", "");
        }

        public static String getCampaignId() {
            return PrefValues.getString(prefs(), "CampaignId", "");
        }

        public static String getCoBrandingLogoPath() {
            return PrefValues.getString(prefs(), "CoBrandingLogoPath", "");
        }

        public static CharSequence getCustomerLogoMapping() {
            return PrefValues.getString(prefs(), "CustomerLogoMapping", "");
        }

        public static String getExpiredBrandPagePath() {
            return PrefValues.getString(prefs(), "ExpiredBrandPagePath", "");
        }

        public static List<String> getFeaturePackIds() {
            String json = prefs().getString("FeaturePackIds", null);
            // Parsed like the outer class's lists and copied into a mutable ArrayList; an absent
            // key gives an empty list.
            return json == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(new Gson().fromJson(json, String[].class)));
        }

        public static String getIbonPagePath() {
            return PrefValues.getString(prefs(), "IbonPagePath", "");
        }

        public static long getLastLoadingTime() {
            // Reads the time setDownloadFinishedTime stores; 0 before any download has finished.
            return PrefValues.getLong(prefs(), "DownloadFinishedTime", 0L);
        }

        public static String getLocale() {
            // Reads the "ContentLanguage" key that setContentLanguage writes, so the locale and
            // the content language are one value.
            return PrefValues.getString(prefs(), "ContentLanguage", "");
        }

        public static String getQrCodePagePath() {
            return PrefValues.getString(prefs(), "QrCodePagePath", "");
        }

        public static List<String> getSecretIds() {
            String json = prefs().getString("SecretIds", null);
            // Absent key gives an empty mutable list; the JSON is parsed as String[] and copied.
            return json == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(new Gson().fromJson(json, String[].class)));
        }

        public static String getSharePagePath() {
            return PrefValues.getString(prefs(), "SharePagePath", "");
        }

        public static CharSequence getSkuSeriesLogoMapping() {
            // getSkuSeriesLogoMapping and getSkuSeriesLogoPaths read the same
            // "SkuSeriesLogoMapping" key, differing only in return type.
            return PrefValues.getString(prefs(), "SkuSeriesLogoMapping", "");
        }

        public static String getSkuSeriesLogoPaths() {
            return PrefValues.getString(prefs(), "SkuSeriesLogoMapping", "");
        }

        public static String getStoreCode() {
            return PrefValues.getString(prefs(), "StoreCode", "");
        }

        /** The brand whose makeup tree is loaded ("" for the general tree). */
        public static String getTreeFlag() {
            return PrefValues.getString(prefs(), "TreeFlag", "");
        }

        public static String getVirtualTryonFilterPagePath() {
            return PrefValues.getString(prefs(), "VirtualTryonFilterPagePath", "");
        }

        public static String getWatermarkPath() {
            return PrefValues.getString(prefs(), "WatermarkPath", "");
        }

        public static boolean hasCollageInSetting() {
            return PrefValues.getBoolean(prefs(), "CollageInSetting", false);
        }

        public static boolean hasFirstDownloadFinished() {
            return PrefValues.getBoolean(prefs(), "FirstDownloadFinished", false);
        }

        public static boolean isActive() {
            // isActive, isBrandMode, isConsultationEnabled, isConsultationMode, isEnabled and
            // isQuickLaunchEnabled all read "BrandActivated", written by setBrandActivated and
            // cleared by resetOnActivationError.
            return PrefValues.getBoolean(prefs(), "BrandActivated", false);
        }

        public static boolean isBrandIdEnabled() {
            return PrefValues.getBoolean(prefs(), "BrandIdEnabled", false);
        }

        public static boolean isBrandMode() {
            return PrefValues.getBoolean(prefs(), "BrandActivated", false);
        }

        public static boolean isConsultationEnabled() {
            return PrefValues.getBoolean(prefs(), "BrandActivated", false);
        }

        public static boolean isConsultationMode() {
            return PrefValues.getBoolean(prefs(), "BrandActivated", false);
        }

        public static boolean isDebugLogEnabled() {
            return PrefValues.getBoolean(prefs(), "DebugLogEnabled", false);
        }

        public static boolean isDisabled() {
            return PrefValues.getBoolean(prefs(), "Disabled", false);
        }

        public static boolean isEnabled() {
            return PrefValues.getBoolean(prefs(), "BrandActivated", false);
        }

        public static boolean isHidden() {
            return PrefValues.getBoolean(prefs(), "Hidden", false);
        }

        public static boolean isLaunchFlagSet() {
            return PrefValues.getBoolean(prefs(), "LaunchFlagSet", false);
        }

        public static boolean isLiteMode() {
            return PrefValues.getBoolean(prefs(), "LiteMode", false);
        }

        public static boolean isLookDownloadUnlimited() {
            return PrefValues.getBoolean(prefs(), "LookDownloadUnlimited", false);
        }

        public static boolean isOthersHidden() {
            return PrefValues.getBoolean(prefs(), "OthersHidden", false);
        }

        public static boolean isQuickLaunch() {
            return PrefValues.getBoolean(prefs(), "QuickLaunch", false);
        }

        public static boolean isQuickLaunchEnabled() {
            return PrefValues.getBoolean(prefs(), "BrandActivated", false);
        }

        public static boolean isQuickLaunchMode() {
            return PrefValues.getBoolean(prefs(), "QuickLaunchMode", false);
        }

        public static boolean isShown() {
            // Delegates to PreferenceHelper rather than reading this file.
            return PreferenceHelper.isQuickLaunchShown();
        }

        public static boolean isSkuDebug() {
            return PrefValues.getBoolean(prefs(), "SkuDebug", false);
        }

        public static void markContentChanged() {
        }

        public static void setCameraFilterPath(String cameraFilterPath) {
            // getCameraFilterPath reads this back and clearCameraFilterPath removes it, after
            // which the getter returns "".
            prefs().edit().putString("CameraFilterPath", cameraFilterPath).apply();
        }

        public static void setCoBrandingLogoPath(String coBrandingLogoPath) {
            prefs().edit().putString("CoBrandingLogoPath", coBrandingLogoPath).apply();
        }

        public static void setConsultationSeriesInfo(String consultationSeriesInfo) {
            // No getter in this class reads "ConsultationSeriesInfo".
            prefs().edit().putString("ConsultationSeriesInfo", consultationSeriesInfo).apply();
        }

        public static void setExpiredBrandPagePath(String expiredBrandPagePath) {
            prefs().edit().putString("ExpiredBrandPagePath", expiredBrandPagePath).apply();
        }

        public static void setIbonPagePath(String ibonPagePath) {
            prefs().edit().putString("IbonPagePath", ibonPagePath).apply();
        }

        public static void setQrCodePagePath(String qrCodePagePath) {
            prefs().edit().putString("QrCodePagePath", qrCodePagePath).apply();
        }

        public static void setSharePagePath(String sharePagePath) {
            prefs().edit().putString("SharePagePath", sharePagePath).apply();
        }

        public static void setSkuSeriesLogoMapping(String skuSeriesLogoMapping) {
            // Read back by both getSkuSeriesLogoMapping and getSkuSeriesLogoPaths.
            prefs().edit().putString("SkuSeriesLogoMapping", skuSeriesLogoMapping).apply();
        }

        public static void setVirtualTryonFilterPagePath(String virtualTryonFilterPagePath) {
            prefs().edit().putString("VirtualTryonFilterPagePath", virtualTryonFilterPagePath).apply();
        }

        public static void setWatermarkPath(String watermarkPath) {
            // getWatermarkPath reads this back, with "" before it is set.
            prefs().edit().putString("WatermarkPath", watermarkPath).apply();
        }

        public static boolean showProcessingText() {
            return PrefValues.getBoolean(prefs(), "ShowProcessingText", false);
        }

        private static SharedPreferences prefs() {
            // A separate file from the outer class, so the outer clearAll does not touch these
            // flags; only clearPreferences and the single-key removers do.
            return AppContext.get().getSharedPreferences("QuickLaunchPreferenceHelper_QuickLaunchFlags", Context.MODE_PRIVATE);
        }
    }
    /**
     * Camera benchmark results and launch state in the
     * "QuickLaunchPreferenceHelper_QuickLaunchStore" file.
     */
    public static class QuickLaunchStore {
        public static void clear() {
            // Wipes every key of this file at once, including "Benchmarked", so hasBenchmark and
            // its aliases turn false.
            prefs().edit().clear().apply();
        }

        /** The GPU benchmark's camera settings for the primary and the secondary camera. */
        public static void setPrimaryResult(String value) {
            prefs().edit().putString("PrimaryResult", value).apply();
        }

        public static void setSecondaryResult(String value) {
            // No getter in this class reads "SecondaryResult".
            prefs().edit().putString("SecondaryResult", value).apply();
        }

        public static void clearRecord() {
            // Removing "Record" makes hasRecord fall back to its false default.
            prefs().edit().remove("Record").apply();
        }

        public static void clearReportPending() {
            prefs().edit().remove("ReportPending").apply();
        }

        public static float getBackZoom() {
            return PrefValues.getFloat(prefs(), "GpuScore", 0f);
        }

        /** The stored benchmark result (the primary camera's settings); null before a benchmark. */
        public static String getBenchmarkParams() {
            // Delegates to getResult, so it reads "PrimaryResult" with a null default.
            return getResult();
        }

        /** The benchmarked frame rate the preview size is chosen for. */
        public static float getBenchmarkScore() {
            // getBenchmarkScore, getFrameRate and getTargetFps all return getGpuBenchmark; after
            // setBenchmark(size, 24f, 30f) each returns 30f while getCpuBenchmark returns 24f.
            return getGpuBenchmark();
        }

        public static String getBenchmarkSource() {
            // Delegates to getSource, which reads "Source" with a null default.
            return getSource();
        }

        public static String getCampaignId() {
            return PrefValues.getString(prefs(), "CampaignId", "");
        }

        /** The frame rates measured by the benchmark (setBenchmark). */
        public static float getCpuBenchmark() {
            // Reads "CpuFps", written only by setBenchmark (directly or through saveBenchmark); 0
            // before that.
            return PrefValues.getFloat(prefs(), "CpuFps", 0f);
        }

        public static float getCpuScore() {
            return PrefValues.getFloat(prefs(), "CpuScore", 0f);
        }

        /** The benchmarked preview size; every camera reads it under PreviewSize. */
        public static Size getDeviceSize() {
            // Delegates to getPreviewSize, so it returns null until a preview size is stored.
            return getPreviewSize();
        }

        public static long getDuration() {
            return PrefValues.getLong(prefs(), "Duration", 0L);
        }

        public static float getFrameRate() {
            return getGpuBenchmark();
        }

        /** The benchmark's frame rate estimate for the front camera (CpuScore; the back camera's: GpuScore, getBackZoom). */
        public static float getFrontZoom() {
            return PrefValues.getFloat(prefs(), "CpuScore", 0f);
        }

        public static float getGpuBenchmark() {
            // Reads the "GpuFps" value setBenchmark stores; 0 before a benchmark.
            return PrefValues.getFloat(prefs(), "GpuFps", 0f);
        }

        public static String getLaunchClass() {
            return PrefValues.getString(prefs(), "LaunchClass", "");
        }

        public static Size getPreviewSize() {
            // Reads with a null default so an unset size returns null instead of a parsed default.
            String json = prefs().getString("PreviewSize", null);
            // Gson builds a new Size from the stored JSON on every call.
            return json == null ? null : new Gson().fromJson(json, Size.class);
        }

        public static Resolution getResolution() {
            // Reads the same "PreviewSize" JSON as getPreviewSize but lets Gson build a Resolution
            // from it.
            String json = prefs().getString("PreviewSize", null);
            return json == null ? null : new Gson().fromJson(json, Resolution.class);
        }

        public static String getResult() {
            // null, not "", is the default, so callers can tell an unset result from an empty one.
            return prefs().getString("PrimaryResult", null);
        }

        /** Where the benchmark came from (setSource); null before one is stored. */
        public static String getSource() {
            return prefs().getString("Source", null);
        }

        public static String getSourceId() {
            return PrefValues.getString(prefs(), "SourceId", "");
        }

        public static float getTargetFps() {
            return getGpuBenchmark();
        }

        /** Whether a benchmark is stored; the cameras ask it under these names. */
        public static boolean hasBenchmark() {
            // "Benchmarked" is set by markBenchmarked, which markBenchmarkDone, markBenchmarkSaved
            // and markUpdated call, and by setBenchmark; setting it without setBenchmark leaves
            // getPreviewSize null while this returns true.
            return PrefValues.getBoolean(prefs(), "Benchmarked", false);
        }

        public static boolean hasBenchmarkResult() {
            // hasBenchmarkResult, isBenchmarkDone, isBenchmarked and isEnabled all return this
            // same flag.
            return hasBenchmark();
        }

        public static boolean hasPendingLaunch() {
            return PrefValues.getBoolean(prefs(), "PendingLaunch", false);
        }

        public static boolean hasRecord() {
            return PrefValues.getBoolean(prefs(), "Record", false);
        }

        public static boolean isBenchmarkDone() {
            return hasBenchmark();
        }

        public static boolean isBenchmarked() {
            return hasBenchmark();
        }

        /** Quick launch: the cameras skip the benchmark once one is stored. */
        public static boolean isEnabled() {
            return hasBenchmark();
        }

        public static boolean isReady() {
            return PrefValues.getBoolean(prefs(), "Ready", false);
        }

        public static boolean isReportPending() {
            return PrefValues.getBoolean(prefs(), "ReportPending", false);
        }

        public static boolean isResultPending() {
            return PrefValues.getBoolean(prefs(), "ResultPending", false);
        }

        public static void markBenchmarkDone() {
            markBenchmarked();
        }

        public static void markBenchmarkSaved() {
            markBenchmarked();
        }

        public static void markBenchmarked() {
            // Sets only the flag, leaving the preview size and frame rates as they were.
            prefs().edit().putBoolean("Benchmarked", true).apply();
        }

        public static void markResultSent() {
            // Removing "ResultPending" makes isResultPending return its false default.
            prefs().edit().remove("ResultPending").apply();
        }

        public static void markUpdated() {
            markBenchmarked();
        }

        public static void saveBenchmark(Size previewSize, float cpuFps, float gpuFps) {
            // Delegates to setBenchmark with the same arguments.
            setBenchmark(previewSize, cpuFps, gpuFps);
        }

        public static void setBackScore(Object backScore) {
            // Stored as text via String.valueOf, so a null argument is kept as the string "null".
            prefs().edit().putString("BackScore", String.valueOf(backScore)).apply();
        }

        /** Stores a benchmark: the preview size it chose and the CPU and GPU frame rates measured. */
        public static void setBenchmark(Size previewSize, float cpuFps, float gpuFps) {
            // The size, both frame rates and the "Benchmarked" flag go through one editor and one
            // apply, so hasBenchmark never turns true in a separate step from the data it vouches
            // for.
            prefs().edit().putString("PreviewSize", new Gson().toJson(previewSize)).putFloat("CpuFps", cpuFps).putFloat("GpuFps", gpuFps).putBoolean("Benchmarked", true).apply();
        }

        public static void setBenchmarkHigh(Object benchmarkHigh) {
            prefs().edit().putString("BenchmarkHigh", String.valueOf(benchmarkHigh)).apply();
        }

        public static void setBenchmarkLow(Object benchmarkLow) {
            prefs().edit().putString("BenchmarkLow", String.valueOf(benchmarkLow)).apply();
        }

        public static void setCpuScore(Object cpuScore) {
            // Stored as a string under "CpuScore", while getCpuScore and getFrontZoom read that
            // key with getFloat.
            prefs().edit().putString("CpuScore", String.valueOf(cpuScore)).apply();
        }

        public static void setDeviceSize(Size deviceSize) {
            // Delegates to setPreviewSize, so getDeviceSize, getPreviewSize and getResolution see
            // the value.
            setPreviewSize(deviceSize);
        }

        public static void setFrontScore(Object frontScore) {
            prefs().edit().putString("FrontScore", String.valueOf(frontScore)).apply();
        }

        public static void setGpuScore(Object gpuScore) {
            // Stored as text under "GpuScore".
            prefs().edit().putString("GpuScore", String.valueOf(gpuScore)).apply();
        }

        public static void setPreviewSize(Size previewSize) {
            // Unlike setBenchmark this leaves "Benchmarked" unchanged, so a size stored here alone
            // does not make hasBenchmark true.
            prefs().edit().putString("PreviewSize", new Gson().toJson(previewSize)).apply();
        }

        public static void setResolution(Resolution resolution) {
            // Hands the resolution to setPreviewSize, so it lands under the same "PreviewSize" key
            // that getResolution and getPreviewSize read.
            setPreviewSize(resolution);
        }

        public static void setSource(String source) {
            // getSource and getBenchmarkSource read this back; null until first set.
            prefs().edit().putString("Source", source).apply();
        }

        private static SharedPreferences prefs() {
            return AppContext.get().getSharedPreferences("QuickLaunchPreferenceHelper_QuickLaunchStore", Context.MODE_PRIVATE);
        }
    }
    public static class State {
        public static boolean isActive() {
            // No setter in this class writes "Active", so the default false holds unless the file
            // already has the key.
            return PrefValues.getBoolean(prefs(), "Active", false);
        }

        private static SharedPreferences prefs() {
            return AppContext.get().getSharedPreferences("QuickLaunchPreferenceHelper_State", Context.MODE_PRIVATE);
        }
    }
    /** The custom watermark the camera puts on photos. */
    public static class Watermark {
        public static boolean isEnabled() {
            // Defaults to false, so the watermark is off until something stores true; no setter is
            // in this class.
            return prefs().getBoolean("Enabled", false);
        }

        /** The watermark image's uri; "" when none was chosen. */
        public static String getImageUri() {
            return prefs().getString("ImageUri", "");
        }

        private static SharedPreferences prefs() {
            // The watermark settings live in their own file, untouched by the outer clearAll.
            return AppContext.get().getSharedPreferences("QuickLaunchPreferenceHelper_Watermark", Context.MODE_PRIVATE);
        }
    }

    /** The stored camera benchmark of this device: the preview size it can run and the frame rates measured. */
    public static class Benchmark {
        /** The benchmarked size when it was measured on this device model; 0x0 otherwise. */
        public static Size getDeviceModelSize() {
            // Build.MODEL is compared with the stored model, and equals returns false for a null
            // argument, so a missing "Model" or a benchmark taken on another model yields 0x0.
            return Build.MODEL.equals(prefs().getString("Model", null)) ? getBenchmarkSize() : new Size(0, 0);
        }

        public static float getGpuFps() {
            // Reads this class's "GpuFps", separate from QuickLaunchStore's key of the same name
            // in another file.
            return prefs().getFloat("GpuFps", 0F);
        }

        /** The benchmarked preview size, or 0x0 before a benchmark. */
        public static Size getBenchmarkSize() {
            // Width and height default to 0 independently and the "Done" flag is not checked, so a
            // partly written size can come back with one side 0.
            int width = prefs().getInt("Width", 0);
            int height = prefs().getInt("Height", 0);
            return new Size(width, height);
        }

        public static boolean hasBenchmarkResult() {
            // Reads this class's "Done" flag, which only setBenchmarkDone writes.
            return prefs().getBoolean("Done", false);
        }

        public static void setBenchmarkModel(String model) {
            prefs().edit().putString("Model", model).apply();
        }

        public static void setBenchmarkSize(Size size) {
            // Reads the size's fields directly, so a null size throws NullPointerException before
            // anything is written.
            prefs().edit().putInt("Width", size.width).putInt("Height", size.height).apply();
        }

        public static void setBenchmarkDone() {
            prefs().edit().putBoolean("Done", true).apply();
        }

        public static void setBenchmarkResult(Size size, float cpuFps, float gpuFps) {
            // Stores the numbers but not the "Done" flag; callers must also call setBenchmarkDone
            // for hasBenchmarkResult to return true.
            prefs().edit().putInt("Width", size.width).putInt("Height", size.height).putFloat("CpuFps", cpuFps).putFloat("GpuFps", gpuFps).apply();
        }

        public static void setFrontCameraResult(String result) {
            // No getter in this class reads "FrontCamera" or "BackCamera".
            prefs().edit().putString("FrontCamera", result).apply();
        }

        public static void setBackCameraResult(String result) {
            prefs().edit().putString("BackCamera", result).apply();
        }

        /** The cameras skip the benchmark once one is stored (QuickLaunchStore). */
        public static boolean isBenchmarkSkipped() {
            // Asks QuickLaunchStore's "Benchmarked" flag in that class's file, not this class's
            // "Done" flag, so the two can disagree.
            return QuickLaunchStore.hasBenchmark();
        }

        private static SharedPreferences prefs() {
            // Separate from QuickLaunchStore's file, so clearing that store leaves the size, frame
            // rates and "Done" flag here in place.
            return AppContext.get().getSharedPreferences("QuickLaunchPreferenceHelper_Benchmark", Context.MODE_PRIVATE);
        }
    }
}
