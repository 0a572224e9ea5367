/*
 * Checks whether the brand's SKUs need downloading, counts them and downloads them one unique id
 * at a time. A single cached server fetch (brand order, then SKU status, then loadSkus) feeds
 * shouldDownloadSku, getDownloadCount and downloadSkus. Within one instance, all three therefore
 * see the same map from unique id to SKU metadata. downloadSkus works through a queue of the
 * brand's unique ids, downloading one id's SKUs per round until the queue is empty. initSkuCache
 * and updateSkuStatus are static and do not use the shared fetch.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit.getBrandUniqueIds;
import static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit.logInfo;
import static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit.logWithThrowable;

import android.app.Activity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuStatusResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.Result;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuCacheDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuUpdateManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.SkuDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit.Callback;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.ExceptionUtils;
import com.pf.common.utility.StringUtils;

import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Use the same instance for checking, counting and downloading, so that the server fetch runs only
 * once.
 */
public final class ConsultationSkuDownloader {
    /**
     * Holds the first fetchSkuStatus Single this instance created. Because that Single ends in
     * cache(), its network chain runs on the first subscription, and later subscribers get the
     * stored result, including a stored error.
     */
    private final AtomicReference<Single<Result<Map<String, Collection<SkuMetadata>>>>> skuCache = new AtomicReference<>();

    SingleSource<Boolean> shouldDownloadSku() {
        return isSkuDownloadRequired();
    }

    /**
     * Counts all SKUs across every unique id; for example, a map of {a: 3 SKUs, b: 2 SKUs} gives
     * 5. A TemplateNotFoundException counts as 0, and any other error is rethrown and fails the
     * Single.
     */
    Single<Integer> getDownloadCount() {
        logInfo("Test_Log", "start create consultation sku get download count single");
        return getSkuStatusCache()
                .map(new io.reactivex.functions.Function<Result<Map<String, Collection<SkuMetadata>>>, Collection<SkuMetadata>>() {
                    @Override
                    public Collection<SkuMetadata> apply(Result<Map<String, Collection<SkuMetadata>>> mapResult) throws Exception {
                        logInfo("Test_Log", "finish get sku metadata");
                        if (mapResult.isPresent()) {
                            logInfo("Test_Log", "finish get sku metadata, success");
                            Collection<SkuMetadata> skuMetadata = new ArrayList<>();
                            // Collections are joined without removing duplicates, so a SKU listed
                            // under two ids is counted twice.
                            for (Collection<SkuMetadata> skuMetadataCP : mapResult.getValue().values()) {
                                skuMetadata.addAll(skuMetadataCP);
                            }
                            return skuMetadata;
                        } else {
                            if (!(mapResult.getError() instanceof YMKNetworkAPI.TemplateNotFoundException)) {
                                logInfo("Test_Log", "finish get sku metadata, failed");
                                throw ExceptionUtils.propagate(mapResult.getError());
                            }
                            logInfo("Test_Log", "No sku in server, return empty list");
                            return Collections.emptyList();
                        }
                    }
                }).map(new io.reactivex.functions.Function<Collection<SkuMetadata>, Integer>() {
                    @Override
                    public Integer apply(Collection<SkuMetadata> skuMetadata) throws Exception {
                        return skuMetadata.size();
                    }
                });
    }

