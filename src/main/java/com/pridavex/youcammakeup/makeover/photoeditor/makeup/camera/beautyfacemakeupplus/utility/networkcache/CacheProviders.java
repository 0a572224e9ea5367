/*
 * Keeps server responses in preference-backed caches and reads them back, so the app can reuse
 * results until they expire. The enum singleton JSONCacheProviders builds one instance of each
 * provider and also records it in a list, so clearAll and resetAllAsync can wipe every one. Helper
 * classes implement CacheHelper on top of a provider: update takes a network response, stores it
 * and returns what the caller should use, and load reads the stored text back and parses or
 * Gson-decodes it. Providers differ by preferences file, key, expiry time and extra validators.
 * MakeupTreeHelper's update also rebuilds database tables and the makeup tree.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.cyberlink.beautycircle.utility.AccountManager;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.CategoryMetadataDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate.TemplateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.ProductListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.SkinCareListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.AdListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ApiResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BannerResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BuiltInColorResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CustomerIconListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GetLauncherFeedResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GetTreeResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GuidListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.MakeupItemListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.NoticePageResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.PayloadResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuBrandOrderResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuSetSummaryResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.TemplateListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.TopNMakeupCollectionResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.UriListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.MoreMakeupActivity;
import com.pf.common.cache.CacheStrategy;
import com.pf.common.cache.provider.AbstractCacheProvider;
import com.pf.common.cache.provider.CacheStore;
import com.pf.common.cache.provider.JSONPreferenceCacheProvider;
import com.pf.common.cache.provider.KeyedStringCacheProvider;
import com.pf.common.cache.provider.NetworkCacheProvider;
import com.pf.common.cache.provider.PeriodicNetworkCacheProvider;
import com.pf.common.cache.provider.StringPreferenceCacheProvider;
import com.pf.common.utility.DatabaseSharedPreferences;
import com.pf.common.utility.SharedPreferencesWrapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Static entry points act on JSONCacheProviders.INSTANCE. The first touch of INSTANCE runs its
 * constructor, which builds every provider, on whatever thread made that touch.
 */
public final class CacheProviders {
    /**
     * Runs resetAll on the shared AsyncTask thread pool and returns the task itself as the future.
     * It completes with true, or fails with whatever exception a provider's clear threw.
     */
    public static ListenableFuture<Boolean> resetAllAsync() {
        ListenableFutureTask<Boolean> run = ListenableFutureTask.create(CacheProviders::resetAll);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(run);
        return run;
    }

    /**
     * Declared to throw Exception so it fits the Callable that ListenableFutureTask.create
     * expects.
     */
    private static Boolean resetAll() throws Exception {
        JSONCacheProviders.INSTANCE.clearAll();
        return true;
    }

    /**
     * Clears only the SKU status cache and the full, edit and live tree caches. Every other
     * provider keeps its data.
     */
    public static void clearTreeCaches() {
        JSONCacheProviders.INSTANCE.statusHelper.getCache().clear();
        JSONCacheProviders.INSTANCE.fullTree.clear();
        JSONCacheProviders.INSTANCE.editTree.clear();
        JSONCacheProviders.INSTANCE.liveTree.clear();
    }

    /**
     * A single-element enum, so the JVM builds the provider set once and lazily. Most helpers
     * below fetch their provider from here instead of building their own.
     */
    public enum JSONCacheProviders {
        INSTANCE;

        public final StatusHelper statusHelper;
        final JSONPreferenceCacheProvider fullTree;
        final JSONPreferenceCacheProvider editTree;
        final JSONPreferenceCacheProvider liveTree;
        final NetworkCacheProvider downloadItemCache;
        final NetworkCacheProvider noticeCache;
        final NetworkCacheProvider getMakeupItemListCache;
        final JSONPreferenceCacheProvider getBuiltInColorCache;
        public final JSONPreferenceCacheProvider getLauncherFeedCache;
        public final PeriodicNetworkCacheProvider getCustomerInfoCache;
        public final NetworkCacheProvider promotionPageCache;
        final SkincareStatusHelper skincareStatusCacheHelper;
        final SkincareDataListHelper skincareDataListCacheHelper;
        final KeyedStringCacheProvider skincareBrandCache;
        final KeyedStringCacheProvider skincareProductCache;
        final ProductsForPerfectColorHelper productsForPerfectColorCacheHelper;
        final SkuBrandOrderCacheHelper skuBrandOrderCacheHelper;
        final BannerCacheHelper bannerCacheHelper;
        final RacingModeHelper racingModeHelper;
        final NetworkCacheProvider filterCacheProvider;
        final KeyedStringCacheProvider makeupCollectionProvider;
        final SkuSetIdListHelper skuSetIDListHelper;
        final TopNCollectionHelper topNMakeupCollectionHelper;

        /**
         * Every provider built in the constructor is appended here in construction order. A
         * provider created outside the constructor and not added here is not reached by clearAll.
         */
        private final List<AbstractCacheProvider> all = new ArrayList<>();

