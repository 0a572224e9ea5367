/*
 * Feeds a flat RecyclerView list of makeup looks from a PagingUtils key list. The first key is the
 * original-look placeholder; promoted collection ids, a divider, shop items, downloaded looks and
 * default looks may follow. Collections among the promoted keys can expand, and their visible
 * children take flat positions right after them, so indexOfLook, getItemCount and locateItem each
 * walk the keys to translate between flat positions and page keys. loadLooks rebuilds the key
 * order from the shop, the look database and IAP promotions, caching id lists in the shared
 * BasePanel, and applyLookChanges installs the result through setLookItems. Deletions run
 * asynchronously, then drop the key on the main thread and tidy the collection divider.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.paging;

import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.UserPreferences;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter.SupportMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.shop.ShopItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.shop.ShopItemManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.CheckPurchaseTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapInplaceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapListingHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.MakeupCollectionDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCameraView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationLookHowToUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pf.common.base.Preconditions2;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.model.YMKPrimitiveData.SourceType;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import widget.paging.PagingUtils;

/**
 * Reads rows through pagingUtils rather than its own list: getItem and getItemCount are
 * overridden, and loaded pages arrive through onItemsLoaded.
 */
public class LookEffectAdapter<T extends LookEffectItem.BaseLookItem> extends eu.davidea.flexibleadapter.FlexibleAdapter
        implements PagingUtils.Callback<LookEffectItem.BaseLookItem> {

    final LiveCameraView host;
    private final BasePanel dataHolder;

    /**
     * Receives the id of each look activated through activateItem; while null, activation only
     * changes the selection.
     */
    private ConsultationLookHowToUnit.ItemActivatedListener itemActivatedListener;
    /**
     * Starts as the original-look key and is overwritten with the selected key when editing
     * begins.
     */
    private String selectedLookId = "default_original_looks";

    private boolean editing;
    private PagingUtils<String, LookEffectItem.BaseLookItem> pagingUtils;

    /**
     * Ids whose deletion is in progress; they stay until unmarkDeleting removes them.
     */
    final Set<String> deletingIds = new HashSet<>();
    /**
     * Volatile because buildLookIds reads it inside a map that runs on the database query
     * scheduler.
     */
    private volatile boolean showCollections = true;
    /**
     * Obtained once at construction; each loadLooks subscribes to this same Single through
     * Single.defer.
     */
    final Single<Collection<ShopItem>> shopItemsObservable =
            ShopItemManager.getShopItemsObservable();

    /**
     * Defaults to NO_OP so callers can invoke it without a null check.
     */
    TouchListener touchListener = TouchListener.NO_OP;

    LookEffectAdapter(BasePanel dataHolder

            , LiveCameraView host) {
        super(new ArrayList<>());

        this.dataHolder = dataHolder;
        this.host = host;
    }

    /**
     * Sends FlexibleAdapter's lookups through the flat-position mapping, so collection children
     * and out-of-range positions resolve like any other index.
     */
    @Override
    public eu.davidea.flexibleadapter.items.IFlexible getItem(int position) {
        return getLookItem(position);
    }

    /**
     * PagingUtils calls this when pages finish loading; updateDataSet hands the list to
     * FlexibleAdapter.
     */
    @Override
    public void onItemsLoaded(List list) {
        updateDataSet(list);
    }

    BasePanel getDataHolder() {
        return dataHolder;
    }

    void markDeleting(String itemId) {
        deletingIds.add(itemId);
    }

    void unmarkDeleting(String itemId) {
        deletingIds.remove(itemId);
    }

    /**
     * Returns the flat position of a key or child id, or -1 when there are no keys or no match.
     * Example: keys original, colA (expanded, two children), divider, look1 give original 0, colA
     * 1, its children 2 and 3, divider 4, look1 5.
     */
    public int indexOfLook(String itemId) {
        if (pagingUtils == null || pagingUtils.size() <= 0) {
            return -1;
        }

        int index = 0;
        for (int position = 0; position < pagingUtils.size(); ++position) {
            if (Preconditions2.equal(itemId, pagingUtils.getKeys().get(position))) {
                return index;

            }

            // Only keys 1 through promotedCollections.size() can hold collections, since key 0 is
            // the original look and the promoted ids come next.
            if (!CollectionUtils.isEmpty(dataHolder.promotedCollections) && position > 0 && position <= dataHolder.promotedCollections.size()) {
                final Optional<LookEffectItem.BaseLookItem> pageItem = pagingUtils.getItem(position);
                final LookEffectItem.BaseLookItem lookItem = pageItem.isPresent() ? pageItem.get() : null;
                if (lookItem instanceof LookEffectItem.CollectionItem) {
                    final LookEffectItem.CollectionItem collection = (LookEffectItem.CollectionItem) lookItem;
                    if (collection.isExpanded()) {
                        final List<LookEffectItem.BaseLookItem> childItems = collection.getSubItems();
                        for (final LookEffectItem.BaseLookItem child : childItems) {
                            // Incremented before comparing because the first child sits one past
                            // its collection.
                            ++index;
                            if (Preconditions2.equal(child.getItemId(), itemId)) {
                                return index;
                            }
                        }
                    }
                }
            }

            ++index;
        }
        return -1;
    }

    /** Redraws the look's cell with the download progress as payload (0..1). */
    void setDownloadProgress(int position, double progress) {
        // Negative positions, such as -1 from indexOfLook for a missing look, are ignored.
        if (position >= 0) {
            notifyItemChanged(position, progress);
        }
    }

    void refreshItem(int position) {
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    void notifyLookChanged() {
        notifyDataSetChanged();
    }

    void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Registering the disposable with the panel ties the pending deletion to the panel's
     * disposables.
     */
    void addDeletion(io.reactivex.disposables.Disposable disposable, String collectionId) {
        markDeleting(collectionId);
        dataHolder.addDisposable(disposable);
    }

    /**
     * One row per key plus the visible children of each collection in the promoted range; the
     * example keys in indexOfLook give 4 + 2 = 6. Returns 0 until setLookItems creates
     * pagingUtils.
     */
    @Override
    public int getItemCount() {
        if (pagingUtils == null) {
            return 0;
        }

        int count = 0;
        for (int position = 0; position < pagingUtils.size(); ++position) {
            if (!CollectionUtils.isEmpty(dataHolder.promotedCollections) && position > 0 && position <= dataHolder.promotedCollections.size()) {
                final Optional<LookEffectItem.BaseLookItem> pageItem = pagingUtils.getItem(position);
                final LookEffectItem.BaseLookItem pagingItem = pageItem.isPresent() ? pageItem.get() : null;
                if (pagingItem instanceof LookEffectItem.CollectionItem) {
                    count += ((LookEffectItem.CollectionItem) pagingItem).getVisibleChildCount();

                }
            }
            ++count;
        }

        return count;
    }


    // get look count exclude child items.
    public int getLookCount() {
        return pagingUtils != null ? pagingUtils.size() : 0;
    }

    /**
     * Takes only the first selected position, or -1 when nothing is selected.
     */
    public int getSelectedPosition() {
        return getSelectedItemCount() > 0 ? (int) getSelectedPositions().get(0) : -1;
    }

    /**
     * Returns the flat position of selectedLookId, which setEditing can replace with another key.
     */
    public int getOriginalLookPosition() {
        return indexOfLook(selectedLookId);
    }

    /**
     * Invalid positions, including -1, clear the selection and skip the listener.
     */
    void activateItem(int position) {
        if (!isValidPosition(position)) {
            clearSelection();
            return;
        }

        // toggleSelection flips the row, so activating a selected row deselects it; the listener
        // gets the item id, or an empty string when no item is found.
        toggleSelection(position);
        notifyDataSetChanged();
        String itemId = "";
        LookEffectItem.BaseLookItem lookItem = getLookItem(position);
        if (lookItem != null) {
            itemId = lookItem.getItemId();
        }
        if (itemActivatedListener != null) {
            itemActivatedListener.onItemActivated(itemId);
        }
    }

    // Maps an adapter position to (page index, child index); the child index is -1 for a page item itself.
    private Pair<Integer, Integer> locateItem(int index) {
        int count = 0;
        for (int position = 0; position < getLookCount(); ++position) {
            if (!CollectionUtils.isEmpty(dataHolder.promotedCollections) && position > 0 && position <= dataHolder.promotedCollections.size()) {
                final Optional<LookEffectItem.BaseLookItem> pageItem = pagingUtils.getItem(position);
                final LookEffectItem.BaseLookItem pagingItem = pageItem.isPresent() ? pageItem.get() : null;
                if (pagingItem instanceof LookEffectItem.CollectionItem) {
                    final LookEffectItem.CollectionItem collection = (LookEffectItem.CollectionItem) pagingItem;
                    // A collection claims the indices from its own position through its visible
                    // children. Example: colA at key 1 reached with count 1 and two visible
                    // children; index 1 gives child -1 (the collection), index 2 child 0, index 3
                    // child 1; index 4 fails, count becomes 3, then 4, and key 2 matches.
                    if (collection.getVisibleChildCount() + count >= index) {
                        return new Pair<>(position, index - count - 1);
                    }
                    count += collection.getVisibleChildCount();
                }
            }
            if (count == index) {
                return new Pair<>(position, -1);
            }
            ++count;
        }
        return new Pair<>(-1, -1);
    }

    public LookEffectItem.BaseLookItem getLookItem(int index) {
        final Pair<Integer, Integer> pair = locateItem(index);

        // A negative key index means locateItem found no row, so the original-look placeholder
        // stands in.
        if (pair.first < 0) {
            return new LookEffectItem.PlaceholderItem("default_original_looks");

        }
        final Optional<LookEffectItem.BaseLookItem> lookItem = pagingUtils.getItem(pair.first);

        // A child index is honoured only when the key holds a CollectionItem; otherwise the key's
        // own item is returned.
        if (pair.second >= 0 && lookItem.isPresent() && lookItem.get() instanceof LookEffectItem.CollectionItem) {
            return ((LookEffectItem.CollectionItem) lookItem.get()).getSubItems().get(pair.second);
        }

        try {
            // A key whose item is not loaded yields a placeholder carrying that key;
            // isValidPosition compares the key index with the flat row count. Any exception is
            // logged and yields the original-look placeholder.
            return lookItem.isPresent() ? lookItem.get() : new LookEffectItem.PlaceholderItem(isValidPosition(pair.first) ? pagingUtils.getKeys().get(pair.first) : "default_original_looks");
        } catch (Throwable t) {
            Log.d("LookEffectAdapter", "", t);
            return new LookEffectItem.PlaceholderItem("default_original_looks");

        }
    }

    public void setItemSelected(final int position,
                                boolean selected) {
        final LookEffectItem.BaseLookItem lookItem = getLookItem(position);
        Preconditions2.checkNotNull(lookItem).setSourceFavorite(selected);
    }

    String getItemGuid(int index) {
        final LookEffectItem.BaseLookItem lookItem = getLookItem(index);
        return Preconditions2.checkNotNull(lookItem).getDataTitle();
    }


    /**
     * With no item the callback runs at once; collections go through deleteCollection and every
     * other look type through deleteRemoteItem.
     */
    void deleteItem(final int position,
                    final DeleteCallback callback) {
        final LookEffectItem.BaseLookItem lookItem = getLookItem(position);
        if (lookItem == null) {
            callback.doFinally();
            return;
        }

        if (lookItem.lookType == LookType.MAKEUP_COLLECTION) {
            deleteCollection(lookItem, position, callback);
        } else {
            deleteRemoteItem(lookItem, position, callback);
        }
    }

    /**
     * The result is observed on the main thread because the follow-up changes the adapter;
     * doFinally runs cleanup and callback after success and error alike, and a true result also
     * hides the red dot.
     */
    private void deleteRemoteItem(final LookEffectItem lookItem,
                                  final int position,
                                  final DeleteCallback callback) {
        dataHolder.addDisposable(PanelDataCenter.deleteLook(lookItem.getItemId(), lookItem.isFavorite(), false)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(() -> onRemoteItemDeleted(lookItem, position, callback))
                .subscribe(b-> hideRedDot(b), e -> onDeleteError(e)));
    }

    /**
     * The row removal is notified only if the key was present. In-place shop items are recorded as
     * recent, and the divider is tidied only when promoted collections exist.
     */
    private void onRemoteItemDeleted(LookEffectItem lookItem, int position, DeleteCallback callback) throws Exception {
        lookItem.setFavorite(false);
        if (pagingUtils.removeKey(lookItem.getItemId())) {
            notifyItemRemoved(position);
        }
        if (lookItem.isShop() && ShopItemManager.isInplaceItem(lookItem.getItemId())) {
            ShopItemManager.addRecentItem(lookItem.getItemId());
        }

        if (dataHolder.hasPromotedCollections()) {
            cleanupDivider();
        }
        callback.doFinally();
    }

    private void hideRedDot(Boolean b) throws Exception {
        Log.d("LookEffectAdapter", "deleteItem succeed hide red dot: " + b);
        if (b) {
            dataHolder.setRedDotVisible(false);

        }
    }

    private static void onDeleteError(Throwable e) throws Exception {
        Log.e("LookEffectAdapter", "deleteItem error: ", e);
    }

    /**
     * onCollectionDeleted runs only on completion; errors go to the default handler, and then
     * neither the key removal nor the callback happens.
     */
    private void deleteCollection(final LookEffectItem lookItem,
                                  final int position,
                                  final DeleteCallback callback) {
        dataHolder.addDisposable(PanelDataCenter
                .deleteMakeupCollection(lookItem.getItemId())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(() -> onCollectionDeleted(lookItem, position, callback))
                .subscribe(io.reactivex.internal.functions.Functions.EMPTY_ACTION, RxErrorHandler.DEFAULT));
    }

    /**
     * After the key goes, the divider is tidied and the collection's stored preference entry
     * removed before the caller is told.
     */
    private void onCollectionDeleted(LookEffectItem lookItem, int position, DeleteCallback callback) throws Exception {
        if (pagingUtils.removeKey(lookItem.getItemId())) {
            notifyItemRemoved(position);
        }
        cleanupDivider();
        PreferenceHelper.removeMakeupCollection(lookItem.getItemId());
        callback.doFinally();
    }

    /**
     * Removes divider rows that no longer separate anything: a DIVIDER sub-item at the end of the
     * collection just before the divider key, and the divider key itself when it is last or
     * directly follows the original look.
     */
    private void cleanupDivider() {
        final int dividerIndex = indexOfLook("collection_divider");
        // A divider at -1 or 1 has only the original look, or nothing, before it, so this step is
        // skipped.
        if (dividerIndex - 1 > 0) {
            LookEffectItem.BaseLookItem lookItem = getLookItem(dividerIndex - 1);
            if (lookItem != null && lookItem.lookType == LookType.MAKEUP_COLLECTION) {
                LookEffectItem.CollectionItem collection =
                        (LookEffectItem.CollectionItem) lookItem;
                final LookEffectItem.BaseLookItem dividerItem = collection.getSubItems()
                        .get(collection.getSubItems().size() - 1);
                if (dividerItem.lookType == LookType.DIVIDER) {
                    collection.getSubItems().remove(dividerItem);
                }
            }
        }

        // The divider at key 1 means no collection remains before it; the divider as the last key
        // means nothing follows it.
        if (Preconditions2.equal(pagingUtils.getKeys().get(pagingUtils.size() - 1), "collection_divider")
                || pagingUtils.getKeys().size() > 1 && Preconditions2.equal(pagingUtils.getKeys().get(1), "collection_divider")) {

            pagingUtils.removeKey("collection_divider");
            notifyItemRemoved(dividerIndex);
        }
    }

    void resetItemSelection(int position) {
        // canSelectItems returns false in this class, so this returns at once unless that method
        // is overridden.
        if (!canSelectItems()) {
            return;
        }

        final LookEffectItem.BaseLookItem item = getLookItem(position);
        if (item == null) {
            return;
        }

        item.setFavorite(false);
    }


    /**
     * Emits true when the flat list would change. Expected ids are rebuilt in buildLookIds order
     * and counted against getItemCount() - 1, the minus one leaving out the original-look row;
     * with equal counts the selected look's stored content is compared on the query scheduler.
     */
    Single<Boolean> refreshLooks() {
        List<String> newLookIds = new ArrayList<>();

        // In quick launch mode only downloaded and default looks are counted.
        if (!QuickLaunchPreferenceHelper.QuickLaunchFlags.isQuickLaunchMode()) {
            if (showCollections && !IAPInfo.getInstance().isIapUnlocked()) {
                final List<String> collectionGuids = getDownloadedGuids();
                newLookIds.addAll(collectionGuids);
                if (!CollectionUtils.isEmpty(collectionGuids)) {
                    newLookIds.add("collection_divider");
                }
            }

            newLookIds.addAll(getShopItemGuids());
        }

        newLookIds.addAll(excludeShopItems(PanelDataCenter.getLookGuids(
                getSupportedLookTypes(),
                ImmutableList.of(
                        SupportMode.ALL.name(),
                        SupportMode.LIVE.name()),
                SourceType.DOWNLOAD
        )));

        newLookIds.addAll(PanelDataCenter.getLookGuidsBySource(
                ImmutableList.of(SourceType.DEFAULT),
                ImmutableList.of(
                        SupportMode.ALL,
                        SupportMode.LIVE)));

        // Example: one collection with two visible, unchanged children plus the divider gives four
        // ids, and getItemCount is 5, so they match; a child whose ready state flipped is left out
        // and the counts differ.
        if (newLookIds.size() != getItemCount() - 1) {
            return Single.just(true);
        }

        return Single
                .fromCallable(this::isSelectedLookChanged)
                .subscribeOn(YmkDatabase.queryScheduler);
    }

    /**
     * Lists each promoted collection id followed by those children whose ready state still equals
     * their loaded state, so a changed child shortens the list. Collections shown as placeholders
     * add only their id, and blockingGet waits on the calling thread.
     */
    protected List<String> getDownloadedGuids() {
        final List<String> downloaded = new ArrayList<>();

        for (IapListingHelper.PayloadItem item : dataHolder.promotedCollections) {
            downloaded.add(item.getPayload().collectionGUID);
            int position = indexOfLook(item.getPayload().collectionGUID);
            if (getLookItem(position) instanceof LookEffectItem.PlaceholderItem) {
                continue;
            }
            final LookEffectItem.CollectionItem collectionItem = (LookEffectItem.CollectionItem) getLookItem(position);
            if (collectionItem != null) {
                for (LookEffectItem.BaseLookItem lookItem : collectionItem.getSubItems()) {
                    boolean newReadyState = MakeupCollectionDownloader.checkCollectionReady(lookItem.getItemId()).blockingGet();
                    if (newReadyState == lookItem.isDataLoaded()) {
                        downloaded.add(lookItem.getItemId());
                    }
                }
            }
        }

        return downloaded;
    }

    /**
     * Compares freshly queried default and downloaded ids with the lookGuids cached by
     * loadLookList. Example: cached a, b and fresh a, c have equal size, but b is missing, so the
     * result is true.
     */
    Single<Boolean> checkLookChanges() {
        return PanelDataCenter
                .queryLookGuids(getLookSourceTypes())
                .flatMap(newList -> {
                    return Single.just(newList.size() != dataHolder.lookGuids.size() || !newList.containsAll(dataHolder.lookGuids));
                });
    }

    List<String> getLookSourceTypes() {
        return Lists.newArrayList(
                SourceType.DEFAULT.name(),
                SourceType.DOWNLOAD.name()

        );
    }


    private boolean isSelectedLookChanged() {
        final LookEffectItem.BaseLookItem item = getLookItem(getSelectedPosition());
        if (item == null) {
            return false;
        }

        return !item.getLookData().getContent().equals(PanelDataCenter.getLookData(item.getItemId()).getContent());
    }

    /**
     * Resets the pager, then in order reads shop items, refreshes shop ids and in-place IAP data,
     * refreshes the cached look ids, and gathers promotions to build the ordered key list; each
     * step fills lists in dataHolder.
     */
    Single<List<String>> loadLooks() {
        if (pagingUtils != null) {
            pagingUtils.reset();
        }

        return Single
                .defer(() -> getShopObservable())
                .flatMap(items -> reloadShopItems(items))
                .flatMap(reloaded -> loadLookList(reloaded))
                .flatMap(reloaded -> loadPromotedLooks(reloaded));
    }

    private SingleSource<Collection<ShopItem>> getShopObservable() throws Exception {
        return shopItemsObservable;
    }

    /**
     * The emitted items are not read; shopGuids is refilled only when the shop is enabled, and
     * reload errors are swallowed so the chain continues with true.
     */
    private SingleSource<Boolean> reloadShopItems(Collection<ShopItem> items) throws Exception {
        dataHolder.shopGuids.clear();
        if (!ShopItemManager.isShopEnabled()) {
            return IapInplaceHelper.reload()
                    .onErrorComplete()
                    .andThen(Single.just(true));
        }

        dataHolder.shopGuids.addAll(getShopItemGuids());
        return IapInplaceHelper.reload()
                .onErrorComplete()
                .andThen(Single.just(true));
    }

    /**
     * Replaces dataHolder.lookGuids, the snapshot checkLookChanges compares against, and passes
     * the flag on unchanged.
     */
    private SingleSource<Boolean> loadLookList(Boolean reloaded) throws Exception {
        return PanelDataCenter
                .queryLookGuids(getLookSourceTypes())
                .map(looks -> {
                    dataHolder.lookGuids.clear();
                    dataHolder.lookGuids.addAll(looks);
                    return reloaded;
                });
    }

    private SingleSource<List<String>> loadPromotedLooks(final Boolean reloaded) throws Exception {
        dataHolder.promotedCollections.clear();
        // Promotions are gathered only while IAP is locked; otherwise the list stays empty and no
        // collection keys or divider are built.
        if (!IAPInfo.getInstance().isIapUnlocked()) {
            dataHolder.promotedCollections.addAll(IapInplaceHelper.getPromotionPayloads(ShopItem.PromotionPlace.PROMOTE_NATURAL));
        }
        return PanelDataCenter.getLookGuidsAsync(
                getSupportedLookTypes(), ImmutableList.of(SupportMode.ALL.name(), SupportMode.LIVE.name()),
                SourceType.DOWNLOAD)
                .subscribeOn(YmkDatabase.queryScheduler)
                .map(downloadedLooks -> buildLookIds(downloadedLooks));
    }

    /**
     * Fills downloadedGuids, without shop items, and defaultGuids, then orders keys as promoted
     * collection ids, the divider when any promotion exists, shop ids, downloaded ids and default
     * ids. The original-look key is left for setLookItems to prepend.
     */
    private List buildLookIds(List downloadedLooks) throws Exception {
        final List<String> defaultLooks = isDefaultLookShown() ? PanelDataCenter.getLookGuidsBySource(
                ImmutableList.of(SourceType.DEFAULT),
                ImmutableList.of(SupportMode.ALL,
                        SupportMode.LIVE)) : Collections.<String>emptyList();

        dataHolder.downloadedGuids.clear();
        dataHolder.downloadedGuids.addAll(excludeShopItems(downloadedLooks));
        dataHolder.defaultGuids.clear();
        dataHolder.defaultGuids.addAll(defaultLooks);

        List<String> newLookIds = new LinkedList<>();
        if (showCollections) {
            for (IapListingHelper.PayloadItem item : dataHolder.promotedCollections) {
                newLookIds.add(item.getPayload().collectionGUID);
            }
            if (!CollectionUtils.isEmpty(dataHolder.promotedCollections)) {
                newLookIds.add("collection_divider");
            }
        }

        newLookIds.addAll(dataHolder.shopGuids);
        newLookIds.addAll(dataHolder.downloadedGuids);
        newLookIds.addAll(dataHolder.defaultGuids);
        return newLookIds;
    }


    private static List<String> getSupportedLookTypes() {
        return getSupportedLookTypes(PanelDataCenter.LookType.values());
    }

    /**
     * Keeps every given type name except USERMADE, in input order.
     */
    private static List<String> getSupportedLookTypes(final PanelDataCenter.LookType[] semis) {
        final ImmutableList.Builder<String> builder = new ImmutableList.Builder<>();
        for (PanelDataCenter.LookType semi : semis) {
            if (semi == PanelDataCenter.LookType.USERMADE) {
                continue;
            }
            builder.add(semi.getTypeName());
        }
        return builder.build();
    }

    /**
     * Loading starts only after CheckPurchaseTask's completable finishes; the load runs on the
     * query scheduler, setLookItems on the main thread, and its boolean result is dropped.
     */
    io.reactivex.Completable applyLookChanges() {
        return CheckPurchaseTask.INSTANCE
                .getCompletable()
                .andThen(loadLooks()
                        .subscribeOn(YmkDatabase.queryScheduler)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .map(looks -> setLookItems(looks))
                        .ignoreElement()
                );
    }

    /**
     * @param newLookIds the look ids to be set to view pager.
     * @return if set look items succeed.
     */
    private boolean setLookItems(List<String> newLookIds) {
        try {
            // The selected id is captured before pagingUtils is replaced, since old positions mean
            // nothing against the new keys.
            LookEffectItem.BaseLookItem selectedItem = getSelectedPosition() != -1 ?
                    getLookItem(getSelectedPosition()) : null;
            final String selectedItemId = selectedItem != null ? selectedItem.getItemId() : "";

            List<String> lookIds = new LinkedList<>();
            // Key 0 is the original-look row that the collection checks skip and that refreshLooks
            // subtracts.
            lookIds.add("default_original_looks");
            lookIds.addAll(newLookIds);
            // dataHolder goes to the new pager and becomes its load listener, while this adapter
            // becomes its callback for onItemsLoaded.
            pagingUtils = new PagingUtils<>(lookIds, dataHolder);
            pagingUtils.setLoadListener(dataHolder);
            pagingUtils.setCallback(this);

            // Reselects the previous look at its new position; if it is gone, -1 makes
            // activateItem clear the selection.
            if (!TextUtils.isEmpty(selectedItemId)) {
                activateItem(indexOfLook(selectedItemId));
            }

            return true;
        } catch (Throwable t) {
            Log.d("LookEffectAdapter", "setLookItems failed! ", t);
            return false;
        }
    }

    /**
     * Default looks show outside quick launch mode, or inside it in consultation mode, and only
     * when the user has not hidden them.
     */
    private static boolean isDefaultLookShown() {
        return (!QuickLaunchPreferenceHelper.QuickLaunchFlags.isQuickLaunchMode() ||
                ConsultationModeUnit.getInstance().isConsultationMode()) &&
                !UserPreferences.getInstance().
                        isDefaultLookHidden();
    }

    boolean isEditing() {
        return editing;
    }

    void setEditing(boolean editing) {
        this.editing = editing;
        // Needs pagingUtils to exist. Entering edit mode stores the key at the selected position,
        // using the flat position directly as a key index bounded by the key count.
        if (editing && !CollectionUtils.isEmpty(pagingUtils.getKeys())) {
            int selectedOne = getSelectedPosition();
            if (selectedOne > -1 && selectedOne < pagingUtils.size()) {
                selectedLookId = pagingUtils.getKeys().get(selectedOne);

            }
        }
        // Mode 0 while editing and 1 otherwise, the idle and single-selection modes in
        // FlexibleAdapter.
        setMode(editing ? 0 : 1);
        notifyDataSetChanged();
    }

    io.reactivex.Observable<List<YMKPrimitiveData.LookData>> getLookDataList() {
        // Passes every key, including the original-look and divider keys.
        return PanelDataCenter.getLookDataList(pagingUtils.getKeys());
    }

    public static boolean isCustomLook(YMKPrimitiveData.LookData lookData) {
        return lookData.getSourceType() == SourceType.CUSTOM;
    }

    private static Collection<String> getShopItemGuids() {
        final Collection<String> shopItemGuids = new ArrayList<>();
        for (ShopItem shopItem : ShopItemManager.getShopItems()) {
            shopItemGuids.add(shopItem.getGuid());
        }
        return shopItemGuids;
    }


    /**
     * Returns the input itself when the shop is disabled; otherwise a copy without values that
     * match a non-empty shop guid, ignoring case. Example: A1, b2 with shop guid a1 give b2.
     */
    private static Collection<String> excludeShopItems(final Collection<String> newValues) {
        if (!ShopItemManager.isShopEnabled()) {
            return newValues;
        }

        final Collection<ShopItem> shopItems = ShopItemManager.getShopItems();
        final Collection<String> filterOuts = new ArrayList<>();
        filterOuts.addAll(newValues);

        // The break removes only the first matching value for each shop guid.
        for (ShopItem item : shopItems) {
            for (String newValue : newValues) {
                if (!TextUtils.isEmpty(item.getGuid()) && item.getGuid().equalsIgnoreCase(newValue)) {
                    filterOuts.remove(newValue);
                    break;
                }
            }
        }

        return filterOuts;
    }

    void setItemActivatedListener(ConsultationLookHowToUnit.ItemActivatedListener listener) {
        this.itemActivatedListener = listener;
    }

    boolean canSelectItems() {
        return false;
    }

    /**
     * Checks the flat row count, collection children included.
     */
    boolean isValidPosition(int position) {
        return position > -1 && position < getItemCount();
    }

    void setShowCollections(boolean showCollections) {
        this.showCollections = showCollections;
    }

    boolean isShowCollections() {
        return showCollections;
    }

    /**
     * Receives touch events for a row together with its adapter position.
     */
    interface TouchListener {

        /**
         * Handles nothing and returns false for every event.
         */
        TouchListener NO_OP = (v, event, position) -> false;

        boolean onTouch(View v, MotionEvent event, int position);
    }

    /**
     * Called when a delete path finishes its adapter work, or right away when there is no item to
     * delete.
     */
    interface DeleteCallback {
        void doFinally();
    }
}
