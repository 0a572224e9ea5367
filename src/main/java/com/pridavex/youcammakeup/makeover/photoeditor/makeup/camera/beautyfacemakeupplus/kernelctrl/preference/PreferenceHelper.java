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
    public static void a(long p0, boolean p1) {
        prefs().edit().putBoolean("VcPastRecordsBadge_" + p0, p1).apply();
    }

    /** The ibon key the ibon share page needs ("" when none was given). */
    public static String ab() {
        return getIbonKey();
    }

    /** Adds the banner ids to the displayed ones, each once. */
    public static void addDisplayedBannerIds(String[] bannerIds) {
        List<String> ids = getDisplayedBannerIds();
        for (String id : bannerIds) {
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        prefs().edit().putString("DisplayedBannerIds", formatGuidList(ids)).apply();
    }

    /** A guid list as every store keeps it: a JSON array (read back by parseGuidList). */
    public static String formatGuidList(List<String> guids) {
        return new Gson().toJson(guids);
    }

    /** A stored guid list (empty when none is stored); a list kept comma-joined before reads as it did. */
    public static List<String> parseGuidList(String stored) {
        List<String> guids = new ArrayList<>();
        if (stored == null) {
            return guids;
        }
        if (stored.startsWith("[")) {
            guids.addAll(Arrays.asList(new Gson().fromJson(stored, String[].class)));
            return guids;
        }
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
        prefs().edit().clear().apply();
    }

    public static void clearDisplayedBannerIds() {
        prefs().edit().remove("DisplayedBannerIds").apply();
    }

    public static void endExport() {
    }

    public static int getBenchmarkMode() {
        return PrefValues.getInt(prefs(), "BenchmarkMode", 0);
    }

    public static boolean getBoolean(String p0, boolean p1) {
        return PrefValues.getBoolean(prefs(), p0, p1);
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
        String json = prefs().getString("Collages", null);
        return json == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(new Gson().fromJson(json, String[].class)));
    }

    public static List<String> getCollectionOrder() {
        String json = prefs().getString("CollectionOrder", null);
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

    public static void setCustomerLogoPaths(String p0) {
        prefs().edit().putString("CustomerLogoPaths", p0).apply();
    }

    public static List<String> getDisplayedBannerIds() {
        return parseGuidList(prefs().getString("DisplayedBannerIds", null));
    }

    public static int getEyeEnlargeLevel() {
        return PrefValues.getInt(prefs(), "EyeEnlargeLevel", 0);
    }

    /** The eye enlarger level set in the camera options (setEyeEnlargeLevel). */
    public static int getEyeEnlargerIntensity() {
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
        return getFaceReshapeLevel();
    }

    public static int getFaceReshaperLevel() {
        return getFaceReshapeLevel();
    }

    public static long getFilmLastModified(String categoryId, long defaultValue) {
        return PrefValues.getLong(prefs(), "FilmLastModified_" + categoryId, defaultValue);
    }

    public static long getFilmTotalCount(long categoryId, long defaultValue) {
        return PrefValues.getInt(prefs(), "FilmTotalCount_" + categoryId, (int) defaultValue);
    }

    public static String getFlashMode() {
        return PrefValues.getString(prefs(), "FlashMode", "off");
    }

    public static float getFloat(String p0, float p1) {
        return PrefValues.getFloat(prefs(), p0, p1);
    }

    public static String getHtmlPackUrl() {
        return PrefValues.getString(prefs(), "HtmlPackUrl", "");
    }

    public static String getIbonKey() {
        return PrefValues.getString(prefs(), "IbonKey", "");
    }

    public static String getInitResponseJson() {
        return PrefValues.getString(prefs(), "InitResponseJson", "");
    }

    public static PreferenceHelper getInstance() {
        return INSTANCE;
    }

    public static int getInt(String p0, int p1) {
        return PrefValues.getInt(prefs(), p0, p1);
    }

    public static String getLastLaunchTime() {
        return PrefValues.getString(prefs(), "LastLaunchTime", "");
    }

    public static long getLastUpgradeShownTime() {
        return PrefValues.getLong(prefs(), "LastUpgradeShownTime", 0L);
    }

    public static int getLastVersionCode(int p0) {
        return PrefValues.getInt(prefs(), "LastVersionCode", p0);
    }

    public static String getLauncherBannerLastSeenId() {
        return PrefValues.getString(prefs(), "LauncherBannerLastSeenId", "");
    }

    public static boolean getLiveBeautifySetting() {
        return getLiveBeautySetting();
    }

    /** Whether the live camera beautifies the skin, as set in the camera options. */
    public static boolean getLiveBeautySetting() {
        return isSkinBeautifyEnabled();
    }

    /** The live camera's skin beautify level as the camera options read it: 0 while it is off. */
    public static int getLiveSkinSetting() {
        return isSkinBeautifyEnabled() ? getSkinBeautifyLevel() : 0;
    }

    public static String getMakeupCollectionMetadata() {
        return PrefValues.getString(prefs(), "MakeupCollectionMetadata", "");
    }

    public static long getNoticeStatusTime(long p0) {
        return PrefValues.getLong(prefs(), "NoticeStatusTime", p0);
    }

    public static PhotoQuality getPhotoQuality() {
        String json = prefs().getString("PhotoQuality", null);
        return json == null ? null : new Gson().fromJson(json, PhotoQuality.class);
    }

    public static String getPq() {
        return PrefValues.getString(prefs(), "Pq", "");
    }

    /** A summary of the stored preferences (shown in test settings). */
    public static PreferenceSummary getPreferenceSummary() {
        return new PreferenceSummary(prefs().getAll().size() + " preferences stored");
    }

    public static final class PreferenceSummary {
        private final String value;
        PreferenceSummary(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static SharedPreferencesWrapper getPreferences() {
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
        for (ABTestController.ABTestSkinCareIntro group : ABTestController.ABTestSkinCareIntro.values()) {
            if (group.name().equals(name)) {
                return group;
            }
        }
        return ABTestController.ABTestSkinCareIntro.UNDEFINED;
    }

    public static SkuPreference getSkuPreference() {
        String json = prefs().getString("SkuPreference", null);
        return json == null ? new SkuPreference() : new Gson().fromJson(json, SkuPreference.class);
    }

    public static String getSkuSeriesLogoPaths() {
        return PrefValues.getString(prefs(), "SkuSeriesLogoPaths", "");
    }

    public static void setSkuSeriesLogoPaths(String p0) {
        prefs().edit().putString("SkuSeriesLogoPaths", p0).apply();
    }

    public static String getSkuSeriesLogoUrls() {
        return PrefValues.getString(prefs(), "SkuSeriesLogoUrls", "");
    }

    /** The language value the SKU sets were last asked in; p0 when none is stored. */
    public static String getStoredValue(String p0) {
        return PrefValues.getString(prefs(), "SkuSetListValue", p0);
    }

    public static String getString(String p0, String p1) {
        return PrefValues.getString(prefs(), p0, p1);
    }

    public static float getTemplateVersion(float p0) {
        return PrefValues.getFloat(prefs(), "TemplateVersion", p0);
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
    public static void h(Long p0) {
        prefs().edit().putLong("VcUserPageVisits_" + p0, i(p0) + 1).apply();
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
    public static long i(Long p0) {
        return prefs().getLong("VcUserPageVisits_" + p0, 0L);
    }

    public static void increaseCategoryIntroCount() {
        prefs().edit().putInt("CategoryIntroCount", PrefValues.getInt(prefs(), "CategoryIntroCount", 0) + 1).apply();
    }

    /** Counts one more showing of the upgrade notice; the count starts again a week after the last showing. */
    public static void initUpgradeState() {
        long count = System.currentTimeMillis() - getLastUpgradeShownTime() >= TimeUnit.DAYS.toMillis(7) ? 0L : getUpgradeShownCount();
        prefs().edit().putLong("UpgradeShownCount", count + 1).apply();
    }

    public static boolean isBeautyFilterEnabled() {
        return PrefValues.getBoolean(prefs(), "BeautyFilterEnabled", false);
    }

    /** The saved camera facing; every camera reads and writes it under CAMERA_SETTING_CAMERA_FACING_BACK. */
    public static boolean isCameraFacingBack() {
        return PrefValues.getBoolean(prefs(), "CAMERA_SETTING_CAMERA_FACING_BACK", false);
    }

    public static boolean isCameraTileClicked() {
        return PrefValues.getBoolean(prefs(), "CameraTileClicked", false);
    }

    public static boolean isCmDeviceStatusCorrect() {
        return PrefValues.getBoolean(prefs(), "CmDeviceStatusCorrect", false);
    }

    public static boolean isCountdownSoundEnabled() {
        return PrefValues.getBoolean(prefs(), "CountdownSoundEnabled", false);
    }

    public static boolean isCtaDismissed() {
        return PrefValues.getBoolean(prefs(), "CtaDismissed", false);
    }

    public static Boolean isEyeBrowPrompted() {
        return PrefValues.getBoolean(prefs(), "EyeBrowPrompted", false);
    }

    public static boolean isFaceMeshEnabled() {
        return PrefValues.getBoolean(prefs(), "FaceMeshEnabled", false);
    }

    public static boolean isFaceTrackingEnabled() {
        return PrefValues.getBoolean(prefs(), "FaceTrackingEnabled", false);
    }

    public static boolean isFacingBack() {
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
        return PrefValues.getBoolean(prefs(), "NotificationEnabled", true);
    }

    public static boolean isPremiumHidden() {
        return PrefValues.getBoolean(prefs(), "PremiumHidden", false);
    }

    public static boolean isPremiumUnlocked() {
        return PrefValues.getBoolean(prefs(), "PremiumUnlocked", false);
    }

    public static boolean isRacingMode() {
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

    /** Whether the past-records tab of this video-consultation user shows its badge (as a() set it). */
    public static boolean j(long p0) {
        return prefs().getBoolean("VcPastRecordsBadge_" + p0, false);
    }

    public static void putBoolean(String p0, boolean p1) {
        prefs().edit().putBoolean(p0, p1).apply();
    }

    public static void putInt(String p0, int p1) {
        prefs().edit().putInt(p0, p1).apply();
    }

    public static void putString(String p0, String p1) {
        prefs().edit().putString(p0, p1).apply();
    }

    /** Removes the given keys. */
    public void remove(Iterable<String> p0) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : p0) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static void removeBeautyCategoryLastModified(String p0) {
        prefs().edit().remove("BeautyCategoryLastModified_" + p0).apply();
    }

    public static void removeBeautyFilmTotalCount(String p0) {
        prefs().edit().remove("BeautyFilmTotalCount_" + p0).apply();
    }

    public static void removeIbonHtmlPackUrl() {
        prefs().edit().remove("IbonHtmlPackUrl").apply();
    }

    public static void removeMakeupCollection(String p0) {
        prefs().edit().remove("MakeupCollection_" + p0).apply();
    }

    public static void resetAdUnitState(String p0) {
    }

    public static void saveLiveCategory(Object p0) {
        prefs().edit().putString("LiveCategory", String.valueOf(p0)).apply();
    }

    public static void setAcneHintShown(boolean p0) {
        prefs().edit().putBoolean("AcneHintShown", p0).apply();
    }

    public static void setAiCamFirstUse(boolean p0) {
        prefs().edit().putBoolean("AiCamFirstUse", p0).apply();
    }

    public static void setBoolean(String p0, boolean p1) {
        putBoolean(p0, p1);
    }

    public static void setBrandWallClickTime(long p0) {
        prefs().edit().putLong("BrandWallClickTime", p0).apply();
    }

    public static void setCameraFacingBack(boolean p0) {
        prefs().edit().putBoolean("CAMERA_SETTING_CAMERA_FACING_BACK", p0).apply();
    }

    public static void setCameraTileClicked(boolean p0) {
        prefs().edit().putBoolean("CameraTileClicked", p0).apply();
    }

    public static void setCmDeviceStatusCorrect(Boolean p0) {
        prefs().edit().putString("CmDeviceStatusCorrect", new Gson().toJson(p0)).apply();
    }

    public static void setCollages(List p0) {
        prefs().edit().putString("Collages", new Gson().toJson(p0)).apply();
    }

    public static void setColorEffectMode(Object p0) {
        prefs().edit().putString("ColorEffectMode", String.valueOf(p0)).apply();
    }

    /** The colour effect saved by setColorEffectMode; NONE when none was saved or it is unknown. */
    public static IBeautyFilter2.EffectMode getColorEffectMode() {
        String name = prefs().getString("ColorEffectMode", "");
        for (IBeautyFilter2.EffectMode mode : IBeautyFilter2.EffectMode.values()) {
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        return IBeautyFilter2.EffectMode.NONE;
    }
    /** The device tier test: run once, it records whether the device can run the heavier features. */
    public static boolean isFeatureEnabled() {
        return prefs().getBoolean("DeviceCapable", true);
    }

    public static boolean isDeviceTierDetected() {
        return prefs().getBoolean("DeviceTierDetected", false);
    }

    public static void setDeviceCapable(boolean capable) {
        prefs().edit().putBoolean("DeviceCapable", capable).apply();
    }

    public static void markDeviceTierDetected() {
        prefs().edit().putBoolean("DeviceTierDetected", true).apply();
    }

    public static void setContestAccountId(String p0) {
        prefs().edit().putString("ContestAccountId", p0).apply();
    }

    public static void setCtaDismissed(boolean p0) {
        prefs().edit().putBoolean("CtaDismissed", p0).apply();
    }

    public static void setCustomLookSaved(boolean p0) {
        prefs().edit().putBoolean("CustomLookSaved", p0).apply();
    }

    public static void setEyeBrowPrompted() {
        prefs().edit().putBoolean("EyeBrowPrompted", true).apply();
    }

    public static void setEyeEnlargeLevel(int p0) {
        prefs().edit().putInt("EyeEnlargeLevel", p0).apply();
    }

    public static void setFaceReshapeLevel(int p0) {
        prefs().edit().putInt("FaceReshapeLevel", p0).apply();
    }

    public static void setFacingBack(boolean p0) {
        setCameraFacingBack(p0);
    }

    public static void setFavoriteLookAdded(boolean p0) {
        prefs().edit().putBoolean("FavoriteLookAdded", p0).apply();
    }

    public static void setFavoriteNewFlag(boolean p0) {
        prefs().edit().putBoolean("FavoriteNewFlag", p0).apply();
    }

    public static void setFavoriteRedDot(boolean p0) {
        prefs().edit().putBoolean("FavoriteRedDot", p0).apply();
    }

    public static void setFavoriteTabNew(boolean p0) {
        prefs().edit().putBoolean("FavoriteTabNew", p0).apply();
    }

    public static void setFeatureRoomActions(List p0) {
        prefs().edit().putString("FeatureRoomActions", new Gson().toJson(p0)).apply();
    }

    public static void setFilmLastModified(String p0, long p1) {
        prefs().edit().putLong("FilmLastModified_" + p0, p1).apply();
    }

    public static void setFilmTotalCount(long p0, int p1) {
        prefs().edit().putInt("FilmTotalCount_" + p0, p1).apply();
    }

    public static void setFlashMode(String p0) {
        prefs().edit().putString("FlashMode", p0).apply();
    }

    public static void setHtmlPackUrl(String p0) {
        prefs().edit().putString("HtmlPackUrl", p0).apply();
    }

    public static void setInitResponseJson(String p0) {
        prefs().edit().putString("InitResponseJson", p0).apply();
    }

    public static void setInt(String p0, int p1) {
        putInt(p0, p1);
    }

    public static void setLastUpgradeShownTime(long p0) {
        prefs().edit().putLong("LastUpgradeShownTime", p0).apply();
    }

    public static void setLastVersionCode(int p0) {
        prefs().edit().putInt("LastVersionCode", p0).apply();
    }

    public static void setLipstickCategoryClicked(boolean p0) {
        prefs().edit().putBoolean("LipstickCategoryClicked", p0).apply();
    }

    public static void setLiveLookRedDot(boolean p0) {
        prefs().edit().putBoolean("LiveLookRedDot", p0).apply();
    }

    public static void setLocationPermissionAsked() {
        prefs().edit().putBoolean("LocationPermissionAsked", true).apply();
    }

    public static void setLatestNoticeTime(long time) {
        prefs().edit().putLong("LatestNoticeTime", time).apply();
    }

    public static void setNoticeStatusTime(long p0) {
        prefs().edit().putLong("NoticeStatusTime", p0).apply();
    }

    public static void setNotificationEnabled(boolean p0) {
        prefs().edit().putBoolean("NotificationEnabled", p0).apply();
    }

    public static void setPhotoQuality(PhotoQuality p0) {
        prefs().edit().putString("PhotoQuality", new Gson().toJson(p0)).apply();
    }

    public static void setPremiumTabVisited(boolean p0) {
        prefs().edit().putBoolean("PremiumTabVisited", p0).apply();
    }

    /** The guids of the makeup collections bought (as setPurchasedCollectionGuids stored them). */
    public static List<String> getPurchasedCollectionGuids() {
        String json = prefs().getString("PurchasedCollectionGuids", null);
        return json == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(new Gson().fromJson(json, String[].class)));
    }

    /** The collection guids promoted in place, in order. */
    public static List<String> getInplacePromoteCollection() {
        String json = prefs().getString("InplacePromoteCollection", null);
        return json == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(new Gson().fromJson(json, String[].class)));
    }

    public static void setPurchasedCollectionGuids(List p0) {
        prefs().edit().putString("PurchasedCollectionGuids", new Gson().toJson(p0)).apply();
    }

    public static void setPurchasedMakeupItems(String p0) {
        prefs().edit().putString("PurchasedMakeupItems", p0).apply();
    }

    public static void setQuickLaunchShown(boolean p0) {
        prefs().edit().putBoolean("QuickLaunchShown", p0).apply();
    }

    public static void setRacingModeEnabled(boolean p0) {
        prefs().edit().putBoolean("RacingModeEnabled", p0).apply();
    }

    public static void setRateUsCompleted(boolean p0) {
        prefs().edit().putBoolean("RateUsCompleted", p0).apply();
    }

    public static void setRateUsCounter(int p0) {
        prefs().edit().putInt("RateUsCounter", p0).apply();
    }

    public static void setRateUsShown() {
        prefs().edit().putBoolean("RateUsShown", true).apply();
    }

    public static void setRecentShopItemIds(String p0) {
        prefs().edit().putString("RecentShopItemIds", p0).apply();
    }

    public static void setSeriesInfo(String p0) {
        prefs().edit().putString("SeriesInfo", p0).apply();
    }

    public static void setShowFavoriteBadge(boolean p0) {
        prefs().edit().putBoolean("ShowFavoriteBadge", p0).apply();
    }

    public static void setShowFavoriteTip(boolean p0) {
        prefs().edit().putBoolean("ShowFavoriteTip", p0).apply();
    }

    public static void setShowTutorial(boolean p0) {
        prefs().edit().putBoolean("ShowTutorial", p0).apply();
    }

    public static void setSideHintShown(boolean p0) {
        prefs().edit().putBoolean("SideHintShown", p0).apply();
    }

    public static void setSkinBeautifyEnabled(boolean p0) {
        prefs().edit().putBoolean("SkinBeautifyEnabled", p0).apply();
    }

    public static void setSkinBeautifyLevel(int p0) {
        prefs().edit().putInt("SkinBeautifyLevel", p0).apply();
    }

    public static void setSkinCareIntro(ABTestController.ABTestSkinCareIntro p0) {
        prefs().edit().putString("SkinCareIntro", p0.name()).apply();
    }

    public static void setSkinCareIntroSaved(boolean p0) {
        prefs().edit().putBoolean("SkinCareIntroSaved", p0).apply();
    }

    public static void setSkuPreference(SkuPreference p0) {
        prefs().edit().putString("SkuPreference", new Gson().toJson(p0)).apply();
    }

    public static void setTargetAction(String p0) {
        prefs().edit().putString("TargetAction", p0).apply();
    }

    public static void setTemplateVersion(float p0) {
        prefs().edit().putFloat("TemplateVersion", p0).apply();
    }

    public static void setThumbKey(String p0) {
        prefs().edit().putString("ThumbKey", p0).apply();
    }

    public static void setTimerSeconds(int p0) {
        prefs().edit().putInt("TimerSeconds", p0).apply();
    }

    public static void setValue(String p0, Object p1) {
        prefs().edit().putString(p0, String.valueOf(p1)).apply();
    }

    public static void setWatermarkIndex(int p0) {
        prefs().edit().putInt("WatermarkIndex", p0).apply();
    }

    /** The location permission is asked for until setLocationPermissionAsked records it. */
    public static boolean shouldAskLocationPermission() {
        return !prefs().getBoolean("LocationPermissionAsked", false);
    }

    /** The rate-us dialog is offered once, and never after the user rated the app. */
    public static boolean shouldShowRateUs() {
        return !prefs().getBoolean("RateUsShown", false) && !prefs().getBoolean("RateUsCompleted", false)
                && !getBoolean("HAS_RATE_THIS_APP", false);
    }

    public static void updateRateUsTime() {
        prefs().edit().putLong("RateUsTime", System.currentTimeMillis()).apply();
    }

    private static final PreferenceHelper INSTANCE = new PreferenceHelper();
    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("PreferenceHelper", Context.MODE_PRIVATE);
    }
}