        /**
         * Provider fields must be assigned here because they are final. Each new field needs a
         * matching all.add, or clearAll and resetAllAsync will skip it.
         */
        JSONCacheProviders() {
            // Built first. Other code reads its stored SKU response through
            // statusHelper.loadResult, including MakeupTreeHelper.update.
            statusHelper = new StatusHelper(new StatusCacheProvider());
            all.add(statusHelper.getCache());

            fullTree = new FullTreeCacheProvider();
            all.add(fullTree);
            editTree = new EditTreeCacheProvider();
            all.add(editTree);
            liveTree = new LiveTreeCacheProvider();
            all.add(liveTree);

            downloadItemCache = new DownloadItemCacheProvider();
            all.add(downloadItemCache);
            noticeCache = new NoticeCacheProvider();
            all.add(noticeCache);
            getMakeupItemListCache = new MakeupItemListCacheProvider();
            all.add(getMakeupItemListCache);

            promotionPageCache = new PromotionPageCacheProvider();
            all.add(promotionPageCache);

            getBuiltInColorCache = new BuiltInColorCacheProvider();
            all.add(getBuiltInColorCache);

            getLauncherFeedCache = new LauncherFeedProvider();
            all.add(getLauncherFeedCache);

            getCustomerInfoCache = new CustomerInfoCacheProvider();
            all.add(getCustomerInfoCache);

            // Helpers built with create() make their own provider, so it is added to the list
            // through getCache.
            skincareStatusCacheHelper = SkincareStatusHelper.create();
            all.add(skincareStatusCacheHelper.getCache());

            skincareDataListCacheHelper = SkincareDataListHelper.create();
            all.add(skincareDataListCacheHelper.getCache());

            skincareBrandCache = new SkincareBrandCacheProvider();
            all.add(skincareBrandCache);

            skincareProductCache = new SkincareProductCacheProvider();
            all.add(skincareProductCache);

            productsForPerfectColorCacheHelper = ProductsForPerfectColorHelper.create();
            all.add(productsForPerfectColorCacheHelper.getCache());

            skuBrandOrderCacheHelper = SkuBrandOrderCacheHelper.create();
            all.add(skuBrandOrderCacheHelper.getCache());

            bannerCacheHelper = BannerCacheHelper.create();
            all.add(bannerCacheHelper.getCache());

            racingModeHelper = RacingModeHelper.create();
            all.add(racingModeHelper.getCache());

            filterCacheProvider = new FilterCacheProvider();
            all.add(filterCacheProvider);

            makeupCollectionProvider = new MakeupCollectionProvider();
            all.add(makeupCollectionProvider);

            skuSetIDListHelper = SkuSetIdListHelper.create();
            all.add(skuSetIDListHelper.getCache());

            topNMakeupCollectionHelper = TopNCollectionHelper.create();
            all.add(topNMakeupCollectionHelper.getCache());
        }

        /**
         * Clears providers in insertion order. If one clear throws, the loop ends and the later
         * providers keep their data.
         */
        void clearAll() {
            for (AbstractCacheProvider cache : all) {
                cache.clear();
            }
        }
    }

    /**
     * Result is what callers get back and NetworkResponse is what the server sent. The JSON-based
     * helpers below implement the raw form, so their load and update take and return Object.
     */
    public interface CacheHelper<Result, NetworkResponse> {
        Result load();

        Result update(NetworkResponse response);
    }

    /**
     * Adds only the key names used by the JSON-object preference providers below.
     */
    private abstract static class YMKJSONPreferenceCacheProvider extends JSONPreferenceCacheProvider {
        protected enum PrimaryKey {
            STATUS("STATUS"), FULL_TREE("FULL_TREE"), EDIT_TREE("EDIT_TREE"), LIVE_TREE("LIVE_TREE"), BUILT_IN_COLOR("BUILT_IN_COLOR"), GET_LAUNCHER_FEED(
                    "GET_LAUNCHER_FEED"), GET_BANNER("GET_BANNER");

            /**
             * The string, not the constant name, is what the providers pass to
             * CacheStrategy.Builder as the entry's key.
             */
            public final String key;

            PrimaryKey(String key) {
                this.key = key;
            }
        }
    }

    /**
     * Adds only the key name used by CustomerInfoCacheProvider.
     */
    private abstract static class YMKPeriodicNetworkCacheProvider extends PeriodicNetworkCacheProvider {
        protected enum PrimaryKey {
            GET_CUSTOMER_INFO("GET_CUSTOMER_INFO");

            public final String key;

            PrimaryKey(String key) {
                this.key = key;
            }
        }
    }

    /**
     * Key names for the single-string providers. Each helper built by a create() method below is
     * bound to one of these providers.
     */
    private abstract static class YMKStringPreferenceCacheProvider extends StringPreferenceCacheProvider {
        protected enum PrimaryKey {
            SKINCARE_STATUS("SKINCARE_STATUS"), SKINCARE_DATA_LIST("SKINCARE_DATA_LIST"), GET_PRODUCTS_FOR_PERFECT_COLOR(
                    "GET_PRODUCTS_FOR_PERFECT_COLOR"), GET_SKU_BRAND_ORDER("GET_SKU_BRAND_ORDER"), GET_BANNER("GET_BANNER"), GET_RACING_MODE(
                            "GET_RACING_MODE"), GET_SKU_SET_ID_LIST("GET_SKU_SET_ID_LIST"), TOP_N_COLLECTION("TOP_N_COLLECTION");

            public final String key;

            PrimaryKey(String key) {
                this.key = key;
            }
        }
    }

    /**
     * Stores the top-N collection response as Gson JSON in TopNCollectionProvider, which expires
     * after one day.
     */
    static class TopNCollectionHelper extends StringPreferenceHelper<TopNMakeupCollectionResponse, TopNMakeupCollectionResponse> {
        TopNCollectionHelper(Gson gson, TypeToken<TopNMakeupCollectionResponse> typeToken, StringPreferenceCacheProvider cache) {
            super(gson, typeToken, cache);
        }

        @Override
        public TopNMakeupCollectionResponse update(TopNMakeupCollectionResponse response) {
            // The response object passed in is returned as is. It is not reread from the cache, so
            // the caller gets the same instance that was stored.
            save(response);
            return response;
        }

        /**
         * The anonymous TypeToken subclass keeps the generic type, so Gson can decode the stored
         * text back into this response type.
         */
        static TopNCollectionHelper create() {
            return new TopNCollectionHelper(GsonBaseResponse.gson, new TypeToken<TopNMakeupCollectionResponse>() {
            }, new TopNCollectionProvider());
        }
    }

