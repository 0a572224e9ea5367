/*
 * Gathers the app's network calls as small request objects, each a BaseCacheRequest subclass whose
 * execute() returns an RxJava Single. Most execute methods get a RequestTask.Builder, either from
 * createTask, which attaches the shared response logger, or from RequestBuilderHelper. They wrap
 * it with request(builder), so the task is built only on subscription, using the request's current
 * priority and retry policy. Most then hand that deferred Single, with a handler from DataHandlers
 * or SkuCaches, to the inherited strategy, and its result is what the caller receives. Some return
 * the network Single directly, and two answer on the device without any task. Callers set
 * priority, policy and activity through the chaining setters before subscribing, and every task
 * built here gets the shared io scheduler.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.BeautyFilmMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupCategory;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate.TemplateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CollageLayoutType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.ItemQueryParams;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.OrderType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ItemListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.BannerRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.BrandActivationRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.ContentByIdRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.CountryBrandRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.CustomerRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.GetMakeupItemByGuids;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.GetMakeupItemList;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.GetSkuSetList;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.MailSendRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.MakeupCollectionRequests2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.NamesRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.NetworkRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.NoticeRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.PairLookupRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.RecommendProductsRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.RequestBuilderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.SkuSetRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.StoreRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.SubscriptionIdsRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.UploadForAIBARequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.UploadForAIRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.UploadSignature;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.WarmUpRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.AdListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ApiResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BannerResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandActivationResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandCheckResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ButtonPostIdResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CategoryListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ContentByIdResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ContestListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CountryBrandResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CustomerIconListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CustomerInfoListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.DownloadUrlResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GetResultPagesResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GetTreeResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GuidListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.MakeupItemListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.NoticePageResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.PageListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.PairLookupResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.PayloadResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ProductResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.RecommendProductsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.RecommendationsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ServerTimestampResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ShopItemListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ShoppingLinkResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuBrandOrderResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuItemsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuPreviewResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuSetResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuSetSummaryResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuStatusResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.StoreResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.TopNMakeupCollectionResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.UriListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.BrandListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.ProductIdListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.ProductListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.skincare.SkinCareListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.sku.SkuListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuCaches;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuRequestTask.SkuRequestSetting;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PeriodicCacheType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.banner.BannerUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pf.common.base.Preconditions2;
import com.pf.common.json.GsonHolder;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.network.CacheableRequest;
import com.pf.common.network.NetworkRequest;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.network.RequestTask;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.CacheStrategies;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.RequestUrl;
import com.pf.common.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class NetworkCacheRequests {
    /**
     * Shared by every task that request(builder) builds. It is passed to RequestTask.Builder.build
     * together with the task manager instance.
     */
    private static final io.reactivex.Scheduler scheduler = io.reactivex.schedulers.Schedulers.io();
    /**
     * Attached by createTask to each builder it makes, so the URL and body of every response from
     * those tasks reach logResponse.
     */
    private static final RequestTask.ResponseListener responseLogger = (url, body) -> logResponse(url, body);

    /**
     * Base of every request in this class. Subclasses implement execute() and read the inherited
     * priority, retryPolicy and strategy fields. The covariant overrides below return
     * BaseCacheRequest, so a chain of setters can end in request() without casts.
     */
    public abstract static class BaseCacheRequest<T> extends CacheableRequest<T> {
        /** Runs the request under the current policy. */
        public io.reactivex.Single<T> request() {
            // Returns whatever execute() returns. For subclasses that go through request(builder),
            // nothing is sent until the Single is subscribed, and each call yields a separate
            // Single.
            return execute();
        }

        /**
         * These three overrides delegate unchanged to the superclass and return this. Their only
         * effect is the narrowed return type, so a chain such as
         * setCacheStrategy(...).setPriority(...).request() stays typed as BaseCacheRequest.
         */
        @Override
        public BaseCacheRequest<T> setCacheStrategy(CacheStrategies.Policy policy) {
            super.setCacheStrategy(policy);
            return this;
        }

        @Override
        public BaseCacheRequest<T> setStrategy(CacheStrategies.Policy policy) {
            super.setStrategy(policy);
            return this;
        }

        @Override
        public BaseCacheRequest<T> setPriority(NetworkTaskManager.TaskPriority priority) {
            super.setPriority(priority);
            return this;
        }

        /** Runs at this network priority. */
        public BaseCacheRequest<T> withPriority(NetworkTaskManager.TaskPriority priority) {
            // Goes through the overridden setPriority, so it behaves exactly like calling
            // setPriority directly.
            setPriority(priority);
            return this;
        }

        /** The result is not delivered once the activity is gone. */
        public BaseCacheRequest<T> setActivity(android.app.Activity activity) {
            // Wraps the inherited build(activity) call so that it can sit in a setter chain.
            build(activity);
            return this;
        }

        // Defers the task creation until subscription so the current priority and policy are applied.
        final <NetworkResponse> io.reactivex.Single<NetworkResponse> request(final RequestTask.Builder<NetworkResponse> builder) {
            // The Callable runs again on each subscription, so re-subscribing builds a fresh task
            // from the same builder. If the strategy that receives this Single never subscribes to
            // it, no task is built at all.
            return io.reactivex.Single.defer(new Callable<io.reactivex.SingleSource<? extends NetworkResponse>>() {
                @Override
                public io.reactivex.SingleSource<? extends NetworkResponse> call() throws Exception {
                    // The builder is changed in place. When one builder serves several
                    // subscriptions, each subscription writes the request's current priority
                    // before its own build.
                    builder.priority(BaseCacheRequest.this.priority);
                    // The retry policy is copied only when one was set on the request, so a
                    // builder keeps its own retry policy otherwise.
                    if (BaseCacheRequest.this.retryPolicy != null) {
                        builder.retryPolicy(BaseCacheRequest.this.retryPolicy);
                    }
                    // The task manager is looked up at subscription time, and the task is built
                    // with the io scheduler shared by this class.
                    return builder.build(NetworkTaskManagerProvider.getInstance(), NetworkCacheRequests.scheduler);
                }
            });
        }
    }

    /**
     * The Gson target of logResponse. Only the status field of the body is read, and Gson skips
     * every other field in the JSON.
     */
    @ShopItemMarker
    private static final class OkStatusResponse {
        private final String status;

        private OkStatusResponse() {
            // Gson calls this no-argument constructor and then overwrites status from the JSON. A
            // body with no status field therefore keeps the empty string and is logged as a wrong
            // status.
            status = "";
        }
    }

    // Logs requests whose response is empty or does not report an "ok" status.
    private static void logResponse(String url, String response) {
        OkStatusResponse json;
        // An empty body is reported on its own, and no parse is attempted.
        if (StringUtils.isEmpty(response)) {
            Log.e("RequestTask", "URL:" + url + ", failed with empty response");
        } else if ((json = parseOkStatus(response)) == null || !"ok".equalsIgnoreCase(json.status)) {
            Log.e("RequestTask", "URL:" + url + ", failed with wrong status. " + response);
        }
    }

    // Returns null when the body is not JSON, so it is logged as a wrong status.
    private static OkStatusResponse parseOkStatus(String response) {
        try {
            // JsonSyntaxException, raised for malformed text or for a body that is not a JSON
            // object, extends JsonParseException and is therefore caught here.
            return GsonHolder.GSON.fromJson(response, OkStatusResponse.class);
        } catch (com.google.gson.JsonParseException e) {
            return null;
        }
    }

    /**
     * Most request classes below build their task through this method. The returned builder can
     * still be adjusted before request(builder) builds it, as WarmUpRequest does when it sets the
     * GET method.
     */
    public static <Result> RequestTask.Builder<Result> createTask(NetworkRequest request, ResponseConverter<Result> converter) {
        return new RequestTask.Builder<>(request, converter).responseListener(responseLogger);
    }

    /**
     * The task of a request whose result is cached; the cache itself is kept by the cache request
     * that runs the task (its strategy), so the task is the logged one of createTask.
     */
    public static <Result> RequestTask.Builder<Result> cached(com.pf.common.network.UrlProvider request, ResponseConverter<Result> converter) {
        return createTask(request, converter);
    }

    public static io.reactivex.Single<ArrayList<String>> getSubscriptionIds() {
        // Uses ALWAYS_NETWORK and NORMAL priority on every call. It subscribes and observes on the
        // computation scheduler, so the list arrives on a computation thread, and UI callers must
        // switch threads themselves.
        return new SubscriptionIdsRequest().setCacheStrategy(CacheStrategies.Strategy.ALWAYS_NETWORK).setPriority(NetworkTaskManager.TaskPriority.NORMAL).execute()
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.schedulers.Schedulers.computation());
    }

    private static class SubscriptionIdsRequest extends BaseCacheRequest<ArrayList<String>> {
        @Override
        public io.reactivex.Single<ArrayList<String>> execute() {
            // The inherited strategy receives a data handler and the deferred network Single and
            // returns the Single that reaches the caller. This shape repeats in most classes
            // below, each with its own handler.
            return strategy.apply(new DataHandlers.SubscriptionIdsStrategy(), request(SubscriptionIdsRequests.subscriptionIdsTask()));
        }
    }

    /**
     * Whether a brand id given to the launcher is the brand the kiosk already runs: the same id,
     * whatever its letter case. Answered on the device.
     */
    public static class BrandCheckRequest extends BaseCacheRequest<BrandCheckResponse> {
        private final String currentBrandId;
        private final String newBrandId;

        public BrandCheckRequest(String currentBrandId, String newBrandId) {
            this.currentBrandId = currentBrandId;
            this.newBrandId = newBrandId;
        }

        @Override
        public io.reactivex.Single<BrandCheckResponse> execute() {
            // fromCallable runs the check when the Single is subscribed. No task is built here, so
            // priority, retry policy and cache strategy do not affect the answer.
            return io.reactivex.Single.fromCallable(() -> {
                // For example, current "Abc" with new "aBC" gives true. A null current id gives
                // false without calling equalsIgnoreCase, and a null new id makes equalsIgnoreCase
                // return false.
                boolean valid = currentBrandId != null && currentBrandId.equalsIgnoreCase(newBrandId);
                // The response is made by parsing a literal JSON text with Gson. With valid true
                // the text is {"status":"ok","valid":true}.
                return new com.google.gson.Gson().fromJson("{\"status\":\"ok\",\"valid\":" + valid + "}", BrandCheckResponse.class);
            });
        }
    }

    /**
     * Whether a brand id typed on the kiosk may be activated: any non-empty id may; the brand
     * activation itself checks it with the server. Answered on the device.
     */
    public static class CheckBrandIdRequest extends BaseCacheRequest<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.AccountCheckResponse> {
        private final String newBrandId;

        public CheckBrandIdRequest(String currentBrandId, String newBrandId) {
            this.newBrandId = newBrandId;
        }

        @Override
        public io.reactivex.Single<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.AccountCheckResponse> execute() {
            return io.reactivex.Single.fromCallable(() -> {
                // An id such as "  " trims to empty and is invalid, while " b1 " is valid. A null
                // id is invalid before trim is reached.
                boolean valid = newBrandId != null && !newBrandId.trim().isEmpty();
                // The status is the upper-case "OK" or "ERROR". The BrandCheckRequest answer above
                // uses a lower-case "ok".
                return new com.google.gson.Gson().fromJson("{\"status\":\"" + (valid ? "OK" : "ERROR") + "\"}",
                        com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.AccountCheckResponse.class);
            });
        }
    }

    /** The brand's settings, fetched again for the brand (the referral is the page that asked). */
    public static class BrandConfigRequest extends BaseCacheRequest<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandSettingsResponse> {
        private final String brandId;

        public BrandConfigRequest(String brandId, String referral) {
            // The id is checked at construction, so the check happens before any request exists.
            this.brandId = Preconditions2.checkNotNull(brandId);
        }

        @Override
        public io.reactivex.Single<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandSettingsResponse> execute() {
            // execute never reads the strategy field, so the network Single is returned without a
            // cache handler. BrandListRequest, TemplateIdsRequest and the payload and zip requests
            // follow the same shape.
            return request(RequestBuilderHelper.buildBrandRequest(this.brandId));
        }
    }

    public static class TemplateInfoListRequest extends BaseCacheRequest<List<TemplateInfo>> {
        private final List<String> ids;

        public TemplateInfoListRequest(List<String> ids) {
            // The list is checked here and kept by reference.
            this.ids = Preconditions2.checkNotNull(ids);
        }

        @Override
        public io.reactivex.Single<List<TemplateInfo>> execute() {
            // The same ids go to both TemplateListStrategy and the request. The consultation brand
            // id is read from ConsultationModeUnit each time execute runs, so a brand change
            // between construction and execution takes effect.
            return strategy.apply(new DataHandlers.TemplateListStrategy(this.ids), request(RequestBuilderHelper.buildGuidBrandRequest(this.ids, ConsultationModeUnit.getConsultationBrandId(), String.valueOf(5))));
        }
    }

    /** A page (30 from the position) of a brand's collage templates, for a SKU and an event; asked of the network each time. */
    public static class BrandTemplateListRequest extends BaseCacheRequest<List<TemplateInfo>> {
        private final int position;
        private final long skuId;
        private final String eventId;
        private final String brandId;

        public BrandTemplateListRequest(int position, long skuId, String eventId, String brandId) {
            this.position = position;
            this.skuId = skuId;
            this.eventId = eventId;
            this.brandId = brandId;
        }

        @Override
        public io.reactivex.Single<List<TemplateInfo>> execute() {
            ItemQueryParams params = new ItemQueryParams(CategoryType.COLLAGES, CollageLayoutType.NONE, new OrderType());
            // Only the templates of the ItemListResponse are passed on, through map after the
            // network Single. The page size of 30 is fixed, and no setter changes it.
            return request(RequestBuilderHelper.buildEventRequest(params, this.position, 30, this.skuId, false, this.eventId, this.brandId, String.valueOf(5)))
                    .map(ItemListResponse::getTemplates);
        }
    }

    public static final class TemplateIdsRequest extends BaseCacheRequest<TemplateData.TemplateResponse> {
        private final List<String> ids;

        public TemplateIdsRequest(List<String> ids) {
            // The ids are checked at construction. execute sends them as they are and does not
            // read strategy.
            this.ids = Preconditions2.checkNotNull(ids);
        }

        @Override
        public io.reactivex.Single<TemplateData.TemplateResponse> execute() {
            return request(RequestBuilderHelper.buildTemplateIdsRequest(this.ids));
        }
    }

    public static class WarmUpRequest extends BaseCacheRequest<String> {
        @Override
        public io.reactivex.Single<String> execute() {
            // A GET is forced on the builder after createTask has attached the logger.
            // StringConverter makes the result a String, and StringCacheStrategy then receives it.
            return strategy.apply(new DataHandlers.StringCacheStrategy(), request(createTask(WarmUpRequests.createTask(), new ResponseConverter.StringConverter()).method(RequestTask.RequestMethod.GET)));
        }
    }

    public static class RecommendProductsRequest extends BaseCacheRequest<RecommendProductsResponse> {
        private final String type;
        private final boolean flag;

        /**
         * Neither value is checked.
         */
        public RecommendProductsRequest(String type, boolean flag) {
            this.type = type;
            this.flag = flag;
        }

        @Override
        public io.reactivex.Single<RecommendProductsResponse> execute() {
            // RecommendProductsStrategy is built without arguments, so type and flag reach only
            // the network request.
            return strategy.apply(new DataHandlers.RecommendProductsStrategy(), request(createTask(RecommendProductsRequests.createRequest(this.type, this.flag), RecommendProductsRequests.createTask())));
        }
    }

    public static class DefaultRequest extends BaseCacheRequest<TopNMakeupCollectionResponse> {
        @Override
        public io.reactivex.Single<TopNMakeupCollectionResponse> execute() {
            // Takes no parameters, so every DefaultRequest sends the same request to the same
            // handler type.
            return strategy.apply(new DataHandlers.TopNMakeupCollectionDataHandler(), request(RequestBuilderHelper.buildDefaultRequest()));
        }
    }

    public static class StoreRequest extends BaseCacheRequest<StoreResponse> {
        private final String storeId;

        public StoreRequest(String storeId) {
            // storeId is checked at construction. It goes only to the request, because
            // StoreStrategy is created without arguments.
            this.storeId = Preconditions2.checkNotNull(storeId);
        }

        @Override
        public io.reactivex.Single<StoreResponse> execute() {
            return strategy.apply(new DataHandlers.StoreStrategy(), request(createTask(StoreRequests.createRequest(this.storeId), StoreRequests.createTask())));
        }
    }

    public static class PairLookupRequest extends BaseCacheRequest<PairLookupResponse> {
        private final String firstKey;
        private final String secondKey;

        public PairLookupRequest(String firstKey, String secondKey) {
            // Both keys are checked at construction and sent in this order to
            // PairLookupRequests.createRequest. The result goes through a NullCacheStrategy
            // handler.
            this.firstKey = Preconditions2.checkNotNull(firstKey);
            this.secondKey = Preconditions2.checkNotNull(secondKey);
        }

        @Override
        public io.reactivex.Single<PairLookupResponse> execute() {
            return strategy.apply(new DataHandlers.NullCacheStrategy<>(), request(createTask(PairLookupRequests.createRequest(this.firstKey, this.secondKey), PairLookupRequests.createParser())));
        }
    }

    public static class UploadRequest extends BaseCacheRequest<DownloadUrlResponse> {
        private final File file;
        private final String bucket;
        private final String key;
        private final boolean secure;

        public UploadRequest(File file) {
            // The one-argument form uses secure false and an empty bucket and key.
            this(file, false, "", "");
        }

        public UploadRequest(File file, boolean secure, String bucket, String key) {
            this.file = Preconditions2.checkNotNull(file);
            this.secure = secure;
            this.bucket = Preconditions2.checkNotNull(bucket);
            this.key = Preconditions2.checkNotNull(key);
        }

        @Override
        public io.reactivex.Single<DownloadUrlResponse> execute() {
            // The file, secure flag, bucket and key go to UploadSignature.createRequest in that
            // order, and DownloadUrlStrategy receives the result.
            return strategy.apply(new DataHandlers.DownloadUrlStrategy(), request(createTask(UploadSignature.createRequest(this.file, this.secure, this.bucket, this.key), UploadSignature.createParser())));
        }
    }

    public static class UploadForAIRequest extends BaseCacheRequest<DownloadUrlResponse> {
        private final File file;

        public UploadForAIRequest(File file) {
            this.file = Preconditions2.checkNotNull(file);
        }

        @Override
        public io.reactivex.Single<DownloadUrlResponse> execute() {
            // Differs from UploadRequest in sending only the file and in using
            // DownloadUrlRetryStrategy as the handler.
            return strategy.apply(new DataHandlers.DownloadUrlRetryStrategy(), request(createTask(UploadForAIRequests.createRequest(this.file), UploadForAIRequests.createTask())));
        }
    }

    public static class UploadForAiBaBuilder extends BaseCacheRequest<RecommendationsResponse> {
        private final File file;
        private final long timestamp;

        public UploadForAiBaBuilder(File file, long timestamp) {
            // The file is checked, while the timestamp is any long and is sent with the file to
            // UploadForAIBARequests.
            this.file = Preconditions2.checkNotNull(file);
            this.timestamp = timestamp;
        }

        @Override
        public io.reactivex.Single<RecommendationsResponse> execute() {
            return strategy.apply(new DataHandlers.RecommendationsStrategy(), request(createTask(UploadForAIBARequests.createRequest(this.file, this.timestamp), UploadForAIBARequests.createTask())));
        }
    }

    public static class PayloadRetryRequest extends BaseCacheRequest<ApiResponse> {
        private final String payloadKey;
        private final String retryToken;

        /**
         * Neither value is checked. execute does not read strategy, so this request goes straight
         * to the network Single.
         */
        public PayloadRetryRequest(String payloadKey, String retryToken) {
            this.payloadKey = payloadKey;
            this.retryToken = retryToken;
        }

        @Override
        public io.reactivex.Single<ApiResponse> execute() {
            return request(RequestBuilderHelper.buildPayloadRetryRequest(this.payloadKey, this.retryToken));
        }
    }

    public static class ServerTimestampBuilder extends BaseCacheRequest<ServerTimestampResponse> {
        @Override
        public io.reactivex.Single<ServerTimestampResponse> execute() {
            // Takes no parameters; the timestamp request and response loader both come from
            // NetworkRequests.
            return strategy.apply(new DataHandlers.ServerTimestampStrategy(), request(createTask(NetworkRequests.createTimestampRequest(), NetworkRequests.createResponseLoader())));
        }
    }

    public static class ZipUploadRequest extends BaseCacheRequest<ApiResponse> {
        private final String bucket;
        private final String md5;
        private final String name;
        private final File zipFile;

        /**
         * Nothing is checked here.
         */
        public ZipUploadRequest(String name, File zipFile, String md5, String bucket) {
            this.name = name;
            this.zipFile = zipFile;
            this.md5 = md5;
            this.bucket = bucket;
        }

        @Override
        public io.reactivex.Single<ApiResponse> execute() {
            // The arguments are passed as bucket, file, name, md5, which is not the constructor's
            // order of name, file, md5, bucket. Keep the two orders matched by position when
            // either one changes.
            return request(RequestBuilderHelper.buildUploadZipRequest(this.bucket, this.zipFile, this.name, this.md5));
        }
    }

    public static class SkuTreeRequest extends BaseCacheRequest<SkuListResponse> {
        private final String key;
        private final SkuRequestSetting setting;

        public SkuTreeRequest(String key, SkuRequestSetting setting) {
            // The key and setting are checked at construction.
            this.key = Preconditions2.checkNotNull(key);
            this.setting = Preconditions2.checkNotNull(setting);
        }

        @Override
        public io.reactivex.Single<SkuListResponse> execute() {
            // The handler receives setting.response, the key and the setting, while the request is
            // built from the key and the setting.
            return strategy.apply(new SkuCaches.SkuTreeByTypeDataHandler(this.setting.response, this.key, this.setting), request(RequestBuilderHelper.buildTypedSkuRequest(this.key, this.setting)));
        }
    }

    public static final class GetSkuSetListRequest extends BaseCacheRequest<SkuSetResponse> {
        /**
         * Stays false until withDetails is called, and no method sets it back.
         */
        private boolean includeDetails;
        /**
         * Never null, because setMode maps a null argument back to DEFAULT.
         */
        private GetSkuSetList.Mode mode = GetSkuSetList.Mode.DEFAULT;
        private final Collection<String> ids;

        public GetSkuSetListRequest(Collection<String> ids) {
            // The ids are not checked and are kept by reference.
            this.ids = ids;
        }

        /** A cached answer is used while it is not expired. */
        public GetSkuSetListRequest preferCache() {
            setCacheStrategy(CacheStrategies.Policy.REFRESH_WHEN_EXPIRED);
            return this;
        }

        public GetSkuSetListRequest withDetails() {
            this.includeDetails = true;
            return this;
        }

        public GetSkuSetListRequest setMode(GetSkuSetList.Mode value) {
            // A null argument resets the mode to DEFAULT instead of being stored, so execute
            // always passes a mode.
            if (value == null) {
                this.mode = GetSkuSetList.Mode.DEFAULT;
            } else {
                this.mode = value;
            }
            return this;
        }

        @Override
        public io.reactivex.Single<SkuSetResponse> execute() {
            // The ids, the details flag and the mode go to GetSkuSetList.skuSetRequest in that
            // order. The result goes through a NullCacheStrategy handler, whatever preferCache set
            // as the strategy.
            return strategy.apply(new DataHandlers.NullCacheStrategy<>(), request(createTask(GetSkuSetList.skuSetRequest(this.ids, this.includeDetails, this.mode), GetSkuSetList.skuSetConverter())));
        }
    }

    public static class SkuCacheRequest extends BaseCacheRequest<SkuCaches.SkuCacheData> {
        private final Collection<String> ids;
        private final SkuRequestSetting setting;

        public SkuCacheRequest(SkuRequestSetting setting) {
            // The ids are the setting's extraIds, so the filtering cache strategy and the network
            // request cover the same collection.
            this.ids = Preconditions2.checkNotNull(setting.extraIds);
            this.setting = Preconditions2.checkNotNull(setting);
        }

        @Override
        public io.reactivex.Single<SkuCaches.SkuCacheData> execute() {
            return strategy.apply(new SkuCaches.SkuIdsFilteredCacheStrategy(this.ids, this.setting), request(RequestBuilderHelper.buildGuidSkuRequest(this.ids, this.setting)));
        }
    }

    public static final class SkuListRequest extends BaseCacheRequest<Collection<SkuMetadata>> {
        private final SkuRequestSetting setting;
        private final Collection<SkuListResponse.SkuSummary> skuSummaries;

        public SkuListRequest(SkuRequestSetting setting) {
            // The one-argument form leaves skuSummaries null.
            this(setting, null);
        }

        public SkuListRequest(SkuRequestSetting setting, Collection<SkuListResponse.SkuSummary> skuSummaries) {
            this.setting = Preconditions2.checkNotNull(setting);
            this.skuSummaries = skuSummaries;
        }

        @Override
        public io.reactivex.Single<Collection<SkuMetadata>> execute() {
            // When CollectionUtils.isEmpty reports the summaries empty, SkuIdsCacheStrategy is
            // used with the setting alone. Otherwise SkuListCacheStrategy is used with the
            // summaries. The network request is the same either way and is built only from the
            // setting.
            return strategy.apply(CollectionUtils.isEmpty(this.skuSummaries)
                    ? new SkuCaches.SkuIdsCacheStrategy(this.setting)
                    : new SkuCaches.SkuListCacheStrategy(this.skuSummaries, this.setting), request(RequestBuilderHelper.buildSkuByGuidRequest(this.setting)));
        }
    }

    public static final class SkuSetSummaryRequest extends BaseCacheRequest<SkuSetSummaryResponse> {
        @Override
        public io.reactivex.Single<SkuSetSummaryResponse> execute() {
            // Takes no parameters; the request and parser both come from SkuSetRequests.
            return strategy.apply(new DataHandlers.SkuSetIdListDataHandler(), request(createTask(SkuSetRequests.skuSetRequest(), SkuSetRequests.skuSetParser())));
        }
    }

    public static class BrandStoreSettingRequest extends BaseCacheRequest<SkuItemsResponse> {
        private final String skuGuid;
        private final String brandId;

        public BrandStoreSettingRequest(String skuGuid, String brandId) {
            // Both values are checked and go, in the same order, to both SkuItemsDataHandler and
            // buildPairRequest.
            this.skuGuid = Preconditions2.checkNotNull(skuGuid);
            this.brandId = Preconditions2.checkNotNull(brandId);
        }

        @Override
        public io.reactivex.Single<SkuItemsResponse> execute() {
            return strategy.apply(new DataHandlers.SkuItemsDataHandler(this.skuGuid, this.brandId), request(RequestBuilderHelper.buildPairRequest(this.skuGuid, this.brandId)));
        }
    }

    public static class AdListRequest extends BaseCacheRequest<AdListResponse> {
        private final Iterable<String> ids;

        public AdListRequest(Iterable<String> ids) {
            // The Iterable is not checked and is kept by reference.
            this.ids = ids;
        }

        @Override
        public io.reactivex.Single<AdListResponse> execute() {
            return strategy.apply(new DataHandlers.AdListDataHandler(), request(RequestBuilderHelper.buildIterableRequest(this.ids)));
        }
    }

    public static class ProductItemRequest extends BaseCacheRequest<SkuBrandOrderResponse> {
        @Override
        public io.reactivex.Single<SkuBrandOrderResponse> execute() {
            // Takes no parameters and pairs the promo request with SkuBrandOrderDataHandler.
            return strategy.apply(new DataHandlers.SkuBrandOrderDataHandler(), request(RequestBuilderHelper.buildPromoRequest()));
        }
    }

    public static class ContestListRequest extends BaseCacheRequest<ContestListResponse> {
        private final List<String> ids;
        private final RequestBuilderHelper.ContestType contestType;

        public ContestListRequest(List<String> ids, RequestBuilderHelper.ContestType contestType) {
            // Both are checked at construction.
            this.ids = Preconditions2.checkNotNull(ids);
            this.contestType = Preconditions2.checkNotNull(contestType);
        }

        @Override
        public io.reactivex.Single<ContestListResponse> execute() {
            // The handler receives only the ids. The contest type is sent only with the request.
            return strategy.apply(new DataHandlers.ContestListStrategy(this.ids), request(RequestBuilderHelper.buildContestRequest(this.ids, this.contestType)));
        }
    }

    public static class PerfectColorProductRequest extends BaseCacheRequest<GuidListResponse> {
        @Override
        public io.reactivex.Single<GuidListResponse> execute() {
            // Takes no parameters and pairs the request with GuidListDataHandler.
            return strategy.apply(new DataHandlers.GuidListDataHandler(), request(RequestBuilderHelper.buildPerfectColorProductsRequest()));
        }
    }

    public static class ProductIdListRequest extends BaseCacheRequest<ProductIdListResponse> {
        private final Collection<ProductListResponse.ProductSummary> summaries;

        public ProductIdListRequest(Collection<ProductListResponse.ProductSummary> summaries) {
            // The summaries are not checked here. A null collection fails when
            // Collections2.transform is called in execute.
            this.summaries = summaries;
        }

        @Override
        public io.reactivex.Single<ProductIdListResponse> execute() {
            // Collections2.transform returns a lazy live view. productKey runs each time the view
            // is iterated, so a null summary fails only then, and changes made to the collection
            // after construction show up in what is sent.
            return strategy.apply(new DataHandlers.SkincareProductStrategy(this.summaries), request(RequestBuilderHelper.buildBundleStatusRequest(Collections2.transform(this.summaries, new Function<ProductListResponse.ProductSummary, String>() {
                @Override
                public String apply(ProductListResponse.ProductSummary input) {
                    return ProductIdListRequest.productKey(input);
                }
            }))));
        }

        /**
         * Maps a summary to the key sent for it: its product id.
         */
        private static String productKey(ProductListResponse.ProductSummary summary) {
            Preconditions2.checkNotNull(summary);
            return summary.getProductId();
        }
    }

    public static class BrandListRequest extends BaseCacheRequest<BrandListResponse> {
        private final Collection<ProductListResponse.BrandWithProducts> brands;

        public BrandListRequest(Collection<ProductListResponse.BrandWithProducts> brands) {
            this.brands = brands;
        }

        @Override
        public io.reactivex.Single<BrandListResponse> execute() {
            // Same lazy view as ProductIdListRequest: each brand is turned into its id by brandKey
            // only when the view is iterated, and later changes to the collection show up.
            return strategy.apply(new DataHandlers.SkincareBrandStrategy(this.brands), request(RequestBuilderHelper.buildBundleListRequest(Collections2.transform(this.brands, new Function<ProductListResponse.BrandWithProducts, String>() {
                @Override
                public String apply(ProductListResponse.BrandWithProducts input) {
                    return BrandListRequest.brandKey(input);
                }
            }))));
        }

        /**
         * Maps a brand to the key sent for it: its brand id.
         */
        private static String brandKey(ProductListResponse.BrandWithProducts brand) {
            Preconditions2.checkNotNull(brand);
            return brand.getBrandId();
        }
    }

    /** The brands an account may test (its brand list), asked of the server each time. */
    public static class AccountBrandListRequest extends BaseCacheRequest<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandListResponse> {
        private final String accountUniqueId;

        public AccountBrandListRequest(String accountUniqueId) {
            // The id is checked at construction and captured by the URL lambda below.
            this.accountUniqueId = Preconditions2.checkNotNull(accountUniqueId);
        }

        @Override
        public io.reactivex.Single<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandListResponse> execute() {
            // The lambda builds the URL when the task asks for it: first the account-brands URL,
            // then the basic parameters, then uniqueId. The result is the BrandListResponse of the
            // response package, not the skincare one used by BrandListRequest, which is why both
            // names are written out in full.
            return request(createTask((com.pf.common.network.UrlProvider) () -> {
                com.pf.common.utility.UrlBuilder params = new com.pf.common.utility.UrlBuilder(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI.getAccountBrandsUrl());
                com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI.appendBasicParams(params);
                params.addParam("uniqueId", accountUniqueId);
                return params;
            }, RequestBuilderHelper.parser(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandListResponse.class)));
        }
    }

    public static class ProductListRequest extends BaseCacheRequest<ProductListResponse> {
        @Override
        public io.reactivex.Single<ProductListResponse> execute() {
            // Takes no parameters; ProductListDataHandler receives the simple request.
            return strategy.apply(new DataHandlers.ProductListDataHandler(), request(RequestBuilderHelper.buildSimpleRequest()));
        }
    }

    public static class SkinCareListRequest extends BaseCacheRequest<SkinCareListResponse> {
        @Override
        public io.reactivex.Single<SkinCareListResponse> execute() {
            // Takes no parameters; SkinCareListDataHandler receives the user request.
            return strategy.apply(new DataHandlers.SkinCareListDataHandler(), request(RequestBuilderHelper.buildUserRequest()));
        }
    }

    public static class PageLookupRequest extends BaseCacheRequest<PageListResponse.PageLookup> {
        private final Collection<String> ids;

        public PageLookupRequest(Collection<String> ids) {
            // The ids are checked here and go both to PromotionPageStrategy and to
            // buildIdsRequest.
            this.ids = Preconditions2.checkNotNull(ids);
        }

        @Override
        public io.reactivex.Single<PageListResponse.PageLookup> execute() {
            return strategy.apply(new DataHandlers.PromotionPageStrategy(this.ids), request(RequestBuilderHelper.buildIdsRequest(this.ids)));
        }
    }

    public static class BannerRequest extends BaseCacheRequest<BannerResponse> {
        private final BannerUtils.BannerAdUnitType adUnitType;
        private final String requestId;

        /**
         * Neither argument is checked.
         */
        public BannerRequest(BannerUtils.BannerAdUnitType adUnitType, String id) {
            this.adUnitType = adUnitType;
            this.requestId = id;
        }

        @Override
        public io.reactivex.Single<BannerResponse> execute() {
            // adUnitType.getType() is evaluated while execute runs, so a null adUnitType throws
            // NullPointerException at that call, before anything is subscribed.
            return strategy.apply(new DataHandlers.BannerStrategy(this.adUnitType.getType(), this.requestId), request(BannerRequests.getBanner(this.adUnitType)));
        }
    }

    public static final class CachedItemListRequest extends BaseCacheRequest<ShopItemListResponse> {
        private final PeriodicCacheType cacheType;
        private final String lookName;
        private final boolean includeFirst;
        private final boolean includeSecond;

        public CachedItemListRequest(PeriodicCacheType cacheType, boolean includeSecond) {
            // The short form uses the look name "look" with includeFirst false.
            this(cacheType, "look", false, includeSecond);
        }

        public CachedItemListRequest(PeriodicCacheType cacheType, String lookName, boolean includeFirst, boolean includeSecond) {
            this.cacheType = Preconditions2.checkNotNull(cacheType);
            this.lookName = Preconditions2.checkNotNull(lookName);
            this.includeFirst = includeFirst;
            this.includeSecond = includeSecond;
        }

        @Override
        public io.reactivex.Single<ShopItemListResponse> execute() {
            // The cache type goes only to the handler, while the look name and the two flags go
            // only to the request.
            return strategy.apply(new DataHandlers.ShopItemListDataHandler(this.cacheType), request(RequestBuilderHelper.buildSkuListRequest(this.lookName, this.includeFirst, this.includeSecond)));
        }
    }

    public static final class ButtonPostIdRequest extends BaseCacheRequest<ButtonPostIdResponse> {
        private final PeriodicCacheType cacheType;

        public ButtonPostIdRequest(PeriodicCacheType cacheType) {
            this.cacheType = Preconditions2.checkNotNull(cacheType);
        }

        @Override
        public io.reactivex.Single<ButtonPostIdResponse> execute() {
            // The cache type reaches only ButtonPostIdDataHandler, because the language request
            // takes no arguments.
            return strategy.apply(new DataHandlers.ButtonPostIdDataHandler(this.cacheType), request(RequestBuilderHelper.buildLanguageRequest()));
        }
    }

    public static final class SkuStatusRequest extends BaseCacheRequest<SkuStatusResponse> {
        private final long id;

        public SkuStatusRequest(long id) {
            this.id = id;
        }

        @Override
        public io.reactivex.Single<SkuStatusResponse> execute() {
            return strategy.apply(new DataHandlers.NullCacheStrategy<>(), request(RequestBuilderHelper.buildSettingsRequest()));
        }
    }

    public static final class LauncherFeedRequest extends BaseCacheRequest<List<String>> {
        @Override
        public io.reactivex.Single<List<String>> execute() {
            // Takes no parameters and yields a list of strings through LauncherFeedStrategy.
            return strategy.apply(new DataHandlers.LauncherFeedStrategy(), request(RequestBuilderHelper.buildLauncherFeedRequest()));
        }
    }

    public static final class ShoppingLinkRequest extends BaseCacheRequest<ShoppingLinkResponse> {
        private final PeriodicCacheType cacheType;

        public ShoppingLinkRequest(PeriodicCacheType cacheType) {
            this.cacheType = Preconditions2.checkNotNull(cacheType);
        }

        @Override
        public io.reactivex.Single<ShoppingLinkResponse> execute() {
            // The cache type reaches only ShoppingLinkDataHandler, because the user-settings
            // request takes no arguments.
            return strategy.apply(new DataHandlers.ShoppingLinkDataHandler(this.cacheType), request(RequestBuilderHelper.buildUserSettingsRequest()));
        }
    }

    public static final class SkuPreviewRequest extends BaseCacheRequest<SkuPreviewResponse> {
        /**
         * Starts true and can be changed only through setFlag before execute.
         */
        private boolean flag = true;
        private final PeriodicCacheType cacheType;
        private final List<String> ids;

        public SkuPreviewRequest(List<String> ids, PeriodicCacheType cacheType) {
            this.ids = Preconditions2.checkNotNull(ids);
            this.cacheType = Preconditions2.checkNotNull(cacheType);
        }

        public SkuPreviewRequest setFlag(boolean value) {
            flag = value;
            return this;
        }

        @Override
        public io.reactivex.Single<SkuPreviewResponse> execute() {
            // The ids and the flag go to buildPreviewRequest, and the result goes through a
            // NullCacheStrategy handler.
            return strategy.apply(new DataHandlers.NullCacheStrategy<>(), request(RequestBuilderHelper.buildPreviewRequest(this.ids, flag)));
        }
    }

    public static final class FilmMetadataRequest extends BaseCacheRequest<Collection<BeautyFilmMetadata>> {
        private final SkuResponse skuResponse;
        private final long id;
        private final int offset;
        private final int limit;

        public FilmMetadataRequest(SkuResponse skuResponse, long id, int offset, int limit) {
            // skuResponse is checked. id, offset and limit are taken as given.
            this.skuResponse = Preconditions2.checkNotNull(skuResponse);
            this.id = id;
            this.offset = offset;
            this.limit = limit;
        }

        @Override
        public io.reactivex.Single<Collection<BeautyFilmMetadata>> execute() {
            // offset and limit go both to the handler and to the request, so both see the same
            // page. For example, offset 20 and limit 10 describe one page in both places.
            return strategy.apply(new DataHandlers.BeautyFilmStrategy(this.skuResponse, this.id, this.offset, this.limit), request(RequestBuilderHelper.buildPagedByIdRequest(this.id, this.offset, this.limit)));
        }
    }

    public static final class CategoryListRequest extends BaseCacheRequest<CategoryListResponse> {
        private final SkuResponse skuResponse;
        private final int offset;
        private final int limit;

        public CategoryListRequest(SkuResponse skuResponse, int offset, int limit) {
            this.skuResponse = Preconditions2.checkNotNull(skuResponse);
            this.offset = offset;
            this.limit = limit;
        }

        @Override
        public io.reactivex.Single<CategoryListResponse> execute() {
            // The handler receives only skuResponse. offset and limit shape only the request.
            return strategy.apply(new DataHandlers.BeautyCategoryStrategy(this.skuResponse), request(RequestBuilderHelper.buildPagedRequest(this.offset, this.limit)));
        }
    }

    public static class CachedNamesRequest extends CachedRequest {
        public CachedNamesRequest(List<String> ids) {
            super(ids);
        }

        @Override
        public io.reactivex.Single<UriListResponse> execute() {
            // The URL is built from the same ids while execute runs, and its string is given to
            // DownloadItemDataHandler.
            RequestUrl requestUrl = NamesRequests.namesRequest(this.ids).get();
            // Applies Strategy.ALWAYS_NETWORK directly instead of the inherited strategy field, so
            // setCacheStrategy on this request does not change its path. In every other step it
            // matches CachedRequest.execute.
            return CacheStrategies.Strategy.ALWAYS_NETWORK.apply(new DataHandlers.DownloadItemDataHandler(requestUrl.toUrlString()), request(RequestBuilderHelper.buildPNamesRequest((Collection) this.ids)));
        }
    }

    public static class MakeupItemsByIdRequest extends BaseCacheRequest<List<MakeupItemMetadata>> {
        private final List<MakeupItemTreeManager.ItemNode> items;

        public MakeupItemsByIdRequest(List<MakeupItemTreeManager.ItemNode> items) {
            // The list is kept by reference and not checked.
            this.items = items;
        }

        @Override
        public io.reactivex.Single<List<MakeupItemMetadata>> execute() {
            // A lazy Guava view of the node ids, each boxed to Long. A null node fails only when
            // buildMakeupItemsByIds iterates the view.
            Collection<Long> ids = Collections2.transform(this.items, new Function<MakeupItemTreeManager.ItemNode, Long>() {
                @Override
                public Long apply(MakeupItemTreeManager.ItemNode input) {
                    return input.id;
                }
            });
            // MakeupItemTreeStrategy receives the full nodes, while the request receives only
            // their ids.
            return strategy.apply(new DataHandlers.MakeupItemTreeStrategy(this.items), request(RequestBuilderHelper.buildMakeupItemsByIds(ids)));
        }
    }

    public static class MakeupDownloadRequest extends BaseCacheRequest<List<MakeupItemMetadata>> {
        private final Collection<String> ids;
        private final boolean includeFirst;
        private final boolean includeSecond;

        public MakeupDownloadRequest(Collection<String> ids) {
            // The shorter constructors default both flags to false, chaining into the
            // three-argument form.
            this(ids, false, false);
        }

        public MakeupDownloadRequest(Collection<String> ids, boolean includeFirst) {
            this(ids, includeFirst, false);
        }

        public MakeupDownloadRequest(Collection<String> ids, boolean includeFirst, boolean includeSecond) {
            this.ids = Preconditions2.checkNotNull(ids);
            this.includeFirst = includeFirst;
            this.includeSecond = includeSecond;
        }

        @Override
        public io.reactivex.Single<List<MakeupItemMetadata>> execute() {
            // The true argument and Relation.NONE are fixed for every download. The two flags come
            // from the constructor.
            return strategy.apply(new DataHandlers.MakeupItemMetadataStrategy(this.ids), request(RequestBuilderHelper.buildMakeupItemsByGuids(this.ids, true, GetMakeupItemByGuids.Relation.NONE, this.includeFirst, this.includeSecond)));
        }
    }

    public static class GetTreeRequest extends BaseCacheRequest<GetTreeResponse> {
        private final String name;
        private final long id;
        private final MakeupItemTreeManager.DisplayMakeupType displayType;

        public GetTreeRequest(String name, long id, MakeupItemTreeManager.DisplayMakeupType displayType) {
            this.name = name;
            this.id = id;
            this.displayType = displayType;
        }

        @Override
        public io.reactivex.Single<GetTreeResponse> execute() {
            // displayType goes both to TreeDataHandler and to the request, together with the name
            // and id. None of the three is checked.
            return strategy.apply(new DataHandlers.TreeDataHandler(this.displayType), request(RequestBuilderHelper.buildMakeupItemsByBrand(this.name, this.id, this.displayType)));
        }
    }

    public static class CachedMakeupCollectionRequest extends BaseCacheRequest<PayloadResponse> {
        private final List<String> ids;

        public CachedMakeupCollectionRequest(List<String> ids) {
            // The ids are checked at construction.
            this.ids = Preconditions2.checkNotNull(ids);
        }

        @Override
        public io.reactivex.Single<PayloadResponse> execute() {
            // The URL from MakeupCollectionRequests2 is built from the same ids while execute
            // runs, and only its string reaches MakeupCollectionDataHandler. The network call
            // itself comes from buildListRequest.
            String url = MakeupCollectionRequests2.makeupCollectionRequest(this.ids).get().toUrlString();
            return strategy.apply(new DataHandlers.MakeupCollectionDataHandler(url), request(RequestBuilderHelper.buildListRequest(this.ids)));
        }
    }

    public static class CountryBrandRequest extends BaseCacheRequest<CountryBrandResponse> {
        private final String countryCode;
        private final String brandId;

        public CountryBrandRequest(String countryCode, String brandId) {
            this.countryCode = Preconditions2.checkNotNull(countryCode);
            this.brandId = Preconditions2.checkNotNull(brandId);
            // ALWAYS_NETWORK is only the starting strategy. A caller's later setCacheStrategy call
            // replaces it.
            setCacheStrategy(CacheStrategies.Strategy.ALWAYS_NETWORK);
        }

        @Override
        public io.reactivex.Single<CountryBrandResponse> execute() {
            // The result goes through AlwaysMissStrategy as its handler, and both the country code
            // and brand id go to CountryBrandRequests.createRequest.
            return strategy.apply(new DataHandlers.AlwaysMissStrategy<>(), request(createTask(CountryBrandRequests.createRequest(this.countryCode, this.brandId), CountryBrandRequests.createParser())));
        }
    }

    /** Activates a brand on this device (its unique id) in a store. */
    public static class BrandActivationBuilder extends BaseCacheRequest<BrandActivationResponse> {
        private final String brandId;
        private final String uuid;
        private final String storeId;

        public BrandActivationBuilder(String brandId, String uuid, String storeId) {
            // All three ids are checked at construction.
            this.brandId = Preconditions2.checkNotNull(brandId);
            this.uuid = Preconditions2.checkNotNull(uuid);
            this.storeId = Preconditions2.checkNotNull(storeId);
        }

        @Override
        public io.reactivex.Single<BrandActivationResponse> execute() {
            // The brand id, unique id and store id go to BrandActivationRequests.createRequest in
            // that order. BrandActivationStrategy receives the result.
            return strategy.apply(new DataHandlers.BrandActivationStrategy(), request(createTask(BrandActivationRequests.createRequest(this.brandId, this.uuid, this.storeId), BrandActivationRequests.createParser())));
        }
    }

    public static class CachedRequest extends BaseCacheRequest<UriListResponse> {
        /**
         * Protected, so CachedNamesRequest can read the same list. It is not checked and is kept
         * by reference.
         */
        protected final List<String> ids;

        public CachedRequest(List<String> ids) {
            this.ids = ids;
        }

        @Override
        public io.reactivex.Single<UriListResponse> execute() {
            // NamesRequests.namesRequest(...).get() runs while execute runs, not on subscription,
            // so the URL string reflects the ids at that moment.
            RequestUrl requestUrl = NamesRequests.namesRequest(this.ids).get();
            return strategy.apply(new DataHandlers.DownloadItemDataHandler(requestUrl.toUrlString()), request(RequestBuilderHelper.buildPNamesRequest((Collection) this.ids)));
        }
    }

    public static final class PreviewProductRequest extends BaseCacheRequest<CustomerInfoListResponse> {
        private final long customerId;

        public PreviewProductRequest(long customerId) {
            this.customerId = customerId;
        }

        @Override
        public io.reactivex.Single<CustomerInfoListResponse> execute() {
            // The customer id reaches only CustomerInfoDataHandler, because the membership request
            // takes no arguments.
            return strategy.apply(new DataHandlers.CustomerInfoDataHandler(this.customerId), request(RequestBuilderHelper.buildMembershipRequest()));
        }
    }

    public static final class ResultPagesRequest extends BaseCacheRequest<GetResultPagesResponse> {
        private final Collection<String> ids;

        public ResultPagesRequest(Collection<String> ids) {
            this.ids = ids;
        }

        @Override
        public io.reactivex.Single<GetResultPagesResponse> execute() {
            // The ids go both to GetResultPagesStrategy and to buildResultPagesRequest. They are
            // not checked at construction.
            return strategy.apply(new DataHandlers.GetResultPagesStrategy(this.ids), request(RequestBuilderHelper.buildResultPagesRequest(this.ids)));
        }
    }

    public static class PayloadRequest extends BaseCacheRequest<ApiResponse> {
        private final String payloadKey;
        private final String payloadValue;

        /**
         * Neither value is checked.
         */
        public PayloadRequest(String payloadKey, String payloadValue) {
            this.payloadKey = payloadKey;
            this.payloadValue = payloadValue;
        }

        @Override
        public io.reactivex.Single<ApiResponse> execute() {
            // Same shape as PayloadRetryRequest: the strategy is not read, and the network Single
            // is returned directly.
            return request(RequestBuilderHelper.buildPayloadRequest(this.payloadKey, this.payloadValue));
        }
    }

    public static final class ProductRequest extends BaseCacheRequest<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ModelInfoResponse> {
        @Override
        public io.reactivex.Single<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ModelInfoResponse> execute() {
            // Takes no parameters; the locale request yields the model info through a
            // NullCacheStrategy handler.
            return strategy.apply(new DataHandlers.NullCacheStrategy<>(), request(RequestBuilderHelper.buildLocaleRequest()));
        }
    }

    public static class MakeupCategoryRequest extends BaseCacheRequest<List<MakeupCategory>> {
        private final List<MakeupItemTreeManager.CategoryNode> items;

        public MakeupCategoryRequest(List<MakeupItemTreeManager.CategoryNode> items) {
            this.items = items;
        }

        @Override
        public io.reactivex.Single<List<MakeupCategory>> execute() {
            // Same lazy id view as MakeupItemsByIdRequest, here over category nodes. A null node
            // fails only when the view is iterated.
            Collection<Long> ids = Collections2.transform(this.items, new Function<MakeupItemTreeManager.CategoryNode, Long>() {
                @Override
                public Long apply(MakeupItemTreeManager.CategoryNode input) {
                    return input.id;
                }
            });
            // MakeupCategoryMetadataStrategy receives the full nodes, while buildCategoriesRequest
            // receives only their ids.
            return strategy.apply(new DataHandlers.MakeupCategoryMetadataStrategy(this.items), request(RequestBuilderHelper.buildCategoriesRequest(ids)));
        }
    }

    public static class EmailRequest extends BaseCacheRequest<Object> {
        private final String body;
        private final Collection<String> recipients;
        private final String senderId;
        private final String subject;

        public EmailRequest(String senderId, Collection<String> recipients, String subject, String body) {
            // All four values are checked at construction.
            this.senderId = Preconditions2.checkNotNull(senderId);
            this.recipients = Preconditions2.checkNotNull(recipients);
            this.subject = Preconditions2.checkNotNull(subject);
            this.body = Preconditions2.checkNotNull(body);
        }

        @Override
        public io.reactivex.Single<Object> execute() {
            // The sender, recipients, subject and body go to MailSendRequests.createRequest in
            // that order, and AlwaysMissStrategy is the handler. Unlike CountryBrandRequest and
            // ContentByIdRequest, this constructor does not preset ALWAYS_NETWORK.
            return strategy.apply(new DataHandlers.AlwaysMissStrategy<>(), request(createTask(MailSendRequests.createRequest(this.senderId, this.recipients, this.subject, this.body), MailSendRequests.createParser())));
        }
    }

    public static class MakeupItemListRequest extends BaseCacheRequest<MakeupItemListResponse> {
        private final long id;
        private final int offset;
        private final int limit;
        private final GetMakeupItemList.Order order;

        public MakeupItemListRequest(long id, int offset, int limit, GetMakeupItemList.Order order) {
            this.id = id;
            this.offset = offset;
            this.limit = limit;
            // Only the order is checked. id, offset and limit are taken as given.
            this.order = Preconditions2.checkNotNull(order);
        }

        @Override
        public io.reactivex.Single<MakeupItemListResponse> execute() {
            // The builder is made once so that its URL and the request sent come from the same
            // object.
            RequestTask.Builder<MakeupItemListResponse> builder = RequestBuilderHelper.buildMakeupItemListRequest(this.id, this.offset, this.limit, this.order);
            // The handler receives the exact URL string of that builder, and the same builder is
            // then deferred through request(builder). Its priority is written when the Single is
            // subscribed.
            return strategy.apply(new DataHandlers.MakeupItemListDataHandler(builder.getRequest().getUrl().toUrlString()), request(builder));
        }
    }

    public static class BrandOrderRequest extends BaseCacheRequest<SkuResponse> {
        @Override
        public io.reactivex.Single<SkuResponse> execute() {
            // Takes no parameters and pairs the request with StatusDataHandler.
            return strategy.apply(new DataHandlers.StatusDataHandler(), request(RequestBuilderHelper.buildAeRequest()));
        }
    }

    public static class NoticePageRequest extends BaseCacheRequest<NoticePageResponse> {
        /**
         * Fixed at 15, since no setter changes it.
         */
        private int limit = 15;
        private final Date date;
        private final int page;

        public NoticePageRequest(Date date, int page) {
            this.date = date;
            this.page = page;
        }

        @Override
        public io.reactivex.Single<NoticePageResponse> execute() {
            // The same date, page and limit go both to NoticeRequests, whose URL string reaches
            // NoticeDataHandler, and to buildAoRequestByDate. For example, page 2 is sent with
            // limit 15 in both places.
            RequestUrl requestUrl = NoticeRequests.createRequest(this.date, this.page, this.limit).get();
            return strategy.apply(new DataHandlers.NoticeDataHandler(requestUrl.toUrlString()), request(RequestBuilderHelper.buildAoRequestByDate(this.date, this.page, this.limit)));
        }
    }

    public static final class CustomerIconListRequest extends BaseCacheRequest<CustomerIconListResponse> {
        private final Collection<String> ids;

        public CustomerIconListRequest(Collection<String> ids) {
            this.ids = ids;
        }

        @Override
        public io.reactivex.Single<CustomerIconListResponse> execute() {
            // The URL from CustomerRequests is built from the same ids while execute runs. Its
            // string reaches CustomerIconDataHandler, and the network call comes from
            // buildCustomersRequest.
            RequestUrl requestUrl = CustomerRequests.customersRequest(this.ids).get();
            return strategy.apply(new DataHandlers.CustomerIconDataHandler(requestUrl.toUrlString()), request(RequestBuilderHelper.buildCustomersRequest(this.ids)));
        }
    }

    public static class ContentByIdRequest extends BaseCacheRequest<ContentByIdResponse> {
        private final String contentId;

        public ContentByIdRequest(String contentId) {
            this.contentId = Preconditions2.checkNotNull(contentId);
            // As in CountryBrandRequest, ALWAYS_NETWORK is only the starting strategy, and a later
            // setCacheStrategy call replaces it.
            setCacheStrategy(CacheStrategies.Strategy.ALWAYS_NETWORK);
        }

        @Override
        public io.reactivex.Single<ContentByIdResponse> execute() {
            // The content id goes to ContentByIdRequests.getContentById, and AlwaysMissStrategy is
            // the handler.
            return strategy.apply(new DataHandlers.AlwaysMissStrategy<>(), request(createTask(ContentByIdRequests.getContentById(this.contentId), ContentByIdRequests.contentParser())));
        }
    }
}
