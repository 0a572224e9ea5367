/*
 * Requests banner data for an ad unit type, downloads each banner's zipped image into its own
 * folder under the app's external files directory, and keeps a per-type history of downloaded
 * banners in BannerPrefs. loadBanners fetches the response; on success cacheBanners compares each
 * banner with the history and starts a download only for new or changed items. downloadBannerZip
 * writes the zip to a separate download folder, unzips it into the item folder and then deletes
 * the zip. The static downloadingBanners map, locked on itself in most places, stops a second
 * download of an item that is already in progress. It also holds a result per ad unit type.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.banner;

import android.text.TextUtils;

import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ad.AdResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BannerResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pf.common.downloader.UnzipHelper;
import com.pf.common.network.DownloadKey;
import com.pf.common.network.DownloadTask;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.network.DownloadReport.CompleteReport;
import com.pf.common.network.target.DownloadTarget;
import com.pf.common.network.DownloadManager.NetworkRequestBuilder;
import com.pf.common.utility.CacheStrategies;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.FileUtils2;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class BannerUtils {

    /**
     * Null fields are written out as JSON nulls, so saved history entries keep every field.
     */
    private static final Gson gson = new GsonBuilder().serializeNulls().create();
    // Keys of banner items being downloaded and of ad unit types awaiting a result
    static final HashMap<String, String> downloadingBanners = new HashMap<>();



    /**
     * Each constant's type string is the prefix BannerPrefs uses for that unit's preference keys,
     * and also the key into downloadingBanners.
     */
    public enum BannerAdUnitType {

        GENERIC_LAUNCHER_BANNER("GENERIC_LAUNCHER_BANNER", ImmutableList.of("PF_YMK_LAUNCHER_BANNER_ROTATE")),
        CONSULTATION_LAUNCHER_BANNER("CONSULTATION_LAUNCHER_BANNER",
                ImmutableList.of("PF_YMK_CONSULTATION_BANNER")),
        LAUNCHER_BANNER_BOTTOM("LAUNCHER_BANNER_BOTTOM",
                ImmutableList.of("live_show_card_android")),
        DEDEFP("DEDEFP", ImmutableList.of("YMK-Launcher-DeDEFP-Tile")),
        ONE_ON_ONE("ONE_ON_ONE", ImmutableList.of("BA_1-1_launcher_tile_android")),
        /**
         * The ids come from DefaultLandingBrand in its declaration order, so adding a brand
         * constant adds its id here too.
         */
        DEFAULT_LANDING_BRAND("DEFAULT_LANDING_BRAND",
                DefaultLandingBrand.getAllAdUnitIds());

        private final String type;

        private final List<String> adUnitIds;

        private BannerAdUnitType(String type, List<String> adUnitIds) {
            this.type = type;
            this.adUnitIds = adUnitIds;
        }

        public String getType() { return this.type; }

        public List<String> getAdUnitIds() {
            return this.adUnitIds;
        }
    }


    static boolean enabled = true;


    /**
     * Ties each default landing brand to the ad unit id requested for it and to the makeup feature
     * (BeautyMode) it belongs to.
     */
    public enum DefaultLandingBrand {

        LIVE_CAM_FOUNDATION("LIVE_CAM_FOUNDATION", "YMK-Live-Cam-Foundation", BeautyMode.SKIN_TONER),
        LIVE_CAM_BLUSH("LIVE_CAM_BLUSH", "YMK-Live-Cam-Blush", BeautyMode.BLUSH),
        LIVE_CAM_LIPSTICK("LIVE_CAM_LIPSTICK", "YMK-Live-Cam-Lip-Color", BeautyMode.LIP_STICK),
        LIVE_CAM_EYE_LINER("LIVE_CAM_EYE_LINER", "YMK-Live-Cam-Eye-Liner", BeautyMode.EYE_LINES),
        LIVE_CAM_EYELASHES("LIVE_CAM_EYELASHES", "YMK-Live-Cam-Eyelashes", BeautyMode.EYE_LASHES),
        LIVE_CAM_EYE_SHADOW("LIVE_CAM_EYE_SHADOW", "YMK-Live-Cam-Eye-Shadow", BeautyMode.EYE_SHADOW),
        LIVE_CAM_EYE_BROW("LIVE_CAM_EYE_BROW", "YMK-Live-Cam-EyeBrow", BeautyMode.EYE_BROW),
        LIVE_CAM_EYE_COLOR("LIVE_CAM_EYE_COLOR", "YMK-Live-Cam-Eye-Color", BeautyMode.EYE_CONTACT),
        PHOTO_EDIT_FOUNDATION("PHOTO_EDIT_FOUNDATION", "YMK-Photo-Edit-Foundation", BeautyMode.SKIN_TONER),
        PHOTO_EDIT_BLUSH("PHOTO_EDIT_BLUSH", "YMK-Photo-Edit-Blush", BeautyMode.BLUSH),
        PHOTO_EDIT_LIPSTICK("PHOTO_EDIT_LIPSTICK", "YMK-Photo-Edit-Lip-Color", BeautyMode.LIP_STICK),
        PHOTO_EDIT_CONTOUR("PHOTO_EDIT_CONTOUR", "YMK-Photo-Edit-Contour", BeautyMode.FACE_CONTOUR),
        PHOTO_EDIT_EYE_LINER("PHOTO_EDIT_EYE_LINER", "YMK-Photo-Edit-Eye-Liner", BeautyMode.EYE_LINES),
        PHOTO_EDIT_EYELASHES("PHOTO_EDIT_EYELASHES", "YMK-Photo-Edit-Eyelashes", BeautyMode.EYE_LASHES),
        PHOTO_EDIT_EYE_SHADOW("PHOTO_EDIT_EYE_SHADOW", "YMK-Photo-Edit-Eye-Shadow", BeautyMode.EYE_SHADOW),
        PHOTO_EDIT_EYE_BROWS("PHOTO_EDIT_EYE_BROWS", "YMK-Photo-Edit-Eyebrows", BeautyMode.EYE_BROW),
        PHOTO_EDIT_EYE_COLOR("PHOTO_EDIT_EYE_COLOR", "YMK-Photo-Edit-Eye-Color", BeautyMode.EYE_CONTACT),
        PHOTO_EDIT_HAIR_COLOR("PHOTO_EDIT_HAIR_COLOR", "YMK-Photo-Edit-Hair-Color", BeautyMode.HAIR_DYE),
        PHOTO_EDIT_HAIR_STYLE("PHOTO_EDIT_HAIR_STYLE", "YMK-Photo-Edit-Hair-Style", BeautyMode.WIG),
        PHOTO_EDIT_EYE_WEAR("PHOTO_EDIT_EYE_WEAR", "YMK-Photo-Edit-Eyewear", BeautyMode.EYE_WEAR),
        PHOTO_EDIT_HEADBAND("PHOTO_EDIT_HEADBAND", "YMK-Photo-Edit-Headband", BeautyMode.HAIR_BAND),
        PHOTO_EDIT_NECKLACE("PHOTO_EDIT_NECKLACE", "YMK-Photo-Edit-Necklace", BeautyMode.NECKLACE),
        PHOTO_EDIT_EARRING("PHOTO_EDIT_EARRING", "YMK-Photo-Edit-Earrings", BeautyMode.EARRINGS),
        PHOTO_EDIT_HAT("PHOTO_EDIT_HAT", "YMK-Photo-Edit-Hat", BeautyMode.HAT);

        private final String type;

        private final String adUnitId;

        private final BeautyMode beautyMode;

        private DefaultLandingBrand(String type, String adUnitId, BeautyMode beautyMode) {
            this.type = type;
            this.adUnitId = adUnitId;
            this.beautyMode = beautyMode;
        }


        public String getAdUnitId() {
            return this.adUnitId;
        }


        /**
         * Builds a new list on each call, one id per constant, in declaration order.
         */
        public static List<String> getAllAdUnitIds() {
            List<String> adUnitIds = new ArrayList<>();

            for (DefaultLandingBrand defaultBrand : values()) {
                adUnitIds.add(defaultBrand.getAdUnitId());
            }
            return adUnitIds;
        }
    }

    /**
     * Due when nothing was stored (0 or less), when the clock reads at or before the stored time,
     * or when the interval has passed. Example with a one-day interval: a last request one hour
     * ago gives 3600000 < 86400000, so it is not due.
     */
    static boolean isTimeToRequest(long lastRequestTime, long requestIntervalInMs) {
        long currentTime = System.currentTimeMillis();
        return (lastRequestTime <= 0L || currentTime <= lastRequestTime || currentTime -
                lastRequestTime >= requestIntervalInMs);
    }


    /**
     * Saves the current language and country before wiping every tracked result and history key,
     * so that later isLocaleChanged calls compare against the new locale.
     */
    static void resetIfLocaleChanged() {
        BannerPrefs.saveLanguage(Value.getLanguage());
        BannerPrefs.saveCountry(CountryParamHelper.getCountry());
        BannerPrefs.clearBannerPrefs();
    }

    /**
     * A refresh is needed when downloadingBanners holds a different non-empty result for this
     * type, or when the response is unusable.
     */
    public static boolean shouldRefreshBanners(String adUnitType, String serializedBanners,
                                               BannerResponse bannerResponse) {
        boolean hasDifferentResult = hasDifferentCachedResult(adUnitType, serializedBanners);
        boolean isInvalidResponse = isResponseInvalid(bannerResponse);

        return hasDifferentResult || isInvalidResponse;
    }

    /**
     * A response is unusable if it is null, has no AdResponse list or an empty one, if its first
     * AdResponse has no banners, or if that first entry has no ad unit.
     */
    private static boolean isResponseInvalid(BannerResponse bannerResponse) {
        return (bannerResponse == null || bannerResponse.getBanners() == null ||
                CollectionUtils.isEmpty((Collection)bannerResponse
                        .getBanners()) ||
                CollectionUtils.isEmpty((Collection)(bannerResponse.getBanners().get(0))
                        .getBanners()) ||
                bannerResponse.getBanners().get(0).getAdUnit() == null);
    }

    /**
     * Always goes to the network, with high priority. Success and failure both release this type's
     * entry through clearResultIfStale; only success goes on to cacheBanners.
     */
    static void loadBanners(
            BannerAdUnitType bannerAdUnitType, String serializedResult,
            BannerBase.OnBannerDownloadListener downloadListener) {
        new NetworkCacheRequests.BannerRequest(bannerAdUnitType, serializedResult)
                .setStrategy(CacheStrategies.Strategy.ALWAYS_NETWORK)
                .setPriority(NetworkTaskManager.TaskPriority.HIGH).build()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.computation())
                .subscribe(bannerResponse -> onBannerLoaded(bannerAdUnitType, serializedResult, downloadListener, bannerResponse),
                        e -> onBannerLoadFailed(bannerAdUnitType, serializedResult, e));
    }

    /**
     * True only when a non-empty entry is stored for the type and it differs from the given
     * result; a missing entry never counts as different.
     */
    private static boolean hasDifferentCachedResult(String adUnitType, String serializedResult) {
        String cachedResult = downloadingBanners.get(adUnitType);
        return (!TextUtils.isEmpty(cachedResult) && !serializedResult.equals(cachedResult));
    }

    private static void onBannerLoaded(BannerAdUnitType bannerAdUnitType, String serializedResult,
                                BannerBase.OnBannerDownloadListener downloadListener,
                                BannerResponse bannerResponse) throws Exception {
        clearResultIfStale(bannerAdUnitType.getType(), serializedResult);
        cacheBanners(bannerAdUnitType.getType(), bannerResponse, downloadListener);
    }

    private static void onBannerLoadFailed(BannerAdUnitType bannerAdUnitType, String serializedResult, Throwable e) throws Exception {
        clearResultIfStale(bannerAdUnitType.getType(), serializedResult);
    }

    /**
     * Under the lock, the entry is removed only if it matches this result or is absent, so the
     * entry of a newer request for the same type is left in place.
     */
    private static void clearResultIfStale(String adUnitType, String serializedResult) {
        synchronized (downloadingBanners) {
            if (hasDifferentCachedResult(adUnitType, serializedResult)) {
                return;
            }

            downloadingBanners.remove(adUnitType);
        }
    }

    /**
     * Only the first AdResponse is used. The new history starts as a copy of the old one, so
     * entries for banners missing from this response are kept.
     */
    private static void cacheBanners(
            String adUnitType, BannerResponse bannerResponse,
            final BannerBase.OnBannerDownloadListener downloadListener) {
        if (CollectionUtils.isEmpty((Collection)bannerResponse.getBanners())) {
            Log.debug("BannerUtils", "Data size is 0");
            return;
        }
        AdResponse adResponse = bannerResponse.getBanners().get(0);
        ArrayList<AdResponse.Banner> history = loadHistory(adUnitType);
        final Collection<AdResponse.Banner> newHistory = new ArrayList<>(history);

        for (AdResponse.Banner banner : adResponse.getBanners()) {
            final boolean[] needDownload = { true };
            // Each banner has its own folder, named by its item id, under the banner directory.
            String path = getBannerDirectory() + banner.getAdUnitItemId();
            final  String[] fileNames = (new File(path))
                    .list((dir, name) -> isBannerImageFile(dir, name));

            // Only the first file named banner_16to9 with any extension is checked; with no such
            // file the banner is downloaded.
            if (!CollectionUtils.isEmpty(fileNames)) {
                String aName = fileNames[0];
                String photoFileName = path + File.separator + aName;
                File bannerPhoto = new File(photoFileName);

                // An existing image with an unchanged history entry needs no new download
                if (!CollectionUtils.isEmpty((Collection)history) && bannerPhoto.exists()) {

                    // A history entry with the same id and the same lastModified means the image
                    // is current, so no download happens. An entry with the same id but a
                    // different lastModified is dropped so the new banner can replace it.
                    for (AdResponse.Banner item : history) {
                        if (item.getAdUnitItemId().equals(banner.getAdUnitItemId())) {
                            if (item.getLastModified() == banner.getLastModified()) {
                                needDownload[0] = false;
                                break;
                            } else {
                                newHistory.remove(item);
                            }
                        }
                    }
                }
            }


            // The banner goes into the history as soon as its download starts, not after the
            // download finishes.
            if (needDownload[0]) {
                newHistory.add(banner);
                downloadBannerZip(banner.getAdUnitItemId(), banner.getAdImageUrl(),
                        downloadListener);
            }


        }
        // The whole new history is written once, after every banner has been handled.
        saveHistoryJson(adUnitType, gson.toJson(newHistory));
    }

    /**
     * A current value counts as changed only when it is non-empty and differs from the saved one.
     * For example, a current language of "en" against a saved "" is a change, but an empty current
     * country is never one.
     */
    static boolean isLocaleChanged() {
        String savedLanguage = BannerPrefs.getLanguage();
        String currentLanguage = Value.getLanguage();
        String savedCountry = BannerPrefs.getCountry();
        String currentCountry = CountryParamHelper.getCountry();

        return ((!TextUtils.isEmpty(currentLanguage) && !currentLanguage.equals(savedLanguage)) ||
                (!TextUtils.isEmpty(currentCountry) && !currentCountry.equals(savedCountry)));
    }

    /**
     * Only the base name is compared: "banner_16to9.jpg" matches, "banner_16to9_a.jpg" does not.
     */
    private static boolean isBannerImageFile(File dir, String name) {
        return ("banner_16to9".equals(FilenameUtils.removeExtension(name)));
    }

    /**
     * Resets the stored locale and the banner prefs first, then deletes the whole banner directory
     * with every unzipped image.
     */
    public static void clearBannerCache() {
        resetIfLocaleChanged();
        String banner_root = getBannerDirectory();
        if (!TextUtils.isEmpty(banner_root)) {
            FileUtils2.deleteDirectory(new File(banner_root));
        }
    }

    /**
     * Parse errors are ignored, and a null or empty result becomes a new empty list, so callers
     * always get a list they can change.
     */
    static ArrayList<AdResponse.Banner> parseHistory(String serializedHistory) {
        ArrayList<AdResponse.Banner> history = null;
        try {
            history = (ArrayList<AdResponse.Banner>)gson
                    .fromJson(serializedHistory, (new TypeToken<List<AdResponse.Banner>>(){
                    }).getType());
        } catch (Exception e) {}
        return CollectionUtils.isEmpty((Collection<?>)history) ? new ArrayList<>() : history;
    }

    /**
     * Returns null when the string cannot be parsed, so callers must handle null.
     */
    static BannerResponse parseResponse(String serializedResponse) {
        BannerResponse bannerResponse = null;
        try {
            bannerResponse = gson.fromJson(serializedResponse, BannerResponse.class);
        } catch (Exception e) {}
        return bannerResponse;
    }

    /**
     * Falls back to an empty map only when Gson throws.
     */
    static Map<String, List<AdResponse.Banner>> parseDefaultLandingBrands(String serializedBrands) {
        Map<String, List<AdResponse.Banner>> defaultLandingBrandMap;
        try {
            defaultLandingBrandMap = (Map<String, List<AdResponse.Banner>>)gson.fromJson(serializedBrands,
                    (new TypeToken<Map<String, List<AdResponse.Banner>>>(){}).getType());
        } catch (Exception e) {
            defaultLandingBrandMap = Collections.emptyMap();
        }
        return defaultLandingBrandMap;
    }

    /**
     * Does nothing if the id, the URL or the banner directory is empty.
     */
    private static void downloadBannerZip(String adUnitItemId, String downloadUrl, final BannerBase.OnBannerDownloadListener downloadListener) {
        final String bannerDir = getBannerDirectory();
        if (TextUtils.isEmpty(adUnitItemId) || TextUtils.isEmpty(downloadUrl) ||
                TextUtils.isEmpty(bannerDir)) {
            return;
        }

        final String downloadDir = getBannerDownloadDir();
        // Both the unzip folder and the zip file must resolve inside their base folders; an id
        // such as "../x" would resolve outside them and is skipped.
        if (!isInsideDirectory(new File(bannerDir), new File(bannerDir, adUnitItemId)) ||
                !isInsideDirectory(new File(downloadDir), new File(downloadDir, adUnitItemId + ".zip"))) {
            Log.debug("BannerUtils", "Invalid banner item id: " + adUnitItemId);
            return;
        }

        // Claims the item id under the lock, so a second call for the same item returns at once
        // while the first download runs.
        synchronized (downloadingBanners) {
            if (downloadingBanners.containsKey(adUnitItemId)) {
                return;
            }

            downloadingBanners.put(adUnitItemId, adUnitItemId);
        }
        // Retry count is 0, so one failed download ends the attempt, and the item can be tried
        // again on a later cacheBanners call.
        buildDownloadTask(downloadUrl, adUnitItemId + ".zip", downloadDir,
                getDownloadKey("banner_" + adUnitItemId), 0).toSingle()
                .observeOn(Schedulers.computation()).subscribeOn(Schedulers.computation())
                .flatMapCompletable(new Function<CompleteReport, CompletableSource>(){

                    @Override
                    public CompletableSource apply(CompleteReport report) throws Exception {
                        return unzipAndDelete(new File(
                                bannerDir, adUnitItemId), report
                                .getFile());
                    }
                }).subscribe(new Action(){
                    @Override
                    public void run() throws Exception {
                        // The claim is released before the listener runs, inside the same lock, so
                        // the listener sees the item as no longer downloading.
                        synchronized (downloadingBanners) {
                            downloadingBanners.remove(adUnitItemId);
                            if (downloadListener != null) {
                                downloadListener.onBannerDownload();
                            }
                        }
                    }
                }, new Consumer<Throwable>(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The claim is also released on failure, so a failed item does not stay
                        // blocked.
                        synchronized (downloadingBanners) {
                            downloadingBanners.remove(adUnitItemId);
                        }
                    }
                });
    }

    /**
     * Creates the item folder if needed and unzips into it. The finally block deletes the zip
     * whether or not the unzip throws, and any exception still reaches the subscriber's error
     * path.
     */
    private static CompletableSource unzipAndDelete(final File dir, final File zip) {
        return Completable.fromRunnable(new Runnable() {
            public void run() {
                dir.mkdirs();

                try {
                    UnzipHelper.unzip(zip, dir);
                } finally {
                    if (zip.exists()) {
                        FileUtils2.delete(zip);
                    }
                }
            }
        });
    }

    /**
     * Canonical paths resolve ".." and links before comparing. The separator added to the base
     * stops a sibling such as "banner_control2" from matching "banner_control".
     */
    private static boolean isInsideDirectory(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static DownloadTarget getDownloadKey(String viewName) {
        return DownloadKey.DownloadKeyFactory.create(viewName);
    }

    /**
     * Builds a request that writes to the given file, tags it with the key and submits it to the
     * shared network task manager.
     */
    private static DownloadTask buildDownloadTask(String urlString, String filename, String fileDirectory,
                                                  DownloadTarget downloadKey, int retryCount) {
        return (new NetworkRequestBuilder())
        .uri(URI.create(urlString)).file(createCacheFile(filename, fileDirectory))
                .key(downloadKey).build().retryCount(retryCount)
                .submit(NetworkTaskManagerProvider.get());
    }

    private static String getBannerDownloadDir() {
        return YMKNetworkAPI.getDataDirectory() + File.separator + "download" + File.separator
                + "banner";
    }

    /**
     * Creates the parent folders and an empty file; a failure to create the file is only logged,
     * and the file is returned either way.
     */
    private static File createCacheFile(String filename, String fileDirectory) {
        File cacheFile = new File(fileDirectory, filename);
        cacheFile.getParentFile().mkdirs();
        try {
            cacheFile.createNewFile();
            Log.debug("Cache file created: " + cacheFile.getAbsolutePath());
        } catch (IOException e) {
            Log.debug("Failed to create cache file: " + cacheFile.getAbsolutePath());
        }
        return cacheFile;
    }

    private static void saveHistoryJson(String adUnitType, String jsonData) {
        BannerPrefs.saveHistory(adUnitType, jsonData);
    }

    private static ArrayList<AdResponse.Banner> loadHistory(String adUnitType) {
        return BannerPrefs.getHistory(adUnitType);
    }

    // Returns an empty string when no banner has expired
    private static String removeExpiredAndSerialize(ArrayList<AdResponse.Banner> banners) {
        // Removals are made on a copy while the original list is walked, which avoids changing the
        // list being iterated.
        if (CollectionUtils.isEmpty((Collection<?>)banners))
            return null;
        ArrayList<AdResponse.Banner> newHistory = new ArrayList<>(banners);

        long now = System.currentTimeMillis();
        for (AdResponse.Banner item : banners) {
            // An entry is expired once the current time in milliseconds is past its end date.
            if (now > item.getEndDate())
                newHistory.remove(item);
        }
        // A size change is the only sign that something expired, and only then is JSON produced.
        if (banners.size() != newHistory.size())
            return gson.toJson(newHistory);
        return "";
    }

    /**
     * The period is read from the saved result for the banner at displayIndex. Any value of 5000
     * ms or less becomes 5000, so 3000 gives 5000 and 8000 stays 8000. Any exception, such as no
     * saved result or an index out of range, also gives 5000.
     */
    public static long getRotationPeriod(String adUnitType, int displayIndex) {
        BannerResponse bannerResponse = BannerPrefs.getResult(adUnitType);
        long rotationPeriod = 0L;

        try {
            AdResponse adResponse = bannerResponse.getBanners().get(0);
            AdResponse.Banner banner = adResponse.getBanners().get(displayIndex);
            rotationPeriod = banner.getRotationMs();

            boolean isValidTimerPeriod = rotationPeriod > 5000L;
            if (!isValidTimerPeriod) {
                rotationPeriod = 5000L;
            }
        } catch (Exception e) {
            Log.debug("Failed to get rotation period: " + e);
            rotationPeriod = 5000L;
        }

        return rotationPeriod;
    }


    /**
     * Saves only when there is JSON to write; a null result (no history) and an empty one (nothing
     * expired) both leave the stored history as it is.
     */
    static void updateHistory(String adUnitType) {
        String updatedHistoryJson =
                removeExpiredAndSerialize(BannerPrefs.getHistory(adUnitType));
        if (!TextUtils.isEmpty(updatedHistoryJson))
            saveHistoryJson(adUnitType, updatedHistoryJson);
    }

    /**
     * Returns the path with a trailing separator and creates the folder if needed. Returns null if
     * the folder cannot be created or any exception occurs.
     */
    static String getBannerDirectory() {
        try {
            StringBuilder bannerDir = new StringBuilder();
            bannerDir.append(Globals.getInstance().getApplicationContext().getExternalFilesDir(null));
            bannerDir.append(File.separator);
            bannerDir.append("banner_control");
            bannerDir.append(File.separator);

            File file = new File(bannerDir.toString());
            if (!file.exists() && !file.mkdirs()) {
                return null;
            }

            return bannerDir.toString();
        }
        catch (Exception e) {
            Log.error("BannerUtils", e.toString());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes the banner_image folder under the external files directory; any exception is only
     * printed.
     */
    static void deleteBannerImages() {
        try {
            StringBuilder deviceBannerDir = new StringBuilder();
            deviceBannerDir.append(Globals.getInstance().getApplicationContext().getExternalFilesDir(null));
            deviceBannerDir.append(File.separator);
            deviceBannerDir.append("banner_image");
            deviceBannerDir.append(File.separator);
            File deviceBannerFile = new File(deviceBannerDir.toString());
            FileUtils2.delete(deviceBannerFile);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


}
