/*
 * Reads and writes the app's settings and flags in one private SharedPreferences file named
 * "PreferenceHelper", through static methods that fetch that file on each call. Most typed reads
 * go through PrefValues, which converts a value stored under another type instead of throwing; a
 * few read the store directly and so need the exact type. Every write uses apply(), so memory
 * changes at once and the disk write follows in the background. Lists and objects are kept as Gson
 * JSON text, and several getters are aliases that share one key.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.gson.Gson;
import com.pf.common.AppContext;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.abtest.ABTestController;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuPreference;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.PhotoQuality;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.cyberlink.clgpuimage.IBeautyFilter2;
import com.pf.common.utility.SharedPreferencesWrapper;
import java.util.concurrent.TimeUnit;

public class PreferenceHelper {
    /** Sets whether the past-records tab of this video-consultation user shows its badge (read by j). */
    public static void setPastRecordsBadgeVisible(long userId, boolean visible) {
        // The key carries the user id, so each user has a separate flag; for example, user 42 uses
        // "VcPastRecordsBadge_42".
        prefs().edit().putBoolean("VcPastRecordsBadge_" + userId, visible).apply();
    }

    /** The ibon key the ibon share page needs ("" when none was given). */
    public static String ab() {
        // Returns whatever text is stored under "IbonKey", read through PrefValues with "" as the
        // default.
        return getIbonKey();
    }

    /** Adds the banner ids to the displayed ones, each once. */
    public static void addDisplayedBannerIds(String[] bannerIds) {
        // bannerIds must not be null. An id that is already stored, or repeated in the array, is
        // added only once: stored [a] plus {b, a, b} gives [a, b].
        List<String> ids = getDisplayedBannerIds();
        for (String id : bannerIds) {
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        // The list is always written back whole as a JSON array, so a list once stored
        // comma-joined is converted on the first add.
        prefs().edit().putString("DisplayedBannerIds", formatGuidList(ids)).apply();
    }

    /** A guid list as every store keeps it: a JSON array (read back by parseGuidList). */
    public static String formatGuidList(List<String> guids) {
        // For example, [a, b] becomes ["a","b"], and an empty list becomes [].
        return new Gson().toJson(guids);
    }

    /** A stored guid list (empty when none is stored); a list kept comma-joined before reads as it did. */
    public static List<String> parseGuidList(String stored) {
        List<String> guids = new ArrayList<>();
        if (stored == null) {
            return guids;
        }
        // A JSON array is recognised by its leading bracket; any other text is split on commas.
        if (stored.startsWith("[")) {
            // Gson decodes the text into an array, which is copied into a mutable list so that
            // callers can add to the result.
            guids.addAll(Arrays.asList(new Gson().fromJson(stored, String[].class)));
            return guids;
        }
        // Empty pieces are dropped, so "a,,b" gives [a, b] and "" gives an empty list.
        for (String guid : stored.split(",")) {
            if (!guid.isEmpty()) {
                guids.add(guid);
            }
        }
        return guids;
    }

    public static void beginExport() {
    }

    public static void clearAdCache() {
        prefs().edit().remove("AdCache").apply();
    }

    /** Wipes every preference of this store. */
    public static void clearAll() {
        // Removes every key in this file, including counters, flags and stored lists;
        // FeaturePreference's separate file is not touched.
        prefs().edit().clear().apply();
    }

    public static void clearDisplayedBannerIds() {
        prefs().edit().remove("DisplayedBannerIds").apply();
    }

    public static void endExport() {
    }

    public static int getBenchmarkMode() {
        // Read through PrefValues, so a mode stored as a long or as text still reads as an int; a
        // missing value gives 0.
        return PrefValues.getInt(prefs(), "BenchmarkMode", 0);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        // Generic read: a stored Boolean is returned as is and any other value goes through
        // Boolean.parseBoolean, so "TRUE" reads true and "yes" reads false.
        return PrefValues.getBoolean(prefs(), key, defaultValue);
    }

    public static long getBrandWallClickTime() {
        return PrefValues.getLong(prefs(), "BrandWallClickTime", 0L);
    }

    public static int getCategoryIntroCount() {
        return PrefValues.getInt(prefs(), "CategoryIntroCount", 0);
    }

    /** The collage template ids to print, comma-separated ("" for all of them). */
    public static String getCollageTemplateSetting() {
        return PrefValues.getString(prefs(), "CollageTemplateSetting", "");
    }

    /** The collage list stored by the last content sync (setCollages). */
    public static List<String> getCollages() {
        // Decodes the Gson array written by setCollages and returns a fresh mutable copy on each
        // call, or an empty list when nothing is stored.
        String json = prefs().getString("Collages", null);
        return json == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(new Gson().fromJson(json, String[].class)));
    }

    public static List<String> getCollectionOrder() {
        String json = prefs().getString("CollectionOrder", null);
        // Uses the same JSON array format as getCollages, under the "CollectionOrder" key.
        return json == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(new Gson().fromJson(json, String[].class)));
    }

    public static String getContestAccountId() {
        return PrefValues.getString(prefs(), "ContestAccountId", "");
    }

    public static int getCustomSmoothStrength() {
        return PrefValues.getInt(prefs(), "CustomSmoothStrength", 0);
    }

    public static String getCustomerLogoPaths() {
        return PrefValues.getString(prefs(), "CustomerLogoPaths", "");
    }

    public static void setCustomerLogoPaths(String paths) {
        prefs().edit().putString("CustomerLogoPaths", paths).apply();
    }

    public static List<String> getDisplayedBannerIds() {
        // addDisplayedBannerIds stores this list; parseGuidList also accepts the older
        // comma-joined text.
        return parseGuidList(prefs().getString("DisplayedBannerIds", null));
    }

    public static int getEyeEnlargeLevel() {
        return PrefValues.getInt(prefs(), "EyeEnlargeLevel", 0);
    }

    /** The eye enlarger level set in the camera options (setEyeEnlargeLevel). */
    public static int getEyeEnlargerIntensity() {
        // An alias, like getEyeEnlargerLevel; all three getters read the one "EyeEnlargeLevel"
        // key, which is 0 until set.
        return getEyeEnlargeLevel();
    }

    public static int getEyeEnlargerLevel() {
        return getEyeEnlargeLevel();
    }

    public static int getFaceReshapeLevel() {
        return PrefValues.getInt(prefs(), "FaceReshapeLevel", 0);
    }

    /** The face reshaper level set in the camera options (setFaceReshapeLevel). */
    public static int getFaceReshaperIntensity() {
        // getFaceReshapeLevel, getFaceReshaperIntensity and getFaceReshaperLevel all read the one
        // "FaceReshapeLevel" key, which is 0 until set.
        return getFaceReshapeLevel();
    }

    public static int getFaceReshaperLevel() {
        return getFaceReshapeLevel();
    }

    public static long getFilmLastModified(String categoryId, long defaultValue) {
        // The key is per category, so category "12" uses "FilmLastModified_12";
        // setFilmLastModified writes the same key.
        return PrefValues.getLong(prefs(), "FilmLastModified_" + categoryId, defaultValue);
    }

    public static long getFilmTotalCount(long categoryId, long defaultValue) {
        // The default is narrowed to int for PrefValues.getInt, and the int result is widened back
        // to long; setFilmTotalCount stores an int under the same "FilmTotalCount_" key.
        return PrefValues.getInt(prefs(), "FilmTotalCount_" + categoryId, (int) defaultValue);
    }

    public static String getFlashMode() {
        // Returns "off" when no flash mode has been saved.
        return PrefValues.getString(prefs(), "FlashMode", "off");
    }

    public static float getFloat(String key, float defaultValue) {
        // PrefValues.getFloat accepts any stored Number, so an int 3 reads as 3.0, and text such
        // as "0.5" is parsed as 0.5.
        return PrefValues.getFloat(prefs(), key, defaultValue);
    }

    public static String getHtmlPackUrl() {
        return PrefValues.getString(prefs(), "HtmlPackUrl", "");
    }

    public static String getIbonKey() {
        return PrefValues.getString(prefs(), "IbonKey", "");
    }

    public static String getInitResponseJson() {
        // Returns the raw init reply text saved by setInitResponseJson, or "" when none has been
        // saved.
        return PrefValues.getString(prefs(), "InitResponseJson", "");
    }

    public static PreferenceHelper getInstance() {
        // The single shared instance; it is needed to call the instance method remove.
        return INSTANCE;
    }

    public static int getInt(String key, int defaultValue) {
        // A stored long or text value is converted by PrefValues.getLong and then cast to int:
        // text "7" reads as 7, and text "x" gives the default.
        return PrefValues.getInt(prefs(), key, defaultValue);
    }

    public static String getLastLaunchTime() {
        return PrefValues.getString(prefs(), "LastLaunchTime", "");
    }

    public static long getLastUpgradeShownTime() {
        // Milliseconds saved by setLastUpgradeShownTime. The value is 0 before any save, which
        // makes initUpgradeState restart its count.
        return PrefValues.getLong(prefs(), "LastUpgradeShownTime", 0L);
    }

    public static int getLastVersionCode(int defaultValue) {
        // Read through PrefValues; setLastVersionCode stores the value as an int.
        return PrefValues.getInt(prefs(), "LastVersionCode", defaultValue);
    }

    public static String getLauncherBannerLastSeenId() {
        return PrefValues.getString(prefs(), "LauncherBannerLastSeenId", "");
    }

    public static boolean getLiveBeautifySetting() {
        // Alias chain: getLiveBeautifySetting calls getLiveBeautySetting, which calls
        // isSkinBeautifyEnabled, so all three follow "SkinBeautifyEnabled".
        return getLiveBeautySetting();
    }

    /** Whether the live camera beautifies the skin, as set in the camera options. */
    public static boolean getLiveBeautySetting() {
        return isSkinBeautifyEnabled();
    }

    /** The live camera's skin beautify level as the camera options read it: 0 while it is off. */
    public static int getLiveSkinSetting() {
        // For example, enabled with level 60 gives 60, and disabled gives 0 whatever level is
        // stored.
        return isSkinBeautifyEnabled() ? getSkinBeautifyLevel() : 0;
    }

    public static String getMakeupCollectionMetadata() {
        return PrefValues.getString(prefs(), "MakeupCollectionMetadata", "");
    }

    public static long getNoticeStatusTime(long defaultValue) {
        // The caller's default applies until setNoticeStatusTime has stored a time.
        return PrefValues.getLong(prefs(), "NoticeStatusTime", defaultValue);
    }

    public static PhotoQuality getPhotoQuality() {
        String json = prefs().getString("PhotoQuality", null);
        // Null when no PhotoQuality has been saved; otherwise a new object decoded from the Gson
        // JSON that setPhotoQuality wrote.
        return json == null ? null : new Gson().fromJson(json, PhotoQuality.class);
    }

    public static String getPq() {
        return PrefValues.getString(prefs(), "Pq", "");
    }

    /** A summary of the stored preferences (shown in test settings). */
    public static PreferenceSummary getPreferenceSummary() {
        // Counts keys only: 12 stored keys give "12 preferences stored".
        return new PreferenceSummary(prefs().getAll().size() + " preferences stored");
    }

    public static final class PreferenceSummary {
        private final String value;
        /**
         * Holds one fixed text, set once by this package-private constructor.
         */
        PreferenceSummary(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static SharedPreferencesWrapper getPreferences() {
        // Each call wraps the same preference file in a new SharedPreferencesWrapper.
        return new SharedPreferencesWrapper(prefs());
    }

    public static String getRecentShopItemIds() {
        return PrefValues.getString(prefs(), "RecentShopItemIds", "");
    }

    public static int getSkinBeautifyLevel() {
        return PrefValues.getInt(prefs(), "SkinBeautifyLevel", 0);
    }

    /** The skin care intro test group saved by setSkinCareIntro; UNDEFINED before one is saved. */
    public static ABTestController.ABTestSkinCareIntro getSkinCareIntroGroup() {
        String name = prefs().getString("SkinCareIntro", "");
        // Compares the saved name with each constant in turn, so an empty or unknown name reaches
        // UNDEFINED instead of throwing as valueOf would.
        for (ABTestController.ABTestSkinCareIntro group : ABTestController.ABTestSkinCareIntro.values()) {
            if (group.name().equals(name)) {
                return group;
            }
        }
        return ABTestController.ABTestSkinCareIntro.UNDEFINED;
    }

    public static SkuPreference getSkuPreference() {
        String json = prefs().getString("SkuPreference", null);
        // Returns a new default SkuPreference when nothing is saved; otherwise it decodes the JSON
        // that setSkuPreference wrote.
        return json == null ? new SkuPreference() : new Gson().fromJson(json, SkuPreference.class);
    }

    public static String getSkuSeriesLogoPaths() {
        return PrefValues.getString(prefs(), "SkuSeriesLogoPaths", "");
    }

    public static void setSkuSeriesLogoPaths(String paths) {
        prefs().edit().putString("SkuSeriesLogoPaths", paths).apply();
    }

    public static String getSkuSeriesLogoUrls() {
        // Reads the "SeriesInfo" key, which setSeriesInfo writes.
        return PrefValues.getString(prefs(), "SeriesInfo", "");
    }

    /** The language value the SKU sets were last asked in; defaultValue when none is stored. */
    public static String getStoredValue(String defaultValue) {
        // Read through PrefValues, so a non-text value stored under "SkuSetListValue" comes back
        // as its text form.
        return PrefValues.getString(prefs(), "SkuSetListValue", defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return PrefValues.getString(prefs(), key, defaultValue);
    }

    public static float getTemplateVersion(float defaultValue) {
        // setTemplateVersion stores a float, and PrefValues.getFloat also reads text or other
        // numbers stored under this key.
        return PrefValues.getFloat(prefs(), "TemplateVersion", defaultValue);
    }

    public static int getTimerSeconds() {
        return PrefValues.getInt(prefs(), "TimerSeconds", 0);
    }

    public static long getUpgradeShownCount() {
        return PrefValues.getLong(prefs(), "UpgradeShownCount", 0L);
    }

    public static int getWatermarkIndex() {
        return PrefValues.getInt(prefs(), "WatermarkIndex", 0);
    }

    /** Counts one more visit of this user to the video-consultation user page. */
    public static void increaseVcUserPageVisits(Long userId) {
        // Read, add one, write: a count of 2 becomes 3. A null userId uses the key
        // "VcUserPageVisits_null".
        prefs().edit().putLong("VcUserPageVisits_" + userId, getVcUserPageVisits(userId) + 1).apply();
    }

    public static boolean hasCustomSmoothStrength() {
        return PrefValues.getBoolean(prefs(), "CustomSmoothStrength", false);
    }

    public static boolean hasSeenMyLook() {
        return PrefValues.getBoolean(prefs(), "SeenMyLook", false);
    }

    public static boolean hasShownAcneHint() {
        return PrefValues.getBoolean(prefs(), "AcneHintShown", false);
    }

    public static boolean hasShownSideHint() {
        return PrefValues.getBoolean(prefs(), "SideHintShown", false);
    }

    /** Times this user entered the video-consultation user page. */
    public static long getVcUserPageVisits(Long userId) {
        // Reads getLong directly, which matches the long that increaseVcUserPageVisits writes; the
        // count is 0 before the first visit.
        return prefs().getLong("VcUserPageVisits_" + userId, 0L);
    }

    public static void increaseCategoryIntroCount() {
        // Same read-plus-one pattern: a count of 4 becomes 5, stored as an int.
        prefs().edit().putInt("CategoryIntroCount", PrefValues.getInt(prefs(), "CategoryIntroCount", 0) + 1).apply();
    }

    /** Counts one more showing of the upgrade notice; the count starts again a week after the last showing. */
    public static void initUpgradeState() {
        // Last shown 8 days ago: 8 ≥ 7, so the count restarts and 1 is stored. Shown 2 days ago
        // with a count of 3: 4 is stored. If it was never shown, the time is 0, so the count also
        // restarts. The shown time is not updated here; setLastUpgradeShownTime does that.
        long count = System.currentTimeMillis() - getLastUpgradeShownTime() >= TimeUnit.DAYS.toMillis(7) ? 0L : getUpgradeShownCount();
        prefs().edit().putLong("UpgradeShownCount", count + 1).apply();
    }

    public static boolean isBeautyFilterEnabled() {
        return PrefValues.getBoolean(prefs(), "BeautyFilterEnabled", false);
    }

    /** The saved camera facing; every camera reads and writes it under CAMERA_SETTING_CAMERA_FACING_BACK. */
    public static boolean isCameraFacingBack() {
        // Defaults to false (not back-facing) until setCameraFacingBack or setFacingBack saves a
        // value.
        return PrefValues.getBoolean(prefs(), "CAMERA_SETTING_CAMERA_FACING_BACK", false);
    }

    public static boolean isCameraTileClicked() {
        return PrefValues.getBoolean(prefs(), "CameraTileClicked", false);
    }

    public static boolean isCmDeviceStatusCorrect() {
        // setCmDeviceStatusCorrect stores Gson text, which PrefValues parses back: "true" reads
        // true, and "false" or "null" read false.
        return PrefValues.getBoolean(prefs(), "CmDeviceStatusCorrect", false);
    }

    public static boolean isCountdownSoundEnabled() {
        return PrefValues.getBoolean(prefs(), "CountdownSoundEnabled", false);
    }

    public static boolean isCtaDismissed() {
        return PrefValues.getBoolean(prefs(), "CtaDismissed", false);
    }

    public static Boolean isEyeBrowPrompted() {
        // Returns a boxed Boolean, but never null, because PrefValues.getBoolean returns a
        // primitive that falls back to false.
        return PrefValues.getBoolean(prefs(), "EyeBrowPrompted", false);
    }

    public static boolean isFaceMeshEnabled() {
        return PrefValues.getBoolean(prefs(), "FaceMeshEnabled", false);
    }

    public static boolean isFaceTrackingEnabled() {
        return PrefValues.getBoolean(prefs(), "FaceTrackingEnabled", false);
    }

    public static boolean isFacingBack() {
        // Alias of isCameraFacingBack; setFacingBack is the matching writer alias.
        return isCameraFacingBack();
    }

    public static boolean isFavoriteDotShown() {
        return PrefValues.getBoolean(prefs(), "FavoriteRedDot", false);
    }

    public static boolean isFilterEnabled() {
        return PrefValues.getBoolean(prefs(), "FilterEnabled", false);
    }

    public static boolean isLipstickCategoryClicked() {
        return PrefValues.getBoolean(prefs(), "LipstickCategoryClicked", false);
    }

    public static boolean isLiveEffectEnabled() {
        return PrefValues.getBoolean(prefs(), "LiveEffectEnabled", false);
    }

    public static boolean isLowPerformanceDevice() {
        return PrefValues.getBoolean(prefs(), "LowPerformanceDevice", false);
    }

    public static boolean isNotificationEnabled() {
        // Unlike most flags here, notifications count as on until they are set off.
        return PrefValues.getBoolean(prefs(), "NotificationEnabled", true);
    }

    public static boolean isPremiumHidden() {
        return PrefValues.getBoolean(prefs(), "PremiumHidden", false);
    }

    public static boolean isPremiumUnlocked() {
        return PrefValues.getBoolean(prefs(), "PremiumUnlocked", false);
    }

    public static boolean isRacingMode() {
        // Alias of isRacingModeEnabled; setRacingModeEnabled writes the key.
        return isRacingModeEnabled();
    }

    public static boolean isRacingModeEnabled() {
        return PrefValues.getBoolean(prefs(), "RacingModeEnabled", false);
    }

    public static boolean isSkinBeautifyEnabled() {
        return PrefValues.getBoolean(prefs(), "SkinBeautifyEnabled", false);
    }

    public static boolean isSkinCareIntroSaved() {
        return PrefValues.getBoolean(prefs(), "SkinCareIntroSaved", false);
    }

    public static boolean isSmoothingEnabled() {
        return PrefValues.getBoolean(prefs(), "SmoothingEnabled", false);
    }

    public static boolean isTextureFilterEnabled() {
        return PrefValues.getBoolean(prefs(), "TextureFilterEnabled", false);
    }

    public static boolean isWatermarkEnabled() {
        return PrefValues.getBoolean(prefs(), "WatermarkEnabled", false);
    }

    /** Whether the past-records tab of this video-consultation user shows its badge (as setPastRecordsBadgeVisible set it). */
    public static boolean j(long userId) {
        // Reads directly rather than through PrefValues, so the key must hold a Boolean, as
        // setPastRecordsBadgeVisible writes it; an unset key gives false.
        return prefs().getBoolean("VcPastRecordsBadge_" + userId, false);
    }

    public static void putBoolean(String key, boolean value) {
        // Generic writers: putBoolean, putInt and putString store a value of their own type under
        // any key, and setBoolean and setInt delegate to them.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** Removes the given keys. */
    public void remove(Iterable<String> keys) {
        // One editor collects all the removals, so they take effect together in a single apply().
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static void removeBeautyCategoryLastModified(String categoryId) {
        // Keys are per category; for example, category 7 uses "BeautyCategoryLastModified_7".
        prefs().edit().remove("BeautyCategoryLastModified_" + categoryId).apply();
    }

    public static void removeBeautyFilmTotalCount(String categoryId) {
        prefs().edit().remove("BeautyFilmTotalCount_" + categoryId).apply();
    }

    public static void removeIbonHtmlPackUrl() {
        prefs().edit().remove("IbonHtmlPackUrl").apply();
    }

    public static void removeMakeupCollection(String itemId) {
        prefs().edit().remove("MakeupCollection_" + itemId).apply();
    }

    public static void resetAdUnitState(String adUnitId) {
    }

    public static void saveLiveCategory(Object liveCategory) {
        // Stored as String.valueOf text, so a null category is saved as "null".
        prefs().edit().putString("LiveCategory", String.valueOf(liveCategory)).apply();
    }

    public static void setAcneHintShown(boolean shown) {
        prefs().edit().putBoolean("AcneHintShown", shown).apply();
    }

    public static void setAiCamFirstUse(boolean firstUse) {
        prefs().edit().putBoolean("AiCamFirstUse", firstUse).apply();
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void setBrandWallClickTime(long time) {
        prefs().edit().putLong("BrandWallClickTime", time).apply();
    }

    public static void setCameraFacingBack(boolean facingBack) {
        prefs().edit().putBoolean("CAMERA_SETTING_CAMERA_FACING_BACK", facingBack).apply();
    }

    public static void setCameraTileClicked(boolean clicked) {
        prefs().edit().putBoolean("CameraTileClicked", clicked).apply();
    }

    public static void setCmDeviceStatusCorrect(Boolean correct) {
        // Stored as text rather than a Boolean: Gson writes "true", "false", or "null" for a null
        // argument.
        prefs().edit().putString("CmDeviceStatusCorrect", new Gson().toJson(correct)).apply();
    }

    public static void setCollages(List collages) {
        // Gson array text that getCollages decodes; for example, [a, b] is stored as ["a","b"].
        prefs().edit().putString("Collages", new Gson().toJson(collages)).apply();
    }

    public static void setColorEffectMode(Object effectMode) {
        // Stored as String.valueOf text; getColorEffectMode restores a constant only when that
        // text equals the constant's name.
        prefs().edit().putString("ColorEffectMode", String.valueOf(effectMode)).apply();
    }

    /** The colour effect saved by setColorEffectMode; NONE when none was saved or it is unknown. */
    public static IBeautyFilter2.EffectMode getColorEffectMode() {
        String name = prefs().getString("ColorEffectMode", "");
        // Looks for an exact name match among the constants; missing or unknown text, or the text
        // "null", falls back to NONE instead of throwing.
        for (IBeautyFilter2.EffectMode mode : IBeautyFilter2.EffectMode.values()) {
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        return IBeautyFilter2.EffectMode.NONE;
    }
    /** The device tier test: run once, it records whether the device can run the heavier features. */
    public static boolean isFeatureEnabled() {
        // Defaults to true, so a device counts as capable until setDeviceCapable(false) is stored.
        return prefs().getBoolean("DeviceCapable", true);
    }

    public static boolean isDeviceTierDetected() {
        // Returns false until markDeviceTierDetected stores true; setDeviceCapable records the
        // result separately.
        return prefs().getBoolean("DeviceTierDetected", false);
    }

    public static void setDeviceCapable(boolean capable) {
        prefs().edit().putBoolean("DeviceCapable", capable).apply();
    }

    public static void markDeviceTierDetected() {
        prefs().edit().putBoolean("DeviceTierDetected", true).apply();
    }

    public static void setContestAccountId(String accountId) {
        prefs().edit().putString("ContestAccountId", accountId).apply();
    }

    public static void setCtaDismissed(boolean dismissed) {
        prefs().edit().putBoolean("CtaDismissed", dismissed).apply();
    }

    public static void setCustomLookSaved(boolean saved) {
        prefs().edit().putBoolean("CustomLookSaved", saved).apply();
    }

    public static void setEyeBrowPrompted() {
        // Always stores true, since the method takes no argument that could clear it.
        prefs().edit().putBoolean("EyeBrowPrompted", true).apply();
    }

    public static void setEyeEnlargeLevel(int level) {
        prefs().edit().putInt("EyeEnlargeLevel", level).apply();
    }

    public static void setFaceReshapeLevel(int level) {
        prefs().edit().putInt("FaceReshapeLevel", level).apply();
    }

    public static void setFacingBack(boolean facingBack) {
        setCameraFacingBack(facingBack);
    }

    public static void setFavoriteLookAdded(boolean added) {
        prefs().edit().putBoolean("FavoriteLookAdded", added).apply();
    }

    public static void setFavoriteNewFlag(boolean showNew) {
        prefs().edit().putBoolean("FavoriteNewFlag", showNew).apply();
    }

    public static void setFavoriteRedDot(boolean shown) {
        prefs().edit().putBoolean("FavoriteRedDot", shown).apply();
    }

    public static void setFavoriteTabNew(boolean showNew) {
        prefs().edit().putBoolean("FavoriteTabNew", showNew).apply();
    }

    public static void setFeatureRoomActions(List featureRoomActions) {
        prefs().edit().putString("FeatureRoomActions", new Gson().toJson(featureRoomActions)).apply();
    }

    public static void setFilmLastModified(String categoryId, long lastModified) {
        // Pairs with getFilmLastModified; the key includes the category id.
        prefs().edit().putLong("FilmLastModified_" + categoryId, lastModified).apply();
    }

    public static void setFilmTotalCount(long categoryId, int totalCount) {
        prefs().edit().putInt("FilmTotalCount_" + categoryId, totalCount).apply();
    }

    public static void setFlashMode(String flashMode) {
        prefs().edit().putString("FlashMode", flashMode).apply();
    }

    public static void setHtmlPackUrl(String htmlPackUrl) {
        prefs().edit().putString("HtmlPackUrl", htmlPackUrl).apply();
    }

    public static void setInitResponseJson(String json) {
        prefs().edit().putString("InitResponseJson", json).apply();
    }

    public static void setInt(String key, int value) {
        putInt(key, value);
    }

    public static void setLastUpgradeShownTime(long time) {
        // Should be in milliseconds, because initUpgradeState compares it with
        // System.currentTimeMillis().
        prefs().edit().putLong("LastUpgradeShownTime", time).apply();
    }

    public static void setLastVersionCode(int versionCode) {
        prefs().edit().putInt("LastVersionCode", versionCode).apply();
    }

    public static void setLipstickCategoryClicked(boolean clicked) {
        prefs().edit().putBoolean("LipstickCategoryClicked", clicked).apply();
    }

    public static void setLiveLookRedDot(boolean shown) {
        prefs().edit().putBoolean("LiveLookRedDot", shown).apply();
    }

    public static void setLocationPermissionAsked() {
        // Stores true, after which shouldAskLocationPermission returns false.
        prefs().edit().putBoolean("LocationPermissionAsked", true).apply();
    }

    public static void setLatestNoticeTime(long time) {
        // A separate key from NoticeStatusTime, which is the one getNoticeStatusTime reads.
        prefs().edit().putLong("LatestNoticeTime", time).apply();
    }

    public static void setNoticeStatusTime(long time) {
        prefs().edit().putLong("NoticeStatusTime", time).apply();
    }

    public static void setNotificationEnabled(boolean enabled) {
        prefs().edit().putBoolean("NotificationEnabled", enabled).apply();
    }

    public static void setPhotoQuality(PhotoQuality photoQuality) {
        // Gson JSON of the object, which getPhotoQuality decodes again.
        prefs().edit().putString("PhotoQuality", new Gson().toJson(photoQuality)).apply();
    }

    public static void setPremiumTabVisited(boolean visited) {
        prefs().edit().putBoolean("PremiumTabVisited", visited).apply();
    }

    /** The guids of the makeup collections bought (as setPurchasedCollectionGuids stored them). */
    public static List<String> getPurchasedCollectionGuids() {
        String json = prefs().getString("PurchasedCollectionGuids", null);
        // Decodes the JSON array written by setPurchasedCollectionGuids and returns a mutable
        // copy, or an empty list when none is stored.
        return json == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(new Gson().fromJson(json, String[].class)));
    }

    /** The collection guids promoted in place, in order. */
    public static List<String> getInplacePromoteCollection() {
        String json = prefs().getString("InplacePromoteCollection", null);
        // Returns an empty list when the key is unset; otherwise the order is the stored array's
        // order.
        return json == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(new Gson().fromJson(json, String[].class)));
    }

    public static void setPurchasedCollectionGuids(List guids) {
        prefs().edit().putString("PurchasedCollectionGuids", new Gson().toJson(guids)).apply();
    }

    public static void setPurchasedMakeupItems(String itemsJson) {
        // Stored exactly as given, without Gson encoding, unlike setPurchasedCollectionGuids.
        prefs().edit().putString("PurchasedMakeupItems", itemsJson).apply();
    }

    public static void setQuickLaunchShown(boolean shown) {
        prefs().edit().putBoolean("QuickLaunchShown", shown).apply();
    }

    public static boolean isQuickLaunchShown() {
        // Reads directly, so the key must hold the Boolean that setQuickLaunchShown writes.
        return prefs().getBoolean("QuickLaunchShown", false);
    }

    public static void setRacingModeEnabled(boolean enabled) {
        prefs().edit().putBoolean("RacingModeEnabled", enabled).apply();
    }

    public static void setRateUsCompleted(boolean completed) {
        prefs().edit().putBoolean("RateUsCompleted", completed).apply();
    }

    public static void setRateUsCounter(int count) {
        prefs().edit().putInt("RateUsCounter", count).apply();
    }

    public static void setRateUsShown() {
        // Once this is true, shouldShowRateUs returns false.
        prefs().edit().putBoolean("RateUsShown", true).apply();
    }

    public static void setRecentShopItemIds(String itemIds) {
        prefs().edit().putString("RecentShopItemIds", itemIds).apply();
    }

    public static void setSeriesInfo(String seriesInfo) {
        // getSkuSeriesLogoUrls reads this value back.
        prefs().edit().putString("SeriesInfo", seriesInfo).apply();
    }

    public static void setShowFavoriteBadge(boolean show) {
        prefs().edit().putBoolean("ShowFavoriteBadge", show).apply();
    }

    public static void setShowFavoriteTip(boolean show) {
        prefs().edit().putBoolean("ShowFavoriteTip", show).apply();
    }

    public static void setShowTutorial(boolean show) {
        prefs().edit().putBoolean("ShowTutorial", show).apply();
    }

    public static void setSideHintShown(boolean shown) {
        prefs().edit().putBoolean("SideHintShown", shown).apply();
    }

    public static void setSkinBeautifyEnabled(boolean enabled) {
        prefs().edit().putBoolean("SkinBeautifyEnabled", enabled).apply();
    }

    public static void setSkinBeautifyLevel(int level) {
        prefs().edit().putInt("SkinBeautifyLevel", level).apply();
    }

    public static void setSkinCareIntro(ABTestController.ABTestSkinCareIntro group) {
        // Stores the constant's name, which getSkinCareIntroGroup matches back; a null group
        // throws NullPointerException.
        prefs().edit().putString("SkinCareIntro", group.name()).apply();
    }

    public static void setSkinCareIntroSaved(boolean saved) {
        prefs().edit().putBoolean("SkinCareIntroSaved", saved).apply();
    }

    public static void setSkuPreference(SkuPreference skuPreference) {
        // Gson JSON that getSkuPreference decodes.
        prefs().edit().putString("SkuPreference", new Gson().toJson(skuPreference)).apply();
    }

    public static void setTargetAction(String targetAction) {
        prefs().edit().putString("TargetAction", targetAction).apply();
    }

    public static void setTemplateVersion(float templateVersion) {
        // Written as a float; getTemplateVersion reads it back.
        prefs().edit().putFloat("TemplateVersion", templateVersion).apply();
    }

    public static void setThumbKey(String thumbKey) {
        prefs().edit().putString("ThumbKey", thumbKey).apply();
    }

    public static void setTimerSeconds(int seconds) {
        prefs().edit().putInt("TimerSeconds", seconds).apply();
    }

    public static void setValue(String key, Object value) {
        // Stores any value as text, so 5 becomes "5". The PrefValues-based getters parse it back,
        // so getInt gives 5, while a direct prefs().getInt on this key would throw
        // ClassCastException.
        prefs().edit().putString(key, String.valueOf(value)).apply();
    }

    public static void setWatermarkIndex(int index) {
        prefs().edit().putInt("WatermarkIndex", index).apply();
    }

    /** The location permission is asked for until setLocationPermissionAsked records it. */
    public static boolean shouldAskLocationPermission() {
        // True until setLocationPermissionAsked stores true.
        return !prefs().getBoolean("LocationPermissionAsked", false);
    }

    /** The rate-us dialog is offered once, and never after the user rated the app. */
    public static boolean shouldShowRateUs() {
        // All three flags must be false. HAS_RATE_THIS_APP is read through getBoolean, so the text
        // "true" also blocks the dialog.
        return !prefs().getBoolean("RateUsShown", false) && !prefs().getBoolean("RateUsCompleted", false)
                && !getBoolean("HAS_RATE_THIS_APP", false);
    }

    public static void updateRateUsTime() {
        // Saves the current time in milliseconds under "RateUsTime".
        prefs().edit().putLong("RateUsTime", System.currentTimeMillis()).apply();
    }

    /**
     * Created eagerly when the class loads; getInstance returns it.
     */
    private static final PreferenceHelper INSTANCE = new PreferenceHelper();
    private static SharedPreferences prefs() {
        // Fetches the private "PreferenceHelper" file on every call; Android keeps one instance
        // per file name within a process, so all methods see the same data.
        return AppContext.get().getSharedPreferences("PreferenceHelper", Context.MODE_PRIVATE);
    }
}
