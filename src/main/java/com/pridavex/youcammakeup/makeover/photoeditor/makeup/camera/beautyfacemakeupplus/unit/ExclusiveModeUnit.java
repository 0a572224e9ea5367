/*
 * Keeps process-wide static state that narrows the app to a set of items, entered either from a
 * server entry id or from a scanned barcode item. enter requests the entry configuration and
 * parses it into ExclusiveModeData. It then resolves SKU sets into SKU ids and fetches their
 * metadata, and once that succeeds it opens the configured action URL on the main thread.
 * enterFromBarcode stores a BarcodeModeConfiguration, fetches metadata for its single SKU and may
 * launch a SKU panel. The getters read whichever configuration barcodeMode selects, a failed entry
 * clears the state that entry set, and reset clears all fields and knownSkuIds.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.GetSkuSetList;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.RequestBuilderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ApiResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BarcodeResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuSetResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.Result;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuDownloadParams;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;

import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExclusiveModeUnit
{
    /**
     * Set to the id given to enter, to "" by a barcode entry and to null by reset; a failed enter
     * leaves it unchanged.
     */
    private static String entryId;
    /**
     * Parsed server configuration; it is assigned before the item check in enter, so it is briefly
     * non-null even when that check then fails and onEnterError clears it.
     */
    private static ExclusiveModeData exclusiveConfig;
    /**
     * Set true together with barcodeConfiguration and cleared together with it, so getters may
     * read barcodeConfiguration whenever this is true.
     */
    private static boolean barcodeMode;
    private static BarcodeModeConfiguration barcodeConfiguration;

    /**
     * Accumulates SKU ids across enter calls; only reset empties it.
     */
    private static final Set<String> knownSkuIds = new HashSet<>();

    public static String getEntryId()
    {
        return entryId;
    }

    /**
     * Picks the configuration for the current mode; when that configuration is null the result is
     * Uri.EMPTY rather than a parse of a missing field.
     */
    private static Uri getActionUri()
    {
        if (isBarcodeMode()) {
            return barcodeConfiguration != null ? Uri.parse(barcodeConfiguration.actionUrl) : Uri.EMPTY;
        } else {
            return exclusiveConfig != null ? Uri.parse(exclusiveConfig.actionURL) : Uri.EMPTY;
        }
    }

    /**
     * Reads the barcode configuration whatever barcodeMode says, so it is Uri.EMPTY after a plain
     * enter.
     */
    public static Uri getHomeUri()
    {
        return barcodeConfiguration != null ? Uri.parse(barcodeConfiguration.homeUrl) : Uri.EMPTY;
    }

    public static Uri getBackUri()
    {
        if (isBarcodeMode()) {
            return barcodeConfiguration != null ? Uri.parse(barcodeConfiguration.backUrl) : Uri.EMPTY;
        } else {
            return exclusiveConfig != null ? Uri.parse(exclusiveConfig.backURL) : Uri.EMPTY;
        }
    }

    /**
     * Returns "" outside barcode mode, so callers never get null here.
     */
    public static String getBarcode()
    {
        if (isBarcodeMode()) {
            return barcodeConfiguration != null ? barcodeConfiguration.barcode : "";
        }
        return "";
    }

    /**
     * Returns the watermark of the first item whose guid matches exactly; a barcode entry nulls
     * exclusiveConfig, so in that mode this returns Uri.EMPTY.
     */
    public static Uri getWaterMarkUri(String guid)
    {
        if (exclusiveConfig != null) {
            for (ExclusiveItem item : exclusiveConfig.itemList) {
                if (item.guid.equals(guid)) {
                    return Uri.parse(item.waterMarkURL);
                }
            }
        }
        return Uri.EMPTY;
    }

    /**
     * In barcode mode the single SKU guid is returned for any type, because barcodeConfiguration
     * is always set while barcodeMode is true.
     */
    public static List<String> getGuidsByType(ItemType type)
    {
        // sku set is NOT supported in barcode mode
        if (isBarcodeMode()) {
            return Collections.singletonList(barcodeConfiguration.skuGuid);
        } else {
            if (exclusiveConfig == null) return Collections.emptyList();

            List<String> list = new ArrayList<>();
            for (ExclusiveItem item : exclusiveConfig.itemList) {
                // The match ignores case, so an item typed "SkuSet" counts as SKU_SET.
                if (type.getTypeName().equalsIgnoreCase(item.type)) {
                    list.add(item.guid);
                }
            }
            return list;
        }
    }

    /**
     * A read-only view, not a copy: later additions and reset show through it.
     */
    public static Set<String> getKnownSkuIds()
    {
        return Collections.unmodifiableSet(knownSkuIds);
    }


    /**
     * Whether the item list is empty.
     * Return {@code true} if the list of item (sku/sku set) for exclusive mode is empty or the
     * configuration for exclusive mode isn't loaded yet.
     */
    private static boolean isItemListEmpty()
    {
        if (isBarcodeMode()) {
            return TextUtils.isEmpty(barcodeConfiguration.skuGuid);
        } else {
            return exclusiveConfig == null || CollectionUtils.isEmpty(exclusiveConfig.itemList);
        }
    }

    /**
     * True while either configuration is loaded, including the short window inside enter before
     * its item check runs.
     */
    public static boolean isActive()
    {
        return exclusiveConfig != null || barcodeConfiguration != null;
    }

    public static boolean isBarcodeMode()
    {
        return barcodeMode;
    }

    public static boolean isBarcodeScanMode()
    {
        return barcodeMode;
    }

    /** A brand's exclusive entry (or a scanned barcode) limits the app to its items. */
    public static boolean isExclusiveMode()
    {
        return isActive();
    }

    public static boolean isExclusive()
    {
        return isActive();
    }

    public static boolean isEnabled()
    {
        return isActive();
    }

    /** The scanned product opens with its product information. */
    public static boolean isProductInfoMode()
    {
        // Same as isBarcodeMode in practice, since the flag and configuration change together.
        return isBarcodeMode() && barcodeConfiguration != null;
    }

    public static String getExclusiveModeId()
    {
        return entryId;
    }

    public static String getBarcodeId()
    {
        return getBarcode();
    }

    public static Uri getBarcodeUri()
    {
        return getHomeUri();
    }

    public static Uri getReturnUri()
    {
        return getBackUri();
    }

    /** The page to go back to, once: later calls have none. */
    public static Uri consumeReturnUri()
    {
        // The back URI must be read before exitExclusiveMode, because reset nulls both
        // configurations and getBackUri would then return Uri.EMPTY.
        Uri uri = getBackUri();
        exitExclusiveMode();
        return uri;
    }

    public static List<String> getItemIds(ItemType type)
    {
        return getGuidsByType(type);
    }

    public static Uri getSkuImageUri(String skuGuid)
    {
        return getWaterMarkUri(skuGuid);
    }

    public static void exitExclusiveMode()
    {
        reset();
    }

    public static io.reactivex.Completable startExclusiveMode(final Activity activity, final BarcodeResponse.BarcodeItem item)
    {
        return enterFromBarcode(activity, item);
    }

    // region enter
    public static io.reactivex.Completable enter(final Activity activity, String id)
    {
        // Stored before the request, so getEntryId reports it while loading and after a failure.
        entryId = id;

        // The response is checked and parsed, the entry's SKUs are loaded, and the emitted value
        // is dropped to a Completable. On any error onEnterError clears exclusiveConfig; on
        // success openAction runs on the main thread.
        return RequestBuilderHelper.buildExclusiveRequest(entryId)
                .build(NetworkTaskManagerProvider.get(), Schedulers.io())
                .map(response -> {
                    if (response.getResponseStatus() != YMKNetworkAPI.ResponseStatus.OK) {
                        throw new IllegalStateException("GetExclusiveModeItemsTask status: " + response.getResponseStatus().name());
                    }

                    // Gson uses the class's no-argument constructor, so keys missing from the data
                    // keep their defaults: "" for URLs and an empty itemList.
                    exclusiveConfig = new com.google.gson.GsonBuilder().create().fromJson(response.getData().toString(), ExclusiveModeData.class);

                    // Throwing inside map routes to onEnterError, so an entry with no items ends
                    // with exclusiveConfig null and isActive false again.
                    if (isItemListEmpty()) {
                        throw new IllegalArgumentException("Items is empty");
                    }

                    return response;
                })
                .flatMap(ExclusiveModeUnit::loadEntrySkus)
                .ignoreElement()
                .doOnError(ExclusiveModeUnit::onEnterError)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> openAction(activity));
    }

    /**
     * In barcode mode only the one SKU is fetched; otherwise SKU sets are expanded first.
     */
    private static SingleSource loadEntrySkus(BarcodeResponse response) throws Exception
    {
        if (isBarcodeMode()) {
            return fetchSkuGuids(Collections.singletonList(barcodeConfiguration.skuGuid));
        } else {
            return loadSkuSetSkus();
        }
    }

    /**
     * Only exclusiveConfig is cleared; barcode fields, entryId and knownSkuIds are left as they
     * were.
     */
    private static void onEnterError(Throwable error) throws Exception
    {
        Log.e("ExclusiveModeUnit", "ExclusiveModeUnit#enter",  error);
        exclusiveConfig = null;
    }

    /**
     * Uri.EMPTY turns into "", so a missing configuration or action URL skips the action instead
     * of handling an empty URL.
     */
    private static void openAction(Activity activity) throws Exception
    {
        final String action = getActionUri().toString();
        if (!TextUtils.isEmpty(action)) {
            ActionUrlHelper.handleActionUrl(action, activity, activity.getIntent());
        }
    }
    // endregion enter

    // region enter from barcode
    public static io.reactivex.Completable enterFromBarcode(final Activity activity, final BarcodeResponse.BarcodeItem item)
    {
        // fromRunnable sets the barcode state when subscribed, so barcodeMode is already true
        // while the SKU metadata is fetched; subscribeOn makes both start on the io scheduler.
        return io.reactivex.Completable.fromRunnable((Runnable) () -> {
            setBarcodeConfiguration(item);
        })
                .andThen(fetchSkuGuids(Collections.singletonList(item.skuGUID)))
                .ignoreElement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(ExclusiveModeUnit::onEnterFromBarcodeError)
                .doOnComplete(() -> {
                    onEnterFromBarcodeComplete(activity);
                });
    }

    /**
     * exclusiveConfig is nulled so getters read only the barcode configuration.
     */
    private static void setBarcodeConfiguration(BarcodeResponse.BarcodeItem item)
    {
        entryId = "";
        barcodeMode = true;
        exclusiveConfig = null;
        barcodeConfiguration = new BarcodeModeConfiguration(item);
    }

    /**
     * Undoes setBarcodeConfiguration except entryId, which stays "".
     */
    private static void onEnterFromBarcodeError(Throwable error) throws Exception
    {
        Log.e("ExclusiveModeUnit", "ExclusiveModeUnit#enterFromBarcode",  error);
        barcodeMode = false;
        barcodeConfiguration = null;
    }

    /**
     * Navigation happens only when the item has a SKU type; without one the flow completes with no
     * screen change.
     */
    private static void onEnterFromBarcodeComplete(final Activity activity) throws Exception
    {
        Log.debug("ExclusiveModeUnit", "ExclusiveModeUnit#enterFromBarcode complete");
        Log.debug("ExclusiveModeUnit", "ExclusiveModeUnit(): sBarcodeModeConfiguration.skuType = " + barcodeConfiguration.type);
        // go to specific sku panel
        if (!TextUtils.isEmpty(barcodeConfiguration.type)) {
            // The tutorial is turned off before the SKU panel is launched.
            PreferenceHelper.setShowTutorial(false);
            ExclusiveModeUnit.launchSkuPanel(activity, activity.getIntent());
        }
    }
    // endregion enter from barcode

    public static void reset()
    {
        // Clears every field, so isActive is false and the URI getters return Uri.EMPTY
        // afterwards.
        entryId = null;
        exclusiveConfig = null;
        barcodeConfiguration = null;
        barcodeMode = false;

        knownSkuIds.clear();
    }

    /**
     * The SKU is whitelisted before launch. The new intent copies all extras of the given intent,
     * then overrides the SKU extras and copies format, campaign, store and customer ids from the
     * activity's own intent.
     */
    private static void launchSkuPanel(Activity activity, Intent intent)
    {
        SkuUnit2.addSkuWhiteListItem(barcodeConfiguration.skuGuid);
        Intent skuIntent = new Intent()
                .putExtras(intent)
                .putExtra("SkuType", barcodeConfiguration.type)
                .putExtra("SkuGuid", barcodeConfiguration.skuGuid)
                .putExtra("SkuItemGuid", barcodeConfiguration.skuItemGuid)
                .putExtra("format", activity.getIntent().getStringExtra("format"))
                .putExtra("CampaignID", activity.getIntent().getStringExtra("CampaignID"))
                .putExtra("StoreID", activity.getIntent().getStringExtra("StoreID"))
                .putExtra("CustomerID", activity.getIntent().getStringExtra("CustomerID"));
        YMKLiveCamEvent.Source.BARCODE_SCAN.addToIntent(skuIntent);
        RedirectHelper.launch(activity, skuIntent);
    }

    /**
     * getSkuMetadata runs at HIGH priority, and its result value becomes the collection for
     * downloadSkuMetadata at LOW priority. Each emitted Result becomes one string and toList
     * gathers them in emission order.
     */
    private static Single<List<String>> fetchSkuGuids(Collection<String> skuGuidOrSkuSetGuids)
    {
        return SkuManager3.getInstance()
                .getSkuMetadata(skuGuidOrSkuSetGuids, new SkuDownloadParams.Builder()
                        .setCheckUpdate(true)
                        .setPriority(NetworkTaskManager.TaskPriority.HIGH)
                        .build()
                )
                .map(Result::getValue)
                .flatMapObservable(ExclusiveModeUnit::fetchSkuMetadata)
                .map(ExclusiveModeUnit::extractFirstValue)
                .toList();
    }

    /**
     * Both requests ask for an update check; only the priority differs from the first stage.
     */
    private static Observable<Result<String>> fetchSkuMetadata(Collection skuGuidOrSkuSetGuids) throws Exception
    {
        return SkuManager3.getInstance()
                .downloadSkuMetadata(skuGuidOrSkuSetGuids,
                        new SkuDownloadParams.Builder().setCheckUpdate(true)
                                .setPriority(NetworkTaskManager.TaskPriority.LOW)
                                .build()
                );
    }

    /**
     * An absent result becomes "", so the list has one entry per emitted result, empty ones
     * included.
     */
    private static String extractFirstValue(Result result) throws Exception
    {
        return result.isPresent() ? (String) result.getValue() : "";
    }

    private static SingleSource<List<String>> loadSkuSetSkus()
    {
        // SKU-set guids are expanded to SKU guids first, and then the metadata for that whole set
        // is fetched.
        return collectSkuIds().flatMap(ids -> fetchSkuGuids(ids));
    }

    // region load sku set skus
    private static Single<Set<String>> collectSkuIds()
    {
        // With no SKU sets there is no network work: the plain SKU guids are recorded and returned
        // at once.
        if (CollectionUtils.isEmpty(getGuidsByType(ItemType.SKU_SET))) {
            knownSkuIds.addAll(getGuidsByType(ItemType.SKU));
            return Single.just(new HashSet<>(getGuidsByType(ItemType.SKU)));
        }

        // Set guids are requested in pages of at most 30, for example 65 guids give requests of
        // 30, 30 and 5. The sets from all pages are flattened, stored as panels, then mapped to
        // their SKU guids and merged with the plain SKUs.
        return Observable.fromIterable(Lists.partition(getGuidsByType(ItemType.SKU_SET), 30))
                .flatMapSingle(page -> {
                    return fetchSkuSetsPage(page);
                })
                .flatMapIterable(SkuSetResponse::getSkuSets).toList()
                .flatMapCompletable(list -> {
                    return loadSkuSetPanels(list);
                })
                .andThen(PanelDataCenter.SkuSets.getSkuGuids(getGuidsByType(ItemType.SKU_SET)))
                .map(set -> {
                    return mergeSkuIds(new HashSet<>(set));
                });
    }

    /**
     * Requests one page of sets in EXCLUSIVE mode through the network cache.
     */
    private static SingleSource<SkuSetResponse> fetchSkuSetsPage(List page) throws Exception
    {
        return new NetworkCacheRequests.GetSkuSetListRequest(page)
                .setMode(GetSkuSetList.Mode.EXCLUSIVE)
                .request();
    }

    /**
     * Logs every set id, then stores the whole list as panel data.
     */
    private static CompletableSource loadSkuSetPanels(List list) throws Exception
    {
        for (SkuSetResponse.SkuSet skuSet : (List<SkuSetResponse.SkuSet>) list) {
            Log.debug("ExclusiveModeUnit", "getSkuSetList, skuSetId: " + skuSet.skuSetId);
        }

        return PanelDataCenter.SkuSets.insert(list, true);
    }

    /**
     * Mutates and returns the given set: plain SKU guids are added, and the union is recorded in
     * knownSkuIds.
     */
    private static Set<String> mergeSkuIds(Set<String> set) throws Exception
    {
        set.addAll(getGuidsByType(ItemType.SKU));
        knownSkuIds.addAll(set);
        return set;
    }
    // endregion load sku set skus

    public enum ItemType
    {
        /**
         * These names are compared case-insensitively with ExclusiveItem.type.
         */
        SKU("sku"),
        SKU_SET("skuset");

        private final String type;

        ItemType(String type) {
            this.type = type;
        }

        public String getTypeName() {
            return type;
        }
    }

    /**
     * Field names match the keys Gson reads from the entry data.
     */
    @ShopItemMarker
    public static class ExclusiveModeData
    {
        String actionURL = "";
        String backURL = "";
        List<ExclusiveItem> itemList = new ArrayList<>();
    }

    @ShopItemMarker
    public static class ExclusiveItem
    {
        String type = "";
        String guid = "";
        String waterMarkURL = "";
    }

    /**
     * Derives its three URLs once, at construction, from the scanned item.
     */
    public static class BarcodeModeConfiguration
    {
        private final String actionUrl;
        private final String homeUrl;
        private final String backUrl;
        private final String barcode;
        private final String skuGuid;
        private final String skuItemGuid;

        private final String type;

        BarcodeModeConfiguration(BarcodeResponse.BarcodeItem item)
        {
            barcode = item.barcode;
            skuGuid = item.skuGUID;
            skuItemGuid = item.skuItemGUID;
            type = item.type;
            // buildActionUrl reads type, skuGuid and skuItemGuid, so it must run after those
            // fields are assigned.
            actionUrl = buildActionUrl();
            homeUrl = buildHomeUrl();
            backUrl = buildBackUrl();
        }

        private String buildActionUrl() {
            return new Uri.Builder()
                    .scheme(ActionUrlHelper.SCHEME)
                    .authority(Globals.getInstance().getString(R.string.host_live_camera))
                    .appendPath(type)
                    .appendQueryParameter("SkuGuid", skuGuid)
                    .appendQueryParameter("SkuItemGuid", skuItemGuid)
                    .build()
                    .toString();
        }

        /**
         * Static and independent of the item, so every barcode entry gets the same home URL.
         */
        private static String buildHomeUrl() {
            return new Uri.Builder()
                    .scheme(ActionUrlHelper.SCHEME)
                    .authority(Globals.getInstance().getString(R.string.host_action))
                    .appendPath(Globals.getInstance().getString(R.string.exclusive_mode_append_path))
                    .build()
                    .toString();
        }

        /**
         * Only a scheme and an authority, with no path or query.
         */
        private static String buildBackUrl() {
            return new Uri.Builder()
                    .scheme(ActionUrlHelper.SCHEME)
                    .authority(Globals.getInstance().getString(R.string.exclusive_mode_authority))
                    .build()
                    .toString();
        }
    }
}