    /**
     * Downloads the SKUs of one unique id per round until the queue is empty; for example, ids [a,
     * b, c] take three rounds. An error in any round ends the loop, and the ids still queued are
     * not downloaded. The returned Completable empties this instance's queue, so subscribing again
     * after a full run finds the queue empty and downloads nothing.
     */
    io.reactivex.Completable downloadSkus(final Activity activity, final Callback callback) {
        final ConsultationSkuDownloader downloader = this;

        Collection<String> uniqueIds = getBrandUniqueIds();
        // The queue is filled when downloadSkus is called, so it holds the brand's ids at that
        // moment, not at subscription.
        final Queue queue = new ConcurrentLinkedQueue(uniqueIds);

        logInfo("Test_Log", "start download sku");

        // An empty id collection completes at once without contacting the server.
        if (CollectionUtils.isEmpty(uniqueIds)) {
            return io.reactivex.Completable.complete();
        } else {
            // fromCallable emits the same queue object each time repeatUntil resubscribes, and
            // repeatUntil stops once the queue is empty. toList and ignoreElement reduce the
            // repeated emissions to plain completion, and subscribeOn runs the whole loop on the
            // io scheduler.
            return Single.fromCallable(new Callable<Queue>() {
                @Override
                public Queue call() throws Exception {
                    return queue;
                }
            }).flatMap(new io.reactivex.functions.Function<Queue, SingleSource<Queue>>() {
                @Override
                public SingleSource<Queue> apply(Queue queue) throws Exception {
                    return downloader.downloadSkuQueue(activity, callback, queue);
                }
            }).repeatUntil((io.reactivex.functions.BooleanSupplier) queue::isEmpty).toList().ignoreElement().subscribeOn(io.reactivex.schedulers.Schedulers.io()).doOnError(new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    logWithThrowable("Test_Log", "download sku failed", throwable);
                }
            }).doFinally(new io.reactivex.functions.Action() {
                @Override
                public void run() throws Exception {
                    logInfo("Test_Log", "download sku end");
                }
            });
        }
    }

    /**
     * Turns one download step into a Single that emits the queue, so the step fits the flatMap
     * that repeatUntil repeats.
     */
    private SingleSource downloadSkuQueue(final Activity activity, final Callback callback, final Queue queue) throws Exception {
        return downloadNextSku(activity, callback, queue)
                .toSingleDefault((Object) queue);
    }

    private io.reactivex.Completable downloadNextSku(final Activity activity, final Callback callback, Queue<String> queue) {
        // Each call removes exactly one id. A null from an empty queue, or an empty id, ends the
        // round without a download.
        final String key = queue.poll();
        if (StringUtils.isNullOrEmpty(key)) {
            return io.reactivex.Completable.complete();
        }

        return getSkuStatusCache()
                .flatMapCompletable(new io.reactivex.functions.Function<Result<Map<String, Collection<SkuMetadata>>>, CompletableSource>() {
                    @Override
                    public CompletableSource apply(Result<Map<String, Collection<SkuMetadata>>> mapResult) throws Exception {
                        // A missing template means the server has no SKUs, so this key is skipped;
                        // any other error fails the download.
                        if (!mapResult.isPresent()) {
                            if (!(mapResult.getError() instanceof YMKNetworkAPI.TemplateNotFoundException)) {
                                throw ExceptionUtils.propagate(mapResult.getError());
                            }
                            return io.reactivex.Completable.complete();
                        }
                        // Ids with no SKUs in the map, or missing from it, are skipped.
                        Collection<SkuMetadata> skus = mapResult.getValue().get(key);
                        if (CollectionUtils.isEmpty(skus)) {
                            return io.reactivex.Completable.complete();
                        }
                        SkuDownloader.SkuMetadataDownloader skuDownloader = new SkuDownloader.SkuMetadataDownloader(activity, key, skus);

                        logInfo("Test_Log", "start download sku in language " + key);
                        // fromFuture waits for the download future to finish, so ids are
                        // downloaded one after another, and a failed future fails the whole loop.
                        return io.reactivex.Completable.fromFuture(skuDownloader.download(false, callback));
                    }
                });
    }

    /** Nothing to download: the brand's SKUs already on the device are loaded into the SKU cache. */
    static io.reactivex.Completable initSkuCache() {
        // Runs preloadLocalSkus on the io scheduler, apart from the shared server fetch.
        return io.reactivex.Completable.fromAction(() -> SkuManager3.getInstance().preloadLocalSkus(getBrandUniqueIds()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Reads the brand ids and the country when called and returns SkuUpdateManager's Completable
     * as is, without logging or a scheduler change.
     */
    static io.reactivex.Completable updateSkuStatus() {
        return SkuUpdateManager.getInstance().updateSkus(getBrandUniqueIds(), CountryParamHelper.getCountry());

    }

    private Single<Result<Map<String, Collection<SkuMetadata>>>> getSkuStatusCache() {
        // fetchSkuStatus runs on every call, building a new chain and logging, but compareAndSet
        // keeps only the first chain. Every later caller gets that same cached Single, and the
        // network is contacted only once it is subscribed.
        skuCache.compareAndSet(null, fetchSkuStatus());
        return skuCache.get();
    }

    private static Single<Result<Map<String, Collection<SkuMetadata>>>> fetchSkuStatus() {
        logInfo("Test_Log", "get status for checking sku status");

        // First the brand order request, then a SKU status request for the returned SKU ids, then
        // loadSkus builds the per-id metadata map; cache() makes the whole chain run once and
        // replay its outcome.
        return new NetworkCacheRequests.BrandOrderRequest()
                .fetch()
                .flatMap(new io.reactivex.functions.Function<SkuResponse, SingleSource<Result<Map<String, Collection<SkuMetadata>>>>>() {
                    @Override
                    public SingleSource<Result<Map<String, Collection<SkuMetadata>>>> apply(SkuResponse response) throws Exception {
                        logInfo("Test_Log", "finish get status from server, call  initConsultationSku to check sku update data");
                        return refreshSkus(response);
                    }
                }).cache();
    }

    private static SingleSource<Result<Map<String, Collection<SkuMetadata>>>> refreshSkus(final SkuResponse response) {
        return new NetworkCacheRequests.SkuStatusRequest(response.getSkuIds())
                .fetch()
                .flatMap(new io.reactivex.functions.Function<SkuStatusResponse, SingleSource<Result<Map<String, Collection<SkuMetadata>>>>>() {
                    @Override
                    public SingleSource<Result<Map<String, Collection<SkuMetadata>>>> apply(SkuStatusResponse skuStatusResponse) throws Exception {
                        Collection<String> brandUniqueIds = getBrandUniqueIds();
                        // loadSkus gets the brand order response and the current brand ids; it
                        // starts only after the status request above succeeds.
                        return SkuUpdateManager.getInstance().loadSkus(response, brandUniqueIds);
                    }
                });
    }

    /**
     * Waits for the shared fetch but reads nothing from its result, so a fetch error reaches the
     * subscriber in place of an answer.
     */
    private SingleSource<Boolean> isSkuDownloadRequired() {
        return getSkuStatusCache()
                .map(new io.reactivex.functions.Function<Result<Map<String, Collection<SkuMetadata>>>, Boolean>() {
                    @Override
                    public Boolean apply(Result<Map<String, Collection<SkuMetadata>>> result) throws Exception {
                        // True when the database holds no brand SKU status yet, or when any brand
                        // id has no stored SKU metadata; when the status is missing, || skips the
                        // per-id scan.
                        return !SkuCacheDao.BrandSkuStatusDao.hasStatus(YmkDatabase.getReadableDatabase()) || hasMissingSkus();
                    }

                    boolean hasMissingSkus() {
                        Collection<String> uniqueIds = getBrandUniqueIds();
                        // Stops at the first id without metadata, and an empty id collection
                        // returns false.
                        for (String uniqueId : uniqueIds) {
                            Collection<SkuMetadata> skus = SkuManager.getSkuMetadataList(SkuUpdateManager.getDatabase(), uniqueId);
                            if (CollectionUtils.isEmpty(skus)) {
                                return true;
                            }

                        }
                        return false;
                    }
                });
    }
}
