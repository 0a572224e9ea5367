/*
 * Runs one SKU query for a user and turns it into a stream of Result<String> values. The
 * constructor builds a request task from the response and params, then wraps it in an RxJava
 * chain. In that chain the query result first refreshes the status caches and the saved
 * preference. Then, if the result holds a bundle and no manager-wide cancel is pending, the chain
 * records the SKU ids, downloads the series logos and hands off to the manager's metadata
 * download. Cancelling sets a volatile flag and cancels the task.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import com.google.common.collect.Collections2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ProductItemInfoUnit;
import com.pf.common.utility.Log;

import io.reactivex.CompletableSource;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CancellationException;

final class GenericSkuFlow implements Cancellable {

    final io.reactivex.Observable<Result<String>> observable;

    private final SkuManager3 skuManager;

    private final SkuRequestTask request;

    private final SkuDownloadParams params;

    private final SkuResponse response;

    private volatile boolean canceled;

    private Collection<String> skuIds = Collections.emptyList();

    GenericSkuFlow(SkuManager3 skuManager, SkuResponse response, SkuDownloadParams params, boolean forceQuery) {
        this.skuManager = skuManager;
        // The request must exist before createObservable runs, because buildObservable wraps the
        // request field; params and response are read only when the chain runs.
        this.request = createRequest(response, params, forceQuery);
        this.observable = createObservable();
        this.params = params;
        this.response = response;
    }

    void updateSkuIds(Collection<SkuMetadata> values) {
        // Collections2.transform gives a lazy view, so each pass over getSkuIds maps the bundle's
        // metadata again rather than reading a stored copy.
        this.skuIds = Collections2.transform(values, SkuMetadata::getSkuId);
    }

    public void cancel() {
        // A second call returns early, so the task is cancelled at most once.
        if (canceled) {
            return;
        }
        canceled = true;
        request.cancel();
    }

    Collection<String> getSkuIds() {
        return skuIds;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    private static SkuRequestTask createRequest(SkuResponse response, SkuDownloadParams params, boolean forceQuery) {
        return SkuRequestTask.newRequest(response, params.userId, forceQuery, params.instanceId);
    }

    private io.reactivex.Observable<Result<String>> createObservable() {
        return buildObservable(request);
    }

    private io.reactivex.Observable<Result<String>> buildObservable(SkuRequestTask task) {
        Log.log("SkuManager", " create download generic sku observable");
        return task
                .requestSkus(SkuManager3.SKU_SCHEDULER)
                .map(this::onSkuMetadataFetched)
                .toObservable()
                .flatMap(result -> handleQueryResult(task, result));
    }

    private Result onSkuMetadataFetched(Result result) throws Exception {
        GenericSkuLoader.updateSkuCaches(response);
        SkuManager.saveSkuPreference(new SkuPreference(Collections.singleton(params.userId)));
        return result;
    }

    private io.reactivex.ObservableSource handleQueryResult(SkuRequestTask task, Result result) throws Exception {
        if (!result.isPresent()) {
            Log.log("SkuManager", " query skumetadata failed, return error");
            return io.reactivex.Observable.just(new Result(result.getError()));
        }

        // Checks the manager-wide flag, not this flow's canceled field, and reports it as a
        // CancellationException result instead of an error signal.
        if (skuManager.cancelRequested.get()) {
            Log.log("SkuManager", " query skumetadata failed, return error");
            return io.reactivex.Observable.just(new Result(new CancellationException()));
        }

        SkuRequestTask.SkuBundle bundle = (SkuRequestTask.SkuBundle) result.getValue();
        updateSkuIds(bundle.skus);

        Log.log("SkuManager", "begin download sku series logo");
        return ProductItemInfoUnit
                .downloadSkuSeriesLogos(bundle.skus)
                .onErrorResumeNext(GenericSkuFlow::ignoreError)
                .doOnComplete(GenericSkuFlow::logLogoDownloadFinished)
                .andThen(skuManager.downloadSkuMetadata(
                        bundle.skus,
                        SkuDownloadParams.withUserId(params, task.setting.userId),
                        true
                ));
    }

    private static void logLogoDownloadFinished() throws Exception {
        Log.log("SkuManager", "download sku series logo finish");
    }

    private static CompletableSource ignoreError(Throwable e) throws Exception {
        return io.reactivex.Completable.complete();
    }
}
