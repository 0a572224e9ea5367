/*
 * Keeps the ordered list of beauty category banners for a category page, filled from a local
 * database copy and then replaced by a network list. The constructor starts a cached Completable
 * on the database query scheduler. It writes seven built-in categories into the database when the
 * stored version code differs from the installed one, and both load paths chain after it so they
 * run only once seeding has finished. refresh() starts a database read and, when the network is
 * enabled, a fetch of SKU records followed by a category list. Results arrive on the main thread,
 * go into shared maps and an ordered id list, and listeners are told. Once a network result sets
 * networkLoaded, a later database result is dropped; reset() clears that state and disposes both
 * subscriptions.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CategoryListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.YmkRecord;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.CategoryMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.CategoryMetadataDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.CategoryRecord;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pf.common.rx.RxActions;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.rx.hangup.RxHangUpSingle;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.PermissionChecker;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeautyCategoryLoader {
    public static float scale = 1.0f;

    /**
     * Null until the first non-empty SKU response reaches storeRecords, which replaces it whole
     * with a new ConcurrentHashMap; getYmkRecord reads it.
     */
    private Map<Long, CategoryRecord> recordsById;

    /**
     * Size of the last SKU record collection, passed to the category-list request that follows it
     * in the same chain.
     */
    private int recordCount;
    /**
     * Set only by a network category result and cleared only by reset(); while set, database
     * results are ignored.
     */
    private boolean networkLoaded;
    /**
     * Insertion order gives the positions used by getCategoryItem, which casts this to ArrayList,
     * so it must stay an ArrayList.
     */
    private final Collection<Long> categoryIds;
    private final Map<Long, CategoryMetadata> categoryMetadata;
    /**
     * Cover image URIs mapped to bundled drawables, so a matching cover is shown without a
     * download.
     */
    private final Map<URI, Integer> bannerResIds;
    private final Map<Long, ItemRegionInfo> regionInfos;
    /**
     * Both disposables start empty so reset() can dispose them before any load has run.
     */
    private Disposable dbDisposable;
    private Disposable networkDisposable;
    private final Collection<OnChangeListener> listeners;
    /**
     * Built once per loader; cache() makes seeding run a single time and replays its completion or
     * error to every later subscriber.
     */
    private final Completable loadCompletable;

    private final Activity activity;
    private final View.OnClickListener clickListener;

    public BeautyCategoryLoader(Activity _activity, View.OnClickListener _clickListener) {
        categoryIds = new ArrayList<>();
        categoryMetadata = new HashMap<>();
        bannerResIds = new HashMap<>();
        regionInfos = new HashMap<>();
        dbDisposable = Disposables.empty();
        networkDisposable = Disposables.empty();
        listeners = new ArrayList<>();
        activity = _activity;
        clickListener = _clickListener;

        // These seven keys are the coverImgURL values of the seed JSON; a category's cover URI
        // must equal a key exactly for its bundled drawable to be used.
        bannerResIds.put(URI.create("https://media.example/ymk/banner_hot.jpg"), R.drawable.beauty_category_loader_image);
        bannerResIds.put(URI.create("https://media.example/ymk/banner_new.jpg"), R.drawable.beauty_category_loader_image_2);
        bannerResIds.put(URI.create("https://media.example/ymk/banner_summer.jpg"), R.drawable.beauty_category_loader_image_3);
        bannerResIds.put(URI.create("https://media.example/ymk/banner_celebrity.jpg"), R.drawable.beauty_category_loader_image_4);
        bannerResIds.put(URI.create("https://media.example/ymk/banner_work.jpg"), R.drawable.beauty_category_loader_image_5);
        bannerResIds.put(URI.create("https://media.example/ymk/banner_date.jpg"), R.drawable.beauty_category_loader_image_6);
        bannerResIds.put(URI.create("https://media.example/ymk/banner_party.jpg"), R.drawable.beauty_category_loader_image_7);
        // Subscribing here starts seeding right away instead of waiting for the first refresh; the
        // no-op subscriber only triggers it.
        loadCompletable = buildLoadCompletable();
        loadCompletable.subscribe(RxActions.noOp());
    }

    private Completable buildLoadCompletable() {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                seedCategoriesIfUpgraded();
            }
        }).subscribeOn(YmkDatabase.queryScheduler).cache();
    }

    /**
     * Stored version defaults to 0, so a first run always seeds. For example, with stored 0 and
     * installed 12 it stores 12 and inserts seven rows, and a later launch with 12 does nothing.
     * The new version is saved before the inserts run, so rows are not inserted again for that
     * version even if an insert throws.
     */
    private void seedCategoriesIfUpgraded() throws Exception {
        int version = PreferenceHelper.getLastVersionCode(0);
        int currentVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        if (version != currentVersion) {
            PreferenceHelper.setLastVersionCode(currentVersion);
            // Seven categories, each with a cover rectangle (x, y, w, h) and a text rectangle
            // (textX, textY, textW, textH) that CategoryMetadata parses per object.
            JSONObject json = new JSONObject("{\"status\":\"OK\",\"categoryList\":[{\"categoryId\":20003,\"name\":\"Hot Makeups\",\"longName\":\"Hot Makeups\",\"coverImgURL\":\"https://media.example/ymk/banner_hot.jpg\",\"x\":37,\"y\":37,\"w\":1006,\"h\":540,\"textX\":62,\"textY\":62,\"textW\":955,\"textH\":93},{\"categoryId\":20004,\"name\":\"New\",\"longName\":\"New Makeups\",\"coverImgURL\":\"https://media.example/ymk/banner_new.jpg\",\"x\":37,\"y\":603,\"w\":488,\"h\":360,\"textX\":62,\"textY\":628,\"textW\":437,\"textH\":76},{\"categoryId\":20005,\"name\":\"Summer\",\"longName\":\"Summer Makeups\",\"coverImgURL\":\"https://media.example/ymk/banner_summer.jpg\",\"x\":555,\"y\":603,\"w\":488,\"h\":360,\"textX\":580,\"textY\":628,\"textW\":437,\"textH\":76},{\"categoryId\":20006,\"name\":\"Celebrity\",\"longName\":\"Celebrity Makeups\",\"coverImgURL\":\"https://media.example/ymk/banner_celebrity.jpg\",\"x\":37,\"y\":998,\"w\":488,\"h\":360,\"textX\":62,\"textY\":1023,\"textW\":437,\"textH\":76},{\"categoryId\":20007,\"name\":\"Work\",\"longName\":\"Makeups for Work\",\"coverImgURL\":\"https://media.example/ymk/banner_work.jpg\",\"x\":555,\"y\":998,\"w\":488,\"h\":360,\"textX\":580,\"textY\":1023,\"textW\":437,\"textH\":76},{\"categoryId\":20008,\"name\":\"Dating\",\"longName\":\"Makeups for Dating\",\"coverImgURL\":\"https://media.example/ymk/banner_date.jpg\",\"x\":37,\"y\":1391,\"w\":488,\"h\":360,\"textX\":62,\"textY\":1416,\"textW\":437,\"textH\":76},{\"categoryId\":20009,\"name\":\"Party\",\"longName\":\"Makeups for Party\",\"coverImgURL\":\"https://media.example/ymk/banner_party.jpg\",\"x\":555,\"y\":1391,\"w\":488,\"h\":360,\"textX\":580,\"textY\":1416,\"textW\":437,\"textH\":76}],\"totalCount\":7}");
            JSONArray categoryArray = json.getJSONArray("categoryList");
            // Database row ids are 1 to 7 in array order, independent of the categoryId values
            // inside the JSON.
            int categoryId = 1;
            for (int i = 0, size = categoryArray.length(); i < size; i++) {
                JSONObject jsonObj = (JSONObject) categoryArray.get(i);
                CategoryMetadata metadata = new CategoryMetadata(jsonObj);
                CategoryMetadataDao.insert(YmkDatabase.getWritableDatabase(), categoryId++, metadata);
            }
        }
    }

    /**
     * Listeners and recordsById are kept; disposing the loads stops their pending results from
     * landing on the cleared state.
     */
    public void reset() {
        categoryMetadata.clear();
        categoryIds.clear();
        regionInfos.clear();
        networkLoaded = false;
        dbDisposable.dispose();
        networkDisposable.dispose();
    }

    /**
     * The two loads run concurrently; the database result is applied only if it lands before the
     * network one, and the network result always replaces what is there.
     */
    public void refresh() {
        loadCategoriesFromDb();
        fetchNetworkCategories();
    }

    /**
     * Waits for seeding so seeded rows are visible, runs the query on the query scheduler, and
     * delivers to the main thread; errors go to the default handler.
     */
    private void loadCategoriesFromDb() {
        dbDisposable = loadCompletable.observeOn(YmkDatabase.queryScheduler).andThen(
                Single.fromCallable(new Callable<Collection<CategoryMetadata>>() {
                    @Override
                    public Collection<CategoryMetadata> call() throws Exception {
                        return queryCategories();
                    }
                })).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Collection<CategoryMetadata>>() {
                    @Override
                    public void accept(Collection<CategoryMetadata> metadata) throws Exception {
                        onDbCategoriesLoaded(metadata);
                    }
                }, RxErrorHandler.DEFAULT);
    }

    private static Collection<CategoryMetadata> queryCategories() throws Exception {
        return CategoryMetadataDao.queryAll(YmkDatabase.getReadableDatabase());
    }

    /**
     * Null entries are skipped, and listeners are notified even when nothing was added.
     */
    private void onDbCategoriesLoaded(Collection<CategoryMetadata> metadata) throws Exception {
        if (networkLoaded) {
            // The network result already arrived; don't overwrite it with database data.
            return;
        }
        for (CategoryMetadata metaItem : metadata) {
            if (null != metaItem) {
                categoryMetadata.put(metaItem.getId(), metaItem);
                regionInfos.put(metaItem.getId(), toRegionInfo(metaItem));
                categoryIds.add(metaItem.getId());
            }
        }
        notifyListeners();
    }


    /**
     * With the network disabled, no loading indicator is shown and only database data appears.
     * Otherwise the steps are: wait for seeding, fetch the SKU response, store its records,
     * request the category list and deliver on the main thread. The hang-up transformer ties the
     * chain to the activity.
     */
    private void fetchNetworkCategories() {
        if (!YMKNetworkAPI.isNetworkEnabled()) {
            return;
        }
        showLoading(true);

        networkDisposable = loadCompletable.andThen(
                        new NetworkCacheRequests.BrandOrderRequest()
                                .build(activity).fetch())
                .map(new Function<SkuResponse, SkuResponse>() {
                    @Override
                    public SkuResponse apply(SkuResponse response) throws Exception {
                        return storeRecords(response);
                    }
                })
                .flatMap(new Function<SkuResponse, SingleSource<CategoryListResponse>>() {
                    @Override
                    public SingleSource<CategoryListResponse> apply(SkuResponse response) throws Exception {
                        return requestCategoryList(response);
                    }
                })
                .compose(RxHangUpSingle.create(ActivityUtils.asChecker(activity)))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        resetLoadingState();
                    }
                })
                .subscribe(new Consumer<CategoryListResponse>() {
                    @Override
                    public void accept(CategoryListResponse _response) throws Exception {
                        onNetworkCategoriesLoaded(_response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onNetworkError(throwable);
                    }
                });
    }

    /**
     * Runs on the thread the fetch emits on, not the main thread. A null or empty record
     * collection throws, which sends the chain to onNetworkError. For example, three records give
     * recordCount 3. If two of them share a category id, the map keeps two entries, with the later
     * record winning, but the count stays 3.
     */
    private SkuResponse storeRecords(SkuResponse response) throws Exception {
        Collection<CategoryRecord> records = response.getRecords();
        int size = !CollectionUtils.isEmpty(records) ? records.size() : 0;
        if (size <= 0) {
            throw new IllegalArgumentException();
        }
        int capacity = size;
        recordsById = new ConcurrentHashMap<>(capacity);
        for (CategoryRecord record : records) {
            recordsById.put(record.getCategoryId(), record);
        }
        recordCount = size;
        return response;
    }

    /**
     * Delegates to showLoading(false), which leaves the indicator alone while an error page is
     * visible.
     */
    private static void resetLoadingState() throws Exception {
        showLoading(false);
    }

    /**
     * Replaces all earlier state, including database data. The contains check keeps ids unique,
     * while the maps keep the last metadata for a repeated id. An empty list still clears
     * everything and sets networkLoaded, but listeners are not notified.
     */
    private void onNetworkCategoriesLoaded(CategoryListResponse response) throws Exception {
        networkLoaded = true;
        categoryMetadata.clear();
        regionInfos.clear();
        categoryIds.clear();

        for (CategoryMetadata metaItem :
                response.getCategories()) {
            Long itemId = metaItem.getId();
            categoryMetadata.put(itemId, metaItem);
            regionInfos.put(itemId, toRegionInfo(metaItem));
            if (!categoryIds.contains(itemId)) {
                categoryIds.add(itemId);
            }
        }
        if (!categoryMetadata.isEmpty()) {
            notifyListeners();
        }
    }

    /**
     * The message YMKNetworkAPI derives from the throwable goes to the error page, with the
     * constructor's click listener attached.
     */
    private void onNetworkError(Throwable throwable) throws Exception {
        showErrorPage(YMKNetworkAPI.getErrorMessage(throwable));
    }

    /**
     * Passes 1 and recordCount; map runs before flatMap, so recordCount already holds this
     * response's size.
     */
    private SingleSource<CategoryListResponse> requestCategoryList(SkuResponse response) {
        return new NetworkCacheRequests.CategoryListRequest(response, 1, recordCount).build(activity).fetch();
    }

    public int size() {
        return categoryMetadata.size();
    }

    /**
     * Returns the live map, not a copy, so callers see later reloads and share its mutations.
     */
    public Map<Long, ItemRegionInfo> getRegionInfos() {
        return regionInfos;
    }

    /**
     * Returns the live list that backs positions in getCategoryItem.
     */
    public Collection<Long> getCategoryIds() {
        return categoryIds;
    }

    /**
     * A position at or past the list size returns null, as does an id without metadata; a negative
     * position throws from ArrayList.get. Each call builds a new view, which is reset before its
     * id and thumbnail are set.
     */
    public BeautyCategoryItem getCategoryItem(int position) {
        if (categoryIds.size() <= position) {
            return null;
        }
        Long categoryId = (Long) ((ArrayList) categoryIds).get(position);
        if (categoryMetadata.containsKey(categoryId)) {
            BeautyCategoryItem itemView = new BeautyCategoryItem(activity);
            CategoryMetadata metadata = categoryMetadata.get(categoryId);
            resetItem(itemView);
            if (null != metadata) {
                itemView.setCategoryItemId(metadata.getId());
                applyThumbnail(metadata, itemView);
            }
            return itemView;
        }
        return null;
    }

    /**
     * Clears what a view could otherwise show before its data is bound.
     */
    private static void resetItem(BeautyCategoryItem item) {
        item.clearThumbnail();
        item.setCategoryName("");
    }

    /**
     * A cover found in bannerResIds is applied synchronously. Any other cover is loaded as a
     * bitmap by Glide. The callback drops the bitmap if the permission check fails or the item's
     * id has changed since the request. For remote covers, the name and shadow appear only when
     * the bitmap is ready.
     */
    private void applyThumbnail(CategoryMetadata metadata, BeautyCategoryItem item) {
        final long itemId = item.getCategoryItemId();
        URI bannerUri = metadata.getCoverUri();
        Integer bannerResId = bannerResIds.get(bannerUri);
        if (null != bannerResId && item.getCategoryItemId() == itemId) {
            item.setThumbnail(bannerResId.intValue());
            item.setCategoryName(metadata.getName());
            item.setNameShadow(0x99000000, 1.0f, 2.0f, 5.0f);
        } else {
            Glide.with(activity).asBitmap()
                    .load(bannerUri.toString())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap _bitmap, Transition<? super Bitmap> transition) {
                            if (!PermissionChecker.of(activity).pass()) {
                                return;
                            }
                            if (item.getCategoryItemId() == itemId) {
                                item.setThumbnail(_bitmap);
                                item.setCategoryName(metadata.getName());
                                item.setNameShadow(0x99000000, 1.0f, 2.0f, 5.0f);
                            }
                        }
                    });
        }
    }

    /**
     * Keyed by activity type; hiding is skipped while an error page is shown, so a failed load
     * keeps its error page instead of having it cleared by doFinally.
     */
    private static void showLoading(boolean show) {
        if (show) {
            ActivityLauncher.showLoading(Globals.ActivityType.BeautyTipCategory, R.id.beauty_category_loader_view);
        } else if (!ActivityLauncher.isErrorShown(Globals.ActivityType.BeautyTipCategory)) {
            ActivityLauncher.hideLoading(Globals.ActivityType.BeautyTipCategory);
        }
    }

    private void showErrorPage(String textHint) {
        ActivityLauncher.showErrorPage(Globals.ActivityType.BeautyTipCategory, clickListener, textHint);
    }

    /**
     * Returns null before any successful SKU load or for an id absent from the last response.
     */
    public YmkRecord getYmkRecord(long categoryId) {
        Map<Long, CategoryRecord> records = recordsById;
        if (null != records && records.containsKey(categoryId)) {
            return recordsById.get(categoryId);
        }

        return null;
    }

    /**
     * Bundles cover rectangle, text rectangle and both names for the page's layout of each
     * category.
     */
    private static ItemRegionInfo toRegionInfo(CategoryMetadata metadata) {
        return new ItemRegionInfo(metadata.getCoverRect(), metadata.getTextRect(), metadata.getLongName(), metadata.getName());
    }

    public void addListener(OnChangeListener editListener) {
        listeners.add(editListener);
    }

    /**
     * addListener allows duplicates and ArrayList removes only the first match, so a listener
     * added twice needs two removals.
     */
    public void removeListener(OnChangeListener editListener) {
        if (listeners.contains(editListener)) {
            listeners.remove(editListener);
        }
    }

    /**
     * Runs on the caller's thread; adding or removing listeners from inside onChanged would make
     * the ArrayList iteration throw ConcurrentModificationException.
     */
    public void notifyListeners() {
        for (OnChangeListener aListener : listeners) {
            aListener.onChanged();
        }
    }

    @FunctionalInterface
    public interface OnChangeListener {
        void onChanged();
    }
}
