package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter.Result;
import java.util.List;
import ui.Resolution;
import ui.Size;

public class QuickLaunchPreferenceHelper {
    public static void clearAll() { }
    public static String f() { return null; }
    public static String getBuiltInDatabaseVersion() { return null; }
    public static String getCountryCode() { return null; }
    public static String getInviterStartDate() { return null; }
    public static String getLanguageCode() { return null; }
    public static String getLastUid() { return null; }
    public static int getNativeAdCacheTtlHours() { return 0; }
    public static String getOutputSize(int p0) { return null; }
    public static String getPushId(String p0) { return null; }
    public static Object getQuickLaunchSummary() { return null; }
    public static List<String> getRecentLookGuids() { return null; }
    public static List<String> getRecentSkuGuids() { return null; }
    public static String getRegionCode() { return null; }
    public static Object getRequester() { return null; }
    public static String getSkuSessionToken() { return null; }
    public static List<String> getStringList(String p0) { return null; }
    public static String getVersionHistories() { return null; }
    public static boolean isColorPickerActive() { return false; }
    public static boolean isConsultationActive() { return false; }
    public static boolean isGeoTagEnabled() { return false; }
    public static boolean isLocationEnabled() { return false; }
    public static boolean isQuickLaunchEnabled() { return false; }
    public static void saveRecentLookGuids(List p0) { }
    public static void saveRecentSkuGuids(List p0) { }
    public static void setAdvertisingId(String p0) { }
    public static void setBuiltInDatabaseVersion(Object p0) { }
    public static void setBuiltInDatabaseVersion(int p0) { }
    public static void setColorPickerActive(boolean p0) { }
    public static void setConsultationActive(boolean p0) { }
    public static void setInviterStartDate(long p0) { }
    public static void setLanguageCode(String p0) { }
    public static void setLastUid(String p0) { }
    public static void setLocationEnabled(boolean p0) { }
    public static void setLocationPermitted(boolean p0) { }
    public static void setQuickLaunchSetting(Object p0) { }
    public static void setRegionCode(String p0) { }
    public static void setSkuEnabled(boolean p0) { }
    public static void setSkuSessionToken(String p0) { }
    public static void setTutorialDone(boolean p0) { }
    public static Object flags;
    public static class Benchmark {
    }
    public static class ConsultationMode {
        public static boolean isEnabled() { return false; }
    }
    public static class PromotionPagePreference {
        public static void clearPromotionPagePath(String p0) { }
        public static String getPromotionPagePath(String p0) { return null; }
        public static void setPromotionPagePath(String p0, String p1) { }
    }
    public static class QuickLaunchFlags {
        public static void clearCameraFilterPath() { }
        public static void clearExpiredBrandPagePath() { }
        public static void clearIbonPagePath() { }
        public static void clearQrCodePagePath() { }
        public static void clearSharePagePath() { }
        public static void clearVirtualTryonFilterPagePath() { }
        public static Object customerLogoOption() { return null; }
        public static String getBrandId() { return null; }
        public static String getCameraFilterPath() { return null; }
        public static String getCampaignId() { return null; }
        public static String getCoBrandingLogoPath() { return null; }
        public static Object getCustomerLogoMapping() { return null; }
        public static String getExpiredBrandPagePath() { return null; }
        public static List<String> getFeaturePackIds() { return null; }
        public static String getIbonPagePath() { return null; }
        public static long getLastLoadingTime() { return 0L; }
        public static String getLocale() { return null; }
        public static String getQrCodePagePath() { return null; }
        public static List<String> getSecretIds() { return null; }
        public static String getSharePagePath() { return null; }
        public static Object getSkuSeriesLogoMapping() { return null; }
        public static List<String> getSkuSeriesLogoPaths() { return null; }
        public static String getStoreCode() { return null; }
        public static Object getTreeFlag() { return null; }
        public static String getVirtualTryonFilterPagePath() { return null; }
        public static String getWatermarkPath() { return null; }
        public static boolean hasCollageInSetting() { return false; }
        public static boolean isActive() { return false; }
        public static boolean isBrandIdEnabled() { return false; }
        public static boolean isBrandMode() { return false; }
        public static boolean isConsultationEnabled() { return false; }
        public static boolean isConsultationMode() { return false; }
        public static boolean isDebugLogEnabled() { return false; }
        public static boolean isDisabled() { return false; }
        public static boolean isEnabled() { return false; }
        public static boolean isHidden() { return false; }
        public static boolean isLaunchFlagSet() { return false; }
        public static boolean isLiteMode() { return false; }
        public static boolean isLookDownloadUnlimited() { return false; }
        public static boolean isOthersHidden() { return false; }
        public static boolean isQuickLaunch() { return false; }
        public static boolean isQuickLaunchEnabled() { return false; }
        public static boolean isQuickLaunchMode() { return false; }
        public static boolean isShown() { return false; }
        public static boolean isSkuDebug() { return false; }
        public static void markContentChanged() { }
        public static Object seriesLogoOption() { return null; }
        public static void setCameraFilterPath(String p0) { }
        public static void setCoBrandingLogoPath(String p0) { }
        public static void setConsultationSeriesInfo(String p0) { }
        public static void setExpiredBrandPagePath(String p0) { }
        public static void setIbonPagePath(String p0) { }
        public static void setQrCodePagePath(String p0) { }
        public static void setSharePagePath(String p0) { }
        public static void setSkuSeriesLogoMapping(String p0) { }
        public static void setVirtualTryonFilterPagePath(String p0) { }
        public static void setWatermarkPath(String p0) { }
        public static boolean showProcessingText() { return false; }
    }
    public static class QuickLaunchStore {
        public static void clear() { }
        public static void clearRecord() { }
        public static void clearReportPending() { }
        public static Object getBackZoom() { return null; }
        public static Object getBenchmarkParams() { return null; }
        public static float getBenchmarkScore() { return 0f; }
        public static Object getBenchmarkSource() { return null; }
        public static String getCampaignId() { return null; }
        public static Object getCpuBenchmark() { return null; }
        public static float getCpuScore() { return 0f; }
        public static Size getDeviceSize() { return null; }
        public static long getDuration() { return 0L; }
        public static float getFrameRate() { return 0f; }
        public static void getFrontZoom() { }
        public static Object getGpuBenchmark() { return null; }
        public static Object getLaunchClass() { return null; }
        public static Size getPreviewSize() { return null; }
        public static Resolution getResolution() { return null; }
        public static Result getResult() { return null; }
        public static Object getSource() { return null; }
        public static String getSourceId() { return null; }
        public static float getTargetFps() { return 0f; }
        public static boolean hasBenchmark() { return false; }
        public static boolean hasBenchmarkResult() { return false; }
        public static boolean hasPendingLaunch() { return false; }
        public static boolean hasRecord() { return false; }
        public static boolean isBenchmarkDone() { return false; }
        public static boolean isBenchmarked() { return false; }
        public static boolean isEnabled() { return false; }
        public static boolean isReady() { return false; }
        public static boolean isReportPending() { return false; }
        public static boolean isResultPending() { return false; }
        public static void markBenchmarkDone() { }
        public static void markBenchmarkSaved() { }
        public static void markBenchmarked() { }
        public static void markResultSent() { }
        public static void markUpdated() { }
        public static void setDeviceSize(Size p0) { }
        public static void setPreviewSize(Size p0) { }
        public static void setResolution(Resolution p0) { }
        public static void setSource(String p0) { }
    }
    public static class State {
        public static boolean isActive() { return false; }
    }
    public static class Watermark {
    }
}
