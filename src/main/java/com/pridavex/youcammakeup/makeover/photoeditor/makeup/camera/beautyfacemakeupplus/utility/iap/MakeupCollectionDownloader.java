/*
 * Downloads the items of a makeup collection and records the collection in PanelDataCenter. There
 * are two styles: downloadCollection returns a Single and skips the work when the collection is
 * already stored, while startCollectionDownload and createCollectionDownload start at once and
 * return a CollectionDownloadTask that replays progress and the final report. Running tasks stay
 * in activeDownloads by guid from start until their chain ends, which is how getActiveDownload
 * finds them. Each request is built by splitting the payload's sub-items into looks, other makeup
 * items and SKUs.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap;

import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadRequest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pf.common.network.DownloadKey;
import com.pf.common.network.DownloadOptions;
import com.pf.common.network.DownloadReport.CompleteReport;
import com.pf.common.network.DownloadReport.DownloadProgress;
import com.pf.common.network.DownloadTask;
import com.pf.common.network.NetworkKeys;
import com.pf.common.rx.RxConsumers;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.base.Preconditions2;
import com.pf.ymk.model.MakeupMode;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.NotImplementedException;

/**
 * Creates multiple download jobs for makeup collection
 */
@SuppressWarnings("ConstantConditions")
public final class MakeupCollectionDownloader {
    /**
     * Maps a guid to its running task; starting the same guid again replaces the earlier entry,
     * and an entry is removed when its task's chain succeeds or fails.
     */
    private static final Map<String, CollectionDownloadTask> activeDownloads = new ConcurrentHashMap<>();
    private static final DownloadFactory downloadFactory = MakeupCollectionDownloader::onProgress;

    /**
     * Downloads the single guid as one makeup request and, on success, inserts the collection
     * under that guid; progress events are forwarded unchanged rather than averaged.
     */
    public static DownloadTask startCollectionDownload(final IAPWebStoreHelper.Payload payload, final String guid) {
        if (TextUtils.isEmpty(guid)) {
            // Thrown before any task is created or registered.
            throw new InvalidParameterException("guid is null or empty");
        }

        final DownloadRequest taskGroup = new DownloadRequest.DownloadRequestBuilder().addMakeupGuids(Lists.newArrayList(guid)).build();
        return CollectionDownloadTask.createTask(payload, guid, taskGroup);
    }

    /**
     * Returns null when no task for guid is running.
     */
    public static DownloadTask getActiveDownload(String guid) {
        return activeDownloads.get(guid);
    }

    /**
     * Downloads every sub-item of the payload under payload.collectionGUID, averages the per-item
     * progress with ProgressTracker, and afterwards updates rather than inserts the collection.
     */
    public static DownloadTask createCollectionDownload(final IAPWebStoreHelper.Payload payload) {
        return CollectionDownloadTask.startTask(payload, payload.collectionGUID, buildDownloadRequest(payload), false);
    }

    /**
     * Passes no progress consumer or scheduler; emits true at once when a MakeupCollection is
     * already stored, otherwise the download's success flag.
     */
    public static Single<Boolean> downloadCollection(final IAPWebStoreHelper.Payload payload, final String type) {
        return downloadWithProgress(payload, type, null, null);
    }

    public static Single<Boolean> checkCollectionReady(final String guid) {
        // defer runs the PanelDataCenter query at subscription time, not when this method is
        // called.
        return Single.defer( () -> isCollectionReady(guid) );
    }

    private static Single<Boolean> isCollectionReady(final String guid) throws Exception {
        return PanelDataCenter.hasCollection(guid);
    }

    public static Single<Boolean> checkCollectionUpdated(final String guid) {
        // Unlike checkCollectionReady, the PanelDataCenter call happens as soon as this method is
        // called.
        return PanelDataCenter.isCollectionDownloaded(guid);
    }

    /** Whether the collection's items are all stored (a blocking database check). */
    public static boolean isCollectionDownloaded(final String guid) {
        return Boolean.TRUE.equals(checkCollectionUpdated(guid).blockingGet());
    }

    /** Whether one sub-item (a look) of a collection is stored. */
    public static boolean isItemDownloaded(final String guid) {
        return PanelDataCenter.isLookDownloaded(guid);
    }

    public static Single<Boolean> checkDownloaded(final String guid, final String type) {
        // Only the MakeupCollection type is checked; every other type reports false, so
        // downloadWithProgress always downloads it.
        if ("MakeupCollection".equals(type)) {
            return checkCollectionUpdated(guid);
        } else {
            return Single.just(false);
        }
    }