    /**
     * Stores the SKU set summary response in SkuSetIdListProvider. That provider writes to the
     * same preferences file as RacingModeProvider, under a different key.
     */
    public static class SkuSetIdListHelper extends StringPreferenceHelper<SkuSetSummaryResponse, SkuSetSummaryResponse> {
        SkuSetIdListHelper(Gson gson, TypeToken<SkuSetSummaryResponse> typeToken, StringPreferenceCacheProvider cache) {
            super(gson, typeToken, cache);
        }

        @Override
        public SkuSetSummaryResponse update(SkuSetSummaryResponse response) {
            save(response);
            return response;
        }

        static SkuSetIdListHelper create() {
            return new SkuSetIdListHelper(GsonBaseResponse.gson, new TypeToken<SkuSetSummaryResponse>() {
            }, new SkuSetIdListProvider());
        }
    }

    /**
     * Stores the skincare list response. SkincareDataListProvider's validator reads the
     * last-modified time from the response stored here.
     */
    public static class SkincareStatusHelper extends StringPreferenceHelper<SkinCareListResponse, SkinCareListResponse> {
        SkincareStatusHelper(Gson gson, TypeToken<SkinCareListResponse> typeToken, StringPreferenceCacheProvider cache) {
            super(gson, typeToken, cache);
        }

        @Override
        public SkinCareListResponse update(SkinCareListResponse response) {
            save(response);
            return response;
        }

        static SkincareStatusHelper create() {
            return new SkincareStatusHelper(GsonBaseResponse.gson, new TypeToken<SkinCareListResponse>() {
            }, new SkincareStatusProvider());
        }
    }

    /**
     * Stores the skincare product list. Whether it counts as stale depends on the last-modified
     * time held by SkincareStatusHelper.
     */
    public static class SkincareDataListHelper extends StringPreferenceHelper<ProductListResponse, ProductListResponse> {
        SkincareDataListHelper(Gson gson, TypeToken<ProductListResponse> typeToken, StringPreferenceCacheProvider cache) {
            super(gson, typeToken, cache);
        }

        @Override
        public ProductListResponse update(ProductListResponse response) {
            save(response);
            return response;
        }

        static SkincareDataListHelper create() {
            return new SkincareDataListHelper(GsonBaseResponse.gson, new TypeToken<ProductListResponse>() {
            }, new SkincareDataListProvider());
        }
    }

    /**
     * Stores the banner response as Gson JSON, with a one-day expiry.
     */
    public static class BannerCacheHelper extends StringPreferenceHelper<BannerResponse, BannerResponse> {
        BannerCacheHelper(Gson gson, TypeToken<BannerResponse> typeToken, StringPreferenceCacheProvider cache) {
            super(gson, typeToken, cache);
        }

        @Override
        public BannerResponse update(BannerResponse response) {
            save(response);
            return response;
        }

        static BannerCacheHelper create() {
            return new BannerCacheHelper(GsonBaseResponse.gson, new TypeToken<BannerResponse>() {
            }, new BannerCacheProvider());
        }
    }

    /**
     * Stores an AdListResponse under the racing-mode key, with a one-day expiry.
     */
    public static class RacingModeHelper extends StringPreferenceHelper<AdListResponse, AdListResponse> {
        RacingModeHelper(Gson gson, TypeToken<AdListResponse> typeToken, StringPreferenceCacheProvider cache) {
            super(gson, typeToken, cache);
        }

        @Override
        public AdListResponse update(AdListResponse response) {
            save(response);
            return response;
        }

        static RacingModeHelper create() {
            return new RacingModeHelper(GsonBaseResponse.gson, new TypeToken<AdListResponse>() {
            }, new RacingModeProvider());
        }
    }

    /**
     * Stores the SKU brand order response, with a one-day expiry.
     */
    public static class SkuBrandOrderCacheHelper extends StringPreferenceHelper<SkuBrandOrderResponse, SkuBrandOrderResponse> {
        SkuBrandOrderCacheHelper(Gson gson, TypeToken<SkuBrandOrderResponse> typeToken, StringPreferenceCacheProvider cache) {
            super(gson, typeToken, cache);
        }

        @Override
        public SkuBrandOrderResponse update(SkuBrandOrderResponse response) {
            save(response);
            return response;
        }

        static SkuBrandOrderCacheHelper create() {
            return new SkuBrandOrderCacheHelper(GsonBaseResponse.gson, new TypeToken<SkuBrandOrderResponse>() {
            }, new SkuBrandOrderCacheProvider());
        }
    }

    /**
     * Stores a GuidListResponse under the perfect-color products key, with a one-day expiry.
     */
    public static class ProductsForPerfectColorHelper extends StringPreferenceHelper<GuidListResponse, GuidListResponse> {
        ProductsForPerfectColorHelper(Gson gson, TypeToken<GuidListResponse> typeToken, StringPreferenceCacheProvider cache) {
            super(gson, typeToken, cache);
        }

        @Override
        public GuidListResponse update(GuidListResponse response) {
            save(response);
            return response;
        }

        static ProductsForPerfectColorHelper create() {
            return new ProductsForPerfectColorHelper(GsonBaseResponse.gson, new TypeToken<GuidListResponse>() {
            }, new ProductsForPerfectColorProvider());
        }
    }

    /**
     * Binds to the shared built-in color provider, so every instance reads and writes the same
     * stored entry.
     */
    static class BuiltInColorHelper extends JsonPreferenceHelper<BuiltInColorResponse, BuiltInColorResponse> {
        protected BuiltInColorHelper() {
            super(JSONCacheProviders.INSTANCE.getBuiltInColorCache);
        }

        @Override
        public BuiltInColorResponse parse(JSONObject jsonObject) {
            return parseResponse(jsonObject);
        }

        /**
         * Bridges the raw CacheHelper signature. A response of any other type throws
         * ClassCastException here.
         */
        @Override
        public Object update(Object response) {
            return update((BuiltInColorResponse) response);
        }

        public BuiltInColorResponse update(BuiltInColorResponse response) {
            // Stores the response's raw JSON, not a Gson re-encoding, so parse can rebuild the
            // response from the stored text.
            cache.put(response.getJson());
            return response;
        }

