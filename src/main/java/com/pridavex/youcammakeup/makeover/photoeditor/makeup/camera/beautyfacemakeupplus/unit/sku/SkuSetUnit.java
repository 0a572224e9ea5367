/*
 * Loads and holds the SKU sets of one beauty mode, and sends SKU set data fetched from the network
 * to PanelDataCenter for insertion. A lazily built, cached loader takes the sets PanelDataCenter
 * returns for the mode's feature type and registers them into three concurrent maps: synthetic SKU
 * metadata per SKU GUID, wrappers grouped per SKU GUID, and wrappers per set id. Each
 * SkuSetWrapper starts fetching its items when built and fetches its supported patterns on demand,
 * caching both. The current set and panel state sit behind a fair read-write lock, while static
 * helpers fetch set ids in chunks, turn pattern color references into palette colors, and track
 * hidden sets.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSet;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetSupportedPattern;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuSetSummaryResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuSetResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ExclusiveModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SkuSetProductItemInfoUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pf.common.rx.RxConsumers;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.ExceptionUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SkuSetUnit {
    /**
     * Shared default unit built with no activity and UNDEFINED mode, so the Builder gives the base
     * class.
     */
    @SuppressLint("StaticFieldLeak")
    public static final SkuSetUnit instance =
            new Builder(null, BeautyMode.UNDEFINED).build();
    public static final String defaultIconPath = SkuTemplateUtils.assetPath("img_menu_hair_sku_l.png");
    /**
     * Static, so hidden ids are shared by all units until clearHiddenSkuSetIds.
     */
    private static final Set<String> hiddenSkuSetIds = new HashSet<>();
    private final BeautyMode beautyMode;
    private final SeriesChangeListener listener;
    private final Activity activity;
    /**
     * Keyed by SKU GUID; each list holds the single synthetic metadata built by registerSkuSet.
     */
    private final Map<String, List<SkuMetadata>> metadataMap = new ConcurrentHashMap<>();
    /**
     * Keyed by SKU GUID; wrappers are appended in the order the loader registers them.
     */
    private final Map<String, List<SkuSetWrapper>> skuSetItemsMap = new ConcurrentHashMap<>();
    /**
     * Keyed by SKU set id; a later set with the same id replaces the earlier wrapper.
     */
    private final Map<String, SkuSetWrapper> skuSetById = new ConcurrentHashMap<>();
    /**
     * Fair lock guarding currentSkuSet and panelState through callLocked and runLocked.
     */
    private final ReadWriteLock rwLock = new ReentrantReadWriteLock(true);
    private final Lock readLock = rwLock.readLock();
    private final Lock writeLock = rwLock.writeLock();
    private final Object initLock = new Object();
    // ---- SkuSet current state change -----
    private SkuUnit2.Pattern2 panelState = SkuUnit2.Pattern2.DEFAULT;
    private SkuSetWrapper currentSkuSet = SkuSetWrapper.NONE;
    /**
     * Built at most once by getSkuSetObservable; volatile so the unlocked first check sees a fully
     * assigned value.
     */
    private volatile Completable skuSetsCache;

    SkuSetUnit(Builder builder) {
        this.beautyMode = builder.mode;
        this.listener = builder.listener;
        this.activity = builder.activity;
    }

    private SkuSetWrapper readCurrentSkuSet() throws Exception {
        return currentSkuSet;
    }

    public SkuSetWrapper getCurrentSkuSet() {
        return callLocked(readLock, this::readCurrentSkuSet);
    }

    private SkuUnit2.Pattern2 storePanelState(SkuUnit2.Pattern2 state) throws Exception {
        return panelState = state;
    }

    public void setPanelState(SkuUnit2.Pattern2 state) {
        callLocked(writeLock, () -> storePanelState(state));
    }

    private SkuSetWrapper storeCurrentSkuSet(SkuSetWrapper skuSet) throws Exception {
        return currentSkuSet = skuSet;
    }

    public void setCurrentSkuSet(SkuSetWrapper skuSet) {
        // Stores the set under the write lock, then refreshes the debug display if it is enabled.
        callLocked(writeLock, () -> storeCurrentSkuSet(skuSet));
        showSkuSetInfo();
    }

    public void reset() {
        // The write lock is reentrant, so the setters called from resetDefaults can take it again
        // on this thread.
        runLocked(writeLock, this::resetDefaults);
    }

    private void resetDefaults() {
        setCurrentSkuSet(SkuSetWrapper.NONE);
        setPanelState(SkuUnit2.Pattern2.DEFAULT);
    }

    public List<SkuMetadata> getMetadataList(String skuSetId) {
        // Like the two getters below, returns null for an id that was never registered, and the
        // ConcurrentHashMap throws NullPointerException for a null id.
        return metadataMap.get(skuSetId);
    }

    public List<SkuSetWrapper> getSkuSetItems(String skuSetId) {
        return skuSetItemsMap.get(skuSetId);
    }

    public SkuSetWrapper getSkuSetWrapper(String skuSetId) {
        return skuSetById.get(skuSetId);
    }

    //region: the names the hair panels call
    /** The SKU set picked now (= getCurrentSkuSet()). */
    public SkuSetWrapper getSkuSetWrapper() {
        return getCurrentSkuSet();
    }

    public void setSkuSetWrapper(SkuSetWrapper skuSet) {
        setCurrentSkuSet(skuSet);
    }

    /**
     * setPattern and setPatternItem both just store the panel state.
     */
    public void setPattern(SkuUnit2.Pattern2 state) {
        setPanelState(state);
    }

    public void setPatternItem(SkuUnit2.Pattern2 state) {
        setPanelState(state);
    }

    /** The ids of the SKU sets filed under the SKU. */
    public List<String> getSkuSetIds(String skuGuid) {
        // Returns set ids in registration order, or an empty list when the SKU has none; sets S1
        // and S2 registered under GUID G give [S1, S2].
        List<String> ids = new ArrayList<>();
        List<SkuSetWrapper> sets = skuSetItemsMap.get(skuGuid);
        if (sets != null) {
            for (SkuSetWrapper set : sets) {
                ids.add(set.getSkuSet().getSkuSetId());
            }
        }
        return ids;
    }

    /** Loads the SKU sets (= getSkuSetObservable()). */
    public Completable initialize() {
        return getSkuSetObservable();
    }

    /**
     * getColors and getSkuSetPalettes both delegate to loadPaletteColors.
     */
    public static List<YMKPrimitiveData.PrimitiveColor> getColors(SkuSetSupportedPattern pattern) {
        return loadPaletteColors(pattern);
    }

    public static List<YMKPrimitiveData.PrimitiveColor> getSkuSetPalettes(SkuSetSupportedPattern pattern) {
        return loadPaletteColors(pattern);
    }

    /** The SKU a SKU set's patterns come from. */
    public static SkuMetadata getPatternSource(SkuSetWrapper skuSetWrapper) {
        return getSkuMetadata(skuSetWrapper);
    }

    public static String getSkuSetId(SkuSetWrapper skuSetWrapper) {
        return skuSetWrapper.getSkuSet().getSkuSetId();
    }
    //endregion

    private void showSkuSetInfo() {
        // Debug-only; it exits unless the test config flag is set, the activity is valid, the
        // debug_info view exists and the current set is not NONE.
        if (!TestConfigHelper.getInstance().isShowSkuDebugInfo()) {
            return;
        }
        if (!ActivityUtils.isValid(activity)) {
            return;
        }
        final TextView showLocation = (TextView) activity.findViewById(R.id.debug_info);
        if (showLocation == null || currentSkuSet == SkuSetWrapper.NONE) {
            return;
        }

        // The patterns single is cached, so this reuses the fetch the wrapper began and renders
        // the result on the main thread.
        currentSkuSet
                .getPatternsObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(RxConsumers.create(patterns -> showSkuSetDetails(showLocation, patterns)));
    }

    private void showSkuSetDetails(TextView showLocation, Collection<SkuSetItem> patterns)
            throws Exception {
        showLocation.setVisibility(View.VISIBLE);
        // Writes one header line, then one line per item, so two items give three lines.
        StringBuilder sb = new StringBuilder("sku set id: " + currentSkuSet.getSkuSet().getSkuSetId() + "\n");
        for (SkuSetItem pattern : patterns) {
            sb.append("sku guid: ");
            sb.append(pattern.getSkuGuid());
            sb.append(", sku item guid: ");
            sb.append(pattern.getSkuItemGuid());
            sb.append("\n");
        }
        showLocation.setText(sb.toString());
    }

    public static SkuMetadata getSkuMetadata(SkuSetWrapper skuSetWrapper){
        SkuSet skuSet = skuSetWrapper.getSkuSet();
        return toSkuMetadata(skuSet);
    }

    public static SkuMetadata toSkuMetadata(SkuSet skuSet) {
        // Every set maps to metadata with the same fixed id, differing only in name, type and SKU
        // GUID.
        return new SkuMetadata.Builder("SKU_SET_SKU_ID")
                .setName(skuSet.getName())
                .setType(skuSet.getType())
                .setSkuGuid(skuSet.getSkuGuid())
                .build();
    }

    private Completable createSkuSetLoader() {
        // Fetches the mode's sets and registers each one in turn. cache() makes registration
        // happen once however many subscribers join. The elements are then dropped, leaving only
        // completion or error.
        return PanelDataCenter.SkuSetData
                .getSkuSets(beautyMode.getFeatureType().toString())
                .flattenAsObservable(io.reactivex.internal.functions.Functions.identity())
                .map(this::registerSkuSet)
                .cache()
                .ignoreElements();
    }

    private Boolean registerSkuSet(SkuSet skuSet) throws Exception {
        String skuId = skuSet.getSkuGuid();
        List<SkuMetadata> skuMetadata = metadataMap.get(skuId);
        // Only the first set seen for a SKU GUID creates its metadata; later sets for that GUID
        // reuse it.
        if (skuMetadata == null) {
            SkuMetadata metadata = new SkuMetadata.Builder(
                    "SKU_SET_SKU_ID")
                    .setName(skuSet.getName())
                    .setType(skuSet.getType())
                    .setSkuGuid(skuSet.getSkuGuid())
                    .build();
            skuMetadata = com.google.common.collect.Lists.newArrayList(metadata);
            metadataMap.put(skuId, skuMetadata);
        }

        // Building the wrapper starts fetching the set's items right away.
        SkuSetWrapper skuSetWrapper = new SkuSetWrapper(skuSet);
        skuSetById.put(skuSet.getSkuSetId(), skuSetWrapper);

        List<SkuSetWrapper> skuItems = skuSetItemsMap.get(skuId);
        // Appends to the existing list for this GUID, so sets A then B under G end as G → [A, B].
        if (skuItems != null) {
            skuItems.add(skuSetWrapper);
            skuSetItemsMap.put(skuId, skuItems);
        } else {
            skuItems = com.google.common.collect.Lists.newArrayList(skuSetWrapper);
            skuSetItemsMap.put(skuId, skuItems);
        }

        return true;
    }

    public Completable getSkuSetObservable() {
        // Double-checked lazy initialization.
        if (skuSetsCache == null) {
            // Callers racing on the first call get the same loader, because the second check runs
            // under initLock and the field is volatile.
            synchronized (initLock) {
                if (skuSetsCache == null) {
                    skuSetsCache = createSkuSetLoader();
                    return skuSetsCache;
                }
            }
        }
        return skuSetsCache;
    }

    protected void notifySeriesChange(SkuMetadata skuMetadata, boolean fromUserSelection) {
        // listener is never null here, because the Builder swaps null for NO_OP.
        listener.onSeriesChange(this, skuMetadata, fromUserSelection);
    }

    public static List<YMKPrimitiveData.PrimitiveColor> loadPaletteColors(
            SkuSetSupportedPattern pattern) {
        if (pattern == null) {
            return Collections.emptyList();
        }

        // The pattern's metadata holds the color references as a JSON string, which is parsed with
        // Gson into ColorReference objects.
        Map<?, ?> map = pattern.getMetadata();
        String colorReferences = (String) map.get(SkuSetSupportedPattern.MetadataKeys.COLOR_REFERENCES);
        List<SkuSetSupportedPattern.ColorReference> items =
                GsonBaseResponse.gson.fromJson(
                        colorReferences,
                        new TypeToken<ArrayList<SkuSetSupportedPattern.ColorReference>>() {
                        }.getType());

        if (CollectionUtils.isEmpty(items)) {
            return Collections.emptyList();
        }

        List<YMKPrimitiveData.PrimitiveColor> colorList = new ArrayList<>();
        // Each reference's palette colors get that reference's color and shine intensities, and
        // the lists are concatenated in reference order. References to palettes with 2 and 3
        // colors yield 5 colors, the first 2 carrying the first reference's intensities.
        for (SkuSetSupportedPattern.ColorReference item : items) {
            List<YMKPrimitiveData.PrimitiveColor> paletteColors = PanelDataCenter.getPaletteColors(
                    PanelDataCenter.getPalette(item.paletteGuid));
            for(final YMKPrimitiveData.PrimitiveColor hairColor : paletteColors){
                hairColor.setColorIntensity(item.colorIntensity);
                hairColor.setShineIntensity(item.shineIntensity);
            }
            colorList.addAll(paletteColors);
        }

        return colorList;
    }

    private static void runLocked(Lock lock, Runnable runnable) {
        // Adapts the Runnable to callLocked's Callable form, returning null.
        callLocked(lock, () -> {
            runnable.run();
            return null;
        });
    }

    private static <T> T callLocked(Lock lock, Callable<T> callable) {
        try {
            lock.lock();
            // Any throwable from the callable is rethrown unchecked through
            // ExceptionUtils.toRuntime, and the finally block releases the lock.
            return callable.call();
        } catch (Throwable e) {
            throw ExceptionUtils.toRuntime(e);
        } finally {
            lock.unlock();
        }
    }

    public static class Builder {
        private final BeautyMode mode;
        private final Activity activity;
        private SeriesChangeListener listener = SeriesChangeListener.NO_OP;

        public Builder(Activity activity, BeautyMode mode) {
            this.mode = mode;
            this.activity = activity;
        }

        public Builder setListener(SeriesChangeListener listener) {
            // null falls back to NO_OP, so notifySeriesChange can call the listener without a null
            // check.
            if (listener == null) {
                this.listener = SeriesChangeListener.NO_OP;
            } else {
                this.listener = listener;
            }
            return this;
        }

        public SkuSetUnit build() {
            return createInstance(mode);
        }

        private SkuSetUnit createInstance(BeautyMode mode) {
            // HAIR_DYE gets the HairDyeSkuSetUnit subclass; every other mode, UNDEFINED included,
            // gets the base class.
            switch (mode) {
                case HAIR_DYE:
                    return new HairDyeSkuSetUnit(this);
                default:
                    return new SkuSetUnit(this);
            }
        }
    }

    public static class HairDyeSkuSetUnit extends SkuSetUnit {
        public HairDyeSkuSetUnit(Builder builder) {
            super(builder);
        }
    }

    @FunctionalInterface
    public interface SeriesChangeListener {
        /**
         * Default listener that ignores every change.
         */
        SeriesChangeListener NO_OP = SeriesChangeListener::noOp;

        static void noOp(SkuSetUnit skuSetUnit, SkuMetadata skuMetadata, boolean fromUserSelection) {
        }

        void onSeriesChange(SkuSetUnit skuSetUnit,
                            SkuMetadata skuMetadata,
                            boolean fromUserSelection);
    }

    public static class SkuSetWrapper {
        /**
         * Stands for "no set": it wraps SkuSet.EMPTY, starts no loading, and its patterns
         * completable finishes at once.
         */
        public static final SkuSetWrapper NONE = new SkuSetWrapper();
        private final List<SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItem> productItems = new ArrayList<>();
        private final SkuSet skuSet;
        private final Object lock = new Object();
        /**
         * Assigned once under lock but read without it, hence volatile.
         */
        private volatile Single<Collection<SkuSetItem>> patternsObservable;
        private volatile Completable patternsCompletable;
        private volatile Collection<SkuSetSupportedPattern> patterns;

        private SkuSetWrapper() {
            skuSet = SkuSet.EMPTY;
        }

        SkuSetWrapper(SkuSet skuSet) {
            this.skuSet = skuSet;
            startLoading();
        }

        final void startLoading() {
            // EMPTY has no id to fetch, so NONE never gets a patterns single.
            if (skuSet == SkuSet.EMPTY) {
                return;
            }

            if (patternsObservable == null) {
                synchronized (lock) {
                    if (patternsObservable == null) {
                        String skuSetId = skuSet.getSkuSetId();
                        // cache() plus an immediate ignoring subscription starts the fetch now and
                        // lets later subscribers reuse its one result.
                        patternsObservable = PanelDataCenter.SkuSetData.getSkuSetItems(skuSetId).cache();
                        patternsObservable.subscribe(RxConsumers.ignore());
                    }
                }
            }
        }

        public Completable getPatternsCompletable() {
            if (skuSet == SkuSet.EMPTY) {
                return Completable.complete();
            }

            // Once patterns are stored, the cached completable is returned, or a completed one
            // if patterns came through setPatterns first.
            if (!CollectionUtils.isEmpty(patterns)) {
                return patternsCompletable != null ? patternsCompletable : Completable.complete();
            }

            // Built once under lock; cache() means the fetch and storePatterns run on the first
            // subscription, and later subscribers share its outcome.
            if (patternsCompletable == null) {
                synchronized (lock) {
                    if (patternsCompletable == null) {
                        patternsCompletable = PanelDataCenter.SkuSetData.getSupportedPatterns(skuSet.getSkuSetId())
                                .map(this::storePatterns)
                                .ignoreElement()
                                .cache();
                    }
                }
            }

            return patternsCompletable;
        }

        private Collection storePatterns(Collection patterns) throws Exception {
            // Stores the fetched patterns under the wrapper's lock; the map step passes them on
            // unchanged before ignoreElement drops them.
            synchronized (lock) {
                return this.patterns = patterns;
            }
        }

        public SkuSet getSkuSet() {
            return skuSet;
        }

        public Single<Collection<SkuSetItem>> getPatternsObservable() {
            if (patternsObservable == null) {
                // Only NONE lacks a patterns single, since every other wrapper starts loading in
                // its constructor; it gets an empty list.
                return Single.just(Collections.emptyList());
            }
            return patternsObservable;
        }

        public Collection<SkuSetSupportedPattern> getPatterns() {
            return patterns;
        }

        public void setPatterns(Collection<SkuSetSupportedPattern> patterns) {
            this.patterns = patterns;
        }

        public void setSupportedPatterns(List<SkuSetSupportedPattern> patterns) {
            setPatterns(patterns);
        }

        public Collection<SkuSetSupportedPattern> getSupportedPatterns() {
            // Never returns null; before patterns are loaded or set, callers get an empty list.
            return patterns == null ? Collections.<SkuSetSupportedPattern>emptyList() : patterns;
        }

        /** The set's items (= getPatternsObservable()). */
        public Single<Collection<SkuSetItem>> getSkuSetItems() {
            return getPatternsObservable();
        }

        /** Loads the set's supported patterns (= getPatternsCompletable()). */
        public Completable getLoadCompletable() {
            return getPatternsCompletable();
        }

        public Completable load() {
            return getPatternsCompletable();
        }

        /** The pattern of the set in use: its first supported pattern. */
        public SkuSetSupportedPattern getPattern() {
            // Checks for empty first, because Iterables.get with index 0 throws
            // IndexOutOfBoundsException on an empty collection.
            return patterns == null || patterns.isEmpty() ? null : getFirstPattern();
        }

        public SkuSetSupportedPattern getSelectedPattern() {
            return getPattern();
        }

        public SkuSetSupportedPattern getFirstPattern() {
            if (patterns == null) {
                return null;
            }
            // The first element in the collection's iteration order.
            return Iterables.get(patterns, 0);
        }

        public static List<String> getPaletteGuids(SkuSetSupportedPattern pattern) {
            if (pattern == null) {
                return Collections.emptyList();
            }

            Map<?, ?> map = pattern.getMetadata();
            // Parses the same JSON color references as loadPaletteColors, but returns only the
            // palette GUIDs, in reference order.
            String colorReferences = (String) map.get(SkuSetSupportedPattern.MetadataKeys.COLOR_REFERENCES);
            List<SkuSetSupportedPattern.ColorReference> items = GsonBaseResponse.gson.fromJson(colorReferences,
                    new TypeToken<ArrayList<SkuSetSupportedPattern.ColorReference>>() {
                    }.getType());

            if (CollectionUtils.isEmpty(items)) {
                return Collections.emptyList();
            }

            List<String> paletteGuids = new ArrayList<>();
            for (SkuSetSupportedPattern.ColorReference item : items) {
                paletteGuids.add(item.paletteGuid);
            }

            return paletteGuids;
        }

        public List<SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItem> getProductItems() {
            // A read-only view, so later setProductItems calls show through it.
            return Collections.unmodifiableList(productItems);
        }

        public void setProductItems(List<SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItem> productItems) {
            // Copies the given items in, replacing any earlier ones.
            this.productItems.clear();
            this.productItems.addAll(productItems);
        }
    }

    /** The SKU sets (hair colour sets) of the brand or the store, fetched into the database. */
    public static Completable downloadSkuInfo() {
        return loadSkuSets();
    }

    public static Completable loadSkuSets() {
        // Logs the brand's configured ids whichever source the pipeline below uses.
        for (String id : ConsultationModeUnit.getCurrentBrand().getSkuSetIds()) {
            Log.d("SkuSetUnit", "SkuSetID: " + id);
        }

        // Picks the id source from the quick-launch flag and requests set info one chunk at a
        // time, in order. It then flattens all returned sets into one list and hands them to
        // insertSkuSets in a single call.
        return Observable.just(QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled())
                .flatMap(SkuSetUnit::selectSkuSetSource)
                .map(SkuSetUnit::partitionIds)
                .concatMapIterable(io.reactivex.internal.functions.Functions.identity())
                .concatMapSingle(SkuSetUnit::fetchSkuSetInfo)
                .concatMapIterable(SkuSetResponse::getSkuSets)
                .toList()
                .flatMapCompletable(SkuSetUnit::fetchSkuSetProducts);
    }

    private static ObservableSource<List<String>> selectSkuSetSource(Boolean isShowOtd) throws Exception {
        // true reads ids from the current brand's settings; false asks the server's summary.
        return isShowOtd
                ? getSkuSetIdsFromSettings()
                : getSkuSetIdsFromServer();
    }

    // Sku set ids are requested in chunks of 30.
    private static List<List<String>> partitionIds(List<String> ids) throws Exception {
        // Lists.partition keeps order and makes the last chunk shorter, so 65 ids give chunks of
        // 30, 30 and 5, each sent as its own request.
        return Lists.partition(ids, 30);
    }

    private static CompletableSource fetchSkuSetProducts(List<SkuSetResponse.SkuSet> skuSetList)
            throws Exception {
        for (SkuSetResponse.SkuSet skuSet2 : skuSetList) {
            Log.d("SkuSetUnit", "getSkuSetList, skuSetId: " + skuSet2.skuSetId);
        }

        return PanelDataCenter.SkuSetData.insertSkuSets(skuSetList);
    }

    private static SingleSource<SkuSetResponse> fetchSkuSetInfo(List<String> ids) throws Exception {
        // One network request per chunk of ids.
        return new NetworkCacheRequests.GetSkuSetListRequest(ids).request();
    }

    private static Observable<List<String>> getSkuSetIdsFromSettings() {
        Log.d("SkuSetUnit", "getSkuSetIDListFromBrandSetting");
        return Observable.fromCallable((Callable<List<String>>) SkuSetUnit::getBrandSkuSetIds);
    }

    private static List<String> getBrandSkuSetIds() throws Exception {
        return ConsultationModeUnit.getCurrentBrand().getSkuSetIds();
    }

    private static Observable<List<String>> getSkuSetIdsFromServer() {
        Log.d("SkuSetUnit", "getSkuSetIDListFromServer");
        return new NetworkCacheRequests.SkuSetSummaryRequest().request().toObservable().map(SkuSetUnit::toSkuSetIds);
    }

    private static List<String> toSkuSetIds(SkuSetSummaryResponse response) throws Exception {
        List<String> skuSetIds = new ArrayList<>();
        // Keeps the summaries' order and does not remove duplicates.
        for (SkuSetSummaryResponse.SkuSetSummary skuSetSummary : response.getSummaries()) {
            skuSetIds.add(skuSetSummary.skuSetId);
        }
        return skuSetIds;
    }

    public static void addHiddenSkuSetIds(Collection<String> ids) {
        hiddenSkuSetIds.addAll(ids);
    }

    public static boolean isSkuSetHidden(String skuSetId) {
        // Builds a fresh list on each call from exclusive-mode ids plus the hidden ids, so adding
        // to it changes neither source.
        List<String> ids = getExclusiveSkuSetIds();
        ids.addAll(hiddenSkuSetIds);
        return ids.contains(skuSetId);
    }

    public static void clearHiddenSkuSetIds() {
        hiddenSkuSetIds.clear();
    }

    private static List<String> getExclusiveSkuSetIds() {
        List<String> ids = new ArrayList<>();
        // Exclusive-mode ids count only while that mode is enabled; otherwise the list is empty.
        if (ExclusiveModeUnit.isEnabled()) {
            ids.addAll(ExclusiveModeUnit.getItemIds(ExclusiveModeUnit.ItemType.SKU_SET));
        }

        return ids;
    }

    public static boolean shouldShowNonDeleted() {
        //Default show nondeleted skusets
        Log.d("SkuSetUnit", "check is need to show NonDeletedSkuSet ExclusiveModeUnit enable " + ExclusiveModeUnit.isEnabled() + " VideoConsultationUtility enable " + VideoConsultationUtility.isInMeeting());
        // true only when neither exclusive mode nor a video consultation meeting is active.
        return !ExclusiveModeUnit.isEnabled() && !VideoConsultationUtility.isInMeeting();
    }

}