    private static Single<Boolean> downloadWithProgress(
            final IAPWebStoreHelper.Payload payload,
            final String type,
            final Consumer<DownloadProgress> progressConsumer,
            final Scheduler observeOnThread) {
        // Both the stored check and the follow-up download are subscribed on the io scheduler.
        return checkDownloaded(payload.collectionGUID, type)
                .flatMap ( isDownloaded ->
                        (isDownloaded) ?
                                Single.just(true) :
                                    downloadCollectionItems(payload, progressConsumer, observeOnThread)
                )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    private static SingleSource<Boolean> downloadCollectionItems(
            final IAPWebStoreHelper.Payload payload,
            final Consumer<DownloadProgress> progressConsumer,
            final Scheduler observeOnThread) {
        // When a consumer is given, progress is delivered on observeOnThread, or without a thread
        // switch when that is null.
        return buildDownloadRequest(payload)
                .download(progressConsumer, observeOnThread)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap( result -> finishDownload(payload, result) );
    }

    private static SingleSource<Boolean> finishDownload(final IAPWebStoreHelper.Payload payload,
                                         final DownloadRequest.DownloadResult result) throws Exception {
        // Updates the collection even when result reports failure, then emits that result's
        // success flag, so a failed download yields false rather than an error.
        return PanelDataCenter.updateCollection(payload)
                .toSingleDefault(result.getSuccess());
    }

    /**
     * Example: sub-items MAKEUP_ITEM of mode LOOKS g1, SKU with skuGUID s1 and MAKEUP_ITEM of
     * another mode g2 give makeup guids [g1, g2] and SKU guids [s1]. Looks are always added before
     * other makeup items. The apiType comparison ignores case, and sub-items matching neither
     * value are dropped.
     */
    private static DownloadRequest buildDownloadRequest(final IAPWebStoreHelper.Payload payload) {
        final DownloadRequest.DownloadRequestBuilder taskGroupBuilder = new DownloadRequest.DownloadRequestBuilder();
        final List<String> looks = new ArrayList<>();
        final List<String> makeupItems = new ArrayList<>();
        final List<String> skus = new ArrayList<>();
        for (IAPWebStoreHelper.SubItemInfo subItem : payload.subItems) {
            String apiType = subItem.apiType;
            if (IAPWebStoreHelper.ApiType.SKU.getValue().equalsIgnoreCase(apiType)) {
                skus.add(subItem.skuGUID);
            } else if (IAPWebStoreHelper.ApiType.MAKEUP_ITEM.getValue().equalsIgnoreCase(apiType)) {
                final String mode = subItem.type;
                final String itemGuid = subItem.guid;
                if (MakeupMode.fromName(mode) == MakeupMode.LOOKS) {
                    looks.add(itemGuid);
                } else {
                    makeupItems.add(itemGuid);
                }
            }
        }
        return taskGroupBuilder
                .addMakeupGuids(looks)
                .addMakeupGuids(makeupItems)
                .addSkuGuids(skus)
                .build();
    }

    private static void onProgress(String key, double progress) {
    }

    /**
     * DownloadTask view of one running request. startTask feeds progress and the result into two
     * subjects, callers read them through toSingle, and getProgress returns the latest fraction
     * written by the progress callbacks.
     */
    private static final class CollectionDownloadTask implements DownloadTask {

        private final io.reactivex.subjects.Subject<DownloadProgress> progressSubject;
        private final io.reactivex.subjects.Subject<CompleteReport> resultSubject;
        private final DownloadRequest request;

        /**
         * volatile because the download's progress callbacks write it while any thread may call
         * getProgress.
         */
        private volatile double progress;

        private CollectionDownloadTask(DownloadRequest request, io.reactivex.subjects.Subject<CompleteReport> resultSubject, io.reactivex.subjects.Subject<DownloadProgress> progressSubject) {
            this.request = request;
            this.resultSubject = resultSubject;
            this.progressSubject = progressSubject;
        }

        @Override
        public boolean isDone() {
            return request.isFinished();
        }

        @Override
        public Single<CompleteReport> toSingle() {
            // The result subject replays its single report, so this works even after the download
            // has finished; a failed download arrives as an error.
            return resultSubject.firstOrError();
        }

        @Override
        public Single<CompleteReport> toSingle(Consumer<DownloadProgress> progressConsumer) {
            // Progress is subscribed now, not when the returned Single is subscribed, and replays
            // every earlier event; the subscription is disposed once the result Single finishes or
            // is disposed.
            final io.reactivex.disposables.Disposable progressDisposable = subscribeProgress(progressConsumer, null);
            return resultSubject.firstOrError().doFinally(() -> {
                if (!progressDisposable.isDisposed()) {
                    progressDisposable.dispose();
                }
            });
        }

        @Override
        public Single<CompleteReport> toSingle(Consumer<DownloadProgress> progressConsumer, Scheduler observeOnThread) {
            final io.reactivex.disposables.Disposable progressDisposable = subscribeProgress(progressConsumer, observeOnThread);
            return resultSubject.firstOrError().doFinally(() -> {
                if (!progressDisposable.isDisposed()) {
                    progressDisposable.dispose();
                }
            });
        }

        /**
         * Without a consumer an empty disposable is returned, so callers can dispose the result
         * whether or not they passed one.
         */
        private io.reactivex.disposables.Disposable subscribeProgress(Consumer<DownloadProgress> progressConsumer, Scheduler observeOnThread) {
            final io.reactivex.disposables.Disposable disposable = io.reactivex.disposables.Disposables.empty();
            if (progressConsumer != null) {
                if (observeOnThread != null) {
                    return progressSubject.observeOn(observeOnThread)
                    .subscribe(progressConsumer, RxErrorHandler.DEFAULT);
                } else {
                    return progressSubject.subscribe(progressConsumer, RxErrorHandler.DEFAULT);
                }
            }
            return disposable;
        }

        @Override
        public ListenableFuture<CompleteReport> toFuture(DownloadOptions options) {
            // Only the Rx style is supported; every call throws.
            throw new NotImplementedException("Didn't support toFuture in makeup collection download, use toSingle instead.");
        }

        @Override
        public double getProgress() {
            return progress;
        }

        private static DownloadTask createTask(final IAPWebStoreHelper.Payload payload,
                                     final String guid,
                                     final DownloadRequest request) {
            return startTask(payload, guid, request, true);
        }

        /**
         * fromCollection selects both the progress style and the database step. true forwards each
         * progress event directly and inserts the collection under guid. false averages the
         * per-item progress with ProgressTracker and updates the collection.
         */
        private static DownloadTask startTask(final IAPWebStoreHelper.Payload payload,
                                                 final String guid,
                                         final DownloadRequest request, final boolean fromCollection) {
            // The result subject replays only its last report, while the progress subject replays
            // all events; both are serialized because download callbacks may arrive on several
            // threads.
            final io.reactivex.subjects.Subject<CompleteReport> resultSubject = ReplaySubject.<CompleteReport>createWithSize(1).toSerialized();
            final io.reactivex.subjects.Subject<DownloadProgress> progressSubject = ReplaySubject.<DownloadProgress>create().toSerialized();
            final CollectionDownloadTask collectionDownloadTask = new CollectionDownloadTask(request, resultSubject, progressSubject);

            // Registered before the download starts, so getActiveDownload finds the task at once.
            activeDownloads.put(guid, collectionDownloadTask);

            // A failed result becomes DownloadFailedException, so the collection is stored only on
            // success. The entry is removed once the chain ends either way, and the first item's
            // report or the error is pushed to resultSubject.
            request.download(!fromCollection
                    ? new ProgressTracker(payload, progressSubject, collectionDownloadTask)
                    : progress -> updateProgress(collectionDownloadTask, progressSubject, progress), null)
            .doOnSuccess(CollectionDownloadTask::checkSuccess)
            .flatMap( downloadResult -> fetchCollectionItems(fromCollection, payload, guid, downloadResult) )
            .doFinally(() -> removeActiveDownload(guid))
            .doOnSuccess(downloadResult -> publishResult(resultSubject, downloadResult))
            .doOnError(resultSubject::onError)
            .subscribe(RxConsumers.ignore());

            return collectionDownloadTask;
        }

        private static void removeActiveDownload(String guid) throws Exception {
            CollectionDownloadTask removed = activeDownloads.remove(guid);
        }

        private static void checkSuccess(final DownloadRequest.DownloadResult downloadResult) throws Exception {
            // Turning a reported failure into an error skips the database step and sends onError
            // to resultSubject.
            if (!downloadResult.getSuccess()) {
                throw new YMKNetworkAPI.DownloadFailedException();
            }
        }

        private static void publishResult(final io.reactivex.subjects.Subject<CompleteReport> resultSubject, final DownloadRequest.DownloadResult downloadResult) throws Exception {
            // Only the first downloaded item's report is published before the subject completes.
            resultSubject.onNext(downloadResult.getItems().get(0).getCompleteReport());
            resultSubject.onComplete();
        }

        private static void updateProgress(final CollectionDownloadTask collectionDownloadTask,
                                           final io.reactivex.subjects.Subject<DownloadProgress> progressSubject, final DownloadProgress progress) throws Exception {
            // Stores the fraction for getProgress before forwarding the event unchanged.
            collectionDownloadTask.progress = progress.getFraction();

            progressSubject.onNext(progress);
        }

        private static SingleSource<DownloadRequest.DownloadResult> fetchCollectionItems(boolean isCollection, final IAPWebStoreHelper.Payload payload, final String guid,
                                                   final DownloadRequest.DownloadResult downloadResult) throws Exception {
            // Both branches pass downloadResult through once the database operation completes; an
            // error there fails the task.
            return (isCollection) ?
                PanelDataCenter.insertCollection(payload, guid)
                        .toSingleDefault(downloadResult) :
                PanelDataCenter.updateCollection(payload)
                        .toSingleDefault(downloadResult);
        }
    }

    /**
     * Combines per-item progress into one fraction for the whole collection, emitted under the
     * collection guid's key.
     */
    private static final class ProgressTracker implements Consumer<DownloadProgress> {

        private final io.reactivex.subjects.Subject<DownloadProgress> subject;

        private final CollectionDownloadTask collectionDownloadTask;

        private final NetworkKeys.Key key;

        /**
         * Holds one entry per sub-item id, seeded at 0.0; guarded by progressLock because updates
         * may arrive concurrently.
         */
        private final Map<String, Double> progressByItem = new HashMap<>();

        private final Object progressLock = new Object();

        @Override
        public void accept(DownloadProgress progress) throws Exception {
            onProgressUpdate(progress);
        }

        private ProgressTracker(IAPWebStoreHelper.Payload payload, io.reactivex.subjects.Subject<DownloadProgress> subject,  CollectionDownloadTask collectionDownloadTask) {
            this.subject = Preconditions2.checkNotNull(subject);
            this.key = DownloadKey.DownloadKeyFactory.create(payload.collectionGUID);
            this.collectionDownloadTask = collectionDownloadTask;

            // Uses the same apiType rules as buildDownloadRequest; a repeated id keeps a single
            // entry, and other apiTypes are not counted.
            for (IAPWebStoreHelper.SubItemInfo subItem : payload.subItems) {
                String apiType = subItem.apiType;
                if (IAPWebStoreHelper.ApiType.SKU.getValue().equalsIgnoreCase(apiType)) {
                    progressByItem.put(subItem.skuGUID, 0.0);
                } else if (IAPWebStoreHelper.ApiType.MAKEUP_ITEM.getValue().equalsIgnoreCase(apiType)) {
                    progressByItem.put(subItem.guid, 0.0);
                }
            }
        }

        public void onProgressUpdate(DownloadProgress progress) {
            // Expects the event key to be a DownloadKey.DownloadKeyFactory; events whose id is not
            // in the map are ignored.
            final DownloadKey.DownloadKeyFactory itemKey = (DownloadKey.DownloadKeyFactory) progress.getKey();
            synchronized(progressLock) {
                if (progressByItem.containsKey(itemKey.getId())) {
                    progressByItem.put(itemKey.getId(), progress.getFraction());
                    collectionDownloadTask.progress = computeTotalProgress();
                    emitProgress(computeTotalProgress());
                }
            }
        }

        private void emitProgress(double totalProgress) {
            // Re-keys the total under the collection key, so listeners see a single progress
            // stream.
            subject.onNext(new DownloadProgress(key, totalProgress));
        }

        private double computeTotalProgress() {
            double totalProgress = 0;
            for (double each: progressByItem.values()) {
                totalProgress += each;
            }
            // Average of the per-item fractions, capped at 1.0. For example, three items at 1.0,
            // 0.5 and 0.0 give 1.5 / 3 = 0.5, and an empty map gives 1.0 instead of dividing by
            // zero.
            return (totalProgress >= progressByItem.size()) ? 1.0 : totalProgress / progressByItem.size();
        }
    }

    /**
     * Callback shape taking a key and a progress value; here only downloadFactory implements it,
     * bound to the empty onProgress.
     */
    @FunctionalInterface
    public interface DownloadFactory {
        void onProgress(String key, double progress);
    }
}
