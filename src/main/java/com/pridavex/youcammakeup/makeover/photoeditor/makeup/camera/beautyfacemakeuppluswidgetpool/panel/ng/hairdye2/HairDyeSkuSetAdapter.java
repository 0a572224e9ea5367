/*
 * Feeds a film strip of hair-dye sku sets whose thumbnails blend two palette colors. prepareData
 * builds the item list on an io thread: it filters the wrappers, waits for each set's patterns,
 * drops sets whose sku metadata is not ready, and records the sku guids it keeps. It then prepares
 * those skus and, on the main thread, installs the list with a placeholder item first. bindItem
 * either waits for a set's patterns and refreshes the row, or lets the holder show a
 * HairDyeDrawable. That drawable comes from the shared bitmap cache or is built by DrawableLoader
 * on a dedicated thread pool. Colors found by the loader are stored on the item, so later binds
 * and loadBitmaps can use the cache.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSet;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetSupportedPattern;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.HairDyeFileCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSetUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSetUnit.SkuSetWrapper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.FilmItemView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SubPaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pf.common.cache.BitmapLruCache;
import com.pf.common.concurrent.ThreadFactories;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class HairDyeSkuSetAdapter extends FilmItemView<HairDyeSkuSetAdapter.HairDyeItem, HairDyeSkuSetAdapter.HairDyeViewHolder> {

    private static final String TAG = "HairDyeSkuSetAdapter";

    /**
     * Concurrent because checkMetadataReady adds to it on io threads while createSkuSetObservable
     * copies it. Entries are only ever added here, so guids from earlier prepareData calls stay
     * included.
     */
    private final Set<String> usedSkuGuids = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Holds the pattern loads started in bindItem and the drawable loads started by each holder.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Guids of sets whose patterns are being fetched. A set is added in bindItem and removed in
     * doFinally after observeOn(mainThread), so repeated binds of the same set do not start a
     * second fetch.
     */
    private final Set<String> loadingGuids = new HashSet<>();
    /**
     * Static, so every adapter shares the decoded thumbnails. Keys are thumbnail file paths.
     */
    private static final BitmapLruCache<String> bitmapCache = new BitmapLruCache<>(4096, TAG);


    public HairDyeSkuSetAdapter(Activity activity, HairDyeViewHolderFactory.PlaceholderViewHolderFactory placeholderFactory,
                                HairDyeViewHolderFactory.DrawableViewHolderFactory drawableFactory) {
        // Listed in the same order as the view types 0 (placeholder) and 1 (drawable) that
        // getItemViewType returns.
        super(activity, Arrays.asList(new HairDyeViewHolderFactory[]{placeholderFactory, drawableFactory}));
    }

    // Runs the loader on the drawable scheduler; disposing the stream cancels the running task.
    private static Observable<HairDyeDrawable> loadDrawableAsync(HairDyeItem item) {
        final HairDyeViewHolder.HairDyeItemViewHolder.DrawableLoader loader = new HairDyeViewHolder.HairDyeItemViewHolder.DrawableLoader(item);
        final FutureTask<Optional<HairDyeDrawable>> task = new FutureTask<>(loader);
        // The FutureTask runs inline on the scheduler thread rather than being submitted
        // elsewhere. That way cancel(true) interrupts this thread and DrawableLoader's
        // checkInterrupted stops the work. A task cancelled before or during run yields absent,
        // which the filter below drops so nothing is emitted. task.get rethrows a loader failure
        // as an ExecutionException, which ends the stream with an error.
        final Callable<Optional<HairDyeDrawable>> taskRunner = new Callable<Optional<HairDyeDrawable>>() {
            @Override
            public Optional<HairDyeDrawable> call() throws Exception {
                task.run();
                if (task.isCancelled()) {
                    return Optional.absent();
                } else {
                    return task.get();
                }
            }
        };

        final Action taskCanceller = new Action() {
            @Override
            public void run() throws Exception {
                task.cancel(true);
            }
        };

        return Observable.fromCallable(taskRunner)
                .subscribeOn(HairDyeViewHolder.HairDyeItemViewHolder.DRAWABLE_SCHEDULER)
                .filter(new Predicate<Optional<HairDyeDrawable>>() {
                    @Override
                    public boolean test(Optional<HairDyeDrawable> opt) throws Exception {
                        return opt.isPresent();
                    }
                })
                .map(new Function<Optional<HairDyeDrawable>, HairDyeDrawable>() {
                    @Override
                    public HairDyeDrawable apply(Optional<HairDyeDrawable> opt) throws Exception {
                        return opt.get();
                    }
                })
                .doOnDispose(taskCanceller);
    }

    /**
     * Emits the upper and lower thumbnails for a position. It emits at once from the cache when
     * the item already knows two colors and both bitmaps are cached. Otherwise it runs the loader,
     * and the list then arrives on a drawable-scheduler thread because there is no observeOn.
     */
    public Observable<List<Bitmap>> loadBitmaps(int position) {
        final HairDyeItem item = itemAt(position);
        final List<PrimitiveColor> colors = item.getColors();

        // Colors are filled only by DrawableLoader through setColors, so an item that has never
        // been loaded always takes this branch.
        if (CollectionUtils.isEmpty(colors) || colors.size() < 2) {
            return loadDrawableAsync(item)
                    .map(new Function<HairDyeDrawable, List<Bitmap>>() {
                        @Override
                        public List apply(HairDyeDrawable drawable) throws Exception {
                            return toBitmapList(drawable);
                        }
                    });
        }

        final Bitmap upper = bitmapCache.getBitmap(getUpperColorPath(colors));
        final Bitmap lower = bitmapCache.getBitmap(getLowerColorPath(colors));

        if (upper != null && lower != null) {
            return Observable.just((List<Bitmap>) Lists.newArrayList(upper, lower));
        }

        return loadDrawableAsync(item)
                .map(new Function<HairDyeDrawable, List<Bitmap>>() {
                    @Override
                    public List apply(HairDyeDrawable drawable) throws Exception {
                        return toBitmapList(drawable);
                    }
                });
    }

    private static List<Bitmap> toBitmapList(HairDyeDrawable drawable)
            throws Exception {
        return Lists.newArrayList(
                drawable.getFirstBitmap(),
                drawable.getSecondBitmap()
        );
    }

    private static List<Bitmap> toBitmapList2(HairDyeDrawable drawable)
            throws Exception {
        return Lists.newArrayList(
                drawable.getFirstBitmap(),
                drawable.getSecondBitmap()
        );
    }

    /**
     * Both path helpers read index 0 or 1 without checking the size, so callers pass at least two
     * colors. A null or empty result from findThumbPath becomes an empty string, which
     * DrawableLoader treats as no usable color.
     */
    private static String getUpperColorPath(List<PrimitiveColor> colors) {
        final String path = HairDyeFileCache.findThumbPath(colors.get(0).getGuid(), colors.get(0).getThumbnail());
        return TextUtils.isEmpty(path) ? "" : path;
    }

    private static String getLowerColorPath(List<PrimitiveColor> colors) {
        final String path = HairDyeFileCache.findThumbPath(colors.get(1).getGuid(), colors.get(1).getThumbnail());
        return TextUtils.isEmpty(path) ? "" : path;
    }

    /**
     * The steps must run in this order. buildItems fills usedSkuGuids, the flatMap then prepares
     * exactly those skus, and only after that are the items set on the main thread. The
     * Completable finishes once setItems has run; any error from the earlier steps is passed on.
     */
    public Completable prepareData(final Iterable<SkuSetWrapper> wrappers) {
        return buildItems(wrappers)
                .flatMap(new Function<List<HairDyeItem>, Single<List<HairDyeItem>>>() {
                    @Override
                    public Single<List<HairDyeItem>> apply(List<HairDyeItem> items) throws Exception {
                        return getSkuSetData(items);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<HairDyeItem>, Boolean>() {
                    @Override
                    public Boolean apply(List<HairDyeItem> items)
                            throws Exception {
                        return refreshAdapter(items);
                    }
                })
                .ignoreElement();
    }

    /**
     * concatMapSingle keeps the wrappers' order and merges one set at a time. Sets that come back
     * as NONE are dropped by isValidSku. The collected list then gets the placeholder at index 0,
     * so a list of three valid sets becomes four items.
     */
    private Single<List<HairDyeItem>> buildItems(Iterable<SkuSetWrapper> wrappers) {
        return Observable.fromIterable(wrappers)
                .filter(new Predicate<SkuSetWrapper>() {
                    @Override
                    public boolean test(SkuSetWrapper wrapper)
                            throws Exception {
                        return isNotEmptySku(wrapper);
                    }
                })
                .filter(new Predicate<SkuSetWrapper>() {
                    @Override
                    public boolean test(SkuSetWrapper wrapper)
                            throws Exception {
                        return shouldPreload(wrapper);
                    }
                })
                .concatMapSingle(new Function<SkuSetWrapper, SingleSource<SkuSetWrapper>>() {
                    @Override
                    public SingleSource<SkuSetWrapper> apply(SkuSetWrapper wrapper)
                            throws Exception {
                        return mergeWithSkuSet(wrapper);
                    }
                })
                .filter(new Predicate<SkuSetWrapper>() {
                    @Override
                    public boolean test(SkuSetWrapper wrapper)
                            throws Exception {
                        return isValidSku(wrapper);
                    }
                })
                .map(new Function<SkuSetWrapper, HairDyeItem>() {
                    @Override
                    public HairDyeItem apply(SkuSetWrapper wrapper)
                            throws Exception {
                        return new HairDyeItem(wrapper);
                    }
                })
                .toList()
                .map(new Function<List<HairDyeItem>, List<HairDyeItem>>() {
                    @Override
                    public List<HairDyeItem> apply(List<HairDyeItem> items)
                            throws Exception {
                        return addDefaultItem(items);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    private static boolean isNotEmptySku(SkuSetWrapper wrapper)
            throws Exception {
        return wrapper.getSkuSet() != SkuSet.EMPTY;
    }

    /**
     * A non-deleted set passes when non-deleted sets are to be shown. A hidden set passes whether
     * it is deleted or not. A deleted set that is not hidden never passes.
     */
    private static boolean shouldPreload(SkuSetWrapper wrapper)
            throws Exception {
        return (SkuSetUnit.shouldShowNonDeleted()
                && !wrapper.getSkuSet().isDeleted())
                || SkuSetUnit.isSkuSetHidden(wrapper.getSkuSet().getGuid());
    }

    private SingleSource<SkuSetWrapper> mergeWithSkuSet(final SkuSetWrapper wrapper)
            throws Exception {
        // The zip waits for the set's patterns. Single.just only carries the wrapper alongside
        // them so the check can return it.
        return Single.zip(
                wrapper.getPatternsObservable(),
                Single.just(wrapper),
                new BiFunction<Collection<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetItem>, SkuSetWrapper, SkuSetWrapper>() {
                    @Override
                    public SkuSetWrapper apply(Collection<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetItem> items,
                                               SkuSetWrapper realWrapper)
                            throws Exception {
                        return checkMetadataReady(items, realWrapper);
                    }
                }
        );
    }

    /**
     * Returns NONE at the first item whose metadata is not ready. Because the guids are added only
     * after the loop, such a set contributes none of its guids. A set with no items is returned as
     * is and adds nothing.
     */
    private SkuSetWrapper checkMetadataReady(Collection<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetItem> items,
                                             SkuSetWrapper wrapper)
            throws Exception {
        final Set<String> guids = new HashSet<>();
        for (final com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetItem item : items) {
            guids.add(item.getSkuGuid());
            if (SkuManager3.getInstance().getMetadataState(BeautyMode.HAIR_DYE.getFeatureType().toString(), item.getSkuGuid(), SkuUnit2.getSkuWhiteList())
                    == SkuManager3.METADATA_NOT_READY) {
                Log.trace(TAG, "The metadata of sku item guid: " + item.getSkuGuid() + " is not ready");
                return SkuSetWrapper.NONE;
            }
        }

        usedSkuGuids.addAll(guids);
        return wrapper;
    }

    private static boolean isValidSku(SkuSetWrapper wrapper)
            throws Exception {
        return wrapper != SkuSetUnit.SkuSetWrapper.NONE;
    }

    private static List<HairDyeItem> addDefaultItem(List<HairDyeItem> items)
            throws Exception {
        // Mutates the list built by toList, which is a mutable ArrayList.
        items.add(0, HairDyeItem.PLACEHOLDER);
        return items;
    }

    private Single<List<HairDyeItem>> getSkuSetData(List<HairDyeItem> items) {
        // Emits the same items once prepareSkus completes; its own result is discarded by
        // ignoreElement.
        return createSkuSetObservable().toSingleDefault(items);
    }

    private Boolean refreshAdapter(List<HairDyeItem> items)
            throws Exception {
        setItems(items);
        return true;
    }

    private Completable createSkuSetObservable() {
        return VenusHelper.getInstance().prepareSkus(new ArrayList<>(usedSkuGuids)).ignoreElement();
    }

    @Override
    public int getItemViewType(int position) {
        // Compared by identity with the shared PLACEHOLDER instance.
        return itemAt(position) == HairDyeItem.PLACEHOLDER ? 0 : 1;
    }

    @Override
    public void bindItem(HairDyeViewHolder holder, final int position) {
        super.bindItem(holder, position);

        final HairDyeItem item = itemAt(position);
        final SkuSetWrapper wrapper = item.getWrapper();

        // The placeholder has no sku set to show, and a set already fetching patterns will be
        // redrawn by loadItem when that fetch ends.
        if (loadingGuids.contains(wrapper.getSkuSet().getGuid())
                || item == HairDyeItem.PLACEHOLDER) {
            return;
        }

        // Patterns not yet loaded: stale holder work is cancelled and the set is marked as
        // loading. When the patterns arrive, the row at the position captured here is refreshed,
        // and that bind takes the else branch. doFinally clears the mark on success, error or
        // dispose.
        if (CollectionUtils.isEmpty(wrapper.getPatterns())) {
            holder.cancelPending();
            loadingGuids.add(wrapper.getSkuSet().getGuid());

            disposables.add(
                    wrapper.getPatternsCompletable()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(new Action() {
                                @Override
                                public void run()
                                        throws Exception {
                                    removeLoading(wrapper);
                                }
                            })
                            .subscribe(new Action() {
                                @Override
                                public void run()
                                        throws Exception {
                                    loadItem(position);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable)
                                        throws Exception {
                                    logLoadError(throwable);
                                }
                            })
            );
        } else {
            // Cancelled first so a load still running for the item this holder showed before
            // cannot overwrite the new background.
            holder.cancelPending();
            holder.bind(this, item);
        }
    }

    private void removeLoading(SkuSetUnit.SkuSetWrapper wrapper)
            throws Exception {
        loadingGuids.remove(wrapper.getSkuSet().getGuid());
    }

    private static void logLoadError(Throwable throwable)
            throws Exception {
        Log.e(TAG, "There are something wrong when getSkuSetDataAsync", throwable);
    }

    private void loadItem(int position)
            throws Exception {
        refreshItem(position);
    }

    static class HairDyeViewHolder extends FilmItemView.ViewHolder {

        HairDyeViewHolder(View itemView) {
            super(itemView);
            // Display rotation code 1 turns the row 90 degrees and code 3 turns it 270 degrees;
            // any other value leaves it unrotated.
            if (SubPaletteAdapter.getDisplayRotation() == 1){
                itemView.setRotation(90);
            }else if (SubPaletteAdapter.getDisplayRotation() == 3){
                itemView.setRotation(270);
            }else{
                itemView.setRotation(0);
            }
        }

        /**
         * No-ops here, so placeholder holders ignore cancel and bind calls. HairDyeItemViewHolder
         * overrides both.
         */
        void cancelPending() {
        }

        void bind(HairDyeSkuSetAdapter adapter, HairDyeItem item) {
        }

        static final class PlaceholderViewHolder extends HairDyeViewHolder {

            PlaceholderViewHolder(View itemView) {
                super(itemView);
            }
        }

        static final class HairDyeItemViewHolder extends HairDyeViewHolder {

            /**
             * One static scheduler for every holder and adapter, so drawable loading is bounded by
             * its thread count across the whole strip.
             */
            private static final Scheduler DRAWABLE_SCHEDULER;

            private static Executor createDrawableExecutor() {
                // Twice the core count minus one: 4 cores give 7 threads, 1 core gives 1. The
                // queue is unbounded, so the pool never grows past this core size.
                final int threadCount = Runtime.getRuntime().availableProcessors() * 2 - 1;
                final ThreadPoolExecutor executor = new ThreadPoolExecutor(threadCount,
                        threadCount,
                        10, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(),
                        new ThreadFactories() {
                            @Override
                            protected String getNamePrefix() {
                                return "HairDyeSkuSetDrawableExecutor#";
                            }
                        });
                // Lets idle threads exit after the 10 second keep-alive, so the pool holds no
                // threads while nothing is loading.
                executor.allowCoreThreadTimeOut(true);
                return executor;
            }

            static {
                final Executor executor = createDrawableExecutor();
                DRAWABLE_SCHEDULER = Schedulers.from(executor);
            }


            private final View drawableView;
            private final View placeholderView;

            HairDyeItemViewHolder(View itemView) {
                super(itemView);
                drawableView = findView(R.id.palette_drawable);
                placeholderView = findView(R.id.palette_drawable_placeholder);
            }

            public void setPlaceholderVisible(boolean visible) {
                if (placeholderView != null) {
                    placeholderView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            void cancelPending() {
                // The pending load saved by loadDrawable is disposed, which cancels its FutureTask
                // and interrupts the loader. The background is cleared so the recycled view does
                // not show the previous item's drawable.
                final Object tag = drawableView.getTag(R.id.loading_task_tag);
                drawableView.setTag(null);
                if (tag != null) {
                    ((Disposable) tag).dispose();
                }
                drawableView.setBackground(null);
            }

            @Override
            void bind(HairDyeSkuSetAdapter adapter, HairDyeItem item) {
                // With two known colors and both thumbnails cached, the drawable is built on the
                // calling thread. In every other case it is loaded in the background.
                final List<PrimitiveColor> colors = item.getColors();

                if (CollectionUtils.isEmpty(colors) || colors.size() < 2) {
                    loadDrawable(adapter, item);
                } else {
                    final Bitmap upper = bitmapCache.getBitmap(getUpperColorPath(colors));
                    final Bitmap lower = bitmapCache.getBitmap(getLowerColorPath(colors));

                    if (upper == null || lower == null) {
                        loadDrawable(adapter, item);
                    } else {
                        Log.trace(TAG, "updateItem, hit cache");
                        drawableView.setBackground(new HairDyeDrawable(upper, lower));
                    }
                    // Placeholder visibility is updated only in this two-color branch and depends
                    // on whether the color selection cache has a group for the item's id.
                    setPlaceholderVisible(ColorSelectionCache.getInstance().hasGroup(item.getId()));
                }
            }

            void loadDrawable(HairDyeSkuSetAdapter adapter, HairDyeItem item) {
                Log.trace(TAG, "updateItem, To prepare HairDyeSkuSetDrawable");
                // The drawable is applied on the main thread. The disposable is kept both on the
                // view and in the adapter's composite.
                final Disposable pending = loadDrawableAsync(item)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<HairDyeDrawable>() {
                            @Override
                            public void accept(HairDyeDrawable drawable)
                                    throws Exception {
                                drawableView.setBackground(drawable);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable)
                                    throws Exception {
                                logPrepareError(throwable);
                            }
                        });

                // Kept on the view so cancelPending() can dispose it when the holder is rebound.
                drawableView.setTag(R.id.loading_task_tag, pending);

                adapter.disposables.add(pending);
            }

            private static void logPrepareError(Throwable throwable)
                    throws Exception {
                Log.e(TAG, "Prepare drawable failed", throwable);
            }

            /**
             * Resolves the upper and lower colors from the COLOR_REFERENCES JSON in the set's
             * first pattern, looks each up in its palette, and builds the drawable from their
             * thumbnail files. Returns absent when there is no pattern, no reference or no
             * thumbnail path.
             */
            static final class DrawableLoader implements Callable<Optional<HairDyeDrawable>> {

                private final HairDyeItem item;

                DrawableLoader(HairDyeItem item) {
                    this.item = item;
                }

                @Override
                public Optional<HairDyeDrawable> call()
                        throws Exception {
                    final List<PrimitiveColor> colors = new ArrayList<>();

                    final SkuSetSupportedPattern pattern = item.getWrapper().getFirstPattern();

                    if (pattern == null){
                        Log.trace(TAG, "getFirstSkuSetSupportedPattern returns null!! return absent");
                        return Optional.absent();
                    }

                    Log.trace(TAG, "skuSetSupportedPattern.getMetadataMap(): " + pattern.getMetadataMap());

                    String colorReferencesJson = (String) pattern.getMetadataMap().get(SkuSetSupportedPattern.MetadataKeys.COLOR_REFERENCES);

                    List<SkuSetSupportedPattern.ColorReference> colorReferences = GsonBaseResponse.gson.fromJson(colorReferencesJson, new TypeToken<ArrayList<SkuSetSupportedPattern.ColorReference>>() {
                    }.getType());

                    Log.trace(TAG, "colorReferences: " + colorReferences);

                    // After this check at least one reference is known to exist, and the lower
                    // color reuses it when it is the only one.
                    if (CollectionUtils.isEmpty(colorReferences)) {
                        Log.trace(TAG, "colorReferences is null or empty!! return absent");
                        return Optional.absent();
                    }

                    checkInterrupted();

                    List<PrimitiveColor> paletteColorsForPattern = PanelDataCenter.getPaletteColors(PanelDataCenter.getPalette(colorReferences.get(0).paletteGuid));

                    PrimitiveColor paletteColor = null;
                    try {
                        // An index outside the palette falls back to the palette's first color. An
                        // empty palette still throws, and that failure reaches the stream as an
                        // error.
                        paletteColor = paletteColorsForPattern.get(colorReferences.get(0).paletteColorIndex);
                    } catch (IndexOutOfBoundsException e) {
                        Log.warn(TAG, "Error when get upper color from colors, paletteColorIndex: " + colorReferences.get(0).paletteColorIndex + ", colors.size(): " + paletteColorsForPattern.size(), e);
                        paletteColor = paletteColorsForPattern.get(0);
                    }

                    colors.add(paletteColor);

                    checkInterrupted();

                    // One reference gives index 0, the same as the upper color; two or more give
                    // index 1, so with three references the third is never used.
                    final int lowerIndex = Math.min(1, colorReferences.size() - 1);
                    paletteColorsForPattern = PanelDataCenter.getPaletteColors(PanelDataCenter.getPalette(colorReferences.get(lowerIndex).paletteGuid));

                    paletteColor = null;
                    try {
                        paletteColor = paletteColorsForPattern.get(colorReferences.get(lowerIndex).paletteColorIndex);
                    } catch (IndexOutOfBoundsException e) {
                        Log.warn(TAG, "Error when get lower color from colors, paletteColorIndex: " + colorReferences.get(lowerIndex).paletteColorIndex + ", colors.size(): " + paletteColorsForPattern.size(), e);
                        paletteColor = paletteColorsForPattern.get(0);
                    }

                    colors.add(paletteColor);

                    checkInterrupted();

                    final String upperPath = getUpperColorPath(colors);
                    final String lowerPath = getLowerColorPath(colors);

                    // An empty path means findThumbPath found no file for that color's guid and
                    // thumbnail.
                    if (colors.isEmpty() || TextUtils.isEmpty(upperPath) || TextUtils.isEmpty(lowerPath)) {
                        Log.d(TAG, "No color can be used.");
                        return Optional.absent();
                    }

                    // Stored before decoding, so later binds and loadBitmaps see two colors and
                    // look in the cache first.
                    item.setColors(colors);

                    // Decoded bitmaps go into the shared cache under their path, so another item
                    // using the same color reuses them.
                    Bitmap upper = bitmapCache.getBitmap(upperPath);
                    if (upper == null) {
                        upper = BitmapFactory.decodeFile(upperPath);
                        bitmapCache.put(upperPath, upper);
                    }

                    checkInterrupted();

                    Bitmap lower = bitmapCache.getBitmap(lowerPath);
                    if (lower == null) {
                        lower = BitmapFactory.decodeFile(lowerPath);
                        bitmapCache.put(lowerPath, lower);
                    }

                    checkInterrupted();

                    return Optional.of(new HairDyeDrawable(upper, lower));
                }

                // Checked between steps so a cancelled task stops early.
                private static void checkInterrupted()
                        throws InterruptedException {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException("Task might be canceled.");
                    }
                }
            }
        }
    }

    public static class HairDyeItem extends FilmItemView.Item {

        public static final HairDyeItem PLACEHOLDER = new HairDyeItem();
        /**
         * Synchronized because setColors runs on a drawable-scheduler thread while the main thread
         * reads the list.
         */
        private final List<PrimitiveColor> colors = Collections.synchronizedList(new ArrayList<PrimitiveColor>());

        public HairDyeItem() {
            super();
        }

        public HairDyeItem(SkuSetWrapper wrapper) {
            super(wrapper);
        }

        List<PrimitiveColor> getColors() {
            // A read-only view of the live list rather than a copy, so it reflects later setColors
            // calls.
            return Collections.unmodifiableList(colors);
        }

        void setColors(List<PrimitiveColor> newColors) {
            // Clear and addAll are two separate steps, so a reader in between sees an empty list
            // and takes the loader path again.
            colors.clear();
            colors.addAll(newColors);
        }
    }

    public static abstract class HairDyeViewHolderFactory implements SelectableAdapter.ViewHolderFactory<HairDyeViewHolder> {

        final int layoutRes;

        public HairDyeViewHolderFactory(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public static final class DrawableViewHolderFactory extends HairDyeViewHolderFactory {

            @Override
            public HairDyeViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                // Inflated without attaching to the parent, as view holders require.
                return new HairDyeViewHolder.HairDyeItemViewHolder(inflater.inflate(layoutRes, parent, false));
            }

            public DrawableViewHolderFactory(int layoutRes) {
                super(layoutRes);
            }
        }

        public static final class PlaceholderViewHolderFactory extends HairDyeViewHolderFactory {

            @Override
            public HairDyeViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return new HairDyeViewHolder.PlaceholderViewHolder(inflater.inflate(layoutRes, parent, false));
            }

            public PlaceholderViewHolderFactory(int layoutRes) {
                super(layoutRes);
            }
        }
    }

}
