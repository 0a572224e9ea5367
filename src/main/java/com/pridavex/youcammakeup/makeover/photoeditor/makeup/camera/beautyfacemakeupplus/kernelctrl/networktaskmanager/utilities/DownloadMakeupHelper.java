/*
 * Downloads makeup templates and the files they depend on, unpacks them into the download folders
 * and records them in the local database. A caller describes one archive with
 * DownloadRequestBuilder, whose build() creates a MakeupDownloadTask or MultiMakeupDownloadTask
 * and starts it at once. A caller describes a list of guids or a single url, optionally with a
 * source guid, with DownloadSpecBuilder; its GuidDownloadTask resolves metadata through
 * NetworkCacheRequests and fans out into such tasks. A task downloads a zip, unzips it into its
 * destination, parses makeup_template.xml, fetches referenced components and thumbnails, and then
 * inserts the result or leaves that to a later Action. Completion reports of every task made by
 * build() are republished on one shared stream.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities;

import android.text.TextUtils;
import android.util.Pair;

import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKDbTransaction;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.CursorUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate.EventTemplateDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate.MakeupItemRecord;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate.TemplateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look.LookInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look.SkuDatabaseHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.unzipped.UnzippedRecord;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskSettings;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.download.DownloadListeners;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.RequestBuilderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.UriListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.ShareLookTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuInfo2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.FileDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pf.common.base.Preconditions2;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.concurrent.ThreadFactories;
import com.pf.common.downloader.UnzipHelper;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureChain;
import com.pf.common.futures.FutureUtils;
import com.pf.common.json.JsonHelper;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.network.BaseDownloadUnit;
import com.pf.common.network.DownloadCallback;
import com.pf.common.network.DownloadKey;
import com.pf.common.network.DownloadManager;
import com.pf.common.network.DownloadReport.CompleteReport;
import com.pf.common.network.DownloadReport.DownloadProgress;
import com.pf.common.network.DownloadTask;
import com.pf.common.network.DownloadUnit;
import com.pf.common.network.DownloadUnitHolder;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.network.ProgressListener;
import com.pf.common.rx.RxUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.ExceptionUtils;
import com.pf.common.utility.FileUtils2;
import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.TemplateEffect;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds only static members and nested types; the executor and scheduler below are shared by every
 * call to downloadTemplateAssets, and resultHolder by every task made through
 * DownloadRequestBuilder.build().
 */
public final class DownloadMakeupHelper {

    /**
     * Backs the scheduler below, so all asset collection work from downloadTemplateAssets runs on
     * one thread in submission order.
     */
    private static final Executor executor;
    private static final Scheduler scheduler;

