package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.cyberlink.beautycircle.model.Sku;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.beautycircle.utility.doserver.DoNetworkBA;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKDbTransaction;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.CursorUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.palette.PaletteDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.DebugTrace;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GetReplacedECLinkResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuItemsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.BrandSkuStatusDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuCacheDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.BuildMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuInfo2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pf.common.base.Preconditions2;
import com.pf.common.concurrent.PriorityThreadFactoryBuilder;
import com.pf.common.concurrent.ThreadChecks;
import com.pf.common.debug.NotAnError;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.rx.RxActions;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.FileUtils2;
import com.pf.common.utility.Log;
import com.pf.common.utility.ToastHelper;
import com.pf.common.utility.UserIdProvider;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.SkuBeautyMode;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.BooleanSupplier;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.CompletableSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;

/**
 * Responsible for downloading and parsing of SKU data.
 * Provides APIs for retrieving local SKU data
 */
public final class SkuManager3 {

    /**
     * NO_SKU, PERFECT_SKU and SKU_SET are sentinels matched by identity, since isNoSku and
     * isPerfectSku use ==. A separately built SkuMetadata with the same guid string passes
     * isNoSkuId or isPerfectSkuId but fails isNoSku or isPerfectSku.
     */
    public static final SkuMetadata NO_SKU = new SkuMetadata("NO_SKU_ID");
    public static final SkuMetadata PERFECT_SKU = new SkuMetadata("Perfect");
    public static final SkuMetadata SKU_SET = new SkuMetadata("SKU_SET_SKU_ID");
    /** Other names callers use: no SKU (empty), and the built-in default SKU. */
    public static final SkuMetadata EMPTY_SKU = NO_SKU;
    public static final SkuMetadata PERFECT = PERFECT_SKU;
    public static final SkuMetadata DEFAULT_SKU = PERFECT_SKU;
    /**
     * One worker thread named SkuManagerThread. It is the default scheduler for metadata requests,
     * for the public downloadSkuMetadata overloads and for the download observed in
     * chainJustDownload, so work placed on it runs one task at a time, in submission order.
     */
    static final Scheduler SKU_SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor(
            new PriorityThreadFactoryBuilder().name("SkuManagerThread").priority(10).build()));

    /**
     * Held around each drain-and-refill of unzipQueue and around the enqueue in chainDownloadStep.
     * Because of it, prioritizeKey and removeFromQueue never see a half-emptied queue, and the
     * highPriorityIds check plus the enqueue happen as one step.
     */
    private static final Object unzipLock = new Object();
    /**
     * A PriorityBlockingQueue without a comparator orders its entries by their natural ordering,
     * so every queued SkuDownloadTask must be Comparable. The queue is kept in a field so
     * prioritizeKey and removeFromQueue can drain and reorder the waiting tasks.
     */
    private static final BlockingQueue<Runnable> unzipQueue = new PriorityBlockingQueue<Runnable>();
    /**
     * With one core thread and one maximum thread, unzip tasks run one at a time. A task the
     * worker has already taken is no longer in unzipQueue, so reprioritizing or cancelling through
     * the queue affects only tasks that are still waiting.
     */
    private static final Executor unzipExecutor = new ThreadPoolExecutor(
            1,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            unzipQueue,
            new PriorityThreadFactoryBuilder().name("SkuManagerUnzipThread").priority(10).build())
    ;

    /**
     * The listener installed when sku toasts are disabled in TestConfigHelper. Both of its
     * callbacks do nothing.
     */
    private static final DownloadListener NO_OP_LISTENER = new DownloadListener() {

        @Override
        void onSkuDownloadStart(Collection<SkuMetadata> skuMetadatas) {
            // do nothing
        }

        @Override
        void onSkuDownloaded(String guid) {
            // do nothing
        }
    };
    /**
     * Records whether an activity is resumed. getActivityCallbacks returns it for registration
     * with the Application, and DownloadToastListener reads it so that progress toasts appear only
     * while the app is in the foreground.
     */
    static final ForegroundTracker activityCallbacks = new ForegroundTracker();

    /**
     * Set once by setLanguageSetting, or replaced by LanguageSetting.DEFAULT when it is read while
     * still null. Every read and write of it holds languageLock.
     */
    private LanguageSetting languageSetting;
    private final Object languageLock = new Object();
    /**
     * Makes the check-then-register sequence in processMetadataResult atomic. Two callers for the
     * same guid therefore share one cached processing chain instead of starting two downloads.
     */
    private final Object readyLock = new Object();
    /**
     * The generic SKU flow that is running, or null. initGenericSku sets it only by compareAndSet
     * from null, and it is cleared when that flow finishes, so at most one flow is stored at a
     * time.
     */
    private AtomicReference<GenericSkuFlow> genericSkuFlow = new AtomicReference<GenericSkuFlow>();
    /**
     * Shared by all downloadSkuMetadata chains. A chain installs a listener only when none is set,
     * and each chain clears it when that chain ends.
     */
    private final AtomicReference<DownloadListener> downloadListener = new AtomicReference<DownloadListener>();

    /* package */ final Set<String> highPriorityIds = new CopyOnWriteArraySet<String>();

    /**
     * One SKU cache per language or user key. The constructor hands this manager to it.
     */
    private final SkuMemoryCache memoryCache;
    /* package */ AtomicBoolean genericSkuBlocked = new AtomicBoolean(false);

    /**
     * While set, the download entry points and the local loading steps return
     * CancellationException results instead of working. blockDownloadSku and allowDownloadSku
     * toggle it, and so do beginUpdate and endUpdate.
     */
    private final AtomicBoolean skuDownloadBlocked = new AtomicBoolean(false);
    /**
     * A CompletableSubject that completes when the running generic flow finishes. waitForDownloads
     * and preloadSkus wait on it through getDownloadCompletable.
     */
    private final AtomicReference<Completable> genericSkuCompletable = new AtomicReference<Completable>();

    /**
     * Hide lists of the brand store, read by isSkuWithoutItems, isItemHidden and hasSkuItem.
     * setSkuItemsResponse replaces the whole object.
     */
    private SkuItemsResponse skuItemsResponse = new SkuItemsResponse();
    /**
     * Chooses which link id of ecLinkItems getEcLinkUri reads. While it is null, getEcLinkUri
     * returns null.
     */
    private String ecLinkKey;
    /**
     * Both setProductPreviewUri and setSkuWithShoppingUrl write this map, so the later of the two
     * calls for a guid decides what getProductPreviewUri returns.
     */
    private final Map<String, URI> skuUris = new HashMap<String, URI>();
    private final Map<String, Map<String, List<GetReplacedECLinkResponse.ECLinkItem>>> ecLinkItems =
            new HashMap<String, Map<String, List<GetReplacedECLinkResponse.ECLinkItem>>>();
    /**
     * Maps exSkuId to preview id. setProductPreviewIds replaces its contents, and clearAll empties
     * it through clearProductPreviewIds.
     */
    private final Map<String, Long> productPreviewIds = new HashMap<String, Long>();

    /////////////////////////////////////////////////////////////////////////////////////////
    // local sku state
    private final Queue<PrioritizedSkuKey> pendingKeys = new PriorityBlockingQueue<PrioritizedSkuKey>();
    /**
     * clearAll and preloadLocalSkus replace this with a fresh state, so isSkuLoaded reads false
     * until a new local load completes. A load marks loaded on the state object that was current
     * when its completable was built.
     */
    private final AtomicReference<LocalSkuState> localSkuState = new AtomicReference<LocalSkuState>(new LocalSkuState());
    /**
     * The cached local-load Completable. Null means none has been created, so the next
     * initLocalSkus call builds one.
     */
    private final AtomicReference<Completable> localSkuCompletable = new AtomicReference<Completable>();
    /**
     * A replayed, serialized stream of (key, language) events, one emitted as each queued key
     * finishes loading. clearAll swaps in a new subject and completes the old one.
     */
    private final AtomicReference<Subject<SkuEvent>> localSkuEvents =
            new AtomicReference<Subject<SkuEvent>>(ReplaySubject.<SkuEvent>create().toSerialized());

    /**
     * Guids appended by addExtraId. requestSkuMetadataByGuids passes them as extraIds to the
     * feature-pack id request.
     */
    final List<String> extraIds = new ArrayList<String>();

    /**
     * Id lists per key, read by getIdsForKey, isIdExcluded and containsTryOnItem. setIdsForKey
     * stores the list object it is given without copying it.
     */
    private final Map<String, List<String>> idsByKey = new ConcurrentHashMap<String, List<String>>();

    /**
     * Returns the single instance that InstanceHolder creates on first use. Class initialization
     * guarantees the creation happens only once.
     */
    public static SkuManager3 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * @return a list of strings representing the supported feature types
     */
    public static List<String> getFeatureTypeNames() {
        // Lists every FeatureType except UNDEFINED, in the enum's declaration order, as a new list
        // on each call. These are also the keys that createSkuQueue puts in the local-load queue.
        List<String> strlist = new ArrayList<String>();
        for (SkuBeautyMode.FeatureType f : SkuBeautyMode.FeatureType.values()) {
            if (f != SkuBeautyMode.FeatureType.UNDEFINED) {
                strlist.add(f.toString());
            }
        }
        return strlist;
    }

    /**
     * The constructor is private, so InstanceHolder.INSTANCE is the only instance.
     */
    private SkuManager3() {
        this.memoryCache = new SkuMemoryCache(this);
    }

    // Language
    public void setLanguageSetting(LanguageSetting languageSetting) {
        // A second call is logged with NotAnError and ignored. The first non-null setting
        // therefore stays for the whole process, or DEFAULT stays if a read filled it in first.
        synchronized (languageLock) {
            if (this.languageSetting == null) {
                this.languageSetting = Preconditions2.checkNotNull(languageSetting);
            } else {
                ConsultationModeUnit.logWithThrowable("SkuManager", "Should not set languageSetting twice", new NotAnError());
            }
        }
    }

    /**
     * Fills in DEFAULT when no setting exists. With a non-default setting, it then resets the
     * memory cache when exactly one id is given and SkuCaches.isCustomKey accepts it. For example,
     * ["k"] accepted as custom causes a reset, while ["k", "m"] never does.
     */
    private void prepareForIds(Collection<String> skuGuids) {
        synchronized (languageLock) {
            if (this.languageSetting == null) {
                ConsultationModeUnit.logInfo("SkuManager", "language is empty, set to default setting before query or download");
                this.languageSetting = LanguageSetting.DEFAULT;
            }
            if (!languageSetting.isDefault()) {
                if (!CollectionUtils.isEmpty(skuGuids) && skuGuids.size() == 1 && SkuCaches.isCustomKey(skuGuids)) {
                    reset();
                }
            }
        }
    }

    /**
     * Reads the setting under languageLock and fills in DEFAULT first, so it never sees null.
     */
    private boolean isDefaultLanguage() {
        synchronized (languageLock) {
            if (this.languageSetting == null) {
                ConsultationModeUnit.logInfo("SkuManager", "language is empty, set to default setting before query or download");
                this.languageSetting = LanguageSetting.DEFAULT;
            }
            return languageSetting.isDefault();
        }
    }

    /**
     * Appends without removing duplicates, so a guid added twice is passed twice in the
     * feature-pack request.
     */
    public void addExtraId(String guid) {
        this.extraIds.add(guid);
    }

    /**
     * Builds one request per key, each running on SKU_SCHEDULER with the non-default-language flag
     * and the country language. The combined list is then saved and turned into a brandId map.
     * With an empty key collection nothing runs per key, the list is empty and the save still
     * happens.
     */
    public Single<Result<Map<String, Collection<SkuMetadata>>>> requestSkus(SkuResponse skuResponse, Collection<String> skuKey) {
        prepareForIds(skuKey);
        Collection<Single<Result<SkuRequestTask.SkuBundle>>> singles = Lists.newArrayList();

        for (String key : skuKey) {
            singles.add(SkuRequestTask.newRequest(skuResponse, key, !isDefaultLanguage(), CountryParamHelper.getCountryLanguage())
                    .requestSkus(SKU_SCHEDULER));
        }

        // Single.concat(singles) waits for all per-key requests; the response is saved only once every
        // request has emitted.
        return Single.concat(singles).toList()
                .map(list -> saveSkuResponse(skuResponse, skuKey, list))
                .map(list -> collectBrandSkus(list));
    }

    /**
     * Stores the raw response and the requested feature pack ids before the results are collected.
     * The list passes through unchanged.
     */
    private static List<Result<SkuRequestTask.SkuBundle>> saveSkuResponse(SkuResponse skuResponse,
                                                                              Collection<String> featurePackIds,
                                                                              List<Result<SkuRequestTask.SkuBundle>> list) throws Exception {
        SkuResponseCache.put(skuResponse);
        SkuCaches.save(new SkuPreference(featurePackIds));
        return list;
    }

    /**
     * Maps the brandId of each successful bundle to its skus. The first failed result ends the
     * loop and becomes the whole outcome, dropping earlier successes. Example: [ok brand A, fail
     * E, ok brand B] gives a failed Result carrying E. When two successes share a brandId, the
     * later skus replace the earlier ones.
     */
    private static Result<Map<String, Collection<SkuMetadata>>> collectBrandSkus(List<Result<SkuRequestTask.SkuBundle>> results) throws Exception {
        Map<String, Collection<SkuMetadata>> skuListMap = new HashMap<String, Collection<SkuMetadata>>();

        for (Result<SkuRequestTask.SkuBundle> result : results) {
            if (result.isSuccess()) {
                skuListMap.put(result.getValue().brandId, result.getValue().skus);
            } else {
                return new Result<Map<String, Collection<SkuMetadata>>>(result.getError());
            }
        }
        return new Result<Map<String, Collection<SkuMetadata>>>(skuListMap);
    }

    /**
     * Looks up the SKU ids of one feature pack at HIGH priority, passing UserIdProvider.get() as
     * the language.
     */
    public static Single<Collection<String>> requestSkuIds(String featurePackId) {
        return requestSkuIdsWith(new SkuRequestTask.SkuRequestSetting.Builder()
                        .featurePackIds(Collections.singleton(featurePackId))
                        .priority(NetworkTaskManager.TaskPriority.HIGH)
                        .language(UserIdProvider.get())
                        .build()
        );
    }

    /**
     * Query server for SKU metadata only (no download or parsing is performed)
     */
    public Single<Result<Collection<SkuMetadata>>> requestSkuMetadataByGuids(Collection<String> skuGuids, SkuDownloadParams params) {
        return requestSkuMetadataByGuids(skuGuids, params, SKU_SCHEDULER);
    }

    /**
     * The scheduler argument decides where the SkuRequestTask work runs: SKU_SCHEDULER for the
     * public overload, Schedulers.io for downloadSkuByGuids.
     */
    private Single<Result<Collection<SkuMetadata>>> requestSkuMetadataByGuids(Collection<String> skuGuids, SkuDownloadParams params, Scheduler scheduler) {
        if (skuGuids == null) {
            NullPointerException e = new NullPointerException();
            Log.e("SkuManager", "requestSkuMetadataByGuids error", e);
            ConsultationModeUnit.logWithThrowable("SkuManager", "requestSkuMetadataByGuids error", e);
            return Single.just(new Result<Collection<SkuMetadata>>(e));
        }
        // prepareForIds receives params.language as a one-element collection, so any memory cache
        // reset there depends on that single key.
        prepareForIds(Collections.singleton(params.language));
        // Collections2.filter returns a live filtered view, so each size() call iterates the guids
        // again. Example: ["a", "", null] leaves ["a"]. Sizes 1 and 3 differ, so the full list is
        // logged as "a,,null".
        Collection<String> validGuids = Collections2.filter(skuGuids, guid -> isValidGuid(guid));
        if (validGuids.size() != skuGuids.size()) {
            Log.e("SkuManager", "guids validate failed!", new Throwable(Joiner.on(",").useForNull("null").join(skuGuids)));
            ConsultationModeUnit.logWithThrowable("SkuManager", "guids validate failed!", new Throwable(Joiner.on(",").useForNull("null").join(skuGuids)));
        }
        // With no valid guids the Single fails with IllegalArgumentException instead of emitting a
        // failed Result.
        if (CollectionUtils.isEmpty(validGuids)) {
            return Single.error(new IllegalArgumentException("empty guid collection"));
        } else {
            Collection<Single<Result<Collection<SkuMetadata>>>> response = Lists.newArrayList();

            // Both branches share this builder. requestGuids starts empty and is filled only on
            // the feature-pack path, in requestMissingGuids.
            final SkuRequestTask.SkuRequestSetting.Builder skuRequestSetting =
                    new SkuRequestTask.SkuRequestSetting.Builder()
                            .guids(validGuids)
                            .requestGuids(Collections.<String>emptySet())
                            .ignoreOutOfDate(params.ignoreOutOfDate)
                            .priority(params.priority)
                            .brandIds(params.brandIds)
                            .vendorIds(params.vendorIds)
                            .skuTypes(params.skuTypes)
                            .itemSubTypes(params.itemSubTypes)
                            .language(params.language)
                            .requestLanguage(params.requestLanguage)
                            .country(params.country);
            // Feature-pack path: first fetch the ids that SkuResponseCache reports for the feature
            // packs and extraIds. Then request metadata only for the requested guids outside that
            // set.
            if (params.useFeaturePackIds) {
                response.add(
                        requestSkuIdsWith(new SkuRequestTask.SkuRequestSetting.Builder()
                                .featurePackIds(QuickLaunchPreferenceHelper.QuickLaunchFlags.getFeaturePackIds())
                                .extraIds(extraIds)
                                .priority(params.priority)
                                .language(params.language)
                                .requestLanguage(params.requestLanguage)
                                .country(params.country)
                                .build())
                                .flatMap((io.reactivex.functions.Function<Collection<String>, SingleSource<Result<Collection<SkuMetadata>>>>) processedGuids ->
                                        requestMissingGuids(skuGuids, skuRequestSetting, scheduler, processedGuids)));
            } else {
                // Direct path: a single request for validGuids, with requestGuids left empty.
                response.add(new SkuRequestTask(skuRequestSetting.build())
                        .requestSkus(scheduler)
                        .map(skuBundleResult -> unwrapRequestResult(skuBundleResult)));
            }
            // Each branch adds exactly one Single, so the merged list holds one entry and
            // firstResult returns it.
            return Single.merge(response).toList().map(results -> firstResult(results));
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both are dropped.
     */
    private static boolean isValidGuid(final String guid) {
        return !TextUtils.isEmpty(guid);
    }

    /**
     * Filters skuGuids, the collection the caller passed, by absence from processedGuids and sets
     * the result as requestGuids on the shared builder. Example: skuGuids [a, b, c] with processed
     * [b] requests [a, c].
     */
    private static Single<Result<Collection<SkuMetadata>>> requestMissingGuids(final Collection<String> skuGuids,
                                                                                 final SkuRequestTask.SkuRequestSetting.Builder skuRequestSetting,
                                                                                 Scheduler scheduler,
                                                                                 final Collection<String> processedGuids) throws Exception {
        final Collection<String> uncachedGuids = Collections2.filter(skuGuids, guid -> isNotInCollection(processedGuids, guid));
        return new SkuRequestTask(skuRequestSetting.requestGuids(uncachedGuids).build())
                .requestSkus(scheduler)
                .map(result -> unwrapSkuResult(result));
    }

    private static boolean isNotInCollection(final Collection<String> processedGuids, final String guid) {
        return !processedGuids.contains(guid);
    }

    /**
     * Turns a bundle result into its sku collection, or keeps the error when the bundle failed.
     */
    private static Result<Collection<SkuMetadata>> unwrapSkuResult(
            Result<SkuRequestTask.SkuBundle> skuBundleResult) throws Exception {
        return !skuBundleResult.isSuccess() ? new Result<Collection<SkuMetadata>>(skuBundleResult.getError()) :
                new Result<Collection<SkuMetadata>>(skuBundleResult.getValue().skus);
    }

    /**
     * The same conversion, used on the direct-request path.
     */
    private static Result<Collection<SkuMetadata>> unwrapRequestResult(
            Result<SkuRequestTask.SkuBundle> skuBundleResult) throws Exception {
        return !skuBundleResult.isSuccess() ? new Result<Collection<SkuMetadata>>(skuBundleResult.getError()) :
                new Result<Collection<SkuMetadata>>(skuBundleResult.getValue().skus);
    }

    private static Result<Collection<SkuMetadata>> firstResult(List<Result<Collection<SkuMetadata>>> results) throws Exception {
        return results.get(0);
    }

    // assume thread safe environment.
    Observable<Result<String>> initGenericSku(final SkuResponse response, final SkuDownloadParams downloadParams) {
        // A null response yields one failed Result rather than an error signal, so subscribers see
        // it through onNext.
        if (response == null) {
            NullPointerException e = new NullPointerException();
            Log.e("SkuManager", "initGenericSku error", e);
            ConsultationModeUnit.logWithThrowable("SkuManager", "initGenericSku error", e);
            return Observable.just(new Result<String>(e));
        }
        // genericSkuBlocked is checked only here; the other two gates also stop ordinary
        // downloads. If any gate applies, a single CancellationException result is returned and
        // genericSkuFlow is left untouched.
        if (genericSkuBlocked.get() || isSkuDownloadBlocked() || isLanguageChanged(downloadParams.requestLanguage)) {
            Log.d("SkuManager", "ignore sku download, cancel download sku directly.");
            return Observable.just(new Result<String>(new CancellationException()));
        }
        prepareForIds(Collections.singleton(downloadParams.language));
        Log.d("SkuManager", "start download generic sku flow");
        // Read before the compareAndSet. When a flow is already stored, the caller gets that
        // flow's observable and shares its work instead of starting a second flow.
        GenericSkuFlow originalFlow = this.genericSkuFlow.get();
        final GenericSkuFlow workingFlow = new GenericSkuFlow(this, response, downloadParams, !isDefaultLanguage());
        // Only the caller whose compareAndSet wins goes on. A losing caller's workingFlow is
        // dropped.
        final boolean putSucceeded = this.genericSkuFlow.compareAndSet(null, workingFlow);
        if (!putSucceeded) {
            return originalFlow.observable;
        }
        // Clears a cancelAllDownloads request left over from earlier, so it does not carry over to
        // the flow being started.
        cancelRequested.set(false);
        final CompletableSubject subject = CompletableSubject.create();
        // Stores the completion signal for waitForDownloads, but only when no signal is stored.
        genericSkuCompletable.compareAndSet(null, subject);
        // Local SKUs load first, then the flow's observable runs. genericSkuFlow.get() is read
        // now, while the chain is built. doFinally frees the slot once that observable terminates
        // or is disposed.
        return initLocalSkus(Collections.singleton(downloadParams.language), downloadParams.requestLanguage)
                .andThen(genericSkuFlow.get().observable.doFinally((Action) () -> onGenericSkuFlowFinished(subject)));
    }

    /**
     * Completes the waiters first, then clears the flow and the completable, so the next
     * initGenericSku can install a new flow.
     */
    private void onGenericSkuFlowFinished(CompletableSubject subject) throws Exception {
        subject.onComplete();
        genericSkuFlow.set(null);
        genericSkuCompletable.set(null);
    }

    /**
     * Uses HIGH priority; the other SkuDownloadParams fields keep the builder's defaults.
     */
    public Observable<Result<String>> downloadSkus(String... aGuid) {
        SkuDownloadParams downloadParams = new SkuDownloadParams.Builder().setPriority(NetworkTaskManager.TaskPriority.HIGH).build();
        return downloadSkuByGuids(Lists.newArrayList(aGuid), downloadParams);
    }

    public Observable<Result<String>> downloadSkus(SkuDownloadParams downloadParams, String... aGuid) {
        return downloadSkuByGuids(Lists.newArrayList(aGuid), downloadParams);
    }

    public Observable<Result<String>> downloadSkus(Collection<String> aGuid) {
        SkuDownloadParams downloadParams = new SkuDownloadParams.Builder().setPriority(NetworkTaskManager.TaskPriority.HIGH).build();
        return downloadSkuByGuids(aGuid, downloadParams);
    }

    /**
     * Query server for SKU metadata and download
     */
    public Observable<Result<String>> downloadSkuByGuids(Collection<String> skuGuids, final SkuDownloadParams downloadParams) {
        if (skuGuids == null) {
            NullPointerException e = new NullPointerException();
            Log.e("SkuManager", "downloadSkuByGuids error", e);
            ConsultationModeUnit.logWithThrowable("SkuManager", "downloadSkuByGuids error", e);
            return Observable.just(new Result<String>(e));
        }

        // Unlike initGenericSku, this path is not stopped by genericSkuBlocked.
        if (isSkuDownloadBlocked() || isLanguageChanged(downloadParams.requestLanguage)) {
            Log.d("SkuManager", "ignore sku download, cancel download sku directly.");
            return Observable.just(new Result<String>(new CancellationException()));
        }
        Log.d("SkuManager", "begin query deeplink sku " + skuGuids);
        // Schedulers.io runs both the metadata request and each download step of this call,
        // instead of SKU_SCHEDULER.
        final Scheduler scheduler = Schedulers.io();
        // The single metadata result becomes a stream of per-SKU guid results through
        // downloadDeeplinkSkus.
        return requestSkuMetadataByGuids(skuGuids, downloadParams, scheduler).toObservable()
                .compose((ObservableTransformer<Result<Collection<SkuMetadata>>, Result<String>>) metadata ->
                        downloadDeeplinkSkus(skuGuids, downloadParams, scheduler, metadata));
    }

    /**
     * Uses flatMap so that downloadDeeplinkResult handles each metadata Result on its own.
     */
    private ObservableSource<Result<String>> downloadDeeplinkSkus(final Collection<String> skuGuids,
                                                                     final SkuDownloadParams downloadParams,
                                                                     final Scheduler scheduler,
                                                                     Observable<Result<Collection<SkuMetadata>>> metadata) {
        return metadata.flatMap((io.reactivex.functions.Function<Result<Collection<SkuMetadata>>, ObservableSource<Result<String>>>) result ->
                downloadDeeplinkResult(skuGuids, downloadParams, scheduler, result));
    }

    private ObservableSource<Result<String>> downloadDeeplinkResult(Collection<String> skuGuids,
                                                                       SkuDownloadParams downloadParams,
                                                                       Scheduler scheduler,
                                                                       Result<Collection<SkuMetadata>> result) throws Exception {
        // A failed metadata query becomes one failed guid Result carrying the same error.
        if (!result.isSuccess()) {
            return Observable.just(new Result<String>(result.getError()));
        }
        Log.d("SkuManager", "begin download deeplink sku " + skuGuids);
        // fromNetwork is false here, so cancelling the generic flow does not cancel these
        // downloads.
        return downloadSkuMetadata(result.getValue(), downloadParams, false, scheduler);
    }

    /**
     * Query local database and download of SKU metadata of the specified type, sorted by the priority provided
     */
    private Observable<SkuMetadata> loadSkusByType(
            final Collection<SkuMetadata> metadatas,
            final SkuBeautyMode.FeatureType priorityType,
            final boolean fromNetwork,
            final String language)
    {
        // The whole collection is loaded into the language's memory cache in one call before any
        // element is emitted. The emitted elements are the same metadata objects that were passed
        // in.
        Observable<SkuMetadata> observable = Observable.fromCallable((Callable<Collection<SkuMetadata>>) () -> loadLocalSkus(language, metadatas, fromNetwork))
                .flatMap(loaded -> toObservable(metadatas, loaded));
        // Without a priority type, the input order is kept.
        if (priorityType != null) {
            // sorted collects every element before emitting any, then places the SKUs of the
            // priority type first.
            observable = observable.sorted((Comparator<SkuMetadata>) (o1, o2) -> compareByFeatureType(priorityType, o1, o2));
        }
        return observable;
    }

    private Collection<SkuMetadata> loadLocalSkus(String language, Collection<SkuMetadata> metadatas, boolean fromNetwork) throws Exception {
        memoryCache.forLanguage(language).load(metadatas, fromNetwork);
        return metadatas;
    }

    private static ObservableSource<SkuMetadata> toObservable(Collection<SkuMetadata> metadatas, Collection<SkuMetadata> loaded) throws Exception {
        return Observable.fromIterable(metadatas);
    }

    /**
     * Returns -1 when only o1 matches, 1 when only o2 matches, and 0 otherwise; the type compare
     * ignores case. Example: with priority LIPSTICK, o1 of a type equal to LIPSTICK's toString and
     * o2 of another type give x=1, y=0, result -1, so o1 sorts first.
     */
    private static int compareByFeatureType(SkuBeautyMode.FeatureType priorityType, SkuMetadata o1, SkuMetadata o2) {
        int x = (priorityType.toString().equalsIgnoreCase(o1.getSkuType()) ? 1 : 0);
        int y = (priorityType.toString().equalsIgnoreCase(o2.getSkuType()) ? 1 : 0);
        return y - x;
    }

    /**
     * Fixes both flags for a whole stream, so each element is checked the same way.
     */
    private io.reactivex.functions.Function<SkuMetadata, Result<SkuMetadata>> metadataChecker(final boolean fromNetwork, final boolean ignoreOutOfDate) {
        return metadata -> checkMetadata(ignoreOutOfDate, fromNetwork, metadata);
    }

    /**
     * The out-of-date check comes before the cancellation check. A SKU that passes both is
     * wrapped, unchanged, as a success.
     */
    private Result<SkuMetadata> checkMetadata(boolean ignoreOutOfDate, boolean fromNetwork, SkuMetadata metadata) throws Exception {
        if (isOutOfDate(metadata, ignoreOutOfDate)) {
            ConsultationModeUnit.logInfo("SkuManager", "sku " + metadata.getGuid() + " out od date");
            return new Result<SkuMetadata>(new YMKNetworkAPI.TemplateOutOfDateException());
        }
        if (fromNetwork) {
            GenericSkuFlow flow = genericSkuFlow.get();
            if (flow != null && flow.isCanceled()) {
                ConsultationModeUnit.logInfo("SkuManager", "sku  download canceled");
                return new Result<SkuMetadata>(new CancellationException());
            }
        }
        return new Result<SkuMetadata>(metadata);
    }

    /**
     * Download and parse SKU metadata
     */
    public Observable<Result<String>> downloadSkuMetadata(final Collection<SkuMetadata> skuMetadatas,
                                                             final SkuDownloadParams downloadParams) {
        return downloadSkuMetadata(skuMetadatas, downloadParams, false);
    }

    /**
     * Download and parse SKU metadata
     */
    public Observable<Result<String>> downloadSkuMetadata(final Collection<SkuMetadata> skuMetadatas,
                                                             final SkuDownloadParams downloadParams,
                                                             final boolean fromNetwork) {
        return downloadSkuMetadata(skuMetadatas, downloadParams, fromNetwork, SKU_SCHEDULER);
    }

    /**
     * Handles both fromNetwork values. When it is true, a cancelled generic flow turns the per-SKU
     * steps into CancellationException results.
     */
    private Observable<Result<String>> downloadSkuMetadata(
            final Collection<SkuMetadata> skuMetadatas,
            final SkuDownloadParams downloadParams,
            final boolean fromNetwork,
            final Scheduler scheduler) {
        Log.d("SkuManager", "begin download sku by metadata");
        if (skuMetadatas == null) {
            NullPointerException e = new NullPointerException();
            Log.e("SkuManager", "downloadSkuByMetadata error", e);
            ConsultationModeUnit.logWithThrowable("SkuManager", "downloadSkuByMetadata error", e);
            return Observable.just(new Result<String>(e));
        }
        // Checked before the listener is installed, so a blocked call leaves the shared listener
        // untouched.
        if (isLanguageChanged(downloadParams.requestLanguage) || isSkuDownloadBlocked()) {
            return Observable.just(new Result<String>(new CancellationException()));
        }
        final String language = downloadParams.language;
        // Sets a listener only when none is stored, so concurrent downloads report to the first
        // one. Another chain's doFinally may clear it right after, which is why get() is checked
        // for null.
        downloadListener.compareAndSet(null, createDownloadListener(language));
        final DownloadListener listener = downloadListener.get();
        if (listener != null) {
            listener.onSkuDownloadStart(skuMetadatas);
        }

        memoryCache.prepare(Collections.singleton(language));
        // Steps: load the SKUs into the cache on the given scheduler with lipsticks sorted first,
        // run checkMetadata, run processMetadataResult per SKU, report each success to the
        // listener, and clear the listener at the end.
        return loadSkusByType(skuMetadatas, SkuBeautyMode.FeatureType.LIPSTICK, fromNetwork, language)
                .subscribeOn(scheduler)
                .map(metadataChecker(fromNetwork, downloadParams.ignoreOutOfDate))
                .flatMap(result -> processMetadataResult(downloadParams, fromNetwork, language, scheduler, result))
                .doOnNext((Consumer<Result<String>>) result -> notifyDownloaded(result))
                .doFinally((Action) () -> clearDownloadListener());
    }

    private ObservableSource<Result<String>> processMetadataResult(final SkuDownloadParams downloadParams,
                                                                      final boolean fromNetwork,
                                                                      final String language,
                                                                      final Scheduler scheduler,
                                                                      Result<SkuMetadata> result) throws Exception {
        // Failures from checkMetadata, such as out of date or cancelled, pass through as failed
        // guid results.
        if (!result.isSuccess()) {
            return Observable.just(new Result<String>(result.getError()));
        }
        // Checked again per SKU because the country language can change while the list is
        // processed.
        if (isLanguageChanged(downloadParams.requestLanguage)) {
            return Observable.just(new Result<String>(new CancellationException()));
        }
        final SkuMetadata skuMetadata = result.getValue();
        // Handling scenario when generic sku is running
        if (fromNetwork) {
            GenericSkuFlow flow = genericSkuFlow.get();
            if (flow != null && flow.isCanceled()) {
                Log.d("SkuManager", "generic sku been canceled, cancel downlaod sku " + skuMetadata.getGuid());
                return Observable.just(new Result<String>(new CancellationException()));
            }
        }
        synchronized (readyLock) {
            Log.d("SkuManager", "begin check if sku " + skuMetadata.getGuid() + " is ready");
            final SkuMemoryCache.LocaleSkuCache cache = memoryCache.forLanguage(language);
            // When a download is already running for this guid, a HIGH request raises its network
            // priority.
            SkuDownloader downloader = cache.getDownloader(skuMetadata.getGuid());
            if (downloader != null) {
                Log.d("SkuManager", skuMetadata.getGuid() + " is downloading");
                if (downloadParams.priority == NetworkTaskManager.TaskPriority.HIGH) {
                    downloader.raisePriority();
                }
            }
            // A chain already registered for the guid is returned as it is, so its work is shared.
            // A HIGH request also moves the guid's unzip task forward through prioritizeKey.
            Observable<Result<String>> existedTask = cache.getProcessing(skuMetadata.getGuid());
            if (existedTask != null) {
                Log.d("SkuManager", skuMetadata.getGuid() + " is processing");
                if (downloadParams.priority == NetworkTaskManager.TaskPriority.HIGH) {
                    prioritizeKey(skuMetadata.getGuid());
                }
                return existedTask;
            }
            // A SKU that is already ready needs no work. When the metadata came from the network,
            // the cached copy is updated to it.
            final boolean ready = cache.isReady(skuMetadata);
            Log.d("SkuManager", "finish check if sku " + skuMetadata.getGuid() + " is ready");
            ConsultationModeUnit.logInfo("SkuManager", "sku is ready=" + ready);
            if (ready) {
                if (fromNetwork) {
                    cache.updateMetadata(skuMetadata);
                }
                ConsultationModeUnit.logInfo("SkuManager", "return  sku " + skuMetadata.getGuid() + " is ready");
                return Observable.just(new Result<String>(skuMetadata.getGuid()));
            }
            // The branches are tried in order and the first match wins: satisfied leads to update
            // only; a stored status without active condition leads to reporting the stored copy
            // and then downloading; needing download and processing leads to download then parse;
            // anything else is reported ready from disk.
            final Observable<Result<String>> skuProcessChain;
            if (isSatisfiedSku(skuMetadata, language)) {
                ConsultationModeUnit.logInfo("SkuManager", "isJustUpdate id: " + skuMetadata.getGuid());
                skuProcessChain = chainUpdate(skuMetadata, downloadParams.priority, fromNetwork, downloadParams, scheduler);
            } else if (isJustDownload(skuMetadata, language)) {
                ConsultationModeUnit.logInfo("SkuManager", "isJustDownload id: " + skuMetadata.getGuid());
                SkuDownloader newDownloader = new SkuDownloader(skuMetadata, language, downloadParams);
                cache.putDownloader(skuMetadata.getGuid(), newDownloader);
                skuProcessChain = chainJustDownload(skuMetadata, newDownloader.download(), downloadParams);
            } else if (isNeedDownloadAndProcess(skuMetadata, language)) {
                ConsultationModeUnit.logInfo("SkuManager", "isNeedDownloadAndProcess id: " + skuMetadata.getGuid());
                SkuDownloader newDownloader = new SkuDownloader(skuMetadata, language, downloadParams);
                cache.putDownloader(skuMetadata.getGuid(), newDownloader);
                skuProcessChain = chainDownloadAndProcess(skuMetadata, newDownloader.download(), downloadParams.priority, fromNetwork, downloadParams, scheduler);
            } else {
                ConsultationModeUnit.logInfo("SkuManager", "chainReportReady id: " + skuMetadata.getGuid());
                skuProcessChain = chainReportReady(skuMetadata, downloadParams);
            }
            // cache() subscribes upstream once and replays to each subscriber, so the chain runs
            // once however many callers hold it. Because doFinally sits before cache(), the
            // registration is removed when that single upstream run ends, not when a subscriber
            // leaves.
            Observable<Result<String>> doFinally = skuProcessChain.doFinally((Action) () -> finishProcessing(cache, skuMetadata)).cache();

            // Registered while readyLock is still held, so a concurrent call for the same guid
            // finds it through getProcessing.
            cache.putProcessing(skuMetadata.getGuid(), doFinally);
            return doFinally;
        }
    }

    private static void finishProcessing(SkuMemoryCache.LocaleSkuCache cache, SkuMetadata skuMetadata) throws Exception {
        cache.removeProcessing(skuMetadata.getGuid());
    }

    /**
     * Failed results are not reported, so the toast counts only successful downloads.
     */
    private void notifyDownloaded(Result<String> result) throws Exception {
        DownloadListener listener = downloadListener.get();
        if (listener != null && result.isSuccess()) {
            listener.onSkuDownloaded(result.getValue());
        }
    }

    /**
     * Runs when any downloadSkuMetadata chain ends. The next call then installs a fresh listener.
     */
    private void clearDownloadListener() throws Exception {
        downloadListener.set(null);
    }

    /**
     * Drains every waiting unzip task and puts each back, replacing the task for guid with a HIGH
     * copy so the queue reorders it. When no waiting task matches, either because it is not queued
     * yet or because it is already running, the guid goes into highPriorityIds and
     * chainDownloadStep queues it at HIGH later.
     */
    private void prioritizeKey(String guid) {
        // Handling scenario when sku is being queued to unzip thread
        synchronized (unzipLock) {
            boolean promoted = false;
            Collection<Runnable> tasks = new ArrayList<Runnable>();
            unzipQueue.drainTo(tasks);
            for (Runnable r : tasks) {
                // In this class only SkuDownloadTask objects are submitted to unzipExecutor, which
                // is what the cast relies on.
                SkuDownloadTask t = (SkuDownloadTask) r;
                if (TextUtils.equals(t.metadata().getGuid(), guid)) {
                    // withPriority returns a new task and the old one is not offered back, so the
                    // guid stays queued once.
                    t = SkuDownloadTask.withPriority(t, NetworkTaskManager.TaskPriority.HIGH);
                    unzipQueue.offer(t);
                    promoted = true;
                } else {
                    unzipQueue.offer(t);
                }
            }
            if (!promoted) {
                highPriorityIds.add(guid);
            }
        }
    }

    /**
     * True when a status row exists for the guid and language, the stored metadata has no active
     * condition according to SkuDownloader, and sku debug is off.
     */
    private static boolean isJustDownload(SkuMetadata skuMetadata, String language) {
        Log.d("SkuManager", "check sku " + skuMetadata.getGuid() + " just need download");
        SkuMetadata metadata = BrandSkuStatusDao.getMetadata(YmkDatabase.getReadableDatabase(),
                skuMetadata.getGuid(), language);
        return metadata != null &&
                !SkuDownloader.hasActiveCondition(metadata, language) &&
                !QuickLaunchPreferenceHelper.QuickLaunchFlags.isSkuDebug();
    }

    /**
     * The same test as isJustDownload, but against the map that createSkuQueue read once, so no
     * query is made per SKU.
     */
    private static boolean isJustUpdate(SkuMetadata skuMetadata, Map<String, SkuMetadata> dbSkuMetas, String language) {
        SkuMetadata dbSkuMetadata = dbSkuMetas.get(skuMetadata.getGuid());
        return (dbSkuMetadata != null &&
                !SkuDownloader.hasActiveCondition(dbSkuMetadata, language) &&
                !QuickLaunchPreferenceHelper.QuickLaunchFlags.isSkuDebug());
    }

    /**
     * Delegates to SkuDownloader.isSatisfied. processMetadataResult and checkLocalSku test it
     * before their other cases.
     */
    public static boolean isSatisfiedSku(SkuMetadata skuMetadata, String language) {
        return SkuDownloader.isSatisfied(skuMetadata, language);
    }

    /**
     * False only when there is no status row, no active condition, and templates or palettes
     * already exist for the guid; every other case needs work. Example: no row, no condition, no
     * templates and no palettes gives true; the same with one palette gives false; a status row
     * present gives true.
     */
    private static boolean isNeedDownloadAndProcess(SkuMetadata skuMetadata, String language) {
        if (!BrandSkuStatusDao.exists(YmkDatabase.getReadableDatabase(), skuMetadata.getGuid(), language) &&
                !SkuDownloader.hasActiveCondition(skuMetadata, language)) {
            if (PanelDataCenter.getTemplates(skuMetadata.getGuid(), new ItemSubType[0]).size() != 0) {
                return false;
            }
            return PaletteDao.getPalettes(YmkDatabase.getReadableDatabase(),
                    skuMetadata.getGuid()).size() == 0;
        }
        return true;
    }

    /**
     * True when the status map contains the guid or the metadata has an active condition.
     * checkLocalSku uses it after isJustUpdate has failed.
     */
    private static boolean isDownloadNeeded(SkuMetadata skuMetadata, Map<String, SkuMetadata> dbSkuMetas, String language) {
        return dbSkuMetas.containsKey(skuMetadata.getGuid()) || SkuDownloader.hasActiveCondition(skuMetadata, language);
    }

    /**
     * Observes the download on the given scheduler and frees the downloader slot when the download
     * ends, whether it succeeded or failed. Success is mapped to the requested metadata, not to
     * the value the downloader emitted.
     */
    private ObservableSource<Result<SkuMetadata>> chainDownload(final SkuMetadata skuMetadata,
                                                                   Single<SkuMetadata> downloaderSingle,
                                                                   final String language,
                                                                   Scheduler scheduler) {
        return downloaderSingle.observeOn(scheduler)
                .doFinally((Action) () -> removeDownloading(language, skuMetadata))
                .map(downloaded -> checkedMetadata(skuMetadata, downloaded))
                .doOnSuccess((Consumer<Result<SkuMetadata>>) skuMetadataResult -> logDownloadSuccess(skuMetadata, skuMetadataResult))
                .doOnError((Consumer<Throwable>) throwable -> logDownloadFailure(skuMetadata, throwable))
                .toObservable();
    }

    private void removeDownloading(final String language, final SkuMetadata skuMetadata) throws Exception {
        SkuMemoryCache.LocaleSkuCache cache = memoryCache.forLanguage(language);
        ConsultationModeUnit.logInfo("SkuManager", "chainDownload#doFinally");
        cache.removeDownloader(skuMetadata.getGuid());
    }

    private static Result<SkuMetadata> checkedMetadata(final SkuMetadata skuMetadata, SkuMetadata downloaded) throws Exception {
        return new Result<SkuMetadata>(skuMetadata);
    }

    private static void logDownloadSuccess(SkuMetadata skuMetadata, Result<SkuMetadata> skuMetadataResult) throws Exception {
        ConsultationModeUnit.logInfo("SkuManager", "download sku success " + skuMetadata.getGuid());
    }

    private static void logDownloadFailure(SkuMetadata skuMetadata, Throwable throwable) throws Exception {
        ConsultationModeUnit.logInfo("SkuManager", "download sku failed " + skuMetadata.getGuid());
    }

    /**
     * The stored copy, carrying the request's extra data and extra info, is put into the cache
     * first, so the SKU is usable from stored files while the new download runs. Only the
     * download's guid reaches subscribers, and any error becomes a failed Result.
     */
    private Observable<Result<String>> chainJustDownload(final SkuMetadata skuMetadata,
                                                            final Single<SkuMetadata> downloaderSingle,
                                                            final SkuDownloadParams downloadParams) {
        SkuMetadata dbSkuMetadata = BrandSkuStatusDao.getMetadata(YmkDatabase.getReadableDatabase(),
                skuMetadata.getGuid(), downloadParams.language);
        if (dbSkuMetadata != null) {
            dbSkuMetadata.setExtraData(skuMetadata.getExtraData());
            dbSkuMetadata.setExtraInfo(skuMetadata.getExtraInfo());
        }
        return chainReportReady(dbSkuMetadata, downloadParams)
                .flatMap(result -> startJustDownload(skuMetadata, downloaderSingle, downloadParams, result))
                .map(result -> toGuidResult(result))
                .onErrorReturn(throwable -> onJustDownloadError(throwable));
    }

    private ObservableSource<Result<SkuMetadata>> startJustDownload(SkuMetadata skuMetadata,
                                                                       Single<SkuMetadata> downloaderSingle,
                                                                       SkuDownloadParams downloadParams,
                                                                       Result<String> readyResult) throws Exception {
        return chainDownload(skuMetadata, downloaderSingle, downloadParams.language, SKU_SCHEDULER);
    }

    /**
     * Reads getValue directly, because chainDownload emits only successful Results and sends
     * failures as error signals.
     */
    private static Result<String> toGuidResult(Result<SkuMetadata> skuMetadataResult) throws Exception {
        return new Result<String>(skuMetadataResult.getValue().getGuid());
    }

    private static Result<String> onJustDownloadError(Throwable throwable) throws Exception {
        ConsultationModeUnit.logWithThrowable("SkuManager", "chainJustDownload", throwable);
        return new Result<String>(throwable);
    }

    /**
     * Downloads, then parses on the unzip thread through chainDownloadStep, and observes the
     * outcome on the given scheduler. Download errors and cancellations from the step become a
     * failed Result through onErrorReturn.
     */
    private Observable<Result<String>> chainDownloadAndProcess(final SkuMetadata skuMetadata,
                                                                  Single<SkuMetadata> downloaderSingle,
                                                                  final NetworkTaskManager.TaskPriority priority,
                                                                  final boolean fromNetwork,
                                                                  final SkuDownloadParams downloadParams, Scheduler scheduler) {
        // Single.fromObservable needs exactly one item, which chainDownload provides because it is
        // built from a Single.
        return Single.fromObservable(chainDownload(skuMetadata, downloaderSingle, downloadParams.language, scheduler))
                .flatMap((io.reactivex.functions.Function<Result<SkuMetadata>, SingleSource<Result<String>>>) skuMetadataResult ->
                        processDownloaded(priority, fromNetwork, downloadParams, skuMetadataResult))
                .observeOn(scheduler)
                .doOnSuccess((Consumer<Result<String>>) result -> logProcessSuccess(skuMetadata, result))
                .onErrorReturn(throwable -> chainProcessError(throwable))
                .toObservable();
    }

    private SingleSource<Result<String>> processDownloaded(NetworkTaskManager.TaskPriority priority,
                                                              boolean fromNetwork,
                                                              SkuDownloadParams downloadParams,
                                                              Result<SkuMetadata> skuMetadataResult) throws Exception {
        SkuMetadata metadata = skuMetadataResult.getValue();
        return chainDownloadStep(new Result<String>(metadata.getGuid()), metadata, priority, fromNetwork, downloadParams);
    }

    private static void logProcessSuccess(SkuMetadata skuMetadata, Result<String> result) throws Exception {
        Log.d("SkuManager", "sku " + skuMetadata.getGuid() + " chainDownloadAndProcess success");
    }

    private static Result<String> chainProcessError(Throwable throwable) throws Exception {
        ConsultationModeUnit.logWithThrowable("SkuManager", "chainDownloadAndProcess", throwable);
        return new Result<String>(throwable);
    }

    // Parses the downloaded sku (or updates it) on the unzip thread and puts it into the memory cache.
    private Single<Result<String>> chainDownloadStep(
            final Result<String> result,
            final SkuMetadata skuMetadata,
            final NetworkTaskManager.TaskPriority priority,
            boolean fromNetwork,
            final SkuDownloadParams downloadParams) {
        // Both cancellation checks run before queuing, so a stale request never takes an unzip
        // slot. When it runs, the task checks its own cancel flag and the language again, because
        // it may have waited in the queue.
        if (fromNetwork) {
            final GenericSkuFlow currentFlow = genericSkuFlow.get();
            if (currentFlow != null && currentFlow.isCanceled()) {
                return Single.error(new CancellationException());
            }
        }
        if (isLanguageChanged(downloadParams.requestLanguage)) {
            return Single.error(new CancellationException());
        }
        final Subject<Result<String>> subject = ReplaySubject.<Result<String>>create().toSerialized();
        // Choosing the priority and enqueuing share unzipLock with prioritizeKey. A promotion
        // recorded in highPriorityIds just before is consumed here, and a promotion made after
        // this finds the task in the queue.
        synchronized (unzipLock) {
            NetworkTaskManager.TaskPriority queuePriority;
            // remove consumes the flag, so one promotion applies to one queued task only.
            if (highPriorityIds.remove(skuMetadata.getGuid())) {
                queuePriority = NetworkTaskManager.TaskPriority.HIGH;
            } else {
                queuePriority = priority;
            }
            final NetworkTaskManager.TaskPriority resolvedPriority = queuePriority;
            unzipExecutor.execute(new SkuDownloadTask(new SkuDownloadTask.CancellableTask() {

                @Override
                public void run() {
                    try {
                        if (!isCancelled() && !isLanguageChanged(downloadParams.requestLanguage)) {

                            Log.d("SkuManager", "begin parse sku and insert db "
                                    + skuMetadata.getGuid() + " with priority " + String.valueOf(resolvedPriority));
                            // Only the caller's priority boosts the thread. A HIGH that came from
                            // highPriorityIds changes the queue order but not the thread priority.
                            // Android priority 0 is the default level, above the background level
                            // 10 that the finally block restores.
                            if (priority == NetworkTaskManager.TaskPriority.HIGH) {
                                Log.d("SkuManager", "change thread priority, old:"
                                        + Process.getThreadPriority(Process.myTid()) + ", new:0");
                                Process.setThreadPriority(0);
                            }

                            // A SKU with an active condition and no status row is parsed fresh;
                            // any other SKU is removed and parsed again through updateSkus.
                            if (SkuDownloader.hasActiveCondition(skuMetadata, downloadParams.language) &&
                                    !BrandSkuStatusDao.exists(YmkDatabase.getReadableDatabase(),
                                            skuMetadata.getGuid(), downloadParams.language)) {
                                Log.d("SkuManager", "sku " + skuMetadata.getGuid() + " begin parse sku");
                                new SkuCacheRegistry.SkuParseTask(skuMetadata, downloadParams.language).execute();
                            } else {
                                Log.d("SkuManager", "sku " + skuMetadata.getGuid() + " begin update sku");
                                SkuManager3.this.updateSkus(Collections.singletonList(skuMetadata),
                                        downloadParams.language);
                            }
                            Log.d("SkuManager", "finish parse sku and insert db" + skuMetadata.getGuid());

                            // putSkuIntoCache throws CancellationException when the language
                            // changed in the meantime, and the catch turns that into the subject's
                            // error.
                            SkuManager3.this.putSkuIntoCache(buildSkuInfo(skuMetadata, downloadParams.language), downloadParams);
                            ConsultationModeUnit.logInfo("SkuManager", "load sku success " + skuMetadata.getGuid());
                            // The subject replays, so the value reaches the chain even when the
                            // task runs before it subscribes; the returned Single holds either
                            // that value or the error.
                            subject.onNext(result);
                            subject.onComplete();
                        } else {
                            subject.onError(new CancellationException());
                        }
                    } catch (Throwable t) {
                        subject.onError(t);
                    } finally {
                        // Restores background priority after each task, boosted or not, so a HIGH
                        // task does not leave the single unzip thread at default priority.
                        if (Process.getThreadPriority(Process.myTid()) != 10) {
                            Process.setThreadPriority(10);
                        }
                    }
                }
            }, skuMetadata, queuePriority));
        }
        // firstOrError yields the replayed result, or the error when the task failed or was
        // cancelled.
        return subject.firstOrError();
    }

    /**
     * Wraps chainProcessMetadata, observes the result on the given scheduler, and turns errors
     * into a failed Result.
     */
    private Observable<Result<String>> chainUpdate(final SkuMetadata skuMetadata,
                                                      final NetworkTaskManager.TaskPriority priority,
                                                      final boolean fromNetwork,
                                                      final SkuDownloadParams downloadParams,
                                                      Scheduler scheduler) {
        return Single.just(skuMetadata)
                .flatMap((io.reactivex.functions.Function<SkuMetadata, SingleSource<Result<String>>>) skuMetadata1 ->
                        startUpdate(skuMetadata, priority, fromNetwork, downloadParams, skuMetadata1))
                .observeOn(scheduler)
                .onErrorReturn(throwable -> onUpdateError(throwable))
                .toObservable();
    }

    private SingleSource<Result<String>> startUpdate(SkuMetadata skuMetadata,
                                                        NetworkTaskManager.TaskPriority priority,
                                                        boolean fromNetwork,
                                                        SkuDownloadParams downloadParams,
                                                        SkuMetadata skuMetadata1) throws Exception {
        return chainProcessMetadata(skuMetadata, priority, fromNetwork, downloadParams);
    }

    private static Result<String> onUpdateError(Throwable throwable) throws Exception {
        ConsultationModeUnit.logWithThrowable("SkuManager", "chainUpdate", throwable);
        return new Result<String>(throwable);
    }

    // Updates the sku on the unzip thread and puts it into the memory cache.
    private Single<Result<String>> chainProcessMetadata(
            final SkuMetadata skuMetadata,
            NetworkTaskManager.TaskPriority priority,
            final boolean fromNetwork, final SkuDownloadParams downloadParams) {
        // Runs the same pre-queue checks as chainDownloadStep. This path enqueues with the
        // caller's priority and does not take unzipLock or read highPriorityIds.
        if (fromNetwork) {
            final GenericSkuFlow currentFlow = genericSkuFlow.get();
            if (currentFlow != null && currentFlow.isCanceled()) {
                return Single.error(new CancellationException());
            }
        }
        if (isLanguageChanged(downloadParams.requestLanguage)) {
            return Single.error(new CancellationException());
        }
        final Subject<Result<String>> subject = ReplaySubject.<Result<String>>create().toSerialized();
        unzipExecutor.execute(new SkuDownloadTask(new SkuDownloadTask.CancellableTask() {

            @Override
            public void run() {
                // Checked when the task runs. A task cancelled by removeFromQueue ends here with
                // CancellationException.
                if (!isCancelled() && !isLanguageChanged(downloadParams.requestLanguage)) {
                    try {
                        // updateSkus runs on the unzip thread: it deletes templates and files,
                        // then parses the SKU again.
                        SkuManager3.this.updateSkus(Collections.singletonList(skuMetadata),
                                downloadParams.language);
                        SkuManager3.this.putSkuIntoCache(buildSkuInfo(skuMetadata, downloadParams.language), downloadParams);
                        ConsultationModeUnit.logInfo("SkuManager", "update sku success " + skuMetadata.getGuid());
                        subject.onNext(new Result<String>(skuMetadata.getGuid()));
                        subject.onComplete();
                    } catch (Throwable t) {
                        subject.onError(t);
                    }
                } else {
                    subject.onError(new CancellationException());
                }
            }
        }, skuMetadata, priority));
        return subject.firstOrError();
    }

    /**
     * Puts the SKU into the memory cache from its existing folders without downloading anything. A
     * language change during this step becomes a failed Result.
     */
    private Observable<Result<String>> chainReportReady(final SkuMetadata skuMetadata,
                                                           final SkuDownloadParams downloadParams) {
        return Single.just(skuMetadata)
                .map(skuMetadataResponse -> chainReportReadyStep(downloadParams, skuMetadataResponse))
                .onErrorReturn(throwable -> onReportReadyError(throwable))
                .toObservable();
    }

    private Result<String> chainReportReadyStep(SkuDownloadParams downloadParams, final SkuMetadata skuMetadata) throws Exception {
        if (isLanguageChanged(downloadParams.requestLanguage)) {
            throw new CancellationException();
        }
        putSkuIntoCache(buildSkuInfo(skuMetadata, downloadParams.language), downloadParams);
        return new Result<String>(skuMetadata.getGuid());
    }

    private static Result<String> onReportReadyError(Throwable throwable) throws Exception {
        ConsultationModeUnit.logWithThrowable("SkuManager", "chainReportReady", throwable);
        return new Result<String>(throwable);
    }

    /**
     * The download chains cache their SKU through here. The language check comes last, so finished
     * work is dropped rather than cached under a language that is no longer current.
     */
    private void putSkuIntoCache(SkuInfo skuInfo, SkuDownloadParams downloadParams) {
        if (isLanguageChanged(downloadParams.requestLanguage)) {
            throw new CancellationException();
        }
        ConsultationModeUnit.logInfo("SkuManager", "put sku " + skuInfo.getMetadata().getGuid() + " into memory cache");
        memoryCache.forLanguage(downloadParams.language).put(skuInfo);
    }

    /**
     * The image folder is always derived. The overlay folder is used only when the metadata has a
     * DFP URI with a non-empty path, otherwise it is EMPTY_FOLDER. Example: a DFP URI whose path
     * is "" gives EMPTY_FOLDER.
     */
    static SkuInfo buildSkuInfo(SkuMetadata metadata, String language) {
        File skuFolder = new File(SkuDownloader.getFolderPath(metadata, SkuDownloader.DownloadType.IMAGE_ZIP, language));

        File overlayColorFolder = metadata.getDfpUri() != null && !TextUtils.isEmpty(metadata.getDfpUri().getPath()) ?
                new File(SkuDownloader.getFolderPath(metadata, SkuDownloader.DownloadType.DFP_ZIP, language)) :
                SkuInfo.EMPTY_FOLDER;

        return new SkuInfo(metadata, skuFolder, overlayColorFolder, metadata.getExtraData());
    }

    /**
     * Asks the memory cache to refresh the given ids.
     */
    public void loadLocalIds(final Iterable<String> ids) {
        memoryCache.refresh(ids);
    }

    /**
     * Marks SKU IDs as deleted and removes them from the memory cache.
     */
    public static void removeSkuIds(List<String> idsToRemoves, final String language) {
        // Nulls are dropped before the ids are marked.
        List<String> ids = Lists.newArrayList(Iterables.filter(idsToRemoves, Predicates.notNull()));

        SQLiteDatabase db = YmkDatabase.getWritableDatabase();
        boolean success = SkuCacheDao.markAsDeleted(db, ids);
        ConsultationModeUnit.logInfo("SkuManager", "SkuCacheDAO.markAsDeleted success=" + success + " marked ids:" + ids);

        // Lists.transform returns a lazy view, so getMetadataForId runs each time removeSkus reads
        // an element rather than once here. Each read goes to the cache of the given language.
        List<SkuMetadata> skus = Lists.transform(ImmutableList.copyOf(ids), new Function<String, SkuMetadata>() {
            @Override
            public SkuMetadata apply(String input) {
                return getMetadataForId(language, input);
            }
        });
        // With isDelete false only the memory cache drops the SKUs; templates and downloaded files
        // stay. An empty list is logged and skipped there.
        getInstance().removeSkus(db, skus, false, language);
        TemplateUtils.reloadTemplates(); // trigger template reload
    }

    private static SkuMetadata getMetadataForId(String language, String id) {
        Preconditions2.checkNotNull(id);
        return getSkuManager2ForKey(language).getSku(id);
    }

    /**
     * Mark SKU IDs as not deleted.
     *
     * @param guids A list of SKU guids
     */
    public static void unmarkDeletedSkuIds(List<String> guids) {
        // Clears the flag in the database and in the memory cache of the current UserIdProvider
        // key only.
        boolean success = SkuCacheDao.unmarkDeleted(YmkDatabase.getWritableDatabase(), guids);
        getInstance().memoryCache.forLanguage(UserIdProvider.get()).unmarkDeleted(guids);
        ConsultationModeUnit.logInfo("SkuManager", "SkuCacheDAO.unmarkDeleted success=" + success + " unmarked ids:" + guids);
        TemplateUtils.reloadTemplates(); // trigger template reload
    }

    /**
     * The brand order request runs at the setting's priority. When it succeeds, the ids come from
     * SkuResponseCache for the setting; when it fails, the Single fails.
     */
    private static Single<Collection<String>> requestSkuIdsWith(final SkuRequestTask.SkuRequestSetting skuRequestSetting) {
        return new NetworkCacheRequests.BrandOrderRequest()
                .withPriority(skuRequestSetting.priority).request()
                .flatMap((io.reactivex.functions.Function<SkuResponse, SingleSource<? extends Collection<String>>>) response ->
                        onRequestSetting(skuRequestSetting, response));
    }

    private static SingleSource<Collection<String>> onRequestSetting(SkuRequestTask.SkuRequestSetting skuRequestSetting, SkuResponse response) throws Exception {
        return SkuResponseCache.getSkuIds(skuRequestSetting);
    }

    public static boolean isTestModeEnabled() {
        // TestConfigHelper's sku test mode is consulted only when neither the secret build nor the
        // sku debug flag has already made the result true.
        boolean result = BuildMode.SECRET.isCurrent() || QuickLaunchPreferenceHelper.QuickLaunchFlags.isSkuDebug();
        if (TestConfigHelper.getInstance().isEnabled() && !result) {
            result = TestConfigHelper.getInstance().isSkuTestMode();
        }
        return result;
    }

    /**
     * Empties the memory caches. prepareForIds and clearAll call it.
     */
    void reset() {
        ConsultationModeUnit.logWithThrowable("SkuManager", "reset memory cache in SkuManager", new NotAnError());
        memoryCache.reset();
    }

    /**
     * Subscribes to getDownloadCompletable without waiting, then preloads the cache of the current
     * UserIdProvider key. When no generic flow is stored, the cancel step of that completable runs
     * at once on this thread, before the preload.
     */
    public void preloadSkus() {
        getDownloadCompletable().subscribe(RxActions.noOp());
        memoryCache.forLanguage(UserIdProvider.get()).preload();
    }

    /**
     * Cancels all SKU download requests, empties download queues and clears local cache.
     * The operation is performed synchronously.
     */
    public void clearAll() {
        // Must run off the main thread, because the database work and the file deletion below run
        // synchronously.
        ThreadChecks.checkBackgroundThread();

        ConsultationModeUnit.logWithThrowable("SkuManager", "clearAll()", new NotAnError());
        DebugTrace.TraceSection mainTrace = DebugTrace.begin("SkuManager", "cleanSkuAndAllCaches");

        DebugTrace.TraceSection dbWTransaction = DebugTrace.begin("SkuManager", "YMKDatabase.getWritableDatabase");
        final SQLiteDatabase sqLiteDatabase = YmkDatabase.getWritableDatabase();
        dbWTransaction.close();
        // Without a writable database nothing is cleared, not even the memory caches.
        if (sqLiteDatabase == null) {
            Log.e("SkuManager", "YMKDatabase.getWritableDatabase returns null!", new NullPointerException());
            return;
        }

        // Ids listed as not removable keep their data and files in every language.
        final NotRemovableSkuCache notRemovableSkuCache = NotRemovableSkuCache.load(sqLiteDatabase);
        DebugTrace.TraceSection getAllSkuIdsSection = DebugTrace.begin("SkuManager", "SkuCacheDAO.getAllIds");

        for (String language : SkuCaches.getRegistry().getLanguages()) {
            final List<String> skuIdList = SkuCacheDao.getAllIds(sqLiteDatabase, language);
            getAllSkuIdsSection.close();

            final List<String> deleteSkuIdList = new ArrayList<String>();
            // An empty not-removable set means every id of the language is deleted.
            if (CollectionUtils.isEmpty(notRemovableSkuCache.notRemovableSkuIds)) {
                deleteSkuIdList.addAll(skuIdList);
                ConsultationModeUnit.logInfo("SkuManager", "delete all sku data and downloaded files, because notRemovableTable.skuIds is empty");
            } else {
                for (String skuId : skuIdList) {
                    if (!notRemovableSkuCache.notRemovableSkuIds.contains(skuId)) {
                        deleteSkuIdList.add(skuId);
                        ConsultationModeUnit.logInfo("SkuManager", "delete sku data and download files, id: " + skuId);
                    } else {
                        ConsultationModeUnit.logInfo("SkuManager", "keep sku data and download files, id: " + skuId);
                    }
                }
            }

            // Template and metadata rows are deleted in one transaction per language. If it
            // returns false, clearAll returns at once, leaving later languages, files, memory
            // caches and local-load state as they were.
            if (!CursorUtils.callInTransaction(sqLiteDatabase, new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    DebugTrace.TraceSection deleteMetadataSection = DebugTrace.begin("SkuManager", "TemplateUtils.deleteSkuTemplates, " + deleteSkuIdList.size() + " skus will be deleted...");
                    boolean success = PanelDataCenter.deleteSkuTemplates(sqLiteDatabase, deleteSkuIdList, notRemovableSkuCache.notRemovableIds);
                    deleteMetadataSection.close();

                    return success;
                }
            }, YMKDbTransaction.Source.DELETE_ALL_SKU_METADATA_AND_TEMPLATE)) {
                return;
            }

            // delete downloaded files after the database data has been deleted
            for (String skuId : deleteSkuIdList) {
                getAllSkuIdsSection = DebugTrace.begin("SkuManager", "getSkuMetadataByGUID");
                // The lookup uses the current UserIdProvider cache. When it gives PERFECT_SKU, the
                // row for this language is tried; if PERFECT_SKU still results, no files are
                // deleted for that id.
                SkuMetadata skuMetadata = getSkuManager2().getSku(skuId);
                getAllSkuIdsSection.close();
                if (skuMetadata == PERFECT_SKU) {
                    skuMetadata = SkuCacheDao.getMetadata(sqLiteDatabase, skuId, language);
                    if (skuMetadata == null) {
                        skuMetadata = PERFECT_SKU;
                    }
                }
                if (skuMetadata == PERFECT_SKU) {
                    continue;
                }
                getAllSkuIdsSection = DebugTrace.begin("SkuManager", "deleteDownloadFiles");
                deleteDownloadFiles(skuMetadata);
                getAllSkuIdsSection.close();
            }
        }

        DebugTrace.TraceSection evictAllSection = DebugTrace.begin("SkuManager", "SkuCacheHelper.evictAll");
        boolean retVal = SkuCaches.evictAll();
        evictAllSection.close();
        ConsultationModeUnit.logInfo("SkuManager", "SkuCacheHelper.evictAll() return " + retVal);

        // A fresh LocalSkuState reads as not loaded, and the null completable lets the next
        // initLocalSkus load again.
        localSkuState.set(new LocalSkuState());
        localSkuCompletable.set(null);
        // The old event subject is completed after the swap, so prioritize callers waiting on it
        // complete instead of waiting forever. New waiters use the new subject.
        localSkuEvents.getAndSet(ReplaySubject.<SkuEvent>create().toSerialized()).onComplete();

        DebugTrace.TraceSection resetDataSection = DebugTrace.begin("SkuManager", "resetData");
        reset();
        resetDataSection.close();

        DebugTrace.TraceSection cleanCacheSection = DebugTrace.begin("SkuManager", "SkuRequester.RequestProductPreview.cleanCache");
        clearProductPreviewIds();
        cleanCacheSection.close();
        ConsultationModeUnit.logInfo("SkuManager", "end of clearAll()");
        mainTrace.close();
    }

    /**
     * Removes SKU data and downloaded files
     */
    public void deleteSku(SkuMetadata metadata, String language) {
        // With isDelete true, the memory cache entries, templates and files are all removed,
        // except for not-removable ids.
        removeSkus(YmkDatabase.getWritableDatabase(), Collections.singletonList(metadata), true, language);
    }

    private void removeSkus(SQLiteDatabase db, List<SkuMetadata> metadataList, boolean isDelete, String language) {
        // A null or empty list is logged as an error and ignored.
        if (CollectionUtils.isEmpty(metadataList)) {
            NullPointerException e = new NullPointerException();
            Log.e("SkuManager", "removeSku error", e);
            ConsultationModeUnit.logWithThrowable("SkuManager", "removeSku error", e);
            return;
        }

        ConsultationModeUnit.logInfo("SkuManager", "[removeSku] sku ids: " + String.valueOf(Lists.transform(metadataList, SkuMetadata::getGuid)));

        // The memory cache is updated first, whatever isDelete is, so lookups stop returning the
        // SKUs even when the template delete returns false.
        memoryCache.forLanguage(language).remove(Lists.transform(metadataList, SkuMetadata::getGuid), isDelete);

        if (isDelete) {
            NotRemovableSkuCache notRemovableSkuCache = NotRemovableSkuCache.load(db);

            List<SkuMetadata> deleteMetadataList = new ArrayList<SkuMetadata>();
            for (SkuMetadata metadata : metadataList) {
                // Not-removable SKUs leave the memory cache but keep their rows and files.
                if (!notRemovableSkuCache.notRemovableSkuIds.contains(metadata.getGuid())) {
                    deleteMetadataList.add(metadata);
                }
            }

            List<String> deleteSkuIdList = Lists.transform(deleteMetadataList, SkuMetadata::getGuid);

            // remove metadata from database
            if (PanelDataCenter.deleteSkuTemplates(db, deleteSkuIdList, notRemovableSkuCache.notRemovableIds)) {
                // delete downloaded files after the database data has been deleted
                for (SkuMetadata metadata : deleteMetadataList) {
                    // Reached only when deleteSkuTemplates returned true. The one-argument
                    // deleteDownloadFiles passes a null language to getFolderPath.
                    deleteDownloadFiles(metadata);
                }
            }

            ConsultationModeUnit.logInfo("SkuManager", "[removeSku] delete data sku ids: " + deleteSkuIdList);
        }
    }

    /**
     * Runs synchronously on the caller's thread, because the anonymous Runnable is run directly;
     * the unzip tasks call it. Order: drop the SKUs from memory, delete templates and files, then
     * parse each SKU again and clear its status row.
     */
    public void updateSkus(final List<SkuMetadata> skusToRemove, final String language) {
        final SQLiteDatabase db = YmkDatabase.getWritableDatabase();
        new Runnable() {
            @Override
            public void run() {
                // clear memory cache data
                removeSkus(db, skusToRemove, false, language);

                deleteUnlinkedSkus();

                // finally, parse the skus again
                parseSkus();
            }

            void deleteUnlinkedSkus() {
                NotRemovableSkuCache notRemovableSkuCache = NotRemovableSkuCache.load(db);

                if (!PanelDataCenter.deleteSkuTemplates(db, Lists.transform(skusToRemove, new Function<SkuMetadata, String>() {
                    @Override
                    public String apply(SkuMetadata input) {
                        return input.getGuid();
                    }
                }), notRemovableSkuCache.notRemovableIds)) {
                    // A failed template delete stops the update before any file is deleted or any
                    // SKU parsed. The unzip tasks turn this exception into an error result.
                    throw new SQLiteException();
                }

                for (SkuMetadata metadata : skusToRemove) {
                    if (!notRemovableSkuCache.notRemovableSkuIds.contains(metadata.getGuid())) {
                        // Folder paths come from the stored status metadata when it exists,
                        // otherwise from the incoming metadata.
                        SkuMetadata dbMetadata = BrandSkuStatusDao.getMetadata(YmkDatabase.getReadableDatabase(),
                                metadata.getGuid(), language);
                        deleteDownloadFiles(dbMetadata != null ? dbMetadata : metadata, language);
                    }
                }
            }

            void parseSkus() {
                for (SkuMetadata sku : skusToRemove) {
                    SkuCacheRegistry.SkuParseTask parseTask = new SkuCacheRegistry.SkuParseTask(sku, language);
                    parseTask.execute();

                    // Each SKU's status row is cleared right after that SKU is parsed.
                    BrandSkuStatusDao.clearStatus(YmkDatabase.getWritableDatabase(),
                            sku.getGuid(), language);
                }
            }
        }.run();
    }

    /**
     * Must run off the main thread, because the BA status query below blocks for up to 5 seconds.
     */
    public void removeMarkedSkus(SQLiteDatabase db) {
        ThreadChecks.checkBackgroundThread();

        try {
            // Video-consultation SKU ids are kept out of the removal only when the BA query
            // returns a result. With an empty preference list, every marked id is removed.
            List<String> videoConsultationSkuIds = QuickLaunchPreferenceHelper.getStringList("PREFERENCE_KEY_VIDEO_CONSULTATION_SKUS");

            if (!CollectionUtils.isEmpty(videoConsultationSkuIds)) {
                DoNetworkBA.Result<DoNetworkBA.IsBAResult> queryBAStatus =
                        (DoNetworkBA.Result) VideoConsultationUtility.queryBAStatus(AccountManager.getAccount() != null ? AccountManager.getAccount().id : -1L, false).get(5L, TimeUnit.SECONDS);
                boolean hasBA = queryBAStatus != null && queryBAStatus.getResult() != null;

                removeSkusById(db, SkuCacheDao.getMarkedIds(db), hasBA ? videoConsultationSkuIds : Collections.<String>emptyList());
            } else {
                removeSkusById(db, SkuCacheDao.getMarkedIds(db));
            }
        } catch (Throwable t) {
            // Any failure, including a timeout of the 5-second wait, falls back to removing every
            // marked id without sparing any.
            ConsultationModeUnit.logWithThrowable("SkuManager", "", t);
            removeSkusById(db, SkuCacheDao.getMarkedIds(db));
        }
    }

    private void removeSkusById(SQLiteDatabase db, List<String> updateSkuIds) {
        removeSkusById(db, updateSkuIds, null);
    }

    /**
     * Drops the ids found in filterSku; a null or empty filter keeps them all. Then, for each
     * registry language, it reads each id's metadata, deletes its cache row and status, and
     * removes the SKUs fully. Example: ids [a, b] with filter [b] process only a.
     */
    private void removeSkusById(SQLiteDatabase db, List<String> updateSkuIds, List<String> filterSku) {
        List<String> cleanedSkuIds = new ArrayList<String>();
        for (String skuId : updateSkuIds) {
            if (!CollectionUtils.isEmpty(filterSku) && filterSku.contains(skuId)) {
                continue;
            }
            cleanedSkuIds.add(skuId);
        }

        if (CollectionUtils.isEmpty(cleanedSkuIds)) {
            return;
        }

        List<SkuMetadata> skuList = new ArrayList<SkuMetadata>();
        // skuList is not cleared per language, so each pass also passes the metadata of earlier
        // languages to removeSkus; null metadata from getMetadata is skipped.
        for (String language : SkuCaches.getRegistry().getLanguages()) {
            for (String skuId : cleanedSkuIds) {
                SkuMetadata metadata = SkuCacheDao.getMetadata(db, skuId, language);
                // The cache row is deleted by id alone, while the metadata lookup and the status
                // clearing are per language.
                SkuCacheDao.delete(db, skuId);
                BrandSkuStatusDao.clearStatus(db, skuId, language);
                if (metadata != null) {
                    skuList.add(metadata);
                }
            }
            removeSkus(db, skuList, true, language);
        }
    }

    public Completable waitForDownloads() {
        return getDownloadCompletable().subscribeOn(Schedulers.io());
    }

    // return empty completable if there is no download task
    private Completable getDownloadCompletable() {
        // First waits for the running generic flow's completable, or completes at once when there
        // is none. Then it cancels a flow that is still stored and not cancelled, refreshes that
        // flow's ids in the memory cache, and cancels their queued unzip tasks.
        Completable completable = genericSkuCompletable.get();
        return Completable.concatArray(completable == null ? Completable.complete() : completable,
                Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                GenericSkuFlow flow = genericSkuFlow.get();
                if (flow != null && !flow.isCanceled()) {
                    flow.cancel();
                    refreshIds(flow.getSkuIds());
                    removeFromQueue(flow.getSkuIds());
                }
            }

            private void refreshIds(Collection<String> ids) {
                memoryCache.refresh(ids);
            }

            private void removeFromQueue(Collection<String> ids) {
                synchronized (unzipLock) {
                    Collection<Runnable> backup = new ArrayList<Runnable>();
                    unzipQueue.drainTo(backup);
                    // Cancelled tasks are put back into the queue with the rest, and
                    // highPriorityIds forgets their guids.
                    for (Runnable task : backup) {
                        SkuDownloadTask downloaderTask = (SkuDownloadTask) task;
                        SkuMetadata metadata = downloaderTask.metadata();
                        if (ids.contains(metadata.getGuid())) {
                            downloaderTask.cancel();
                            highPriorityIds.remove(metadata.getGuid());
                        }
                    }
                    for (Runnable runnable : backup) {
                        unzipQueue.offer(runnable);
                    }
                }
            }
        }));
    }

    /**
     * Deletes the folder of each DownloadType for the language. Once one deletion returns false,
     * && skips the remaining types and false is returned; for example, a failure on the second of
     * three types leaves the third folder in place.
     */
    private static boolean deleteDownloadFiles(SkuMetadata skuMetadata, String language) {
        boolean deleted = true;
        for (SkuDownloader.DownloadType type : SkuDownloader.DownloadType.values()) {
            deleted = deleted && FileUtils2.deleteRecursively(new File(SkuDownloader.getFolderPath(skuMetadata, type, language)));
        }
        return deleted;
    }

    /**
     * The same loop, with a null language passed to getFolderPath.
     */
    private static boolean deleteDownloadFiles(SkuMetadata skuMetadata) {
        boolean deleted = true;
        for (SkuDownloader.DownloadType type : SkuDownloader.DownloadType.values()) {
            deleted = deleted && FileUtils2.deleteRecursively(new File(SkuDownloader.getFolderPath(skuMetadata, type, null)));
        }
        return deleted;
    }

    /**
     * @return a new SkuManager2 with SKUs only for the specified key.
     */
    public static SkuManager2 getSkuManager2ForKey(String key) {
        // Each call wraps that key's cache in a new SkuManager2.
        return getInstance().createSkuManager2(key);
    }

    public static SkuManager2 getDefaultSkuManager2() {
        return getInstance().getSkuManager2();
    }

    private SkuManager2 createSkuManager2(String langKey) {
        return new SkuManager2(memoryCache.forLanguage(langKey));
    }

    public SkuManager2 getSkuManager2() {
        // Keyed by UserIdProvider.get(), the same key that unmarkDeletedSkuIds and preloadSkus
        // use.
        return new SkuManager2(memoryCache.forLanguage(UserIdProvider.get()));
    }

    /**
     * Out of date means now is before startTime or after endTime; both ends count as in date.
     * Example: start 1000, end 2000, now 2500 gives true. ignoreOutOfDate or test mode always
     * gives false.
     */
    static boolean isOutOfDate(SkuMetadata metadata, boolean ignoreOutOfDate) {
        final long now = System.currentTimeMillis();
        long startTime = metadata.getStartTime();
        long endTime = metadata.getEndTime();

        return !ignoreOutOfDate && !isTestModeEnabled() && (startTime > now || endTime < now);
    }

    /**
     * An empty set bypasses every SKU. Otherwise a SKU is bypassed when any of the listed
     * sub-types matches it.
     */
    public static boolean isBypassed(SkuMetadata meta, Collection<ItemSubType> bypassItemSubTypes) {
        if (bypassItemSubTypes.isEmpty()) {
            return true;
        }
        for (ItemSubType type : bypassItemSubTypes) {
            if (SkuTemplateUtils.matchesSubType(meta, type)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNoSkuId(String guid) {
        return "NO_SKU_ID".equals(guid);
    }

    public static boolean isNoSku(SkuMetadata skuMetadata) {
        return NO_SKU == skuMetadata;
    }

    public static boolean isPerfectSkuId(String guid) {
        return "Perfect".equals(guid);
    }

    public static boolean isPerfectSku(SkuMetadata skuMetadata) {
        return PERFECT_SKU == skuMetadata;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public void setSkuItemsResponse(SkuItemsResponse skuItemsResponse) {
        this.skuItemsResponse = skuItemsResponse;
    }

    /**
     * True only when some hide entry for the guid has no items, null or empty. An entry for the
     * guid that lists items does not count, but another entry for the same guid with no items
     * still makes the result true.
     */
    boolean isSkuWithoutItems(CharSequence guid) {
        for (SkuItemsResponse.SkuItemsEntry entry : skuItemsResponse.getHideSkus()) {
            if (TextUtils.equals(entry.skuGUID, guid)) {
                if (CollectionUtils.isEmpty(entry.items)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The brand store hides the item (some hidden SKU lists it). */
    public boolean isItemHidden(String itemGuid) {
        // Any entry counts, whatever its SKU guid. Entries with null items are skipped.
        for (SkuItemsResponse.SkuItemsEntry entry : skuItemsResponse.getHideSkus()) {
            if (entry.items != null && entry.items.contains(itemGuid)) {
                return true;
            }
        }
        return false;
    }

    /** The SKU is among the try-on items filed under the key (see setTryOnItems). */
    public boolean containsTryOnItem(String key, String skuGuid) {
        List<String> ids = getIdsForKey(key);
        return ids != null && ids.contains(skuGuid);
    }

    /** The source name of SKU patterns and palettes. */
    public static final String SOURCE = "sku";

    /**
     * Considers only hide entries whose skuGUID equals skuGuid, and is true when one of them lists
     * itemGuid.
     */
    public boolean hasSkuItem(String skuGuid , String itemGuid) {
        for (SkuItemsResponse.SkuItemsEntry entry : skuItemsResponse.getHideSkus()) {
            if (TextUtils.equals(skuGuid, entry.skuGUID)) {
                if (entry.items != null && entry.items.contains(itemGuid)) {
                    return true;
                }
            }
        }
        return false;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    public synchronized void setProductPreviewUri(String skuGuid, String uri) {
        // An empty guid is ignored and an empty uri removes the mapping. A uri that URI.create
        // rejects is logged, and the old mapping stays.
        if (TextUtils.isEmpty(skuGuid)) {
            return;
        }
        if (TextUtils.isEmpty(uri)) {
            skuUris.remove(skuGuid);
        } else {
            try {
                skuUris.put(skuGuid, URI.create(uri));
            } catch (Exception e) {
                ConsultationModeUnit.logWithThrowable("SkuManager", "", e);
            }
        }
    }

    public synchronized URI getProductPreviewUri(String skuGuid) {
        return skuUris.get(skuGuid);
    }
    public synchronized void setEcLinkKey(String ecLinkKey) {
        this.ecLinkKey = ecLinkKey;
    }

    /**
     *  This function stores the following mapping:
     *     key1 : link guid (an member of ECLink#id)
     *     key2 : item guid (an member of ECLink#items, ECLinkItem#guid)
     *     value: list of ECLinkItem
     */
    public synchronized void setEcLinks(List<GetReplacedECLinkResponse.ECLink> links) {
        // Locks ecLinkItems as well as this. The map is rebuilt from scratch, so a null list
        // leaves it empty. Links that share an id merge into one inner map, and items that share a
        // guid gather in one list in input order.
        synchronized (ecLinkItems) {
            ecLinkItems.clear();
            if (links == null) {
                return;
            }
            for (GetReplacedECLinkResponse.ECLink link : links) {
                Map<String, List<GetReplacedECLinkResponse.ECLinkItem>> innerMap;
                if (!ecLinkItems.containsKey(link.id)) {
                    innerMap = new HashMap<String, List<GetReplacedECLinkResponse.ECLinkItem>>();
                    ecLinkItems.put(link.id, innerMap);
                } else {
                    innerMap = ecLinkItems.get(link.id);
                }
                if (innerMap != null) {
                    for (GetReplacedECLinkResponse.ECLinkItem item : link.items) {
                        List<GetReplacedECLinkResponse.ECLinkItem> innerItemsList;
                        if (!innerMap.containsKey(item.guid)) {
                            innerItemsList = new ArrayList<GetReplacedECLinkResponse.ECLinkItem>();
                            innerMap.put(item.guid, innerItemsList);
                        } else {
                            innerItemsList = innerMap.get(item.guid);
                        }
                        if (innerItemsList != null) {
                            innerItemsList.add(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Get the Uri(ECLinkItem#link) of the current ec link key by using the guid(ECLinkItem#guid)
     * and itemGuid(ECLinkItem#itemGuid)
     * @return value(ECLinkItem#link)
     */
    public synchronized Uri getEcLinkUri(String guid, String itemGuid) {
        if (ecLinkKey == null) {
            return null;
        }
        Map<String, List<GetReplacedECLinkResponse.ECLinkItem>> ecLinkInfo = ecLinkItems.get(ecLinkKey);
        if (ecLinkInfo == null) {
            return null;
        }
        List<GetReplacedECLinkResponse.ECLinkItem> items = ecLinkInfo.get(guid);
        if (items == null) {
            return null;
        }
        // Returns the link of the first matching item. A null itemGuid argument matches any item,
        // an item with a null or empty itemGuid matches any argument, and otherwise the two must
        // be equal. Example: items [(x1, L1), ("", L2)] asked for x2 give L2.
        for (GetReplacedECLinkResponse.ECLinkItem item : items) {
            // itemGuid -> sub color guid. sometimes null, sometimes empty
            if (item != null && (itemGuid == null || (item.itemGuid == null || item.itemGuid.isEmpty()) || item.itemGuid.equals(itemGuid))) {
                return item.link;
            }
        }
        return null;
    }

    public synchronized void clearProductPreviewIds() {
        productPreviewIds.clear();
    }

    /**
     * A null list keeps the current map. Otherwise the map is replaced, skipping null entries and
     * entries without exSkuId, and for a repeated exSkuId the last entry wins.
     */
    public synchronized void setProductPreviewIds(List<Sku.SkuId> productPreviews) {
        if (productPreviews == null) {
            return;
        }

        clearProductPreviewIds();
        for (Sku.SkuId previewId : productPreviews) {
            if (previewId != null && previewId.exSkuId != null) {
                productPreviewIds.put(previewId.exSkuId, previewId.id);
            }
        }
        ConsultationModeUnit.logInfo("SkuManager", "productPreviewMap.size=" + productPreviewIds.size());
    }

    public synchronized Long getProductPreviewId(String guid) {
        return TextUtils.isEmpty(guid) ? null : productPreviewIds.get(guid);
    }

    /**
     * True when the SKU has a preview id but neither an EC link for the item nor a preview URI.
     * The nested synchronized calls re-enter the monitor this method already holds.
     */
    public synchronized boolean isProductPreviewOnly(String guid, String itemGuid) {
        return getEcLinkUri(guid, itemGuid) == null &&
                getProductPreviewUri(guid) == null &&
                getProductPreviewId(guid) != null;
    }

    /**
     * Fills in the language setting the same way prepareForIds does. A single custom key, however,
     * resets the local-load state instead of the memory cache, so the load below starts over.
     */
    public void preloadLocalSkus(final Collection<String> ids) {
        synchronized (languageLock) {
            if (this.languageSetting == null) {
                ConsultationModeUnit.logInfo("SkuManager", "language is empty, set to default setting before query or download");
                this.languageSetting = LanguageSetting.DEFAULT;
            }
            if (!languageSetting.isDefault()) {
                if (!CollectionUtils.isEmpty(ids) && ids.size() == 1 && SkuCaches.isCustomKey(ids)) {
                    localSkuCompletable.set(null);
                    localSkuState.set(new LocalSkuState());
                }
            }
        }
        String particularLanguage = CountryParamHelper.getCountryLanguage();
        // Loads only when no local load exists yet, downloads are not blocked, and the country
        // language is still current. initLocalSkus subscribes on Schedulers.io, so the load runs
        // in the background.
        if (localSkuCompletable.get() == null && !isSkuDownloadBlocked() && !isLanguageChanged(particularLanguage)) {
            initLocalSkus(ids, particularLanguage).subscribe(RxActions.noOp());
        }
    }

    /**
     * Moves the key forward in the pending queue. The Completable then ends when a local-load
     * event for that key and language arrives, or at once when such an event has already been
     * replayed.
     */
    public Completable prioritize(final String skuId, final String particularLanguage) {
        return Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                promoteKey(skuId);
            }
        }).andThen(awaitLocalSkuEvent(skuId, particularLanguage)).subscribeOn(Schedulers.io());
    }

    /**
     * PrioritizedSkuKey.equals ignores priority, so removing with a NORMAL probe removes the key
     * whatever its priority. Only a key still waiting is offered again as HIGH; a key already
     * polled is not added back.
     */
    private void promoteKey(String key) {
        boolean removed = pendingKeys.remove(new PrioritizedSkuKey(key, NetworkTaskManager.TaskPriority.NORMAL));
        if (removed) {
            pendingKeys.offer(new PrioritizedSkuKey(key, NetworkTaskManager.TaskPriority.HIGH));
        }
    }

    /**
     * The subject is read now, at call time. The Completable ends on the first matching event, and
     * also ends without one when clearAll completes that subject.
     */
    private Completable awaitLocalSkuEvent(final String key, final String language) {
        return localSkuEvents.get().filter(new Predicate<SkuEvent>() {
            @Override
            public boolean test(SkuEvent se) throws Exception {
                return isLocalSkuEvent(key, language, se);
            }
        }).firstElement().ignoreElement();
    }

    private static boolean isLocalSkuEvent(final String key, final String particularLanguage, SkuEvent se) throws Exception {
        return TextUtils.equals(key, se.key) && TextUtils.equals(particularLanguage, se.value);
    }

    public void prioritizeKeyAsync(final String key) {
        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                promoteKeyAsync(key);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * The same reordering as promoteKey. prioritizeKeyAsync runs it on Schedulers.io without
     * waiting for the load.
     */
    private void promoteKeyAsync(final String key) {
        boolean removed = pendingKeys.remove(new PrioritizedSkuKey(key, NetworkTaskManager.TaskPriority.NORMAL));
        if (removed) {
            pendingKeys.offer(new PrioritizedSkuKey(key, NetworkTaskManager.TaskPriority.HIGH));
        }
    }

    /**
     * Completes at once when a load has already finished, and fails when downloads are blocked or
     * the language changed. Otherwise every caller shares one cached Completable, the one stored
     * by the first successful compareAndSet.
     */
    public Completable initLocalSkus(final Collection<String> ids, final String localLanguage) {
        if (localSkuState.get().loaded) {
            ConsultationModeUnit.logInfo("SkuManager", "init local sku already complete, just complete init.");
            return Completable.complete();
        }
        if (isSkuDownloadBlocked() || isLanguageChanged(localLanguage)) {
            Log.d("SkuManager", "ignore sku download, cancel download sku directly.");
            return Completable.error(new CancellationException());
        }
        // A completable is built on every call, but only the first reaches the reference; a losing
        // caller's completable is never subscribed.
        localSkuCompletable.compareAndSet(null, createLocalSkuCompletable(ids, localSkuState.get(), localLanguage));
        Completable completable = localSkuCompletable.get();
        if (completable == null) {
            ConsultationModeUnit.logInfo("SkuManager", "init local sku completable is null, just complete init.");
        }
        return (completable == null ? Completable.complete() : completable).subscribeOn(Schedulers.io());
    }

    /**
     * Prepares the caches for all ids, merges the per-id loads, and marks the captured state as
     * loaded on success. cache() makes the work run once for all subscribers and replays its
     * completion or error.
     */
    private Completable createLocalSkuCompletable(final Iterable<String> ids, final LocalSkuState localSkuState, final String language) {
        Collection<Observable<String>> observables = Lists.newArrayList();
        for (final String key : ids) {
            Observable<String> observable = createLoadLocalSkuObservable(key, language);
            observables.add(observable);
        }
        return Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                prepareLanguages(ids);
            }
        }).andThen(Completable.fromObservable(Observable.merge(observables))).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                localSkuState.loaded = true;
            }
        }).cache();
    }

    private void prepareLanguages(Iterable<String> languages) {
        memoryCache.prepare(languages);
    }

    /**
     * The first parameter is a cache key. Events go to the subject that is current when this
     * observable is built.
     */
    private Observable<String> createLoadLocalSkuObservable(final String language, final String requestLanguage) {
        ConsultationModeUnit.logInfo("SkuManager", "createLoadLocalSkuObservable for language " + language);
        final Subject<SkuEvent> localSkuEventSubject = localSkuEvents.get();
        return Observable.fromCallable((Callable<SkuQueueState>) () -> createSkuQueue(language))
                .flatMap(state -> drainQueue(language, requestLanguage, localSkuEventSubject, state));
    }

    /**
     * Adds every feature type to the shared pendingKeys queue as a NORMAL key. It also reads all
     * status metadata of the language once, for isJustUpdate and isDownloadNeeded.
     */
    private SkuQueueState createSkuQueue(String language) throws Exception {
        for (String skuType : getFeatureTypeNames()) {
            pendingKeys.offer(new PrioritizedSkuKey(skuType, NetworkTaskManager.TaskPriority.NORMAL));
        }
        Map<String, SkuMetadata> metadataById = BrandSkuStatusDao.getAllMetadata(YmkDatabase.getReadableDatabase(),
                language);
        return new SkuQueueState(pendingKeys, metadataById);
    }

    /**
     * Each round polls one key, loads it and emits its event; rounds repeat until pendingKeys is
     * empty. poll takes the head of the queue as PrioritizedTask orders it, which is how
     * promoteKey's HIGH re-offer changes the order.
     */
    private ObservableSource<String> drainQueue(final String language, final String requestLanguage,
                                                final Subject<SkuEvent> localSkuEventSubject,
                                                final SkuQueueState state) throws Exception {
        return Observable.fromCallable((Callable<PrioritizedSkuKey>) state.queue::poll)
                .flatMap(key -> loadQueuedKey(state, language, requestLanguage, key))
                .map(key -> emitLocalSkuEvent(requestLanguage, localSkuEventSubject, language, key))
                .repeatUntil((BooleanSupplier) pendingKeys::isEmpty);
    }

    private ObservableSource<String> loadQueuedKey(SkuQueueState state, String language, String requestLanguage, PrioritizedSkuKey skuKey) throws Exception {
        return loadSkuForKey(skuKey.skuId, state.metadataById, language, requestLanguage).toObservable();
    }

    /**
     * Throwing here ends the drain with CancellationException once downloads are blocked or the
     * language has changed. Otherwise the (key, language) event tells prioritize waiters that the
     * key is done.
     */
    private String emitLocalSkuEvent(String requestLanguage, Subject<SkuEvent> localSkuEventSubject, String language, String key) throws Exception {
        if (isSkuDownloadBlocked() || isLanguageChanged(requestLanguage)) {
            Log.d("SkuManager", "ignore sku download, cancel download sku directly.");
            throw new CancellationException();
        }
        localSkuEventSubject.onNext(new SkuEvent(key, language));
        return key;
    }

    /**
     * Loads the key's local SKUs into the language cache and checks each one, with no network and
     * with dates enforced. It restores the usable SKUs and emits the key once all have been
     * handled, whatever the per-SKU results.
     */
    private Single<String> loadSkuForKey(final String key, final Map<String, SkuMetadata> metadataById, final String language, final String requestLanguage) {
        return Single.just(key)
                .map(ignored -> getLocalSkus(key, language, ignored))
                .toObservable()
                .flatMap(metadatas -> loadSkusForLanguage(language, metadatas))
                .map(metadataChecker(false, false))
                .flatMap(result -> checkLocalSku(requestLanguage, language, metadataById, result))
                .toList()
                .map(results -> keyOf(key, results));
    }

    private static Collection<SkuMetadata> getLocalSkus(String key, String language, String ignored) throws Exception {
        Collection<SkuMetadata> metadatas = SkuCaches.getLocalSkus(Collections.singleton(key), language);
        ConsultationModeUnit.logInfo("SkuManager", "get local sku by type return skus " + metadatas);
        return metadatas;
    }

    private ObservableSource<SkuMetadata> loadSkusForLanguage(String language, Collection<SkuMetadata> metadatas) throws Exception {
        return loadSkusByType(metadatas, null, false, language);
    }

    /**
     * Under the memory cache lock, restores a SKU from disk only when no other path is handling
     * it. In order: no cache gives not ready; already cached gives ready; downloading, satisfied,
     * or a map hit or active condition give not ready; anything else is restored. Example: a SKU
     * absent from the map and without an active condition is restored.
     */
    private ObservableSource<Result<String>> checkLocalSku(String requestLanguage, String language,
                                                              Map<String, SkuMetadata> map,
                                                              Result<SkuMetadata> metadata) throws Exception {
        if (metadata.isSuccess() && !isSkuDownloadBlocked() && !isLanguageChanged(requestLanguage)) {
            final SkuMetadata skuMetadata = metadata.getValue();
            final Lock lock = memoryCache.getLock();
            lock.lock();
            try {
                SkuMemoryCache.LocaleSkuCache cache = memoryCache.find(language);
                if (cache == null) {
                    return Observable.just(new Result<String>(new RuntimeException("Template not ready")));
                }
                if (cache.hasSku(skuMetadata.getGuid())) {
                    ConsultationModeUnit.logInfo("SkuManager", "return  sku " + skuMetadata.getGuid() + " is ready");
                    return Observable.just(new Result<String>(skuMetadata.getGuid()));
                } else if (cache.isDownloading(skuMetadata.getGuid())) {
                    ConsultationModeUnit.logInfo("SkuManager", "is downloading id: " + skuMetadata.getGuid());
                    return Observable.just(new Result<String>(new RuntimeException("Template not ready")));
                } else if (isSatisfiedSku(skuMetadata, language)) {
                    ConsultationModeUnit.logInfo("SkuManager", "isJustUpdate id: " + skuMetadata.getGuid());
                    return Observable.just(new Result<String>(new RuntimeException("Template not ready")));
                } else if (isJustUpdate(skuMetadata, map, language)) {
                    ConsultationModeUnit.logInfo("SkuManager", "isJustDownload id: " + skuMetadata.getGuid());
                    return Observable.just(new Result<String>(new RuntimeException("Template not ready")));
                } else if (isDownloadNeeded(skuMetadata, map, language)) {
                    ConsultationModeUnit.logInfo("SkuManager", "isNeedDownloadAndProcess id: " + skuMetadata.getGuid());
                    return Observable.just(new Result<String>(new RuntimeException("Template not ready")));
                } else {
                    ConsultationModeUnit.logInfo("SkuManager", "chainReportReady id: " + skuMetadata.getGuid());
                    cache.restore(buildSkuInfo(skuMetadata, language));
                    return Observable.just(new Result<String>(skuMetadata.getGuid()));
                }
            } finally {
                lock.unlock();
            }
        }
        return Observable.just(new Result<String>(metadata.getError()));
    }

    private static String keyOf(String key, List<Result<String>> ignored) throws Exception {
        return key;
    }

    /**
     * Check if local sku is initialized
     */
    public boolean isSkuLoaded() {
        return localSkuState.get().loaded;
    }

    public static void clearSkuCaches() {
        SkuCaches.clear();
    }

    public void allowDownloadGenericSku() {
        Log.d("SkuManager", "allowDownloadGenericSku");
        genericSkuBlocked.set(false);
    }

    /**
     * Only initGenericSku reads this flag.
     */
    public void blockDownloadGenericSku() {
        Log.d("SkuManager", "blockDownloadGenericSku");
        genericSkuBlocked.set(true);
    }

    public void allowDownloadSku() {
        Log.d("SkuManager", "allowDownloadSku");
        skuDownloadBlocked.set(false);
    }

    public void blockDownloadSku() {
        Log.d("SkuManager", "blockDownloadSku");
        skuDownloadBlocked.set(true);
    }

    private boolean isSkuDownloadBlocked() {
        return skuDownloadBlocked.get();
    }

    /**
     * A new toast listener is created for each download run, so its counts start from zero.
     */
    private DownloadListener createDownloadListener(String language) {
        if (TestConfigHelper.getInstance().isSkuToastEnabled()) {
            return new DownloadToastListener(language);
        } else {
            return NO_OP_LISTENER;
        }
    }

    public static Application.ActivityLifecycleCallbacks getActivityCallbacks() {
        return activityCallbacks;
    }

    /**
     * True whenever the given language differs from the current country language. TextUtils.equals
     * treats two nulls as equal, so null counts as changed unless the current language is null
     * too.
     */
    static boolean isLanguageChanged(CharSequence language) {
        return !TextUtils.equals(CountryParamHelper.getCountryLanguage(), language);
    }

    public void setIdsForKey(String key, List<String> idsForKey) {
        idsByKey.put(key, idsForKey);
    }

    /**
     * A missing or empty list reads as an immutable empty list.
     */
    public List<String> getIdsForKey(String key) {
        List<String> ids = idsByKey.get(key);
        return CollectionUtils.isEmpty(ids) ? Collections.<String>emptyList() : ids;
    }

    public void clearIdsByKey() {
        idsByKey.clear();
    }

    /**
     * Excludes only when a non-empty list exists for the key and lacks the id. Example: with key
     * "lip" mapped to [a, b], c is excluded and a is not; a key with no list excludes nothing.
     */
    public boolean isIdExcluded(final String key, final String id) {
        List<String> ids = idsByKey.get(key);
        return !CollectionUtils.isEmpty(ids) && !ids.contains(id);
    }

    /**
     * A queue entry for a feature-type key. Equality and hashCode use skuId only, so removing and
     * re-offering an entry changes a key's priority.
     */
    private static final class PrioritizedSkuKey extends PrioritizedTask {

        private final String skuId;

        private PrioritizedSkuKey(String skuId, NetworkTaskManager.TaskPriority priority) {
            super(priority);
            this.skuId = skuId;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof PrioritizedSkuKey && skuId.equals(((PrioritizedSkuKey) obj).skuId);
        }

        @Override
        public int hashCode() {
            return Preconditions2.hashCodeOf(skuId);
        }
    }

    /**
     * Volatile, so isSkuLoaded sees a finished load from any thread.
     */
    private static final class LocalSkuState {
        private volatile boolean loaded;
    }

    /**
     * queue is the shared pendingKeys queue itself, not a copy.
     */
    private static final class SkuQueueState {
        private final Queue<PrioritizedSkuKey> queue;
        private final Map<String, SkuMetadata> metadataById;

        private SkuQueueState(Queue<PrioritizedSkuKey> queue, Map<String, SkuMetadata> metadataById) {
            this.queue = queue;
            this.metadataById = metadataById;
        }
    }

    /**
     * key is the feature type that was loaded, and value is the language or cache key it was
     * loaded for.
     */
    private static final class SkuEvent {
        private final String key;
        private final String value;

        private SkuEvent(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * resumed reflects the most recent resume or pause callback of any activity.
     */
    static final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
        private boolean resumed;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // do nothing
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // do nothing
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumed = true;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            resumed = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // do nothing
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // do nothing
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // do nothing
        }

        boolean isResumed() {
            return resumed;
        }
    }

    /**
     * Counts distinct finished SKUs against the ids pending when downloads start, and shows "Sku
     * Downloads done/total" toasts while an activity is resumed.
     */
    private final class DownloadToastListener extends DownloadListener {

        private final PublishSubject<Integer> progressSubject;
        private final Collection<String> reportedIds = new ArrayList<String>();
        private final String localeKey;
        private volatile int completedCount;
        private Collection<String> pendingSkuIds;

        private DownloadToastListener(String localeKey) {
            this.progressSubject = PublishSubject.create();
            // Updates are buffered per 100 ms window. Empty windows are dropped, the last count in
            // a window wins, the toast is shown on the main thread, and errors are ignored.
            // Example: a window [3, 4, 5] with 12 pending ids shows "Sku Downloads 5/12".
            progressSubject
                    .buffer(100L, 100L, TimeUnit.MILLISECONDS)
                    .filter(new Predicate<List<Integer>>() {
                        @Override
                        public boolean test(List<Integer> list) throws Exception {
                            return isNotEmpty(list);
                        }
                    })
                    .map(new io.reactivex.functions.Function<List<Integer>, CharSequence>() {
                        @Override
                        public CharSequence apply(List<Integer> list) throws Exception {
                            return buildProgressText(list);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<CharSequence>() {
                        @Override
                        public void accept(CharSequence cs) throws Exception {
                            showProgressToast(cs);
                        }
                    }, Functions.emptyConsumer());
            this.localeKey = localeKey;
        }

        private boolean isNotEmpty(List<Integer> list) throws Exception {
            return !CollectionUtils.isEmpty(list);
        }

        private CharSequence buildProgressText(List<Integer> list) throws Exception {
            // Locks the listener so that pendingSkuIds is read consistently with
            // onSkuDownloadStart.
            synchronized (DownloadToastListener.this) {
                int completed = list.get(list.size() - 1);
                return Joiner.on("/")
                        .appendTo(new StringBuilder("Sku Downloads "), completed, pendingSkuIds.size());
            }
        }

        private void showProgressToast(CharSequence text) throws Exception {
            if (activityCallbacks.isResumed()) {
                new ToastHelper.Builder()
                        .shortDuration()
                        .text(text)
                        .show();
            }
        }

        /**
         * Pending ids are those not yet in the locale cache. Later batches add only ids that are
         * neither cached nor already pending, so the total never counts an id twice.
         */
        @Override
        synchronized void onSkuDownloadStart(Collection<SkuMetadata> skuMetadatas) {
            Collection<String> allIds = Collections2.transform(skuMetadatas, new Function<SkuMetadata, String>() {
                @Override
                public String apply(SkuMetadata input) {
                    return skuIdOf(input);
                }

                public String skuIdOf(SkuMetadata input) {
                    // A null metadata maps to "" because ImmutableList.copyOf rejects null
                    // elements.
                    return input != null ? input.getGuid() : "";
                }
            });
            SkuMemoryCache.LocaleSkuCache localeCache = memoryCache.forLanguage(localeKey);
            if (CollectionUtils.isEmpty(pendingSkuIds)) {
                pendingSkuIds = ImmutableList.copyOf(Collections2.filter(allIds, Predicates.not(Predicates.in(localeCache.getIds()))));
            } else {
                ImmutableList<String> currentBatch = ImmutableList.copyOf(Collections2.filter(allIds, Predicates.not(
                        Predicates.or(
                                Predicates.in(localeCache.getIds()),
                                Predicates.in(pendingSkuIds)
                        )
                )));
                pendingSkuIds = ImmutableList.copyOf(Iterables.concat(pendingSkuIds, currentBatch));
            }
        }

        @Override
        synchronized void onSkuDownloaded(String guid) {
            if (pendingSkuIds.contains(guid) && !reportedIds.contains(guid)) {
                reportedIds.add(guid);
                progressSubject.onNext(++completedCount);
            }
        }
    }

    private abstract static class DownloadListener {
        abstract void onSkuDownloadStart(Collection<SkuMetadata> skuMetadatas);

        abstract void onSkuDownloaded(String guid);
    }

    private static class InstanceHolder {
        private static final SkuManager3 INSTANCE = new SkuManager3();
    }

    /** True when the SKU of a SKU-set item is in the cache. */
    public static boolean isAvailable(SkuSetItem item) {
        // False for a null item, or when the lookup in the default cache returns the NO_SKU
        // instance.
        return item != null && !isNoSku(getDefaultSkuManager2().getSku(item.getSkuGuid()));
    }

    /** The feature (makeup type) whose SKUs the current screen shows. */
    private volatile String featureType;

    /**
     * setSkuFeatureType and setFeatureType write the same field.
     */
    public void setSkuFeatureType(String featureType) {
        this.featureType = featureType;
    }

    public void setFeatureType(String featureType) {
        this.featureType = featureType;
    }

    public String getFeatureType() {
        return featureType;
    }

    public void setTryOnItems(String key, List<String> ids) {
        setIdsForKey(key, ids);
    }

    public SkuMetadata findSku(String guid, String skuType) {
        return getSkuManager2().getSku(guid);
    }

    public static boolean isSupported(String guid) {
        return !isNoSku(getDefaultSkuManager2().getSku(guid));
    }

    public List<SkuMetadata> querySkus(SkuQuery query) {
        return getSkuManager2().getSkusWithFilter(query);
    }

    public List<SkuInfo2> countSkus(SkuQuery query) {
        return getSkuManager2().getUniqueSkuVendors(query);
    }

    public List<SkuMetadata> getReadySkus(String skuType, ItemSubType... subTypes) {
        return getSkuManager2().getSkusByType(skuType, subTypes);
    }

    /** Set by cancelAllDownloads: running generic SKU flows stop at their next step. */
    final AtomicBoolean cancelRequested = new AtomicBoolean(false);
    /**
     * Generic SKU requests count as cancelled while it is set (SkuRequestTask); the generic flow
     * leaves it unset, so its own query is not cancelled (one flow runs at a time anyway).
     */
    final AtomicBoolean downloadingGenericSku = new AtomicBoolean(false);
    /** The brand SKU requests are made for when none is given; empty for the app's own SKUs. */
    final String defaultBrandId = "";

    /**
     * The flag stays set until the next initGenericSku clears it. A stored flow is cancelled at
     * once, so the steps that check isCanceled return CancellationException results.
     */
    public void cancelAllDownloads() {
        cancelRequested.set(true);
        GenericSkuFlow flow = genericSkuFlow.get();
        if (flow != null) {
            flow.cancel();
        }
    }

    /** In test mode the server sends SKUs whatever their status. */
    public static boolean shouldIgnoreStatus() {
        return isTestModeEnabled();
    }

    /** A SKU the server still lists as OK is retired (marked deleted) when out of date under a strict check. */
    static boolean shouldMarkDeleted(SkuMetadata metadata, boolean strictRetiredCheck) {
        // isOutOfDate is called with ignoreOutOfDate false but still checks test mode itself, so
        // in test mode nothing is marked. Example: strict, end time passed and not in test mode
        // gives true.
        return strictRetiredCheck && isOutOfDate(metadata, false);
    }

    /**
     * Unlike removeSkuIds, the memory cache removal here uses isDelete true, and the cache key is
     * userId.
     */
    static void markSkusDeleted(ImmutableList<String> guids, String userId) {
        SkuCacheDao.markAsDeleted(YmkDatabase.getWritableDatabase(), guids);
        getInstance().memoryCache.forLanguage(userId).remove(guids, true);
    }

    /** A country change: SKU downloads wait from beginUpdate until endUpdate. */
    public void beginUpdate() {
        blockDownloadSku();
    }

    public void endUpdate() {
        allowDownloadSku();
    }

    public static List<String> getAllTreeTypes() {
        return getFeatureTypeNames();
    }

    public static List<String> getSkuTypes() {
        return getFeatureTypeNames();
    }

    public void saveProducts(List<Sku.SkuId> products) {
        setProductPreviewIds(products);
    }

    public Observable<Result<String>> downloadSkuStatus(SkuResponse response, SkuDownloadParams params) {
        return initGenericSku(response, params);
    }

    public static boolean isDefaultSku(String guid) {
        return isPerfectSkuId(guid);
    }

    public static boolean isBuiltinSku(SkuMetadata metadata) {
        return isPerfectSku(metadata);
    }

    public static boolean isBuiltin(SkuMetadata metadata) {
        return isPerfectSku(metadata);
    }

    public static boolean isPresetSku(SkuMetadata metadata) {
        return isNoSku(metadata);
    }

    public static boolean isEmptySku(SkuMetadata metadata) {
        return isNoSku(metadata);
    }

    public boolean isLocalSkuReady() {
        return isSkuLoaded();
    }

    public boolean isExcluded(String key, String id) {
        return isIdExcluded(key, id);
    }

    public List<String> getQuickLaunchGuids(String key) {
        return getIdsForKey(key);
    }

    public Observable<Result<String>> fetchSkus(Collection<String> guids) {
        return downloadSkus(guids);
    }

    public Observable<Result<String>> fetchSkus(String... guids) {
        return downloadSkus(guids);
    }

    public Observable<Result<String>> downloadSkus(Collection<String> guids, SkuDownloadParams params) {
        return downloadSkuByGuids(guids, params);
    }

    public Observable<Result<String>> downloadSkus(Collection<SkuMetadata> skus, SkuDownloadParams params, boolean fromNetwork) {
        return downloadSkuMetadata(skus, params, fromNetwork);
    }

    public Observable<Result<String>> downloadSkuStream(Collection<String> guids, SkuDownloadParams params) {
        return downloadSkuByGuids(guids, params);
    }

    public SkuMetadata getMetadata(String guid, boolean allowSpotFree) {
        return getSkuManager2().getSku(guid, allowSpotFree);
    }

    public SkuMetadata getMetadata(String guid, String skuType) {
        return getSkuManager2().getSku(guid);
    }

    public SkuMetadata getSkuMetadata(String guid, String skuType) {
        return getSkuManager2().getSku(guid);
    }

    /** The metadata of the SKUs (or SKU sets) with the guids, from the server. */
    public Single<Result<Collection<SkuMetadata>>> getSkuMetadata(Collection<String> skuGuids, SkuDownloadParams params) {
        return requestSkuMetadataByGuids(skuGuids, params);
    }

    /** Loads the local SKUs of the given languages (user ids) into the memory cache. */
    public void setUserIds(Set<String> userIds) {
        preloadLocalSkus(userIds);
    }

    public void refreshCache(Set<String> userIds) {
        preloadLocalSkus(userIds);
    }

    public void addWhiteListIds(Set<String> userIds) {
        preloadLocalSkus(userIds);
    }

    public Completable initLocalSku(String featureType, String language) {
        return initLocalSkus(Collections.singleton(language), language);
    }

    // ---- what the panels and pages call ----

    /** A SKU that is not (or not yet) among the ready SKUs. */
    public static final SkuMetadata INVALID_SKU = NO_SKU;
    /** The built-in SKU the catalog's own patterns (hats, wigs) are filed under. */
    public static final SkuMetadata started = PERFECT_SKU;

    /** Whether a SKU's metadata is in the cache yet. */
    public enum MetadataState {
        READY, NOT_READY
    }

    public static final MetadataState METADATA_NOT_READY = MetadataState.NOT_READY;

    public static SkuManager3 g() {
        return getInstance();
    }

    public static SkuManager3 getSkuManager() {
        return getInstance();
    }

    /** Empties the SKU memory caches (the app's clean-up). */
    public static void clearCache() {
        clearSkuCaches();
    }

    /**
     * Never returns null: an empty guid or a null lookup both give NO_SKU, so callers test isNoSku
     * rather than null.
     */
    private SkuMetadata cachedSku(String skuGuid) {
        SkuMetadata metadata = TextUtils.isEmpty(skuGuid) ? null : getSkuManager2().getSku(skuGuid);
        return metadata == null ? NO_SKU : metadata;
    }

    public SkuMetadata fetchSkuMetadata(String skuGuid, String paletteId) {
        return cachedSku(skuGuid);
    }

    /** The SKU's files are downloaded and in the cache. */
    public boolean isReady(String skuGuid, String skuSource) {
        // Ready means the lookup in the current cache gives something other than NO_SKU.
        return !isNoSku(cachedSku(skuGuid));
    }

    public MetadataState getMetadataState(String featureType, String skuGuid, List<String> whiteList) {
        return isNoSku(cachedSku(skuGuid)) ? MetadataState.NOT_READY : MetadataState.READY;
    }

    /** The ready SKU of the feature that has the item (NO_SKU when none has it). */
    public SkuMetadata querySkuMetadata(String featureType, String itemGuid, List<String> whiteList) {
        // Returns the first ready SKU, in getReadySkus order, that has an item with that guid.
        for (SkuMetadata metadata : getReadySkus(featureType)) {
            for (SkuMetadata.Item item : metadata.getItems()) {
                if (TextUtils.equals(item.getGuid(), itemGuid)) {
                    return metadata;
                }
            }
        }
        return NO_SKU;
    }

    /** The SKU's item with the guid; null when the ready SKU has no such item. */
    public SkuMetadata.SkuItem getSkuItem(String skuGuid, String itemGuid, boolean inWhiteList) {
        // The item's guid fills both id fields. The shop link is the EC link for the pair, or ""
        // when there is none.
        for (SkuMetadata.Item item : cachedSku(skuGuid).getItems()) {
            if (TextUtils.equals(item.getGuid(), itemGuid)) {
                Uri shop = getEcLinkUri(skuGuid, itemGuid);
                return new SkuMetadata.SkuItem(itemGuid, itemGuid, shop == null ? "" : shop.toString());
            }
        }
        return null;
    }

    public String getProductIcon(String skuGuid, boolean inWhiteList) {
        return getSkuThumbnailPath(skuGuid, "");
    }

    /** The shade name of a palette: its item's name. */
    public String getShadeName(String skuGuid, String paletteGuid, boolean inWhiteList) {
        // Returns "" when the SKU lacks the item; otherwise it returns the SKU's display name,
        // because the metadata has one name for all its items.
        return getSkuItem(skuGuid, paletteGuid, inWhiteList) == null ? "" : getDisplayName(skuGuid, paletteGuid, "");
    }

    public String getPaletteShadeName(String skuGuid, String paletteGuid, boolean inWhiteList) {
        return getShadeName(skuGuid, paletteGuid, inWhiteList);
    }

    /** The built-in SKU a hair dye pattern stands for. */
    public SkuMetadata a(String patternName, String skuItemGuid) {
        return PERFECT_SKU;
    }

    /** The brand store's SKU items (which SKU items the store hides). */
    public void setBrandStoreSetting(SkuItemsResponse response) {
        setSkuItemsResponse(response);
    }

    /** The shopping page a link gave for the SKU. */
    public synchronized void setSkuWithShoppingUrl(String skuGuid, String shoppingUrl) {
        // Unlike setProductPreviewUri, an empty URL leaves the existing mapping in place. A URL
        // that new URI rejects is logged and skipped.
        if (TextUtils.isEmpty(skuGuid) || TextUtils.isEmpty(shoppingUrl)) {
            return;
        }
        try {
            skuUris.put(skuGuid, new URI(shoppingUrl));
        } catch (URISyntaxException e) {
            Log.w("SkuManager3", "bad shopping url " + shoppingUrl);
        }
    }

    // texts of a SKU's items: the SKU metadata carries one name and one description

    public String getDisplayName(String skuGuid, String itemGuid, String featureType) {
        SkuMetadata metadata = cachedSku(skuGuid);
        // Falls back to the metadata's name when the display name is null or empty.
        return TextUtils.isEmpty(metadata.getDisplayName()) ? metadata.getName() : metadata.getDisplayName();
    }

    public String getItemDisplayName(String skuGuid, String itemGuid, String skuType) {
        return getDisplayName(skuGuid, itemGuid, skuType);
    }

    public String getSkuItemName(String skuGuid, String itemGuid, String skuType) {
        return getDisplayName(skuGuid, itemGuid, skuType);
    }

    public String getTitle(String skuGuid, String itemGuid, String featureType) {
        return getDisplayName(skuGuid, itemGuid, featureType);
    }

    public String getPaletteName(String skuGuid, String itemGuid, String patternId) {
        return getDisplayName(skuGuid, itemGuid, patternId);
    }

    public String getSubtitle(String skuGuid, String itemGuid, String featureType) {
        // Returns the cached SKU's description, or NO_SKU's description when the SKU is not
        // cached.
        return cachedSku(skuGuid).getDescription();
    }

    public String getPaletteDescription(String skuGuid, String itemGuid, String patternId) {
        return getSubtitle(skuGuid, itemGuid, patternId);
    }

    public SkuMetadata.SkuInfo getSkuInfo(String skuGuid, String itemGuid, String skuType) {
        return new SkuMetadata.SkuInfo();
    }

    // images of a SKU's items: files in the SKU's image folder, named by the item

    private String imageFile(String skuGuid, String name) {
        // Returns "" when the SKU is not cached, the name is empty, or the file is missing.
        // Example: name "x1" looks for x1.png in the image folder, built with a null language for
        // getFolderPath.
        SkuMetadata metadata = cachedSku(skuGuid);
        if (isNoSku(metadata) || TextUtils.isEmpty(name)) {
            return "";
        }
        File file = new File(SkuDownloader.getFolderPath(metadata, SkuDownloader.DownloadType.IMAGE_ZIP, null), name + ".png");
        return file.exists() ? file.getPath() : "";
    }

    public String getImagePath(String skuGuid, String paletteGuid, String skuType) {
        return imageFile(skuGuid, paletteGuid);
    }

    public String getImagePath(String skuGuid, String paletteGuid) {
        return imageFile(skuGuid, paletteGuid);
    }

    /** The SKU's own image, for items that have none. */
    public String getFallbackImagePath(String skuGuid, String paletteGuid, String skuType) {
        // Uses the SKU's icon id as the file name.
        return imageFile(skuGuid, cachedSku(skuGuid).getIconId());
    }

    public String getItemThumbnailPath(String skuGuid, String itemGuid, String skuType) {
        return imageFile(skuGuid, itemGuid);
    }

    public String getPaletteThumbnail(String skuGuid, String itemGuid, String patternId) {
        return imageFile(skuGuid, itemGuid);
    }

    public String getSkuThumbnailPath(String skuGuid, String skuType) {
        return imageFile(skuGuid, cachedSku(skuGuid).getIconId());
    }

    public String getPreviewUrl(String skuGuid, String paletteGuid, String patternGuid) {
        String path = imageFile(skuGuid, paletteGuid + "_" + patternGuid);
        return path.isEmpty() ? "" : "file://" + path;
    }

    public String getThumbnailUrl(String skuGuid, String paletteGuid, String patternGuid) {
        String path = imageFile(skuGuid, paletteGuid);
        return path.isEmpty() ? "" : "file://" + path;
    }

    /** Reads the metadata a link names once its SKU is downloaded. */
    public static MetadataLoader getMetadataLoader() {
        return MetadataLoader.INSTANCE;
    }

    public static final class MetadataLoader {
        static final MetadataLoader INSTANCE = new MetadataLoader();

        public SkuMetadata loadMetadata(String skuGuid, String itemGuid) {
            // Reads the current cache, returning NO_SKU when the SKU is absent.
            return getInstance().cachedSku(skuGuid);
        }
    }

    /** Which intensity sliders the brand hides for its SKU items. */
    public SliderConfig getSliderConfig() {
        // Every caller gets the same SHOW_ALL instance.
        return SliderConfig.SHOW_ALL;
    }

    /** No brand here hides a slider: every slider shows. */
    public static final class SliderConfig {
        static final SliderConfig SHOW_ALL = new SliderConfig();

        public boolean isContourSliderHidden(String skuType, String itemGuid, ItemSubType subType) {
            return false;
        }

        public boolean isHighlightSliderHidden(String skuType, String itemGuid, ItemSubType subType) {
            return false;
        }
    }

    /**
     * Written by setStoreConfig; volatile, so reads on other threads see the latest value.
     */
    private volatile SkuManager.StoreConfig storeConfig;

    /** The brand store the SKU requests are made for (kiosk mode). */
    public void setStoreConfig(SkuManager.StoreConfig config) {
        this.storeConfig = config;
    }
}
