/*
 * Downloads the content, image and DFP archives of one SKU as three parallel Rx streams, checks
 * each file against an MD5 from the metadata, and emits the metadata once all three have finished.
 * The constructor builds one Downloader per DownloadType and a matching completed flag; download()
 * merges the three streams; pause() and cancel() act only on types whose flag is still false. A
 * pause is a cancel of the network handle plus a flag, which the retry predicate turns into a
 * restart at HIGH priority. Static helpers map metadata and a brand id to tasks and folders,
 * evaluate SkuConditions, and move downloaded folders into brand sub-folders.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import android.text.TextUtils;

import com.google.common.collect.ImmutableList;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskSettings;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.download.DownloadListeners;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.download.TaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DownloadController;
import com.pf.common.concurrent.NamedThreadFactoryBuilder;
import com.pf.common.network.DownloadTask;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.network.DownloadManager.NetworkRequestBuilder;
import com.pf.common.network.DownloadReport.CompleteReport;
import com.pf.common.base.Preconditions2;
import com.pf.common.utility.FileUtils2;
import com.pf.common.utility.Log;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class SkuDownloader {
    /**
     * One shared thread for every SkuDownloader, at priority 10, which is Thread.MAX_PRIORITY;
     * network results, MD5 checks and retry decisions are all observed on it, so they run one at a
     * time.
     */
    private static final io.reactivex.Scheduler SCHEDULER =
            io.reactivex.schedulers.Schedulers.from(Executors.newSingleThreadExecutor(new NamedThreadFactoryBuilder().setName("SkuDownloaderThread").setPriority(10).build()));

    /**
     * Filled once in the constructor with exactly three entries, one per DownloadType; download(),
     * pause() and cancel() iterate its keys.
     */
    private final Map<DownloadType, Downloader> downloaders = new ConcurrentHashMap<>();
    /**
     * Set to true for a type in download()'s doOnSuccess; pause() and cancel() skip types already
     * true, so a finished file is never cancelled.
     */
    private final Map<DownloadType, Boolean> completed = new ConcurrentHashMap<>();
    private final SkuMetadata metadata;
    private final NetworkTaskManager.TaskPriority priority;
    private final SkuDownloadParams params;
    private Single<SkuMetadata> pendingDownload;
    /**
     * Written by cancel() and read inside the pipeline after cache(), possibly on another thread,
     * hence volatile.
     */
    private volatile boolean cancelled;

    /** A later HIGH request for the same SKU: its downloads run at high priority from now on. */
    void raisePriority() {
        // Only the priority field changes: a request already started keeps its priority, and HIGH
        // applies when fetchFile next builds a request, for example on a retry or after a pause.
        for (Downloader downloader : downloaders.values()) {
            downloader.priority = NetworkTaskManager.TaskPriority.HIGH;
        }
    }

    SkuDownloader(SkuMetadata metadata,
                  String brandedSkuName,
                  SkuDownloadParams params) {
        this.metadata = Preconditions2.checkNotNull(metadata);
        priority = Preconditions2.checkNotNull(params.priority);
        this.params = Preconditions2.checkNotNull(params);

        // The brand name always goes to the branded task here, unlike createTask, which falls back
        // to the default task on an empty brand id. Each downloader is keyed by the MD5 the
        // metadata gives for its archive.
        downloaders.put(DownloadType.IMAGE_ZIP, new ImageDownloader(new SkuDownloader.ImageSkuTask(metadata, brandedSkuName), metadata.getImageZipMd5()));
        downloaders.put(DownloadType.CONTENT_ZIP, new ContentDownloader(new SkuDownloader.ContentTask(metadata), metadata.getContentZipMd5()));
        downloaders.put(DownloadType.DFP_ZIP, new DfpDownloader(new SkuDownloader.DfpSkuTask(metadata, brandedSkuName), metadata.getDfpZipMd5()));
        // All three types start as not completed.
        completed.put(DownloadType.IMAGE_ZIP, false);
        completed.put(DownloadType.CONTENT_ZIP, false);
        completed.put(DownloadType.DFP_ZIP, false);
    }

    Single<SkuMetadata> download() {
        // Without an SKU id nothing is requested; the caller gets a CancellationException, the
        // same error an explicit cancel produces.
        if (TextUtils.isEmpty(metadata.getSkuId())) {
            return Single.error(new CancellationException());
        }

        final Collection<Observable<DownloadEntry>> observables = new ArrayList<>();
        for (final DownloadType type : downloaders.keySet()) {
            final Downloader downloader = downloaders.get(type);
            if (downloader == null) {
                continue;
            }

            // The Single is cold, so no request starts until the Single returned by download() is
            // subscribed.
            final Observable<DownloadEntry> observable = downloader
                    .download()
                    .doOnSuccess(new io.reactivex.functions.Consumer<File>() {
                        @Override
                        public void accept(final File file) throws Exception {
                            // mark it as completed!
                            completed.put(type, true);
                        }
                    })
                    .map(new io.reactivex.functions.Function<File, DownloadEntry>() {
                        @Override
                        public DownloadEntry apply(final File file) throws Exception {
                            return new DownloadEntry(type, file);
                        }
                    })
                    .toObservable();

            observables.add(observable);
        }

        // merge runs the three downloads at once and toList waits for all of them; the first error
        // from any one ends the whole download with that error.
        pendingDownload = Observable
                .merge(observables)
                .toList()
                .map(new io.reactivex.functions.Function<List<DownloadEntry>, SkuMetadata>() {
                    @Override
                    public SkuMetadata apply(final List<DownloadEntry> entries) throws Exception {
                        return metadata;
                    }
                })
                .cache()
                .map(new io.reactivex.functions.Function<SkuMetadata, SkuMetadata>() {
                    @Override
                    public SkuMetadata apply(final SkuMetadata metadata) throws Exception {
                        // This check sits after cache() so it runs for every subscriber: once
                        // cancel() has been called, even a cached success reaches new subscribers
                        // as a CancellationException.
                        if (cancelled) {
                            throw new CancellationException();
                        }

                        return metadata;
                    }
                });

        return pendingDownload;
    }

    /**
     * Pauses the downloads that have not completed yet.
     */
    void pause() {
        for (final DownloadType type : downloaders.keySet()) {
            final Boolean isDownloaded = completed.get(type);
            // A null flag would mean a type without an entry; only types explicitly marked false
            // are paused.
            if (isDownloaded != null && !isDownloaded) {
                final Downloader downloader = downloaders.get(type);
                if (downloader != null) {
                    downloader.pause();
                }
            }
        }
    }

    void cancel() {
        // Set before the requests are cancelled, so a pipeline that still completes is turned into
        // a CancellationException by the check after cache(). Cancelled downloads are not retried
        // because pauseRequested is false.
        cancelled = true;

        for (final DownloadType type : downloaders.keySet()) {
            final Boolean isDownloaded = completed.get(type);
            if (isDownloaded != null && !isDownloaded) {
                final Downloader downloader = downloaders.get(type);
                if (downloader != null) {
                    downloader.cancel();
                }
            }
        }
    }

    /**
     * Builds the task describing where a type's archive goes. An empty or null brand id selects
     * the default image or DFP task with no brand sub-path; content never has one.
     */
    static DownloadTaskImpl createTask(final SkuMetadata metadata,
                                       final DownloadType type,
                                       final String skuBrandId) {
        switch (type) {
            case CONTENT_ZIP:
                return new ContentTask(metadata);

            case IMAGE_ZIP:
                return TextUtils.isEmpty(skuBrandId) ? new ImageDefaultTask(metadata) : new ImageSkuTask(metadata, skuBrandId);

            case DFP_ZIP:
                return TextUtils.isEmpty(skuBrandId) ? new DfpDefaultTask(metadata) : new DfpSkuTask(metadata, skuBrandId);
        }

        throw new UnsupportedOperationException("DownloadType doesn't match");
    }

    /**
     * Creates a task only to ask DownloadFolderHelper for its folder; nothing is downloaded.
     */
    static String getFolderPath(final SkuMetadata metadata,
                                final DownloadType type,
                                final String skuBrandId) {
        return DownloadFolderHelper.getDownloadFolder(SkuDownloader.createTask(metadata, type, skuBrandId));
    }

    static String getDownloadFolder(final TaskInfo task) {
        return DownloadFolderHelper.getDownloadFolder(task);
    }

    static String getDownloadPath(final TaskInfo task) {
        return DownloadFolderHelper.getDownloadPath(task);
    }

    /**
     * The three conditions are checked in order and only applicable ones count; with none
     * applicable, or all satisfied, the result is true.
     */
    static boolean isSatisfied(final SkuMetadata metadata, final String skuBrandId) {
        final ImmutableList<SkuConditions.Condition> conditions = ImmutableList.of(
                new SkuConditions.LocalFileCondition(metadata, skuBrandId),
                new SkuConditions.ConfigCondition(metadata),
                new SkuConditions.ResourceCondition(metadata, skuBrandId));
        for (final SkuConditions.Condition condition : conditions) {
            if (condition.isApplicable() && !condition.isSatisfied()) {
                return false;
            }
        }

        return true;
    }

    /**
     * True as soon as one applicable condition reports itself active; false if none does.
     */
    static boolean hasActiveCondition(final SkuMetadata metadata, final String skuBrandId) {
        final ImmutableList<SkuConditions.Condition> conditions = ImmutableList.of(
                new SkuConditions.LocalFileCondition(metadata, skuBrandId),
                new SkuConditions.ConfigCondition(metadata),
                new SkuConditions.ResourceCondition(metadata, skuBrandId));
        for (final SkuConditions.Condition condition : conditions) {
            if (condition.isApplicable() && condition.isActive()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Apply the conditions if any of them mismatch.
     */
    static void applyConditions(final SkuMetadata metadata, final String skuBrandId) {
        // Each applicable but unsatisfied condition is applied in the order LocalFile, Config,
        // Resource.
        final ImmutableList<SkuConditions.Condition> conditions = ImmutableList.of(
                new SkuConditions.LocalFileCondition(metadata, skuBrandId),
                new SkuConditions.ConfigCondition(metadata),
                new SkuConditions.ResourceCondition(metadata, skuBrandId));
        for (final SkuConditions.Condition condition : conditions) {
            if (condition.isApplicable() && !condition.isSatisfied()) {
                condition.apply();
            }
        }
    }

    /**
     * Never returns false: a mismatch throws, so the filter in fetchFile never drops a file, and
     * the error instead reaches doOnError, which deletes the file, and then the retry predicate.
     * TextUtils.equals treats two nulls as equal.
     */
    static boolean verifyMd5(final String md5, File file) {
        if (!TextUtils.equals(md5, DownloadController.getMd5(file.getPath()))) {
            throw new RuntimeException("MD5 check failed");
        }

        return true;
    }

    /**
     * For the image and DFP types only, moves the folder computed without a brand id to the folder
     * computed with subSkuPath, going through a temporary sibling named with a trailing
     * underscore. Any Throwable is logged and gives false; otherwise the result is true.
     */
    public static boolean moveFolders(final SkuMetadata metadata,
                                      final String subSkuPath) {
        try {
            for (final DownloadType downloadType : DownloadType.values()) {
                if (DownloadType.CONTENT_ZIP == downloadType) {
                    // no sub-folder for this type.
                    continue;
                }

                final File oldDir = new File(SkuDownloader.getFolderPath(metadata, downloadType, null));
                if (oldDir.exists()) {
                    final File tmpDir = new File(oldDir.getAbsolutePath() + "_");
                    oldDir.renameTo(tmpDir);
                    // The old directory is recreated after being renamed away, before the
                    // temporary folder is renamed to its new path.
                    oldDir.mkdirs();

                    final File newDir = new File(SkuDownloader.getFolderPath(metadata, downloadType, subSkuPath));
                    tmpDir.renameTo(newDir);
                }
            }
            return true;
        } catch (final Throwable t) {
            Log.error("SkuDownloader", "moveFolderToNewPath " + metadata.getSkuName() + " failed", t);
            return false;
        }
    }

    public enum DownloadType {
        /**
         * moveFolders walks these in declaration order via values().
         */
        CONTENT_ZIP, IMAGE_ZIP, DFP_ZIP
    }

    /**
     * Pairs a finished file with its type; download() maps the merged list straight to the
     * metadata.
     */
    private static final class DownloadEntry {
        private final DownloadType type;
        private final File file;

        private DownloadEntry(final DownloadType type, final File file) {
            this.type = type;
            this.file = file;
        }
    }

    /**
     * Downloads one archive URI to the path of its task and verifies it against the MD5 in key.
     * Inner class so it can start from the outer priority and share SCHEDULER.
     */
    private class Downloader {
        protected final TaskInfo task;
        private final String key;
        /**
         * Set by fetchFile on each attempt and read by cancel() from the caller's thread, hence
         * volatile.
         */
        private volatile DownloadTask handle;

        /**
         * Counts failures that are not pauses across all attempts of this downloader; it is never
         * reset.
         */
        private int retryCount;
        private volatile boolean pauseRequested;
        private volatile NetworkTaskManager.TaskPriority priority = SkuDownloader.this.priority;

        private Downloader(final TaskInfo task, final String key) {
            this.task = Preconditions2.checkNotNull(task);
            this.key = Preconditions2.checkNotNull(key);
        }

        /**
         * retry resubscribes the whole chain, so isValid and fetchFile run again and each retry
         * starts a new request with the priority current at that moment.
         */
        private Single<File> download() {
            return Single
                    .just(task)
                    .filter(new io.reactivex.functions.Predicate<TaskInfo>() {
                        @Override
                        public boolean test(final TaskInfo task) throws Exception {
                            // The base isValid throws on a bad URI rather than returning false, so
                            // the failure goes to the retry predicate.
                            return isValid();
                        }
                    })
                    .compose(new MaybeTransformer<TaskInfo, File>() {
                        @Override
                        public MaybeSource<File> apply(final Maybe<TaskInfo> upstream) {
                            return upstream.flatMap(new io.reactivex.functions.Function<TaskInfo, MaybeSource<File>>() {
                                @Override
                                public MaybeSource<File> apply(final TaskInfo task) throws Exception {
                                    return fetchFile();
                                }
                            });
                        }
                    })
                    .observeOn(SCHEDULER)
                    .retry(new io.reactivex.functions.Predicate<Throwable>() {
                        @Override
                        public boolean test(final Throwable error) throws Exception {
                            // a paused download resumes at high priority; other failures are retried up to two times
                            if (pauseRequested && error instanceof CancellationException) {
                                pauseRequested = false;
                                priority = NetworkTaskManager.TaskPriority.HIGH;
                                return true;
                            }

                            // The post-increment runs before the CancellationException test, so
                            // cancellations also bump the counter. With counts 0 and 1 the test
                            // passes, and at 2 it fails: at most two retries, three attempts in
                            // all. An invalid URI therefore throws three times before the error is
                            // delivered.
                            return retryCount++ < 2
                                    && !(error instanceof CancellationException);
                        }
                    })
                    .toSingle();
        }

        private void pause() {
            // Set before cancel() so the CancellationException that follows is read by the retry
            // predicate as a pause.
            pauseRequested = true;
            cancel();
        }

        protected boolean isValid() {
            // A URI without a host, for example a relative path, is treated the same as a missing
            // URI.
            if (task.getUri() == null || task.getUri().getHost() == null) {
                throw new IllegalArgumentException("metadata url is not valid, please check");
            }

            return true;
        }

        private File getTargetFile() {
            // Deletes whatever is at the target path and creates the parent directories, so each
            // attempt writes into a fresh location; doOnError calls it again only for the
            // deletion.
            final File target = new File(getDownloadPath(task));
            // cleanup the target
            FileUtils2.delete(target);
            target.getParentFile().mkdirs();
            return target;
        }

        protected MaybeSource<File> fetchFile() {
            final NetworkRequestBuilder builder = new NetworkRequestBuilder()
                    .setUri(task.getUri())
                    .setFile(getTargetFile())
                    .setPriority(priority)
                    .setCallback(DownloadListeners.NO_OP);

            // Only non-HIGH requests get the retry policy from NetworkTaskSettings; a HIGH request
            // runs without it.
            if (priority != NetworkTaskManager.TaskPriority.HIGH) {
                builder.setRetryPolicy(NetworkTaskSettings.getRetryPolicy());
            }

            // The handle is kept so cancel() and pause() can stop this exact request.
            handle = builder.start(NetworkTaskManagerProvider.getInstance());
            return handle
                    .toSingle()
                    .observeOn(SCHEDULER)
                    .map(new io.reactivex.functions.Function<CompleteReport, File>() {
                        @Override
                        public File apply(final CompleteReport report) throws Exception {
                            return report.getFile();
                        }
                    })
                    .filter(new io.reactivex.functions.Predicate<File>() {
                        @Override
                        public boolean test(final File file) throws Exception {
                            return verifyMd5(key, file);
                        }
                    })
                    .doOnError(new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(final Throwable throwable) throws Exception {
                            // A failed download, including an MD5 mismatch, leaves no partial or
                            // wrong file behind before any retry.
                            FileUtils2.delete(getTargetFile());
                        }
                    });
        }

        boolean cancel() {
            // Returns false when no request has started yet; otherwise returns whatever the
            // handle's cancel reports.
            return handle != null
                    ? handle.cancel()
                    : false;
        }
    }

    /**
     * The DFP archive is optional: with no usable URI it succeeds at once with SkuInfo.EMPTY_FILE,
     * skipping the request and the MD5 check, and the type is then marked completed like a real
     * download.
     */
    private final class DfpDownloader extends Downloader {
        private DfpDownloader(final TaskInfo task, final String key) {
            super(task, key);
        }

        @Override
        protected MaybeSource<File> fetchFile() {
            // without a valid url, emit the empty placeholder file.
            if (task.getUri() == null || task.getUri().getHost() == null) {
                return Maybe.just(SkuInfo.EMPTY_FILE);
            }

            return super.fetchFile();
        }

        @Override
        protected boolean isValid() {
            // a missing url is handled in fetchFile.
            return true;
        }
    }

    private final class ImageDownloader extends Downloader {
        private ImageDownloader(final TaskInfo task, final String key) {
            super(task, key);
        }
    }

    private final class ContentDownloader extends Downloader {
        private ContentDownloader(final TaskInfo task, final String key) {
            super(task, key);
        }
    }

    static class ImageDefaultTask extends DownloadTaskImpl {
        ImageDefaultTask(final SkuMetadata metadata) {
            // Name is "<skuName>_IMAGE_ZIP", the enum constant's name being its toString.
            super(metadata.getId(), metadata.getSkuName() + "_" + DownloadType.IMAGE_ZIP, "sku", metadata.getImageZipUri(), metadata);
        }
    }

    static class ImageSkuTask extends DownloadTaskImpl {
        ImageSkuTask(final SkuMetadata metadata, final String brandId) {
            // With skuName "Rose" and brandId "b1" the name is "Rose_IMAGE_ZIP/b1", a sub-path
            // beneath the default image name.
            super(metadata.getId(), metadata.getSkuName() + "_" + DownloadType.IMAGE_ZIP + "/" + brandId, "sku", metadata.getImageZipUri(), metadata);
        }
    }

    static class ContentTask extends DownloadTaskImpl {
        ContentTask(final SkuMetadata metadata) {
            // Content has no branded variant, so its name is always "<skuName>_CONTENT_ZIP".
            super(metadata.getId(), metadata.getSkuName() + "_" + DownloadType.CONTENT_ZIP, "sku", metadata.getContentZipUri(), metadata);
        }
    }

    static class DfpDefaultTask extends DownloadTaskImpl {
        DfpDefaultTask(final SkuMetadata metadata) {
            super(metadata.getId(), metadata.getSkuName() + "_" + DownloadType.DFP_ZIP, "sku", metadata.getDfpZipUri(), metadata);
        }
    }

    static class DfpSkuTask extends DownloadTaskImpl {
        DfpSkuTask(final SkuMetadata metadata, final String skuBrandId) {
            // Same scheme as ImageSkuTask: "Rose" and "b1" give "Rose_DFP_ZIP/b1".
            super(metadata.getId(), metadata.getSkuName() + "_" + DownloadType.DFP_ZIP + "/" + skuBrandId, "sku", metadata.getDfpZipUri(), metadata);
        }
    }

    /**
     * Immutable TaskInfo for one archive: the metadata id, a name that may contain a sub-path, the
     * folder (always "sku" in the tasks above), the source URI and the metadata it came from.
     */
    public static class DownloadTaskImpl implements TaskInfo {
        private final long id;
        private final String name;
        private final String folder;
        private final URI uri;
        private final SkuMetadata metadata;

        DownloadTaskImpl(final long id, final String name, final String folder, final URI uri, final SkuMetadata metadata) {
            this.id = id;
            this.name = name;
            this.folder = folder;
            this.uri = uri;
            this.metadata = metadata;
        }

        @Override
        public String getId() {
            // The numeric metadata id rendered as a string, so all three tasks of one SKU share
            // the same id.
            return String.valueOf(id);
        }

        public String getName() {
            return name;
        }

        public String getFolder() {
            return folder;
        }

        /** The download goes to <download folder>/<folder>/<name>. */
        @Override
        public String getPath() {
            // For folder "sku" and name "Rose_DFP_ZIP/b1" this gives <download
            // folder>/sku/Rose_DFP_ZIP/b1.
            return new File(new File(DownloadFolderHelper.getDownloadFolder(), folder), name).getPath();
        }

        /** Not known before the download. */
        @Override
        public long getSize() {
            return 0L;
        }

        @Override
        public URI getUri() {
            // May be null or lack a host; Downloader.isValid and DfpDownloader.fetchFile test for
            // both.
            return uri;
        }

        public SkuMetadata getMetadata() {
            return metadata;
        }
    }
}