        /**
         * Any failure, including a null json whose toString throws, gives null. As a result,
         * loadResult returns null for a missing or malformed entry instead of throwing.
         */
        public BuiltInColorResponse parseResponse(JSONObject json) {
            try {
                return new BuiltInColorResponse(json.toString());
            } catch (Throwable tr) {
                return null;
            }
        }
    }

    /**
     * Uses its constructor argument as the key inside the shared download-item provider. Each
     * distinct type string therefore gets its own stored entry.
     */
    static class DownloadItemHelper extends NetworkCacheHelper<UriListResponse, UriListResponse> {
        DownloadItemHelper(String type) {
            super(type, JSONCacheProviders.INSTANCE.downloadItemCache);
        }

        @Override
        protected UriListResponse parse(JSONObject jsonObject) {
            return parseResponse(jsonObject);
        }

        /**
         * Returns null whenever the stored JSON cannot be turned into a UriListResponse, including
         * when json is null.
         */
        protected UriListResponse parseResponse(JSONObject json) {
            try {
                return new UriListResponse(json.toString());
            } catch (Throwable tr) {
                return null;
            }
        }
    }

    /**
     * Base for helpers that keep a single JSONObject in a JSONPreferenceCacheProvider. The
     * subclass decides how that object becomes a response and how update stores it.
     */
    public abstract static class JsonPreferenceHelper<Result extends ApiResponse, NetworkResponse extends ApiResponse> implements CacheHelper {
        protected final JSONPreferenceCacheProvider cache;

        protected JsonPreferenceHelper(JSONPreferenceCacheProvider cache) {
            this.cache = cache;
        }

        @Override
        public Object load() {
            return loadResult();
        }

        public JSONPreferenceCacheProvider getCache() {
            return cache;
        }

        /**
         * Hands whatever the provider returns straight to parse. All subclasses shown catch every
         * failure in parse, so a bad entry shows up as null.
         */
        public Result loadResult() {
            return parse(cache.get());
        }

        protected abstract Result parse(JSONObject json);
    }

    /**
     * Base for helpers that share one NetworkCacheProvider but keep separate entries, each
     * selected by this helper's key.
     */
    public abstract static class NetworkCacheHelper<Result extends ApiResponse, NetworkResponse extends ApiResponse> implements CacheHelper {
        protected final NetworkCacheProvider cache;
        public final String key;

        NetworkCacheHelper(String key, NetworkCacheProvider cache) {
            this.cache = cache;
            this.key = key;
        }

        @Override
        public Object update(Object response) {
            // The bound of NetworkResponse is ApiResponse, so any argument that is not an
            // ApiResponse fails with ClassCastException.
            return update((NetworkResponse) (ApiResponse) response);
        }

        @Override
        public Object load() {
            return loadResult();
        }

        public NetworkCacheProvider getCache() {
            return cache;
        }

        public Result loadResult() {
            return parse(cache.get(key));
        }

        /**
         * Stores the JSON under this helper's key, then parses that same JSON. The caller gets the
         * same shape load would give, and gets null if parsing fails even though the store
         * succeeded.
         */
        public Result update(NetworkResponse response) {
            cache.put(key, response.getJson());
            return parse(response.getJson());
        }

        protected abstract Result parse(JSONObject json);
    }

    /**
     * Gson-encodes one value per key in a shared KeyedStringCacheProvider. The TypeToken is for
     * NetworkResponse, but load casts the result to Result, so the two type parameters are
     * expected to match.
     */
    public abstract static class KeyedPreferenceHelper<Result, NetworkResponse> implements CacheHelper<Result, NetworkResponse> {
        protected final KeyedStringCacheProvider cache;
        private final Gson gson;
        private final Type type;
        public final String key;

        protected KeyedPreferenceHelper(String key, Gson gson, TypeToken<NetworkResponse> typeToken, KeyedStringCacheProvider cache) {
            this.gson = gson;
            this.cache = cache;
            this.type = typeToken.getType();
            this.key = key;
        }

        @Override
        public Result load() {
            // Gson returns null for a null or empty string, so a missing entry loads as null.
            // Malformed JSON throws a Gson exception instead.
            return (Result) gson.fromJson(cache.get(key), type);
        }

        public KeyedStringCacheProvider getCache() {
            return cache;
        }

        /**
         * Overwrites any earlier value stored under the same key.
         */
        public void save(Result result) {
            cache.put(key, gson.toJson(result));
        }
    }

    /**
     * One Gson-encoded object kept in a string cache provider. A response taken in goes through
     * onLoaded (which may store it with saveToCache); get tells the stored object and whether it
     * is out of date.
     */
    public abstract static class ObjectCacheHelper<Result, NetworkResponse> implements CacheHelper<Result, NetworkResponse> {
        private final Gson gson;
        private final TypeToken<Result> typeToken;
        protected final com.pf.common.cache.provider.StringCacheProvider provider;

        protected ObjectCacheHelper(Gson gson, TypeToken<Result> typeToken, com.pf.common.cache.provider.StringCacheProvider provider) {
            this.gson = gson;
            this.typeToken = typeToken;
            this.provider = provider;
        }

        /** The stored object (null when none) with its cache status. */
        public Entry<Result> get() {
            String json = provider.getCacheValue();
            // A null or empty stored string yields null without calling Gson.
            Result value = TextUtils.isEmpty(json) ? null : gson.<Result>fromJson(json, typeToken.getType());
            // A missing value always counts as expired. A decoded value counts as expired only
            // when the provider's options say so.
            boolean expired = value == null || provider.getCacheOptions().expired;
            return new Entry<>(value, new com.pf.common.cache.status.CacheStatus.Builder().setExpired(expired).build());
        }

