/*
 * Keeps a process-wide list of shop looks and their makeup metadata, filled from a periodic cache
 * that is refreshed over the network, and answers per-look questions about thumbnail, action
 * image, action link and button route. Refresh runs either through Guava futures
 * (refreshShopItems, refreshShopItemsAsync) or through RxJava (getShopItemsObservable,
 * fetchShopItemsObservable), and the paths that reload shopItems parse the cached JSON with Gson
 * and then download metadata for the ids. Per-id lookups go through findShopItem, which only sees
 * items whose metadata is already cached, so the metadata step must finish before those lookups
 * succeed. Recently used ids, saved as JSON in preferences, are hidden from getShopItems, and one
 * highlighted id switches lookups to the not-in-place image and link.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.shop;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cyberlink.beautycircle.Intents;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.SettableFuture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ShopItemListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.UserPreferences;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PeriodicCacheType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.CameraActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationLogger;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureChain;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.CacheStrategies;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.internal.observers.ConsumerSingleObserver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopItemManager
{
    private static final String TAG = "CloudLookUnit";

    /**
     * Upper bound on recentItemIds; addRecentItem drops the oldest id once the list grows past it.
     */
    private static final int RECENT_ITEM_NUMBER = 20;

    /**
     * Shared by all static methods and refilled wholesale by loadShopItemsFromJson; being
     * copy-on-write, a loop over it works on the snapshot taken when the loop starts, even if
     * another thread reloads it meanwhile.
     */
    private static final Collection<ShopItem> shopItems = new CopyOnWriteArrayList<>();

    /**
     * Keyed by item guid; an id's presence here is what lets findShopItem, and so every per-item
     * lookup, see the item.
     */
    private static final Map<String, MakeupItemMetadata> metadataCache = new ConcurrentHashMap<>();

    /**
     * Ordered oldest first and persisted as a JSON string array through PreferenceHelper.
     */
    private static final List<String> recentItemIds = new CopyOnWriteArrayList<>();

    private static String sourceTag = "";

    /**
     * When it equals a looked-up id, that item's not-in-place image and link take priority in
     * getActionImageUri, getActionLinkUri and getButtonRoute; those methods call equals on it, so
     * it must never be set to null.
     */
    private static String highlightedItemId = "";

    public static Collection<ShopItem> getShopItems()
    {
        return getShopItems(PanelDataCenter.SupportMode.ALL);
    }

    public static Collection<ShopItem> getShopItems(final PanelDataCenter.SupportMode supportMode)
    {
        if (!isShopEnabled()) {
            return Collections.emptyList();
        }

        Collection<ShopItem> result = new ArrayList<>();

        for (ShopItem shopItem : shopItems) {
            // Skips items not shown in place and items in the recent list; for example with a (in
            // place), b (not in place) and c (in place, recent), ALL mode returns only a.
            if (shopItem.isInplace() && !isRecentItem(shopItem.getGuid())) {
                result.add(shopItem);
            }
        }

        if (supportMode == PanelDataCenter.SupportMode.ALL) {
            return result;
        }

        // Collections2.filter returns a live view, so the metadata test runs again on each
        // iteration and reflects metadataCache at that moment rather than when getShopItems was
        // called.
        return Collections2.filter(result, new Predicate<ShopItem>() {
            @Override
            public boolean apply(ShopItem shopItem) {
                return isSupported(supportMode, shopItem);
            }
        });
    }

    private static boolean isSupported(final PanelDataCenter.SupportMode supportMode, final ShopItem shopItem)
    {
        if (shopItem == null) {
            return false;
        }

        MakeupItemMetadata metadata = metadataCache.get(shopItem.getGuid());
        if (metadata == null) {
            return false;
        }

        // Every mode other than LIVE is checked against the photo flag, and an item with no cached
        // metadata counts as unsupported in all modes.
        return (supportMode == PanelDataCenter.SupportMode.LIVE) ? metadata.isLiveSupported() : metadata.isPhotoSupported();
    }

    public static MakeupItemMetadata getMetadataOrDefault(final String shopItemId, final MakeupItemMetadata defaultMetadata)
    {
        // shopItemId must be non-null, since ConcurrentHashMap rejects null keys.
        MakeupItemMetadata metadata = metadataCache.get(shopItemId);
        return metadata == null ? defaultMetadata : metadata;
    }

    public static boolean containsMetadata(final String shopItemId)
    {
        // Null or empty ids return false before the map is touched, which keeps null away from the
        // ConcurrentHashMap.
        if (TextUtils.isEmpty(shopItemId)) {
            return false;
        }

        return metadataCache.containsKey(shopItemId);
    }

    /** A shop look that is not shown in place: the looks list leaves it to the shop. */
    public static boolean isExcluded(final String shopItemId)
    {
        ShopItem shopItem = findShopItem(shopItemId);
        return shopItem != null && !shopItem.isInplace();
    }

    public static boolean isInplaceItem(final String shopItemId)
    {
        ShopItem shopItem = findShopItem(shopItemId);
        return shopItem != null && shopItem.isInplace();
    }

    private static ShopItem findShopItem(final String shopItemId)
    {
        // An item present in shopItems but without cached metadata yields null here; otherwise the
        // first item whose guid equals the id is returned.
        if (!containsMetadata(shopItemId)) {
            return null;
        }

        for (ShopItem shopItem : shopItems) {
            if (shopItem.getGuid().equals(shopItemId)) {
                return shopItem;
            }
        }

        return null;
    }

    public static Uri getThumbnailUri(final String shopItemId)
    {
        ShopItem shopItem = findShopItem(shopItemId);
        // A missing item or missing metadata gives Uri.EMPTY rather than null.
        return shopItem != null ? Uri.parse(shopItem.getThumbnailURL()) : Uri.EMPTY;
    }

    public static Uri getActionImageUri(final String shopItemId)
    {
        // Priority order: the not-in-place image when this id is highlighted and that URL is set,
        // then the regular image when the item is in place and that URL is set, else Uri.EMPTY. A
        // highlighted item that is not in place still gets an image this way, while the same item
        // unhighlighted gets Uri.EMPTY.
        ShopItem shopItem = findShopItem(shopItemId);
        if (shopItem == null) {
            return Uri.EMPTY;
        }

        if (highlightedItemId.equals(shopItemId) && !TextUtils.isEmpty(shopItem.getNotInplaceActionImageURL())) {
            return Uri.parse(shopItem.getNotInplaceActionImageURL());
        }

        if (shopItem.isInplace() && !TextUtils.isEmpty(shopItem.getActionImageURL())) {
            return Uri.parse(shopItem.getActionImageURL());
        }

        return Uri.EMPTY;
    }

    public static Uri getActionLinkUri(final String shopItemId)
    {
        // Same priority as getActionImageUri, applied to the link fields; getButtonRoute follows
        // the same branches, so the reported route matches the link that opens.
        ShopItem shopItem = findShopItem(shopItemId);
        if (shopItem == null) {
            return Uri.EMPTY;
        }

        if (highlightedItemId.equals(shopItemId) && !TextUtils.isEmpty(shopItem.getNotInplaceActionLink())) {
            return Uri.parse(shopItem.getNotInplaceActionLink());
        }

        if (shopItem.isInplace() && !TextUtils.isEmpty(shopItem.getActionLink())) {
            return Uri.parse(shopItem.getActionLink());
        }

        return Uri.EMPTY;
    }

    public static boolean hasActionImage(final String shopItemId)
    {
        // Uri.EMPTY prints as an empty string, so this is true only when getActionImageUri chose
        // one of its two URLs.
        return !TextUtils.isEmpty(getActionImageUri(shopItemId).toString());
    }

    public static void startActionLink(final Activity activity, final String shopItemId)
    {
        // Does nothing unless the permission check passes, metadata for the id is cached and a
        // link resolves to a non-empty URI.
        if (!PermissionChecker.check(activity).pass()) {
            return;
        }

        if (containsMetadata(shopItemId)) {
            Uri actionUri = getActionLinkUri(shopItemId);
            if (TextUtils.isEmpty(actionUri.toString())) {
                return;
            }

            // A post link with a last path segment opens the post screen directly; any throw
            // there, including a segment that is not a valid long, falls back to the generic
            // action-URL handler.
            if (isBeautyCirclePostUri(actionUri) && actionUri.getLastPathSegment() != null) {
                try {
                    Intents.startPostActivity(activity, Long.parseLong(actionUri.getLastPathSegment()), true, 0, "ymk", null, getActivitySource(activity));
                } catch (Throwable t) {
                    Log.e(TAG, "startActionLink#BCPost exception", t);
                    openUriOrFallback(activity, actionUri);
                }
            } else {
                openUriOrFallback(activity, actionUri);
            }
        }
    }

    private static void openUriOrFallback(final Activity activity, final Uri actionUri)
    {
        // If ActionUrlHelper throws, the failure is logged both locally and through
        // ConsultationLogger, and a generic error dialog is shown whose button only dismisses it.
        try {
            ActionUrlHelper.startActivityByActionUrl(actionUri.toString(), activity, new Intent());
        } catch (Throwable t) {
            Log.log(TAG, "ActionUrlHelper.startActivityByActionUrl failed", t);
            ConsultationLogger.logWithException(TAG, "ActionUrlHelper.startActivityByActionUrl failed", t);
            ActionUrlHelper.showErrorDialog(activity,
                    R.string.error_generic,
                    (d, w) -> dismissDialog(d, w));
        }
    }

    private static void dismissDialog(final DialogInterface dialogInterface, int which)
    {
        dialogInterface.dismiss();
    }

    private static boolean isBeautyCirclePostUri(Uri uri)
    {
        // Compares the scheme from the scheme_ybc string resource and the host post, both ignoring
        // case; for a URI of the form <that scheme>://post/123 the host is post and
        // startActionLink reads 123 as the post id.
        return uri.getScheme() != null &&
                uri.getScheme().equalsIgnoreCase(Globals.getInstance().getString(R.string.scheme_ybc)) &&
                "post".equalsIgnoreCase(uri.getHost());
    }

    public static boolean isFromBeautyCircle(final Intent intent)
    {
        // An intent with no extras returns false before the from extra is read; the match against
        // BCPost ignores case.
        if (intent == null || intent.getExtras() == null) {
            return false;
        }

        return "BCPost".equalsIgnoreCase(intent.getStringExtra("from"));
    }

    public static YMKLiveCamEvent.ButtonRoute getButtonRoute(final String shopItemId)
    {
        // Returns A, B or C along the same branches as getActionLinkUri: A for the highlighted
        // not-in-place link, B for the regular in-place link, C when no item or link applies.
        ShopItem shopItem = findShopItem(shopItemId);
        if (shopItem == null) {
            return YMKLiveCamEvent.ButtonRoute.C;
        }

        if (highlightedItemId.equals(shopItemId) && !TextUtils.isEmpty(shopItem.getNotInplaceActionLink())) {
            return YMKLiveCamEvent.ButtonRoute.A;
        }

        if (shopItem.isInplace() && !TextUtils.isEmpty(shopItem.getActionLink())) {
            return YMKLiveCamEvent.ButtonRoute.B;
        }

        return YMKLiveCamEvent.ButtonRoute.C;
    }

    private static String getActivitySource(final Activity activity)
    {
        // Any activity other than these two gives an empty label.
        if (activity instanceof CameraActivity) {
            return "YMK_Cam";
        } else if (activity instanceof EditViewActivity) {
            return "YMK_Lobby";
        }

        return "";
    }

    public static boolean isShopEnabled()
    {
        // Disabled while quick-launch flags are on or the user preferences report a restricted
        // state; the fetch paths and getShopItems check this first.
        return !QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled() && !UserPreferences.getInstance().isRestricted();
    }

    public static void refreshShopItems()
    {
        // Fire-and-forget: both callback outcomes are ignored, and this path only rewrites the
        // stored cache, leaving shopItems to be reloaded from it by the other paths.
        fetchShopItems(new FutureCallback() {
            @Override
            public void onSuccess(Object o) { }

            @Override
            public void onFailure(Throwable throwable) { }
        });
    }

    public static ListenableFuture<Void> refreshShopItemsAsync()
    {
        // Chains the cache refresh with fetchMakeupItems, which reloads shopItems and their
        // metadata from the cache; the returned future is cancelled when the shop is disabled or
        // the list request fails.
        final SettableFuture<Void> task = SettableFuture.create();
        fetchShopItems(new FutureCallback() {
            @Override
            public void onSuccess(Object o) {
                task.setFuture(fetchMakeupItems());
            }

            @Override
            public void onFailure(Throwable throwable) {
                task.cancel(false);
            }
        });
        return task;
    }

    //region Shop items fetching methods
    private static void fetchShopItems(final FutureCallback<?> callback)
    {
        // A disabled shop is reported to the callback as a CancellationException, and no request
        // is made.
        if (!isShopEnabled()) {
            callback.onFailure(new CancellationException());
            return;
        }
        // Only an expired cache period triggers a request, and if the cache is also invalidated
        // the in-memory items and metadata are dropped first; an unexpired cache succeeds at once
        // with no request.
        if (PeriodicCacheType.SHOP_THE_LOOK.isExpired()) {
            if (PeriodicCacheType.SHOP_THE_LOOK.isInvalidated()) {
                shopItems.clear();
                metadataCache.clear();
            }
            new NetworkCacheRequests.CachedItemListRequest(PeriodicCacheType.SHOP_THE_LOOK, true)
                    .setStrategy(CacheStrategies.Strategy.REFRESH_WHEN_EXPIRED)
                    .execute()
                    .subscribe(response -> {
                        parseItemList(response);
                        notifyCallbackSuccess(callback);
                    }, throwable -> callback.onFailure(throwable));
        } else {
            callback.onSuccess(null);
        }
    }

    private static void notifyCallbackSuccess(final FutureCallback callback) throws Exception {
        callback.onSuccess(null);
    }

    private static void parseItemList(final ShopItemListResponse bodyListResponse) throws Exception {
        try {
            // A response without an itemList array is only logged, leaving the old cache in place,
            // and fetchShopItems still reports success afterwards.
            JSONObject jsonObject = bodyListResponse.getJson();
            JSONArray itemList = jsonObject.getJSONArray("itemList");
            PeriodicCacheType.SHOP_THE_LOOK.clear();
            PeriodicCacheType.SHOP_THE_LOOK.save(itemList);
        } catch (JSONException e) {
            Log.e(TAG, "queryShopTheLook error", e);
        }
    }

    public static Single<Collection<ShopItem>> getShopItemsObservable()
    {
        // A disabled shop emits shopItems as they are; every branch emits the shared shopItems
        // collection itself rather than a copy.
        if (isShopEnabled()) {
            if (PeriodicCacheType.SHOP_THE_LOOK.isExpired()) {
                if (PeriodicCacheType.SHOP_THE_LOOK.isInvalidated()) {
                    shopItems.clear();
                    metadataCache.clear();
                }
                // An expired cache fetches fresh lists and falls back to the current shopItems on
                // error; if no result arrives within 5 seconds it switches to a second fresh
                // fetch, which has no such fallback.
                return fetchShopItemsObservable().onErrorReturnItem(shopItems).timeout(5L, TimeUnit.SECONDS, fetchShopItemsObservable());
            }
            // An unexpired cache runs these steps in order on subscription: recent ids from
            // preferences, items from the cache, metadata for ids still without it, an empty-list
            // check that may start a background refresh, then the shared list is emitted.
            return Completable.fromCallable((Callable<Object>) () -> loadRecentIds())
                    .andThen(Completable.fromCallable((Callable<Object>) () -> loadShopItemsFromCache()))
                    .andThen(fetchMissingMetadataCompletable()).doOnComplete(() -> ensureShopItemsFetched())
                    .toSingle((Callable<Collection<ShopItem>>) () -> returnShopItems());
        }
        return Single.just(shopItems);
    }

    private static Object loadRecentIds() throws Exception
    {
        loadRecentIdsFromPreference();

        // Completable.fromCallable ignores this return value; only the preference load matters,
        // and an exception from it errors the chain.
        return Completable.complete();
    }

    private static Object loadShopItemsFromCache() throws Exception
    {
        loadShopItemsFromJson();
        return Completable.complete();
    }

    private static void ensureShopItemsFetched() throws Exception
    {
        // An empty list here starts refreshShopItems, whose result does not reach the current
        // subscriber.
        if (CollectionUtils.isEmpty(shopItems)) {
            refreshShopItems();
        }
    }

    private static Collection returnShopItems() throws Exception
    {
        return shopItems;
    }

    public static Single<Collection<ShopItem>> fetchShopItemsObservable()
    {
        // Requests the SHOP_THE_LOOK list twice, with the boolean flag true and then false, merges
        // the two arrays, rewrites the cache with the result, reloads recent ids and items from
        // it, fetches metadata for ids still missing it and finally emits shopItems.
        if (PeriodicCacheType.SHOP_THE_LOOK.isInvalidated()) {
            shopItems.clear();
            metadataCache.clear();
        }

        return Single.zip(
                (new NetworkCacheRequests.CachedItemListRequest(PeriodicCacheType.SHOP_THE_LOOK, true))
                        .setStrategy(CacheStrategies.Strategy.REFRESH_WHEN_EXPIRED)
                        .request(),
                (new NetworkCacheRequests.CachedItemListRequest(PeriodicCacheType.SHOP_THE_LOOK, false))
                        .setStrategy(CacheStrategies.Strategy.REFRESH_WHEN_EXPIRED)
                        .request(),
                (response1, response2) -> mergeItemLists(response1, response2)
        )
        .map(array -> saveAndReload(array))
        .flatMapCompletable(collection -> fetchMissingMetadata(collection))
        .toSingle(() -> getShopItemsFallback());
    }

    private static JSONArray mergeItemLists(final ShopItemListResponse first, final ShopItemListResponse second) throws Exception {
        JSONArray itemList = null;
        try {
            // Entries of the first response are appended to the second response's own array, which
            // is extended in place, so the second list comes first: first [a, b] and second [c]
            // give [c, a, b].
            JSONArray copyItemList = first.getJson().getJSONArray("itemList");
            itemList = second.getJson().getJSONArray("itemList");
            for (int i = 0; i < copyItemList.length(); i++) {
                itemList.put(copyItemList.get(i));
            }
        } catch (Throwable e) {
            // Any failure, including a missing itemList in either response, yields an empty array
            // instead of an error, and that empty array is what saveAndReload then stores.
            itemList = new JSONArray();
            Log.e(TAG, "queryShopTheLook error", e);
        }
        return itemList;
    }

    private static Collection saveAndReload(final JSONArray allItemList) throws Exception {
        // Writes the merged array to the cache, then rebuilds recentItemIds and shopItems from
        // preferences and that cache, so the metadata step that follows sees the new list.
        PeriodicCacheType.SHOP_THE_LOOK.clear();
        PeriodicCacheType.SHOP_THE_LOOK.save(allItemList);
        loadRecentIdsFromPreference();
        loadShopItemsFromJson();
        return shopItems;
    }

    private static CompletableSource fetchMissingMetadata(Collection collection) throws Exception {
        return fetchMissingMetadataCompletable();
    }

    private static Collection getShopItemsFallback() throws Exception {
        return shopItems;
    }

    private static ListenableFuture<Void> fetchMakeupItems()
    {
        final SettableFuture<Void> task = SettableFuture.create();

        // With no cache there is nothing to load, so the returned future completes at once.
        if (PeriodicCacheType.SHOP_THE_LOOK.getCache() == null) {
            task.set(null);
            return task;
        }

        // futureTask is built here but run only at the end, after the chain and callback are
        // attached to it; it loads recent ids and items on the AsyncTask thread pool before the
        // full metadata download.
        ListenableFutureTask<Void> futureTask = ListenableFutureTask.create(() -> loadCachedItems());

        FutureUtils.addCallback(FutureChain.of(futureTask)
                .then((AsyncFunction<Void, Object>) v -> fetchMetadataFuture(v)),
                new FutureCallback2() {
                    @Override
                    public void onSuccess(final Object result) {
                    }

                    @Override
                    public void onFailure(final Throwable t) {
                        Log.e(TAG, "fetchMakeupItems#onFailure", t);
                    }

                    @Override
                    public void onComplete() {
                        // The returned future is set only here, while failures reach onFailure and
                        // are only logged.
                        task.set(null);
                    }
                });

        AsyncTask.THREAD_POOL_EXECUTOR.execute(futureTask);

        return task;
    }

    private static Void loadCachedItems() throws Exception
    {
        loadRecentIdsFromPreference();
        loadShopItemsFromJson();

        return null;
    }

    private static ListenableFuture fetchMetadataFuture(Void result) throws Exception
    {
        return fetchMetadataForItems();
    }

    private static boolean containsItemId(Iterable<ShopItem> shopItems, String shopItemId)
    {
        // The parameter shadows the static list, so the caller chooses which collection is
        // searched by guid.
        for (ShopItem item : shopItems) {
            if (item.getGuid().equals(shopItemId)) {
                return true;
            }
        }

        return false;
    }

    private static void loadShopItemsFromJson()
    {
        // Leaves shopItems untouched when there is no cache; otherwise Gson parses the cached JSON
        // array into ShopItem objects that replace the list's contents.
        if (PeriodicCacheType.SHOP_THE_LOOK.getCache() == null) {
            return;
        }

        Gson gson = new Gson();
        Type listType = new TypeToken<Collection<ShopItem>>() {}.getType();
        Collection<ShopItem> loadedShopItems = gson.fromJson(PeriodicCacheType.SHOP_THE_LOOK.getCache().toString(), listType);

        shopItems.clear();
        shopItems.addAll(loadedShopItems);
    }

    private static ListenableFuture<Void> fetchMetadataForItems()
    {
        final SettableFuture<Void> task = SettableFuture.create();

        // Metadata is requested for every current item id, not just the missing ones, and gathered
        // in a fresh map that is then swapped into metadataCache; with no items the future
        // completes at once and metadataCache is left as it was.
        final Map<String, MakeupItemMetadata> newCache = new HashMap<>();

        List<String> itemIds = new ArrayList<>();
        for (ShopItem shopItem : shopItems) {
            itemIds.add(shopItem.getGuid());
        }
        if (itemIds.isEmpty()) {
            task.set(null);
        } else {
            NetworkCacheRequests.MakeupDownloadRequest request = new NetworkCacheRequests.MakeupDownloadRequest(itemIds);
            request.request().subscribe(
                    new ConsumerSingleObserver<List<MakeupItemMetadata>>(
                            dataList -> storeMetadataList(newCache, task, dataList),
                            throwable -> handleMetadataError(newCache, task, throwable)
                    )
            );
        }

        return task;
    }

    private static void storeMetadataList(final Map<String, MakeupItemMetadata> newCache, final SettableFuture<Void> task, final List dataList) throws Exception {
        for (MakeupItemMetadata data : (List<MakeupItemMetadata>) dataList) {
            newCache.put(data.getGuid(), data);
        }
        // Clearing before copying removes entries for ids absent from the response, such as items
        // dropped from shopItems.
        metadataCache.clear();
        metadataCache.putAll(newCache);
        task.set(null);
    }

    private static void handleMetadataError(final Map<String, MakeupItemMetadata> newCache, final SettableFuture<Void> task, final Throwable throwable) throws Exception {
        // newCache is still empty when an error arrives, so metadataCache ends up empty and every
        // per-item lookup misses until metadata is fetched again; the error is passed on to the
        // future.
        metadataCache.clear();
        metadataCache.putAll(newCache);
        task.setException(throwable);
    }

    public static Completable fetchMissingMetadataCompletable()
    {
        // Unlike fetchMetadataForItems, this asks only for ids with no cached metadata and adds
        // the results without clearing; the ids are collected at subscription time, not when this
        // Completable is built.
        return Single.fromCallable((Callable<List>) ShopItemManager::collectMissingIds)
                .flatMapCompletable(list -> fetchMetadataCompletable(list));
    }

    private static List collectMissingIds() throws Exception {
        List<String> ids = new ArrayList<>();
        for (ShopItem shopItem : shopItems) {
            if (!metadataCache.containsKey(shopItem.getGuid())) {
                ids.add(shopItem.getGuid());
            }
        }
        return ids;
    }

    private static CompletableSource fetchMetadataCompletable(List ids) throws Exception {
        // An empty id list completes without a network request.
        if (!ids.isEmpty()) {
            NetworkCacheRequests.MakeupDownloadRequest request = new NetworkCacheRequests.MakeupDownloadRequest(ids);
            return request.request().flatMapCompletable(list -> storeMetadata(list));
        }
        return Completable.complete();
    }

    private static CompletableSource storeMetadata(List itemDataList) throws Exception
    {
        for (MakeupItemMetadata data : (List<MakeupItemMetadata>) itemDataList) {
            metadataCache.put(data.getGuid(), data);
        }

        Log.log(TAG, "fetchMakeupItems complete!");
        return Completable.complete();
    }
    //endregion

    //region Recent item methods
    public static void addRecentItem(final String shopItemId)
    {
        // Only ids that getShopItems currently returns are recorded, which excludes ids already in
        // the recent list and items not shown in place.
        if (!containsItemId(getShopItems(), shopItemId)) {
            return;
        }

        recentItemIds.add(shopItemId);
        // Keeps at most RECENT_ITEM_NUMBER ids: adding a 21st id removes the oldest, and the
        // trimmed list is then saved.
        if (recentItemIds.size() > RECENT_ITEM_NUMBER) {
            recentItemIds.remove(0);
        }
        saveRecentIds();
    }

    public static boolean isRecentItem(final String shopItemId)
    {
        // Checks only the in-memory list, which the cache-loading paths refill from preferences.
        return recentItemIds.contains(shopItemId);
    }

    private static void loadRecentIdsFromPreference()
    {
        String json = PreferenceHelper.getRecentShopItemIds();
        Gson gson = new Gson();
        List<String> loadedRecentIds = gson.fromJson(json, new TypeToken<List<String>>(){}.getType());

        // Replaces recentItemIds with the list saved in preferences, discarding any in-memory
        // changes not yet saved.
        recentItemIds.clear();
        recentItemIds.addAll(loadedRecentIds);
    }

    private static void saveRecentIds()
    {
        String json = (new Gson()).toJson(recentItemIds);
        PreferenceHelper.setRecentShopItemIds(json);
    }
    //endregion

    //region Source tag methods
    public static void setSourceTag(final String sourceTag)
    {
        // Held only for callers to read back through getSourceTag; nothing else in this class
        // reads it.
        ShopItemManager.sourceTag = sourceTag;
    }

    public static String getSourceTag()
    {
        return ShopItemManager.sourceTag;
    }
    //endregion

    public static void setHighlightedItemId(final String itemId)
    {
        ShopItemManager.highlightedItemId = itemId;
    }
}
