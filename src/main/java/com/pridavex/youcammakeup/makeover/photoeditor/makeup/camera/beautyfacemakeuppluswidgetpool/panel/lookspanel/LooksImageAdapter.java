/*
 * Feeds a RecyclerView of makeup looks from three lists shown in order: front looks (the original
 * look, collection entries, divider headers, recent and live looks), deletable looks and default
 * looks. setMode triggers startLoading, which runs one AsyncTask on the single-thread EXECUTOR.
 * The task builds a LoadResult in the background and copies it into the adapter's lists on the
 * main thread. FullLooksTask shows a first batch and then queues ExtraLooksTask for the rest,
 * while DefaultLooksTask and SpecialLooksTask load in one stage. Expanded collections add child
 * rows, so every public position is a "mapped" position that mapPosition turns back into list
 * indices. Each LookItem binds its own row and sends clicks back to the adapter's listeners with
 * that mapped position.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.lookspanel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.google.common.collect.ImmutableList;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ResultCallback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look.LookEntry;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look.LookQueries;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageLoader2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.LookInfoResponse.LookInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper.QuickLaunchFlags;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.UserPreferences;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview.LoadingOverlay;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter.LookType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter.SupportMode;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.shop.ShopItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.shop.ShopItemManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.LookDownloadHelper.LookItemUpdater;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.LookInfoFetcher;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.SkuDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.SoftInputUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.SoftInputUtils.CancelType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.SoftInputUtils.CheckResult;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPWebStoreHelper.Payload;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPWebStoreHelper.SubItemInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapInplaceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapListingHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapListingHelper.PayloadItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapPromotionHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.MakeupCollectionDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.MoreMakeupActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationLookHowToUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationLookHowToUnit.ActivatedListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pf.common.debug.NotAnError;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.network.DownloadReport.CompleteReport;
import com.pf.common.network.DownloadReport.DownloadProgress;
import com.pf.common.network.DownloadKey;
import com.pf.common.network.DownloadManager;
import com.pf.common.network.DownloadTask;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.rx.hangup.RxHangUpSingle;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKPrimitiveData.LookData;
import com.pf.ymk.model.YMKPrimitiveData.SourceType;
import com.pf.ymk.template.EmptyTemplate;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * getItem and getItemCount are overridden, so rows are resolved from the adapter's own front,
 * deletable and default lists through mapped positions rather than read straight from the base
 * adapter's list.
 */
public class LooksImageAdapter<T extends LooksImageAdapter.LookItem> extends FlexibleAdapter {
    private static final String TAG = "LooksImageAdapter";
    /**
     * Guid of the original look that each load puts first in frontLooks; in premium mode
     * buildLookItems uses it as the anchor after which collections are inserted.
     */
    private static final String DEFAULT_ORIGINAL_LOOKS = "default_original_looks";
    @NonNull
    private final List<LookItem> frontLooks = new CopyOnWriteArrayList<>();
    @NonNull
    private final List<LookItem> defaultLooks = new CopyOnWriteArrayList<>();
    @NonNull
    private final List<LookItem> deletableLooks = new CopyOnWriteArrayList<>();
    @NonNull
    private final List<LookItem> downloadedLooks = new CopyOnWriteArrayList<>();
    @NonNull
    private final List<String> userLookIds = new CopyOnWriteArrayList<>();
    @NonNull
    private final List<LookItem> collectionItems = new CopyOnWriteArrayList<>();
    @NonNull
    private final Set<String> downloadingIds = new HashSet<>();
    /**
     * One worker thread, so load tasks run strictly in submission order; an ExtraLooksTask queued
     * by applyResult starts only after the tasks queued before it.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(1);
    protected Context context;
    @Nullable
    private OnItemClickListener quickLaunchClickListener;
    @NonNull
    private final OnItemClickListener itemClickListener;
    @NonNull
    private final OnItemLongClickListener longClickListener;
    @NonNull
    private OnItemTouchListener touchListener = OnItemTouchListener.NONE;
    /**
     * Null until setMode is called. While it is null, loadLookItems returns the current lists
     * unchanged and getLookType reports NONE.
     */
    private Mode mode;
    @NonNull
    private final ImageLoader2 imageLoader;
    @NonNull
    private final RecyclerView recyclerView;
    @Nullable
    private LooksChangeListener looksChangeListener;
    @Nullable
    private ActivatedListener activatedListener;
    /**
     * Takes a list of makeup metadata. Each available look not already in the deletable section is
     * recorded in downloadedLooks and placed at the head of deletableLooks. The refresh is then
     * posted to the main thread.
     */
    @NonNull
    private final ResultCallback<List<MakeupItemMetadata>, Object, Object> lookLoadCallback = new ResultCallback<List<MakeupItemMetadata>, Object, Object>() {
        @Override
        public void onCancelled(Object msg) {
        }

        @Override
        public void onError(Object msg) {
        }

        @Override
        public void onResult(List<MakeupItemMetadata> searchItemList) {
            // A null list is ignored without a refresh.
            if (searchItemList == null) {
                return;
            }
            for (MakeupItemMetadata item : searchItemList) {
                if (item.isAvailable() && !containsDeletable(item.getLookGuid())) {
                    LookData data = TemplateUtils.toLookData(item);
                    if (item.isAvailable()) {
                        downloadedLooks.add(new LookItem(data));
                        // The position is an index into deletableLooks.
                        int position = indexOfDeletable(item.getGuid());
                        // A guid not found is inserted at the head. An existing entry is moved to
                        // the head, so the section keeps one item per guid.
                        if (position == -1) {
                            deletableLooks.add(0, new LookItem(data));
                        } else {
                            LookItem savedLook = deletableLooks.get(position);
                            deletableLooks.remove(position);
                            deletableLooks.add(0, savedLook);
                        }
                    }

                }
            }
            // notifyDataSetChanged has to run on the UI thread, and this callback may be delivered
            // on another thread, so the refresh goes through the main looper.
            Handler mainThread = new Handler(Looper.getMainLooper());
            mainThread.post(this::refreshAdapter);
        }

        private void refreshAdapter() {
            LooksImageAdapter.this.notifyDataSetChanged();
        }
    };
    private boolean selectable = true;
    private static int sPosition = -1;
    @NonNull
    private final Map<String, LookInfo> lookInfoMap = new HashMap<>();
    @NonNull
    private final ClickGuard clickGuard;
    private boolean showCollections;
    /**
     * Mapped position of the selected row; -1 means none. setMode resets it, because positions
     * from the old mode no longer point at the same looks.
     */
    private int selectedPosition;
    /**
     * Set only by SpecialLooksTask. Once true, loadLookItems stops rebuilding and returns the
     * current lists.
     */
    private boolean specialLooksEnabled;
    private boolean initialized;
    /**
     * FlexibleAdapter asks for items by adapter position, which here is a mapped position that
     * counts expanded children, so the lookup goes through getLookItem.
     */
    @Override
    public IFlexible getItem(final int position) {
        return this.getLookItem(position);
    }

    /**
     * context must be an Activity, because of the cast below. For subscriptions and binding it
     * must also be a BaseFragmentActivity. No looks load until setMode is called; only the look
     * info fetch starts here.
     */
    public LooksImageAdapter(final Context context, @NonNull RecyclerView recyclerView, @NonNull OnItemClickListener clickListener, @NonNull OnItemLongClickListener longClickListener, @NonNull ClickGuard clickGuard) {
        super(new ArrayList<>());
        this.context = context;
        this.selectedPosition = -1;

        imageLoader = ImageLoader2.getInstance((Activity) context);
        this.recyclerView = recyclerView;
        this.itemClickListener = clickListener;
        this.longClickListener = longClickListener;
        this.clickGuard = clickGuard;

        loadLookInfo();
    }

    /**
     * @param mappedPosition the position counting the visible sub items of expanded collections
     * @return pair is (main list offset, the offset of the sub items),
     * the sub item offset is -1 when the position is not inside a collection.
     */
    private @NonNull Pair<Integer, Integer> mapPosition(final int mappedPosition) {
        // offset is the mapped position of base index i. Collections are checked only at base
        // indices 1 to collectionItems.size(). Example: original look at 0 and one expanded
        // collection at 1 with 3 children. Mapped 0 gives (0,-1). Mapped 1 gives (1,-1), the
        // collection row. Mapped 2 gives (1,0), its first child. Mapped 4 gives (1,2). Mapped 5
        // moves offset past the children and gives (2,-1).
        int offset = 0;
        for (int i = 0; i < getBaseCount(); i++) {
            if (!CollectionUtils.isEmpty(collectionItems) && i > 0 && i <= collectionItems.size()) {
                LookItem item = frontLooks.get(i);
                if (item instanceof CollectionItem) {
                    CollectionItem collectionItem = (CollectionItem) item;
                    // When the collection and its visible children reach the target, the sub index
                    // is mappedPosition - offset - 1, which is -1 for the collection row itself.
                    if (collectionItem.getVisibleChildCount() + offset >= mappedPosition) {
                        return new Pair<>(i, mappedPosition - offset - 1);
                    } else {
                        offset += collectionItem.getVisibleChildCount();
                    }
                }
            }
            if (offset == mappedPosition) {
                return new Pair<>(i, -1);
            }
            offset++;
        }
        // Past the end both halves are -1; getLookItem then turns this into an empty item.
        return new Pair<>(-1, -1);
    }

    @Override
    public int getItemCount() {
        // Counting expanded children here makes the RecyclerView create rows for the sub items of
        // open collections.
        return getExpandedCount();
    }



    @NonNull
    public LookItem getLookItem(final int mappedPosition) {
        final int NOT_FOUND = -1;
        if (mappedPosition < 0) {
            return new LookItem(LookData.EMPTY);
        }

        try {
            Pair<Integer, Integer> mapResult = mapPosition(mappedPosition);
            int itemPosition = mapResult.first;
            int subPosition = mapResult.second;

            if (itemPosition < frontLooks.size()) {
                if (subPosition > NOT_FOUND) {
                    // The sub index is only non-negative when mapPosition found a CollectionItem,
                    // so this cast matches.
                    return ((CollectionItem) frontLooks.get(itemPosition)).getSubItems().get(subPosition);
                } else {
                    return frontLooks.get(itemPosition);
                }
            } else {
                final int frontLooksSize = itemPosition - frontLooks.size();
                if (frontLooksSize < deletableLooks.size()) {
                    return deletableLooks.get(frontLooksSize);
                } else {
                    final int deletableLooksSize = frontLooksSize - deletableLooks.size();
                    if (deletableLooksSize < defaultLooks.size()) {
                        return defaultLooks.get(deletableLooksSize);
                    }
                }
            }
        } catch (Throwable t) {
            Log.d(TAG, "", t);
            return new LookItem(LookData.EMPTY);
        }
        return new LookItem(LookData.EMPTY);
    }

