/*
 * Downloads a set of SKU ids and reports the outcome through a Guava SettableFuture. Each variant
 * builds its own stream of per-SKU results (a plain fetch, 30-id partitions, metadata-driven, or
 * one colour-picker stream) and hands it to observeSkus. observeSkus counts progress on the main
 * thread and collects all results. It fails when the number of successes differs from the number
 * of requested ids, otherwise downloads the series logos of those SKUs and completes the future.
 * Nested classes keep static consultation and colour-picker session state mirrored in
 * QuickLaunchPreferenceHelper; their enable tears down any earlier session first, and deactivate
 * undoes the flags and caches.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.app.Activity;
import android.text.TextUtils;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.helper.SkuDatabaseHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.DebugTrace;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.Result;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuDownloadParams;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ProductItemInfoUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationCustomerLogoHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationLogger;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit.Callback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.DownloadProgressDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorPickerUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.PaletteRepository;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.PhotoChooser;
import com.pf.common.futures.FutureUtils;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class SkuDownloader {
    /**
     * A set, so duplicate ids collapse to one, and both the progress maximum and the success check
     * use the de-duplicated count.
     */
    protected Set<String> skuIds = Sets.newHashSet();
    /**
     * Shared by every download path: observeSkus sets it to null on success or to the error, and
     * download returns this same instance, which completes once per downloader.
     */
    protected final SettableFuture<Void> resultFuture = SettableFuture.create();
    private final Set<String> failedSkuIds = Sets.newHashSet();

    /**
     * Bumped on the main thread for each result, successful or not, and fed to the progress
     * dialog.
     */
    private int downloadedCount;
    private DownloadProgressDialog progressDialog;
    /**
     * Cached flag; it stays false until updateConsultationState reads the preferences.
     */
    private static boolean consultationEnabled;

    protected final Activity activity;

    /**
     * Private, yet the nested subclasses below can still call it; the ids are copied into the set,
     * so later changes to the caller's list are not seen.
     */
    private SkuDownloader(Activity activity, List<String> skuIds) {
        this.activity = activity;
        this.skuIds.addAll(skuIds);
    }

    private SkuDownloader(Activity activity) {
        this(activity, Collections.emptyList());
    }

    protected void showProgressDialog() {
        // The maximum is fixed from skuIds at this moment, so ids added later are not counted in
        // it.
        progressDialog = new DownloadProgressDialog(activity);
        progressDialog.setMax(skuIds.size());
        progressDialog.show();
    }

    public ListenableFuture<Void> download(boolean showProgress) {
        return download(showProgress, Callback.EMPTY);
    }

    /**
     * The dialog is created before observeSkus subscribes, because the progress step only updates
     * a dialog that already exists. The base variant fetches through SkuManager3.fetchSkus.
     */
    public ListenableFuture<Void> download(final boolean showProgress, final Callback callback) {
        if (showProgress) {
            showProgressDialog();
        }
        Observable<Result<String>> stateFlow = SkuManager3.getInstance().fetchSkus(skuIds);
        observeSkus(stateFlow, callback);
        return resultFuture;
    }

    /**
     * Every variant uses this one completion path; the callback's two methods bracket the work,
     * with onPrimaryClick called once per result and onSecondaryClick once at the end.
     */
    void observeSkus(Observable<Result<String>> flow, final Callback callback) {
        // Moving to the main thread keeps the counter, the callback and the dialog on the UI
        // thread.
        flow.observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Result<String>>() {
                    @Override
                    public void accept(final Result<String> result) throws Exception {
                        callback.onPrimaryClick();
                        ++downloadedCount;
                        if (progressDialog != null) {
                            progressDialog.setProgress(downloadedCount);
                        }
                    }
                })
                .toList()
                .map(new Function<List<Result<String>>, Collection<String>>() {
                    @Override
                    public Collection<String> apply(final List<Result<String>> downloadResults) throws Exception {
                        Collection<String> downloaded = new ArrayList<>();
                        final Collection<String> downloadedIds = downloaded;
                        for (Result<String> result : downloadResults) {
                            if (result.isPresent()) {
                                downloadedIds.add(result.getValue());
                            } else {
                                Log.d("SkuDownloader", "download sku failed" ,result.getError());
                                ConsultationLogger.logWithException("SkuDownloader", "download sku failed", result.getError());
                            }
                        }
                        // Example: 5 ids requested and 4 results present give 4 != 5, so the step
                        // throws DownloadFailedException, no logos are fetched and the future gets
                        // that exception.
                        if (downloadedIds.size() != skuIds.size()) {
                            failedSkuIds.addAll(Collections2.filter(skuIds, new Predicate<String>() {
                                @Override
                                public boolean apply(final String skuId) {
                                    return isDownloaded(skuId);
                                }

                                public boolean isDownloaded(String skuId) {
                                    return downloadedIds.contains(skuId);
                                }
                            }));
                            throw new YMKNetworkAPI.DownloadFailedException();
                        }
                        return downloadedIds;
                    }
                })
                .flatMap(new Function<Collection<String>, SingleSource<Collection<String>>>() {
                    @Override
                    public SingleSource<Collection<String>> apply(final Collection<String> downloadedIds) throws Exception {
                        ConsultationLogger.logInfo("SkuDownloader", "download sku success");
                        final Collection<SkuMetadata> skuMetadataList = new ArrayList<>();
                        for (String skuId : downloadedIds) {
                            // Metadata is looked up for each downloaded id, using the palette id
                            // SkuUnit2 returns for it, to feed the logo download.
                            SkuMetadata metadata = SkuManager3.getInstance().fetchSkuMetadata(skuId, SkuUnit2.getPaletteIdForSku(skuId));
                            skuMetadataList.add(metadata);
                        }
                        // The logo source depends on the consultation quick-launch flag as read at
                        // this moment.
                        Completable completable = QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled() ?
                                ConsultationCustomerLogoHelper.downloadSkuSeriesLogos(skuMetadataList) :
                                ProductItemInfoUnit.downloadSkuSeriesLogos(skuMetadataList);
                        // A logo error is logged and then propagates, failing the whole download
                        // even though the SKUs themselves arrived; andThen emits the downloaded
                        // ids only after the logos complete.
                        return completable.doOnComplete(new Action() {
                            @Override
                            public void run() throws Exception {
                                Log.d("SkuDownloader", "finished download sku series logo");
                                ConsultationLogger.logInfo("SkuDownloader", "finished download sku series logo");
                            }
                        })
                                .doOnError(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(final Throwable throwable) throws Exception {
                                        ConsultationLogger.logWithException("SkuDownloader", "failed download sku series logo", throwable);
                                    }
                                })
                                .andThen(Single.fromCallable(new Callable<Collection<String>>() {
                                    @Override
                                    public Collection<String> call() throws Exception {
                                        return downloadedIds;
                                    }
                                }));
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        callback.onSecondaryClick();
                        if (progressDialog != null && progressDialog.isShowing() && PermissionChecker.check(activity).pass()) {
                            progressDialog.dismiss();
                        }
                    }
                })
                .subscribe(new Consumer<Collection<String>>() {
                    @Override
                    public void accept(final Collection<String> downloadedIds) throws Exception {
                        ConsultationLogger.logInfo("SkuDownloader", "download sku and logo finish");
                        // Completing with null is the success signal that callers of download wait
                        // for.
                        resultFuture.set(null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        ConsultationLogger.logWithException("SkuDownloader", "download sku and logo failed", throwable);
                        resultFuture.setException(throwable);
                    }
                });
    }

    /**
     * Passing 0 means the caller has no fallback, so any error that is not a template exception
     * maps to the network error message.
     */
    public static int getErrorStringId(final Throwable throwable) {
        return getErrorStringId(throwable, 0);
    }

    /**
     * Template exceptions override the given id; otherwise a non-zero stringId is kept. Example:
     * an IOException with 0 gives network_error_message, and with a caller's id it returns that id
     * unchanged.
     */
    public static int getErrorStringId(final Throwable throwable, int stringId) {
        if (throwable instanceof YMKNetworkAPI.TemplateNotFoundException) {
            stringId = R.string.sku_downloader_string_id;
        } else if (throwable instanceof YMKNetworkAPI.TemplateNotSupportException) {
            stringId = R.string.camera_redirect_page_show_error_error;
        } else if (throwable instanceof YMKNetworkAPI.TemplateOutOfDateException) {
            stringId = R.string.sku_downloader_string_id_2;
        } else if (stringId == 0) {
            stringId = R.string.network_error_message;
        }
        return stringId;
    }

    public static class ConsultationSkuDownloader extends SkuDownloader {
        /**
         * Static session state shared by all instances and by the static activate and deactivate
         * calls; enable writes it from an io thread.
         */
        private static volatile boolean active;
        private static ConsultationConfig currentConfig = ConsultationConfig.DEFAULT;

        public ConsultationSkuDownloader(final Activity activity, Collection<String> skuIds) {
            // Copied to an ImmutableList before the superclass adds the ids to its set.
            super(activity, ImmutableList.copyOf(skuIds));
        }

        @Override
        public ListenableFuture<Void> download(final boolean showProgress, final Callback callback) {
            if (showProgress) {
                showProgressDialog();
            }

            // Ids are split into lists of at most 30, e.g. 70 ids give 30, 30 and 10; flatMap
            // merges the partition streams, so results can interleave while progress counts
            // against the full total.
            Observable<List<String>> partitionsFlow = Observable.fromIterable(Lists.partition(ImmutableList.copyOf(skuIds), 30));
            Observable<Result<String>> stateFlow = partitionsFlow.flatMap(new Function<List<String>, ObservableSource<Result<String>>>() {
                @Override
                public ObservableSource<Result<String>> apply(final List<String> partition) throws Exception {
                    // Each partition is downloaded at high priority with logos included.
                    return SkuManager3.getInstance().downloadSkuStream(partition, new SkuDownloadParams.Builder()
                            .setPriority(NetworkTaskManager.TaskPriority.HIGH)
                            .setIncludeLogo(true)
                            .build());
                }

            });

            observeSkus(stateFlow, callback);
            return resultFuture;
        }

        /**
         * Nothing happens until the Completable is subscribed; enable then runs on an io thread.
         */
        public static Completable activate(final ConsultationConfig config) {
            return Completable.fromRunnable(new Runnable() {
                @Override
                public void run() {
                    enable(config);
                }
            }).subscribeOn(Schedulers.io());
        }

        private static void enable(final ConsultationConfig config) {
            // Any earlier consultation session is torn down first, including the SKU rows stored
            // under its token.
            deactivate();
            QuickLaunchPreferenceHelper.setConsultationActive(true);
            QuickLaunchPreferenceHelper.setSkuSessionToken(config.sessionToken);
            active = true;
            currentConfig = config;
            // Requests still pending from before the switch are cancelled, then the mode-switch
            // state is reset.
            FutureUtils.cancelAll(YMKNetworkAPI.getPendingRequests());
            ModeSwitchHelper.reset();
        }

        public static boolean isActive() {
            return active;
        }

        public static void deactivate() {
            // Guarded by the stored preference, not the static field, so with no consultation
            // session recorded the call does nothing.
            if (QuickLaunchPreferenceHelper.isConsultationActive()) {
                String token = QuickLaunchPreferenceHelper.getSkuSessionToken();
                if (!TextUtils.isEmpty(token)) {
                    // Deletes the stored SKUs tied to the session token; requireNonNull throws if
                    // no writable database is returned.
                    SkuDatabaseHelper.deleteSku(Objects.requireNonNull(YmkDatabase.getWritableDatabase()), token);
                }
                ModeSwitchHelper.reset();
                currentConfig = ConsultationConfig.DEFAULT;
                active = false;
                // The token and the active preference are cleared last, after the cleanup that
                // reads them.
                QuickLaunchPreferenceHelper.setSkuSessionToken("");
                QuickLaunchPreferenceHelper.setConsultationActive(false);
            }
        }

        public static ConsultationConfig getCurrentConfig() {
            return currentConfig;
        }

        public static class ConsultationConfig {
            /**
             * Empty host, locale and token; getCurrentConfig returns this whenever no session has
             * been enabled.
             */
            static final ConsultationConfig DEFAULT = new ConsultationConfig.ConsultationConfigBuilder().build();
            public final String host;
            public final String locale;
            public final String sessionToken;

            public ConsultationConfig(final ConsultationConfig.ConsultationConfigBuilder builder) {
                host = builder.host;
                locale = builder.locale;
                sessionToken = builder.sessionToken;
            }

            public static class ConsultationConfigBuilder {
                String host = "";
                String locale = "";
                String sessionToken = "";

                public ConsultationConfigBuilder setHost(final String host) {
                    this.host = host;
                    return this;
                }

                public ConsultationConfigBuilder setLocale(final String locale) {
                    this.locale = locale;
                    return this;
                }

                public ConsultationConfigBuilder setSessionToken(final String sessionToken) {
                    this.sessionToken = sessionToken;
                    return this;
                }

                public ConsultationConfig build() {
                    return new ConsultationConfig(this);
                }
            }
        }

    }

    /**
     * Takes SKU metadata instead of ids; skuIds starts empty and is filled from the metadata when
     * download runs.
     */
    public static class SkuMetadataDownloader extends SkuDownloader {
        private final Collection<SkuMetadata> skus;
        private final String language;

        public SkuMetadataDownloader(final Activity activity, final String language, final Collection<SkuMetadata> skus) {
            super(activity);
            this.language = language;
            this.skus = skus;
        }

        @Override
        public ListenableFuture<Void> download(final boolean showProgress, final Callback callback) {
            // showProgress is not used here, so this variant shows no dialog; the trace section
            // closes in doFinally whether the chain succeeds or fails.
            final DebugTrace.TraceSection trace = DebugTrace.begin("SkuDownloader", "downloadSku with language " + language);
            ConsultationLogger.logInfo("SkuDownloader", "downloadSku with language " + language);
            // Single.just emits at once, so collectSkuIds runs on the calling thread and
            // startDownload on the main thread; an error from collectSkuIds reaches
            // resultFuture.setException.
            Single.just(skus)
                    .map(this::collectSkuIds)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(trace::close)
                    .subscribe(skus -> startDownload(callback, skus), resultFuture::setException);
            return resultFuture;
        }

        private Collection<SkuMetadata> collectSkuIds(Collection<SkuMetadata> skus) throws Exception {
            // Collections2.transform gives a view over skus; addAll copies its current ids into
            // the set and removes duplicates.
            skuIds.addAll(Collections2.transform(skus, SkuMetadata::getSkuId));
            return skus;
        }

        private void startDownload(Callback callback, Collection<SkuMetadata> skus) throws Exception {
            // Status is ignored only when consultation is enabled, the test server is in use, and
            // consultation mode is not activated.
            boolean ignoreStatus = QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled()
                    && YMKNetworkAPI.isTestServer()
                    && !ConsultationModeUnit.isActivated();
            ConsultationLogger.logInfo("SkuDownloader", "start download sku, ignoreStatus="
                    + ignoreStatus + ", consultation enable="
                    + QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled()
                    + ", isTestServer=" + YMKNetworkAPI.isTestServer()
                    + ", isActivate=" + ConsultationModeUnit.isActivated());

            // Low priority with the chosen language; unlike the other variants, no logo flag is
            // set here.
            SkuDownloadParams params = new SkuDownloadParams.Builder()
                    .setPriority(NetworkTaskManager.TaskPriority.LOW)
                    .setIgnoreStatus(ignoreStatus)
                    .setLanguage(language)
                    .build();
            Observable<Result<String>> stateFlow = SkuManager3.getInstance().downloadSkus(skus, params, true);
            observeSkus(stateFlow, callback);
        }
    }

    /** Where SKU edits go and how the SKU panels are laid out. */
    public static final class Settings {
        /** The server environment an upload is sent to. */
        public enum Environment { PRODUCTION, TESTBED }

        public static Environment getEnvironment() {
            // The test-server switch alone decides the environment.
            return YMKNetworkAPI.isTestServer() ? Environment.TESTBED : Environment.PRODUCTION;
        }

        /** A short screen (under 600dp high) gets the compact panel layout. */
        public static boolean isCompactLayout() {
            // Read from the system Resources configuration rather than the activity's; e.g. a
            // 592dp-high screen is compact and a 600dp one is not.
            return android.content.res.Resources.getSystem().getConfiguration().screenHeightDp < 600;
        }
    }

    /** Whether SKUs are being previewed: a colour-picker SKU session is open. */
    public static final class PreviewState {
        public static boolean isInPreviewMode() {
            return ColorPickerSkuDownloader.hasSession();
        }
    }

    /**
     * Reflects the last updateConsultationState call, not the preferences' current values.
     */
    public static boolean isConsultationEnabled() {
        return consultationEnabled;
    }

    public static void updateConsultationState() {
        // True when either colour-picker or consultation mode is recorded as active.
        consultationEnabled = QuickLaunchPreferenceHelper.isColorPickerActive()
                || QuickLaunchPreferenceHelper.isConsultationActive();
    }

    // Color picker
    public static final class ColorPickerSkuDownloader extends SkuDownloader {
        /**
         * Set true only by enable and false only by deactivate; volatile because enable runs on an
         * io thread.
         */
        private static volatile boolean active;
        private static ColorPickerConfig currentConfig = ColorPickerConfig.DEFAULT;

        public ColorPickerSkuDownloader(final Activity activity, List<String> skuIds) {
            super(activity, skuIds);
        }

        @Override
        public ListenableFuture<Void> download(final boolean showProgress, final Callback callback) {
            if (showProgress) {
                showProgressDialog();
            }

            // Unlike the consultation variant, the ids are not partitioned, so all of them go into
            // one high-priority stream with logos.
            final Observable<Result<String>> stateFlow = SkuManager3.getInstance().downloadSkuStream(skuIds, new SkuDownloadParams.Builder()
                    .setPriority(NetworkTaskManager.TaskPriority.HIGH)
                    .setIncludeLogo(true)
                    .build());

            observeSkus(stateFlow, callback);
            return resultFuture;
        }

        public static Completable activate(final ColorPickerConfig config) {
            return Completable.fromRunnable(new Runnable() {
                @Override
                public void run() {
                    enable(config);
                }
            }).subscribeOn(Schedulers.io());
        }

        /**
         * Tears down any earlier colour-picker session first. It then turns SKU use off while the
         * picker is active, cancels pending requests, resets the mode switch and clears chosen
         * photos.
         */
        private static void enable(final ColorPickerConfig config) {
            deactivate();
            QuickLaunchPreferenceHelper.setColorPickerActive(true);
            QuickLaunchPreferenceHelper.setSkuEnabled(false);
            active = true;
            currentConfig = config;
            FutureUtils.cancelAll(YMKNetworkAPI.getPendingRequests());
            ModeSwitchHelper.reset();
            PhotoChooser.clearPhotos();
        }

        public static boolean isActive() {
            return active;
        }

        public static void deactivate() {
            // Guarded by the preference flag; when that flag is set, SKU use is turned back on and
            // the palette and colour-selection caches are emptied.
            if (QuickLaunchPreferenceHelper.isColorPickerActive()) {
                active = false;
                currentConfig = ColorPickerConfig.DEFAULT;
                QuickLaunchPreferenceHelper.setColorPickerActive(false);
                QuickLaunchPreferenceHelper.setSkuEnabled(true);
                PaletteRepository.getInstance().clear();
                ColorSelectionCache.getInstance().clear();
                ModeSwitchHelper.reset();
                PhotoChooser.clearPhotos();
            }
        }

        public static ColorPickerUnit.ConsoleEnv getEnv() {
            return currentConfig.env;
        }

        public static List<String> getSkuIds() {
            return currentConfig.skuIds;
        }

        public static List<String> getExtraSkuIds() {
            return currentConfig.extraSkuIds;
        }

        public static String getSessionToken() {
            return currentConfig.sessionToken;
        }

        public static boolean isIgnoreStatus() {
            return currentConfig.ignoreStatus;
        }

        public static boolean hasSession() {
            // DEFAULT has an empty token, so this is false until activate installs a config with a
            // token, and false again after deactivate.
            return !TextUtils.isEmpty(currentConfig.sessionToken);
        }

        public static class ColorPickerConfig {
            static final ColorPickerConfig DEFAULT = new ColorPickerConfig.ColorPickerConfigBuilder().build();

            final ColorPickerUnit.ConsoleEnv env;
            final List<String> skuIds;
            final List<String> extraSkuIds;
            final String sessionToken;
            final boolean ignoreStatus;

            /**
             * ImmutableList.copyOf snapshots the builder's ids and throws on a null list or a null
             * element; a null or empty extra list becomes an empty list.
             */
            public ColorPickerConfig(final ColorPickerConfig.ColorPickerConfigBuilder builder) {
                env = builder.env;
                skuIds = ImmutableList.copyOf(builder.skuIds);
                sessionToken = builder.sessionToken;
                ignoreStatus = builder.ignoreStatus;
                if (!CollectionUtils.isEmpty(builder.extraSkuIds)) {
                    this.extraSkuIds = ImmutableList.copyOf(builder.extraSkuIds);
                } else {
                    this.extraSkuIds = Collections.emptyList();
                }
            }

            public static class ColorPickerConfigBuilder {
                /**
                 * The defaults give an empty config: no console env, no ids, an empty token and
                 * ignoreStatus false.
                 */
                ColorPickerUnit.ConsoleEnv env = ColorPickerUnit.ConsoleEnv.NONE;
                List<String> skuIds = Collections.emptyList();
                String sessionToken = "";
                boolean ignoreStatus;
                List<String> extraSkuIds = Collections.emptyList();

                public ColorPickerConfigBuilder setEnv(final ColorPickerUnit.ConsoleEnv env) {
                    this.env = env;
                    return this;
                }

                public ColorPickerConfigBuilder setSkuIds(final List<String> skuIds) {
                    this.skuIds = skuIds;
                    return this;
                }

                public ColorPickerConfigBuilder setSessionToken(final String sessionToken) {
                    this.sessionToken = sessionToken;
                    return this;
                }

                public ColorPickerConfigBuilder setIgnoreStatus(final boolean ignoreStatus) {
                    this.ignoreStatus = ignoreStatus;
                    return this;
                }

                public ColorPickerConfigBuilder setExtraSkuIds(final List<String> extraSkuIds) {
                    this.extraSkuIds = extraSkuIds;
                    return this;
                }

                public ColorPickerConfig build() {
                    return new ColorPickerConfig(this);
                }
            }
        }
    }
}
