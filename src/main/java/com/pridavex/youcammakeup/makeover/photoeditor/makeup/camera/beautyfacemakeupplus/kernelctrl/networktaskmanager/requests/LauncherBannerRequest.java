/*
 * Keeps a process-wide list of launcher banners built from a cached ad-server response, downloads
 * each banner's image into a folder of its own, and shows the banners in two looping pagers.
 * loadBanners first resets the caches when needed, then rebuilds the list from the current cache
 * JSON. When that cache is empty or expired, it also queries the server on a single-thread
 * scheduler, downloads the images and saves the response into the current or the next cache.
 * createPager filters the list, adding an ad slot or the default banner, and ViewPagerCtrl rotates
 * the pages on a timer. The static fields (banners, adResponses, currentDisposable, adBannerShown,
 * racingModeEnabled) are shared by all these paths.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyberlink.beautycircle.Intents;
import com.cyberlink.beautycircle.controller.clflurry.LiveListClickEvent;
import com.cyberlink.beautycircle.controller.clflurry.LivePostClickEvent;
import com.cyberlink.beautycircle.controller.live.banner.VideoBannerHelper;
import com.cyberlink.beautycircle.utility.LiveIntents;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLauncherBannerEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ad.AdResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskSettings;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.download.TaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.AdListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BannerResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper.QuickLaunchFlags;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.BitmapLoader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.LowMemoryRestriction;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PeriodicCacheType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ScreenUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VersionUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ad.AdCallback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ad.AdController;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ad.AdParams;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.banner.BannerUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.DeviceCapabilities;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.WeekStarActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.about.ProductInfo;
import com.perfectcorp.utility.PathUtils;
import com.pf.common.AppContext;
import com.pf.common.android.BuildFlags;
import com.pf.common.cache.BitmapLruCache;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.concurrent.ThreadFactories;
import com.pf.common.network.DownloadTask;
import com.pf.common.network.download.DownloadRequestBuilder;
import com.pf.common.network.result.DownloadResult;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.FileHelper;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.makeupcam.utility.CameraUtils;

import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;

import w.IndicatorView;

/**
 * Loads, downloads, caches and displays the launcher banners.
 * <p>
 * Decoded banner bitmaps are kept in {@link #bitmapCache} until {@link #cleanLiveAndBuiltInBanner()} is called.
 */
public final class LauncherBannerRequest {

    private static final String TAG = "LauncherBannerRequest";
    /**
     * Tag for the step-by-step logging that getBannerDownloadCount and its helpers send through
     * ConsultationModeUnit.logInfo.
     */
    private static final String TEST_LOG_TAG = "Test_Log";

    // Forces the banner caches to be cleared on the next load.
    public static boolean resetRequired;

    /**
     * Used only on the debug-build path of BannerFragment.onCreateView, to print a banner's end
     * date in the info overlay.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'(UTC)'");

    /**
     * Shared decode options for all three decode paths in bitmapCache.
     */
    static final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    static {
        // A sample size of 2 decodes at half width and half height, a quarter of the pixels, so a
        // 1080x608 file decodes to 540x304.
        bitmapOptions.inSampleSize = 2;
    }

    /**
     * The same instance writes responses into the periodic caches and reads them back;
     * serializeNulls keeps null fields in the saved JSON.
     */
    private static final com.google.gson.Gson gson = new com.google.gson.GsonBuilder().serializeNulls().create();

    /**
     * Seeded with DEFAULT_BANNER so the list is not empty before the first load. updateBanners and
     * clearCacheIfNeeded clear it and refill it only with server banners, so after a load the
     * default banner is no longer in it.
     */
    private static final List<Banner> banners = new LinkedList<>(Collections.singletonList(Banner.DEFAULT_BANNER));

    /**
     * One named worker thread, so banner queries started by loadBannersInternal subscribe one
     * after another rather than in parallel.
     */
    private static final io.reactivex.Scheduler scheduler = io.reactivex.schedulers.Schedulers.from(Executors.newSingleThreadExecutor(ThreadFactories.named(TAG)));
    /**
     * Sentinel meaning "no query in flight". Code compares against it by identity, so
     * currentDisposable must be reset to this exact object and not to another disposed instance.
     */
    private static final io.reactivex.disposables.Disposable EMPTY_DISPOSABLE = io.reactivex.disposables.Disposables.disposed();
    /**
     * Set by loadBannersInternal when a query starts, and reset to EMPTY_DISPOSABLE by onLoadEnd
     * or clearCacheIfNeeded; while it differs, new queries are skipped.
     */
    private static io.reactivex.disposables.Disposable currentDisposable = EMPTY_DISPOSABLE;
    /**
     * Written by BannerListBuilder. While true, scheduleNext stops rotation and the start page
     * ignores the last displayed banner.
     */
    private static boolean adBannerShown;
    /**
     * Copied from the first ad unit of the ad-list response in applyRacingMode; while true, the
     * pager always starts at the middle offset.
     */
    private static boolean racingModeEnabled;

    /**
     * Parsed from the current cache JSON. loadBannersInternal re-parses whenever the cache has
     * text, but getBannerDownloadCount parses only while this list is empty.
     */
    private static List<AdResponse> adResponses = new ArrayList<>();

    /**
     * When set, and the banner list holds exactly one banner with this id, loads only fetch that
     * banner's image instead of rebuilding the list.
     */
    @Nullable
    private static String testBannerId;

    /**
     * Sets the banner id used for testing.
     */
    public static void setTestBannerId(String bannerId) {
        testBannerId = bannerId;
    }

    /**
     * Returns the banner id used for testing, if any.
     */
    public static String getTestBannerId() {
        return testBannerId;
    }

    private static boolean hasTestBannerId() {
        // TextUtils.isEmpty treats null and the empty string alike, so both mean test mode is off.
        return !TextUtils.isEmpty(testBannerId);
    }

