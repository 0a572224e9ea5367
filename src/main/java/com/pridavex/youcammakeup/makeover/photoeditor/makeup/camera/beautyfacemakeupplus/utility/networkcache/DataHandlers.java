/*
 * Supplies the cache strategies that decide, for each request type, whether a stored copy can
 * answer a call and how a fresh network response is stored and turned into the caller's result.
 * Every strategy extends CacheStrategies.Strategy and implements three hooks: getCacheOptions
 * reports whether the stored copy is expired, getFromCache returns it as a future that fails
 * (usually with CacheMissingException) when it is absent or incomplete, and updateCache persists a
 * response and returns the result. Storage differs by type: shared helpers on
 * CacheProviders.JSONCacheProviders.INSTANCE, per-key helpers, DAO tables in YmkDatabase,
 * preference values and item caches. Several strategies store nothing and only force the network
 * path. Some expiry checks also clear tables or record timestamps, so for those classes the order
 * of the three calls changes what later calls see.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache;

import android.database.sqlite.SQLiteDatabase;

import com.cyberlink.beautycircle.BeautyCircle;
import com.cyberlink.beautycircle.model.database.CacheDatabase;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.google.common.collect.Collections2;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKDbTransaction;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.CursorUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.BeautyFilmMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.BeautyFilmMetadataDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.CategoryMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.CategoryMetadataDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.CategoryRecord;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.contest.ContestDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate.TemplateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MKCategoryV2Status;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupCategory;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupCategoryDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.BannerRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.AdListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ApiResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BannerResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CategoryListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BeautyFilmListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandActivationResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BuiltInColorResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ButtonPostIdResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ContentCardResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ContestListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CustomerIconListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CustomerInfoListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.DownloadUrlResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GetLauncherFeedResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GetResultPagesResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GetSubscriptionIdsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GetTreeResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GuidListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.LuxuryStatusResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.MakeupCategoryListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.MakeupItemListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.NoticePageResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.PageListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.PayloadResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.RecommendProductsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.RecommendationsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ResultResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ServerTimestampResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ShopItemListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ShoppingLinkResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuBrandOrderResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuItemsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuSetSummaryResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.StoreResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.TemplateListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.TopNMakeupCollectionResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.UriListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.BrandListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.ProductIdListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.ProductListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.SkinCareListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.state.NewBadgeState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ModifiedDateCacheUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PeriodicCacheType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.banner.BannerPrefs;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.banner.BannerUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapPreferences;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.BeautyTipCategoryActivity;
import com.perfectcorp.model.Cache;
import com.perfectcorp.model.Model;
import com.pf.common.base.Preconditions2;
import com.pf.common.cache.CacheTimestamp;
import com.pf.common.cache.store.CacheOptions;
import com.pf.common.cache.store.ItemCache;
import com.pf.common.cache.store.PageCache;
import com.pf.common.database.KeyValueStore;
import com.pf.common.utility.CacheName;
import com.pf.common.utility.CacheStrategies;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.DateUtils;
import com.pf.common.utility.ExceptionUtils;
import com.pf.common.utility.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Container only: every member is a static nested type, and none of them needs an instance of the
 * outer class.
 */
public final class DataHandlers {

    /**
     * Converts one response type to and from a JSONObject for ModifiedDateDataHandler; toJson may
     * throw to refuse a response, which that handler treats as a reason not to store it, and
     * fromJson may throw when stored data cannot be rebuilt.
     */
    private interface JsonCodec<Response> {
        JSONObject toJson(Response response);
        Response fromJson(JSONObject json);
    }

    /**
     * Unchecked marker carried by failed futures to say the local copy is absent or incomplete, as
     * distinct from a read that itself threw.
     */
    public static final class CacheMissingException extends RuntimeException {}

    /**
     * Keeps nothing: options are built with expired set, so the stored copy is reported stale on
     * every check, and updateCache hands the network response back unchanged.
     */
    static class NullCacheStrategy<T> extends CacheStrategies.Strategy<T, T> {
        @Override
        public T updateCache(final T response) {
            return response;
        }