        @Override
        public Result load() {
            return get().value;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Result update(NetworkResponse response) {
            // The cast is unchecked. A response that is not really a Result only fails later, when
            // the caller uses the returned value.
            return onLoaded((Result) response);
        }

        /** Called with each object taken in; returns what the request gives. */
        public Result onLoaded(Result entity) {
            // The default returns the object without saving it, so the cache stays unchanged
            // unless an override calls saveToCache.
            return entity;
        }

        protected void saveToCache(Result entity) {
            provider.putCacheValue(gson.toJson(entity));
        }

        public com.pf.common.cache.provider.StringCacheProvider getCache() {
            return provider;
        }

        /** A stored object and its status. */
        public static final class Entry<T> {
            public final T value;
            private final com.pf.common.cache.status.CacheStatus status;

            Entry(T value, com.pf.common.cache.status.CacheStatus status) {
                this.value = value;
                this.status = status;
            }

            public com.pf.common.cache.status.CacheStatus status() {
                return status;
            }
        }
    }

    /**
     * Like KeyedPreferenceHelper, but the provider holds one string with no key, read with read
     * and written with write.
     */
    public abstract static class StringPreferenceHelper<Result, NetworkResponse> implements CacheHelper<Result, NetworkResponse> {
        private final Gson gson;
        private final Type type;
        protected final StringPreferenceCacheProvider cache;

        protected StringPreferenceHelper(Gson gson, TypeToken<NetworkResponse> typeToken, StringPreferenceCacheProvider cache) {
            this.gson = gson;
            this.cache = cache;
            this.type = typeToken.getType();
        }

        @Override
        public Result load() {
            // As in the keyed helper, Gson gives null for a null or empty stored string, and the
            // cast to Result is unchecked.
            return (Result) gson.fromJson(cache.read(), type);
        }

        public StringPreferenceCacheProvider getCache() {
            return cache;
        }

        public void save(Result result) {
            cache.write(gson.toJson(result));
        }
    }

    /**
     * Keeps the SKU status response as raw JSON in a provider that expires after one hour.
     */
    public static class StatusHelper extends JsonPreferenceHelper<SkuResponse, SkuResponse> {
        StatusHelper(JSONPreferenceCacheProvider cache) {
            super(cache);
        }

        @Override
        public Object update(Object response) {
            return update((SkuResponse) response);
        }

        /**
         * Stores the raw JSON and returns the same response object.
         */
        public SkuResponse update(SkuResponse response) {
            cache.put(response.getJson());
            return response;
        }

        public SkuResponse parseResponse(JSONObject json) {
            try {
                return new SkuResponse(json.toString());
            } catch (Throwable tr) {
                return null;
            }
        }

        @Override
        public SkuResponse parse(JSONObject json) {
            return parseResponse(json);
        }
    }

    /**
     * Uses a tree cache chosen by display type. update does not write to that cache; it uses the
     * response to rebuild database tables and the in-memory tree.
     */
    static class MakeupTreeHelper extends JsonPreferenceHelper<GetTreeResponse, GetTreeResponse> {
        private final MakeupItemTreeManager.DisplayMakeupType displayType;

        MakeupTreeHelper(MakeupItemTreeManager.DisplayMakeupType displayType) {
            super(treeCacheOf(displayType));
            this.displayType = displayType;
        }

        /** The stored tree of each display type. */
        private static JSONPreferenceCacheProvider treeCacheOf(MakeupItemTreeManager.DisplayMakeupType displayType) {
            // Edit and Live get their own providers, and every other display type falls back to
            // the full tree. Each call builds a new provider instance instead of using the
            // INSTANCE fields.
            switch (displayType) {
                case Edit:
                    return new EditTreeCacheProvider();
                case Live:
                    return new LiveTreeCacheProvider();
                default:
                    return new FullTreeCacheProvider();
            }
        }

        @Override
        public GetTreeResponse parse(JSONObject json) {
            return parseResponse(json);
        }

        @Override
        public Object update(Object response) {
            return update((GetTreeResponse) response);
        }

        /**
         * Steps run in a fixed order. Any throwable skips the remaining steps, so a failed rebuild
         * leaves the tree version and category map unrecorded, while the response is still
         * returned.
         */
        public GetTreeResponse update(GetTreeResponse response) {
            try {
                final MakeupItemTreeManager treeManager = MakeupItemTreeManager.INSTANCE;
                // The stored SKU status is read before the tables are reset and is passed into
                // updateTree together with the new tree.
                final SkuResponse skuResponse = JSONCacheProviders.INSTANCE.statusHelper.loadResult();
                // Both tables are reset on the writable database before updateTree runs.
                MakeupItemDao.reset(YmkDatabase.getWritableDatabase());
                CategoryMetadataDao.reset(YmkDatabase.getWritableDatabase());
                treeManager.updateTree(displayType, skuResponse, response.getTree());
                // The tree version is recorded only after updateTree returns without throwing.
                PreferenceHelper.setValue("MAKEUP_TREE_VERSION", TemplateUtils.makeupTreeVersion);
                Map<Long, Long> cids = treeManager.getCategoryIdMap();
                // Publishes the category id map to the shared NetworkManager data cache under
                // MoreMakeupActivity's key.
                NetworkManager.getInstance().getDataCache().put(MoreMakeupActivity.categoryMapKey, cids);
            } catch (Throwable tr) {
                // The response is returned even if the tree could not be rebuilt
            }
            return response;
        }

        public GetTreeResponse parseResponse(JSONObject json) {
            try {
                // Expects the tree under a "tree" field. If that field is missing or is not a
                // JSONObject, the exception is caught and the result is null.
                return new GetTreeResponse(new GetTreeResponse.MakeupItemTree((JSONObject) json.get("tree")));
            } catch (Throwable tr) {
                return null;
            }
        }
    }

    /**
     * Works on the shared launcher feed provider, whose entry also expires when the account
     * country changes.
     */
    static final class LauncherFeedHelper extends JsonPreferenceHelper<GetLauncherFeedResponse, GetLauncherFeedResponse> {
        LauncherFeedHelper() {
            super(JSONCacheProviders.INSTANCE.getLauncherFeedCache);
        }