    /**
     * LRU cache of decoded banner bitmaps. Keys are either a banner image path or one of the two
     * fixed keys in Banner, and create is called on a miss to decode the matching source.
     */
    static final BitmapLruCache<String> bitmapCache = new BitmapLruCache<String>(4096, "LauncherBannerRequest") {
        private Bitmap scaleImageSize(final Bitmap bitmap) {
            Log.d("FABRIC_94547_TAG", "BITMAP_CACHE scaleImageSize - ScreenUtils.getWidthInPixel(): " + ScreenUtils.getScreenWidth());
            // Screens narrower than 1080 pixels get a further 0.8 scale with truncation: a 540x304
            // decode becomes 432x243.
            if (ScreenUtils.getScreenWidth() < 1080) {
                final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.8)
                        , (int) (bitmap.getHeight() * 0.8), true);
                // createScaledBitmap can return its input when the size does not change, so the
                // source is recycled only when a new bitmap was made; otherwise the returned
                // bitmap itself would be recycled.
                if (scaledBitmap != bitmap) {
                    Log.d("FABRIC_94547_TAG", "BITMAP_CACHE scaleImageSize - bitmap.recycle");
                    bitmap.recycle();
                }
                return scaledBitmap;
            }
            return bitmap;
        }

        // Picks the decode source by key: the two fixed keys load bundled drawables, and any other
        // key is decoded as a file path through BitmapLoader. Each result then goes through
        // scaleImageSize.
        @Override
        protected Bitmap create(final String id) {
            if (Banner.KEY_DEFAULT_IMAGE.equals(id)) {
                Log.d("FABRIC_94547_TAG", "BITMAP_CACHE create - scaleImageSize KEY_DEFAULT_IMAGE");
                return scaleImageSize(BitmapFactory.decodeResource(Globals.getAppContext().getResources(), R.drawable.weekstar_default_banner, bitmapOptions));
            } else if (Banner.KEY_BANNER_BACKGROUD.equals(id)) {
                Log.d("FABRIC_94547_TAG", "BITMAP_CACHE create - scaleImageSize KEY_BANNER_BACKGROUD");
                return scaleImageSize(BitmapFactory.decodeResource(Globals.getAppContext().getResources(), R.drawable.campaign_img_banner_bg, bitmapOptions));
            } else {
                Log.d("FABRIC_94547_TAG", "BITMAP_CACHE create - scaleImageSize BitmapUtilsWrapper");
                return scaleImageSize(BitmapLoader.decodeBitmap(Globals.getAppContext(), id, bitmapOptions));
            }
        }
    };

    /**
     * Drops the live banner's cached fragment reference and evicts every bitmap, so the next bind
     * decodes its image again from disk or resources.
     */
    @SuppressWarnings("WeakerAccess")
    public static void cleanLiveAndBuiltInBanner() {
        Banner.LiveBanner liveBanner = findLiveBanner(banners);
        if (liveBanner != null) {
            liveBanner.clearFragment();
        }
        Log.d("FABRIC_94547_TAG", "cleanLiveAndBuiltInBanner - BITMAP_CACHE.evictAll");
        bitmapCache.evictAll();
    }

    /**
     * Entry point for a load. A null loadCallback becomes the no-op EMPTY, so later steps call it
     * without null checks. Outside consultation mode, a low-memory restriction fails at once with
     * onError and nothing else runs.
     */
    public static void loadBanners(final FutureCallback2<File> bannerCallback, LoadCallback loadCallback, UpdateCallback updateCallback) {
        if (null == loadCallback) {
            loadCallback = LoadCallback.EMPTY;
        }

        if (!QuickLaunchFlags.isConsultationMode() && LowMemoryRestriction.isRestricted()) {
            loadCallback.onError(new RuntimeException("Low memory restriction"));
            return;
        }

        // The reset has to run before loadBannersInternal so that the list is not rebuilt from a
        // cache about to be cleared. Racing mode is then fetched separately, and its outcome does
        // not affect the banner load.
        clearCacheIfNeeded();
        loadBannersInternal(bannerCallback, loadCallback, updateCallback);
        loadRacingMode();
    }

    /**
     * Yields how many banners the server's first ad unit now holds. It returns 0 under the
     * low-memory restriction, on a cache parse failure or without network, and 1 in test mode. As
     * a side effect it rebuilds the static banner list from the cache.
     */
    public static io.reactivex.Single<Integer> getBannerDownloadCount(){
        ConsultationModeUnit.logInfo(TEST_LOG_TAG, "start create launcher banner download count single");
        if (!QuickLaunchFlags.isConsultationMode() && LowMemoryRestriction.isRestricted()) {
            ConsultationModeUnit.logInfo(TEST_LOG_TAG, "No banner, return single with value 0");
            return io.reactivex.Single.just(0);
        }

        ConsultationModeUnit.logInfo(TEST_LOG_TAG, "start delete cache if necessary");
        clearCacheIfNeeded();
        ConsultationModeUnit.logInfo(TEST_LOG_TAG, "finish delete cache if necessary");

        ConsultationModeUnit.logInfo(TEST_LOG_TAG, "start get launcher banner item list");
        final PeriodicCacheType cacheType;
        BannerUtils.BannerAdUnitType bannerAdUnitType;
        if (QuickLaunchFlags.isConsultationMode()) {
            cacheType = PeriodicCacheType.CONSULTATION_BANNER;
            bannerAdUnitType = BannerUtils.BannerAdUnitType.CONSULTATION_LAUNCHER_BANNER;
        } else {
            cacheType = PeriodicCacheType.LAUNCHER_BANNER;
            bannerAdUnitType = BannerUtils.BannerAdUnitType.GENERIC_LAUNCHER_BANNER;
        }

        final String json = cacheType.getString();
        try{
            // Parses only when nothing is loaded yet, so an already-filled adResponses takes
            // precedence over the cache text here.
            if (CollectionUtils.isEmpty(adResponses) && !TextUtils.isEmpty(json)) {
                adResponses = gson.fromJson(json, BannerResponse.class).getBanners();
            }
        } catch (Throwable e) {
            ConsultationModeUnit.logInfo(TEST_LOG_TAG, "failed get launcher banner item list, return single with value 0");
            return io.reactivex.Single.just(0);
        }

        if (!CollectionUtils.isEmpty(adResponses)) {
            ConsultationModeUnit.logInfo(TEST_LOG_TAG, "banner item list not empty");
            final AdResponse adResponse = adResponses.get(0);
            // Test-mode shortcut: with the test banner as the only entry, the count is fixed at 1
            // and no query is sent.
            if (hasTestBannerId() && banners.size() == 1 && testBannerId.equals(banners.get(0).getId())) {
                ConsultationModeUnit.logInfo(TEST_LOG_TAG, "banner item list not empty, in test mode, return single with value 1");
                return io.reactivex.Single.just(1);
            }

            ConsultationModeUnit.logInfo(TEST_LOG_TAG, "start fetch banner data");
            // Rebuilds the banner list from the cached first ad unit; no per-banner callback is
            // passed.
            updateBanners(adResponse, null);
            ConsultationModeUnit.logInfo(TEST_LOG_TAG, "finish fetch banner data");
        }

        if (!YMKNetworkAPI.isNetworkAvailable()) {
            ConsultationModeUnit.logInfo(TEST_LOG_TAG, "no network, return single with value 0");
            return io.reactivex.Single.just(0);
        }

        ConsultationModeUnit.logInfo(TEST_LOG_TAG, "start query download count from banner id");
        return queryDownloadCount(bannerAdUnitType);
    }

    /**
     * Wide screens use the 16:9 file and others the 4:3 file; WeekStarBanner passes this path to
     * WeekStarActivity.
     */
    static String getTryImageName() {
        return ScreenUtils.isWideScreen() ? "try_16to9.jpg" : "try_4to3.jpg";
    }

    /**
     * The aspect class of the device decides which file hasImage, bind and the live fragment look
     * for, so a banner counts as available only if the file for this screen shape exists.
     */
    private static String getBannerImageName() {
        return ScreenUtils.isWideScreen() ? "banner_16to9.jpg" : "banner_4to3.jpg";
    }

    /**
     * Resets all banner state for the active mode when its language changed while JSON is cached,
     * or when resetRequired is set.
     */
    private static void clearCacheIfNeeded() {
        final PeriodicCacheType mCacheType;

        if(QuickLaunchFlags.isConsultationMode()) {
            mCacheType = PeriodicCacheType.CONSULTATION_BANNER;
        } else {
            mCacheType = PeriodicCacheType.LAUNCHER_BANNER;
        }

        // && binds tighter than ||, so resetRequired triggers the reset on its own, whatever the
        // language state.
        if (mCacheType.isLanguageChanged() && mCacheType.getJsonObject() != null || resetRequired) {
            // Any query still running is disposed first, so it cannot save a stale response after
            // the caches are cleared.
            if (currentDisposable != EMPTY_DISPOSABLE) {
                currentDisposable.dispose();
                currentDisposable = EMPTY_DISPOSABLE;
            }

            resetRequired = false;

            if (!CollectionUtils.isEmpty(adResponses)) {
                adResponses.clear();
            }

            mCacheType.clearCache();
            PeriodicCacheType.LAUNCHER_BANNER_NEXT.clearCache();
            PreferenceHelper.clearDisplayedBannerIds();
            // Each banner cancels its download and deletes its own folder and temp folder before
            // the whole banner directory is removed.
            for (Banner banner : banners) {
                banner.cancelDownload();
            }
            try {
                FileUtils.deleteDirectory(new File(DownloadFolderHelper.getLauncherBannerFolder()));
            } catch (IOException e) {
                com.pf.common.utility.Log.e(TAG, "deleteDirectory", e);
            }

            // Leaves the list empty, with not even the default banner, until the next
            // updateBanners.
            banners.clear();
        }
    }

    /**
     * Returns the ids of non-built-in current banners whose id matches a new entry, ignoring case,
     * but whose lastModified differs. For example, current "a" with 5 against new "A" with 7
     * yields "a". Ids missing from the new list are not reported, and an empty new list yields an
     * empty result.
     */
    private static List<String> findChangedBanners(Iterable<Banner> currentBanners, final Collection<AdResponse.Banner> newBanners) {
        final List<String> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(newBanners)) {
            for (Banner banner : currentBanners) {
                if (banner.isBuiltIn()) {
                    continue;
                }
                boolean needUpdate = false;
                for (AdResponse.Banner newBanner : newBanners) {
                    if (banner.getId().equalsIgnoreCase(newBanner.getAdUnitItemId())) {
                        if (banner.getLastModified() != newBanner.getLastModified()) {
                            needUpdate = true;
                            break;
                        }
                    }
                }
                if (needUpdate) {
                    result.add(banner.getId());
                }
            }
        }
        return result;
    }

    /**
     * Runs the server query on the io scheduler and maps the response to a banner count.
     */
    private static io.reactivex.Single<Integer> queryDownloadCount(BannerUtils.BannerAdUnitType type) {
        ConsultationModeUnit.logInfo(TEST_LOG_TAG, "send get banner task to network manager");
        return io.reactivex.Single
                .fromFuture(fetchBanners(type))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(response -> countBanners(response));
    }

    /**
     * A null response counts as 0. Only the first ad unit is counted, and expired entries are
     * included. For example, a response with two ad units of 3 and 2 banners gives 3.
     */
    private static int countBanners(BannerResponse response) throws Exception {
        ConsultationModeUnit.logInfo(TEST_LOG_TAG, "banner task returned");
        if (response == null) {
            ConsultationModeUnit.logInfo(TEST_LOG_TAG, "banner task return null, return count 0");
            return 0;
        }
        int count = 0;

        final List<AdResponse> adResponses = response.getBanners();
        if (!CollectionUtils.isEmpty(adResponses)) {
            count = adResponses.get(0).getBanners().size();
        }

        ConsultationModeUnit.logInfo(TEST_LOG_TAG, "return count from banner task result");
        return count;
    }

    /**
     * Adapts the Rx banner request into a SettableFuture: success sets the value and failure sets
     * the exception.
     */
    private static ListenableFuture<BannerResponse> fetchBanners(final BannerUtils.BannerAdUnitType type){
        final SettableFuture<BannerResponse> future = SettableFuture.create();

        // The test banner id takes precedence over the id from TestConfigHelper. A store code is
        // sent only for the consultation ad unit while consultation mode is on; every other
        // request sends an empty string.
        RequestBuilderHelper.buildBannerRequest(type, TextUtils.isEmpty(getTestBannerId()) ? TestConfigHelper.getInstance().getLauncherBannerId() : getTestBannerId(),
                BannerUtils.BannerAdUnitType.CONSULTATION_LAUNCHER_BANNER == type && QuickLaunchFlags.isConsultationMode() ? QuickLaunchFlags.getStoreCode() : "")
                .build(NetworkTaskManagerProvider.get(), io.reactivex.schedulers.Schedulers.io())
                .subscribe(future::set, future::setException);

        return future;
    }

    /**
     * Downloads the image of every banner in the response's first ad unit. The first image that
     * arrives triggers the cache update, and the Single resolves to the list of downloaded
     * results.
     */
    private static io.reactivex.SingleSource<List<File>> downloadBanners(BannerResponse response,
                                                      final PeriodicCacheType currentCache,
                                                      final PeriodicCacheType nextCache,
                                                      final LoadCallback loadCallback,
                                                      final UpdateCallback updateCallback) {

        // A null response, an empty ad-unit list or a null first ad unit fails the Single, which
        // ends the load through onLoadError.
        if (null == response || CollectionUtils.isEmpty(response.getBanners()) || null == response.getBanners().get(0)) {
            return io.reactivex.Single.error(new RuntimeException("Invalid getBannersResponse"));
        }

        final List<ListenableFuture<File>> downloadTasks = new ArrayList<>();
        final List<Banner> newBanners = new ArrayList<>();
        final List<AdResponse.Banner> responsedCloudBanners = Collections.unmodifiableList(response.getBanners().get(0).getBanners());
        // Banners whose lastModified changed are force-updated: loadImage downloads them into the
        // temp folder, and the new files take over only later through applyPendingUpdate.
        final List<String> changedBannerIds = findChangedBanners(banners, responsedCloudBanners);
        for (AdResponse.Banner responsedCloudBanner : responsedCloudBanners) {
            final Banner newBanner = Banner.create(responsedCloudBanner);
            newBanners.add(newBanner);
            downloadTasks.add(newBanner.loadImage(null, loadCallback, changedBannerIds.contains(newBanner.getId())));
        }

        // An ad unit with no banners produces no tasks and is reported as an error rather than as
        // an empty success.
        if (CollectionUtils.isEmpty(downloadTasks)) {
            return io.reactivex.Single.error(new RuntimeException("No downloadTasks"));
        }

        // The subject acts as a one-shot trigger. Its completion runs onQueryComplete, so the
        // cache is saved once at least one image has been downloaded.
        final io.reactivex.subjects.Subject<File> result = PublishSubject.create();
        final io.reactivex.disposables.Disposable disposable = result
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnComplete(() -> onQueryComplete(currentCache, response, updateCallback, nextCache))
                .subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), RxErrorHandler.DEFAULT);
        // Each future becomes a Single and results are handled in arrival order. takeWhile stops
        // at the first result that does not exist on disk, and doFinally disposes the trigger when
        // it never completed, so the cache stays untouched if nothing arrived.
        return io.reactivex
                .Observable.fromIterable(downloadTasks)
                .flatMapSingle(LauncherBannerRequest::toSingle)
                .takeWhile((io.reactivex.functions.Predicate<File>) file -> isDownloaded(file))
                .doOnNext((io.reactivex.functions.Consumer<File>) file -> completeSubject(result, file))
                .toList()
                .doFinally(() -> disposeSubject(result, disposable));
    }

    /**
     * Called when the trigger subject completes; it hands the cache decision to AppContext.post
     * rather than running it on the download thread.
     */
    private static void onQueryComplete(PeriodicCacheType currentCache, BannerResponse response, UpdateCallback updateCallback, PeriodicCacheType nextCache) throws Exception {
        Log.d(TAG, "[QueryFlow] doOnComplete");
        AppContext.post(() -> updateCache(currentCache, response, updateCallback, nextCache));
    }

    /**
     * Decides where the new response goes. An empty current cache gets it, the banners are adopted
     * and the callback receives true. Otherwise an empty next cache gets it, with false.
     * Otherwise, if either cache expired, the next cache gets it and the callback receives whether
     * the current one expired. Otherwise nothing is saved.
     */
    private static void updateCache(PeriodicCacheType currentCache, BannerResponse response, UpdateCallback updateCallback, PeriodicCacheType nextCache) {
        if (TextUtils.isEmpty(currentCache.getString())) {
            Log.d(TAG, "[QueryFlow] update bannerAdUnitCache due to bannerAdUnitCache is empty");
            currentCache.save(gson.toJson(response, BannerResponse.class));
            currentCache.invalidate();
            adResponses = response.getBanners();
            updateCallback.onCacheUpdated(true);
        } else if (TextUtils.isEmpty(nextCache.getString())) {
            Log.d(TAG, "[QueryFlow] update nextBannerAdUnitCache due to nextBannerAdUnitCache is empty.");
            nextCache.save(gson.toJson(response, BannerResponse.class));
            nextCache.invalidate();
            updateCallback.onCacheUpdated(false);
        } else if (currentCache.isExpired() || nextCache.isExpired()) {
            Log.d(TAG, "[QueryFlow] update nextBannerAdUnitCache, current needQuery:" + currentCache.isExpired() + ", next needQuery:" + nextCache.isExpired());
            nextCache.save(gson.toJson(response, BannerResponse.class));
            nextCache.invalidate();
            updateCallback.onCacheUpdated(currentCache.isExpired());
        } else {
            Log.d(TAG, "[QueryFlow] No need update cache");
        }
    }

    /**
     * Raw types let flatMapSingle accept the ListenableFuture<File> tasks from downloadBanners.
     */
    private static io.reactivex.SingleSource toSingle(ListenableFuture future) throws Exception {
        return io.reactivex.Single.fromFuture(future);
    }

    /**
     * A null result or a path that is not on disk ends the takeWhile in downloadBanners.
     */
    private static boolean isDownloaded(File file) throws Exception {
        return file != null && file.exists();
    }

    /**
     * Only the first arriving file completes the subject; later calls see hasComplete and do
     * nothing.
     */
    private static void completeSubject(io.reactivex.subjects.Subject<File> result, File file) throws Exception {
        if (!result.hasComplete()) {
            result.onComplete();
        }
    }

    /**
     * Runs when the download stream ends; if no file ever completed the trigger, its subscription
     * is disposed so onQueryComplete never runs.
     */
    private static void disposeSubject(io.reactivex.subjects.Subject<File> result, io.reactivex.disposables.Disposable disposable) throws Exception {
        if (!result.hasComplete()) {
            disposable.dispose();
        }
    }

    /**
     * Requests the ad list for the generic launcher ad units and handles it on the Android main
     * thread; errors are only logged.
     */
    private static void loadRacingMode() {
        new NetworkCacheRequests.AdListRequest(BannerUtils.BannerAdUnitType.GENERIC_LAUNCHER_BANNER.getAdUnitIds())
                .request()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(LauncherBannerRequest::applyRacingMode, LauncherBannerRequest::logRacingModeError);
    }

    /**
     * Takes the enabled flag of the first ad unit. A null or empty result leaves both the field
     * and the stored preference unchanged.
     */
    private static void applyRacingMode(AdListResponse adList) throws Exception {
        if (null != adList && !CollectionUtils.isEmpty(adList.getResult())) {
            final AdListResponse.AdUnit adUnit = adList.getResult().get(0);
            racingModeEnabled = adUnit.isEnabled();
            // When racing mode switches on, every current banner id is marked as displayed and the
            // next cache is dropped, so allDisplayed in resetBanners sees these banners as already
            // shown.
            if (racingModeEnabled && !PreferenceHelper.isRacingModeEnabled()) {
                final List<String> ids = new ArrayList<>();
                for (Banner i : banners) {
                    ids.add(i.id);
                }
                PreferenceHelper.addDisplayedBannerIds(Objects.requireNonNull(ids.toArray(new String[0])));
                PeriodicCacheType.LAUNCHER_BANNER_NEXT.clearCache();
            }
            PreferenceHelper.setRacingModeEnabled(racingModeEnabled);
        }
    }

    private static void logRacingModeError(Throwable error) throws Exception {
        Log.e(TAG, "getRacingMode " + error);
    }

    /**
     * Chooses the cache pair and ad unit for the mode, rebuilds the banner list from the current
     * cache, and then starts a query if none is running, the network is up, and a cache is missing
     * or the current cache expired. Both modes share LAUNCHER_BANNER_NEXT as their next cache.
     */
    private static void loadBannersInternal(final FutureCallback2<File> bannerCallback, final LoadCallback loadCallback, final UpdateCallback updateCallback) {
        final PeriodicCacheType currentCache;
        final PeriodicCacheType nextCache;
        final BannerUtils.BannerAdUnitType bannerAdUnitType;

        if (QuickLaunchFlags.isConsultationMode()) {
            currentCache = PeriodicCacheType.CONSULTATION_BANNER;
            nextCache = PeriodicCacheType.LAUNCHER_BANNER_NEXT;
            bannerAdUnitType = BannerUtils.BannerAdUnitType.CONSULTATION_LAUNCHER_BANNER;
        } else {
            currentCache = PeriodicCacheType.LAUNCHER_BANNER;
            nextCache = PeriodicCacheType.LAUNCHER_BANNER_NEXT;
            bannerAdUnitType = BannerUtils.BannerAdUnitType.GENERIC_LAUNCHER_BANNER;
        }

        // The current cache is parsed on every call, so a newly promoted cache from resetBanners
        // is picked up here. A parse failure reports onError and stops before any query.
        final String json = currentCache.getString();
        try{
            if (!TextUtils.isEmpty(json)) {
                adResponses = gson.fromJson(json, BannerResponse.class).getBanners();
            }
        } catch (Throwable e) {
            Log.e(TAG, "[Banner] parse json error", e);
            loadCallback.onError(e);
            return;
        }

        if (!CollectionUtils.isEmpty(adResponses)) {
            final AdResponse adResponse = adResponses.get(0);
            // Test mode: only the single test banner's image is fetched into its folder, and the
            // query is skipped.
            if (hasTestBannerId() && banners.size() == 1 && testBannerId.equals(banners.get(0).getId())) {
                banners.get(0).download(bannerCallback, loadCallback);
                return;
            } else {
                updateBanners(adResponse, bannerCallback);
            }
        }

        // This check comes after the list rebuild, so a caller still gets a refreshed list while a
        // query runs, but loadCallback is not invoked on this path.
        if (currentDisposable != EMPTY_DISPOSABLE) {
            Log.d(TAG, "[QueryFlow] in-progress, skip sendImpl");
            return;
        }

        // Missing network is reported through onError, even though the banner list may already
        // have been rebuilt from the cache above.
        if (!YMKNetworkAPI.isNetworkAvailable()) {
            loadCallback.onError(new RuntimeException("No network"));
            Log.d(TAG, "[QueryFlow] no network, skip sendImpl");
            return;
        }

        final boolean needsQuery = currentCache.isExpired();

        // if there is no any banner (bannerCache and nextBannerCache are empty), we have to invoke sendImpl for initializing banners.
        if (TextUtils.isEmpty(currentCache.getString()) || TextUtils.isEmpty(nextCache.getString()) || needsQuery) {
            Log.d(TAG, "[QueryFlow] begin");
            // Pipeline: the fetch is subscribed on the single banner thread, flatMapped into
            // downloadBanners, and observed on the Android main thread. doFinally clears
            // currentDisposable, success calls onLoaded and failure calls onError.
            currentDisposable = io.reactivex.Single
                    .fromFuture(fetchBanners(bannerAdUnitType))
                    .subscribeOn(scheduler)
                    .flatMap((io.reactivex.functions.Function) ((io.reactivex.functions.Function<BannerResponse, io.reactivex.SingleSource>) response -> downloadAfterQuery(currentCache, nextCache, loadCallback, updateCallback, response)))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doFinally(LauncherBannerRequest::onLoadEnd)
                    .subscribe((io.reactivex.functions.Consumer<List>) files -> onLoadSuccess(loadCallback, files), (io.reactivex.functions.Consumer<Throwable>) e -> onLoadError(loadCallback, e));
        }
    }

    /**
     * Bridges the query result into downloadBanners with the cache pair and callbacks chosen by
     * loadBannersInternal.
     */
    private static io.reactivex.SingleSource downloadAfterQuery(PeriodicCacheType currentCache, PeriodicCacheType nextCache, LoadCallback loadCallback, UpdateCallback updateCallback, BannerResponse response) throws Exception {
        Log.d(TAG, "[QueryFlow] requestBannerItemAsync complete");
        return downloadBanners(response, currentCache, nextCache, loadCallback, updateCallback);
    }

    /**
     * Resetting the sentinel lets the next loadBanners start a new query.
     */
    private static void onLoadEnd() throws Exception {
        Log.d(TAG, "[QueryFlow] end");
        currentDisposable = EMPTY_DISPOSABLE;
    }

    /**
     * The downloaded results are not inspected; reaching this point only means the pipeline
     * finished without error.
     */
    private static void onLoadSuccess(LoadCallback loadCallback, List files) throws Exception {
        Log.d(TAG, "[QueryFlow] onSuccess");
        loadCallback.onLoaded();
    }

    private static void onLoadError(LoadCallback loadCallback, Throwable e) throws Exception {
        Log.d(TAG, "[QueryFlow] onError:" + e);
        loadCallback.onError(e);
    }

    /**
     * Rebuilds the static list from one ad unit. Entries are filtered by end date, type, device
     * capability and app version, so the list can end up empty.
     */
    private static void updateBanners(final AdResponse adResponse, FutureCallback2<File> bannerCallback) {
        banners.clear();

        for (final AdResponse.Banner banner : adResponse.getBanners()) {
            // End dates are compared in epoch milliseconds: an end date of 1000 when the time is
            // 2000 drops the banner.
            if (banner.getEndDate() < System.currentTimeMillis()) {
                Log.d(TAG, "banner:" + banner.getAdUnitItemId() + " is overdue, no need to show it");
                continue;
            }

            try {
                // Image-type banners also have their action URL checked in addBanner. Enum types
                // not listed here, AD_BANNER and MODEL, are skipped silently, and unknown type
                // names throw and are logged.
                switch (Type.valueOf(banner.getType())) {
                    case CONSULTATION_BANNER:
                    case FEATURE_BANNER:
                    case EVENT_BANNER:
                        addBanner(true, banner);
                        break;
                    case LIVE_BANNER:
                    case WEEK_STAR_BANNER:
                        addBanner(false, banner);
                        break;
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "server return a type that is not define in our enum ");
            }
        }

        // With no usable banner, the displayed-id history is cleared, so rotation history starts
        // fresh with the next list.
        if (CollectionUtils.isEmpty(banners)) {
            PreferenceHelper.clearDisplayedBannerIds();
        }
    }

    /**
     * Appends one server banner unless the device or app version rules it out. needsImg also makes
     * the action URL's type count toward camera and video needs.
     */
    private static void addBanner(boolean needsImg, AdResponse.Banner banner) {
        boolean needCamera = false;
        boolean needVideo = false;

        // Tags are separated by ';' and compared without case, so "camera;VIDEO" sets both needs.
        if (!TextUtils.isEmpty(banner.getTag())) {
            String[] tags = banner.getTag().split(";");
            for (String tag : tags) {
                if ("Camera".equalsIgnoreCase(tag)) {
                    needCamera = true;
                } else if ("Video".equalsIgnoreCase(tag)) {
                    needVideo = true;
                }
            }
        }

        // Only image banners check the action URL, and one that cannot be parsed is dropped.
        if (needsImg) {
            switch (ActionUrlHelper.getActionType(banner.getActionUrl())) {
                case CAMERA:
                    needCamera = true;
                    break;
                case VIDEO:
                    needVideo = true;
                    break;
                case PARSE_FAILED:
                    return;
            }
        }

        // A banner that needs the camera is dropped on devices without camera support, and one
        // that needs video is dropped when needsPerformanceMode is false.
        if (needCamera && !CameraUtils.isCameraSupported()) {
            return;
        }
        if (needVideo && !DeviceCapabilities.needsPerformanceMode()) {
            return;
        }

        // Version window: the banner is dropped when the app version is above the maximum or below
        // the minimum. A bound that parses as UNKNOWN, or an UNKNOWN app version, disables that
        // check; for example, app 5.2 with maximum 5.1 is dropped.
        VersionUtils.Version curVersion = VersionUtils.parseVersion(ProductInfo.getVersionName());
        VersionUtils.Version maxVersion = VersionUtils.parseVersion(banner.getMaxAppVersion());
        VersionUtils.Version minVersion = VersionUtils.parseVersion(banner.getMinAppVersion());

        if (curVersion != VersionUtils.Version.UNKNOWN && maxVersion != VersionUtils.Version.UNKNOWN && VersionUtils.VERSION_ORDER.compare(curVersion, maxVersion) > 0) {
            return;
        }
        if (curVersion != VersionUtils.Version.UNKNOWN && minVersion != VersionUtils.Version.UNKNOWN && VersionUtils.VERSION_ORDER.compare(curVersion, minVersion) < 0) {
            return;
        }

        banners.add(Banner.create(banner));
    }

    /**
     * Progress hooks for a load: onDownloaded after image downloads, onLoaded when the query
     * pipeline succeeds, and onError for early failures or pipeline errors.
     */
    public interface LoadCallback {

        LoadCallback EMPTY = new LoadCallback() {
            @Override
            public void onDownloaded() {
            }

            @Override
            public void onError(Throwable error) {
            }

            @Override
            public void onLoaded() {
            }
        };

        void onDownloaded();

        void onError(Throwable error);

        void onLoaded();
    }

    /**
     * Notifies when a query response was saved; the flag is true when the current cache was
     * written or had expired, as decided in updateCache.
     */
    public interface UpdateCallback {
        UpdateCallback EMPTY = new UpdateCallback() {
            @Override
            public void onCacheUpdated(boolean updatedToCurrent) {
            }
        };

        void onCacheUpdated(boolean updatedToCurrent);
    }

    /**
     * Minimal TaskInfo for DownloadFolderHelper's folder lookups, carrying the banner id and a
     * fixed "launcher_banner" path. getUri throws UnsupportedOperationException, so only callers
     * that need the id, size or path can use it.
     */
    private static TaskInfo createTaskInfo(final String finalId) {
        return new TaskInfo() {
            @Override
            public String getId() {
                return finalId;
            }

            @Override
            public URI getUri() {
                throw new UnsupportedOperationException();
            }

            @Override
            public long getSize() {
                return 0;
            }

            @Override
            public String getPath() {
                return "launcher_banner";
            }
        };
    }

    /**
     * Moves every finished forced update from its temp folder into place before the pager binds
     * images.
     */
    private static void applyPendingUpdates(final Collection<Banner> banners) {
        if (CollectionUtils.isEmpty(banners)) {
            return;
        }

        for (final Banner banner : banners) {
            banner.applyPendingUpdate();
        }
    }

    /**
     * Wires the same banner list into two pagers: the image pager in plain mode and the second
     * pager in live mode, which keeps live fragments. Both get the same page-change handling and
     * start position.
     */
    private static ViewPagerCtrl setupPager(FragmentActivity activity, final Fragment fragment, final List<Banner> banners, final ViewPager viewPager, final ViewPager secondPager, final IndicatorView indicator) {
        final BannerPagerAdapter adapter = new BannerPagerAdapter(fragment, banners, false);

        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        final BannerPagerAdapter liveAdapter = new BannerPagerAdapter(fragment, banners, true);
        secondPager.setAdapter(liveAdapter);
        liveAdapter.notifyDataSetChanged();

        final ViewPagerCtrl pagerCtrl = new ViewPagerCtrl(activity, viewPager, secondPager, adapter, liveAdapter);

        // Existing listeners are cleared before one is added, so calling setupPager again on the
        // same pagers does not stack handlers.
        viewPager.clearOnPageChangeListeners();
        secondPager.clearOnPageChangeListeners();
        viewPager.setOffscreenPageLimit(1);
        secondPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Virtual pages wrap onto banners: with 5 banners, page 52 selects banner 2.
                final int bannerPosition = position % banners.size();

                indicator.setIndex(bannerPosition);

                banners.get(bannerPosition).logShow();

                // Each selected banner is recorded as displayed, which allDisplayed and the next
                // start position read.
                PreferenceHelper.addDisplayedBannerIds(new String[]{banners.get(bannerPosition).id});
                // Without the permission only the indicator, show log and displayed ids change;
                // the click listener and Try button are left as they are.
                if (PermissionChecker.of(activity).pass()) {
                    final boolean isLiveBanner = banners.get(bannerPosition).getType() == Type.LIVE_BANNER;
                    if (isLiveBanner) {
                        // The live adapter returns its cached live fragment for this index, and
                        // the click handler is attached to that fragment's view once it exists.
                        final View playerView = liveAdapter.getItem(bannerPosition).getView();
                        if (playerView != null) {
                            playerView.setOnClickListener(banners.get(bannerPosition).createClickListener(activity));
                        }
                    }
                    // Show the Try It button only for banners that are neither live nor ad banners.
                    final View tryButton = activity.findViewById(R.id.bannerTryButton);
                    updateBannerVisibility(banners.get(bannerPosition), tryButton);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Idle restarts the rotation timer for the current page. Dragging stops it and
                // logs a SLIP event when more than one banner exists; settling also stops it.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        pagerCtrl.scheduleNext();
                        com.pf.common.utility.Log.d(TAG, "show next banner called from viewPager's @onPageScrollStateChanged, case: state idle");
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        if (banners.size() > 1) {
                            final Banner currentBanner = banners.get(viewPager.getCurrentItem() % banners.size());
                            YMKLauncherBannerEvent.Builder builder =
                                    new YMKLauncherBannerEvent.Builder(YMKLauncherBannerEvent.Operation.SLIP);
                            // The banner status is attached only for live banners, whose status is
                            // not NOT_LIVE.
                            if (!(currentBanner.getBannerStatus() == YMKLauncherBannerEvent.BannerStatus.NOT_LIVE)) {
                                builder.setBannerStatus(currentBanner.getBannerStatus());
                            }
                            builder.setBanner(currentBanner).send();
                        }
                        pagerCtrl.stopRotation();
                        break;
                    default:
                        pagerCtrl.stopRotation();
                        break;
                }
            }
        });

        // With more than one banner, start from an offset in the middle of the virtual page range.
        if (banners.size() > 1) {
            IndicatorView.setup(indicator, banners.size(), R.drawable.bc_banner_indicator_selected, R.drawable.bc_banner_indicator_unselected, 7);
            indicator.setVisibility(View.VISIBLE);

            // The count is 20 times the banner count, so 10 times sits in the middle: with 4
            // banners the pager starts at page 40 of 80, which maps to banner 0 and leaves 40
            // pages on each side.
            final int offset = banners.size() * 10;

            // The start page is set after the first layout pass, and the listener removes itself
            // so it runs once.
            viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    final List<String> lastForegroundBanner = PreferenceHelper.getDisplayedBannerIds();

                    int lastIndex;
                    // The pager resumes after the last displayed banner unless racing mode or an
                    // ad banner is on. For example, 4 banners with the last id at index 2 give 40
                    // + 2 + 1 = 43, which is banner 3; an id not in the list gives 40.
                    if (!CollectionUtils.isEmpty(lastForegroundBanner) && !racingModeEnabled && !adBannerShown) {
                        lastIndex = adapter.indexOfId(lastForegroundBanner.get(lastForegroundBanner.size() - 1));
                        if (lastIndex >= 0) {
                            // Because the current banner was flip already, we use +1 to make it show the next one.
                            lastIndex += offset + 1;
                        } else {
                            lastIndex = offset;
                        }
                    } else {
                        lastIndex = offset;
                    }

                    viewPager.setCurrentItem(lastIndex, false);
                    secondPager.setCurrentItem(lastIndex, false);
                    // The start page is recorded as displayed here because setCurrentItem with a
                    // jump may not report it through the page listener.
                    PreferenceHelper.addDisplayedBannerIds(new String[]{banners.get(lastIndex % banners.size()).id});
                    pagerCtrl.scheduleNext();

                    com.pf.common.utility.Log.d(TAG, "show next banner called from @OnGlobalLayoutListener");

                    viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            // With one banner, getCount is 1 and no page is selected by swiping, so the show log,
            // Try button and displayed id are handled directly here.
            indicator.setVisibility(View.INVISIBLE);
            banners.get(0).logShow();
            final View tryButton = activity.findViewById(R.id.bannerTryButton);
            updateBannerVisibility(banners.get(0), tryButton);
            PreferenceHelper.addDisplayedBannerIds(new String[]{banners.get(0).id});
        }

        return pagerCtrl;
    }

    /**
     * Hides the Try button for live and ad banners and shows it otherwise; a null button is
     * ignored.
     */
    private static void updateBannerVisibility(Banner banner, View tryButton) {
        boolean isLiveBanner = banner.getType() == Type.LIVE_BANNER;
        boolean isAdBanner = banner.getType() == Type.AD_BANNER;
        int visibility;
        if (tryButton != null) {
            if (isLiveBanner || isAdBanner) {
                visibility = View.INVISIBLE;
            } else {
                visibility = View.VISIBLE;
            }
            tryButton.setVisibility(visibility);
        }
    }

    /**
     * Builds the displayed list from the current static banners, numbers its positions, applies
     * pending image updates and then sets up both pagers. The list reflects whatever the last
     * loadBanners left in the static banners.
     */
    public static ViewPagerCtrl createPager(FragmentActivity activity, final Fragment fragment, final ViewPager viewPager, final ViewPager secondPager, final IndicatorView indicator, AdCallback adCallback, boolean showAdBanner, boolean adUnitIdChanged) {
        final List<Banner> builtBanners = new BannerListBuilder(banners, adCallback, showAdBanner, adUnitIdChanged).build();
        applyPendingUpdates(builtBanners);
        return setupPager(activity, fragment, builtBanners, viewPager, secondPager, indicator);
    }

    /**
     * Returns the first live banner in the list, or null when there is none.
     */
    private static Banner.LiveBanner findLiveBanner(final Iterable<Banner> banners) {
        for (final Banner i : banners) {
            if (i.getType() == Type.LIVE_BANNER) {
                return (Banner.LiveBanner) i;
            }
        }

        return null;
    }

    /**
     * Returns the first banner whose id matches exactly, case included, or null.
     */
    private static Banner findBannerById(final Iterable<Banner> banners, final String id) {
        for (final Banner banner : banners) {
            if (banner.getId().equals(id)) {
                return banner;
            }
        }
        return null;
    }

    /**
     * True when every id is in the displayed-id preference; an empty list also gives true.
     */
    private static boolean allDisplayed(final List<Banner> banners) {
        boolean allDisplayed = true;
        final List<String> displayedId = PreferenceHelper.getDisplayedBannerIds();
        for (Banner banner : banners) {
            allDisplayed &= displayedId.contains(banner.id);
        }

        return allDisplayed;
    }

    /**
     * Advances the generic launcher banners once the current cache expired or all shown banners
     * have been seen. The next cache is promoted when it has JSON, and otherwise a background load
     * is started to fill it. The pager itself is not rebuilt here.
     */
    public static void resetBanners(final ViewPagerCtrl pagerCtrl) {
        if (PeriodicCacheType.LAUNCHER_BANNER.isExpired() || allDisplayed(pagerCtrl.adapter.banners)) {
            if (!TextUtils.isEmpty(PeriodicCacheType.LAUNCHER_BANNER_NEXT.getString())) {
                Log.d(TAG, "[resetBanners] replace by next");
                PeriodicCacheType.LAUNCHER_BANNER.save(PeriodicCacheType.LAUNCHER_BANNER_NEXT.getString());
                // adResponses is cleared so getBannerDownloadCount, which parses only an empty
                // list, reads the promoted JSON.
                adResponses.clear();
                PeriodicCacheType.LAUNCHER_BANNER_NEXT.clearCache();
                PreferenceHelper.clearDisplayedBannerIds();
            } else {
                Log.d(TAG, "[resetBanners] request next");
                // The load runs with no-op callbacks, and its response lands in the next cache
                // through updateCache.
                loadBanners(null, LoadCallback.EMPTY, UpdateCallback.EMPTY);
            }
        }
    }

    /**
     * Server type strings are matched to these constants with valueOf, so renaming a constant
     * changes which banners are recognised.
     */
    @keep.annotation.KeepName
    public enum Type {
        WEEK_STAR_BANNER,
        CONSULTATION_BANNER,
        EVENT_BANNER,
        FEATURE_BANNER,
        LIVE_BANNER,
        AD_BANNER,
        MODEL,
    }

    /**
     * Page fragment that shows one banner, looked up by id in the static banner list.
     */
    public static class BannerFragment extends Fragment {

        private static final String ARG_BANNER_ID = "BannerFragment_ARG_BANNER_ID";

        private String bannerId;
        private ImageView imageView;

        /**
         * The id travels in the arguments so the fragment can be recreated by the fragment
         * manager.
         */
        public static Fragment newInstance(String bannerId) {
            final BannerFragment fragment = new BannerFragment();
            final Bundle args = new Bundle();
            args.putString(ARG_BANNER_ID, bannerId);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Looks the banner up by id and binds it. If the id is not in the static list, the ad id
         * binds the shared ad banner into the root view over the ad background, and any other id
         * shows the default image.
         */
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.bannerfragment_banner, container, false);
            imageView = (ImageView) v.findViewById(R.id.bannerBackground);
            if (getArguments() != null) {
                bannerId = getArguments().getString(ARG_BANNER_ID);
            }

            // Empty ids fall back to the default banner's id. That banner is missing from the list
            // after a load, so this usually ends in showDefaultImage.
            if (TextUtils.isEmpty(bannerId)) {
                bannerId = Banner.DEFAULT_BANNER.getId();
            }

            final Banner banner = findBannerById(LauncherBannerRequest.banners,  bannerId);

            if (banner != null) {
                com.pf.common.utility.Log.v("BannerFragment", "[BannerFragment] onCreateView banner:" + banner.getId());
                banner.bind(getActivity(), imageView, null);
            } else {
                // The ad banner is only in the built pager list, never in the static list, so it
                // is always reached through this branch.
                if (bannerId.equals(Banner.AD_BANNER_ID)) {
                    Banner.AD_BANNER_INSTANCE.bind(getActivity(), imageView, v);
                    Banner.showAdBackground(imageView);
                } else {
                    Banner.showDefaultImage(imageView);
                }
            }

            // Debug builds overlay the id and end date; errors are ignored so a layout without
            // these views still renders.
            if (BuildFlags.isDebug() && banner != null) {
                final ViewGroup bannerInfoView = (ViewGroup) v.findViewById(R.id.bannerInfo);
                try {
                    ((TextView) bannerInfoView.findViewById(R.id.bannerId)).setText("id: " + bannerId);
                    ((TextView) bannerInfoView.findViewById(R.id.bannerEndDate)).setText("endDate: " + dateFormat.format(new Date(banner.getEndDate())));
                } catch (Throwable ignored) {
                }
            }

            return v;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Clearing the drawable drops the view's reference to the cached bitmap once the view
            // is gone.
            imageView.setImageDrawable(null);
            com.pf.common.utility.Log.v("BannerFragment", "[BannerFragment] onDestroyView banner:" + bannerId);
        }
    }

    /**
     * Fragment adapter over an immutable copy of the banner list, with many virtual pages for
     * looping. In live mode, live-banner fragments are cached by banner index and reused on every
     * virtual page that maps to that index.
     */
    private static class BannerPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by banner index, not by pager position, so pages 3 and 13 of a 10-banner list
         * share one live fragment.
         */
        private final Map<Integer, Fragment> fragments = new ConcurrentHashMap<>();
        private final List<Banner> banners;
        private final FragmentManager fragmentManager;
        private final boolean liveMode;

        BannerPagerAdapter(Fragment parentFragment, Collection<Banner> banners, boolean liveMode) {
            super(parentFragment.getChildFragmentManager());
            this.banners = ImmutableList.copyOf(banners);
            this.fragmentManager = parentFragment.getChildFragmentManager();
            this.liveMode = liveMode;
        }

        /**
         * Maps a virtual page to a banner index; the list must not be empty, or the modulo divides
         * by zero.
         */
        private int toIndex(int position) {
            return position % banners.size();
        }

        private boolean isLiveSlot(int position) {
            return liveMode && banners.get(toIndex(position)).getType() == Type.LIVE_BANNER;
        }

        @Override
        public Fragment getItem(int position) {
            position = toIndex(position);

            if (isLiveSlot(position)) {
                if (fragments.containsKey(position)) {
                    return fragments.get(position);
                } else {
                    final Fragment fragment = ((Banner.LiveBanner)banners.get(position)).loadFragment();
                    fragments.put(position, fragment);
                    return fragment;
                }
            } else {
                return banners.get(position).createFragment();
            }
        }

        /**
         * Several banners give 20 pages each, for example 3 banners give 60 pages; a single banner
         * gives exactly 1 page, so it cannot be swiped.
         */
        @Override
        public int getCount() {
            return banners.size() != 1 ? banners.size() * 20 : 1;
        }

        /**
         * A live slot whose fragment is already cached returns that fragment instead of letting
         * the state adapter add a second instance.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (isLiveSlot(position) && fragments.containsKey(toIndex(position))) {
                return Objects.requireNonNull(fragments.get(toIndex(position)));
            }
            return super.instantiateItem(container, position);
        }

        /**
         * Live fragments are not destroyed when they scroll off screen; they stay until
         * clearFragments.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (isLiveSlot(position)) {
                return;
            }

            super.destroyItem(container, position, object);
        }

        void clearFragments() {
            for (Fragment fragment : fragments.values()) {
                // commitNowAllowingStateLoss removes the fragment at once, even after the host
                // state was saved.
                fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            }
            fragments.clear();
        }

        long getRotationMs(int position) {
            return banners.get(toIndex(position)).getRotationMs();
        }

        /**
         * Matches ignoring case and returns the index of the first match, or -1 when the id is
         * absent.
         */
        int indexOfId(String id) {
            for (Banner banner : banners) {
                if (banner.id.equalsIgnoreCase(id)) {
                    return banners.indexOf(banner);
                }
            }

            return -1;
        }

        /**
         * Logs a SHOW event for the banner at a virtual page; negative positions are ignored.
         */
        void trackShow(int position) {
            if (position < 0 || toIndex(position) >= banners.size()) {
                return;
            }

            final Banner banner = banners.get(toIndex(position));
            YMKLauncherBannerEvent.Builder builder =
                    new YMKLauncherBannerEvent.Builder(YMKLauncherBannerEvent.Operation.SHOW).setBannerId(banner.getId());
            YMKLauncherBannerEvent.BannerStatus status = banner.getBannerStatus();
            if (!(status == YMKLauncherBannerEvent.BannerStatus.NOT_LIVE)) {
                builder.setBannerStatus(status);
            }
            builder.setBanner(banner).send();
        }

        /**
         * POSITION_NONE makes the pager recreate every page on notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Builds the list that the pagers show: the ad slot first when requested, then every candidate
     * whose image exists, or the default banner when nothing qualifies.
     */
    private static class BannerListBuilder {
        final List<Banner> banners;

        BannerListBuilder(List<Banner> bannerCandidates, AdCallback adCallback, boolean showAdBanner, boolean adUnitIdChanged) {
            this.banners = buildList(bannerCandidates, adCallback, showAdBanner, adUnitIdChanged);
        }

        /**
         * Positions are 1-based: an ad plus two banners gives 1/3, 2/3 and 3/3.
         */
        public List<Banner> build() {
            for (int i = 0; i < banners.size(); i++) {
                final Banner banner = banners.get(i);
                banner.setPosition(i + 1, banners.size());
            }
            return banners;
        }

        private static List<Banner> buildList(Iterable<Banner> bannerCandidates, AdCallback adCallback, boolean showAdBanner, boolean adUnitIdChanged) {
            List<Banner> listBanners = new LinkedList<>();
            if (showAdBanner) {
                // A changed ad unit calls resetAdState and clears the stored state for the
                // launcher banner ad unit key.
                if (adUnitIdChanged) {
                    Banner.AD_BANNER_INSTANCE.resetAdState();
                    PreferenceHelper.resetAdUnitState("ymk_android_launcher_banner_ad2");
                }
                Banner.AD_BANNER_INSTANCE.setAdCallback(adCallback);
                listBanners.add(Banner.AD_BANNER_INSTANCE);
                adBannerShown = true;
            } else {
                adBannerShown = false;
            }
            // Only banners whose image file is already on disk are kept, so banners still
            // downloading are left out of this list.
            for (Banner candidate : bannerCandidates) {
                if (candidate.isAvailable()) {
                    listBanners.add(candidate);
                }
            }
            if (listBanners.isEmpty()) {
                Log.d(TAG, "available banner is empty, use default banner");
                listBanners.add(Banner.DEFAULT_BANNER);
            }

            return listBanners;
        }
    }

    /**
     * Drives the two banner pagers (image pager and live pager) and their automatic rotation.
     */
    public static class ViewPagerCtrl {

        /**
         * Advances both pagers together without animation, then schedules the next step.
         */
        private final Runnable showNextPageRunnable = new Runnable() {
            @Override
            public void run() {
                // When the permission check fails, nothing is rescheduled, so rotation stops until
                // scheduleNext is called again.
                if (PermissionChecker.of(activity).pass()) {
                    if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 1) {
                        return;
                    }

                    // At the last virtual page, both pagers jump back to the middle offset: with 3
                    // banners and 60 pages, page 59 goes to page 30.
                    if (adapter.getCount() - 1 <= viewPager.getCurrentItem()) {
                        final int offset = adapter.banners.size() * 10;
                        viewPager.setCurrentItem(offset, false);
                        secondPager.setCurrentItem(offset, false);
                    } else if (viewPager.isShown()) {
                        int position = viewPager.getCurrentItem() + 1;
                        viewPager.setCurrentItem(position, false);
                        secondPager.setCurrentItem(position, false);
                    }

                    scheduleNext();
                    com.pf.common.utility.Log.d(TAG, "show next banner called from ViewPagerCtrl.showNextPageRunnable");
                }
            }
        };

        private final Activity activity;
        private final ViewPager viewPager;
        private final ViewPager secondPager;
        private final BannerPagerAdapter adapter;
        private final BannerPagerAdapter liveAdapter;

        private ViewPagerCtrl(Activity activity, ViewPager viewPager, ViewPager secondPager, BannerPagerAdapter adapter, BannerPagerAdapter liveAdapter) {
            this.activity = activity;
            this.viewPager = viewPager;
            this.secondPager = secondPager;
            this.adapter = adapter;
            this.liveAdapter = liveAdapter;
        }

        /**
         * Arms the timer for the current banner. The ad banner stops rotation, and a delay of 0 or
         * less posts nothing and leaves any pending step in place.
         */
        void scheduleNext() {
            if (adBannerShown) {
                stopRotation();
                return;
            }
            final long delayMillis = adapter.getRotationMs(viewPager.getCurrentItem());
            if (delayMillis > 0) {
                // Removing the pending runnable first keeps at most one step queued.
                stopRotation();
                Globals.postDelayed(showNextPageRunnable, delayMillis);
                Log.v(TAG, "Show next banner. RotatePeriod: " + delayMillis + ". Pager index: " + viewPager.getCurrentItem());
            }
        }

        public void stopRotation() {
            Globals.removeCallbacks(showNextPageRunnable);
        }

        /**
         * Stops rotation, removes cached live fragments from both adapters and detaches the page
         * listeners.
         */
        public void destroy() {
            stopRotation();
            adapter.clearFragments();
            liveAdapter.clearFragments();
            viewPager.clearOnPageChangeListeners();
            secondPager.clearOnPageChangeListeners();
        }

        /**
         * Logs a SHOW event for the current page when the permission check passes.
         */
        public void trackCurrentBanner() {
            if (PermissionChecker.of(activity).pass()) {
                if (adapter != null && viewPager != null) {
                    adapter.trackShow(viewPager.getCurrentItem());
                }
            }
        }
    }

    /**
     * One banner with its server fields and the state of its image download. The image lives in
     * folderPath, which is derived from the id, and a forced update goes into folderPath plus
     * "_temp" until applyPendingUpdate moves it.
     */
    public static class Banner {

        /**
         * Keys for the two bundled images in bitmapCache; any other key is taken as a file path.
         */
        static final String KEY_DEFAULT_IMAGE = "DEFAULT_IMAGE";
        static final String KEY_BANNER_BACKGROUD = "BANNER_BACKGROUD";
        /**
         * Id that BannerFragment checks to bind the shared ad banner.
         */
        static final String AD_BANNER_ID = "ad";

        /**
         * Built-in fallback banner: always available, never rotates, downloads nothing, always
         * shows the bundled default image, and its cancelDownload does nothing, so its folder is
         * never deleted.
         */
        static final Banner DEFAULT_BANNER = new Banner("", "", Type.MODEL, "feature_model_1") {
            @Override
            boolean bind(Activity activity, ImageView imageView, View view) {
                showDefaultImage(imageView);
                return true;
            }

            @Override
            void download(FutureCallback2<File> callback, LoadCallback loadCallback) {
            }

            @Override
            boolean isAvailable() {
                return true;
            }

            @Override
            public long getRotationMs() {
                return 0L;
            }

            @Override
            void cancelDownload() {
            }
        };

        /**
         * Single shared ad banner. It is always available and shows an ad through AdController
         * when one is ready, or the default image otherwise.
         */
        public static final Banner AD_BANNER_INSTANCE = new Banner(Type.AD_BANNER, AD_BANNER_ID) {
            private Activity activity;
            private ImageView imageView;
            private ViewGroup adContainer;
            private AdCallback adCallback;
            private boolean adLoadRequested;
            private boolean adShown;

            // Logs a SHOW event with the unit id chosen from the launcher ad setting:
            // primaryUnitId when setting.type is 26, otherwise secondaryUnitId.
            @Override
            void logShow() {
                AdParams.Setting setting = AdController.getAdSetting("ymk_android_launcher_banner_ad2");
                String adUnitId = setting.type == 26 ? setting.primaryUnitId : setting.secondaryUnitId;
                new YMKLauncherBannerEvent.Builder(YMKLauncherBannerEvent.Operation.SHOW).setAdUnitId(adUnitId).setBannerId(id).setBanner(this).send();
            }

            // Needs the fragment's root view to find adContainer, so a null view would fail here.
            @Override
            boolean bind(Activity activity, ImageView imageView, View view) {
                this.activity = activity;
                this.imageView = imageView;
                adContainer = (ViewGroup) view.findViewById(R.id.adContainer);
                showAd(adContainer);
                return true;
            }

            @Override
            void setAdCallback(AdCallback adCallback) {
                this.adCallback = adCallback;
            }

            private void showAd(ViewGroup container) {
                adShown = true;
                AdController controller = AdController.from(activity);
                // The ad is attached only when the controller's holder is ready, and a load is
                // requested once for the lifetime of this instance.
                if (controller != null && controller.getAdHolder() != null && controller.getAdHolder().isReady()) {
                    controller.attach(container, R.id.launcher_banner_request_view);
                    controller.setAdCallback(adCallback);
                    if (!adLoadRequested) {
                        adLoadRequested = true;
                        controller.loadAd(new AdParams.Listener() {
                        }, AdParams.createDefault(), activity);
                    }
                } else {
                    // Without a ready ad, the default image is shown instead.
                    showDefaultImage(imageView);
                }
            }

            @Override
            boolean isAvailable() {
                return true;
            }
        };

        /**
         * Download state exists only while a download runs; the doFinally handlers reset all three
         * fields.
         */
        private boolean downloading;
        private SettableFuture<File> downloadFuture;
        private DownloadTask downloadTask;
        private int position;
        private int total;
        final String id;
        private final String imageUrl;
        private final String actionUrl;
        final String folderPath;
        private final Type type;
        private final long lastModified;
        private final boolean builtIn;
        private final long rotationMs;
        private final long endDate;

        /**
         * Server banner. Type.valueOf throws for a type name not in the enum, and builtIn is
         * false, so findChangedBanners compares it.
         */
        private Banner(AdResponse.Banner item) {
            id = item.getAdUnitItemId();
            imageUrl = item.getAdImageUrl();
            actionUrl = item.getActionUrl();
            folderPath = DownloadFolderHelper.getFolderPath(createTaskInfo(id));
            type = Type.valueOf(item.getType());
            lastModified = item.getLastModified();
            builtIn = false;
            rotationMs = item.getRotationMs();
            endDate = item.getEndDate();
        }

        /**
         * Built-in banner: no rotation, no end date, and skipped by findChangedBanners.
         */
        private Banner(String imageUrl, String actionUrl, Type type, String id) {
            this.id = id;
            this.imageUrl = imageUrl;
            this.actionUrl = actionUrl;
            folderPath = DownloadFolderHelper.getFolderPath(createTaskInfo(this.id));
            this.type = type;
            lastModified = 0L;
            builtIn = true;
            rotationMs = 0L;
            endDate = 0L;
        }

        /**
         * Ad-style banner with no image or action URL.
         */
        private Banner(Type type, String id) {
            this.id = id;
            imageUrl = "";
            actionUrl = "";
            folderPath = DownloadFolderHelper.getFolderPath(createTaskInfo(this.id));
            this.type = type;
            lastModified = 0L;
            builtIn = false;
            rotationMs = 0L;
            endDate = 0L;
        }

        /**
         * Picks the subclass by server type: week-star and live banners get their own click
         * handling, and all other types use the base class.
         */
        public static Banner create(AdResponse.Banner item) {
            switch (Type.valueOf(item.getType())) {
                case WEEK_STAR_BANNER:
                    return new WeekStarBanner(item);
                case LIVE_BANNER:
                    return new LiveBanner(item);
                default:
                    return new Banner(item);
            }
        }

        public long getEndDate() {
            return endDate;
        }

        String getFolderPath() {
            return folderPath;
        }

        public Type getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public long getLastModified() {
            return lastModified;
        }

        boolean isBuiltIn() {
            return builtIn;
        }

        /**
         * Available means the image for this screen shape is already on disk.
         */
        boolean isAvailable() {
            return hasImage();
        }

        public long getRotationMs() {
            return rotationMs;
        }

        /**
         * Base banners are not live; LiveBanner overrides this to report image or video.
         */
        YMKLauncherBannerEvent.BannerStatus getBannerStatus() {
            return YMKLauncherBannerEvent.BannerStatus.NOT_LIVE;
        }

        void logShow() {
            YMKLauncherBannerEvent.Builder builder = new YMKLauncherBannerEvent.Builder(YMKLauncherBannerEvent.Operation.SHOW).setBannerId(id);
            YMKLauncherBannerEvent.BannerStatus status = getBannerStatus();
            if (status != YMKLauncherBannerEvent.BannerStatus.NOT_LIVE) {
                builder.setBannerStatus(status);
            }
            builder.setBanner(this).send();
        }

        /**
         * Returns false and shows the default image when the file is missing. Otherwise it sets
         * the click handler and shows the cached bitmap, falling back to the default image on any
         * decode error, and returns true.
         */
        boolean bind(Activity activity, ImageView imageView, View view) {
            if (!hasImage()) {
                showDefaultImage(imageView);
                return false;
            }
            imageView.setOnClickListener(createClickListener(activity));
            try {
                // The key is the full file path, so a cache miss decodes this file from disk.
                Bitmap bitmap = bitmapCache.get(PathUtils.join(getFolderPath(), getBannerImageName()));
                if (bitmap.isRecycled()) {
                    Log.d("FABRIC_94547_TAG", "setupImage - bitmap isRecycled");
                }
                imageView.setImageBitmap(bitmap);
            } catch (Throwable e) {
                showDefaultImage(imageView);
            }
            return true;
        }

        /**
         * The default image has no click action, so any earlier listener is removed.
         */
        static void showDefaultImage(ImageView imageView) {
            imageView.setOnClickListener(null);
            try {
                Bitmap bitmap = bitmapCache.get(KEY_DEFAULT_IMAGE);
                if (bitmap.isRecycled()) {
                    Log.d("FABRIC_94547_TAG", "setDefaultImage - bitmap isRecycled");
                }
                imageView.setImageBitmap(bitmap);
            } catch (Throwable e) {
                imageView.setImageDrawable(null);
            }
        }

        /**
         * Same as showDefaultImage but with the bundled ad background.
         */
        static void showAdBackground(ImageView imageView) {
            imageView.setOnClickListener(null);
            try {
                Bitmap bitmap = bitmapCache.get(KEY_BANNER_BACKGROUD);
                if (bitmap.isRecycled()) {
                    Log.d("FABRIC_94547_TAG", "setTopBannerAdBackgroundImage - bitmap isRecycled");
                }
                imageView.setImageBitmap(bitmap);
            } catch (Throwable e) {
                imageView.setImageDrawable(null);
            }
        }

        /**
         * cancel(false) does not interrupt a running task. Both folders are deleted even when no
         * download was running.
         */
        void cancelDownload() {
            SettableFuture<File> future = this.downloadFuture;
            if (future != null) {
                future.cancel(false);
            }
            DownloadTask task = downloadTask;
            if (task != null) {
                task.cancel();
            }
            deleteFiles();
        }

        final void deleteFiles() {
            try {
                FileUtils.deleteDirectory(getFolder());
                FileUtils.deleteDirectory(getTempFolder());
            } catch (IOException e) {
                Log.e(TAG, "deleteDirectory", e);
            }
        }

        /**
         * Checks only for the image name that matches the current screen shape.
         */
        private boolean hasImage() {
            return new File(getFolderPath(), getBannerImageName()).exists();
        }

        /**
         * Downloads the image URL into the given folder, the final one or the temp one, and
         * returns a future that completes when the download finishes.
         */
        private ListenableFuture<File> startDownload(FutureCallback2<File> callback, LoadCallback loadCallback, File folder) {
            downloadFuture = SettableFuture.create();
            File downloadFile = DownloadFolderHelper.createDownloadFile(DownloadFolderHelper.getFolder(createTaskInfo(id)), URI.create(imageUrl));
            // When the download file cannot be created, a failed future is returned and
            // downloading stays false.
            if (downloadFile == null) {
                return Futures.immediateFailedFuture(new IOException("Create download file failed"));
            }
            Log.d(TAG, "[Banner] [DownloadTask] start download image: " + imageUrl);
            downloadTask = new DownloadRequestBuilder().url(URI.create(imageUrl)).file(downloadFile)
                    .settings(NetworkTaskSettings.getDefault())
                    .folder(folder).start(NetworkTaskManagerProvider.get());
            Banner banner = this;
            // Completion is observed on the Android main thread. Success sets the future with the
            // folder, not the image file, and doFinally then clears the download state.
            downloadTask.toSingle()
                    .map(result -> banner.onDownloadFinished(folder, result))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doFinally(() -> banner.onDownloadEnd(callback))
                    .subscribe((io.reactivex.functions.Consumer<File>) file -> banner.onDownloadSuccess(loadCallback, callback, file),
                            (io.reactivex.functions.Consumer<Throwable>) e -> banner.onDownloadError(callback, e));
            downloading = true;
            return downloadFuture;
        }

        /**
         * The download result is ignored; the target folder is what gets passed on.
         */
        private File onDownloadFinished(File folder, DownloadResult result) throws Exception {
            Log.d(TAG, "[Banner] finish download image: " + imageUrl);
            return folder;
        }

        /**
         * Runs after success or error: it notifies completion and clears the download state so the
         * banner can download again.
         */
        private void onDownloadEnd(FutureCallback2 callback) throws Exception {
            if (callback != null) {
                callback.onComplete();
            }
            downloading = false;
            downloadFuture = null;
            downloadTask = null;
        }

        /**
         * onDownloaded fires only on success on this path, unlike onDownloadComplete, which fires
         * it in every case.
         */
        private void onDownloadSuccess(LoadCallback loadCallback, FutureCallback2 callback, File file) throws Exception {
            downloadFuture.set(file);
            loadCallback.onDownloaded();
            if (callback != null) {
                callback.onSuccess(file);
            }
        }

        private void onDownloadError(FutureCallback2 callback, Throwable e) throws Exception {
            downloadFuture.setException(e);
            if (callback != null) {
                callback.onFailure(e);
            }
        }

        final File getTempFolder() {
            return new File(folderPath + "_temp");
        }

        final File getFolder() {
            return new File(folderPath);
        }

        /**
         * Only when no download is running and an image already exists, the main folder is
         * replaced by a copy of the temp folder and the temp folder is removed. An IOException is
         * logged and can leave the folders half-updated.
         */
        void applyPendingUpdate() {
            if (!downloading && hasImage()) {
                File tempFolder = getTempFolder();
                File folder = getFolder();
                if (tempFolder.exists() && tempFolder.isDirectory()) {
                    try {
                        Log.v(TAG, "[Banner] doPendingUpdate:" + getId());
                        FileHelper.deleteDirectory(folder);
                        FileHelper.copyDirectory(tempFolder, folder);
                        FileHelper.deleteDirectory(tempFolder);
                    } catch (IOException e) {
                        Log.d(TAG, "" + e);
                    }
                }
            }
        }

        /**
         * Returns the existing image at once unless forceUpdate is set; a banner already
         * downloading returns a cancelled future and reports a failure.
         */
        ListenableFuture<File> loadImage(FutureCallback2<File> callback, LoadCallback loadCallback, boolean forceUpdate) {
            if (hasImage() && !forceUpdate) {
                if (callback != null) {
                    callback.onSuccess(new File(getFolderPath(), getBannerImageName()));
                }
                Log.v(TAG, "[Banner] " + getId() + " exist, return");
                return Futures.immediateFuture(new File(getFolderPath(), getBannerImageName()));
            }
            if (downloading) {
                if (callback != null) {
                    callback.onFailure(new Throwable("this banner is downloading"));
                }
                Log.v(TAG, "[Banner]" + getId() + " is download, return");
                return Futures.immediateCancelledFuture();
            }
            // A forced update goes into the temp folder so the shown image is not replaced while
            // the pager may be using it.
            if (forceUpdate) {
                return startDownload(callback, loadCallback, getTempFolder());
            }
            return startDownload(callback, loadCallback, getFolder());
        }

        /**
         * Test-mode download straight into the main folder: nothing happens if the image exists,
         * and a banner already downloading reports a failure.
         */
        void download(FutureCallback2<File> callback, LoadCallback loadCallback) {
            if (hasImage()) {
                if (callback != null) {
                    callback.onSuccess(new File(getFolderPath(), getBannerImageName()));
                }
                return;
            }
            if (downloading) {
                if (callback != null) {
                    callback.onFailure(new Throwable("this banner is downloading"));
                }
                return;
            }
            // The download file comes from createTempFile rather than the banner's folder, while
            // the task's target folder is the banner's main folder.
            File downloadFile = DownloadFolderHelper.createTempFile(URI.create(imageUrl));
            if (downloadFile == null) {
                if (callback != null) {
                    callback.onFailure(new Throwable("create download file failed"));
                }
                return;
            }
            File folder = getFolder();
            downloading = true;
            downloadFuture = SettableFuture.create();
            downloadTask = new DownloadRequestBuilder().url(URI.create(imageUrl)).file(downloadFile).folder(getFolder())
                    .settings(NetworkTaskSettings.getDefault())
                    .start(NetworkTaskManagerProvider.get());
            Banner banner = this;
            downloadTask.toSingle()
                    .map(result -> banner.onFileDownloaded(folder, result))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doFinally(() -> banner.onDownloadComplete(loadCallback, callback))
                    .subscribe((io.reactivex.functions.Consumer<File>) file -> banner.onFileReady(callback, file),
                            (io.reactivex.functions.Consumer<Throwable>) e -> banner.onFileError(callback, e));
        }

        private File onFileDownloaded(File folder, DownloadResult result) throws Exception {
            Log.d(TAG, "[Banner] finish download image: " + imageUrl);
            return folder;
        }

        /**
         * Runs on success and on error alike, so loadCallback.onDownloaded fires even after a
         * failed download.
         */
        private void onDownloadComplete(LoadCallback loadCallback, FutureCallback2 callback) throws Exception {
            loadCallback.onDownloaded();
            if (callback != null) {
                callback.onComplete();
            }
            downloading = false;
            downloadFuture = null;
            downloadTask = null;
        }

        private void onFileReady(FutureCallback2 callback, File file) throws Exception {
            downloadFuture.set(file);
            if (callback != null) {
                callback.onSuccess(file);
            }
        }

        private void onFileError(FutureCallback2 callback, Throwable e) throws Exception {
            downloadFuture.setException(e);
            if (callback != null) {
                callback.onFailure(e);
            }
        }

        /**
         * Plain image page that looks the banner up by id again.
         */
        Fragment createFragment() {
            return BannerFragment.newInstance(getId());
        }

        /**
         * Returns null without an action URL, so bind then leaves the image without a click
         * action. A click logs the event and then opens the action URL.
         */
        View.OnClickListener createClickListener(final Activity activity) {
            if (TextUtils.isEmpty(actionUrl)) {
                return null;
            }
            return new ClickListener() {
                @Override
                public void onClick(View view) {
                    super.onClick(view);
                    Intents.openActionUrl(activity, Uri.parse(actionUrl), "ymk", "launcher_banner");
                }
            };
        }

        void logClick() {
            YMKLauncherBannerEvent.Builder builder = new YMKLauncherBannerEvent.Builder(YMKLauncherBannerEvent.Operation.CLICK)
                    .setBannerId(id);
            YMKLauncherBannerEvent.BannerStatus status = getBannerStatus();
            if (status != YMKLauncherBannerEvent.BannerStatus.NOT_LIVE) {
                builder.setBannerStatus(status);
            }
            builder.setBanner(this).send();
        }

        /**
         * Filled by BannerListBuilder.build with a 1-based index and the list size.
         */
        void setPosition(int position, int total) {
            this.position = position;
            this.total = total;
        }

        public int getPosition() {
            return position;
        }

        public int getTotal() {
            return total;
        }

        final String getActionUrl() {
            return actionUrl;
        }

        /**
         * No-op hooks for ordinary banners; the ad banner overrides setAdCallback.
         */
        void setAdCallback(AdCallback adCallback) {
        }

        void resetAdState() {
        }

        // Logs the click before the concrete listener handles it.
        private class ClickListener implements View.OnClickListener {
            ClickListener() {
            }

            @Override
            public void onClick(View view) {
                Banner.this.logClick();
            }
        }

        /**
         * Week-star banner: a click opens WeekStarActivity with the look ids, button text and try
         * image path, then closes the current activity.
         */
        private static class WeekStarBanner extends Banner {
            final AdResponse.Banner.WeekStartPage weekStarInfo;

            WeekStarBanner(AdResponse.Banner item) {
                super(item);
                weekStarInfo = item.getWeekStartPage();
            }

            @Override
            View.OnClickListener createClickListener(final Activity activity) {
                return new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        super.onClick(view);
                        Intent intent = new Intent(activity.getApplicationContext(), WeekStarActivity.class);
                        intent.putExtra("guid", getId());
                        intent.putStringArrayListExtra("Guid", weekStarInfo.getLookGuids());
                        intent.putExtra("Button", weekStarInfo.getButtonText());
                        intent.putExtra("ImageURI", new File(folderPath, getTryImageName()).toString());
                        activity.startActivity(intent);
                        activity.finish();
                    }
                };
            }
        }

        /**
         * Live banner whose player fragment is created lazily and kept in fragment until
         * clearFragment.
         */
        private static class LiveBanner extends Banner {
            Fragment fragment;

            LiveBanner(AdResponse.Banner item) {
                super(item);
            }

            @Override
            View.OnClickListener createClickListener(final Activity activity) {
                return new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        super.onClick(view);
                        // A positive post id with video content opens that post without autoplay;
                        // otherwise the live list opens.
                        Long postId = VideoBannerHelper.getPostId(fragment);
                        if (postId > 0L && VideoBannerHelper.isVideo(fragment)) {
                            LivePostClickEvent.send("YMK_Launcher_Banner");
                            LiveIntents.postBuilder(activity).setAutoPlay(false).setPostId(postId.longValue()).start();
                        } else {
                            LiveListClickEvent.send("YMK_Launcher_Banner");
                            LiveIntents.openLiveList((Context) activity);
                        }
                    }
                };
            }

            /**
             * Reports IMAGE until a fragment exists, then VIDEO or IMAGE as VideoBannerHelper
             * reports.
             */
            @Override
            YMKLauncherBannerEvent.BannerStatus getBannerStatus() {
                Fragment current = fragment;
                if (current == null) {
                    return YMKLauncherBannerEvent.BannerStatus.IMAGE;
                }
                return VideoBannerHelper.isVideo(current) ? YMKLauncherBannerEvent.BannerStatus.VIDEO
                        : YMKLauncherBannerEvent.BannerStatus.IMAGE;
            }

            /**
             * Used by the non-live pager: a player on the local banner image, or a plain
             * BannerFragment when the helper returns null.
             */
            @Override
            Fragment createFragment() {
                Fragment videoFragment = VideoBannerHelper.newInstance(Uri.fromFile(new File(getFolderPath(),
                        getBannerImageName())), getActionUrl(), true);
                if (videoFragment != null) {
                    return videoFragment;
                }
                return super.createFragment();
            }

            /**
             * Reuses the stored fragment. Otherwise it creates one with no image URI and stores
             * it, and when the helper returns null it returns a new plain page without storing it,
             * so the next call tries again.
             */
            Fragment loadFragment() {
                Fragment current = fragment;
                if (current != null) {
                    return current;
                }
                fragment = VideoBannerHelper.newInstance(null, getActionUrl(), false);
                Fragment created = fragment;
                if (created != null) {
                    return created;
                }
                return super.createFragment();
            }

            /**
             * Only drops the reference; removing the fragment from its manager is done by
             * BannerPagerAdapter.clearFragments.
             */
            void clearFragment() {
                fragment = null;
            }
        }
    }
}