    @NonNull
    public List<LookItem> getAllLooks() {
        final List<LookItem> all = new ArrayList<>();
        all.addAll(frontLooks);
        all.addAll(deletableLooks);
        all.addAll(defaultLooks);


        return all;
    }

    @NonNull
    public List<LookItem> getCollectionItems() {
        // Returns the live list, not a copy.
        return collectionItems;
    }

    /**
     * Clears the selection and queues a fresh asynchronous load for the new mode; the lists keep
     * their old contents until that task applies.
     */
    public void setMode(@NonNull final Mode newMode) {
        mode = newMode;
        selectedPosition = -1;
        startLoading();
    }

    public void setTouchListener(@NonNull final OnItemTouchListener listener) {
        touchListener = listener;
    }

    /**
     * Adds the visible child count of every collection whose guid matches a front look. A
     * collapsed collection adds 0. Example: 10 base rows plus one expanded collection with 4
     * children, its divider header included, gives 14.
     */
    public int getExpandedCount() {
        int extra = 0;
        for (int i = 0; i < frontLooks.size(); i++) {
            for (LookItem item : collectionItems) {
                if (Objects.equals(item.data.getGuid(), frontLooks.get(i).data.getGuid())) {
                    extra += ((CollectionItem) item).getVisibleChildCount();
                }
            }
        }
        return frontLooks.size() + deletableLooks.size() + defaultLooks.size() + extra;
    }

    public int getBaseCount() {
        return frontLooks.size() + deletableLooks.size() + defaultLooks.size();
    }

    /**
     * The deletable count plus the front looks marked downloaded; buildLookItems compares its own
     * count against this to decide whether collections must be rebuilt.
     */
    private int countVisibleItems() {
        int count = deletableLooks.size();
        for (LookItem item : frontLooks) {
            if (item.getData().isDownloaded()) {
                count++;
            }
        }
        return count;
    }

    @NonNull
    public LookData getLookData(final int position) {
        final LookItem item = getLookItem(position);
        return item != null ? item.data : LookData.EMPTY;
    }

    public String getLookId(final int mappedPosition) {
        final LookItem item = getLookItem(mappedPosition);
        return item == null ? null : item.data.getGuid();
    }

    /**
     * The delete mark is only for the user's own looks, and never in quick launch.
     */
    private boolean canRemove(final String itemId) {
        return !QuickLaunchFlags.isEnabled() && isUserLook(itemId);
    }

    /**
     * Quick-remove applies only in quick launch, while collections are shown, and for rows
     * isDeletableAt accepts.
     */
    private boolean isQuickRemovable(final int mappedPosition) {
        return QuickLaunchFlags.isEnabled() && isShowCollections() && isDeletableAt(mappedPosition);
    }

    /**
     * The download button shows only when no download is running for the row and the shop holds
     * metadata for the guid.
     */
    private static boolean shouldShowDownload(final LookImageViewHolder holder, String lookId) {
        return !holder.isDownloading() && ShopItemManager.containsMetadata(lookId);
    }

    private boolean isUserLook(final String lookId) {
        return userLookIds.contains(lookId);
    }

    public boolean isUserLookAt(final int mappedPosition) {
        return isUserLook(getLookData(mappedPosition).getGuid());
    }

    /**
     * Ignores a guid already present, so the list holds no duplicates.
     */
    public void addUserLook(final String itemId) {
        if (!userLookIds.contains(itemId)) {
            userLookIds.add(itemId);
        }
    }

    public void removeUserLook(final String itemId) {
        userLookIds.remove(itemId);
    }

