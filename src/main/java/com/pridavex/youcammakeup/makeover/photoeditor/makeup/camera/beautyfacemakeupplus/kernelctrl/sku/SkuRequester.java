/*
 * Starts the app's background refreshes after a brand order status fetch. fetchSkuData fans the
 * SkuResponse out to separate requests: badge update, generic SKU download, product items,
 * banners, preview products and the makeup tree. Each subscription logs or drops its own errors
 * and nothing is returned. downloadGenericSku lets only one download run at a time through a
 * shared AtomicReference slot. syncProductPreviews either reloads the cached preview SKU list or
 * pages it from the network in pages of 100 through ProductPreviewFetcher. ProductPreviewFetcher
 * keeps a static in-progress flag and a retry budget.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import android.app.Activity;
import android.text.TextUtils;

import com.cyberlink.beautycircle.model.Sku;
import com.cyberlink.beautycircle.model.network.NetworkCommon;
import com.cyberlink.beautycircle.model.network.NetworkProduct;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ad.AdResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.BannerRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BannerResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CustomerInfoListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GetTreeResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuBrandOrderResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.state.NewBadgeState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ProductItemInfoUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSetUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.MakeupImageLoader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PeriodicCacheType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ProductItemCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.SkuDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.banner.BannerPrefs;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.banner.BannerUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.MakeupItemTreeManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.SplashActivity;
import com.perfectcorp.model.Model;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PromisedTask;
import com.pf.common.utility.UserIdProvider;
import com.pf.common.rx.RxActions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import org.json.JSONArray;

public final class SkuRequester {
    /**
     * Holds the generic SKU download in flight, or null when there is none. compareAndSet in
     * downloadGenericSku claims it and onGenericSkuDownloadFinished clears it, so it works as a
     * single-slot lock across threads.
     */
    private static final AtomicReference<Observable<Result<String>>> downloadingGenericSku = new AtomicReference<>();

    static void refreshBanners() {
        SkuRequester.requestBanners();
    }

    public static void fetchSkuData(final Activity callerAct) {
        // All follow-up work hangs off this one response; a failed request is only logged and
        // triggers none of it.
        new NetworkCacheRequests.BrandOrderRequest().execute().subscribe(new Consumer<SkuResponse>() {
            @Override
            public void accept(final SkuResponse skuStatusResult) throws Exception {
                handleSkuResponse(skuStatusResult);
            }

            public void handleSkuResponse(final SkuResponse skuStatusResult) throws Exception {
                // During a video meeting the whole response is dropped, including the badge update
                // and the makeup tree fetch.
                if (VideoConsultationUtility.isInMeeting()) {
                    return;
                }
                NetworkManager.getInstance().getNewBadgeState().updateSkuStatus(skuStatusResult);
                // The generic download is only considered once the splash is ready.
                // downloadGenericSku returns at its own guard when consultation is enabled, so the
                // direct call below only logs why it skipped.
                if (SplashActivity.isReady()) {
                    if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled()) {
                        SkuRequester.downloadGenericSku(skuStatusResult);
                    }
                    else {
                        // doFinally starts the download after SKU set loading either completes or
                        // fails; a load error is only logged.
                        SkuSetUnit.loadSkuSets().doFinally(() -> startGenericSkuDownload(skuStatusResult)).subscribe(RxActions.wrapConsumer(e -> logSkuSetListError(e)));
                    }
                }
                // Product items, banners and preview products need timestamps from the response,
                // so all three are skipped when it is null.
                if (skuStatusResult != null) {
                    ProductItemCache.fetchProductItems().subscribe(new Consumer<SkuBrandOrderResponse>() {
                        @Override
                        public void accept(final SkuBrandOrderResponse skuBrandOrderList) throws Exception {
                            handleBrandOrders(skuBrandOrderList);
                        }

                        public void handleBrandOrders(final SkuBrandOrderResponse skuBrandOrderList) throws Exception {
                            ProductItemCache.getInstance().setItems(skuBrandOrderList.getOrders());
                            // The received orders are stored first. When that list is empty, a SKU
                            // status refresh is issued with the timestamp from the outer response.
                            if (CollectionUtils.isEmpty((Collection)skuBrandOrderList.getOrders())) {
                                SkuRequester.refreshSkuStatus(skuStatusResult.getSkuTimestamp());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(final Throwable t) throws Exception {
                            logBrandOrderError(t);
                        }

                        public void logBrandOrderError(final Throwable t) throws Exception {
                            Log.e("SkuRequester", "GetSkuBrandOrderHelper " + t);
                        }
                    });
                    SkuRequester.refreshBanners();
                    SkuRequester.refreshPreviewProducts(skuStatusResult.getPreviewTimestamp());
                }
                // Runs even when the response is null. The extras badge is raised once at most:
                // HAS_SET_SEEN is persisted after the first successful tree fetch, and tree errors
                // are dropped.
                MakeupImageLoader.fetchMakeupItems(MakeupItemTreeManager.DisplayMakeupType.All).subscribe(new Consumer<GetTreeResponse>() {
                    @Override
                    public void accept(final GetTreeResponse getTreeResponse) throws Exception {
                        handleMakeupTree(getTreeResponse);
                    }

                    public void handleMakeupTree(final GetTreeResponse getTreeResponse) throws Exception {
                        if (!PreferenceHelper.getBoolean("HAS_SET_SEEN", false)) {
                            final ArrayList<NewBadgeState.BadgeItemType> list = new ArrayList<NewBadgeState.BadgeItemType>();
                            list.add(NewBadgeState.BadgeItemType.ExtrasItem);
                            NetworkManager.getInstance().getNewBadgeState().updateBadges(list);
                            PreferenceHelper.putBoolean("HAS_SET_SEEN", true);
                        }
                    }
                }, io.reactivex.internal.functions.Functions.emptyConsumer());
            }

            private void logSkuSetListError(final Throwable t) throws Exception {
                Log.debug("SkuRequester", "Something wrong when querySkuSetListAndInsertToDB", t);
            }

            private void startGenericSkuDownload(final SkuResponse result) throws Exception {
                SkuRequester.downloadGenericSku(result);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(final Throwable t) throws Exception {
                logStatusError(t);
            }

            public void logStatusError(final Throwable t) throws Exception {
                Log.e("SkuRequester", "GetStatus#onFailure", t);
            }
        });
    }

    /**
     * Starts a low-priority generic SKU status download unless one of the skip conditions holds or
     * another download already owns the slot.
     */
    private static void downloadGenericSku(final SkuResponse result) {
        final boolean statusResultIsNull = result == null;
        final boolean previewMode = SkuDownloader.PreviewState.isInPreviewMode();
        final boolean stillDownloadingSku = SkuRequester.downloadingGenericSku.get() != null;
        final boolean videoConsultationEnabled = VideoConsultationUtility.isInMeeting();
        final boolean consultationEnabled = QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled();
        // Any single true condition skips the download; all five values are logged together so the
        // cause can be told apart.
        if (statusResultIsNull || previewMode || stillDownloadingSku || videoConsultationEnabled || consultationEnabled) {
            Log.debug("SkuManager", "statusResultIsNull = " + statusResultIsNull + " isPreviewMode " + previewMode + " stillDownloadingSku= " + stillDownloadingSku + " isVideoConsultationEnabled= " + videoConsultationEnabled + " isConsultationEnabled= " + consultationEnabled);
            return;
        }
        Log.debug("SkuManager", "start download generic sku");
        // The observable is built before the slot is claimed. If another caller wins the
        // compareAndSet, this one is never subscribed here.
        final Observable<Result<String>> downloadObservable = SkuManager3.getInstance().downloadSkuStatus(result, new SkuDownloadParams.Builder().setUserIdProvider(UserIdProvider.getInstance()).setPriority(NetworkTaskManager.TaskPriority.LOW).build());
        // Only one generic download runs at a time; the slot is released when it finishes
        if (SkuRequester.downloadingGenericSku.compareAndSet(null, downloadObservable)) {
            // doFinally frees the slot after success, error or disposal, so a later call can start
            // again. The success and failure handlers only log.
            downloadObservable.doFinally(() -> onGenericSkuDownloadFinished()).subscribe((Consumer<Result<String>>) downloaded -> onGenericSkuDownloaded(downloaded), (Consumer<Throwable>) e -> onGenericSkuDownloadFailed(e));
        }
    }

    private static void onGenericSkuDownloadFinished() throws Exception {
        Log.debug("SkuManager", "download generic sku finish");
        SkuRequester.downloadingGenericSku.set(null);
    }

    private static void onGenericSkuDownloaded(final Result<String> result) throws Exception {
        Log.debug("SkuManager", "download generic sku success");
    }

    private static void onGenericSkuDownloadFailed(final Throwable t) throws Exception {
        Log.debug("SkuManager", "download generic sku failed", t);
    }

    /**
     * Result and error are both discarded; the request is issued only for its side effects inside
     * NetworkCacheRequests.
     */
    private static void refreshSkuStatus(final long timestamp) {
        new NetworkCacheRequests.SkuStatusRequest(timestamp).execute().subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), io.reactivex.internal.functions.Functions.emptyConsumer());
    }

    /**
     * Fetches default landing brand banners for the current country. They are stored as JSON keyed
     * by ad unit ID, and ad units without banners are left out. Example: unit A with 2 banners and
     * unit B with none gives a map holding only A; a repeated ad unit ID keeps the later list.
     */
    private static void requestBanners() {
        new NetworkCacheRequests.BannerRequest(BannerUtils.BannerAdUnitType.DEFAULT_LANDING_BRAND, Value.getCountry()).execute().subscribe(new Consumer<BannerResponse>() {
            @Override
            public void accept(final BannerResponse bannerResponse) throws Exception {
                handleBanners(bannerResponse);
            }

            public void handleBanners(final BannerResponse bannerResponse) throws Exception {
                final Map map = new HashMap<>();
                for (final AdResponse adResponse : bannerResponse.getBanners()) {
                    if (!CollectionUtils.isEmpty((Collection)adResponse.getBanners())) {
                        map.put(adResponse.getAdUnit().getAdUnitId(), adResponse.getBanners());
                    }
                }
                BannerPrefs.saveDefaultLandingBrand(BannerRequests.bannerParser.toJson(map));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(final Throwable t) throws Exception {
                logBannerError(t);
            }

            public void logBannerError(final Throwable t) throws Exception {
                Log.e("SkuRequester", "requestGetBanners " + t);
            }
        });
    }

    /**
     * Keeps the cached preview SKU list current. The static isFetching flag makes overlapping
     * calls return at once. An expired cache starts a paged fetch; otherwise the cached list is
     * parsed and saved.
     */
    public static void syncProductPreviews() {
        if (ProductPreviewFetcher.isFetching) {
            return;
        }
        // Set before the expiry check so that a fetch started below stays guarded until fetchPage
        // finishes or fails.
        ProductPreviewFetcher.isFetching = true;
        if (PeriodicCacheType.PRODUCT_PREVIEW.isExpired()) {
            new ProductPreviewFetcher().startFetch();
        }
        else {
            ProductPreviewFetcher.isFetching = false;
            // The cached array is turned back into a string for Model.listFromJson. A null array
            // or empty string falls through to clearing the cache instead of saving.
            final JSONArray jsonArray = PeriodicCacheType.PRODUCT_PREVIEW.getJsonArray();
            if (jsonArray != null) {
                final String string = jsonArray.toString();
                if (!TextUtils.isEmpty(string)) {
                    final ArrayList<Sku.SkuId> products = Model.listFromJson(Sku.SkuId.class, string);
                    SkuManager3.getInstance().saveProducts(products);
                    return;
                }
            }
            PeriodicCacheType.PRODUCT_PREVIEW.clearCache();
        }
    }

    private static void refreshPreviewProducts(final long timestamp) {
        // Only the success path acts, and it never reads the response body. Customer logos are
        // downloaded unless a meeting is running, and errors are dropped.
        new NetworkCacheRequests.PreviewProductRequest(timestamp).execute().subscribe(new Consumer<CustomerInfoListResponse>() {
            @Override
            public void accept(final CustomerInfoListResponse customerInfoListResponse) throws Exception {
                handlePreviewProducts(customerInfoListResponse);
            }

            public void handlePreviewProducts(final CustomerInfoListResponse customerInfoListResponse) throws Exception {
                if (VideoConsultationUtility.isInMeeting()) {
                    return;
                }
                ProductItemInfoUnit.downloadCustomerLogos();
            }
        }, io.reactivex.internal.functions.Functions.emptyConsumer());
    }

    /**
     * Runs one full paged download of preview SKU IDs. isFetching and retriesLeft are static and
     * shared by every instance, while products belongs to one instance, so each run starts with an
     * empty list.
     */
    public static class ProductPreviewFetcher
    {
        private static boolean isFetching;
        /**
         * Starts at 3 and drops by one on every page request, successful or not; onError retries
         * only while it stays above zero. Example: a failing first page leaves 2, so
         * syncProductPreviews is called again.
         */
        private static int retriesLeft;
        private final List<Sku.SkuId> products;

        static {
            retriesLeft = 3;
            ProductPreviewFetcher.isFetching = false;
        }

        public ProductPreviewFetcher() {
            this.products = new LinkedList<Sku.SkuId>();
        }

        /**
         * Requests one page. On success the page is saved at once and appended to products, and
         * the next page starts at offset plus page size. Once totalSize is reached, the whole list
         * is written to the cache.
         */
        private void fetchPage(final int offset, final int limit) {
            --ProductPreviewFetcher.retriesLeft;
            NetworkProduct.listSkuIds(offset, limit).done(new PromisedTask.PromisedCallback<NetworkCommon.NetworkResult<Sku.SkuId>>() {
                @Override
                protected void onDone(final NetworkCommon.NetworkResult<Sku.SkuId> networkResult) {
                    this.handleProducts(networkResult);
                }

                protected void handleProducts(final NetworkCommon.NetworkResult<Sku.SkuId> networkResult) {
                    if (networkResult == null || networkResult.results == null || networkResult.totalSize == null) {
                        // An incomplete response is reported as a failed query
                        this.onError(-2147483644);
                        return;
                    }
                    ProductPreviewFetcher.this.products.addAll(networkResult.results);
                    SkuManager3.getInstance().saveProducts(networkResult.results);
                    // Example: offset 0, 100 results and totalSize 250 lead to requests at 100 and
                    // then 200; after the third page nextOffset is 250 and paging stops.
                    final int nextOffset = offset + networkResult.results.size();
                    if (nextOffset < networkResult.totalSize) {
                        ProductPreviewFetcher.this.fetchPage(nextOffset, 100);
                    }
                    else {
                        // The cache is invalidated and rewritten with the full list before
                        // isFetching is cleared, so the next syncProductPreviews sees fresh data.
                        PeriodicCacheType.PRODUCT_PREVIEW.invalidate();
                        PeriodicCacheType.PRODUCT_PREVIEW.save(Model.listToJson(ProductPreviewFetcher.this.products));
                        Log.info("RequestProductPreview", "Done! total size is " + ProductPreviewFetcher.this.products.size());
                        ProductPreviewFetcher.isFetching = false;
                    }
                }

                @Override
                protected void onError(final int errorCode) {
                    // Cleared before the retry so that syncProductPreviews does not return early.
                    // The retry goes through syncProductPreviews, which can create a new fetcher
                    // starting from offset 0 with an empty list. Pages already passed to
                    // saveProducts stay saved.
                    ProductPreviewFetcher.isFetching = false;
                    Log.e("RequestProductPreview", "query failed with offset=" + offset + " limit=" + limit + " errorCode=" + errorCode);
                    if (ProductPreviewFetcher.retriesLeft > 0) {
                        syncProductPreviews();
                    }
                }
            });
        }

        /**
         * Clears the cached preview list and resets SkuManager3. isFetching and retriesLeft are
         * left unchanged, and a page request already in flight still runs its callback.
         */
        public static void stopFetching() {
            PeriodicCacheType.PRODUCT_PREVIEW.clearCache();
            SkuManager3.getInstance().reset();
        }

        /**
         * Every run starts at offset 0 and requests pages of 100, the same size fetchPage uses for
         * later pages.
         */
        private void startFetch() {
            this.fetchPage(0, 100);
        }
    }
}