        @Override
        protected GetLauncherFeedResponse parse(JSONObject json) {
            return parseResponse(json);
        }

        @Override
        public Object update(Object response) {
            return update((GetLauncherFeedResponse) response);
        }

        public GetLauncherFeedResponse update(GetLauncherFeedResponse response) {
            cache.put(response.getJson());
            return response;
        }

        protected GetLauncherFeedResponse parseResponse(JSONObject json) {
            try {
                return new GetLauncherFeedResponse(json.toString());
            } catch (Throwable tr) {
                return null;
            }
        }
    }

    /**
     * Each key selects its own entry in the shared customer info provider, which expires after one
     * day.
     */
    static class CustomerInfoHelper extends NetworkCacheHelper<CustomerIconListResponse, CustomerIconListResponse> {
        protected CustomerInfoHelper(String key) {
            super(key, JSONCacheProviders.INSTANCE.getCustomerInfoCache);
        }

        @Override
        protected CustomerIconListResponse parse(JSONObject json) {
            return parseResponse(json);
        }

        protected CustomerIconListResponse parseResponse(JSONObject json) {
            try {
                return new CustomerIconListResponse(json.toString());
            } catch (Throwable tr) {
                return null;
            }
        }
    }

    /**
     * Keeps one makeup item list per key in the shared provider. A JSON value that cannot be
     * parsed gives null.
     */
    static class MakeupItemListHelper extends NetworkCacheHelper<MakeupItemListResponse, MakeupItemListResponse> {
        MakeupItemListHelper(String key) {
            super(key, JSONCacheProviders.INSTANCE.getMakeupItemListCache);
        }

        @Override
        protected MakeupItemListResponse parse(JSONObject json) {
            return parseResponse(json);
        }

        protected MakeupItemListResponse parseResponse(JSONObject data) {
            try {
                return new MakeupItemListResponse(data.toString());
            } catch (Throwable tr) {
                return null;
            }
        }
    }

    /**
     * The one-hour expiry makes the SKU status go stale sooner than the one-day entries below.
     */
    private static class StatusCacheProvider extends YMKJSONPreferenceCacheProvider {
        @Override
        protected CacheStrategy createStrategy() {
            return new CacheStrategy.Builder(new SharedPreferencesWrapper("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.StatusCacheProvider"), PrimaryKey.STATUS.key)
                    .expireAfter(1, TimeUnit.HOURS).build();
        }
    }

    private static class FullTreeCacheProvider extends YMKJSONPreferenceCacheProvider {
        @Override
        protected CacheStrategy createStrategy() {
            // Uses the same preferences file name as StatusCacheProvider. The two entries are kept
            // apart only by their keys, STATUS and FULL_TREE.
            return new CacheStrategy.Builder(new SharedPreferencesWrapper("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.StatusCacheProvider"), PrimaryKey.FULL_TREE.key)
                    .expireAfter(1, TimeUnit.DAYS).build();
        }
    }

    private static class EditTreeCacheProvider extends YMKJSONPreferenceCacheProvider {
        @Override
        protected CacheStrategy createStrategy() {
            // Own preferences file for the edit tree, with a one-day expiry.
            return new CacheStrategy.Builder(new SharedPreferencesWrapper("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.EditTreeCacheProvider"), PrimaryKey.EDIT_TREE.key)
                    .expireAfter(1, TimeUnit.DAYS).build();
        }
    }

    private static class LiveTreeCacheProvider extends YMKJSONPreferenceCacheProvider {
        @Override
        protected CacheStrategy createStrategy() {
            // Own preferences file for the live tree, with a one-day expiry.
            return new CacheStrategy.Builder(new SharedPreferencesWrapper("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.LiveTreeCacheProvider"), PrimaryKey.LIVE_TREE.key)
                    .expireAfter(1, TimeUnit.DAYS).build();
        }
    }

    private static class BuiltInColorCacheProvider extends YMKJSONPreferenceCacheProvider {
        @Override
        protected CacheStrategy createStrategy() {
            // Built-in colors are kept for one day.
            return new CacheStrategy.Builder(new SharedPreferencesWrapper("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.GetBuiltInColorCacheProvider"),
                    PrimaryKey.BUILT_IN_COLOR.key).expireAfter(1, TimeUnit.DAYS).build();
        }
    }

    // Invalidates the cached entry whenever the account country changes
    private static final class CountryScopedCache extends CacheStrategy.Validator {
        /**
         * Stores the country under the entry's key with "_COUNTRY" appended, next to the cached
         * value in the same preferences.
         */
        CountryScopedCache(SharedPreferencesWrapper preferences, String key) {
            super(preferences, key + "_COUNTRY");
        }

        @Override
        protected boolean isExpired() {
            // The entry counts as expired whenever the stored country differs from the current
            // account country code. A missing stored country is read as the default given here.
            return !TextUtils.equals(this.preferences.getString(this.key, ""), AccountManager.getCountryCode());
        }

        @Override
        protected void renew() {
            // Records the current country, so the entry stays valid until the account country
            // changes again.
            final String country = AccountManager.getCountryCode();
            this.preferences.putString(this.key, country);
        }
    }

    private static final class LauncherFeedProvider extends YMKJSONPreferenceCacheProvider {
        @Override
        protected CacheStrategy createStrategy() {
            // The entry expires after one day, or earlier if CountryScopedCache reports a country
            // change.
            return new CacheStrategy.Builder(new SharedPreferencesWrapper("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.GetLauncherFeedCacheProvider"),
                    PrimaryKey.GET_LAUNCHER_FEED.key).expireAfter(1, TimeUnit.DAYS).addValidator(new CacheStrategy.ValidatorFactory() {
                        @Override
                        public CacheStrategy.Validator create(SharedPreferencesWrapper preferences, String key) {
                            return new CountryScopedCache(preferences, key);
                        }
                    }).build();
        }
    }