    /**
     * Skipped entirely in quick launch. Fetched entries are merged into lookInfoMap, which is
     * never cleared here; a failure leaves the map as it was.
     */
    private void loadLookInfo() {
        if (QuickLaunchFlags.isEnabled()) {
            return;
        }

        FutureUtils.addCallback(LookInfoFetcher.fetch(), new FutureCallback2<Map<String, LookInfo>>() {

            @Override
            public void onSuccess(@Nullable Map<String, LookInfo> result) {
                applyMap(result);
            }

            private void applyMap(@Nullable Map<String, LookInfo> result) {
                if (result != null) {
                    lookInfoMap.putAll(result);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {

            }
        });
    }

    /**
     * Runs on EXECUTOR after the second load stage. It calls loadLookInfo at most once, as soon as
     * it meets a null item or an item whose lower-cased guid is already a key in lookInfoMap.
     */
    private void refreshLookInfo() {
        final List<LookItem> allIndices = getAllLooks();
        for (int i = 0; i < allIndices.size(); i++) {
            if (allIndices.get(i) == null || lookInfoMap.containsKey(allIndices.get(i).getData().getGuid().toLowerCase())) {
                loadLookInfo();
                break;
            }
        }
    }

    /**
     * The how-to panel is only visible on the selected row. Every other row also has its expanded
     * and highlighted states cleared, so a recycled holder does not carry them over.
     */
    private void bindHowTo(@NonNull final LookImageViewHolder holder, final int mappedPosition) {
        if (isSelectedLook(mappedPosition)) {
            holder.setHowToVisible(true);
        } else {
            holder.setHowToVisible(false);
            holder.setHowToExpanded(false);
            holder.setHowToHighlighted(false);
        }
    }

    /**
     * In consultation the panel is only visible on the selected row that has a how-to, and then
     * only once that how-to is ready; other rows are reset as in bindHowTo.
     */
    private void bindConsultation(@NonNull final LookImageViewHolder holder, final int mappedPosition) {
        if (isConsultationAt(mappedPosition)) {
            holder.setHowToVisible(ConsultationLookHowToUnit.isHowToReady(getLookData(mappedPosition).getGuid()));
        } else {
            holder.setHowToVisible(false);
            holder.setHowToExpanded(false);
            holder.setHowToHighlighted(false);
        }
    }

    /**
     * All three must hold: how-to not globally disabled, this is the selected row, and look info
     * was fetched for its guid.
     */
    private boolean isSelectedLook(final int mappedPosition) {
        return !Globals.getInstance().isHowToDisabled()
                && mappedPosition == getSelectedPosition()
                && isLookInfoAvailable(getLookData(mappedPosition).getGuid());
    }

    private boolean isConsultationAt(final int position) {
        return position == getSelectedPosition()
                && ConsultationLookHowToUnit.hasHowTo(getLookData(position).getGuid());
    }

    public static void setPosition(final int position) {
        LooksImageAdapter.sPosition = position;
    }

    /**
     * One flag covers every position; the position argument is not consulted.
     */
    @Override
    public boolean isSelectable(int position) {
        return selectable;
    }

    public void setSelectable(final boolean newValue) {
        selectable = newValue;
    }

    /**
     * Matches on guid, with case, against the deletable section only.
     */
    private boolean containsDeletable(@NonNull String itemId) {
        for (LookItem item : deletableLooks) {
            if (item.data.getGuid().equals(itemId)) {
                return true;
            }
        }

        return false;
    }

    private int indexOfDeletable(@NonNull String itemId) {
        for (int i = 0; i < deletableLooks.size(); i++) {
            if (deletableLooks.get(i).data.getGuid().equals(itemId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the front, deletable and collection lists with the snapshot's; defaultLooks is left
     * as is and nothing is notified here, so the caller must refresh the view.
     */
    public void applySnapshot(@NonNull LookSnapshot snapshot) {
        frontLooks.clear();
        frontLooks.addAll(snapshot.frontLooks);

        deletableLooks.clear();
        deletableLooks.addAll(snapshot.deletableLooks);

        collectionItems.clear();
        collectionItems.addAll(snapshot.collectionItems);
    }

    /**
     * With no mode, or once the special session look is shown, the result is copies of the current
     * lists. Otherwise the current mode's guid query is mapped through buildLookItems on whatever
     * thread loadNames emits on. The result is meant for applySnapshot.
     */
    public Single<LookSnapshot> loadLookItems(boolean isServer) {
        if (mode == null || specialLooksEnabled) {
            return Single.just(new LookSnapshot(new ArrayList<>(frontLooks), new ArrayList<>(deletableLooks), new ArrayList<>(collectionItems)));
        }

        return mode.loadNames()
                .map(names -> buildLookItems(isServer, names));
    }

    @NonNull
    private LookSnapshot buildLookItems(boolean isServer, List<String> editLookGuids) throws Exception {
        List<LookItem> _deletableLooks = new ArrayList<>();
        // Each guid that survives the checks below is inserted at index 0, so the deletable order
        // is the reverse of the query order.
        for (String guid : editLookGuids) {
            LookData look = PanelDataCenter.getLook(guid);

            boolean isDownloaded = false;
            for (int i = 0; i < downloadedLooks.size(); i++) {
                if (downloadedLooks.get(i).data.getGuid().equals(look.getGuid())) {
                    isDownloaded = true;
                    break;
                }
            }

            // && binds tighter than ||. A guid is skipped if it is already downloaded, or if in
            // natural mode it is also a shop look, since the natural front section shows it among
            // the recent looks.
            if (isDownloaded || getEditShopIds().contains(guid) && mode == Mode.NATURAL) {
                continue;
            }

            _deletableLooks.add(0, new LookItem(look));
        }

        List<LookItem> _collectionItems = new ArrayList<>(collectionItems);

        // Index 0 receives downloadedLooks from last to first, which keeps their order and puts
        // them ahead of the rest. Example: [A,B,C] inserts C, then B, then A, giving A,B,C,…
        for (int i = 0; i < downloadedLooks.size(); i++) {
            _deletableLooks.add(0, downloadedLooks.get(downloadedLooks.size() - i - 1));
        }

        // Only premium mode rebuilds collections; other modes keep a copy of the current
        // collectionItems.
        if (getLookType() == LookType.PREMIUM) {
            final List<String> orderList = PreferenceHelper.getCollectionOrder();
            List<PayloadItem> payloadItems = (List<PayloadItem>) this.mode.loadCollectionItems()
                    .blockingGet();
            // Sorts by position in the stored collection order. A guid missing from that order has
            // index -1 and sorts before every listed one. Collections.sort is stable, so ties keep
            // their payload order.
            Collections.sort(payloadItems, (a, b) -> {
                if (orderList.indexOf(a.getPayload().collectionGUID) < orderList.indexOf(b.getPayload().collectionGUID)) {
                    return -1;
                } else if (orderList.indexOf(a.getPayload().collectionGUID) > orderList.indexOf(b.getPayload().collectionGUID)) {
                    return 1;
                } else {
                    return 0;
                }

            });
            int allCount = _deletableLooks.size();
            for (PayloadItem item : payloadItems) {
                if (MakeupCollectionDownloader.isCollectionDownloaded(item.getPayload().collectionGUID)) {
                    allCount++;
                }
            }

            // Rebuilding is skipped when the deletable count plus downloaded collections equals
            // what is on screen, unless the load was asked for from the server.
            if (allCount != countVisibleItems() || isServer) {
                Collection<CollectionItem> items = buildCollectionItems(payloadItems);
                _collectionItems.clear();
                _collectionItems.addAll(items);
            }
        }

        // Rebuilds the front section from the current one. In premium mode the original look is
        // followed by the new collections and, if both parts are non-empty, a divider.
        // isShowCollection then makes every later old collection entry be skipped, and old premium
        // dividers are dropped, so neither appears twice.
        List<LookItem> _frontLooks = new ArrayList<>(frontLooks);
        List<LookItem> _frontLooksTmp = new ArrayList<>();
        boolean isShowCollection = false;
        for (LookItem item : _frontLooks) {
            if (isShowCollection && item.isCollection()) {
                continue;
            }

            if (Objects.equals(item.getGuid(), DEFAULT_ORIGINAL_LOOKS) && getLookType() == LookType.PREMIUM) {
                _frontLooksTmp.add(item);
                _frontLooksTmp.addAll(_collectionItems);

                if (!CollectionUtils.isEmpty(_collectionItems)
                        && !CollectionUtils.isEmpty(_deletableLooks)) {
                    //Add an empty name header as a divider to distinguish the premium part and common part.
                    _frontLooksTmp.add(new HeaderItem(LookData.EMPTY));
                }
                isShowCollection = true;
                continue;
            }

            // Shop items excluded by ShopItemManager are dropped from the front section in every
            // mode.
            if (ShopItemManager.isExcluded(item.data.getGuid()) || isPremiumHeader(item)) {
                continue;
            }

            _frontLooksTmp.add(item);
        }

        return new LookSnapshot(_frontLooksTmp, _deletableLooks, _collectionItems);
    }

    private boolean isPremiumHeader(final LookItem item) {
        return item instanceof HeaderItem && getLookType() == LookType.PREMIUM;
    }

    public boolean isFlagged(final int position) {
        return getLookData(position).isNew();
    }

    /**
     * Only downloaded looks carry a persistent new flag. The in-memory LookData and
     * PanelDataCenter are both updated, so the badge survives a reload.
     */
    public void setDownloadFlag(final int position, final boolean flagged) {
        LookData luD = getLookData(position);
        if (luD.getSourceType() == SourceType.DOWNLOAD) {
            luD.setNew(flagged);
            PanelDataCenter.updateNewFlag(luD, flagged);
        }
    }

    /**
     * Only for collection looks, and only when the value actually changes. The stored update runs
     * as an Rx call tied to the activity's disposables, with errors passed to the default handler.
     */
    public void setCollectionSelected(final int position, final boolean newValue) {
        LookData luD = getLookData(position);

        if (luD.getSourceType() != SourceType.MAKEUP_COLLECTION) {
            return;
        }

        if (luD.isNew() == newValue) {
            return;
        }


        luD.setNew(newValue);

        ((BaseFragmentActivity) context).addDisposable(IapListingHelper.updateCollection(luD.getGuid())
                .subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), RxErrorHandler.DEFAULT));
    }

    /**
     * Also changes isQuickRemovable, which bindHolder reads, so every row is rebound.
     */
    public void setShowCollections(boolean show) {
        showCollections = show;
        notifyDataSetChanged();
    }

    public boolean isShowCollections() {
        return showCollections;
    }

    public boolean isDefaultSource(final int mappedPosition) {
        return getLookData(mappedPosition).getSourceType() == SourceType.DEFAULT;
    }

    public boolean isCustomSource(final int mappedPosition) {
        return getLookData(mappedPosition).getSourceType() == SourceType.CUSTOM;
    }

    /**
     * A downloadable look is deletable once it is downloaded. A collection look never is. Any
     * other look is deletable unless it is a built-in default.
     */
    public boolean isDeletableAt(final int mappedPosition) {
        final LookData data = getLookData(mappedPosition);
        if (data.isDownloadable()) {
            return data.isDownloaded();
        }

        if (data.getSourceType() == SourceType.MAKEUP_COLLECTION) {
            return false;
        }

        return !isDefaultSource(mappedPosition);
    }

    /**
     * In memory only. addFavorite and removeFavorite do not redraw; refreshItems does.
     */
    private final Set<String> favoriteLookIds = new HashSet<>();
    private boolean editMode;

    /** In edit mode the removable looks show their delete mark. */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Every row is rebound so the delete marks follow the new state.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isFavorite(final int mappedPosition) {
        return favoriteLookIds.contains(getLookId(mappedPosition));
    }

    public void addFavorite(String lookGuid) {
        favoriteLookIds.add(lookGuid);
    }

    public void removeFavorite(String lookGuid) {
        favoriteLookIds.remove(lookGuid);
    }

    /** Rebinds every row (after favourites or the selection changed). */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    /** Loads the looks again off the main thread; fromServer also fetches the look info again. */
    public Single<LoadResult> queryItems(boolean fromServer) {
        if (fromServer) {
            loadLookInfo();
        }
        // mode and downloadedLooks are copied now, so a later setMode or download does not change
        // what this pending load queries. The work runs when the Single is subscribed, on the
        // subscriber's scheduler.
        final LoadResult result = new LoadResult();
        result.mode = mode;
        result.downloadedLooks.addAll(downloadedLooks);
        final FullLooksTask task = new FullLooksTask(this, imageLoader);
        return Single.fromCallable(() -> task.load(result));
    }

    /** Shows the looks queryItems loaded (on the main thread). */
    public void applyLoadResult(LoadResult result) {
        // Like a finished FullLooksTask, this also queues an ExtraLooksTask on EXECUTOR for the
        // remaining looks.
        new FullLooksTask(this, imageLoader).applyResult(result);
    }

    /** What the long-press menu needs to know of a look. */
    public static final class ItemInfo {
        private final boolean premium;
        private final boolean iapLook;

        ItemInfo(boolean premium, boolean iapLook) {
            this.premium = premium;
            this.iapLook = iapLook;
        }

        /** A premium look: only subscribers may use it. */
        public boolean isPremium() {
            return premium;
        }

        /** A look of a bought collection (in-app purchase). */
        public boolean isIapLook() {
            return iapLook;
        }
    }

    /**
     * A collection row or a collection child counts as an in-app-purchase look. Premium is
     * reported only for other rows in premium mode. Example: a plain row in premium mode gives
     * (premium=true, iap=false); a collection child gives (false, true).
     */
    @Nullable
    public ItemInfo getItemInfo(final int mappedPosition) {
        final LookItem item = getLookItem(mappedPosition);
        if (item == null) {
            return null;
        }
        final boolean iapLook = item.isCollection() || item instanceof SubLookItem;
        return new ItemInfo(getLookType() == LookType.PREMIUM && !iapLook, iapLook);
    }

    public boolean hasDeletable() {
        return deletableLooks.size() > 0;
    }

    /**
     * Only stores the position. Unlike selectLook, it neither redraws nor informs the activated
     * listener.
     */
    public void setSelectedPosition(final int position) {
        if (selectedPosition != position) {
            selectedPosition = position;
        }
    }

    /**
     * The activated listener is told even when the position did not change, so reselecting still
     * reports the guid.
     */
    public void selectLook(final int position) {
        if (selectedPosition != position) {
            selectedPosition = position;
            this.notifyDataSetChanged();
        }

        if (activatedListener != null) {
            activatedListener.onItemActivated(getSelectedLook().getGuid());
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public LookData getSelectedLook() {
        return getLookData(selectedPosition);
    }

    /**
     * Returns -1 when no look info was fetched for the guid.
     */
    public long getLookNumber(final String guid) {
        final long NOT_A_NUMBER = -1;
        final LookInfo ti = lookInfoMap.get(guid.toLowerCase());
        return ti != null ? ti.number : NOT_A_NUMBER;
    }

    /**
     * Uri.EMPTY when no info exists or its image URL is blank.
     */
    public Uri getLookImageUri(final String guid) {
        final LookInfo ti = lookInfoMap.get(guid.toLowerCase());

        return ti != null && !TextUtils.isEmpty(ti.imageUrl) ? Uri.parse(ti.imageUrl) : Uri.EMPTY;
    }

    public boolean isLookInfoAvailable(String guid) {
        return lookInfoMap.containsKey(guid.toLowerCase());
    }

    /**
     * A linear scan over mapped positions, so the index counts open collection children and fits
     * findViewHolderForAdapterPosition. getExpandedCount is recomputed on each pass.
     */
    public int indexOfLook(String lookId) {
        final int LOOK_NOT_FOUND = -1;
        String id;
        for (int i = 0; i < getExpandedCount(); i++) {
            id = getLookId(i);
            if (id.equals(lookId)) {
                return i;
            }
        }

        return LOOK_NOT_FOUND;
    }

    /**
     * Picks one loader. If the user has custom looks, DefaultLooksTask is used. Otherwise an
     * active color-picker session selects SpecialLooksTask, and anything else gets the two-stage
     * FullLooksTask. Each task runs in order on EXECUTOR.
     */
    private void startLoading() {
        final LoadResult result = new LoadResult();
        result.mode = mode;
        result.downloadedLooks.addAll(downloadedLooks);

        if (UserPreferences.getInstance().hasCustomLooks()) {
            new DefaultLooksTask(this, imageLoader)
                    .executeOnExecutor(EXECUTOR, new LoadResult[]{result});

        } else if (SkuDownloader.ColorPickerSkuDownloader.hasSession()) {
            new SpecialLooksTask(this, imageLoader)
                    .executeOnExecutor(EXECUTOR, new LoadResult[]{result});
        } else {
            new FullLooksTask(this, imageLoader)
                    .executeOnExecutor(EXECUTOR, new LoadResult[]{result});
        }
    }

    public LookType getLookType() {
        return mode != null ? mode.getLookType() : LookType.NONE;
    }

    /**
     * Once set, the flag stays true; repeated loads do not reset it.
     */
    private void markInitialized() {
        if (initialized) {
            return;
        }
        initialized = true;
    }

    public void setLooksChangeListener(@Nullable LooksChangeListener looksChangeListener) {
        this.looksChangeListener = looksChangeListener;
    }

    public void setActivatedListener(@Nullable ActivatedListener activatedListener) {
        this.activatedListener = activatedListener;
    }

    public void setQuickLaunchClickListener(@NonNull OnItemClickListener quickLaunchClickListener) {
        this.quickLaunchClickListener = quickLaunchClickListener;
    }

    /**
     * For each shop item supporting edit mode that has metadata, builds a shop look. It is marked
     * downloaded when its guid is among the downloaded looks supporting EDIT or ALL.
     */
    @NonNull
    private static Collection<LookItem> buildRecentLooks(LoadResult result) {
        Collection<SupportMode> supportModes = ImmutableList.of(SupportMode.EDIT, SupportMode.ALL);

        Collection<String> editLookGuids = PanelDataCenter.getLookGuids(Collections.singletonList(SourceType.DOWNLOAD), supportModes);

        Collection<LookItem> looks = new ArrayList<>();
        for (String guid : getEditShopIds()) {
            MakeupItemMetadata metadata = ShopItemManager.getMetadataOrDefault(guid, MakeupItemMetadata.EMPTY);
            if (metadata == MakeupItemMetadata.EMPTY) {
                continue;
            }

            LookData look = TemplateUtils.toShopLookData(metadata);
            if (editLookGuids.contains(guid)) {
                look.setDownloaded(true);
            }

            looks.add(new LookItem(look));
        }
        return looks;
    }

    @NonNull
    private static Collection<String> getEditShopIds() {
        Collection<String> shopIds = new ArrayList<>();
        for (ShopItem item : ShopItemManager.getShopItems(SupportMode.EDIT)) {
            shopIds.add(item.getGuid());
        }
        return shopIds;
    }

    @NonNull
    private static Collection<CollectionItem> buildCollectionItems(List<PayloadItem> payloads) {
        Collection<CollectionItem> collectionItems = new ArrayList<>();

        for (PayloadItem payloadItem : payloads) {
            if (IAPInfo.getInstance().isSubscribed()) {
                if (CollectionUtils.isEmpty(payloadItem.getPayload().subItems)) {
                    continue;
                }

                //Check the collection item sku download or not
                LookData collectionLook;
                // blockingGet waits for the look lookup, so this method must run off the main
                // thread.
                LookData firstChild = PanelDataCenter.findLook(payloadItem.getPayload().subItems.get(0).guid).blockingGet();

                // When the first child is not installed, the collection look is assembled from
                // that child's images, description and template name. It carries the collection
                // guid, and its downloaded state comes from the collection downloader.
                if (!PanelDataCenter.isLookInstalled(firstChild.getGuid())) {
                    boolean collectionDownloaded = MakeupCollectionDownloader.isCollectionDownloaded(payloadItem.getPayload().collectionGUID);

                    collectionLook = new LookData(payloadItem.getPayload().collectionGUID, firstChild.getThumbnail(),
                            firstChild.getPreviewImage(), firstChild.getDescription(), firstChild.getCategory(), new EmptyTemplate(firstChild.getTemplateName()),
                            SourceType.MAKEUP_COLLECTION, !payloadItem.isPurchased());
                    collectionLook.setDownloaded(collectionDownloaded);
                } else {
                    MakeupItemMetadata metadata = IapListingHelper.getMetadata(payloadItem.getPayload().subItems.get(0).guid);
                    collectionLook = TemplateUtils.toCollectionLookData(payloadItem.getPayload(), metadata, !payloadItem.isPurchased());
                }

                CollectionItem collectionItem = new CollectionItem(collectionLook, payloadItem.getPayload());

                for (SubItemInfo subItem : payloadItem.getPayload().subItems) {
                    LookData subLook = PanelDataCenter.findLook(subItem.guid).blockingGet();

                    // Sub looks that are not installed are flagged downloaded as found; installed
                    // ones are rebuilt from listing metadata.
                    if (!PanelDataCenter.isLookInstalled(subLook.getGuid())) {
                        subLook.setDownloaded(true);
                    } else {
                        subLook = TemplateUtils.toSubLookData(IapListingHelper.getMetadata(subItem.guid), false);
                    }
                    collectionItem.addChild(new SubLookItem(subLook, payloadItem.getPayload().collectionGUID));
                }

                // indexOf uses equals, so the divider goes after every payload that is not the
                // last one in the list.
                if (payloads.indexOf(payloadItem) != payloads.size() - 1) {
                    //not the last item
                    collectionItem.addChild(new HeaderItem(LookData.EMPTY));
                }

                collectionItems.add(collectionItem);
            } else {
                if (CollectionUtils.isEmpty(payloadItem.getPayload().subItems)) {
                    continue;
                }

                //Check the collection item sku download or not
                String subGuid = payloadItem.getPayload().subItems.get(0).guid;
                // An empty first sub guid stops the whole build, and the collections made so far
                // are returned.
                if (TextUtils.isEmpty(subGuid)) {
                    Log.e(TAG, "It's not expected. collectionGUID:" + payloadItem.getPayload().collectionGUID);
                    return collectionItems;
                }
                MakeupItemMetadata item = IapInplaceHelper.getMetadata(subGuid);
                if (item == MakeupItemMetadata.EMPTY) {
                    item = IapPromotionHelper.getMetadata(payloadItem.getPayload().subItems.get(0).guid);
                }

                LookData collectionLook = TemplateUtils.toCollectionLookData(payloadItem.getPayload(), item,
                        !payloadItem.isPurchased());
                collectionLook.setDownloaded(true);
                CollectionItem collectionItem = new CollectionItem(collectionLook, payloadItem.getPayload());
                for (SubItemInfo subItem : payloadItem.getPayload().subItems) {
                    MakeupItemMetadata subItemMetadata = IapInplaceHelper.getMetadata(subItem.guid);
                    if (subItemMetadata == MakeupItemMetadata.EMPTY) {
                        subItemMetadata = IapPromotionHelper.getMetadata(subItem.guid);
                    }

                    // Sub items with no metadata in either helper get no child row.
                    if (subItemMetadata == MakeupItemMetadata.EMPTY) {
                        continue;
                    }

                    boolean subItemDownloaded = MakeupCollectionDownloader.isItemDownloaded(subItem.guid);
                    LookData subLook = TemplateUtils.toSubLookData(subItemMetadata, false);
                    subLook.setDownloaded(subItemDownloaded);
                    collectionItem.addChild(new SubLookItem(subLook, payloadItem.getPayload().collectionGUID));
                }

                if (payloads.indexOf(payloadItem) != payloads.size() - 1) {
                    //not the last item
                    collectionItem.addChild(new HeaderItem(LookData.EMPTY));
                }

                collectionItems.add(collectionItem);
            }
        }
        return collectionItems;
    }

    /**
     * True when the guid is a collection in the shop listing; CollectionItem uses it to show the
     * buy button.
     */
    private static boolean isCollectionGuid(String guid) {
        for (PayloadItem payloadItem : IapListingHelper.getShopPayloadItems()) {
            if (Objects.equals(payloadItem.getPayload().collectionGUID, guid)) {
                return true;
            }
        }

        return false;
    }

    /**
     * progress is a fraction of 1 turned into a percentage, so 0.37 shows as 37. A row that is not
     * attached gets no update.
     */
    public void updateDownloadProgress(String guid, @NonNull RecyclerView parent, double progress) {
        LookImageViewHolder holder = findHolder(parent, indexOfLook(guid));
        if (holder != null) {
            holder.updateProgress((int) (progress * 100));
        }
    }

    /**
     * A negative position, or a position with no bound holder of this type, gives null.
     */
    @Nullable
    public static LookImageViewHolder findHolder(@NonNull RecyclerView parent, int position) {
        if (position < 0) {
            return null;
        }

        final RecyclerView.ViewHolder eachHolder = parent.findViewHolderForAdapterPosition(position);
        if (eachHolder instanceof LookImageViewHolder) {
            return (LookImageViewHolder) eachHolder;
        } else {
            return null;
        }
    }

    public void markDownloading(String guid) {
        downloadingIds.add(guid);
    }

    public void unmarkDownloading(String guid) {
        downloadingIds.remove(guid);
    }

    /**
     * Progress is delivered on the main thread. Completion and error both end in
     * onDownloadFinished, so a failed download also leaves the downloading state. The guid is
     * recorded so bindHolder does not subscribe again.
     */
    private void startDownload(@NonNull DownloadTask task, MakeupItemMetadata metadata) {
        LookItemUpdater updater = new LookItemUpdater(recyclerView);
        ((BaseFragmentActivity) context).addDisposable(task.observeProgress(dp -> onProgress(updater, metadata, dp), AndroidSchedulers.mainThread())
                .subscribe((Consumer<CompleteReport>) report -> onComplete(updater, metadata, report),
                        (Consumer<Throwable>) err -> onError(updater, metadata, err)));

        markDownloading(metadata.getGuid());
    }

    private static void onProgress(@NonNull LookItemUpdater updater, MakeupItemMetadata metadata, DownloadProgress dp) throws Exception {
        updater.updateDownloadProgress(metadata, dp.getProgress());
    }

    private static void onComplete(@NonNull LookItemUpdater updater, MakeupItemMetadata metadata, CompleteReport report) throws Exception {
        updater.onDownloadFinished(metadata);
    }

    private static void onError(@NonNull LookItemUpdater updater, MakeupItemMetadata metadata, Throwable error) throws Exception {
        updater.onDownloadFinished(metadata);
    }

    /**
     * Mapped position 0 is always the original look after a load, and bindHolder shows it with the
     * original-image style.
     */
    public boolean isFirstPosition(final int position) {
        return position == 0;
    }

    /**
     * Every row reports -1, so rows have no stable ids.
     */
    @Deprecated
    @Override
    public long getItemId(int position) {
        return -1L;
    }

    /**
     * Name input for a custom look. existingNames is read once when the callback is made, so
     * conflicts are checked against the names stored at that moment.
     */
    public static class CustomLookNameCallback implements SoftInputUtils.NameInputCallback {
        @NonNull
        final List<String> existingNames = PanelDataCenter.getLookNames(SourceType.CUSTOM);
        @NonNull
        final LookData look;

        @Override
        public void onConfirm(Object result) {
            saveName((String) result);
        }

        protected CustomLookNameCallback(@NonNull LookData look) {
            this.look = look;
        }

        /**
         * Renames the stored look and also replaces the in-memory template, so the look shows the
         * new name without a reload.
         */
        public void saveName(String name) {
            PanelDataCenter.renameLook(look.getGuid(), name);
            EmptyTemplate t = new EmptyTemplate();
            t.setName(name);
            look.setTemplate(t);
        }

        /**
         * An empty name is rejected before the duplicate check; the match is exact and
         * case-sensitive.
         */
        @Override
        public CheckResult check(String name) {
            if (name.isEmpty()) {
                return CheckResult.NAME_EMPTY;
            }
            if (existingNames.contains(name)) {
                return CheckResult.NAME_CONFLICT;
            }
            return CheckResult.NAME_VALID;
        }

        @NonNull
        @Override
        public String getMessage() {
            return Globals.getInstance()
                    .getString(R.string.looks_image_text);
        }

        @NonNull
        @Override
        public String getPositiveText() {
            return Globals.getInstance().getString(R.string.looks_image_text_2);
        }

        @Nullable
        @Override
        public String getDefaultText() {
            return null;
        }

        @Override
        public void onCancel(CancelType type) {

        }
    }

    /**
     * Text callback that renames a look: the typed name goes through CustomLookNameCallback's
     * check and is saved by it; screens add what they show on top of onRename.
     */
    public abstract static class RenameCallback extends CustomLookNameCallback implements SoftInputUtils.TextCallback {

        protected RenameCallback(@NonNull LookData look) {
            super(look);
        }

        /** Stores the new name and puts it on the look. */
        public void onRename(String name) {
            saveName(name);
        }
    }

    /**
     * Divider rows wrapping LookData.EMPTY; the private constructor means only this adapter
     * creates them.
     */
    public static class HeaderItem extends LookItem {

        private HeaderItem(@NonNull LookData look) {
            super(look);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_looks_image_adapter;
        }
    }

    /**
     * A child row of an expanded CollectionItem. It keeps the parent collection's guid for callers
     * that act on the whole collection.
     */
    public static class SubLookItem extends LookItem {
        @NonNull
        private final String collectionGuid;

        private SubLookItem(@NonNull LookData look, @NonNull String collectionGuid) {
            super(look);
            this.collectionGuid = collectionGuid;
        }

        @NonNull
        public String getCollectionGuid() {
            return collectionGuid;
        }

        @Override
        public void bindHolder(@NonNull FlexibleAdapter<IFlexible> baseAdapter, @NonNull LookImageViewHolder holder, int itemPosition, @NonNull List<Object> payloads) {
            super.bindHolder(baseAdapter, holder, itemPosition, payloads);
            final LooksImageAdapter adapter = (LooksImageAdapter) baseAdapter;
            View selectedLine = holder.itemView.findViewById(R.id.selected_line);
            selectedLine.setVisibility((!IAPInfo.getInstance().isSubscribed() && itemPosition == adapter.selectedPosition) ? View.VISIBLE : View.GONE);
            LookData luD = adapter.getLookData(itemPosition);
            Log.verbose(TAG, "LooksImageAdapter getView(...) information, position=" + itemPosition + ", frontSpecialLooks.size() = " + adapter.frontLooks.size() + ", defaultLooks.size() = " + adapter.defaultLooks.size() + ", deletableLooks.size() = " + adapter.deletableLooks.size());

            try {
                if (luD.getRawMetadata() != null) {
                    MakeupItemMetadata metadata = new MakeupItemMetadata(luD.getRawMetadata());
                    holder.loadMetadataImage(metadata, PanelDataCenter.ImageType.INPLACE);
                } else {
                    holder.loadImage(adapter.imageLoader, luD.getThumbnail());
                }

                holder.setState(true, luD.isDownloaded());
                // While a collection download is active for this guid, progress comes from the
                // first bind payload as a fraction of 1. Any failure in this block is caught and
                // logged.
                if (MakeupCollectionDownloader.getActiveDownload(getGuid()) != null) {
                    holder.setStateDownloading();
                    holder.updateProgress((int) (((double) payloads.get(0)) * 100));
                }
            } catch (Throwable t) {
                Log.e(TAG, "error", t);
            }
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_looks_image_adapter_2;
        }

        @Override
        public boolean isSubLook() {
            return true;
        }
    }

    /**
     * Top-level expandable collection row. Its children are its SubLookItems, plus a trailing
     * divider when it is not the last collection.
     */
    public static class CollectionItem extends LookItem implements IExpandable {
        private final List<LookItem> children = new ArrayList<>();
        private boolean expanded;
        @NonNull
        private final Payload payload;


        private CollectionItem(@NonNull LookData look, @NonNull Payload payload) {
            super(look);
            this.payload = payload;
        }

        @Override
        public boolean isExpanded() {
            return expanded;
        }

        @Override
        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        @Override
        public List<LookItem> getSubItems() {
            return children;
        }

        void addChild(LookItem childItem) {
            children.add(childItem);
        }

        /**
         * 0 while collapsed; when expanded, every child counts, the divider header included.
         */
        int getVisibleChildCount() {
            return isExpanded() ? children.size() : 0;
        }

        @Override
        public void bindHolder(@NonNull FlexibleAdapter<IFlexible> baseAdapter, @NonNull LookImageViewHolder holder, int itemPosition, @NonNull List<Object> payloads) {
            super.bindHolder(baseAdapter, holder, itemPosition, payloads);
            final LooksImageAdapter adapter = (LooksImageAdapter) baseAdapter;
            LookData luD = adapter.getLookData(itemPosition);
            Log.verbose(TAG, "LooksImageAdapter getView(...) information, position=" + itemPosition + ", frontSpecialLooks.size() = "
                    + adapter.frontLooks.size()
                    + ", defaultLooks.size() = " + adapter.defaultLooks.size() + ", " +
                    "deletableLooks.size() = " + adapter.deletableLooks.size());
            holder.itemView.findViewById(R.id.expand_icon).setVisibility(isExpanded() ? View.VISIBLE : View.GONE);
            holder.setNameVisibility(isExpanded() ? View.GONE : View.VISIBLE);
            final String guid = luD.getGuid();
            try {
                if (luD.getRawMetadata() != null) {
                    MakeupItemMetadata metadata = new MakeupItemMetadata(luD.getRawMetadata());
                    holder.loadMetadataImage(metadata, PanelDataCenter.ImageType.INPLACE);
                } else {
                    holder.loadImage(adapter.imageLoader, luD.getThumbnail());
                }

                holder.setState(true, true);
                holder.setButtonVisible(!IAPInfo.getInstance().isSubscribed() && !isExpanded() && isCollectionGuid(guid));
            } catch (Throwable t) {
                Log.e(TAG, "error", t);
            }
        }

        @NonNull
        public Payload getPayload() {
            return payload;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_looks_image_adapter_3;
        }

        @Override
        public boolean isCollection() {
            return true;
        }

        @Override
        public int getExpansionLevel() {
            return 0;
        }
    }

    /**
     * Base row for one look. equals compares guids only, so two items wrapping different LookData
     * with the same guid are equal.
     */
    public static class LookItem extends AbstractFlexibleItem {
        @NonNull
        private final LookData data;

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List list) {
            bindHolder(adapter, (LookImageViewHolder) holder, position, list);
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View itemView, FlexibleAdapter adapter) {
            return createHolder(itemView, adapter);
        }

        private LookItem(@NonNull LookData data) {
            this.data = data;
        }

        @Override
        public boolean equals(final Object o) {
            if (!(o instanceof LookItem)) {
                return false;
            }

            LookItem item = (LookItem) o;

            return TextUtils.equals(this.data.getGuid(), item.data.getGuid());
        }

        @Override
        public int getLayoutRes() {
            return QuickLaunchFlags.isEnabled() ?
                    R.layout.item_looks_image_adapter_4 : R.layout.item_looks_image_adapter_5;
        }

        /**
         * Throws IllegalArgumentException when used with any other adapter, because the holder
         * needs this adapter's context.
         */
        public LookImageViewHolder createHolder(View view, FlexibleAdapter<IFlexible> baseAdapter) {
            if (!(baseAdapter instanceof LooksImageAdapter)) {
                throw new IllegalArgumentException("Incompatible adapter! Need " + LooksImageAdapter.class
                        .getSimpleName() + " but get " + baseAdapter.getClass().getSimpleName());
            }

            LooksImageAdapter adapter = (LooksImageAdapter) baseAdapter;

            LookImageViewHolder result = new LookImageViewHolder(adapter.context, view, baseAdapter);
            return result;
        }

        @SuppressLint("ClickableViewAccessibility")
        public void bindHolder(@NonNull FlexibleAdapter<IFlexible> baseAdapter, @NonNull LookImageViewHolder holder, int itemPosition, @NonNull List<Object> payloads) {
            if (!(baseAdapter instanceof LooksImageAdapter)) {
                throw new IllegalArgumentException("Incompatible adapter! Need " + LooksImageAdapter.class
                        .getSimpleName() + " but get " + baseAdapter.getClass().getSimpleName());
            }

            LooksImageAdapter adapter = (LooksImageAdapter) baseAdapter;
            if (QuickLaunchFlags.isEnabled()) {
                // quickLaunchClickListener is nullable, so setQuickLaunchClickListener must be
                // called before rows bind in quick launch.
                holder.setQuickLaunchClickListener(v -> adapter.quickLaunchClickListener.onItemClick(v, itemPosition));
            }
            holder.itemView.setOnClickListener(adapter.clickGuard.wrap(v -> adapter.itemClickListener.onItemClick(v, itemPosition)));
            holder.itemView.setOnLongClickListener(v -> adapter.longClickListener.onItemLongClick(v, itemPosition));
            // activated marks the selected row; other rows are cleared here, which also resets
            // recycled holders.
            holder.itemView.setActivated(itemPosition == adapter.selectedPosition);

            if (!QuickLaunchFlags.isEnabled()) {
                holder.itemView.setOnTouchListener((v, event) -> adapter.touchListener.onTouch(v, event, itemPosition));
                // Outside quick launch this replaces the guarded click listener set above with a
                // no-op, leaving taps to touchListener; the order of these two calls decides which
                // one wins.
                holder.itemView.setOnClickListener(LookItem::ignoreClick);
            }

            LookData luD = adapter.getLookData(itemPosition);

            Log.verbose(TAG, "LooksImageAdapter getView(...) information, position=" + itemPosition + ", frontSpecialLooks.size() = "
                    + adapter.frontLooks.size()
                    + ", defaultLooks.size() = " + adapter.defaultLooks.size() + ", deletableLooks.size() = " + adapter.deletableLooks.size());

            final String guid = luD.getGuid();

            holder.setMarkVisible(false);
            holder.setRemovable(adapter.isQuickRemovable(itemPosition));

            holder.reset();

            String resultId = adapter.getLookData(itemPosition)
                    .getThumbnail();
            // Branch order matters. Position 0 is always the original look. After it come
            // thumbnail looks with metadata, then downloadable looks with shop data, and finally
            // plain local thumbnails.
            if (adapter.isFirstPosition(itemPosition)) {
                holder.showOriginal();
                holder.setProgressVisible(false);
            } else if (adapter.getLookData(itemPosition).isThumbnailLook()) {
                try {
                    MakeupItemMetadata metadata = new MakeupItemMetadata(adapter.getLookData(itemPosition).getRawMetadata());
                    holder.loadMetadataImage(metadata, PanelDataCenter.ImageType.THUMBNAIL);
                    holder.setState(!metadata.isLocked(), adapter.getLookData(itemPosition).isDownloaded());
                } catch (JSONException | ParseException e) {
                    Log.e(TAG, "", e);
                }
            } else if (adapter.getLookData(itemPosition).isDownloadable()) {
                try {
                    if (luD.getRawMetadata() != null) {
                        MakeupItemMetadata metadata = new MakeupItemMetadata(luD.getRawMetadata());
                        holder.setState(!metadata.isLocked(), adapter.getLookData(itemPosition).isDownloaded());
                        holder.loadMetadataImage(metadata, PanelDataCenter.ImageType.INPLACE);
                        holder.setShopUri(ShopItemManager.containsMetadata(guid) ? ShopItemManager.getActionLinkUri(guid) : null);

                        holder.setButtonVisible(shouldShowDownload(holder, guid));

                        // A download already running for this guid is shown as in progress, and
                        // its progress is subscribed to only once per guid.
                        DownloadTask task = DownloadManager.getTask(DownloadKey.LookKey.of(guid));
                        if (task != null) {
                            holder.setStateDownloading();
                            if (!adapter.downloadingIds.contains(guid)) {
                                adapter.startDownload(task, metadata);
                            }
                        }
                    } else {
                        // Reported rather than thrown, so the row stays visible without an image.
                        Log.report(TAG, "getRawMetadata is null. Look name : " + luD.getName() + " Look guid : " + guid + " index : " + itemPosition, new NotAnError());
                    }
                } catch (JSONException | ParseException e) {
                    Log.e(TAG, "", e);
                }
            } else {
                holder.loadImage(adapter.imageLoader, resultId);
                holder.setProgressVisible(false);
                holder.setShopUri(ShopItemManager.containsMetadata(guid) ? ShopItemManager.getActionLinkUri(guid) : null);
                holder.setButtonVisible(false);
            }

            holder.setDeleteVisible(adapter.canRemove(guid));

            holder.setBadge(PanelDataCenter.getBadge(luD));

            // Premium and normal styles are applied only for subscribers.
            if (IAPInfo.getInstance().isSubscribed()) {
                if (adapter.getLookType() == LookType.PREMIUM) {
                    holder.showPremiumStyle();
                } else {
                    holder.showNormalStyle();
                }
            }

            ((BaseFragmentActivity) adapter.context).addDisposable(Single.fromCallable((Callable<String>) () -> fetchName(guid))
                    .subscribeOn(Schedulers.io())
                    .compose(RxHangUpSingle.of(ActivityUtils.lifecycleOf((Activity) adapter.context)))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<String>) holder::setName, RxErrorHandler.DEFAULT));

            if (QuickLaunchFlags.isEnabled()
                    && ConsultationLookHowToUnit.hasHowTo(guid)) {
                adapter.bindConsultation(holder, itemPosition);
            } else {
                adapter.bindHowTo(holder, itemPosition);
            }
            holder.setNew(adapter.isFlagged(itemPosition));
        }

        private static void ignoreClick(@NonNull View v) {
        }

        /**
         * Returns an empty string when no look entry or makeup metadata exists for the guid.
         */
        private static String fetchName(String guid) throws Exception {
            String result = "";
            SQLiteDatabase db = YmkDatabase.getWritableDatabase();

            LookEntry entry = LookQueries.findEntry(db, guid);
            if (entry != null) {
                MakeupItemMetadata metadata = MakeupItemDao.findMetadata(db, entry.getMakeupGuid());
                if (metadata != null) {
                    result = metadata.getName();
                }
            }

            return result;
        }

        @Override
        public int hashCode() {
            return Objects.hash(data);
        }

        @NonNull
        public String getGuid() {
            return data.getGuid();
        }

        @NonNull
        public LookData getData() {
            return data;
        }

        public boolean isCollection() {
            return false;
        }

        public boolean isSubLook() {
            return false;
        }
    }

    /**
     * First stage of the two-stage load. resultLimit is the size of the first batch of deletable
     * looks and, together with them, of defaults; the rest is left for ExtraLooksTask.
     */
    private static class FullLooksTask extends BaseLookTask<Object, Object, Object> {
        final int resultLimit;

        @Override
        protected Object doInBackground(Object[] results) {
            return load((LoadResult[]) results);
        }

        @Override
        protected void onPostExecute(Object result) {
            applyResult((LoadResult) result);
        }

        private FullLooksTask(LooksImageAdapter lookAdapter, ImageLoader2 loader) {
            super(lookAdapter, loader);
            resultLimit = 4;
        }

        /**
         * Runs on EXECUTOR and makes several blocking queries. The same LoadResult is filled here,
         * applied on the main thread and then passed on to ExtraLooksTask.
         */
        protected LoadResult load(@NonNull LoadResult... results) {
            LoadResult result = results[0];
            result.originalLook = new LookItem(PanelDataCenter
                    .getLook(DEFAULT_ORIGINAL_LOOKS));
            result.liveLook = new LookItem(PanelDataCenter.getLook("thumb_live_1"));
            cacheImage(result.liveLook.data.getThumbnail());
            buildResultLists(result);

            if (!QuickLaunchFlags.isEnabled()
                    || ConsultationModeUnit.getCurrentBrand()
                    .isDefaultLooksEnabled()) {
                List<String> newDefaultIds = new ArrayList<>();

                // Defaults fill the first batch only up to resultLimit rows. Example: 1 deletable
                // look and 5 default names take 3 defaults; the other 2 stay in extraIds. With 4
                // or more deletable looks none are taken, extraIds is an empty list, and
                // ExtraLooksTask reloads every default.
                if (result.deletableLooks.size() < resultLimit) {
                    newDefaultIds = result.mode.loadDefaultNames()
                            .blockingGet();
                    int newDefaultSize = newDefaultIds.size();
                    for (int i = 0; i < Math.min(resultLimit - result.deletableLooks.size(), newDefaultSize); i++) {
                        // Always reads index 0 and then removes it, so defaults are consumed from
                        // the head of the list.
                        LookData data = PanelDataCenter.getLook(newDefaultIds.get(0));
                        cacheImage(data.getThumbnail());
                        result.defaultLooks.add(new LookItem(data));

                        newDefaultIds.remove(0);
                    }
                }
                result.extraIds = newDefaultIds;
            }

            // Outside quick launch the "thumb_live_1" look is dropped from both the defaults and
            // the leftover ids. In natural mode applyResult places liveLook in the front section
            // instead.
            if (!QuickLaunchFlags.isEnabled()) {
                for (int i = 0; i < result.defaultLooks.size(); i++) {
                    if (result.defaultLooks.get(i).data.getGuid().equals("thumb_live_1")) {
                        result.defaultLooks.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < result.extraIds.size(); i++) {
                    if (result.extraIds.get(i).equals("thumb_live_1")) {
                        result.extraIds.remove(i);
                        break;
                    }
                }
            }

            if (!QuickLaunchFlags.isEnabled()) {
                result.recentLooks.addAll(buildRecentLooks(result));
            }

            if (!QuickLaunchFlags.isEnabled()) {
                result.userLookIds.addAll(getUserLookIds());
            }

            if (!QuickLaunchFlags.isEnabled()) {
                LooksImageAdapter adapter = adapterRef.get();

                if (adapter != null) {
                    LookType type = adapter.getLookType();
                    List<PayloadItem> payloads = new ArrayList<>();

                    // Natural and costume use promotion payloads. Premium uses promotions for
                    // non-subscribers, or for subscribers the listing sorted by the stored
                    // collection order, where unlisted guids come first.
                    switch (type) {
                        case NATURAL:
                            payloads.addAll(IapInplaceHelper.getPromotionPayloads(ShopItem.PromotionPlace.PROMOTE_NATURAL));
                            result.premiumLooks.addAll(buildCollectionItems(payloads));
                            break;
                        case COSTUME:
                            payloads.addAll(IapInplaceHelper.getPromotionPayloads(ShopItem.PromotionPlace.PROMOTE_COSTUME));
                            result.premiumLooks.addAll(buildCollectionItems(payloads));
                            break;
                        case PREMIUM:
                            if (!IAPInfo.getInstance().isSubscribed()) {
                                payloads.addAll(IapPromotionHelper.getPayloadItems());
                            } else {
                                final List<String> orderList = PreferenceHelper.getCollectionOrder();
                                payloads.addAll(
                                        (List<PayloadItem>) IapListingHelper.loadPayloadItems()
                                                .blockingGet());
                                Collections.sort(payloads, (a, b) -> {
                                    if (orderList.indexOf(a.getPayload().collectionGUID) < orderList.indexOf(b.getPayload()
                                            .collectionGUID)) {
                                        return -1;
                                    } else if (orderList.indexOf(a.getPayload().collectionGUID) > orderList.indexOf(b.getPayload()
                                            .collectionGUID)) {
                                        return 1;
                                    } else {
                                        return 0;
                                    }
                                });
                            }
                            result.premiumLooks.addAll(buildCollectionItems(payloads));
                            break;
                        default:
                            //Do nothing.
                            break;
                    }
                }
            }

            return result;
        }

        /**
         * Runs on the main thread and replaces the adapter lists. The front section becomes the
         * original look, the premium collections with an optional divider, and in natural mode the
         * recent looks and live look. The deletable and default sections are then replaced
         * wholesale. Only after updateDataSet and onLooksCleared is the second stage queued.
         */
        protected void applyResult(LoadResult result) {
            LooksImageAdapter adapter = adapterRef.get();
            ImageLoader2 loader = imageLoaderRef.get();

            if (adapter == null) {
                return;
            }

            if (loader == null) {
                return;
            }

            adapter.frontLooks.clear();
            adapter.frontLooks.add(result.originalLook);

            adapter.collectionItems.clear();

            if (!QuickLaunchFlags.isEnabled()) {
                if (!CollectionUtils.isEmpty(result.premiumLooks)) {
                    // Natural and costume promotions are shown only to non-subscribers, always
                    // followed by a divider. Premium collections always show, with a divider only
                    // when at least one deletable look follows.
                    if ((adapter.getLookType() == LookType.NATURAL || adapter.getLookType() == LookType.COSTUME) && !IAPInfo.getInstance().isSubscribed()) {
                        adapter.collectionItems.addAll(result.premiumLooks);

                        adapter.frontLooks.addAll(result.premiumLooks);
                        //Add a separator line as a divider to split premium and downloaded part
                        adapter.frontLooks.add(new HeaderItem(LookData.EMPTY));
                    } else if (adapter.getLookType() == LookType.PREMIUM) {
                        adapter.collectionItems.addAll(result.premiumLooks);

                        adapter.frontLooks.addAll(result.premiumLooks);
                        if (!CollectionUtils.isEmpty(result.deletableLooks)) {
                            //Add a separator line as a divider to split premium and downloaded
                            // part only when there's at least 1 downloaded look
                            adapter.frontLooks.add(new HeaderItem(LookData.EMPTY));
                        }
                    }
                }
            }

            if (!QuickLaunchFlags.isEnabled()
                    && adapter.getLookType().getName().equals(Mode.NATURAL.getLookType().getName())) {
                adapter.frontLooks.addAll(result.recentLooks);
                adapter.frontLooks.add(result.liveLook);
            }

            if (!QuickLaunchFlags.isEnabled()) {
                adapter.userLookIds.clear();
                adapter.userLookIds.addAll(result.userLookIds);
            }

            adapter.deletableLooks.clear();
            adapter.deletableLooks.addAll(result.deletableLooks);

            adapter.defaultLooks.clear();
            adapter.defaultLooks.addAll(result.defaultLooks);

            adapter.updateDataSet(adapter.getAllLooks());

            if (adapter.looksChangeListener != null) {
                adapter.looksChangeListener.onLooksCleared();
            }

            new ExtraLooksTask(adapter, loader).executeOnExecutor(EXECUTOR, new LoadResult[]{result});
        }

        /**
         * Takes names from the end of the list for at most resultLimit rounds and leaves the rest
         * in storedIds. Example: [a,b,c,d,e,f] with none skipped gives deletable f,e,d,c and
         * stored [a,b]. ExtraLooksTask adds those at index 0 one by one, giving b,a, so the final
         * order is f,e,d,c,b,a.
         */
        void buildResultLists(LoadResult result) {
            List<String> names = result.mode.loadNames().blockingGet();
            int editLookCount = names.size();
            String id;
            for (int i = 0; i < Math.min(resultLimit, editLookCount); i++) {
                id = names.get(names.size() - 1);
                LookData data = PanelDataCenter.getLook(id);

                // In natural mode a shop look is removed from the names without a row, because the
                // front section's recent looks already show it.
                if (getEditShopIds().contains(id) && result.mode == Mode.NATURAL) {
                    //If this item belongs to recent looks and NATURAL looks already contain it, skip this turn.
                    names.remove(id);
                } else if (!containsLook(data, result.downloadedLooks)) {
                    cacheImage(data.getThumbnail());
                    result.deletableLooks.add(new LookItem(data));
                    names.remove(names.size() - 1);
                }
            }

            result.storedIds = names;
        }

        boolean containsLook(LookData look, List<LookItem> items) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).data.getGuid().equals(look.getGuid())) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Loads the bitmap here, off the main thread, and stores it as a drawable in the loader
         * cache so the first bind finds it. Empty names and a cleared loader are skipped.
         */
        void cacheImage(@NonNull String imageName) {
            ImageLoader2 loader = imageLoaderRef.get();
            if (loader == null) {
                return;
            }

            if (!TextUtils.isEmpty(imageName)) {
                Bitmap bm = loader.getBitmap(imageName, false);
                if (bm != null) {
                    loader.putDrawable(imageName, new BitmapDrawable(Globals.getInstance().getResources(), bm));
                }
            }
        }

        List<String> getUserLookIds() {
            return PanelDataCenter.loadUserLookGuids()
                    .blockingGet();
        }
    }

    /**
     * Single-stage load used when the user has custom looks. It shows only the original look and
     * every named look, with no defaults or collections, and fires onLooksCleared and
     * onLooksLoaded together since no second stage follows.
     */
    private static final class DefaultLooksTask extends FullLooksTask {

        @Override
        protected Object doInBackground(Object[] results) {
            return load((LoadResult[]) results);
        }

        @Override
        protected void onPostExecute(Object result) {
            applyResult((LoadResult) result);
        }

        private DefaultLooksTask(final LooksImageAdapter lookAdapter, final ImageLoader2 loader) {
            super(lookAdapter, loader);
        }

        @Override
        protected LoadResult load(@NonNull final LoadResult... results) {
            LoadResult result = results[0];
            result.originalLook = new LookItem(PanelDataCenter
                    .getLook(DEFAULT_ORIGINAL_LOOKS));

            result.userLookIds.addAll(getUserLookIds());

            buildResultLists(result);
            return result;
        }

        @Override
        protected void applyResult(LoadResult result) {
            LooksImageAdapter adapter = adapterRef.get();

            if (adapter == null) {
                return;
            }

            adapter.frontLooks.clear();
            adapter.frontLooks.add(result.originalLook);

            if (!QuickLaunchFlags.isEnabled()) {
                adapter.userLookIds.clear();
                adapter.userLookIds.addAll(result.userLookIds);
            }

            adapter.collectionItems.clear();

            // The list is cleared before adding here.
            adapter.deletableLooks.clear();
            adapter.deletableLooks.addAll(result.deletableLooks);

            adapter.updateDataSet(adapter.getAllLooks());

            if (adapter.looksChangeListener != null) {
                adapter.looksChangeListener.onLooksCleared();
                adapter.looksChangeListener.onLooksLoaded();
            }
        }

        @Override
        void buildResultLists(LoadResult result) {
            result.deletableLooks.clear();
            List<String> names = result.mode.loadNames()
                    .blockingGet();
            for (int i = 0; i < names.size(); i++) {
                LookData data = PanelDataCenter.getLook(names.get(i));
                cacheImage(data.getThumbnail());
                result.deletableLooks.add(0, new LookItem(data));
            }
        }

        @Override
        protected boolean containsLook(LookData look, List<LookItem> items) {
            return false;
        }
    }

    /**
     * Second load stage: adds the stored and remaining default looks after the first batch has
     * been shown.
     */
    private static final class ExtraLooksTask extends BaseLookTask<Object, Object, Object> {

        private ExtraLooksTask(LooksImageAdapter lookAdapter, ImageLoader2 loader) {
            super(lookAdapter, loader);
        }

        @Override
        protected Object doInBackground(Object[] results) {
            return load((LoadResult[]) results);
        }

        @Override
        protected void onPostExecute(Object result) {
            applyResult((LoadResult) result);
        }

        protected LoadResult load(@NonNull LoadResult... results) {
            LoadResult result = results[0];
            // Inserting each stored id at index 0 reverses the stored order.
            for (String storedIds : result.storedIds) {
                result.storedLooks.add(0, new LookItem(PanelDataCenter
                        .getLook(storedIds)));
            }

            if (!QuickLaunchFlags.isEnabled()
                    || ConsultationModeUnit.getCurrentBrand()
                    .isDefaultLooksEnabled()) {
                // An empty default batch means the first stage took none, so every default name is
                // loaded again here.
                if (result.defaultLooks.isEmpty()) {
                    result.extraIds = result.mode.loadDefaultNames()
                            .blockingGet();
                }
                // Outside quick launch "thumb_live_1" is skipped, matching its removal in the
                // first stage.
                for (String defaultId : result.extraIds) {
                    if (defaultId.equals("thumb_live_1")) {
                        if (!QuickLaunchFlags.isEnabled()) {
                            continue;
                        }
                    }
                    result.extraDefaultLooks.add(new LookItem(PanelDataCenter.getLook(defaultId)));
                }
            }
            return result;
        }

        protected void applyResult(LoadResult result) {
            LooksImageAdapter adapter = adapterRef.get();
            // The result is dropped if the adapter is gone, or if setMode switched modes since
            // this load began, so stale looks are never appended.
            if (adapter == null || adapter.mode != result.mode) {
                return;
            }

            EXECUTOR.execute(() -> refreshLookInfo(adapter));

            // Appends rather than replaces, so the first batch from FullLooksTask stays ahead of
            // these rows.
            adapter.deletableLooks.addAll(result.storedLooks);
            adapter.defaultLooks.addAll(result.extraDefaultLooks);

            adapter.updateDataSet(adapter.getAllLooks());

            adapter.markInitialized();

            if (adapter.looksChangeListener != null) {
                adapter.looksChangeListener.onLooksLoaded();
            }
        }

        private static void refreshLookInfo(@NonNull LooksImageAdapter adapter) {
            adapter.refreshLookInfo();
        }
    }

    /**
     * Used while a color-picker session exists. If the session look is available, only the
     * original look and that look are shown; otherwise it behaves exactly like FullLooksTask.
     */
    private static final class SpecialLooksTask extends FullLooksTask {
        /**
         * Written in doInBackground on the executor thread and read in onPostExecute on the main
         * thread, hence volatile.
         */
        volatile boolean special;

        private SpecialLooksTask(LooksImageAdapter lookAdapter, ImageLoader2 loader) {
            super(lookAdapter, loader);
        }

        @Override
        protected Object doInBackground(Object[] results) {
            return load((LoadResult[]) results);
        }

        @Override
        protected void onPostExecute(Object result) {
            applyResult((LoadResult) result);
        }

        @Override
        protected LoadResult load(@NonNull LoadResult... results) {
            String sessionLookGuid = SkuDownloader.ColorPickerSkuDownloader.getSessionToken();
            special = PanelDataCenter.isLookAvailable(sessionLookGuid);
            if (!special) {
                return super.load(results);
            }

            LoadResult result = results[0];
            result.originalLook = new LookItem(PanelDataCenter
                    .getLook(DEFAULT_ORIGINAL_LOOKS));
            result.deletableLooks.add(new LookItem(PanelDataCenter
                    .getLook(sessionLookGuid)));

            result.userLookIds.addAll(getUserLookIds());

            return result;
        }

        @Override
        protected void applyResult(LoadResult result) {
            if (!special) {
                super.applyResult(result);
                return;
            }

            LooksImageAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }

            // Stays true afterwards, which makes loadLookItems keep returning the current lists
            // instead of rebuilding them.
            adapter.specialLooksEnabled = special;
            adapter.frontLooks.clear();
            adapter.frontLooks.add(result.originalLook);

            if (!QuickLaunchFlags.isEnabled()) {
                adapter.userLookIds.clear();
                adapter.userLookIds.addAll(result.userLookIds);
            }

            adapter.deletableLooks.clear();
            adapter.deletableLooks.addAll(result.deletableLooks);

            adapter.updateDataSet(adapter.getAllLooks());

            if (adapter.looksChangeListener != null) {
                adapter.looksChangeListener.onLooksCleared();
                adapter.looksChangeListener.onLooksLoaded();
            }
        }
    }

    @FunctionalInterface
    public interface OnItemTouchListener {
        /**
         * Default listener that returns false, so touch events are never consumed.
         */
        OnItemTouchListener NONE = LooksImageAdapter.OnItemTouchListener::noTouch;

        boolean onTouch(View v, MotionEvent event, int position);

        static boolean noTouch(@NonNull View v, MotionEvent event, int position) {
            return false;
        }
    }

    /**
     * Each mode supplies the guid queries behind one look tab: named looks, default looks, whether
     * the tab is empty, and the collection payloads. Each one also gives its look type and
     * red-icon rule.
     */
    public enum Mode {
        NATURAL("natural") {

            @Override
            protected LookType getLookType() {
                return LookType.NATURAL;
            }

            @Override
            public boolean hasRedIcon() {
                return !PreferenceHelper.getBoolean("HAS_SET_SEEN_MAKEUP_LOOK_RED_ICON", false)
                        || LoadingOverlay.hasNewItem(MoreMakeupActivity.LOOKS_CATEGORY, 1420059L);
            }

            @Override
            public Single<List<String>> loadNames() {
                // Reads the custom-look preference first, then resolves the names from it.
                return Single.fromCallable((Callable<Boolean>) this::loadAccountFlag)
                        .flatMap((Function<Boolean, SingleSource<? extends List<String>>>) this::resolveNames);
            }

            private Boolean loadAccountFlag() throws Exception {
                return UserPreferences.getInstance().hasCustomLooks();
            }

            // With custom looks the stored list is used, or an empty list if it holds none.
            // Without them the query covers downloaded looks of this type and of BC_DOWNLOAD that
            // support ALL or EDIT.
            private SingleSource resolveNames(boolean hasAccount) throws Exception {
                if (hasAccount) {
                    return Single.just(!UserPreferences.getInstance()
                            .getCustomLooks()
                            .isEmpty() ? (Object) UserPreferences
                            .getInstance()
                            .getCustomLooks() : (Object) Collections.emptyList());
                } else {
                    Collection<String> lookTypes = ImmutableList.of(getLookType().getName(), LookType.BC_DOWNLOAD.getName());
                    return PanelDataCenter.queryLookGuids(lookTypes, SUPPORT_MODE_NAMES, SourceType.DOWNLOAD);
                }
            }

            @Override
            protected Single<List<String>> loadDefaultNames() {
                return PanelDataCenter.queryLookGuids(ImmutableList.of(getLookType().getName()), SUPPORT_MODE_NAMES,
                        SourceType.DEFAULT);
            }

            @Override
            public Single<Boolean> observeEmpty() {
                // True only when both the default and the named lists are empty.
                return loadDefaultNames().zipWith(loadNames(), (BiFunction<List<String>, List<String>, Boolean>) this::bothEmpty);
            }

            private Boolean bothEmpty(List<String> a, List<String> b) throws Exception {
                return a.isEmpty() && b.isEmpty();
            }

            // Subscribers get no collection payloads in this tab; others get the promotion
            // payloads.
            @Override
            public Single<Collection<PayloadItem>> loadCollectionItems() {
                if (IAPInfo.getInstance().isSubscribed()) {
                    return Single.fromCallable((Callable<Collection<PayloadItem>>) Collections::emptyList);
                } else {
                    return Single.just(IapPromotionHelper.getPayloadItems());
                }
            }
        },
        COSTUME("costume") {
            @Override
            protected LookType getLookType() {
                return LookType.COSTUME;
            }

            @Override
            public boolean hasRedIcon() {
                return !PreferenceHelper.getBoolean("HAS_SET_SEEN_MAKEUP_LOOK_RED_ICON", false)
                        || LoadingOverlay.hasNewItem(MoreMakeupActivity.LOOKS_CATEGORY, 1420060L);
            }

            @Override
            public Single<List<String>> loadNames() {
                Collection<String> lookTypes = ImmutableList.of(getLookType().getName());
                return PanelDataCenter.queryLookGuids(lookTypes, SUPPORT_MODE_NAMES, SourceType.DOWNLOAD);
            }

            @Override
            protected Single<List<String>> loadDefaultNames() {
                return PanelDataCenter.queryLookGuids(ImmutableList.of(getLookType().getName()), SUPPORT_MODE_NAMES,
                        SourceType.DEFAULT);
            }

            @Override
            public Single<Boolean> observeEmpty() {
                return loadDefaultNames().zipWith(loadNames(), (BiFunction<List<String>, List<String>, Boolean>) this::bothEmpty);
            }

            private Boolean bothEmpty(List<String> a, List<String> b) throws Exception {
                return a.isEmpty() && b.isEmpty();
            }

            @Override
            public Single<Collection<PayloadItem>> loadCollectionItems() {
                if (IAPInfo.getInstance().isSubscribed()) {
                    return Single.fromCallable((Callable<Collection<PayloadItem>>) Collections::emptyList);
                } else {
                    return Single.just(IapPromotionHelper.getPayloadItems());
                }
            }
        },
        PREMIUM("premium") {
            @Override
            protected LookType getLookType() {
                return LookType.PREMIUM;
            }

            @Override
            public boolean hasRedIcon() {
                return false;
            }

            // Only subscribers see named premium looks, copied into a new list; everyone else gets
            // an empty list.
            @Override
            public Single<List<String>> loadNames() {
                if (IAPInfo.getInstance().isSubscribed()) {
                    List<SupportMode> supportModes = Arrays.asList(new SupportMode[]{SupportMode.ALL, SupportMode.EDIT});
                    return IapListingHelper.loadSupportedItems(supportModes)
                            .flatMap((Function<Collection<String>, SingleSource<? extends List<String>>>) this::toNameSingle);
                } else {
                    return Single.fromCallable((Callable<List<String>>) Collections::emptyList);
                }
            }

            private SingleSource toNameSingle(Collection<String> names) throws Exception {
                return Single.just((Object) new ArrayList<String>(names));
            }

            @Override
            protected Single<List<String>> loadDefaultNames() {
                return Single.fromCallable((Callable<List<String>>) Collections::emptyList);
            }

            @Override
            public Single<Boolean> observeEmpty() {
                return loadNames().flatMap((Function<List<String>, SingleSource<? extends Boolean>>) this::isEmptyList);
            }

            private SingleSource<Boolean> isEmptyList(List<String> names) throws Exception {
                return Single.just(names.isEmpty());
            }


            @Override
            public Single<Collection<PayloadItem>> loadCollectionItems() {
                Single<Collection<PayloadItem>> result;
                if (IAPInfo.getInstance().isSubscribed()) {
                    result = IapListingHelper.loadPayloadItems();
                } else {
                    result = Single.just(IapPromotionHelper.getPayloadItems());
                }
                return result;
            }
        },
        /**
         * The user's own looks. The tab has no defaults and no collections, so it is empty exactly
         * when the user has none.
         */
        USER("my_look") {
            @Override
            protected LookType getLookType() {
                return LookType.USERMADE;
            }

            @Override
            public boolean hasRedIcon() {
                return !PreferenceHelper.hasSeenMyLook();
            }

            @Override
            public Single<List<String>> loadNames() {
                return PanelDataCenter.loadUserLookGuids();
            }

            @Override
            protected Single<List<String>> loadDefaultNames() {
                return Single.fromCallable((Callable<List<String>>) Collections::emptyList);
            }

            @Override
            public Single<Boolean> observeEmpty() {
                return loadNames().flatMap((Function<List<String>, SingleSource<? extends Boolean>>) this::isEmptyList);
            }

            private SingleSource<Boolean> isEmptyList(List<String> names) throws Exception {
                return Single.just(names.isEmpty());
            }

            @Override
            public Single<Collection<PayloadItem>> loadCollectionItems() {
                return Single.fromCallable((Callable<Collection<PayloadItem>>) Collections::emptyList);
            }
        };

        private final String eventName;
        /**
         * The two support modes every tab query accepts, passed by enum name.
         */
        private static List<String> SUPPORT_MODE_NAMES = ImmutableList.of(SupportMode.ALL.name(),
                SupportMode.EDIT.name());

        Mode(String eventName) {
            this.eventName = eventName;
        }

        protected abstract LookType getLookType();

        public abstract boolean hasRedIcon();

        public abstract Single<List<String>> loadNames();

        protected abstract Single<List<String>> loadDefaultNames();

        public abstract Single<Boolean> observeEmpty();

        public abstract Single<Collection<PayloadItem>> loadCollectionItems();

        public String getEventName() {
            return eventName;
        }
    }

    @FunctionalInterface
    public interface OnItemClickListener {
        void onItemClick(@NonNull View v, int position);
    }


    @FunctionalInterface
    public interface OnItemLongClickListener {
        boolean onItemLongClick(@NonNull View v, int position);
    }


    public interface LooksChangeListener {
        void onLooksLoaded();

        void onLooksCleared();
    }

    /**
     * Holds the adapter and loader weakly so a queued or running task does not keep them alive;
     * each apply returns early when the adapter is gone.
     */
    private static abstract class BaseLookTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
        @NonNull
        final WeakReference<LooksImageAdapter> adapterRef;
        @NonNull
        final WeakReference<ImageLoader2> imageLoaderRef;

        private BaseLookTask(@NonNull LooksImageAdapter adapter, @NonNull ImageLoader2 loader) {
            adapterRef = new WeakReference<>(adapter);
            imageLoaderRef = new WeakReference<>(loader);
        }
    }