        @Override
        public com.google.common.util.concurrent.ListenableFuture<T> getFromCache() {
            return null;
        }

        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(true).build();
        }
    }

    /**
     * Reports every cache read as failed with a plain RuntimeException, marks the options expired
     * and passes responses through without storing them; unlike most pass-through strategies here
     * it does not use CacheMissingException.
     */
    public static final class AlwaysMissStrategy<T> extends CacheStrategies.Strategy<T, T> {

        @Override
        public T updateCache(T t) {
            return t;
        }

        @Override
        public ListenableFuture<T> getFromCache() {
            return Futures.immediateFailedFuture(new RuntimeException("cache miss"));
        }

        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(true).build();
        }
    }

    /**
     * Result and response are the same type, so the shared racing-mode helper both stores and
     * returns the response; expiry comes from that helper's cache options through
     * ObjectDataHandler.
     */
    static class AdListDataHandler extends ObjectDataHandler<AdListResponse, AdListResponse> {
        AdListDataHandler() {
            super(CacheProviders.JSONCacheProviders.INSTANCE.racingModeHelper);
        }
    }

    /**
     * Uses the shared brand-order helper, so every instance reads and writes the same stored
     * response.
     */
    static class SkuBrandOrderDataHandler extends ObjectDataHandler<SkuBrandOrderResponse, SkuBrandOrderResponse> {
        SkuBrandOrderDataHandler() {
            super(CacheProviders.JSONCacheProviders.INSTANCE.skuBrandOrderCacheHelper);
        }
    }

    /**
     * Shares one stored summary response across instances through the sku set id list helper.
     */
    static class SkuSetIdListDataHandler extends ObjectDataHandler<SkuSetSummaryResponse, SkuSetSummaryResponse> {
        SkuSetIdListDataHandler() {
            super(CacheProviders.JSONCacheProviders.INSTANCE.skuSetIDListHelper);
        }
    }

    /**
     * Backed by a cache object created from the given sku name and brand id; expiry comes from
     * that object's status through CachedResultHandler rather than from fixed options.
     */
    static final class SkuItemsDataHandler extends CachedResultHandler<SkuItemsResponse, SkuItemsResponse> {
        SkuItemsDataHandler(final String skuName, final String brandId) {
            super(SkuManager.BrandStoreSettingCache.createCache(skuName, brandId));
        }
    }

    /**
     * Never answers from storage: options are expired, the read fails with CacheMissingException
     * and updateCache returns the response as is, so each call needs a network result.
     */
    static final class BrandActivationStrategy extends CacheStrategies.Strategy<BrandActivationResponse, BrandActivationResponse> {

        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(true).build();
        }

        @Override
        public ListenableFuture<BrandActivationResponse> getFromCache() {
            return Futures.immediateFailedFuture(new CacheMissingException());
        }

        @Override
        public BrandActivationResponse updateCache(final BrandActivationResponse response) {
            return response;
        }
    }

    /**
     * Same no-storage shape as DownloadUrlStrategy below; both force a network call and return the
     * response unchanged.
     */
    static final class DownloadUrlRetryStrategy extends CacheStrategies.Strategy<DownloadUrlResponse, DownloadUrlResponse> {
        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(true).build();
        }

        @Override
        public ListenableFuture<DownloadUrlResponse> getFromCache() {
            return Futures.immediateFailedFuture(new CacheMissingException());
        }

        @Override
        public DownloadUrlResponse updateCache(final DownloadUrlResponse response) {
            return response;
        }
    }

    /**
     * Stores no download URL: expired options plus a failed read mean only a fresh response can
     * produce a result.
     */
    static final class DownloadUrlStrategy extends CacheStrategies.Strategy<DownloadUrlResponse, DownloadUrlResponse> {
        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(true).build();
        }

        @Override
        public ListenableFuture<DownloadUrlResponse> getFromCache() {
            return Futures.immediateFailedFuture(new CacheMissingException());
        }

        @Override
        public DownloadUrlResponse updateCache(final DownloadUrlResponse response) {
            return response;
        }
    }

    /**
     * Recommendations are not kept locally; the failed read and expired options leave the network
     * response as the only source.
     */
    static final class RecommendationsStrategy extends CacheStrategies.Strategy<RecommendationsResponse, RecommendationsResponse> {
        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(true).build();
        }

        @Override
        public ListenableFuture<RecommendationsResponse> getFromCache() {
            return Futures.immediateFailedFuture(new CacheMissingException());
        }

        @Override
        public RecommendationsResponse updateCache(final RecommendationsResponse response) {
            return response;
        }
    }

    /**
     * Nothing is stored for the server timestamp and every read reports a miss, so each result
     * comes straight from the network response.
     */
    static final class ServerTimestampStrategy extends CacheStrategies.Strategy<ServerTimestampResponse, ServerTimestampResponse> {
        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(true).build();
        }

        @Override
        public ListenableFuture<ServerTimestampResponse> getFromCache() {
            return Futures.immediateFailedFuture(new CacheMissingException());
        }

        @Override
        public ServerTimestampResponse updateCache(final ServerTimestampResponse response) {
            return response;
        }
    }

    /**
     * Pass-through for result responses: no storage, an expired flag and a CacheMissingException
     * on every read.
     */
    static final class ResultStrategy extends CacheStrategies.Strategy<ResultResponse, ResultResponse> {
        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(true).build();
        }

        @Override
        public ListenableFuture<ResultResponse> getFromCache() {
            return Futures.immediateFailedFuture(new CacheMissingException());
        }

        @Override
        public ResultResponse updateCache(final ResultResponse response) {
            return response;
        }
    }

    /**
     * Pass-through for store responses, built the same way as the other no-storage strategies in
     * this class.
     */
    static final class StoreStrategy extends CacheStrategies.Strategy<StoreResponse, StoreResponse> {
        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(true).build();
        }

        @Override
        public ListenableFuture<StoreResponse> getFromCache() {
            return Futures.immediateFailedFuture(new CacheMissingException());
        }

        @Override
        public StoreResponse updateCache(final StoreResponse response) {
            return response;
        }
    }

    /**
     * Pass-through for recommended products; updateCache returns the same object it received.
     */
    static final class RecommendProductsStrategy extends CacheStrategies.Strategy<RecommendProductsResponse, RecommendProductsResponse> {
        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(true).build();
        }

        @Override
        public ListenableFuture<RecommendProductsResponse> getFromCache() {
            return Futures.immediateFailedFuture(new CacheMissingException());
        }

        @Override
        public RecommendProductsResponse updateCache(final RecommendProductsResponse response) {
            return response;
        }
    }

    /**
     * String variant of the no-storage strategy, for requests whose result is the response text
     * itself.
     */
    static final class StringCacheStrategy extends CacheStrategies.Strategy<String, String> {
        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(true).build();
        }

        @Override
        public ListenableFuture<String> getFromCache() {
            return Futures.immediateFailedFuture(new CacheMissingException());
        }

        @Override
        public String updateCache(final String response) {
            return response;
        }
    }

    /**
     * Shares the top-N collection helper, so the stored collection and its expiry are common to
     * all instances.
     */
    static class TopNMakeupCollectionDataHandler extends ObjectDataHandler<TopNMakeupCollectionResponse, TopNMakeupCollectionResponse> {
        TopNMakeupCollectionDataHandler() {
            super(CacheProviders.JSONCacheProviders.INSTANCE.topNMakeupCollectionHelper);
        }
    }

    /**
     * Caches template info filtered to the requested template ids; the result is a list of
     * TemplateInfo while the network delivers a TemplateListResponse, so the helper does the
     * conversion when storing.
     */
    static final class TemplateListStrategy extends CacheStrategies.Strategy<List<TemplateInfo>, TemplateListResponse> {

        /**
         * Created per instance from the id list, so load and update work on that list of
         * templates.
         */
        private final CacheProviders.FilterCacheHelper helper;

        TemplateListStrategy(final List<String> templateIds) {
            this.helper = new CacheProviders.FilterCacheHelper(templateIds);
        }

        @Override
        public CacheOptions getCacheOptions() {
            return helper.getCacheOptions();
        }

        /**
         * A null from helper.load is reported as a miss; any non-null list, an empty one included,
         * is returned as a hit.
         */
        @Override
        public ListenableFuture<List<TemplateInfo>> getFromCache() {
            final List<TemplateInfo> templates = helper.load();
            if (templates != null) {
                return Futures.immediateFuture(templates);
            }
            return Futures.immediateFailedFuture(new CacheMissingException());
        }

        /**
         * The helper stores the response and returns the filtered list that becomes the caller's
         * result.
         */
        @Override
        public List<TemplateInfo> updateCache(final TemplateListResponse response) {
            return helper.update(response);
        }
    }

    /**
     * Common base for strategies that delegate storage to a CacheProviders.CacheHelper: reading
     * calls helper.load, writing calls helper.update, and each subclass decides expiry in
     * getCacheOptions. The helper is not typed by Result, so both directions cast.
     */
    public abstract static class BaseCacheHandler<Result, NetworkResponse, HELPER extends CacheProviders.CacheHelper>
            extends CacheStrategies.Strategy<Result, NetworkResponse>
    {
        /**
         * Private to the base; each subclass keeps its own typed reference to the same helper for
         * use in getCacheOptions.
         */
        private final HELPER helper;

        BaseCacheHandler(final HELPER helper) {
            this.helper = helper;
        }

        /**
         * Final so every subclass reports misses the same way: a non-null load is a hit, null
         * becomes CacheMissingException, and any throwable from load becomes a failed future
         * instead of reaching the caller.
         */
        @Override
        public final ListenableFuture<Result> getFromCache() {
            try {
                // Generic cast only, with no runtime check at this point, so the helper must load
                // values of the Result type.
                final Result result = (Result) helper.load();
                if (result != null) {
                    Log.debug("DataHandlers", "[" + getClass().getName() + "]getFromCache:" + result);
                    return Futures.immediateFuture(result);
                }
            } catch (final Throwable th) {
                return Futures.immediateFailedFuture(th);
            }
            return Futures.immediateFailedFuture(new CacheMissingException());
        }

        /**
         * Not final, so subclasses such as NoticeDataHandler and StatusDataHandler wrap it;
         * exceptions from helper.update are not caught here and reach the caller of updateCache.
         */
        @Override
        public Result updateCache(final NetworkResponse clientResponse) {
            Log.debug("DataHandlers", "[" + getClass().getName() + "]updateCache:" + clientResponse);
            return (Result) helper.update(clientResponse);
        }
    }

    /**
     * A handler whose cache is one stored object (an ObjectCacheHelper): served while its status
     * is not expired; each response is handed to the helper.
     */
    public abstract static class CachedResultHandler<Result, NetworkResponse>
            extends BaseCacheHandler<Result, NetworkResponse, CacheProviders.ObjectCacheHelper<Result, NetworkResponse>> {
        /**
         * Typed view of the same helper the base holds, used for status lookups.
         */
        protected final CacheProviders.ObjectCacheHelper<Result, NetworkResponse> provider;

        protected CachedResultHandler(final CacheProviders.ObjectCacheHelper<Result, NetworkResponse> provider) {
            super(provider);
            this.provider = provider;
        }

        /**
         * Reads the status of the object the provider currently holds; both getCacheStatus and the
         * expired flag in getCacheOptions come from this one call.
         */
        public com.pf.common.cache.status.CacheStatus getStatus() {
            return provider.get().status();
        }

        @Override
        public com.pf.common.cache.status.CacheStatus getCacheStatus() {
            return getStatus();
        }

        /**
         * Only the expired flag of the status is copied into the options; every other option stays
         * at the builder's default.
         */
        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(getStatus().expired).build();
        }
    }

    /**
     * Uses productsForPerfectColorCacheHelper, which all instances share.
     */
    static class GuidListDataHandler extends ObjectDataHandler<GuidListResponse, GuidListResponse> {
        GuidListDataHandler() {
            super(CacheProviders.JSONCacheProviders.INSTANCE.productsForPerfectColorCacheHelper);
        }
    }

    /**
     * Base for single stored objects kept through a StringPreferenceHelper; expiry is whatever the
     * helper's cache reports, so these handlers carry no staleness logic of their own.
     */
    public abstract static class ObjectDataHandler<Result, NetworkResponse>
            extends BaseCacheHandler<Result, NetworkResponse, CacheProviders.StringPreferenceHelper<Result, NetworkResponse>>
    {
        protected final CacheProviders.StringPreferenceHelper<Result, NetworkResponse> helper;

        protected ObjectDataHandler(final CacheProviders.StringPreferenceHelper<Result, NetworkResponse> helper) {
            super(helper);
            this.helper = helper;
        }

        /**
         * Delegates entirely to the helper's cache options, including settings other than expired.
         */
        @Override
        public CacheOptions getCacheOptions() {
            return helper.getCache().getCacheOptions();
        }
    }

    /**
     * Same pattern as ObjectDataHandler for helpers that store ApiResponse values as JSON
     * preferences; subclasses such as TreeDataHandler add their own staleness checks on top of the
     * helper's expired flag.
     */
    public abstract static class JsonDataHandler<Result extends ApiResponse, NetworkResponse extends ApiResponse>
            extends BaseCacheHandler<Result, NetworkResponse, CacheProviders.JsonPreferenceHelper<Result, NetworkResponse>> {
        protected final CacheProviders.JsonPreferenceHelper<Result, NetworkResponse> helper;

        JsonDataHandler(final CacheProviders.JsonPreferenceHelper<Result, NetworkResponse> helper) {
            super(helper);
            this.helper = helper;
        }

        @Override
        public CacheOptions getCacheOptions() {
            return helper.getCache().getCacheOptions();
        }
    }

    /**
     * Base for helpers built per request from a key (a date, a URL, a JSON string, a customer id);
     * the key lives on the helper and is what subclass toString methods print.
     */
    public abstract static class KeyedJsonDataHandler<Result extends ApiResponse, NetworkResponse extends ApiResponse>
            extends BaseCacheHandler<Result, NetworkResponse, CacheProviders.NetworkCacheHelper<Result, NetworkResponse>> {
        protected final CacheProviders.NetworkCacheHelper<Result, NetworkResponse> helper;

        KeyedJsonDataHandler(final CacheProviders.NetworkCacheHelper<Result, NetworkResponse> helper) {
            super(helper);
            this.helper = helper;
        }

        @Override
        public CacheOptions getCacheOptions() {
            return helper.getCache().getCacheOptions();
        }
    }

    /**
     * Keyed variant for values that are not ApiResponse types; MakeupCollectionDataHandler builds
     * one helper per collection id on it.
     */
    public abstract static class KeyedObjectDataHandler<Result, NetworkResponse>
            extends BaseCacheHandler<Result, NetworkResponse, CacheProviders.KeyedPreferenceHelper<Result, NetworkResponse>> {
        protected final CacheProviders.KeyedPreferenceHelper<Result, NetworkResponse> helper;

        KeyedObjectDataHandler(final CacheProviders.KeyedPreferenceHelper<Result, NetworkResponse> helper) {
            super(helper);
            this.helper = helper;
        }

        @Override
        public CacheOptions getCacheOptions() {
            return helper.getCache().getCacheOptions();
        }
    }

    /**
     * A new helper per collection id keeps each collection under its own key.
     */
    static class MakeupCollectionDataHandler extends KeyedObjectDataHandler<PayloadResponse, PayloadResponse> {
        MakeupCollectionDataHandler(final String collectionId) {
            super(new CacheProviders.MakeupCollectionHelper(collectionId));
        }
    }

    /**
     * Skincare product list stored through the shared skincare data helper.
     */
    static class ProductListDataHandler extends ObjectDataHandler<ProductListResponse, ProductListResponse> {
        ProductListDataHandler() {
            super(CacheProviders.JSONCacheProviders.INSTANCE.skincareDataListCacheHelper);
        }
    }

    /**
     * Caches skincare brands one by one in an item cache keyed by brand id. A read succeeds only
     * if every requested brand is stored and its lastModified matches the value in the request, so
     * one changed or missing brand sends the whole request to the network.
     */
    static final class SkincareBrandStrategy extends CacheStrategies.Strategy<BrandListResponse, BrandListResponse> {

        private final ItemCache brandCache;
        /**
         * The brands to look up, each carrying the lastModified the stored copy must match.
         */
        private final Collection<ProductListResponse.BrandWithProducts> brands;

        SkincareBrandStrategy(final Collection<ProductListResponse.BrandWithProducts> brands) {
            this.brandCache = CacheProviders.JSONCacheProviders.INSTANCE.skincareBrandCache;
            this.brands = brands;
        }

        /**
         * Walks the requested brands in order and stops at the first miss, so the list size equals
         * the request size only when every brand matched. Example: three brands where the second's
         * stored lastModified differs from the requested one gives a list of one and a miss. An
         * empty request gives zero against zero and returns an empty response.
         */
        @Override
        public ListenableFuture<BrandListResponse> getFromCache() {
            final List<BrandListResponse.BrandItem> brands = new ArrayList<>();
            for (final ProductListResponse.BrandWithProducts brand : this.brands) {
                final BrandListResponse.BrandItem item = GsonBaseResponse.gson.fromJson(brandCache
                        .get(brand.getBrandId()), BrandListResponse.BrandItem.class);
                if (item == null || item.getLastModified() != brand.getLastModified()) {
                    // It is not cached!
                    break;
                } else {
                    brands.add(item);
                }
            }


            if (brands.size() == this.brands.size()) {
                return Futures.immediateFuture(new BrandListResponse(brands));
            }

            return Futures.immediateFailedFuture(new CacheMissingException());
        }

        /**
         * Writes each brand of the response separately and returns the response unchanged, so the
         * result does not depend on whether the writes worked.
         */
        @Override
        public BrandListResponse updateCache(final BrandListResponse clientResponse) {
            for (final BrandListResponse.BrandItem brand : clientResponse.getBrands()) {
                saveBrand(brand);
            }
            return clientResponse;
        }

        /**
         * Failures are swallowed per brand, so one entry that cannot be serialized or stored does
         * not stop the remaining brands from being saved.
         */
        private void saveBrand(final BrandListResponse.BrandItem brand) {
            try {
                brandCache.put(brand.getBrandId(), GsonBaseResponse.gson.toJson(brand, BrandListResponse.BrandItem.class));
            } catch (final Throwable ex) {
                // do nothing
            }
        }

        /**
         * Expiry is the item cache's own; the per-brand lastModified check in getFromCache is
         * separate from it.
         */
        @Override
        public CacheOptions getCacheOptions() {
            return brandCache.getCacheOptions();
        }
    }

    /**
     * Product counterpart of SkincareBrandStrategy: products are stored one per product id, and a
     * read is all-or-nothing against the lastModified values of the requested summaries.
     */
    static final class SkincareProductStrategy extends CacheStrategies.Strategy<ProductIdListResponse, ProductIdListResponse> {

        private final ItemCache productCache;
        private final Collection<ProductListResponse.ProductSummary> summaries;

        SkincareProductStrategy(final Collection<ProductListResponse.ProductSummary> summaries) {
            this.productCache = CacheProviders.JSONCacheProviders.INSTANCE.skincareProductCache;
            this.summaries = summaries;
        }

        /**
         * Stops at the first product that is missing or whose lastModified differs from its
         * summary; only when all summaries matched does the list size equal the request size.
         * Example: five summaries with the fourth absent yields three items and a
         * CacheMissingException.
         */
        @Override
        public ListenableFuture<ProductIdListResponse> getFromCache() {
            final List<ProductIdListResponse.ProductItem> products = new ArrayList<>();
            for (final ProductListResponse.ProductSummary summary : this.summaries) {
                final ProductIdListResponse.ProductItem item = GsonBaseResponse.gson.fromJson(productCache
                        .get(summary.getProductId()), ProductIdListResponse.ProductItem.class);
                if (item == null || item.getLastModified() != summary.getLastModified()) {
                    // It is not cached!
                    break;
                } else {
                    products.add(item);
                }
            }


            if (products.size() == this.summaries.size()) {
                return Futures.immediateFuture(new ProductIdListResponse(products));
            }

            return Futures.immediateFailedFuture(new CacheMissingException());
        }

        /**
         * Each product is written on its own and write failures are ignored in saveProduct; the
         * response is returned as received.
         */
        @Override
        public ProductIdListResponse updateCache(final ProductIdListResponse clientResponse) {
            for (final ProductIdListResponse.ProductItem product : clientResponse.getProducts()) {
                saveProduct(product);
            }
            return clientResponse;
        }

        private void saveProduct(final ProductIdListResponse.ProductItem product) {
            try {
                productCache.put(product.getProductId(), GsonBaseResponse.gson.toJson(product, ProductIdListResponse.ProductItem.class));
            } catch (final Throwable ex) {
                // do nothing
            }
        }

        /**
         * Expiry comes from the product item cache, independent of the per-item lastModified
         * comparison.
         */
        @Override
        public CacheOptions getCacheOptions() {
            return productCache.getCacheOptions();
        }
    }

    /**
     * Skincare status list kept by the shared skincare status helper.
     */
    static class SkinCareListDataHandler
            extends ObjectDataHandler<SkinCareListResponse, SkinCareListResponse>
    {
        SkinCareListDataHandler()
        {
            super(CacheProviders.JSONCacheProviders.INSTANCE.skincareStatusCacheHelper);
        }
    }

    /**
     * Caches promotion pages as one JSON object per page id and answers with a lookup built from
     * those objects.
     */
    static class PromotionPageStrategy extends CacheStrategies.Strategy<PageListResponse.PageLookup, PageListResponse> {

        /**
         * Shared page cache from the provider singleton, so instances asking for the same page id
         * read and write the same entry.
         */
        private final PageCache pageCache = CacheProviders.JSONCacheProviders.INSTANCE.promotionPageCache;
        private final Collection<String> pageIds;

        /**
         * Page ids are fixed at construction; a null collection is rejected here rather than at
         * the first read.
         */
        PromotionPageStrategy(final Collection<String> pageIds) {
            this.pageIds = Preconditions2.checkNotNull(pageIds);
        }

        /**
         * Options are built without setting the expired flag, leaving the builder's default.
         */
        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().build();
        }

        /**
         * Any throwable while reading a page or wrapping its JSON becomes a failed future carrying
         * that throwable, not CacheMissingException. An empty id collection produces a lookup
         * built from an empty map.
         */
        @Override
        public ListenableFuture<PageListResponse.PageLookup> getFromCache() {
            try {
                final Map<String, PageListResponse.Page> pages = new HashMap<>();
                for (final String pageId : pageIds) {
                    final JSONObject json = pageCache.get(pageId);
                    pages.put(pageId, new PageListResponse.Page(json));
                }
                return Futures.immediateFuture(PageListResponse.PageLookup.fromMap(pages));
            } catch (final Throwable th) {
                return Futures.immediateFailedFuture(th);
            }
        }

        /**
         * Stores only the requested pages the response actually contains; the returned lookup is
         * built from the whole response, so it can hold pages outside pageIds that were not
         * stored.
         */
        @Override
        public PageListResponse.PageLookup updateCache(final PageListResponse response) {
            for (final String pageId : pageIds) {
                final PageListResponse.Page page = response.getPage(pageId);
                if (page != null) {
                    pageCache.put(pageId, page.json);
                }
            }
            return PageListResponse.PageLookup.fromResponse(response);
        }
    }

    /**
     * Saves banner responses per ad unit in banner preferences and, for the default landing brand
     * unit only, also in the shared banner helper that getFromCache reads.
     */
    static class BannerStrategy extends CacheStrategies.Strategy<BannerResponse, BannerResponse> {

        /**
         * Shared helper; only updateCache for the default landing brand unit writes to it.
         */
        private final CacheProviders.BannerCacheHelper helper = CacheProviders.JSONCacheProviders.INSTANCE.bannerCacheHelper;
        /**
         * unitId selects the preference slot; tag is passed with the response to
         * BannerUtils.shouldRefreshBanners.
         */
        private final String unitId;
        private final String tag;

        BannerStrategy(final String unitId, final String tag) {
            this.unitId = unitId;
            this.tag = tag;
        }

        @Override
        public CacheOptions getCacheOptions() {
            return helper.getCache().getCacheOptions();
        }

        /**
         * Wraps whatever the shared helper loads in a successful future.
         */
        @Override
        public ListenableFuture<BannerResponse> getFromCache() {
            return Futures.immediateFuture(helper.load());
        }

        @Override
        public BannerResponse updateCache(final BannerResponse response) {
            // Banner prefs are rewritten only with a valid response to the unit's latest request
            // (the tag), so the update time marks the last real change.
            if (!BannerUtils.shouldRefreshBanners(unitId, tag, response)) {
                final String json = BannerRequests.bannerParser.toJson(response, BannerResponse.class);
                BannerPrefs.saveResult(unitId, json);
                BannerPrefs.saveLastRequestTime(unitId, System.currentTimeMillis());
            }
            // Only the default landing brand unit feeds the shared helper, so getFromCache returns
            // that unit's latest stored response even when the instance is for another unit.
            if (BannerUtils.BannerAdUnitType.DEFAULT_LANDING_BRAND.getType().equals(unitId)) {
                helper.update(response);
            }
            return response;
        }
    }

    /**
     * Caches one page of beauty films for a category in the film table, keyed by position and
     * category id. Staleness is decided by comparing the category's lastModified in the given
     * status response with the value recorded when films were last stored.
     */
    static final class BeautyFilmStrategy extends CacheStrategies.Strategy<Collection<BeautyFilmMetadata>, BeautyFilmListResponse> {

        /**
         * Positions run from start for count slots; reading and inserting use the same numbering.
         */
        private final long categoryId;
        private final int start;
        private final int count;
        private final SkuResponse status;

        BeautyFilmStrategy(final SkuResponse status, final long categoryId, final int start, final int count) {
            this.categoryId = categoryId;
            this.start = start;
            this.count = count;
            this.status = Preconditions2.checkNotNull(status);
        }

        /**
         * Expired exactly when the category has changed since the last store, as decided by
         * isCategoryUpdated.
         */
        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(isCategoryUpdated()).build();
        }

        /**
         * Reads count positions from start onward, skipping empty ones, then decides whether the
         * page is complete.
         */
        @Override
        public ListenableFuture<Collection<BeautyFilmMetadata>> getFromCache() {
            final SQLiteDatabase database = YmkDatabase.getReadableDatabase();
            final Collection<BeautyFilmMetadata> films = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                final BeautyFilmMetadata film = BeautyFilmMetadataDao.get(database, start + i, categoryId);
                if (film != null) {
                    films.add(film);
                }
            }
            // A full page is a hit. A short page is a hit only if the total is known and the page
            // ends at the last film, whose position equals totalCount. Example: totalCount 25,
            // start 21, count 10 reads positions 21 to 30 and finds five; 21 + 5 equals 25 + 1, so
            // the five are returned. With no stored total (0) any short page is a miss.
            final long totalCount = PreferenceHelper.getFilmTotalCount(categoryId, 0L);
            // A short page is still complete when it reaches the last film of the category.
            if (films.size() != count && (totalCount <= 0L || start + films.size() != totalCount + 1L)) {
                return Futures.immediateFailedFuture(new CacheMissingException());
            }
            return Futures.immediateFuture(films);
        }

        /**
         * When the category changed, its old rows are removed first so films from an older listing
         * cannot mix with the new page; the empty-list check comes after that deletion.
         */
        @Override
        public Collection<BeautyFilmMetadata> updateCache(final BeautyFilmListResponse response) {
            final SQLiteDatabase database = YmkDatabase.getWritableDatabase();
            if (isCategoryUpdated()) {
                BeautyFilmMetadataDao.deleteByCategory(database, categoryId);
            }
            final Collection<BeautyFilmMetadata> films = response.getFilms();
            if (CollectionUtils.isEmpty(films)) {
                throw new NullPointerException("film list is empty");
            }
            // Films are inserted at consecutive positions from start in response order, matching
            // the positions getFromCache reads.
            int index = start;
            for (final BeautyFilmMetadata film : films) {
                BeautyFilmMetadataDao.insert(database, index, categoryId, film);
                index++;
            }
            // Recording the category lastModified makes isCategoryUpdated false on the next check;
            // the total size stored next is what lets getFromCache accept a short last page.
            PreferenceHelper.setFilmLastModified(String.valueOf(categoryId), getCategoryLastModified());
            PreferenceHelper.setFilmTotalCount(categoryId, response.getTotalSize());
            return films;
        }

        /**
         * True when the stored film lastModified, defaulting to 0, is older than the status value.
         * Example: stored 100 and status 120 gives true; a category absent from the status yields
         * 0, so with nothing stored (0) it is not treated as updated.
         */
        private boolean isCategoryUpdated() {
            return PreferenceHelper.getFilmLastModified(String.valueOf(categoryId), 0L) < getCategoryLastModified();
        }

        /**
         * Returns the lastModified of this category's record in the status, or 0 when the status
         * has no records or none for this category.
         */
        private long getCategoryLastModified() {
            final Collection<CategoryRecord> records = status.getCategoryRecords();
            if ((CollectionUtils.isEmpty(records) ? 0 : records.size()) > 0) {
                for (final CategoryRecord record : records) {
                    if (record.getCategoryId() == categoryId) {
                        return record.getLastModified();
                    }
                }
            }
            return 0L;
        }
    }

    /**
     * Caches the whole beauty category list in the category table; freshness is tracked with a
     * CacheTimestamp holding the status's beauty category lastModified as a string.
     */
    static final class BeautyCategoryStrategy extends CacheStrategies.Strategy<CategoryListResponse, CategoryListResponse> {

        /**
         * One timestamp shared by every instance; autoExpire lets it expire on its own as well as
         * through the lastModified comparison.
         */
        private static final CacheTimestamp LAST_MODIFIED = new CacheTimestamp.Builder(new CacheName("ListBeautyCategory"),
                "LAST_MODIFIED").autoExpire().build();
        private final SkuResponse status;

        BeautyCategoryStrategy(final SkuResponse status) {
            this.status = Preconditions2.checkNotNull(status);
        }

        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(isExpired(status)).build();
        }

        /**
         * Any stored category counts as a hit; the response is rebuilt with totalCount set to the
         * number of rows read.
         */
        @Override
        public ListenableFuture<CategoryListResponse> getFromCache() {
            final Collection<CategoryMetadata> categories = CategoryMetadataDao.getAll(YmkDatabase.getReadableDatabase());
            if (!CollectionUtils.isEmpty(categories)) {
                final CategoryListResponse response = new CategoryListResponse();
                response.setCategories(categories);
                response.setTotalCount(categories.size());
                return Futures.immediateFuture(response);
            }
            return Futures.immediateFailedFuture(new CacheMissingException());
        }

        /**
         * Old rows are deleted only when the response has categories, so an empty response leaves
         * the previous list in place; new rows are numbered from 1 in response order.
         */
        @Override
        public CategoryListResponse updateCache(final CategoryListResponse response) {
            final Collection<CategoryMetadata> categories = response.getCategories();
            if (!categories.isEmpty()) {
                CategoryMetadataDao.deleteAll(YmkDatabase.getWritableDatabase());
            }
            int index = 1;
            for (final CategoryMetadata category : categories) {
                CategoryMetadataDao.insert(YmkDatabase.getWritableDatabase(), index, category);
                index++;
            }
            // The timestamp records the status value this instance was built with, not a value
            // from the category response, so isExpired compares two status values.
            LAST_MODIFIED.set(String.valueOf(status.getBeautyCategoryLastModified()));
            return response;
        }

        /**
         * Expired when the timestamp has timed out or the recorded value is older than the status.
         * Example: recorded 500 and status 600 gives true until updateCache records 600.
         */
        private static boolean isExpired(final SkuResponse status) {
            return LAST_MODIFIED.isExpired() || DateUtils.parseLong(LAST_MODIFIED.get()) < status.getBeautyCategoryLastModified();
        }
    }

    /**
     * This handler and the three below it differ only in response type: parse rebuilds the
     * response from a JSON string, toJson returns the JSON the response carries, and toResult
     * returns the response itself.
     */
    static final class ShopItemListDataHandler extends PeriodicCacheDataHandler<ShopItemListResponse, ShopItemListResponse> {
        ShopItemListDataHandler(final PeriodicCacheType cache) {
            super(cache);
        }

        /**
         * Parse failures are rethrown through ExceptionUtils.propagate;
         * PeriodicCacheDataHandler.getFromCache turns them into a failed future.
         */
        @Override
        protected ShopItemListResponse parse(final String json) {
            try {
                return new ShopItemListResponse(json);
            } catch (final Throwable ex) {
                throw ExceptionUtils.propagate(ex);
            }
        }

        @Override
        protected JSONObject toJson(final ShopItemListResponse response) {
            return response.getJson();
        }

        @Override
        protected ShopItemListResponse toResult(final ShopItemListResponse response) {
            return response;
        }

    }

    /**
     * Periodic cache for button post ids, with the same parse, toJson and toResult pattern as
     * ShopItemListDataHandler.
     */
    static final class ButtonPostIdDataHandler extends PeriodicCacheDataHandler<ButtonPostIdResponse, ButtonPostIdResponse> {
        ButtonPostIdDataHandler(final PeriodicCacheType cache) {
            super(cache);
        }

        @Override
        protected ButtonPostIdResponse parse(final String json) {
            try {
                return new ButtonPostIdResponse(json);
            } catch (final Throwable ex) {
                throw ExceptionUtils.propagate(ex);
            }
        }

        @Override
        protected JSONObject toJson(final ButtonPostIdResponse response) {
            return response.getJson();
        }

        @Override
        protected ButtonPostIdResponse toResult(final ButtonPostIdResponse response) {
            return response;
        }

    }

    /**
     * Periodic cache for shopping links, built the same way.
     */
    static final class ShoppingLinkDataHandler extends PeriodicCacheDataHandler<ShoppingLinkResponse, ShoppingLinkResponse> {
        ShoppingLinkDataHandler(final PeriodicCacheType cache) {
            super(cache);
        }

        @Override
        protected ShoppingLinkResponse parse(final String json) {
            try {
                return new ShoppingLinkResponse(json);
            } catch (final Throwable ex) {
                throw ExceptionUtils.propagate(ex);
            }
        }

        @Override
        protected JSONObject toJson(final ShoppingLinkResponse response) {
            return response.getJson();
        }

        @Override
        protected ShoppingLinkResponse toResult(final ShoppingLinkResponse response) {
            return response;
        }

    }

    /**
     * Periodic cache for content cards, built the same way.
     */
    static final class ContentCardDataHandler extends PeriodicCacheDataHandler<ContentCardResponse, ContentCardResponse> {

        ContentCardDataHandler(final PeriodicCacheType cache) {
            super(cache);
        }

        @Override
        protected ContentCardResponse parse(final String json) {
            try {
                return new ContentCardResponse(json);
            } catch (final Throwable ex) {
                throw ExceptionUtils.propagate(ex);
            }
        }

        @Override
        protected JSONObject toJson(final ContentCardResponse response) {
            return response.getJson();
        }

        @Override
        protected ContentCardResponse toResult(final ContentCardResponse response) {
            return response;
        }
    }

    /**
     * Base for responses stored as one JSON object in a PeriodicCacheType, whose own expiry and
     * timestamp decide freshness. Subclasses supply parse, toJson and toResult; the base owns the
     * read and write order.
     */
    abstract static class PeriodicCacheDataHandler<Result, NetworkResponse> extends CacheStrategies.Strategy<Result, NetworkResponse> {

        private final PeriodicCacheType cache;

        PeriodicCacheDataHandler(final PeriodicCacheType cache) {
            this.cache = Preconditions2.checkNotNull(cache);
        }

        /**
         * Final: expiry is only what the PeriodicCacheType reports.
         */
        @Override
        public final CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(cache.isExpired()).build();
        }

        /**
         * Reads the stored JSON once to test it and again to parse its string form; a null store
         * gives a failed future with NullPointerException, and a parse error gives a failed future
         * with that error.
         */
        @Override
        public final ListenableFuture<Result> getFromCache() {
            try {
                if (cache.getCachedJson() != null) {
                    return Futures.immediateFuture(parse(cache.getCachedJson().toString()));
                }
                return Futures.immediateFailedFuture(new NullPointerException());
            } catch (final Throwable th) {
                return Futures.immediateFailedFuture(th);
            }
        }

        /**
         * The JSON is stored before the timestamp is refreshed, so if storing throws,
         * updateTimestamp is not reached. The caller gets toResult of the response, not a value
         * read back from storage.
         */
        @Override
        public final Result updateCache(final NetworkResponse response) {
            final JSONObject json = toJson(response);
            cache.setCachedJson(json);
            cache.updateTimestamp();
            return toResult(response);
        }

        /**
         * Maps the network response to the caller's result; the four subclasses here return it
         * unchanged.
         */
        protected abstract Result toResult(NetworkResponse response);

        protected abstract Result parse(String json);

        protected abstract JSONObject toJson(NetworkResponse response);
    }

    /**
     * Caches notice pages per date key and ties their validity to the template version
     * lastModified in the stored status.
     */
    public static class NoticeDataHandler
            extends KeyedJsonDataHandler<NoticePageResponse, NoticePageResponse>
    {
        NoticeDataHandler(final String date)
        {
            super(new CacheProviders.NoticePageHelper(date));
        }

        /**
         * Compares the template version lastModified in the stored status with the value last
         * recorded. When newer, it clears the notice cache unless nothing had been recorded,
         * records the new value and returns true; later calls return false until the status
         * changes again. Example: recorded 0, status 50 gives true without clearing; recorded 50,
         * status 80 clears and gives true. No status means 0, so nothing is stale.
         */
        private boolean isNoticeStale() {
            final SkuResponse status                = CacheProviders.JSONCacheProviders.INSTANCE.statusHelper.loadResult();
            final SkuResponse.TemplateVersion tv    = status == null ? null : status.getTemplateVersion();
            final long noticeLatestModifiedTime     = tv == null ? 0 : tv.getLastModified();
            final long cachedModifiedTime           = PreferenceHelper.getNoticeStatusTime(0L);

            if (cachedModifiedTime < noticeLatestModifiedTime) {
                if (cachedModifiedTime != 0) {
                    // Is Updated
                    helper.getCache().clear();
                }
                PreferenceHelper.setNoticeStatusTime(noticeLatestModifiedTime);
                return true;
            }
            return false;
        }

        /**
         * Runs the staleness check first so that a changed template version clears old pages
         * before this response is written; the cursor of the stored response is then recorded as
         * the latest notice time.
         */
        @Override
        public NoticePageResponse updateCache(final NoticePageResponse clientResponse) {
            isNoticeStale();
            final NoticePageResponse response = super.updateCache(clientResponse);
            PreferenceHelper.setLatestNoticeTime(response.getLatestCursor());
            return response;
        }

        /**
         * Has side effects through isNoticeStale: the first call after a status change reports
         * expired and records the new time, so a second call alone would not.
         */
        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(isNoticeStale() || helper.getCache().getCacheOptions().expired).build();
        }

        @Override
        public String toString() {
            // Identifies the handler by the date key held on its helper.
            return "[GetNoticeDataHandler, key:" + helper.key + "]";
        }
    }

    /**
     * Keyed by URL: each download URL gets its own stored UriListResponse, and expiry is the
     * helper cache's.
     */
    public static class DownloadItemDataHandler extends KeyedJsonDataHandler<UriListResponse, UriListResponse> {
        DownloadItemDataHandler(final String url)
        {
            super(new CacheProviders.DownloadItemHelper(url));
        }

        @Override
        public String toString() {
            return "[GetDownloadItemDataHandler, key:" + helper.key + "]";
        }

    }

    /**
     * A new built-in color helper per instance; expiry comes from its cache.
     */
    static final class BuiltInColorDataHandler extends JsonDataHandler<BuiltInColorResponse, BuiltInColorResponse> {
        BuiltInColorDataHandler() {
            super(new CacheProviders.BuiltInColorHelper());
        }
    }


    /**
     * Looks up makeup item metadata by guid in the item table and answers only when every
     * requested guid is stored. The recorded language is checked on each read, and a change
     * deletes all item rows.
     */
    public static class MakeupItemMetadataStrategy extends CacheStrategies.Strategy<List<MakeupItemMetadata>, MakeupItemListResponse> {

        /**
         * Guids to fetch; a null collection is rejected at construction.
         */
        private final Collection<String> itemIds;

        public MakeupItemMetadataStrategy(final Collection<String> itemIds) {
            this.itemIds = Preconditions2.checkNotNull(itemIds);
        }

        /**
         * When the recorded language differs from the current one, every item row is deleted and
         * the lookups that follow find nothing, so a non-empty request becomes a miss. An empty
         * request ends as a hit with an empty list.
         */
        @Override
        public ListenableFuture<List<MakeupItemMetadata>> getFromCache() {

            final String cacheLanguage = PreferenceHelper.getString("MAKEUP_TEMPLATE_LANGUAGE", "");
            if (!cacheLanguage.equals(Value.getLanguageCode())) {
                MakeupItemDao.deleteAll(YmkDatabase.getWritableDatabase());
            }

            final List<MakeupItemMetadata> result = new ArrayList<>();

            for (String id : this.itemIds) {
                final MakeupItemMetadata metadata = MakeupItemDao.getByGuid(YmkDatabase.getReadableDatabase(), id);
                if (metadata != null) {
                    result.add(metadata);
                }
            }

            // Complete only when every guid was found. Example: four guids with one not stored
            // gives three results and a CacheMissingException; a repeated guid is counted once per
            // occurrence on both sides.
            if (result.size() == this.itemIds.size()) {
                return Futures.immediateFuture(result);
            }

            return Futures.immediateFailedFuture(new CacheMissingException());
        }

        /**
         * A null response or empty item list throws; otherwise only items whose download status is
         * 0 are written, yet the whole list, skipped and null entries included, is returned. The
         * current language is recorded last so the next read keeps the table.
         */
        @Override
        public List<MakeupItemMetadata> updateCache(final MakeupItemListResponse getMakeupItemListResponse) {

            if (getMakeupItemListResponse == null) {
                throw new RuntimeException("getMakeupItemListResponse is null");
            }

            final List<MakeupItemMetadata> metadataList = getMakeupItemListResponse.getItems();

            if (CollectionUtils.isEmpty(metadataList)) {
                throw new RuntimeException("Makeup item metadata list is empty");
            }

            for (final MakeupItemMetadata metadata : metadataList) {
                if (metadata != null && metadata.getDownloadStatus() == 0) {
                    MakeupItemDao.insertOrUpdate(YmkDatabase.getWritableDatabase(), metadata.getGuid(), metadata);
                }
            }
            PreferenceHelper.putString("MAKEUP_TEMPLATE_LANGUAGE", Value.getLanguageCode());
            return metadataList;
        }

        /**
         * Never expired: the table is used until the language changes or a guid is missing.
         */
        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(false).build();
        }

        @Override
        public String toString() {
            // Prints the guid collection passed at construction.
            return "[GetMKItemMetadataHandler, key:" + itemIds + "]";
        }
    }

    /**
     * Loads makeup item metadata for the nodes of a makeup tree by numeric id, inside one database
     * transaction, and returns the items in node order when all are present.
     */
    public static class MakeupItemTreeStrategy extends CacheStrategies.Strategy<List<MakeupItemMetadata>, MakeupItemListResponse> {

        private final List<MakeupItemTreeManager.ItemNode> nodes;
        private final List<Long> ids;
        /**
         * Filled by getFromCache and kept across calls on the same instance; updateCache does not
         * touch it.
         */
        private final Map<Long, MakeupItemMetadata> metadataById;

        MakeupItemTreeStrategy(final List<MakeupItemTreeManager.ItemNode> metadataNodes) {
            this.nodes = metadataNodes;
            // Ids are copied out of the nodes once, for toString; a null node is rejected here.
            this.ids = new ArrayList<>(Collections2.transform(this.nodes, MakeupItemTreeStrategy::idOf));
            this.metadataById = new HashMap<>();
        }

        private static Long idOf(final MakeupItemTreeManager.ItemNode node) {
            return Preconditions2.checkNotNull(node).id;
        }

        /**
         * Unlike MakeupItemMetadataStrategy, a language change deletes the item rows and fails at
         * once with a RuntimeException instead of going on to look items up.
         */
        @Override
        public ListenableFuture<List<MakeupItemMetadata>> getFromCache() {

            final String cacheLanguage = PreferenceHelper.getString("MAKEUP_TEMPLATE_LANGUAGE", "");
            if (!cacheLanguage.equals(Value.getLanguageCode())) {
                MakeupItemDao.deleteAll(YmkDatabase.getWritableDatabase());
                return Futures.immediateFailedFuture(new RuntimeException("language changed"));
            }

            // The per-node reads run inside one transaction tagged with the get-item source.
            CursorUtils.runInTransaction(YmkDatabase.getReadableDatabase(), this::fillMetadataCache, YMKDbTransaction.Source.GET_MAKEUP_ITEM);

            // Hit only when the map holds an entry for every node. Example: nodes with ids 7, 8
            // and 9 where 8 is not stored give a map of two and a miss. Two nodes sharing one id
            // leave the map one short of the node count, which also reads as a miss.
            if (metadataById.size() == this.nodes.size()) {
                final List<MakeupItemMetadata> inOrder = collectInOrder();
                Log.debug(getClass().getName(), " getFromCache:" + inOrder);
                return Futures.immediateFuture(inOrder);
            }

            return Futures.immediateFailedFuture(new CacheMissingException());
        }

        private void fillMetadataCache() {
            for (int i = 0; i < this.nodes.size(); i++) {
                final MakeupItemTreeManager.ItemNode node = this.nodes.get(i);
                final MakeupItemMetadata metadata = MakeupItemDao.getById(YmkDatabase.getReadableDatabase(), node.id);
                if (metadata != null) {
                    metadataById.put(node.id, metadata);
                }
            }
        }

        /**
         * Rejects a null response or an empty list, writes all non-null items in one transaction
         * with insertOrUpdate by guid, then records the language so the next read keeps the rows.
         */
        @Override
        public List<MakeupItemMetadata> updateCache(final MakeupItemListResponse getMakeupItemListResponse) {
            if (getMakeupItemListResponse == null) {
                throw new RuntimeException("getMakeupItemListResponse is null");
            }

            final List<MakeupItemMetadata> metadataList = getMakeupItemListResponse.getItems();
            if (CollectionUtils.isEmpty(metadataList)) {
                throw new RuntimeException("Makeup item metadata list is empty");
            }

            CursorUtils.runInTransaction(YmkDatabase.getWritableDatabase(), () -> saveMetadata(metadataList), YMKDbTransaction.Source.UPDATE_MAKEUP_ITEM);
            PreferenceHelper.putString("MAKEUP_TEMPLATE_LANGUAGE", Value.getLanguageCode());
            return metadataList;
        }

        private static void saveMetadata(final List<MakeupItemMetadata> metadataList) {
            for (final MakeupItemMetadata metadata : metadataList) {
                if (metadata != null) {
                    MakeupItemDao.insertOrUpdate(YmkDatabase.getWritableDatabase(), metadata.getGuid(), metadata);
                }
            }
        }

        /**
         * Rebuilds node order from the map, which has no order of its own; ids without metadata
         * are skipped.
         */
        private List<MakeupItemMetadata> collectInOrder() {
            final List<MakeupItemMetadata> result = new ArrayList<>();
            for (int i = 0; i < this.nodes.size(); i++) {
                final long id = this.nodes.get(i).id;
                if (metadataById.containsKey(id)) {
                    result.add(metadataById.get(id));
                }
            }
            return result;
        }

        /**
         * Never reported expired; outdated data is handled instead by the language check and by
         * missing ids.
         */
        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(false).build();
        }

        @Override
        public String toString() {
            // Prints the ids captured at construction rather than the nodes.
            return "[GetMKItemMetadataHandler, key:" + this.ids + "]";
        }
    }

    /**
     * Item list stored under a key built from the request JSON.
     */
    static class MakeupItemListDataHandler extends KeyedJsonDataHandler<MakeupItemListResponse, MakeupItemListResponse> {

        MakeupItemListDataHandler(final String json) {
            super(new CacheProviders.MakeupItemListHelper(json));
        }

        /**
         * Copies only the expired flag from the helper cache's options into fresh options.
         */
        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(helper.getCache().getCacheOptions().expired).build();
        }

        @Override
        public String toString() {
            return "[GetMakeupItemListDataHandler, key:" + helper.key + "]";
        }
    }

    /**
     * Caches makeup categories by id, checks them against the version carried by each tree node,
     * and flags categories whose version changed when a new response is stored.
     */
    public static class MakeupCategoryMetadataStrategy extends CacheStrategies.Strategy<List<MakeupCategory>, MakeupCategoryListResponse> {

        /**
         * Filled by getFromCache and read by isStale and updateCache, so on one instance the read
         * must come first for those two to see stored categories; with an empty map every node
         * looks stale and every category is inserted rather than updated.
         */
        private final Map<Long, MakeupCategory> cachedById = new HashMap<>();
        private final List<MakeupItemTreeManager.CategoryNode> nodes;
        private final List<Long> ids;

        MakeupCategoryMetadataStrategy(final List<MakeupItemTreeManager.CategoryNode> nodes) {
            this.nodes = nodes;
            this.ids = new ArrayList<>(Collections2.transform(nodes, MakeupCategoryMetadataStrategy::idOf));
        }

        private static Long idOf(final MakeupItemTreeManager.CategoryNode node) {
            return Preconditions2.checkNotNull(node).id;
        }

        /**
         * A language change deletes all category rows, empties the map and fails at once;
         * otherwise each node's category is loaded into the map and the call succeeds only when
         * all nodes were found.
         */
        @Override
        public ListenableFuture<List<MakeupCategory>> getFromCache() {
            final String cacheLanguage = PreferenceHelper.getString("MAKEUP_CATEGORY_LANGUAGE", "");
            if (!cacheLanguage.equals(Value.getLanguageCode())) {
                MakeupCategoryDao.deleteAll(YmkDatabase.getWritableDatabase());
                cachedById.clear();
                return Futures.immediateFailedFuture(new RuntimeException("language changed"));
            }

            final int nodeCount = this.nodes.size();
            for (int i = 0; i < nodeCount; i++) {
                final MakeupItemTreeManager.CategoryNode node = this.nodes.get(i);
                final MakeupCategory category = MakeupCategoryDao.getById(YmkDatabase.getReadableDatabase(), node.id);
                if (category != null) {
                    this.cachedById.put(node.id, category);
                }
            }

            if (this.cachedById.size() == this.nodes.size()) {
                final List<MakeupCategory> inOrder = collectInOrder();
                Log.debug(getClass().getName(), " getFromCache:" + inOrder);
                return Futures.immediateFuture(inOrder);
            }

            return Futures.immediateFailedFuture(new CacheMissingException());
        }

        /**
         * Walks the id list captured at construction so the output follows node order.
         */
        private List<MakeupCategory> collectInOrder() {
            final List<MakeupCategory> result = new ArrayList<>();
            for (long id : ids) {
                if (this.cachedById.containsKey(id)) {
                    result.add(this.cachedById.get(id));
                }
            }

            return result;
        }

        /**
         * Throws on a null or empty response. Each non-null category seen in the last read is
         * updated and flagged when its version differs; one not seen is inserted under its id.
         * Example: stored version 3 and response version 4 set updated true; equal versions set it
         * false.
         */
        @Override
        public List<MakeupCategory> updateCache(final MakeupCategoryListResponse getCategoryResponse) {

            if (getCategoryResponse == null || CollectionUtils.isEmpty(getCategoryResponse.getCategories())) {
                throw new NullPointerException("getCategoryResponse is null");
            }

            final List<MakeupCategory> categoryList = getCategoryResponse.getCategories();

            if (CollectionUtils.isEmpty(categoryList)) {
                throw new RuntimeException("category metadata response is empty");
            }

            for(int i = 0; i < categoryList.size(); i++)
            {
                final MakeupCategory category = categoryList.get(i);

                if(category != null)
                {
                    final MakeupCategory cached = cachedById.get(category.getId());
                    if (cached != null) {
                        category.setUpdated(cached.getVersion() != category.getVersion());
                        MakeupCategoryDao.update(YmkDatabase.getWritableDatabase(), category);
                    } else {
                        MakeupCategoryDao.insert(YmkDatabase.getWritableDatabase(), category.getId(), category);
                    }
                }
            }

            // Recorded after the writes so the next read keeps the new rows.
            PreferenceHelper.putString("MAKEUP_CATEGORY_LANGUAGE", Value.getLanguageCode());
            return categoryList;
        }

        /**
         * Expired when any node's category is missing from the map or its version differs from the
         * node's, as isStale decides.
         */
        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(isStale()).build();
        }

        private static boolean isSameVersion(final MakeupCategory category, final MakeupItemTreeManager.CategoryNode node) {
            return category != null && category.getVersion() == node.version;
        }

        /**
         * Example: nodes with versions 2 and 5 against a map holding versions 2 and 4 return true
         * at the second node. An empty node list returns false.
         */
        private boolean isStale() {
            for (MakeupItemTreeManager.CategoryNode node : this.nodes) {
                if (!this.cachedById.containsKey(node.id) || !isSameVersion(this.cachedById.get(node.id), node)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return "[GetMKCategoryMetadataHandler, key:" + this.ids + "]";
        }
    }

    /**
     * Caches the makeup tree for one display type and adds a staleness check based on the stored
     * status and the recorded tree version.
     */
    public static class TreeDataHandler extends JsonDataHandler<GetTreeResponse, GetTreeResponse> {

        private final MakeupItemTreeManager.DisplayMakeupType displayType;

        TreeDataHandler(final MakeupItemTreeManager.DisplayMakeupType displayType) {
            super(new CacheProviders.MakeupTreeHelper(displayType));
            this.displayType = displayType;
        }

        /**
         * Missing status parts default to Long.MAX_VALUE before they reach isTreeUpToDate. The
         * tree is current only when the tree manager says so for those values and
         * TemplateUtils.TREE_VERSION is not above the recorded tree version; for example
         * TREE_VERSION 3 against a recorded 2.5 is stale whatever the tree manager says.
         */
        private boolean isTreeStale() {
            final SkuResponse status = CacheProviders.JSONCacheProviders.INSTANCE.statusHelper.loadResult();
            final MKCategoryV2Status categoryV2Status = status != null ? status.getCategoryV2Status() : null;
            final SkuResponse.BrandStatus brandStatus = status != null ? status.getBrandStatus() : null;
            final MakeupItemTreeManager treeManager = MakeupItemTreeManager.INSTANCE;

            final float cachedTreeVersion = PreferenceHelper.getFloat("MAKEUP_TREE_VERSION", 0F);
            final long minCategoryVersion = brandStatus != null ? brandStatus.getLastModified() : Long.MAX_VALUE;
            final long apiVersion = categoryV2Status != null ? categoryV2Status.getLastModified() : Long.MAX_VALUE;

            if (treeManager.isTreeUpToDate(displayType, apiVersion, minCategoryVersion) && TemplateUtils.TREE_VERSION <= cachedTreeVersion) {
                // Not stale
                return false;
            }

            return true;
        }

        /**
         * Either the tree check or the helper cache's own expiry makes the options expired.
         */
        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(isTreeStale() || helper.getCache().getCacheOptions().expired).build();
        }

        @Override
        public String toString() {
            return "[GetTreeDataHandler, key:" + this.displayType.name() + "]";
        }

    }

    /**
     * Stores the status response through the shared status helper, which other handlers here read,
     * and feeds its timestamps into the new badge state.
     */
    public static class StatusDataHandler extends JsonDataHandler<SkuResponse, SkuResponse> {

        StatusDataHandler() {
            super(CacheProviders.JSONCacheProviders.INSTANCE.statusHelper);
        }

        @Override
        public CacheOptions getCacheOptions() {
            return super.getCacheOptions();
        }

        /**
         * The status is stored first, so the badge updates that follow run only if storing
         * succeeded.
         */
        @Override
        public SkuResponse updateCache(final SkuResponse clientResponse) {
            final SkuResponse response = super.updateCache(clientResponse);
            final NetworkManager networkManager = NetworkManager.getInstance();

            final long timestamp = clientResponse.getBeautyTipLastModified();
            // Maps category id to lastModified from the response's records; no records give an
            // empty map, and a repeated category id keeps the last record's value.
            final Map<Long, Long> categoryRefs = new HashMap<>();
            final Collection<CategoryRecord> categoryRecords = clientResponse.getCategoryRecords();
            if (categoryRecords != null) {
                for (final CategoryRecord record : categoryRecords) {
                    final long version = record.getLastModified();
                    categoryRefs.put(record.getCategoryId(), version);
                }
            }
            // Beauty tip badges get the overall beauty tip timestamp plus the per-category map
            // under the beauty tip category key.
            networkManager.getNewBadgeState().updateBadges(NewBadgeState.BadgeDataType.BeautyTip, timestamp,
                    BeautyTipCategoryActivity.CATEGORY_KEY, categoryRefs);

            // The extra section has one badge driven by its own lastModified.
            final long extraStamp = clientResponse.getExtraLastModified();
            networkManager.getNewBadgeState().updateBadge(NewBadgeState.BadgeDataType.Extra, extraStamp);
            touchStatusFields(response);
            return response;
        }

        private void touchStatusFields(final SkuResponse response) {
            final MKCategoryV2Status categoryV2Status = response != null ? response.getCategoryV2Status() : null;
            final SkuResponse.BrandStatus brandStatus = response != null ? response.getBrandStatus() : null;

            if (brandStatus != null) {
                final long minCategoryVersion = brandStatus.getLastModified();
            }
            if (categoryV2Status != null) {
                final long apiVersion = categoryV2Status.getLastModified();
            }
        }

        @Override
        public String toString() {
            return "[GetStatusDataHandler]";
        }
    }

    /**
     * Caches result pages in the cache database under a key built from the requested ids and
     * treats anything not stored today as stale.
     */
    public static final class GetResultPagesStrategy extends CacheStrategies.Strategy<GetResultPagesResponse, GetResultPagesResponse> {

        private final Collection<String> ids;

        GetResultPagesStrategy(final Collection<String> ids) {
            this.ids = ids;
        }

        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(isCacheStale()).build();
        }

        /**
         * Any failure, including no stored entry for the key or data that does not parse, is
         * reported as a CacheMissingException.
         */
        @Override
        public ListenableFuture<GetResultPagesResponse> getFromCache() {
            final Cache cache = CacheDatabase.getInstance().getCache(GetResultPagesResponse.buildCacheKey(ids));
            try {
                return Futures.immediateFuture(new GetResultPagesResponse(cache.data));
            } catch (final Throwable ex) {
                return Futures.immediateFailedFuture(new CacheMissingException());
            }
        }

        /**
         * Sets the ids on the response before converting it to a cache entry; a null response is
         * returned without storing anything.
         */
        @Override
        public GetResultPagesResponse updateCache(final GetResultPagesResponse response) {

            if (response != null) {
                response.setCacheKeys(ids);
                final Cache cache = response.toCache();
                CacheDatabase.getInstance().putCache(cache);
            }
            return response;
        }

        /**
         * Stale when nothing is stored or the stored entry's lastModified falls on a different
         * calendar day in the default time zone. Example: stored at 23:50 and checked at 00:10 the
         * next day is stale though twenty minutes old; stored at 08:00 and checked at 22:00 the
         * same day is fresh.
         */
        private boolean isCacheStale() {
            final Cache cache = CacheDatabase.getInstance().getCache(GetResultPagesResponse.buildCacheKey(ids));

            if (cache == null) {
                return true;
            }

            final Calendar now = Calendar.getInstance();
            final Calendar cached = Calendar.getInstance();
            cached.setTimeInMillis(cache.lastModified.getTime());

            return !(cached.get(Calendar.YEAR) == now.get(Calendar.YEAR) && cached.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR));
        }
    }

    /**
     * Turns the launcher feed into an ordered list of card names, falling back to a fixed default
     * order when no feed is available.
     */
    public static final class LauncherFeedStrategy extends CacheStrategies.Strategy<List<String>, GetLauncherFeedResponse> {

        /**
         * A new helper per instance; getCacheOptions uses its cache's options.
         */
        private final CacheProviders.LauncherFeedHelper helper = new CacheProviders.LauncherFeedHelper();
        /**
         * Default order returned when the feed is missing or has no result items.
         */
        private final String[] defaultCards = {
                "card_horoscope", "card_live_brand_schedule", "card_live_schedule",
                "card_target", "card_feature_room", "card_trending" };

        @Override
        public CacheOptions getCacheOptions() {
            return helper.getCache().getCacheOptions();
        }

        /**
         * A missing stored feed yields the default cards rather than a miss.
         */
        @Override
        public ListenableFuture<List<String>> getFromCache() {
            return Futures.immediateFuture(getCardsOrDefault(this.helper.loadResult()));
        }

        /**
         * Stores the raw response and returns the mapped card list, so storage holds the feed, not
         * the card names.
         */
        @Override
        public List<String> updateCache(final GetLauncherFeedResponse resp) {

            this.helper.update(resp);
            return getCardsOrDefault(resp);
        }

        private List<String> getCardsOrDefault(final GetLauncherFeedResponse response) {
            final List<String> defaultCards = Arrays.asList(this.defaultCards);
            if (response == null || CollectionUtils.isEmpty(response.getResultItems())) {
                return defaultCards;
            }

            final Iterable<GetLauncherFeedResponse.ResultListItem> orderedResults = response.getResultItems();
            return mapCardIds(orderedResults);
        }

        /**
         * Maps each known card id in feed order; unknown ids and null entries are dropped, and
         * action_card expands to two cards. Example: trending, an unknown id, action_card gives
         * card_trending, card_target, card_feature_room. A feed whose ids are all unknown yields
         * an empty list, not the defaults.
         */
        private static List<String> mapCardIds(final Iterable<GetLauncherFeedResponse.ResultListItem> featureResultList) {
            final List<String> cardIds = new ArrayList<>();
            if (featureResultList != null) {
                for (final GetLauncherFeedResponse.ResultListItem item : featureResultList) {
                    if (item != null && item.cardId != null) {
                        switch (item.cardId) {
                            case "trending":
                                cardIds.add("card_trending");
                                break;
                            case "daily_horoscope":
                                cardIds.add("card_horoscope");
                                break;
                            case "live_banner_1":
                                cardIds.add("card_live_schedule");
                                break;
                            case "training":
                                cardIds.add("card_live_brand_schedule");
                                break;
                            case "action_card":
                                cardIds.add("card_target");
                                cardIds.add("card_feature_room");
                                break;
                        }
                    }
                }
            }
            Log.debug("LaunchCard original:" + cardIds);

            // With the force flag set in shared preferences, the live schedule card is added if
            // absent: right after card_live_brand_schedule when that card is present, otherwise at
            // the end. Example: card_trending, card_live_brand_schedule, card_target becomes
            // card_trending, card_live_brand_schedule, card_live_schedule, card_target.
            if (BeautyCircle.getSharedPreferences().getBoolean("pref_force_enable", false)) {
                if (!cardIds.contains("card_live_schedule")) {
                    final int pos = cardIds.indexOf("card_live_brand_schedule");
                    if (pos != -1) {
                        cardIds.add(pos + 1, "card_live_schedule");
                        Log.debug("LaunchCard No Live Card, insert After card_live_schedule, Pos:" + (pos+1));
                    } else {
                        cardIds.add("card_live_schedule");
                        Log.debug("LaunchCard No Live Card, Add card at last Pos.");
                    }
                }
                Log.debug("LaunchCard (Force Live):" + cardIds);
            }

            return cardIds;
        }
    }

    /**
     * Keeps the subscription id list as a serialized response in the key-value store; expiry is
     * driven by the update time recorded in IapPreferences.
     */
    static class SubscriptionIdsStrategy extends CacheStrategies.Strategy<ArrayList<String>, GetSubscriptionIdsResponse> {

        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder()
                    .setExpired(IapPreferences.isSubscriptionIdsExpired())
                    .build();
        }

        /**
         * Never fails: a missing or unreadable stored response, or one without a result, yields an
         * empty list.
         */
        @Override
        public ListenableFuture<ArrayList<String>> getFromCache() {
            ArrayList<String> result;
            try {
                final String cachedResponse = KeyValueStore.getInstance().get("KEY_YMK_SUBSCRIPTION_ID");
                final GetSubscriptionIdsResponse response = Model.fromJson(GetSubscriptionIdsResponse.class, cachedResponse);
                result = response.result != null ? response.result : new ArrayList<String>();
            } catch (final Exception ex) {
                result = new ArrayList<>();
            }
            return Futures.immediateFuture(result);
        }

        /**
         * The update time is recorded before the response is stored, and the response's string
         * form is what getFromCache later parses with Model.fromJson; a null result comes back as
         * an empty list.
         */
        @Override
        public ArrayList<String> updateCache(final GetSubscriptionIdsResponse response) {
            IapPreferences.setSubscriptionIdsUpdatedTime(System.currentTimeMillis());
            // Update cache
            KeyValueStore.getInstance().put("KEY_YMK_SUBSCRIPTION_ID", response.toString());
            return response.result != null ? response.result : new ArrayList<String>();
        }
    }

    /**
     * Customer icons are stored per customer id; a missing entry for that id counts as stale even
     * when the helper cache has not expired.
     */
    static final class CustomerIconDataHandler extends KeyedJsonDataHandler<CustomerIconListResponse, CustomerIconListResponse> {

        private final String customerId;

        CustomerIconDataHandler(final String customerId) {
            super(new CacheProviders.CustomerInfoHelper(customerId));
            this.customerId = customerId;
        }

        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(isCacheStale()).build();
        }

        public boolean isCacheStale() {
            return this.helper.getCache().get(this.customerId) == null || helper.getCache().getCacheOptions().expired;
        }

    }

    /**
     * Customer info cached in the CUSTOMER_STATUS slot and refreshed when the given timestamp is
     * newer than the stored modified date.
     */
    static final class CustomerInfoDataHandler extends ModifiedDateDataHandler<CustomerInfoListResponse> {

        CustomerInfoDataHandler(final long timestamp) {
            super(timestamp, ModifiedDateCacheUtils.CUSTOMER_STATUS, new JsonCodec<CustomerInfoListResponse>() {
                @Override
                public CustomerInfoListResponse fromJson(final JSONObject json) {
                    try {
                        return new CustomerInfoListResponse(json.toString());
                    } catch (final Throwable ex) {
                        throw ExceptionUtils.propagate(ex);
                    }
                }

                // Refusing an empty customer list here makes ModifiedDateDataHandler skip storing
                // it, so a previous non-empty list stays cached.
                @Override
                public JSONObject toJson(final CustomerInfoListResponse response) {
                    if (CollectionUtils.isEmpty(response.getCustomers())) {
                        throw new IllegalArgumentException("No customer");
                    }

                    return Preconditions2.checkNotNull(response.getJson());
                }
            });
        }
    }

    /**
     * Caches contests in the contest table for the signed-in account; a change of account empties
     * the table.
     */
    static final class ContestListStrategy extends CacheStrategies.Strategy<ContestListResponse, ContestListResponse> {

        private final List<String> ids;

        ContestListStrategy(final List<String> ids) {
            this.ids = Preconditions2.checkNotNull(ids);
        }

        /**
         * Not a pure query: isAccountChanged deletes every contest row when the account differs
         * from the recorded one, so calling this affects later reads.
         */
        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(isAccountChanged()).build();
        }

        /**
         * Hit only when the DAO returns as many contests as ids were requested. Example: three ids
         * with one not stored give two contests and a miss.
         */
        @Override
        public ListenableFuture<ContestListResponse> getFromCache() {

            final List<ContestListResponse.Contest2> contest2List = ContestDao.getContests(YmkDatabase.getReadableDatabase(), this.ids);

            if (contest2List.size() == ids.size()) {
                ContestListResponse contestListResponse = new ContestListResponse(contest2List);
                return Futures.immediateFuture(contestListResponse);
            }
            return Futures.immediateFailedFuture(new CacheMissingException());
        }

        /**
         * The account id is read before the inserts and recorded after them, so the recorded
         * account is the one current when the write began.
         */
        @Override
        public ContestListResponse updateCache(final ContestListResponse clientResponse) {
            final String accountId = AccountManager.getAccountIdString();
            for (final ContestListResponse.Contest2 contest : clientResponse.getContests()) {
                ContestDao.insert(YmkDatabase.getWritableDatabase(), contest);
            }

            PreferenceHelper.setContestAccountId(accountId);
            return clientResponse;
        }

        /**
         * Compares the current account id string with the one recorded by the last update; on a
         * mismatch the table is cleared and the cache reported expired.
         */
        private static boolean isAccountChanged() {
            if (!AccountManager.getAccountIdString().equals(PreferenceHelper.getContestAccountId())) {
                ContestDao.deleteAll(YmkDatabase.getWritableDatabase());
                return true;
            }
            return false;
        }
    }

    /**
     * Luxury status cached in the LUXURY_STATUS slot with the same timestamp rule as
     * CustomerInfoDataHandler.
     */
    static final class LuxuryStatusDataHandler extends ModifiedDateDataHandler<LuxuryStatusResponse> {

        LuxuryStatusDataHandler(final long timestamp) {
            super(timestamp, ModifiedDateCacheUtils.LUXURY_STATUS, new JsonCodec<LuxuryStatusResponse>() {
                @Override
                public LuxuryStatusResponse fromJson(final JSONObject json) {
                    try {
                        return new LuxuryStatusResponse(json.toString());
                    } catch (final Throwable ex) {
                        throw ExceptionUtils.propagate(ex);
                    }
                }

                // An empty customer id list is refused, so such a response reaches the caller but
                // is not stored.
                @Override
                public JSONObject toJson(final LuxuryStatusResponse response) {
                    if (CollectionUtils.isEmpty((Collection) response.getCustomerIds())) {
                        throw new IllegalArgumentException("No customer id");
                    }

                    return Preconditions2.checkNotNull(response.getJson());
                }
            });
        }

    }

    /**
     * Stores one response as JSON in a ModifiedDateCacheUtils slot together with the id it was
     * fetched for, and treats the slot as expired when a newer id is requested.
     */
    static class ModifiedDateDataHandler<Response> extends CacheStrategies.Strategy<Response, Response> {

        /**
         * Compared with and stored as the slot's modified date; both subclasses pass a timestamp
         * here.
         */
        private final long id;
        private final ModifiedDateCacheUtils modifiedDate;
        private final JsonCodec<Response> codec;

        ModifiedDateDataHandler(final long id, final ModifiedDateCacheUtils modifiedDate, final JsonCodec<Response> codec) {
            this.id = id;
            this.modifiedDate = Preconditions2.checkNotNull(modifiedDate);
            this.codec = Preconditions2.checkNotNull(codec);
        }

        /**
         * Expired when the requested id is larger than the stored one. Example: stored 1600 and
         * requested 1700 expires; a request of 1600 or less uses the stored JSON.
         */
        @Override
        public CacheOptions getCacheOptions() {
            return new CacheOptions.Builder().setExpired(this.id > modifiedDate.getModifiedDate()).build();
        }

        /**
         * A null stored JSON or a codec failure becomes a failed future carrying that exception.
         */
        @Override
        public ListenableFuture<Response> getFromCache() {
            try {
                return Futures.immediateFuture(this.codec.fromJson(Preconditions2.checkNotNull(this.modifiedDate.getCachedJson())));
            } catch (final Throwable ex) {
                return Futures.immediateFailedFuture(ex);
            }
        }

        /**
         * A null response throws before anything is stored. Codec and storage failures are
         * swallowed; because the JSON is written before the date, a failure in setCachedJson
         * leaves both old, while a failure in setModifiedDate leaves new JSON paired with the old
         * date.
         */
        @Override
        public Response updateCache(final Response response) {
            Preconditions2.checkNotNull(response);
            try {
                final JSONObject json = this.codec.toJson(response);
                this.modifiedDate.setCachedJson(json);
                this.modifiedDate.setModifiedDate(this.id);
            } catch (final Throwable th) {
                // Do nothing
            }
            // The response is returned whether or not it was stored.
            return response;
        }
    }
}