    private static class CustomerInfoCacheProvider extends YMKPeriodicNetworkCacheProvider {
        @Override
        protected SharedPreferencesWrapper createPreferences() {
            // Sets a one-day expiry for the customer info key, then returns the preferences the
            // provider should use.
            setExpiration(PrimaryKey.GET_CUSTOMER_INFO.key, 1, TimeUnit.DAYS);
            return new SharedPreferencesWrapper("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.GetCustomerInfoCacheProvider");
        }
    }

    private static class PromotionPageCacheProvider extends NetworkCacheProvider {
        @Override
        protected SharedPreferencesWrapper createPreferences() {
            // No expiry is set here, unlike the strategy-based providers above.
            return new SharedPreferencesWrapper("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.PromotionPageCacheProvider");
        }
    }

    private static class NoticeCacheProvider extends NetworkCacheProvider {
        @Override
        protected SharedPreferencesWrapper createPreferences() {
            // Like PromotionPageCacheProvider, this only names its preferences file.
            return new SharedPreferencesWrapper("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NoticeCacheProvider");
        }
    }

    static class NoticePageHelper extends NetworkCacheHelper<NoticePageResponse, NoticePageResponse> {
        NoticePageHelper(String key) {
            super(key, JSONCacheProviders.INSTANCE.noticeCache);
        }

        @Override
        protected NoticePageResponse parse(JSONObject json) {
            return parseResponse(json);
        }

        protected NoticePageResponse parseResponse(JSONObject json) {
            try {
                // Builds the notice page response from the JSON text together with an empty list.
                return new NoticePageResponse(json.toString(), new ArrayList());
            } catch (Throwable tr) {
                return null;
            }
        }
    }

    private static class MakeupItemListCacheProvider extends NetworkCacheProvider {
        @Override
        protected SharedPreferencesWrapper createPreferences() {
            // Names the preferences file for makeup item lists. Entries are keyed by
            // MakeupItemListHelper's key.
            return new SharedPreferencesWrapper("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.GetMakeupItemListCacheProvider");
        }
    }

    private static class DownloadItemCacheProvider extends NetworkCacheProvider {
        @Override
        protected SharedPreferencesWrapper createPreferences() {
            // Names the preferences file for download item lists. Entries are keyed by
            // DownloadItemHelper's type.
            return new SharedPreferencesWrapper("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.DownloadItemCacheProvider");
        }
    }

    private static class SkincareStatusProvider extends YMKStringPreferenceCacheProvider {
        @Override
        protected CacheStrategy createStrategy() {
            // The preferences object comes from DatabaseSharedPreferences.get for this name, not
            // from a plain file name.
            return new CacheStrategy.Builder(new SharedPreferencesWrapper(DatabaseSharedPreferences.get("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.SkincareStatusCacheProvider")),
                    PrimaryKey.SKINCARE_STATUS.key).expireAfter(1, TimeUnit.DAYS).build();
        }
    }

    private static class SkincareDataListProvider extends YMKStringPreferenceCacheProvider {
        @Override
        protected CacheStrategy createStrategy() {
            // Shares the preferences object with SkincareStatusProvider under a different key. No
            // time-based expiry is set here, so expiry is decided by the last-modified validator.
            return new CacheStrategy.Builder(new SharedPreferencesWrapper(DatabaseSharedPreferences.get("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.SkincareStatusCacheProvider")),
                    PrimaryKey.SKINCARE_DATA_LIST.key).addValidator((preferences, key) -> createLastModifiedCache(preferences, key)).build();
        }

        // Invalidates the data list once the skincare status reports a newer modification time
        private CacheStrategy.Validator createLastModifiedCache(SharedPreferencesWrapper preferences, String key) {
            // The last-modified time seen at the last renewal is stored under the entry's key with
            // "_last_modified" appended.
            return new CacheStrategy.Validator(preferences, key + "_last_modified") {

                @Override
                protected boolean isExpired() {
                    // Example: the stored value is 100 and the status now reports 150, so 100 <
                    // 150 and the entry is expired. With nothing stored the default -1 is used, so
                    // even the fallback value 0 makes the entry expired.
                    return this.preferences.getLong(this.key, -1) < getLastModified();
                }

                @Override
                protected void renew() {
                    // Records the status's current last-modified time, so the list stays valid
                    // until the status reports a later one.
                    this.preferences.putLong(this.key, getLastModified());
                }

                private long getLastModified() {
                    try {
                        // Any failure reading the status, such as nothing being stored, falls back
                        // to 0.
                        return JSONCacheProviders.INSTANCE.skincareStatusCacheHelper.load().getSkincareListLastModified();
                    } catch (Throwable ignore) {
                        return 0;
                    }
                }
            };
        }
    }

    private static class SkincareBrandCacheProvider extends KeyedStringCacheProvider {
        @Override
        protected SharedPreferencesWrapper createPreferences() {
            // Keyed store for skincare brands, backed by a DatabaseSharedPreferences preferences
            // object.
            return new SharedPreferencesWrapper(DatabaseSharedPreferences.get("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.SkincareBrandCacheProvider"));
        }
    }

    private static class SkincareProductCacheProvider extends KeyedStringCacheProvider {
        @Override
        protected SharedPreferencesWrapper createPreferences() {
            // Keyed store for skincare products, also backed by DatabaseSharedPreferences.
            return new SharedPreferencesWrapper(DatabaseSharedPreferences.get("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.SkincareProductCacheProvider"));
        }
    }

    private static class ProductsForPerfectColorProvider extends YMKStringPreferenceCacheProvider {
        @Override
        protected CacheStrategy createStrategy() {
            // A single entry with a one-day expiry.
            return new CacheStrategy.Builder(new SharedPreferencesWrapper(DatabaseSharedPreferences.get("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.GetProductsForPerfectColorCacheProvider")),
                    PrimaryKey.GET_PRODUCTS_FOR_PERFECT_COLOR.key).expireAfter(1, TimeUnit.DAYS).build();
        }
    }