    /**
     * Carries one load from the background to the main thread and on to the second stage. mode and
     * downloadedLooks are filled before the task starts; the lists are filled by load and read by
     * applyResult.
     */
    public static class LoadResult {
        Mode mode;

        LookItem originalLook;
        LookItem liveLook;
        final List<LookItem> recentLooks = new ArrayList<>();
        final List<LookItem> downloadedLooks = new ArrayList<>();
        final List<LookItem> premiumLooks = new ArrayList<>();
        final List<LookItem> storedLooks = new ArrayList<>();
        List<String> storedIds = new ArrayList<>();
        final List<LookItem> defaultLooks = new ArrayList<>();
        final List<LookItem> extraDefaultLooks = new ArrayList<>();
        List<String> extraIds = new ArrayList<>();
        List<String> userLookIds = new ArrayList<>();
        final List<LookItem> deletableLooks = new ArrayList<>();
    }

    /**
     * Rebuilt front, deletable and collection lists from loadLookItems, applied together by
     * applySnapshot so the three stay consistent.
     */
    public static class LookSnapshot {
        @NonNull
        final List<LookItem> frontLooks;
        @NonNull
        final List<LookItem> deletableLooks;
        @NonNull
        final List<LookItem> collectionItems;


        LookSnapshot(@NonNull List<LookItem> frontLooks,
                     @NonNull List<LookItem> deletableLooks,
                     @NonNull List<LookItem> collectionItems) {

            this.frontLooks = frontLooks;
            this.deletableLooks = deletableLooks;
            this.collectionItems = collectionItems;
        }
    }
}
