/*
 * Downloads one camera filter file for the current brand and store and keeps its local path in
 * QuickLaunchFlags. downloadFilters fetches the brand-store setting from the network and picks a
 * filter GUID list that suits the device. It then queries templates for those GUIDs and passes the
 * first template's URI to FilterUrlDownloader, which reuses a cached file or downloads a new one.
 * FilterCache pairs a fixed folder under the download root with the saved path. Every instance
 * from createFilterCache shares that state, which createFilterCountSingle, getFilterFolderPath and
 * clearFilterCache report, read and reset.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate.TemplateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.CollageTemplateRequest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.RequestBuilderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuItemsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper.QuickLaunchFlags;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pf.common.android.DeviceUtils;
import com.pf.common.network.DownloadManager.NetworkRequestBuilder;
import com.pf.common.network.DownloadReport.CompleteReport;
import com.pf.common.utility.CacheStrategies;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.FileUtils2;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.apache.commons.io.FilenameUtils;

/**
 * 下載相機濾鏡
 */
public final class CameraFilterDownloader {

    /**
     * Fails at once with a RuntimeException when the brand id or store id is empty, before any
     * request is built.
     */
    public static Completable downloadFilters(final ConsultationModeUnit.Callback callback) {
        // 取得品牌ID
        String brandStoreId = ConsultationModeUnit.getCurrentBrand().getBrandId();
        String customerId = ConsultationModeUnit.getStoreId();
        if (TextUtils.isEmpty(brandStoreId) ||
                TextUtils.isEmpty(customerId)) {
            return Completable.error(new RuntimeException("brand and store id should not be empty"));
        }

        // The setting is always fetched from the network, skipping any cached copy. Errors at any
        // stage are logged and passed on. callback.onPrimaryClick runs once the chain completes,
        // fails or is disposed.
        return new NetworkCacheRequests.BrandStoreSettingRequest(brandStoreId, customerId)
                .setStrategy(CacheStrategies.Strategy.ALWAYS_NETWORK)
                .build()
                .doOnError(CameraFilterDownloader::logBrandStoreError)
                .flatMap(skuSettingResponse -> fetchFilterGuids(brandStoreId, customerId, skuSettingResponse))
                .flatMapCompletable(new FilterTemplateHandler())
                .doOnError((Consumer<Throwable>) CameraFilterDownloader::logFilterDownloadError)
                .doFinally(callback::onPrimaryClick);
    }

    private static void logBrandStoreError(final Throwable e) throws Exception {
        ConsultationModeUnit.logWithThrowable("Test_Log", "getBrandStoreSetting error", e);
    }

    /**
     * Before it looks at the response, this stores the brand-store setting for these ids in
     * SkuManager3 as a side effect. It fails with IllegalArgumentException when both GUID lists
     * are empty.
     */
    private static SingleSource<Collection<TemplateInfo>> fetchFilterGuids(final String brandStoreId, final String customerId, final SkuItemsResponse response) throws Exception {
        SkuManager3.getInstance().setBrandStoreSetting(SkuManager.getBrandStoreSetting(brandStoreId, customerId));

        boolean isTable = DeviceUtils.isTablet();
        final List<String> filterGuidList;
        // Tablets prefer the high-resolution GUIDs and phones the regular ones, and each falls
        // back to the other list when its preferred list is empty. For example, a phone whose
        // response has no regular GUIDs but two high-resolution ones uses those two.
        if (isTable) {
            filterGuidList = pickNonEmptyList(response.getFilterHighResolutionGuids(), response.getFilterGuids());
        } else {
            filterGuidList = pickNonEmptyList(response.getFilterGuids(), response.getFilterHighResolutionGuids());
        }

        if (CollectionUtils.isEmpty(filterGuidList)) {
            return Single.error(new IllegalArgumentException("no filter guids"));
        }

        ConsultationModeUnit.logInfo("Test_Log", "get live frame is tablet: " + isTable + " with guids " + filterGuidList);
        return new CollageTemplateRequest.IdsQuery(filterGuidList, brandStoreId).request();
    }

    private static void logFilterDownloadError(final Throwable throwable) throws Exception {
        ConsultationModeUnit.logWithThrowable("Test_Log", "downloadFilter failed", throwable);
    }