    private static class SkuBrandOrderCacheProvider extends YMKStringPreferenceCacheProvider {
        @Override
        protected CacheStrategy createStrategy() {
            // A single entry with a one-day expiry.
            return new CacheStrategy.Builder(new SharedPreferencesWrapper(DatabaseSharedPreferences.get("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.GetSkuBrandOrderCacheProvider")),
                    PrimaryKey.GET_SKU_BRAND_ORDER.key).expireAfter(1, TimeUnit.DAYS).build();
        }
    }

    private static class BannerCacheProvider extends YMKStringPreferenceCacheProvider {
        @Override
        protected CacheStrategy createStrategy() {
            // Uses the GET_BANNER key from the string-provider key enum.
            return new CacheStrategy.Builder(new SharedPreferencesWrapper(DatabaseSharedPreferences.get("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.GetBannerCacheProvider")),
                    PrimaryKey.GET_BANNER.key).expireAfter(1, TimeUnit.DAYS).build();
        }
    }

    private static class RacingModeProvider extends YMKStringPreferenceCacheProvider {
        @Override
        protected CacheStrategy createStrategy() {
            // The same preferences name is used by SkuSetIdListProvider, under a different key.
            return new CacheStrategy.Builder(new SharedPreferencesWrapper(DatabaseSharedPreferences.get("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.GetRacingModeProvider")),
                    PrimaryKey.GET_RACING_MODE.key).expireAfter(1, TimeUnit.DAYS).build();
        }
    }

    private static class SkuSetIdListProvider extends YMKStringPreferenceCacheProvider {
        @Override
        protected CacheStrategy createStrategy() {
            // Reuses RacingModeProvider's preferences name. Clearing or expiring one entry is
            // keyed separately from the other.
            return new CacheStrategy.Builder(new SharedPreferencesWrapper(DatabaseSharedPreferences.get("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.GetRacingModeProvider")),
                    PrimaryKey.GET_SKU_SET_ID_LIST.key).expireAfter(1, TimeUnit.DAYS).build();
        }
    }

    private static class TopNCollectionProvider extends YMKStringPreferenceCacheProvider {
        @Override
        protected CacheStrategy createStrategy() {
            // A single entry with a one-day expiry for the top-N collection.
            return new CacheStrategy.Builder(new SharedPreferencesWrapper(DatabaseSharedPreferences.get("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.TopNMakeupCollectionCacheProvider")),
                    PrimaryKey.TOP_N_COLLECTION.key).expireAfter(1, TimeUnit.DAYS).build();
        }
    }

    private static class FilterCacheProvider extends NetworkCacheProvider {
        @Override
        protected SharedPreferencesWrapper createPreferences() {
            // Keyed storage for filter templates. FilterCacheHelper stores each template under its
            // id.
            return new SharedPreferencesWrapper("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.FilterCacheProvider");
        }
    }

    private static class MakeupCollectionProvider extends KeyedStringCacheProvider {
        @Override
        protected SharedPreferencesWrapper createPreferences() {
            // Keyed store that holds one payload per collection guid.
            return new SharedPreferencesWrapper(DatabaseSharedPreferences.get("com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.MakeupCollectionCacheProvider"));
        }
    }

    /**
     * Uses the collection guid as the key, so each collection's payload has its own entry in the
     * shared provider.
     */
    static class MakeupCollectionHelper extends KeyedPreferenceHelper<PayloadResponse, PayloadResponse> {

        protected MakeupCollectionHelper(String collectionGuid) {
            super(collectionGuid, GsonBaseResponse.gson, new TypeToken<PayloadResponse>() {
            }, JSONCacheProviders.INSTANCE.makeupCollectionProvider);
        }

        @Override
        public PayloadResponse update(PayloadResponse response) {
            // Overwrites the payload stored under this guid and returns the same response object.
            save(response);
            return response;
        }
    }

    /**
     * Reads and writes many templates in the shared filter provider, one entry per template id.
     * The keys passed in pick which templates load returns.
     */
    public static final class FilterCacheHelper implements CacheHelper {
        private final NetworkCacheProvider cache = JSONCacheProviders.INSTANCE.filterCacheProvider;
        private final Collection<String> keys;

        FilterCacheHelper(final Collection<String> keys) {
            this.keys = keys;
        }

        @Override
        public Object update(Object response) {
            return update((TemplateListResponse) response);
        }

        // Returns null unless every key could be read from the cache
        @Override
        public List<TemplateInfo> load() {
            // Templates are added in the order the key collection iterates.
            final List<TemplateInfo> result = Lists.newArrayList();
            for (String key : keys) {
                try {
                    result.add(new TemplateInfo(cache.get(key)));
                } catch (Exception e) {
                    // The first key that cannot be read or parsed stops the loop. Later keys are
                    // not tried.
                    break;
                }
            }
            // Example: for keys a, b and c with b missing, the list holds only a, so 1 ≠ 3 and
            // null is returned. An empty key collection gives an empty list.
            return result.size() == keys.size() ? result : null;
        }

        /**
         * Stores each template under its own id. A second template with the same id overwrites the
         * first.
         */
        public void save(List<TemplateInfo> infos) {
            for (TemplateInfo info : infos) {
                cache.put(info.getId(), info.toJSON());
            }
        }

        /**
         * Saves every template in the response, then returns the same list. Callers get the list
         * as received, not one reread from the cache.
         */
        public List<TemplateInfo> update(TemplateListResponse response) {
            save(response.getTemplates());
            return response.getTemplates();
        }

        /**
         * Exposes the provider's underlying store and options, which the other helpers do not do.
         */
        public CacheStore getCache() {
            return cache.getStore();
        }

        public com.pf.common.cache.store.CacheOptions getCacheOptions() {
            return cache.getCacheOptions();
        }
    }
}
