/*
 * Downloads the current brand's look makeup items one at a time on a dedicated single thread. The
 * list of look ids is read from the current brand when the object is built. getDownloadCount
 * reports the size of that list without a network call. downloadLooks fetches metadata for all ids
 * and downloads each item in reverse order, waiting for each to finish. It calls the callback
 * after each item and once more after all of them.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit.logInfo;
import static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit.logWithThrowable;

import android.app.Activity;

import com.google.common.collect.Lists;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadMakeupHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit.Callback;
import com.pf.common.concurrent.NamedThreadFactoryBuilder;
import com.pf.common.network.DownloadKey;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.network.DownloadReport.CompleteReport;
import com.pf.common.utility.CollectionUtils;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executors;

public final class LookDownloader {
    /**
     * All instances share this one thread. subscribeOn and observeOn both use it, so the metadata
     * fetch and the blocking downloads in downloadLooks run there one at a time and never on the
     * caller's thread.
     */
    private static final Scheduler scheduler = io.reactivex.schedulers.Schedulers.from(Executors.newSingleThreadExecutor(new NamedThreadFactoryBuilder().setName("ConsultationLookUnitthread").setPriority(0).build()));
    private final List<String> lookIds;

    public LookDownloader() {
        // Read once, so later brand changes do not affect this instance.
        lookIds = ConsultationModeUnit.getCurrentBrand().getLookIds();
    }

    public Single<Integer> getDownloadCount() {
        logInfo("Test_Log", "start consultation look get download count single");
        // Counts ids, not downloaded items, and makes no network call.
        return Single.just(lookIds.size());
    }

    io.reactivex.Completable downloadLooks(final Activity activity, final Callback callback) {
        logInfo("Test_Log", "start downloadLook");
        // An empty id list completes immediately, and neither callback method runs.
        if (CollectionUtils.isEmpty(lookIds)) {
            return io.reactivex.Completable.complete();
        } else {
            return new NetworkCacheRequests.MakeupDownloadRequest(lookIds)
                    .setActivity(activity).fetch()
                    .observeOn(scheduler)
                    .subscribeOn(scheduler)
                    .flatMap(new io.reactivex.functions.Function<List<MakeupItemMetadata>, SingleSource<List<CompleteReport>>>() {
                        @Override
                        public SingleSource<List<CompleteReport>> apply(List<MakeupItemMetadata> metadatas) throws Exception {
                            List<CompleteReport> reports = new ArrayList<>();
                            // Lists.reverse gives a reversed view, so items download from the last
                            // metadata entry to the first; for example, [A, B, C] downloads C,
                            // then B, then A.
                            Collection<MakeupItemMetadata> mdSid = Lists.reverse(metadatas);
                            for (MakeupItemMetadata metadata : mdSid) {
                                // Each download uses the looks source type, replaces any existing
                                // copy, is keyed by the item's guid and blocks in blockingGet
                                // until done. An error thrown here fails the whole chain, which
                                // skips the remaining items and onSecondaryClick.
                                CompleteReport completeReport = DownloadMakeupHelper.DownloadRequestBuilder
                                        .fromMetadata(metadata)
                                        .setSourceType(CategoryType.toSourceType(CategoryType.LOOKS))
                                        .setReplaceExisting(true)
                                        .setKey(DownloadKey.DownloadKeyFactory.create(metadata.getGuid()))
                                        .enableRegistration()
                                        .setPriority(NetworkTaskManager.TaskPriority.HIGH)
                                        .build()
                                        .toSingle()
                                        .blockingGet();
                                // Called once per item, after that item's download completes and
                                // before the next one starts.
                                callback.onPrimaryClick();
                                logInfo("Test_Log", "downloadLook complete:" + completeReport.getResult());
                                reports.add(completeReport);
                            }
                            return Single.just(reports);
                        }
                    })
                    .ignoreElement()
                    .doOnError(new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            logWithThrowable("Test_Log", "downloadLook all failed", throwable);
                        }
                    })
                    .doOnComplete(new io.reactivex.functions.Action() {
                        @Override
                        public void run() throws Exception {
                            // Runs once, after every item has downloaded without error.
                            callback.onSecondaryClick();
                            logInfo("Test_Log", "downloadLook all complete");

                        }
                    })
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
    }
}