    /**
     * Returns listA unless it is null or empty. Otherwise it returns listB as is, and listB may
     * itself be empty.
     */
    private static List<String> pickNonEmptyList(final List<String> listA, final List<String> listB) {
        return CollectionUtils.isEmpty(listA) ? listB : listA;
    }

    /**
     * 下載濾鏡下載URL
     */
    private static final class FilterTemplateHandler implements Function<Collection<TemplateInfo>, CompletableSource> {
        /**
         * Only the first template of the query result is used. An empty result, or a first
         * template without a usable URI, completes without downloading, and this is not an error.
         * ignoreElement drops the resulting path, which is kept only in QuickLaunchFlags through
         * FilterCache.
         */
        @Override
        public CompletableSource apply(final Collection<TemplateInfo> templateInfos) throws Exception {
            if (CollectionUtils.isEmpty(templateInfos) || isInvalidUri(templateInfos.iterator().next().getDownloadUri())) {
                return Completable.complete();
            }

            final TemplateInfo templateInfo = templateInfos.iterator().next();
            String filterDownloadUri = templateInfo.getDownloadUri().toString();
            ConsultationModeUnit.logInfo("Test_Log", "begin download live frame with type= " +
                    templateInfo.getType() + ", download url=" + filterDownloadUri);
            return new FilterUrlDownloader(filterDownloadUri, createFilterCache())
                    .downloadToCache()
                    .ignoreElement();
        }

        /**
         * A URI counts as invalid when it is null or its path is empty, as with a URI that has
         * only a scheme and a host.
         */
        private boolean isInvalidUri(URI uri) {
            return uri == null || TextUtils.isEmpty(uri.getPath());
        }
    }

    /**
     * 下載處理特定URL的流程
     */
    private static final class FilterUrlDownloader {
        private final String url;
        private final FilterCache cache;

        /**
         * Both arguments are required: a null url or cache throws NullPointerException here,
         * before any download starts.
         */
        FilterUrlDownloader(final String url, final FilterCache cache) {
            this.url = Objects.requireNonNull(url);
            this.cache = Objects.requireNonNull(cache);
        }

        /**
         * Resolves to the local file path. A cached file is reused only when the cache directory
         * exists and the saved path points to an existing file. Otherwise the file is downloaded
         * into the directory and the new path replaces the saved one.
         */
        Single<String> downloadToCache() {
            return Single
                    .just(cache.getDirectory())
                    .flatMap(cacheDirectory -> {

                        final File cacheFile = cache.getExistingFile();

                        final boolean isCachedFileExists = cacheDirectory.exists()
                                && (cacheFile != null) && (cacheFile.exists());

                        if (isCachedFileExists) {
                            return Single.just(cacheFile.getPath());

                        }

                        return downloadToFile(cacheDirectory)
                                .map(folderPath -> {
                                    // Joins the path from the download report with the URL's base
                                    // name, which is the file name without its directory or
                                    // extension. For a URL ending in /filters/soft.zip and a
                                    // reported path P, this gives P/soft.
                                    final String filePath = folderPath + "/" + fileBaseName();
                                    cache.saveFilePath(filePath);

                                    return filePath;
                                });
                    });
        }

        /**
         * URI.create throws IllegalArgumentException for a malformed url, and inside the flatMap
         * this becomes an error of the returned Single. DownloadFolderHelper derives the
         * sub-folder name from the URI.
         */
        private Single<String> downloadToFile(File cacheDirectory) throws IOException {
            URI uri = URI.create(url);
            String subFolderName = DownloadFolderHelper.getFolderName(uri);

            return new NetworkRequestBuilder()
                    .setUri(uri)
                    .setFolderName(subFolderName)
                    .setDirectory(cacheDirectory)
                    .setTaskManager(NetworkTaskManagerProvider.getInstance())
                    .download()
                    .map(FilterUrlDownloader::extractPath);
        }

        private static String extractPath(CompleteReport report) throws Exception {
            return report.getFile().getPath();
        }

        private String fileBaseName() {
            return FilenameUtils.getBaseName(url);
        }
    }

