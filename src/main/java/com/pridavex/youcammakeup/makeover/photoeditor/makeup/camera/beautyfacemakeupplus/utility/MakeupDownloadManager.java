/*
 * Downloads makeup items for one GUID and tracks which GUIDs are in flight. downloadMakeup marks
 * the GUID pending, fetches its metadata, starts one download task per metadata item, and zips
 * them into a single report. doFinally clears the pending mark, and cache() shares one run among
 * all subscribers. A listener registered through putListener is taken out when the tasks are
 * built, and it is fed by its own subscription to the last task.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import com.google.common.collect.Lists;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadMakeupHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pf.common.network.DownloadKey;
import com.pf.common.network.DownloadReports;
import com.pf.common.network.DownloadTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class MakeupDownloadManager {

    /**
     * GUIDs from the moment downloadMakeup is called until its stream terminates or is disposed.
     */
    private static final Collection<String> pendingKeys = new HashSet<>();
    /**
     * Listeners keyed by GUID; each is removed when the tasks for that GUID are built, so it is
     * used at most once.
     */
    private static final Map<String, DownloadListener> listeners = new HashMap<>();

    public static boolean isPending(final String guid) {
        return pendingKeys.contains(guid);
    }

    /**
     * Replaces any listener already stored for the GUID. It is picked up only if registered before
     * that download's metadata arrives.
     */
    public static void putListener(final String guid, final DownloadListener listener) {
        listeners.put(guid, listener);
    }

    /**
     * Downloads a makeup from the given ID.
     *
     * @param guid             The makeup ID.
     * @param progressConsumer The consumer that is about to receive progress updates on download.
     * @return A stream that emits the report of the first item once the downloads complete, or an error on download error.
     */
    public static io.reactivex.Single<DownloadReports.CompleteReport> downloadMakeup(final String guid, final io.reactivex.functions.Consumer<DownloadReports.DownloadProgress> progressConsumer) {
        // Marked pending at call time, before any subscription. Only doFinally removes it, so a
        // stream that is never subscribed leaves the GUID pending.
        pendingKeys.add(guid);

        // cache() makes later subscribers reuse the one request and its result instead of
        // downloading again.
        return new NetworkCacheRequests.MakeupDownloadRequest(Lists.newArrayList(guid)).request()
                /* Download items */
                .flatMap(new io.reactivex.functions.Function<List<MakeupItemMetadata>, io.reactivex.Single<DownloadReports.CompleteReport>>() {
                    @Override
                    public io.reactivex.Single<DownloadReports.CompleteReport> apply(final List<MakeupItemMetadata> metadata) throws Exception {
                        return downloadItems(metadata);
                    }

                    // zip passes results in the order of the task list, so this is the report of
                    // the first metadata item.
                    private DownloadReports.CompleteReport extractResult(final Object[] reports) throws Exception {
                        return (DownloadReports.CompleteReport) reports[0];
                    }

                    public io.reactivex.Single<DownloadReports.CompleteReport> downloadItems(final List<MakeupItemMetadata> metadata) {
                        // The zipped Single succeeds only when every task completes, and fails on
                        // the first error.
                        return io.reactivex.Single.zip(createDownloadTasks(metadata), reports -> extractResult(reports));
                    }

                    private List<io.reactivex.Single<DownloadReports.CompleteReport>> createDownloadTasks(final List<MakeupItemMetadata> metadata) {
                        final List<io.reactivex.Single<DownloadReports.CompleteReport>> requests = new ArrayList<>();
                        // After the loop this holds the last task built, or null when metadata is
                        // empty. In that case no listener is notified, but the listener is still
                        // removed.
                        DownloadTask task = null;
                        for (MakeupItemMetadata data : metadata) {
                            task = DownloadMakeupHelper.DownloadRequestBuilder.fromMetadata(data)
                                    .setKey(DownloadKey.DownloadKeyFactory.create(data.getGuid()))
                                    .build();

                            // Every task reports progress to the same consumer, on the main
                            // thread.
                            requests.add(task.download(progressConsumer, io.reactivex.android.schedulers.AndroidSchedulers.mainThread()));
                        }

                        // The listener receives a separate download of the last task. Its
                        // Disposable is passed through onSubscribe, progress is mapped to
                        // onProgress, completion to onComplete, and errors to onError.
                        final DownloadListener listener = listeners.remove(guid);
                        if (listener != null && task != null) {
                            listener.onSubscribe(task.download(progress -> notifyProgress(listener, progress), io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe((io.reactivex.functions.Consumer<DownloadReports.CompleteReport>) completeReport -> notifyComplete(listener, completeReport),
                                            (io.reactivex.functions.Consumer<Throwable>) listener::onError));
                        }
                        return requests;
                    }

                    private void notifyProgress(final DownloadListener listener, final DownloadReports.DownloadProgress progress) throws Exception {
                        listener.onProgress(progress.getProgress());
                    }

                    // The report is discarded; the listener only learns that the download
                    // finished.
                    private void notifyComplete(final DownloadListener listener, final DownloadReports.CompleteReport completeReport) throws Exception {
                        listener.onComplete();
                    }

                }).doFinally(() -> removePending(guid)).cache();
    }

    private static void removePending(final String guid) throws Exception {
        pendingKeys.remove(guid);
    }

    /**
     * Callbacks fed on the main thread by the listener's own subscription to the download.
     */
    public interface DownloadListener {
        void onComplete();

        void onProgress(double progress);

        void onSubscribe(io.reactivex.disposables.Disposable disposable);

        void onError(Throwable throwable);
    }
}