    static {
        // Core and maximum size are both 1 with an unbounded queue, so at most one task runs at a
        // time and extra submissions wait in FIFO order instead of being rejected.
        ThreadPoolExecutor tpe = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), ThreadFactories.named("DownloadMakeupHelper"));
        // Lets the single worker thread end after one idle minute; the next submission starts a
        // fresh thread, so an idle helper holds no thread.
        tpe.allowCoreThreadTimeOut(true);
        executor = tpe;
        // Wraps the executor so that subscribeOn(scheduler) moves Rx work onto that same single
        // thread.
        scheduler = io.reactivex.schedulers.Schedulers.from(executor);
    }

    /**
     * Every task built through build() reports its completion here, and observeCompleteReports
     * exposes that shared stream.
     */
    private static final ResultHolder resultHolder = new ResultHolder();

    /**
     * Asks MakeupDownloadRequest for the metadata of one guid and bridges the Rx result into a
     * ListenableFuture. The future gets the download URI of the first returned item, or fails with
     * the request error or with one of the exceptions thrown in the mapping step below.
     */
    public static ListenableFuture<URI> getDownloadUriByGuid(final String guid) {
        final SettableFuture<URI> settableFuture = SettableFuture.create();
        List<String> downloadGuids = Lists.newArrayList(guid);

        new NetworkCacheRequests.MakeupDownloadRequest(downloadGuids).request().map(new io.reactivex.functions.Function<List<MakeupItemMetadata>, URI>() {
            @Override
            public URI apply(List<MakeupItemMetadata> makeupItems) throws Exception {
                // An empty response means the guid is unknown, reported as
                // TemplateNotFoundException instead of a later IndexOutOfBoundsException from
                // get(0).
                if (makeupItems.size() <= 0) {
                    throw new YMKNetworkAPI.TemplateNotFoundException("getMakeupDownloadURIByGuid response size is zero");
                }

                // Guids of items with status 1 are gathered so that all of them are reported
                // together in one exception after the loop, not only the first.
                Collection<String> badStatusItemGuidList = new LinkedList<>();

                for (MakeupItemMetadata makeupItem : makeupItems) {
                    // Status 2 throws at once, even when earlier items were already gathered;
                    // other statuses pass. Example: statuses [1, 2] end in
                    // TemplateVersionTooLowException, while [1, 0, 1] end in
                    // TemplateNotFoundException naming two guids.
                    switch (makeupItem.getStatus()) {
                        case 1:
                            badStatusItemGuidList.add(makeupItem.getGuid());
                            break;
                        case 2:
                            throw new YMKNetworkAPI.TemplateVersionTooLowException();
                    }
                }

                if (!badStatusItemGuidList.isEmpty()) {
                    throw new YMKNetworkAPI.TemplateNotFoundException(badStatusItemGuidList.toString());
                }

                // Only the first item's URI is returned; any later items are only checked for
                // status.
                return makeupItems.get(0).getDownloadUri();
            }
        }).subscribe(new io.reactivex.functions.Consumer<URI>() {
            @Override
            public void accept(final URI uri) throws Exception {
                settableFuture.set(uri);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(final Throwable throwable) throws Exception {
                settableFuture.setException(throwable);
            }
        });


        return settableFuture;
    }

    /**
     * Same bridge as getDownloadUriByGuid but through CachedRequest, whose UriListResponse already
     * carries URIs; the first item's URI wins and an empty item list fails the future with
     * IllegalArgumentException.
     */
    public static ListenableFuture<URI> getDownloadUriByItems(final String guid) {
        final SettableFuture<URI> settableFuture = SettableFuture.create();

        // The mapping runs on the computation scheduler, off whatever thread delivers the cached
        // response.
        new NetworkCacheRequests.CachedRequest(Lists.newArrayList(guid)).request().observeOn(io.reactivex.schedulers.Schedulers.computation()).map(new io.reactivex.functions.Function<UriListResponse, URI>() {
            @Override
            public URI apply(UriListResponse uriListResponse) throws Exception {
                if (uriListResponse.getItems().isEmpty()) {
                    throw new IllegalArgumentException("download item is empty");
                }

                return uriListResponse.getItems().get(0).uri;
            }
        }).subscribe(new io.reactivex.functions.Consumer<URI>() {
            @Override
            public void accept(final URI uri) throws Exception {
                settableFuture.set(uri);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(final Throwable throwable) throws Exception {
                settableFuture.setException(throwable);
            }
        });

        return settableFuture;
    }

    /**
     * Makes sure every pattern and palette referenced by the look's effects is present locally.
     * The returned future resolves to the same look object in every outcome: at once when offline,
     * after the downloads succeed, and also after any failure, so callers cannot tell from it
     * whether assets arrived.
     */
    public static ListenableFuture<YMKPrimitiveData.LookData> downloadTemplateAssets(final YMKPrimitiveData.LookData look) {
        // Offline short-circuit: no check for missing assets is made and the look is returned
        // unchanged.
        if (!YMKNetworkAPI.isOnline()) {
            return Futures.immediateFuture(look);
        }

        final SettableFuture<YMKPrimitiveData.LookData> settableFuture = SettableFuture.create();

        // Collecting the missing guids queries PanelDataCenter, so subscribeOn(scheduler) keeps
        // that work on the helper's single thread and off the caller's.
        Single.fromCallable(new Callable<Collection>() {
            @Override
            public Collection call() throws Exception {
                return collectEffectUrls(look);
            }
        }).subscribeOn(scheduler).flatMap(new io.reactivex.functions.Function<Collection, SingleSource<String>>() {
            @Override
            public SingleSource<String> apply(final Collection urls) throws Exception {
                // The download Single emits a guid string once all missing items are fetched, or
                // an empty string when nothing was missing.
                return downloadUrls(urls);
            }
        }).subscribe(new io.reactivex.functions.Consumer<String>() {
            @Override
            public void accept(final String result) throws Exception {
                // The emitted string is discarded; completion alone resolves the future with the
                // look.
                onDownloadSuccess(settableFuture, look, result);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(final Throwable err) throws Exception {
                // Errors are absorbed here: the future is completed with the look instead of being
                // failed.
                onDownloadFailure(settableFuture, look, err);
            }
        });

        return settableFuture;
    }

    /**
     * Returns the guids, not URLs, of patterns and palettes that effects reference but
     * PanelDataCenter does not hold. Null effects and empty guids are skipped, and nothing is
     * removed twice: a guid missing for two effects appears twice. Example: one effect with
     * pattern p1 missing and palette c1 present gives [p1].
     */
    private static Collection collectEffectUrls(final YMKPrimitiveData.LookData look) throws Exception {
        List<YMKPrimitiveData.Effect> effects = PanelDataCenter.getEffects(look);
        Collection<String> results = new ArrayList<>();

        for (YMKPrimitiveData.Effect effect : effects) {
            if (effect == null) {
                continue;
            }

            boolean missingPattern = !TextUtils.isEmpty(effect.getPatternGuid()) && !PanelDataCenter.hasPattern(effect.getPatternGuid());

            if (missingPattern) {
                results.add(effect.getPatternGuid());
            }

            boolean missingPalette = !TextUtils.isEmpty(effect.getPaletteGuid()) && !PanelDataCenter.hasPalette(effect.getPaletteGuid());

            if (missingPalette) {
                results.add(effect.getPaletteGuid());
            }
        }

        return results;
    }

    /**
     * An empty collection completes at once with an empty string and makes no network call.
     * Otherwise a GuidDownloadTask is built whose minimum version equals
     * TemplateUtils.TEMPLATE_VERSION, so its version check passes, and download(false) neither
     * replaces existing items nor persists the look.
     */
    private static SingleSource<String> downloadUrls(final Collection urls) throws Exception {
        if (urls.isEmpty()) {
            return Single.just("");
        }

        return DownloadSpecBuilder
                .fromGuids(Lists.newArrayList(urls))
                .setMinVersion(TemplateUtils.TEMPLATE_VERSION)
                .build()
                .download(false);
    }

    /**
     * Completion ignores lookGuid; the future always receives the original look.
     */
    private static void onDownloadSuccess(final SettableFuture<YMKPrimitiveData.LookData> future, final YMKPrimitiveData.LookData look, final String lookGuid) throws Exception {
        future.set(look);
    }

    /**
     * The error is dropped on purpose of this path: the future is set with the look, never with an
     * exception.
     */
    private static void onDownloadFailure(final SettableFuture<YMKPrimitiveData.LookData> future, final YMKPrimitiveData.LookData look, final Throwable err) throws Exception {
        future.set(look);
    }

    // -------------------------------------------------------------------------------------------
    // Download Item Request
    // -------------------------------------------------------------------------------------------

    private static MakeupDownloadTask createDownloadTask(final DownloadRequestBuilder builder) {
        // The multi variant is chosen when the metadata has sub items or a filter guid. Example:
        // metadata with two sub items and no filter guid gives a MultiMakeupDownloadTask; metadata
        // with neither, or only a URI, gives a plain MakeupDownloadTask.
        boolean buildMulti = builder.metadata != null && (!CollectionUtils.isEmpty(builder.metadata.getSubItems())
                || !TextUtils.isEmpty(builder.metadata.getFilterGuid()));

        if (buildMulti) {
            return new MultiMakeupDownloadTask(builder);
        } else {
            return new MakeupDownloadTask(builder);
        }
    }

    /**
     * hide() stops subscribers from casting back to the Subject and pushing reports; as a
     * PublishSubject it delivers only reports that complete after subscription.
     */
    public static Observable<CompleteReport> observeCompleteReports() {
        return resultHolder.subject.hide();
    }

    /**
     * One download unit whose future is fed by a chain: download the zip, unzip into the
     * destination, parse the template on fileExecutor, fetch referenced components and thumbnails,
     * then store the parse result and insert it when autoInsert is set. Progress mirrors the inner
     * network download.
     */
    static class MakeupDownloadTask extends BaseDownloadUnit implements DownloadTask {

        /**
         * Shared by every instance, so template parsing from all concurrent downloads runs one at
         * a time on this one thread.
         */
        private static final Executor fileExecutor = Executors.newSingleThreadExecutor(ThreadFactories.named("DownloadMakeupHandle"));

        protected final YMKPrimitiveData.SourceType sourceType;

        /**
         * Kept package-visible so MultiMakeupDownloadTask can give its child downloads the same
         * priority.
         */
        final NetworkTaskManager.TaskPriority priority;

        /**
         * Guards downloadStarted together with the cancellation check in downloadZip, so cancel()
         * and the start of unzipping cannot interleave: either cancel wins first or unzipping
         * begins and cancel returns false.
         */
        private final Object lock = new Object();
        private final URI downloadUri;
        private final DownloadCallback callback;
        private final DownloadTask.Key key;
        private final MakeupItemMetadata metadata;
        private final long categoryId;
        private final int fileSize;
        private final boolean autoInsert;
        private final boolean replaceExisting;
        private final String templateGuid;
        private final String filterId;
        private final ParsingCallback parseListener;
        private final List<String> filterGuids;

        /**
         * Filled by checkAndDownloadInnerFiles after a successful parse; null until then.
         */
        private TemplateUtils.ParseResult templateInfo;
        /**
         * Becomes true once the zip is downloaded and unzipping begins; from then on cancel()
         * refuses.
         */
        private boolean downloadStarted;
        /**
         * Volatile because it is assigned on the download pipeline thread and read by getProgress
         * from other threads.
         */
        private volatile DownloadTask downloadTask;
        /**
         * Volatile because saveParsedResult writes it and insertToDatabase may read it later on
         * another thread through a TaskCompletionAction.
         */
        private volatile ParsedResult parsedResult;

        /**
         * resolveDownloadUri throws IllegalArgumentException when the builder has neither a URI
         * nor non-empty metadata, so such a request fails inside build() before anything starts.
         */
        private MakeupDownloadTask(final DownloadRequestBuilder builder) {
            super(builder.key, builder.destFile);
            this.categoryId = builder.categoryId;
            this.metadata = builder.metadata;
            this.priority = builder.priority;
            this.key = builder.key;
            this.callback = builder.callback;
            this.downloadUri = resolveDownloadUri(builder);
            this.replaceExisting = builder.replaceExisting;
            this.fileSize = builder.fileSize;
            this.autoInsert = builder.autoInsert;
            this.filterId = builder.filterId;
            this.templateGuid = builder.templateGuid;
            this.parseListener = builder.parseListener;
            this.filterGuids = builder.filterGuids;
            this.sourceType = builder.sourceType;
        }

        public void startDownload(final NetworkTaskManager networkTaskManager) {
            // Binds the unit's future to the whole pipeline; on any failure the catching stage
            // deletes partial files and rethrows, so the future still fails with the original
            // cause.
            getFuture().setFuture(FutureChain.from(prepareDownload()).catching(Throwable.class, t -> cleanupOnError(t)));
        }

        private File cleanupOnError(final Throwable t) {

            // The zip path is derived again from the URI so the partly downloaded archive is
            // removed along with the unpacked folder.
            final File destFile = getDownloadFile(downloadUri);

            if (destFile != null) {
                FileUtils2.delete(destFile);
            }

            if (getDestination() != null) {
                FileUtils2.delete(getDestination());
            }

            // Rethrowing keeps the chain failed; the File return type exists only to fit the
            // catching function.
            throw ExceptionUtils.unchecked(t);
        }

        @Override
        public double getProgress() {
            // Reports 0 until downloadZip has created the inner download task.
            return downloadTask != null ? downloadTask.getProgress() : 0.0;
        }

        /**
         * Cancellation is only allowed before unzipping starts; afterwards this returns false and
         * the pipeline runs to its end.
         */
        @Override
        public boolean cancel() {
            synchronized (lock) {
                if (!downloadStarted) {
                    return super.cancel();
                }
                return false;
            }
        }

        public TemplateUtils.ParseResult getTemplateInfo() {
            return templateInfo;
        }

        /**
         * An explicit URI takes precedence over the metadata's own download URI.
         */
        private static URI resolveDownloadUri(final DownloadRequestBuilder builder) {
            if (builder.uri != null) {
                return builder.uri;
            }

            if (!MakeupItemMetadata.isEmpty(builder.metadata)) {
                return builder.metadata.getDownloadUri();
            }

            throw new IllegalArgumentException("Didn't provide metadata, or uri for download");
        }

        /**
         * Four stages run in order, each after the previous future succeeds; only parsing is
         * pinned to fileExecutor, and a failure at any stage skips the rest.
         */
        private ListenableFuture<File> prepareDownload() {
            return FutureChain.from(downloadZip(downloadUri))
                    .transformAsyncOn(new AsyncFunction<File, TemplateUtils.ParseResult>() {
                        @Override
                        public ListenableFuture<TemplateUtils.ParseResult> apply(File file) throws Exception {
                            return parseMakeup(file);
                        }
                    }, fileExecutor)
                    .transformAsync(new AsyncFunction<TemplateUtils.ParseResult, ParsedResult>() {
                        @Override
                        public ListenableFuture<ParsedResult> apply(TemplateUtils.ParseResult create) throws Exception {
                            return checkAndDownloadInnerFiles(create);
                        }
                    })
                    .transform(new Function<ParsedResult, File>() {
                        @Override
                        public File apply(ParsedResult res) {
                            return saveParsedResult(res);
                        }
                    });
        }

        /**
         * The file passed in is the destination folder returned by the unzip stage; parseTemplate
         * reads from getDestination() directly.
         */
        private ListenableFuture parseMakeup(File zipFile) throws Exception {
            // The log line is written only while VideoConsultationUtility reports an active
            // meeting.
            if (VideoConsultationUtility.isInMeeting()) {
                Log.print("YMK183912-0009", "parsingMakeup");
            }

            return parseTemplate();
        }

        private ListenableFuture checkAndDownloadInnerFiles(final TemplateUtils.ParseResult create)
                throws Exception {
            // Stored before components are fetched so getTemplateInfo works as soon as parsing
            // ends.
            this.templateInfo = create;
            // The listener fires before any component download, so it is called even when a later
            // stage fails; parseListener must be non-null, which the builder's noOp default
            // ensures unless it is replaced with null.
            parseListener.onFinishedParsing(this.templateInfo);
            if (VideoConsultationUtility.isInMeeting()) {
                Log.print("YMK183912-0009", "checkAndDownloadInnerFile");
            }
            return prepareComponents(Preconditions2.nonNull(create));
        }

        /**
         * Stores the parse result and returns its folder, which becomes the task's result file.
         * When autoInsert is false nothing is written here and insertion waits for an explicit
         * insertToDatabase call, usually from a TaskCompletionAction.
         */
        private File saveParsedResult(final ParsedResult parsed) {
            if (VideoConsultationUtility.isInMeeting()) {
                Log.print("YMK183912-0009", "insertToDb");
            }

            this.parsedResult = parsed;

            if (autoInsert) {
                insertToDatabase();
            }

            return Preconditions2.nonNull(parsed).folder;
        }

        /**
         * Writes the template and item records in one transaction, then for non-empty metadata
         * starts a background metadata request and writes the side files, and finally notifies the
         * callback. It must run after saveParsedResult, since it reads parsedResult.
         */
        void insertToDatabase() {
            persistResult(parsedResult, this);

            if (!MakeupItemMetadata.isEmpty(metadata)) {
                requestMetadataPrefetch(metadata);

                writeMetadataFiles(parsedResult.folder, this);
            }

            callback.onComplete();
        }

        /**
         * Downloads the archive through the shared network task manager and then moves its
         * unpacked contents into getDestination(). A null zip path fails at once with IOException,
         * which startDownload's cleanup then handles.
         */
        private ListenableFuture<File> downloadZip(final URI downloadUri) {
            File downloadFile = getDownloadFile(downloadUri);

            if (downloadFile == null) {
                return Futures.immediateFailedFuture(new IOException("Create zip file failed"));
            }

            // The inner task carries this unit's key, priority, size and callback; it is stored in
            // the field before submission so getProgress can read its progress.
            downloadTask = new DownloadTask.Builder(downloadUri, downloadFile).setSize(fileSize).setPriority(priority).setSettings(NetworkTaskSettings.getDefault()).setKey(key).setCallback(callback).build();

            // Relays raw download progress to this unit's own progress.
            downloadTask.setProgressListener(new ProgressListener() {
                @Override
                public void onProgress(double progress) {
                    MakeupDownloadTask.this.setProgress(progress);
                }
            });

            return FutureChain.from(NetworkTaskManagerProvider.getInstance().submit(downloadTask)).transformAsync(new AsyncFunction<File, File>() {
                @Override
                public ListenableFuture<File> apply(final File zipFile) throws Exception {
                    // Checked under the lock so that a cancel arriving after the zip finished but
                    // before this point wins; otherwise downloadStarted is set and later cancels
                    // return false.
                    synchronized (lock) {
                        if (getFuture().isCancelled()) {
                            return Futures.immediateFailedFuture(new CancellationException());
                        }
                        downloadStarted = true;
                    }

                    // Unpacks into a sibling folder named after the destination plus _temp, so a
                    // failed unzip never leaves a half-filled destination. Example: destination
                    // /d/abc unpacks first into /d/abc_temp.
                    final File tempUnzipped = new File(getDestination().getAbsolutePath() + "_temp");
                    return FutureChain.from(FileDownloader.unzip(downloadTask.getResult(), tempUnzipped)).transform(new Function<File, File>() {
                        @Override
                        public File apply(File unzipped) {
                            return unzip(unzipped);
                        }

                        // Moves the temporary folder into place: a plain rename when the
                        // destination does not exist, otherwise a merge of contents into the
                        // existing folder. Any failure deletes the destination and rethrows
                        // unchecked; the temporary folder is deleted in every case, which after a
                        // successful rename targets a path that no longer exists.
                        private File unzip(File unzipped) {
                            if (VideoConsultationUtility.isInMeeting()) {
                                Log.print("YMK183912-0009", "unzip");
                            }

                            File decompressedFolder = getDestination();
                            try {
                                if (!decompressedFolder.exists()) {
                                    if (unzipped.renameTo(decompressedFolder)) {
                                        return decompressedFolder;
                                    } else {
                                        throw new IOException("Can't rename src=\"" + unzipped + "\" to dst=\"" + decompressedFolder + "\"");
                                    }
                                } else {
                                    FileUtils2.moveContents(unzipped, decompressedFolder);
                                    return decompressedFolder;
                                }
                            } catch (Throwable th) {
                                // The whole destination is removed on failure, including contents
                                // that were there before the merge.
                                FileUtils2.delete(decompressedFolder);
                                throw ExceptionUtils.unchecked(th);
                            } finally {
                                FileUtils2.delete(unzipped);
                            }
                        }
                    }).addCallback(new FutureCallback2<File>() {
                        @Override
                        public void onSuccess(File result) {
                        }

                        // Deletes the downloaded zip once unzipping finishes; a failure to delete
                        // is only logged and does not affect the result.
                        @Override
                        public void onComplete() {
                            try {
                                FileUtils2.delete(downloadTask.getResult().get());
                            } catch (Throwable th) {
                                Log.printError("DownloadMakeupHandle", "delete zip file failed", th);
                            }
                        }

                        @Override
                        public void onFailure(final Throwable t) {
                        }
                    },
                            CallingThread.ANY);
                }
            });
        }

        /**
         * Parses makeup_template.xml from the destination folder, whose path is given with a
         * trailing separator. An error recorded in the parse result becomes a failed future
         * instead of a thrown exception.
         */
        private ListenableFuture<TemplateUtils.ParseResult> parseTemplate() {

            final TemplateUtils.ParseResult create = TemplateUtils.parseTemplate(getDestination().getAbsolutePath() + File.separator, "makeup_template.xml", sourceType, replaceExisting, templateGuid, filterGuids);

            if (create.getError() != null) {
                return Futures.immediateFailedFuture(create.getError());
            }
            return Futures.immediateFuture(create);
        }

        /**
         * Fetches everything the parsed template references and then wraps the parse result with
         * the destination folder. Makeup components go through a full nested download, accessories
         * through a raw download, and other component types are skipped. Thumbnail downloads are
         * added only when the metadata has a thumbnail URL.
         */
        private ListenableFuture<ParsedResult> prepareComponents(final TemplateUtils.ParseResult create) {

            // Nothing to fetch: no components and no thumbnail URL, so the result is ready at
            // once.
            if (CollectionUtils.isEmpty(create.getDownloadComponents()) && !hasGuid()) {
                return Futures.immediateFuture(new ParsedResult(create, getDestination()));
            }

            Collection<ListenableFuture<File>> componentDownloads = new ArrayList<>();

            for (TemplateUtils.DownloadComponent component : create.getDownloadComponents()) {
                switch (component.getType()) {
                    case MAKEUP:
                        componentDownloads.add(downloadMakeupComponent(component, sourceType));
                        break;
                    case ACCESSORY:
                        componentDownloads.add(downloadAccessoryComponent(component));
                        break;
                }
            }


            // The metadata thumbnail is saved to the first look and to the first effect whose guid
            // equals the metadata guid; the break keeps it to at most one download each.
            if (hasGuid()) {
                for (LookInfo look : create.getLooks()) {
                    if (metadata.getGuid().equals(look.getGuid())) {
                        componentDownloads.add(downloadLookThumbnail(metadata.getThumbnailUrl(), metadata.getGuid(), look.getThumbnailPath()));
                        break;
                    }
                }

                for (TemplateEffect effect : create.getEffects()) {
                    if (metadata.getGuid().equals(effect.getGuid())) {
                        componentDownloads.add(downloadLookThumbnail(metadata.getThumbnailUrl(), metadata.getGuid(), effect.getThumbnailPath()));
                        break;
                    }
                }
            }

            // successfulAsList puts null in place of any failed download instead of failing, and
            // the catching step covers the rest, so component problems never fail this task.
            return FutureChain.from(Futures.successfulAsList(componentDownloads))
                    // the download results of the components are ignored
                    .catching(Throwable.class, new Function<Throwable, List<File>>() {
                        @Override
                        public List<File> apply(Throwable input) {
                            return Collections.emptyList();
                        }
                    })
                    .transform(new Function<List<File>, ParsedResult>() {
                        @Override
                        public ParsedResult apply(List<File> files) {
                            return new ParsedResult(create, getDestination());
                        }
                    });
        }

        /**
         * True exactly when the metadata carries a non-empty thumbnail URL.
         */
        private boolean hasGuid() {
            return !TextUtils.isEmpty(metadata.getThumbnailUrl());
        }

        /**
         * Resolves the component's URI by guid, then starts a full nested DownloadRequestBuilder
         * download into the download folder under the component guid. That nested task parses its
         * own template and, with the builder's autoInsert default of true, inserts itself; its
         * result file is returned.
         */
        private static ListenableFuture<File> downloadMakeupComponent(final TemplateUtils.DownloadComponent component, final YMKPrimitiveData.SourceType sourceType) {
            return FutureChain.from(DownloadMakeupHelper.getDownloadUriByGuid(component.getGuid())).transformAsync(new AsyncFunction<URI, CompleteReport>() {
                @Override
                public ListenableFuture<CompleteReport> apply(URI itemUri) throws Exception {
                    // Going through build() also publishes the nested task's completion on the
                    // shared report stream.
                    return new DownloadRequestBuilder().setUri(itemUri).setDestFile(new File(DownloadFolderHelper.getDownloadFolder() + "/" + component.getGuid())).setSourceType(sourceType).build()
                            .toFuture((ProgressListener) null);
                }
            }).transform(new Function<CompleteReport, File>() {
                @Override
                public File apply(CompleteReport completeReport) {
                    return completeReport.getResultFile();
                }
            });
        }

        /**
         * Resolves the accessory URI through the cached request, downloads it to the cache file,
         * unpacks it into the tmp folder under the component guid and deletes the zip. Each
         * unpacked file is then moved into the accessory folder, replacing any file of the same
         * name, and the tmp folder is deleted.
         */
        private static ListenableFuture<File> downloadAccessoryComponent(final TemplateUtils.DownloadComponent component) {
            return FutureChain.from(DownloadMakeupHelper.getDownloadUriByItems(component.getGuid())).transformAsync(new AsyncFunction<URI, CompleteReport>() {
                @Override
                public ListenableFuture<CompleteReport> apply(URI itemUri) throws Exception {
                    return new DownloadManager.NetworkRequestBuilder().setUri(itemUri).setDestination(DownloadFolderHelper.getCacheFile(itemUri))
                            .setCallback(DownloadListeners.NO_OP)
                            .setSettings(NetworkTaskSettings.getDefault()).start(NetworkTaskManagerProvider.getInstance())
                            .toFuture((ProgressListener) null);
                }
            }).transformAsync(new AsyncFunction<CompleteReport, File>() {
                @Override
                public ListenableFuture<File> apply(CompleteReport completeReport) throws Exception {
                    File toFolder = new File(DownloadFolderHelper.getDownloadFolder() + "/tmp/" + component.getGuid());
                    UnzipHelper.unzip(completeReport.getDownloadedFile(), toFolder);
                    FileUtils2.delete(completeReport.getDownloadedFile());
                    return Futures.immediateFuture(toFolder);
                }
            }).transformAsync(new AsyncFunction<File, File>() {
                @Override
                public ListenableFuture<File> apply(File folder) {
                    File accessoryDir = new File(DownloadFolderHelper.getAccessoryFolder());
                    // mkdir creates only the last path level, so the accessory folder's parent has
                    // to exist already.
                    if (!accessoryDir.exists()) {
                        accessoryDir.mkdir();
                    }

                    for (File accessory : folder.listFiles()) {
                        File dest = new File(DownloadFolderHelper.getAccessoryFolder() + "/" + accessory.getName());
                        if (dest.exists()) {
                            FileUtils2.delete(dest);
                        }
                        // A failed rename stops the loop with an error; files already moved stay
                        // in the accessory folder.
                        if (!accessory.renameTo(dest)) {
                            FileUtils2.delete(folder);
                            return Futures.immediateFailedFuture(new RuntimeException("Failed to rename accessory file"));
                        }
                    }
                    FileUtils2.delete(folder);
                    return Futures.immediateFuture(new File(DownloadFolderHelper.getAccessoryFolder()));
                }
            });
        }

        /**
         * The first argument is parsed as a URI and downloaded into the tmp folder under lookGuid,
         * then renamed onto path, replacing any existing file there. The result is the final
         * thumbnail file; a failed rename deletes the temporary file and fails the future.
         */
        private static ListenableFuture<File> downloadLookThumbnail(String guid, final String lookGuid, final String path) {
            // mkdirs makes sure the tmp folder exists before the download writes into it.
            new File(DownloadFolderHelper.getDownloadFolder() + "/tmp/").mkdirs();

            return FutureChain.from(new DownloadManager.NetworkRequestBuilder()
                    .setUri(URI.create(guid))
                    .setDestination(new File(DownloadFolderHelper.getDownloadFolder() + "/tmp/" + lookGuid))
                    .setCallback(DownloadListeners.NO_OP)
                    .setSettings(NetworkTaskSettings.getDefault())
                    .start(NetworkTaskManagerProvider.getInstance())
                    .toFuture((ProgressListener) null))
                    .transformAsync(new AsyncFunction<CompleteReport, File>() {
                        @Override
                        public ListenableFuture<File> apply(CompleteReport report) {
                            File tempThumbnailFile = report.getDownloadedFile();

                            File finalThumbnailFile = new File(path);
                            if (finalThumbnailFile.exists()) {
                                FileUtils2.delete(finalThumbnailFile);
                            }
                            if (!tempThumbnailFile.renameTo(finalThumbnailFile)) {
                                FileUtils2.delete(tempThumbnailFile);
                                return Futures.immediateFailedFuture(new RuntimeException("Failed to rename look thumbnail file"));
                            }

                            FileUtils2.delete(tempThumbnailFile);
                            return Futures.immediateFuture(finalThumbnailFile);
                        }
                    });
        }

        /**
         * May return null, which downloadZip and cleanupOnError both check.
         */
        private static File getDownloadFile(final URI downloadUri) {
            return DownloadFolderHelper.getZipFile(downloadUri);
        }

        /**
         * Runs every write inside one transaction tagged ADD_DOWNLOAD_TEMPLATE. The template is
         * always inserted; with metadata present a MakeupItemRecord for the unpacked folder is
         * added, preceded by a filter guid update when replaceExisting is set. Without metadata
         * but with a filterId, the filter guid is linked only when the template has exactly one
         * look. Example: two looks and filterId f update no filter guid.
         */
        private void persistResult(final ParsedResult result, final MakeupDownloadTask task) {
            CursorUtils.runInTransaction(YmkDatabase.getWritableDatabase(), new Runnable() {
                @Override
                public void run() {
                    TemplateUtils.insertTemplate(result.templateInfo);

                    if (!MakeupItemMetadata.isEmpty(task.metadata)) {
                        if (task.replaceExisting) {
                            SkuDatabaseHelper.updateFilterGuid(YmkDatabase.getWritableDatabase(), task.metadata.getItemGuid(), task.metadata.getFilterGuid());
                        }
                        UnzippedRecord unzippedRecord = new UnzippedRecord(result.folder.getAbsoluteFile(), 0);
                        CategoryType categoryType = CategoryType.fromId(task.categoryId);
                        // The record's creation time is the moment of insertion in epoch
                        // milliseconds, not the file's time.
                        long createdFileTime = new Date().getTime();

                        MakeupItemRecord record = new MakeupItemRecord(task.metadata.getId(), task.metadata.getItemGuid(), createdFileTime, unzippedRecord, categoryType, task.metadata.getName(), task.metadata.getDescription(), false, SkuInfo2.DEFAULT.getId(), "");

                        EventTemplateDao.insertMakeupItem(YmkDatabase.getWritableDatabase(), record);
                    } else if (!TextUtils.isEmpty(filterId)) {
                        if (!CollectionUtils.isEmpty(result.templateInfo.getLooks())
                                && result.templateInfo.getLooks().size() == 1) {
                            LookInfo lookInfo = result.templateInfo.getLooks().get(0);
                            SkuDatabaseHelper.updateFilterGuid(YmkDatabase.getWritableDatabase(), lookInfo.getGuid(), filterId);
                        }
                    }
                }
            }, YMKDbTransaction.Source.ADD_DOWNLOAD_TEMPLATE);
        }

        /**
         * Starts a LOW priority request for the item's mk id and discards both the result and any
         * error, so the insert never waits for it or fails because of it.
         */
        private static void requestMetadataPrefetch(MakeupItemMetadata metadata) {
            RequestBuilderHelper.
                    buildMkIdsRequest(Lists.newArrayList(metadata.getMkId())).
                    priority(NetworkTaskManager.TaskPriority.LOW).
                    build(NetworkTaskManagerProvider.getInstance(), io.reactivex.schedulers.Schedulers.io()).
                    subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), io.reactivex.internal.functions.Functions.emptyConsumer());
        }

        /**
         * Writes three side files into the unpacked folder: the metadata as JSON, the category id
         * as decimal text, and the source type snapshot as JSON. Each write is independent; an
         * IOException skips only that file.
         */
        private static void writeMetadataFiles(final File folder, final MakeupDownloadTask task) {
            try (Writer writer = new FileWriter(folder + File.separator + "makeup_metadata.json");
                 BufferedWriter bufferedWriter = new BufferedWriter(writer)) {
                bufferedWriter.write(task.metadata.toJson().toString());
            } catch (IOException ignored) {
                // Ignore
            }

            try (Writer writer = new FileWriter(folder + File.separator + "makeup_category_id");
                 BufferedWriter bufferedWriter = new BufferedWriter(writer)) {
                bufferedWriter.write(Long.toString(task.categoryId));
            } catch (IOException ignored) {
                // Ignore
            }

            try (Writer writer = new FileWriter(folder + File.separator + "data_backup.json");
                 BufferedWriter bufferedWriter = new BufferedWriter(writer)) {
                bufferedWriter.write(JsonHelper.INSTANCE.toJson(new SourceTypeSnapshot(task.sourceType)));
            } catch (IOException ignored) {
                // Ignore
            }
        }

        /**
         * Pairs the parse result with the folder it came from so one value travels through the
         * last pipeline stage.
         */
        private static final class ParsedResult {
            private final TemplateUtils.ParseResult templateInfo;
            private final File folder;

            ParsedResult(final TemplateUtils.ParseResult create, final File file) {
                templateInfo = create;
                folder = file;
            }
        }
    }

    /**
     * Downloads a main item, its sub items and an optional filter template as separate child
     * downloads and completes with the first one's result file once all of them succeed. Progress
     * is the size-weighted mean of the children. Children never insert themselves; their inserts
     * run together through completionActions, right after the downloads when autoInsert was set.
     */
    static final class MultiMakeupDownloadTask extends MakeupDownloadTask {

        /**
         * Main guid first, then every sub-item guid; this list is what fetchItemMetadata requests.
         */
        private final List<String> allGuids = new ArrayList<>();
        /**
         * One entry per guid, weighted by file size; the filter entry is appended later by
         * addFilterEntries, while progress callbacks on io threads may already be reading the
         * list.
         */
        private final List<ProgressEntry> progressEntries = new CopyOnWriteArrayList<>();
        /**
         * Holds back aggregation until the filter entry, if any, is in the list, so totals include
         * its size; set in the constructor when there is no filter guid.
         */
        private final AtomicBoolean ready = new AtomicBoolean(false);
        private final io.reactivex.functions.Consumer<DownloadProgress> progressListener;
        private final String sourceGuid;
        private final List<Action> completionActions = new CopyOnWriteArrayList<>();
        private final List<TemplateUtils.ParseResult> parsedTemplates = new CopyOnWriteArrayList<>();
        /**
         * Sub-item guids only, handed to each child's template parse as its filter guids.
         */
        private final List<String> itemGuids = new ArrayList<>();
        /**
         * Taken from the builder's useCache flag and passed as the second argument of
         * MakeupDownloadRequest.
         */
        private final boolean allowPartial;
        /**
         * Taken from autoInsert; the task's own parent pipeline is never started, so this flag
         * alone decides whether the inserts run after the downloads.
         */
        private final boolean insertAfter;

        private volatile double progress;

        private MultiMakeupDownloadTask(final DownloadRequestBuilder builder) {
            super(builder);

            // Every child's progress report goes through this one listener, which folds it into
            // the aggregate.
            progressListener = report -> updateProgress(report);

            allGuids.add(builder.metadata.getGuid());
            progressEntries.add(new ProgressEntry(builder.metadata.getGuid(), builder.metadata.getFileSize()));
            for (MakeupItemMetadata.SubItem component : builder.metadata.getSubItems()) {
                allGuids.add(component.getGuid());
                progressEntries.add(new ProgressEntry(component.getGuid(), component.getFileSize()));
                itemGuids.add(component.getGuid());
            }

            sourceGuid = builder.metadata.getFilterGuid();

            if (TextUtils.isEmpty(sourceGuid)) {
                ready.set(true);
            }

            allowPartial = builder.useCache;
            insertAfter = builder.autoInsert;
        }

        @Override
        public double getProgress() {
            return progress;
        }

        public List<TemplateUtils.ParseResult> getParsedTemplates() {
            return parsedTemplates;
        }

        /**
         * Updates the entry whose key matches the report, then computes sum(progress × size) /
         * sum(size). Example: sizes 100 and 300 with progress 1.0 and 0.5 give (100 + 150) / 400 =
         * 0.625. Before ready is set the previous value is forwarded unchanged; when every size is
         * 0 the division is 0.0 / 0 and yields NaN.
         */
        private void updateProgress(DownloadProgress report) throws Exception {
            if (ready.get()) {
                Double totalSize = 0.0d;
                int totalLength = 0;
                for (int i = 0; i < progressEntries.size(); i++) {
                    // Keys are rebuilt from the entry guid, matching children that were keyed with
                    // DownloadKeyFactory.of of the same guid.
                    if (DownloadKey.DownloadKeyFactory.of(progressEntries.get(i).getGuid()).equals(report.getKey())) {
                        progressEntries.get(i).setProgress(report.getProgress().doubleValue());
                    }
                    totalSize = totalSize + (progressEntries.get(i).getProgress() * progressEntries.get(i).getSize());
                    totalLength = (int) (totalLength + progressEntries.get(i).getSize());
                }
                progress = totalSize / totalLength;
            }
            setProgress(progress);
        }

        @Override
        public void startDownload(final NetworkTaskManager networkTaskManager) {
            fetchAllMetadata().flatMap(new io.reactivex.functions.Function<List<Object>, Single<CompleteReport>>() {
                @Override
                public Single<CompleteReport> apply(final List<Object> objects) throws Exception {
                    Pair<List<Action>, List<Single<CompleteReport>>> pair = splitDownloads(objects);

                    // Actions are stored before any download finishes so insertToDatabase sees all
                    // of them whenever it runs.
                    completionActions.addAll(pair.first);

                    return Single.zip(pair.second, reports -> collectResult(reports));
                }

                // Runs the deferred inserts only after every download has succeeded, then returns
                // the report of the first object in the merged list, which is the first item
                // metadata when any was returned.
                private CompleteReport collectResult(Object[] objects) throws Exception {
                    if (insertAfter) {
                        insertToDatabase();
                    }

                    return (CompleteReport) objects[0];
                }

                // Builds parallel lists of deferred actions and report Singles; objects of other
                // types and template downloads that failed to start are dropped from both, so the
                // two lists stay aligned.
                private Pair<List<Action>, List<Single<CompleteReport>>> splitDownloads(final List<Object> objects) {

                    List<Single<CompleteReport>> answers = new ArrayList<>();
                    List<Action> actions = new ArrayList<>();

                    for (Object obj : objects) {
                        Pair<Action, Single<CompleteReport>> pair = null;

                        if (obj instanceof MakeupItemMetadata) {
                            pair = startMetadataDownload((MakeupItemMetadata) obj);
                        } else if (obj instanceof TemplateInfo) {
                            pair = startTemplateInfoDownload((TemplateInfo) obj);
                        }

                        if (pair != null) {
                            actions.add(pair.first);
                            answers.add(pair.second);
                        }
                    }

                    return new Pair<>(actions, answers);
                }

                // Child keyed by its guid so its progress reports match progressEntries; parse
                // results are gathered into parsedTemplates and autoInsert is off. The child is
                // started directly rather than through build(), so it is not registered anywhere
                // nor published on the shared report stream.
                private Pair<Action, Single<CompleteReport>> startMetadataDownload(final MakeupItemMetadata metadata) {
                    MakeupDownloadTask childTask = new MakeupDownloadTask(DownloadRequestBuilder.fromMetadata(metadata)
                            .setReplaceExisting(metadata.shouldReplace())
                            .setPriority(priority)
                            .setKey(DownloadKey.DownloadKeyFactory.of(metadata.getGuid()))
                            .setCallback(DownloadListeners.NO_OP)
                            .setParseListener(parsedTemplates::add)
                            .setFilterGuids(itemGuids)
                            .setSourceType(sourceType)
                            .setAutoInsert(false));

                    // Started on the network task manager passed to startDownload.
                    childTask.startDownload(networkTaskManager);
                    registerFailureCleanup(childTask);

                    // The action runs the child's insertToDatabase later; observeProgress emits
                    // the child's final report and feeds progress to the shared listener.
                    return new Pair<Action, Single<CompleteReport>>(new TaskCompletionAction(childTask),
                            childTask.observeProgress(progressListener, io.reactivex.schedulers.Schedulers.io()));
                }

                // Raw download of the filter template into its template folder; after success a
                // MakeupRecordSaver stores the file named by the template guid in that folder. Any
                // exception while building or starting the download returns null, and
                // splitDownloads then skips this entry.
                private Pair<Action, Single<CompleteReport>> startTemplateInfoDownload(final TemplateInfo templateInfo) {
                    File parentFolder = new File(DownloadFolderHelper.getTemplateFolder(templateInfo));
                    parentFolder.mkdirs();
                    try {
                        final DownloadUnit downloadTask = new DownloadManager.NetworkRequestBuilder().setUri(templateInfo
                                .getDownloadUri()).setSize(templateInfo.getFileSize()).setFolder(parentFolder).setDestination(DownloadFolderHelper.getCacheFile(templateInfo
                                .getDownloadUri())).setPriority(priority).setKey(DownloadKey.DownloadKeyFactory.of(templateInfo.getGuid())).setCallback(DownloadListeners.NO_OP)
                                .start(networkTaskManager);

                        registerFailureCleanup(downloadTask);

                        Single<CompleteReport> answer = downloadTask.observeProgress(progressListener, io.reactivex.schedulers.Schedulers
                                .io());


                        String filePath = parentFolder.getAbsolutePath();
                        File templateFile = new File(filePath + "/" + templateInfo.getGuid());

                        return new Pair<Action, Single<CompleteReport>>(new MakeupRecordSaver(templateInfo, templateFile), answer);
                    } catch (Throwable t) {
                        return null;
                    }
                }

                // Cancels the child only when this task's own future was cancelled; other failures
                // of the future leave children running.
                private void registerFailureCleanup(final DownloadUnit downloadTask) {
                    FutureUtils.addCallback(getFuture(), new FutureCallback2<File>() {
                        @Override
                        public void onFailure(Throwable t) {
                            if (getFuture().isCancelled()) {
                                downloadTask.cancel();
                            }
                        }
                    }, CallingThread.ANY);
                }

            }).subscribe(new SingleObserver<CompleteReport>() {
                @Override
                public void onSuccess(CompleteReport completeReport) {
                    handleResult(completeReport);
                }

                public void handleResult(CompleteReport result) {
                    // The parent's future resolves to the result file of the first download's
                    // report.
                    getFuture().set(result.getResultFile());
                }

                @Override
                public void onError(Throwable e) {
                    getFuture().setException(e);
                }

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                }

            });
        }

        /**
         * Requests metadata for the main guid and all sub-item guids in one request at this task's
         * priority.
         */
        private SingleSource<List<MakeupItemMetadata>> fetchItemMetadata() {
            if (CollectionUtils.isEmpty(allGuids)) {
                return Single.just(Collections.<MakeupItemMetadata>emptyList());
            }
            return new NetworkCacheRequests.MakeupDownloadRequest(allGuids, allowPartial).withPriority(priority).request();
        }

        /**
         * One TemplateInfo list request for the filter guid, or an empty list when there is none.
         */
        private SingleSource<List<TemplateInfo>> fetchFilterMetadata() {
            if (TextUtils.isEmpty(sourceGuid)) {
                return Single.just(Collections.<TemplateInfo>emptyList());
            }
            return new NetworkCacheRequests.TemplateInfoListRequest(Collections.singletonList(sourceGuid)).withPriority(priority).request();
        }

        /**
         * Runs both metadata requests together, merges the results, and then adds the filter's
         * progress entries; an exception there fails the Single and so the whole download.
         */
        private Single<List<Object>> fetchAllMetadata() {
            return Single.zip(fetchItemMetadata(), fetchFilterMetadata(),
                    (itemsMetadata, filterMetadata) -> mergeLists(itemsMetadata, filterMetadata))
                    .doOnSuccess(info -> addFilterEntries(info));
        }

        /**
         * Item metadata comes first, then template infos; ImmutableList.builder() rejects null
         * elements.
         */
        private static List<Object> mergeLists(List<MakeupItemMetadata> itemsMetadata, List<TemplateInfo> filterMetadata) throws Exception {
            return ImmutableList.builder().addAll(itemsMetadata).addAll(filterMetadata).build();
        }

        /**
         * Each TemplateInfo adds a progress entry keyed by the filter guid with its file size.
         * When a filter guid was given but no TemplateInfo came back, TemplateNotFoundException
         * fails the download. ready is set last so aggregation starts only with the complete entry
         * list.
         */
        private void addFilterEntries(List<Object> info) throws Exception {

            if (!TextUtils.isEmpty(sourceGuid)) {
                boolean found = false;
                for (Object obj : info) {
                    if (obj instanceof TemplateInfo) {
                        TemplateInfo templateInfo = (TemplateInfo) obj;
                        progressEntries.add(new ProgressEntry(sourceGuid, templateInfo.getFileSize()));
                        found = true;
                    }
                }

                if (!found) {
                    throw new YMKNetworkAPI.TemplateNotFoundException("fun filter not found!");
                }
            }

            ready.set(true);
        }

        @Override
        void insertToDatabase() {
            for (Action action : completionActions) {
                action.execute();
            }
        }
    }

    /**
     * A deferred database write run once its download has finished.
     */
    interface Action {
        void execute();
    }

    /**
     * Deferred save of a downloaded template: hands the TemplateInfo and its expected file to
     * BrandEmailRequests.insertOrReplace on the writable database.
     */
    private static final class MakeupRecordSaver implements Action {
        private final TemplateInfo metadata;
        private final File file;

        private MakeupRecordSaver(final TemplateInfo templateInfo, final File file) {
            this.metadata = templateInfo;
            this.file = file;
        }

        @Override
        public void execute() {
            com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate.BrandEmailRequests.insertOrReplace(YmkDatabase.getWritableDatabase(), file, metadata);
        }
    }

    /**
     * One download's share of aggregate progress: guid as the match key, size as the weight, and
     * progress as the latest reported fraction.
     */
    private static class ProgressEntry {
        private final String guid;
        private double progress;
        private final long size;

        ProgressEntry(String guid, long size) {
            this.guid = guid;
            this.size = size;
            this.progress = 0.0d;
        }

        public void setProgress(double progress) {
            this.progress = progress;
        }

        public double getProgress() {
            return progress;
        }

        public String getGuid() {
            return guid;
        }

        public long getSize() {
            return size;
        }
    }


    /**
     * Defers a task's insertToDatabase; for a MultiMakeupDownloadTask this runs that task's own
     * collected actions.
     */
    static final class TaskCompletionAction implements Action {
        private final MakeupDownloadTask task;

        TaskCompletionAction(final MakeupDownloadTask task) {
            this.task = task;
        }

        @Override
        public void execute() {
            task.insertToDatabase();
        }
    }

    /**
     * Describes one archive download and starts it in build(). Defaults are an empty key and
     * metadata, NORMAL priority, a no-op callback, autoInsert on and source type DOWNLOAD; a URI
     * or non-empty metadata is required, and so is a destination folder.
     */
    public static final class DownloadRequestBuilder {
        private File destFile;
        private int fileSize;
        private URI uri;
        private long categoryId;
        private DownloadTask.Key key = DownloadKey.EMPTY;
        private MakeupItemMetadata metadata = MakeupItemMetadata.EMPTY;
        private NetworkTaskManager.TaskPriority priority = NetworkTaskManager.TaskPriority.NORMAL;
        private DownloadCallback callback = DownloadListeners.NO_OP;
        private boolean registerUnit;
        private boolean useCache;
        private boolean replaceExisting;
        private boolean autoInsert = true;
        private String filterId;
        private String templateGuid;
        private ParsingCallback parseListener = ParsingCallback.noOp;
        private List<String> filterGuids;
        private YMKPrimitiveData.SourceType sourceType = YMKPrimitiveData.SourceType.DOWNLOAD;


        /**
         * The file size of the metadata is passed to setFileSize, which the task forwards to
         * the download task's setSize.
         */
        public static DownloadRequestBuilder fromMetadata(final MakeupItemMetadata metadata) {
            // The destination folder is derived from the metadata by
            // DownloadFolderHelper.getMakeupFolder.
            return new DownloadRequestBuilder()
                    .setMetadata(metadata).
                            setFileSize(metadata.getFileSize())
                    .setDestFile(new File(DownloadFolderHelper.getMakeupFolder(metadata)));
        }

        public DownloadRequestBuilder setMetadata(final MakeupItemMetadata metadata) {
            // Null is rejected; the default is MakeupItemMetadata.EMPTY.
            this.metadata = Preconditions2.checkNotNull(metadata, "metadata can't be null");
            return this;
        }

        public DownloadRequestBuilder setUri(final URI downloadUri) {
            // An explicit URI overrides the metadata's own download URI.
            this.uri = Preconditions2.nonNull(downloadUri);
            return this;
        }

        public DownloadRequestBuilder setCategoryId(final long categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public DownloadRequestBuilder setPriority(final NetworkTaskManager.TaskPriority priority) {
            this.priority = Preconditions2.checkNotNull(priority, "priority can't be null");
            return this;
        }

        public DownloadRequestBuilder setKey(final DownloadTask.Key key) {
            this.key = Preconditions2.checkNotNull(key, "key can't be null");
            return this;
        }

        public DownloadRequestBuilder enableRegistration() {
            // build() then registers the task in DownloadUnitHolder under this builder's key.
            this.registerUnit = true;
            return this;
        }

        public DownloadRequestBuilder setCallback(final DownloadCallback callback) {
            // The callback goes to the inner network download and also receives onComplete from
            // insertToDatabase.
            this.callback = callback;
            return this;
        }


        public DownloadRequestBuilder setDestFile(final File destFile) {
            this.destFile = Preconditions2.nonNull(destFile);
            return this;
        }

        public DownloadRequestBuilder setFileSize(final int fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        /**
         * Read only by MultiMakeupDownloadTask, which passes it on to MakeupDownloadRequest.
         */
        public DownloadRequestBuilder setUseCache(final boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        /**
         * Passed to the template parse, and with metadata present also triggers the filter guid
         * update in persistResult.
         */
        public DownloadRequestBuilder setReplaceExisting(final boolean replaceExisting) {
            this.replaceExisting = replaceExisting;
            return this;
        }

        public DownloadRequestBuilder setTemplateGuid(final String templateGuid) {
            this.templateGuid = templateGuid;
            return this;
        }

        /**
         * When false the task stops after storing its parse result and its records wait for a
         * TaskCompletionAction.
         */
        public DownloadRequestBuilder setAutoInsert(final boolean autoInsert) {
            this.autoInsert = autoInsert;
            return this;
        }

        /**
         * Used by persistResult only when the metadata is empty, to link the template's single
         * look to this filter.
         */
        public DownloadRequestBuilder setFilterId(final String filterId) {
            this.filterId = filterId;
            return this;
        }

        public DownloadRequestBuilder setParseListener(final ParsingCallback parseListener) {
            this.parseListener = parseListener;
            return this;
        }

        public DownloadRequestBuilder setFilterGuids(final List<String> filterGuids) {
            this.filterGuids = filterGuids;
            return this;
        }

        public DownloadRequestBuilder setSourceType(final YMKPrimitiveData.SourceType sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public DownloadTask build() {
            // The task starts before it is registered or subscribed to; the shared report stream
            // gets its report through task.completion().
            MakeupDownloadTask task = createDownloadTask(this);
            task.startDownload(NetworkTaskManagerProvider.getInstance());
            if (registerUnit) {
                DownloadUnitHolder.INSTANCE.register(key, task);
            }

            resultHolder.subscribeToTask(task);

            return task;
        }
    }

    /**
     * Owns the shared completion stream. toSerialized makes concurrent onNext calls from different
     * completion threads safe.
     */
    private static final class ResultHolder {
        private final io.reactivex.subjects.Subject<CompleteReport> subject = PublishSubject.<CompleteReport>create().toSerialized();

        private void subscribeToTask(final DownloadUnit task) {
            // Failures go to an empty consumer, so a failed task adds nothing to the stream and
            // the subject never ends.
            task.completion().subscribe(new io.reactivex.functions.Consumer<CompleteReport>() {
                @Override
                public void accept(CompleteReport completeReport) throws Exception {
                    subject.onNext(completeReport);
                }
            }, io.reactivex.internal.functions.Functions.emptyConsumer());
        }

    }

    /**
     * Called with the parse result right after a template is parsed, before its components are
     * fetched.
     */
    @FunctionalInterface
    public interface ParsingCallback {
        ParsingCallback noOp = (p) -> {
        };

        void onFinishedParsing(TemplateUtils.ParseResult parsingInfo);
    }

    /**
     * Data written to data_backup.json: the name of the source type enum constant.
     */
    @ShopItemMarker
    public static class SourceTypeSnapshot {
        public String sourceType;

        @SuppressWarnings("unused")
        SourceTypeSnapshot() {
            this.sourceType = YMKPrimitiveData.SourceType.DOWNLOAD.name();
        }

        SourceTypeSnapshot(final YMKPrimitiveData.SourceType sourceType) {
            this.sourceType = sourceType.name();
        }
    }

    /**
     * Turns a list of guids, or one url with its guid, into download units and resolves to a look
     * guid on the Android main thread. Units already known to DownloadManager are reused; new ones
     * are created with autoInsert off and their inserts queued in actions. The actions run only
     * after both the main download and the optional filter download succeed.
     */
    public static final class GuidDownloadTask {

        private final List<String> guids;
        private final String url;
        private final float minVersion;
        private final boolean persistLocally;
        private final boolean useCache;
        private final String sourceGuid;
        private final NetworkTaskManager.TaskPriority priority;
        /**
         * Every unit this task waits on, reused ones included; hasActiveTasks cancels through this
         * set.
         */
        private final Collection<DownloadUnit> tasks = new CopyOnWriteArraySet<>();
        /**
         * Filled only for units created here; a reused unit adds no action, so its records are not
         * written by this task.
         */
        private final List<Action> actions = Lists.newArrayList();
        private final io.reactivex.functions.Consumer<DownloadProgress> callback;
        private final ParsingCallback parseListener;
        /**
         * Handed to each DownloadRequestBuilder the task creates.
         */
        private YMKPrimitiveData.SourceType sourceType;

        /**
         * Set through enableRegistration before download() to register each created unit.
         */
        private boolean registerOnStart;
        /**
         * Set by hasActiveTasks; downloadAll checks it under the lock and stops creating tasks
         * once it is true.
         */
        private boolean cancelled;

        private GuidDownloadTask(final DownloadSpecBuilder builder) {
            this.guids = builder.guids;
            this.url = builder.url;
            this.minVersion = builder.minVersion;
            this.useCache = builder.useCache;
            this.persistLocally = builder.persistLocally;
            this.sourceGuid = builder.sourceGuid;
            this.priority = builder.priority;
            this.sourceType = builder.sourceType;
            this.callback = builder.callback;
            this.parseListener = builder.parseListener;
        }

        public GuidDownloadTask enableRegistration() {
            registerOnStart = true;
            return this;
        }

        /**
         * Rejects an empty guid list and a minimum version above TemplateUtils.TEMPLATE_VERSION,
         * then picks the url path or the guid-list path. The main download is zipped with the
         * filter download, whose value is discarded; the queued actions then run, a user-made look
         * is saved, and the look is persisted when asked. A failure of either download fails the
         * Single before any action runs.
         */
        public Single<String> download(final boolean replaceExisting) {
            if (CollectionUtils.isEmpty(guids)) {
                return Single.error(new IllegalArgumentException("guid is empty"));
            }

            if (TemplateUtils.TEMPLATE_VERSION < minVersion) {
                return Single.error(new YMKNetworkAPI.TemplateVersionTooLowException());
            }

            Single<String> download;
            if (!Strings.isNullOrEmpty(url)) {
                download = downloadWithCache(replaceExisting);
            } else {
                download = downloadByGuidList(replaceExisting);
            }

            // selectFirst keeps the main download's guid; the filter download only has to succeed.
            return Single.zip(download, downloadFromFilter(), (main, filter) -> selectFirst(main, filter))
                    .map(new io.reactivex.functions.Function<String, String>() {
                        @Override
                        public String apply(String lookGuid) throws Exception {
                            return onTemplateResolved(lookGuid);
                        }
                    }).flatMap(new io.reactivex.functions.Function<String, Single<String>>() {
                        @Override
                        public Single<String> apply(String lookGuid) throws Exception {
                            return maybePersistTemplate(replaceExisting, lookGuid);
                        }
                    }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }

        private static String selectFirst(String main, String filter) throws Exception {
            return main;
        }

        /**
         * Runs every queued insert in the order queued, then saves the look through
         * ShareLookTemplate when PanelDataCenter reports it as USERMADE.
         */
        private String onTemplateResolved(String lookGuid) throws Exception {
            for (Action action : actions) {
                action.execute();
            }

            if (PanelDataCenter.getLookType(lookGuid) == PanelDataCenter.LookType.USERMADE) {
                ShareLookTemplate.saveLook(lookGuid);
            }

            return lookGuid;
        }

        /**
         * Persists only when both replaceExisting and persistLocally are true; otherwise the guid
         * passes through untouched.
         */
        private Single<String> maybePersistTemplate(boolean replaceExisting, String toPersist) throws Exception {
            if (replaceExisting && persistLocally) {
                return PanelDataCenter.persistLook(toPersist).andThen(Single.just(toPersist));
            }
            return Single.just(toPersist);
        }

        /**
         * Emits an empty string when there is no source guid; otherwise downloads the first
         * template listed for it.
         */
        private Single<String> downloadFromFilter() {
            if (TextUtils.isEmpty(sourceGuid)) {
                return Single.just("");
            }

            return fetchItems().flatMap(new io.reactivex.functions.Function<List<TemplateInfo>, SingleSource<? extends String>>() {
                @Override
                public SingleSource<? extends String> apply(List<TemplateInfo> items) throws Exception {
                    return downloadFirst(items);
                }
            });
        }

        /**
         * An empty list makes get(0) throw IndexOutOfBoundsException, which fails the Single.
         */
        private SingleSource downloadFirst(final List<TemplateInfo> items) throws Exception {
            return downloadItem(items.get(0));
        }

        /**
         * Reuses a unit already registered under the template guid; otherwise starts a raw
         * download into the template folder and queues a MakeupRecordSaver for the file named by
         * the guid. A build error returns a failed Single. The emitted value is the template guid.
         */
        private Single<String> downloadItem(final TemplateInfo templateInfo) {
            DownloadUnit task = DownloadManager.find(DownloadKey.DownloadKeyFactory.of(templateInfo.getGuid()));
            if (task == null) {
                File parentFolder = new File(DownloadFolderHelper.getTemplateFolder(templateInfo));
                parentFolder.mkdirs();
                try {
                    task = new DownloadManager
                            .NetworkRequestBuilder()
                            .setUri(templateInfo.getDownloadUri())
                            .setSize(templateInfo.getFileSize())
                            .setFolder(parentFolder)
                            .setDestination(DownloadFolderHelper.getCacheFile(templateInfo.getDownloadUri()))
                            .setPriority(priority)
                            .setKey(DownloadKey.DownloadKeyFactory.of(templateInfo.getGuid()))
                            .setCallback(DownloadListeners.NO_OP)
                            .build()
                            .start(NetworkTaskManagerProvider.getInstance());

                    String filePath = parentFolder.getAbsolutePath();
                    File templateFile = new File(filePath + "/" + templateInfo.getGuid());

                    actions.add(new MakeupRecordSaver(templateInfo, templateFile));
                } catch (Throwable error) {
                    return Single.error(error);
                }
            }

            // Tracked even when reused, so hasActiveTasks can cancel it.
            tasks.add(task);

            return task.completion().map(new io.reactivex.functions.Function<CompleteReport, String>() {
                @Override
                public String apply(CompleteReport completeReport) throws Exception {
                    return templateGuidOf(templateInfo, completeReport);
                }
            });
        }

        private static String templateGuidOf(final TemplateInfo templateInfo, CompleteReport completeReport) throws Exception {
            return templateInfo.getGuid();
        }

        private Single<List<TemplateInfo>> fetchItems() {
            if (TextUtils.isEmpty(sourceGuid)) {
                return Single.just(Collections.<TemplateInfo>emptyList());
            }
            return new NetworkCacheRequests.TemplateInfoListRequest(Collections.singletonList(sourceGuid)).withPriority(priority).request();
        }

        /**
         * Uses the first guid as key and as destination folder name, reusing a registered unit
         * when one exists. A new task is built with the url, autoInsert off and the source guid as
         * filterId, so persistResult can later link its single look. The emitted value is the guid
         * taken from the report's key.
         */
        private Single<String> downloadWithCache(final boolean replaceExisting) {
            DownloadUnit task = DownloadManager.find(DownloadKey.DownloadKeyFactory.of(guids.get(0)));
            if (task == null) {
                DownloadRequestBuilder builder = new DownloadRequestBuilder()
                        .setUri(URI.create(url))
                        .setDestFile(new File(DownloadFolderHelper.getDownloadFolder() + "/" + guids.get(0)))
                        .setPriority(priority)
                        .setKey(DownloadKey.DownloadKeyFactory.of(guids.get(0)))
                        .setUseCache(useCache)
                        .setReplaceExisting(replaceExisting)
                        .setAutoInsert(false)
                        .setFilterId(sourceGuid)
                        .setSourceType(sourceType)
                        .setParseListener(parseListener);

                if (registerOnStart) {
                    builder.enableRegistration();
                }

                task = builder.build();

                // The cast holds because DownloadRequestBuilder.build() returns a
                // MakeupDownloadTask or its subclass.
                actions.add(new TaskCompletionAction((MakeupDownloadTask) task));
            }

            tasks.add(task);

            // Progress goes to the spec's callback, and mapping continues on the computation
            // scheduler.
            return task.withProgress(callback).observeOn(io.reactivex.schedulers.Schedulers.computation()).map(new io.reactivex.functions.Function<CompleteReport, String>() {
                @Override
                public String apply(CompleteReport completeReport) throws Exception {
                    return keyOf(completeReport);
                }
            });
        }

        /**
         * Reads the guid back from the report's key; a key of another type throws
         * ClassCastException.
         */
        private static String keyOf(CompleteReport completeReport) throws Exception {
            return ((DownloadKey.DownloadKeyFactory) completeReport.getKey()).getGuid();
        }

        /**
         * Requests metadata for all guids, validates it, starts or reuses one task per item, waits
         * for all of them and emits the first non-empty guid.
         */
        private Single<String> downloadByGuidList(final boolean replaceExisting) {

            return new NetworkCacheRequests.MakeupDownloadRequest(guids, useCache).withPriority(priority).request().observeOn(io.reactivex.schedulers.Schedulers.computation()).map(new io.reactivex.functions.Function<List<MakeupItemMetadata>, List<MakeupItemMetadata>>() {
                @Override
                public List<MakeupItemMetadata> apply(List<MakeupItemMetadata> makeupItems) throws Exception {
                    return validateMetadataList(makeupItems);
                }
            }).map(new io.reactivex.functions.Function<List<MakeupItemMetadata>, List<Single<String>>>() {
                @Override
                public List<Single<String>> apply(List<MakeupItemMetadata> makeupItems) throws Exception {
                    return downloadAll(replaceExisting, makeupItems);
                }
            }).flatMap(new io.reactivex.functions.Function<List<Single<String>>, SingleSource<? extends String>>() {
                @Override
                public SingleSource<? extends String> apply(List<Single<String>> observables) throws Exception {
                    return mergeDownloads(observables);
                }
            });
        }

        /**
         * Fails on an empty response or on any item with status 2; unlike getDownloadUriByGuid,
         * items with status 1 pass here.
         */
        private static List<MakeupItemMetadata> validateMetadataList(List<MakeupItemMetadata> makeupItems) throws Exception {
            if (makeupItems.size() <= 0) {
                throw new YMKNetworkAPI.TemplateNotFoundException("downloadGuids response size is zero");
            }

            for (MakeupItemMetadata makeupItem : makeupItems) {
                if (makeupItem.getStatus() == 2) {
                    throw new YMKNetworkAPI.TemplateVersionTooLowException();
                }
            }
            return makeupItems;
        }

        /**
         * Builds one report Single per item, keyed by the item guid, so the emitted guids are item
         * guids. Each find-or-create step runs under the lock on this object, which hasActiveTasks
         * also holds, and once cancelled is set the list built so far is returned without creating
         * more tasks.
         */
        private List<Single<String>> downloadAll(final boolean replaceExisting, final List<MakeupItemMetadata> makeupItems) throws Exception {
            List<Single<String>> answer = new ArrayList<>();
            for (final MakeupItemMetadata makeupItem : makeupItems) {
                DownloadUnit task;
                synchronized (this) {
                    if (cancelled) {
                        return answer;
                    }

                    task = DownloadManager.find(DownloadKey.DownloadKeyFactory.of(makeupItem.getItemGuid()));
                    if (task == null) {
                        DownloadRequestBuilder builder = DownloadRequestBuilder.fromMetadata(makeupItem)
                                .setPriority(priority)
                                .setKey(DownloadKey.DownloadKeyFactory.of(makeupItem.getItemGuid()))
                                .setReplaceExisting(replaceExisting)
                                .setUseCache(useCache)
                                .setAutoInsert(false)
                                .setSourceType(sourceType);

                        if (registerOnStart) {
                            builder.enableRegistration();
                        }

                        task = builder.build();

                        actions.add(new TaskCompletionAction((MakeupDownloadTask) task));
                    }

                    tasks.add(task);
                }

                answer.add(task.completion().observeOn(io.reactivex.schedulers.Schedulers.computation()).map(new io.reactivex.functions.Function<CompleteReport, String>() {
                    @Override
                    public String apply(CompleteReport completeReport) throws Exception {
                        return keyOf(completeReport);
                    }
                }));
            }

            return answer;
        }

        /**
         * Combines the per-item Singles through RxUtils.allOf into one list of guids and reduces
         * it with firstNonEmpty.
         */
        private static SingleSource mergeDownloads(final List<Single<String>> observables) throws Exception {
            return RxUtils.allOf(observables).map(new io.reactivex.functions.Function<List<String>, String>() {
                @Override
                public String apply(List<String> downloads) throws Exception {
                    return firstNonEmpty(downloads);
                }
            });
        }

        /**
         * Example: ["", "g2", "g3"] gives g2; a list that is empty or holds only empty strings
         * throws DownloadFailedException.
         */
        private static String firstNonEmpty(List<String> downloads) throws Exception {
            for (String uuid : downloads) {
                if (!TextUtils.isEmpty(uuid)) {
                    return uuid;
                }
            }
            throw new YMKNetworkAPI.DownloadFailedException();
        }

        /**
         * Calls cancel() on every tracked unit, with no early exit because |= always evaluates the
         * call, and returns whether at least one accepted. Example: one unit already unzipping
         * refuses and two queued ones accept, giving true.
         */
        public boolean hasActiveTasks() {
            boolean result = false;
            synchronized (this) {
                for (DownloadUnit task : tasks) {
                    result |= task.cancel();
                }
            }

            // Written after the lock is released; a false result also clears an earlier true.
            cancelled = result;
            return result;
        }
    }

    /**
     * Describes a GuidDownloadTask. The default minimum version equals the current template
     * version so the version check passes; priority defaults to NORMAL, source type to DOWNLOAD
     * and the parse listener to a no-op.
     */
    public static final class DownloadSpecBuilder {
        private List<String> guids;
        private String url;
        private float minVersion = TemplateUtils.TEMPLATE_VERSION;
        private boolean persistLocally;
        private boolean useCache;
        private String sourceGuid;
        private NetworkTaskManager.TaskPriority priority = NetworkTaskManager.TaskPriority.NORMAL;
        private YMKPrimitiveData.SourceType sourceType = YMKPrimitiveData.SourceType.DOWNLOAD;
        private io.reactivex.functions.Consumer<DownloadProgress> callback;
        private ParsingCallback parseListener = ParsingCallback.noOp;

        public static DownloadSpecBuilder fromGuids(final List<String> guids) {
            return new DownloadSpecBuilder().setGuids(guids);
        }

        /**
         * @param url  the download url of the item
         * @param guid the guid of the item to be downloaded
         * @return a builder
         */
        public static DownloadSpecBuilder fromUrl(final String url, final String guid) {
            // The url selects the downloadWithCache path, and the single guid becomes the task key
            // and the destination folder name.
            return new DownloadSpecBuilder().setUrl(url).setGuids(Arrays.asList(guid));
        }

        public DownloadSpecBuilder setGuids(final List<String> guids) {
            // Null is rejected here, while an empty list is only rejected later by download().
            this.guids = Preconditions2.nonNull(guids);
            return this;
        }

        public DownloadSpecBuilder setUrl(final String url) {
            this.url = Preconditions2.nonNull(url);
            return this;
        }

        /**
         * download() fails with TemplateVersionTooLowException when TemplateUtils.TEMPLATE_VERSION
         * is below this value.
         */
        public DownloadSpecBuilder setMinVersion(final float minVersion) {
            this.minVersion = minVersion;
            return this;
        }

        /**
         * Takes effect only when download() is also called with replaceExisting true.
         */
        public DownloadSpecBuilder setPersistLocally(final boolean persistLocally) {
            this.persistLocally = persistLocally;
            return this;
        }

        /**
         * A non-empty value starts a parallel filter template download and, on the url path, is
         * used as the task's filterId.
         */
        public DownloadSpecBuilder setSourceGuid(final String sourceGuid) {
            this.sourceGuid = sourceGuid;
            return this;
        }

        public DownloadSpecBuilder setPriority(final NetworkTaskManager.TaskPriority priority) {
            this.priority = priority;
            return this;
        }

        public DownloadSpecBuilder setSourceType(final YMKPrimitiveData.SourceType sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public DownloadSpecBuilder setCallback(final io.reactivex.functions.Consumer<DownloadProgress> callback) {
            this.callback = callback;
            return this;
        }

        public DownloadSpecBuilder setParseListener(final ParsingCallback listener) {
            this.parseListener = listener;
            return this;
        }

        /**
         * Only creates the task; nothing starts until download() is called.
         */
        public GuidDownloadTask build() {
            return new GuidDownloadTask(this);
        }
    }

}