    /**
     * 管理下載濾鏡的指定路徑
     */
    private static final class FilterCache {
        private final File directory;
        private final FilterCacheStore store;

        /**
         * The directory and the saved path are kept separately, and nothing here requires the
         * saved file to lie inside the directory.
         */
        FilterCache(File directory, FilterCacheStore store) {
            this.directory = Objects.requireNonNull(directory);
            this.store = Objects.requireNonNull(store);
        }

        File getDirectory() {
            return directory;
        }

        /**
         * Returns the saved file only if it exists on disk, and null otherwise. The directory
         * itself is not checked here.
         */
        File getExistingFile() {
            File file = new File(store.getSavedPath());
            if (file.exists()) {
                return file;
            }

            return null;
        }

        public void saveFilePath(String filePath) {
            store.setSavedPath(filePath);
        }

        /**
         * Does nothing until subscription. It then clears the saved path first and afterwards
         * deletes the whole directory.
         */
        Completable clearAsync() {
            return Completable.fromRunnable(new Runnable() {
                @Override
                public void run() {
                    store.clearSavedPath();
                    FileUtils2.delete(directory);
                }
            });
        }
    }

    /**
     * 取得濾鏡下載資訊更新方式
     */
    interface FilterCacheStore {
        /**
         * Gives read, write and clear access to the single saved filter path, which
         * createFilterCache backs with QuickLaunchFlags.
         */
        String getSavedPath();

        void setSavedPath(String filePath);

        void clearSavedPath();
    }

    /**
     * 產生監測濾鏡下載的Single
     */
    static Single<Integer> createFilterCountSingle() {
        // Resolves to 1 when the pair request returns any filter GUIDs, regular or
        // high-resolution. It resolves to 0 when both lists are empty, or at once when the brand
        // or store id is empty. This matches downloadFilters, which fails on two empty lists and
        // otherwise downloads at most one file.
        String brandId = ConsultationModeUnit.getCurrentBrand().getBrandId();
        String customerId = ConsultationModeUnit.getStoreId();
        if (!TextUtils.isEmpty(brandId) && !TextUtils.isEmpty(customerId)) {
            return RequestBuilderHelper.buildPairRequest(brandId, customerId)
                    .build(NetworkTaskManagerProvider.getInstance(), Schedulers.io())
                    .map(CameraFilterDownloader::countFilters);
        } else {
            return Single.just(0);
        }
    }

    /**
     * Either list being non-empty is enough: no regular GUIDs but one high-resolution GUID still
     * gives 1.
     */
    private static Integer countFilters(SkuItemsResponse response) throws Exception {
        if (CollectionUtils.isEmpty(response.getFilterGuids())
                && CollectionUtils.isEmpty(response.getFilterHighResolutionGuids())) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 取得存放濾鏡的目錄路徑
     */
    public static String getFilterFolderPath() {
        // Returns the absolute path of the saved filter file, not of the cache directory, when
        // that file exists, and an empty string otherwise.
        File folder = getFilterFolder();
        if (folder != null) {
            return folder.getAbsolutePath();
        } else {
            return "";
        }
    }

    /**
     * 清理濾鏡下載目錄
     *
     */
    public static Completable clearFilterCache() {
        // Nothing is cleared until the returned Completable is subscribed, and the work then runs
        // on the io scheduler.
        return createFilterCache().clearAsync().subscribeOn(Schedulers.io());
    }

    private static File getFilterFolder() {
        return createFilterCache().getExistingFile();
    }

    /**
     * Each call builds a new FilterCache, but every instance uses the same folder under the
     * download root and the same camera-filter entry in QuickLaunchFlags, so they all see one
     * shared state.
     */
    private static FilterCache createFilterCache() {
        return new FilterCache(new File(DownloadFolderHelper.getRootPath() + "/consultation_filter/CAMERA_FILTER"), new FilterCacheStore() {
            @Override
            public String getSavedPath() {
                return QuickLaunchFlags.getCameraFilterPath();
            }

            @Override
            public void setSavedPath(String filePath) {
                QuickLaunchFlags.setCameraFilterPath(filePath);
            }

            @Override
            public void clearSavedPath() {
                QuickLaunchFlags.clearCameraFilterPath();
            }
        });
    }
}
