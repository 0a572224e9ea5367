/*
 * Backs a photo grid with a RecyclerView adapter that loads an album's image ids in the background
 * and can put one ad tile at the top. resetPhotoList starts a LoadPhotosTask, which rebuilds
 * photoList on the main thread, adding AD_PLACEHOLDER at index 0 when shouldShowAd allows and then
 * the photos. Binding routes the placeholder to the single shared headerView hosting the ad, and
 * each photo cell to a PhotoItemView whose thumbnail loads through a cancellable PhotoItemInfo
 * task. Selection flags and selectedIds are shared state that every bind applies to the cell. The
 * AdController exists only after initAd, so the ad helpers check it for null first.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.photopage;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.AppStorage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKSelectPhotoEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.PhotoItemInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.libraryview.ItemViewTag;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ad.AdCallback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ad.AdController;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ad.AdParams;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DebugLogger;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pfAD.AdUnit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public final class PhotoViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdParams.AdListener2 {
    private static final String TAG = "PhotoViewAdapter";
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private final Activity activity;
    private final PhotoView photoView;
    private final List<PhotoItemData> photoList;
    /**
     * Image ids of the selected photos, compared against PhotoItemData.getImageId during bind;
     * kept free of duplicates by selectPhoto.
     */
    private final ArrayList<Long> selectedIds;

    /**
     * Global pool that runs the per-cell thumbnail tasks, separate from sharedExecutor, which
     * loads whole albums.
     */
    private final ThreadPoolExecutor loadExecutor;
    private boolean adEnabled;
    /**
     * When true, each cell shows its selection overlay and hides its detail view.
     */
    private boolean selectionMode;
    private boolean selectionVisible;

    private AdController adController;
    /**
     * Set true by initAd and false when refreshAd releases a loaded ad.
     */
    private boolean adShown;
    /**
     * One inflated layout reused as the view of every header holder, so only one header can be
     * attached at a time.
     */
    private final FrameLayout headerView;
    /**
     * Set when a load inserts the ad placeholder; the scroll listener clears it after reporting
     * the tile once.
     */
    private boolean tileAdPending;
    private OnPhotoClickListener clickListener;
    private OnPhotoLongClickListener longClickListener;

    /**
     * A single worker thread, so album loads run one after another and their results land in
     * request order, with the last request winning.
     */
    public static final ExecutorService sharedExecutor = Executors.newFixedThreadPool(1);

    private final AdCallback adListener = new AdCallback() {
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Reports the tile impression at most once per load: only while a placeholder is
            // pending and the grid's first visible position is 0, where the placeholder sits.
            if (tileAdPending && photoView.getFirstVisiblePosition() == 0) {
                new YMKSelectPhotoEvent.SelectPhotoEventBuilder(YMKSelectPhotoEvent.Operation.AD_SHOW, YMKSelectPhotoEvent.Page.NONE)
                        .setAdType("tile")
                        .send();
                Log.d("AdImpression", "send tile show in onScroll");
                tileAdPending = false;
            }
        }
    };

    /**
     * Without test mode no AdController is made here, so ad binding waits until initAd is called
     * from outside.
     */
    PhotoViewAdapter(Activity activity, PhotoView photoView, boolean adEnable) {
        super();
        this.activity = activity;
        this.photoView = photoView;
        this.loadExecutor = Globals.getInstance().getThreadPoolExecutor();
        this.photoList = new ArrayList<>();
        this.selectedIds = new ArrayList<>();
        this.adEnabled = adEnable;

        this.photoView.addOnScrollListener(scrollListener);
        // header layout that hosts the ad tile
        headerView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.item_photo_view_adapter, photoView, false);

        if (AdController.isTestMode()) {
            initAd();
        }

    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType: the placeholder gives TYPE_HEADER, everything
        // else TYPE_ITEM.
        if (viewType == TYPE_HEADER) {
            // headerView is a single instance, so a non-null parent means it is still attached
            // elsewhere; this is logged and the view is reused anyway.
            if (headerView.getParent() != null) {
                Log.e("fabric " + TAG, "", new Throwable("TYPE_HEADER, headerView's parent is not null."));
            }
            return new PhotoViewHolder(headerView);
        } else {
            final PhotoItemView photoItemView = new PhotoItemView(photoView.getContext(), null);
            if (photoItemView.getParent() != null) {
                Log.e("fabric " + TAG, "", new Throwable("photoItemView's parent is not null."));
            }
            return new PhotoViewHolder(photoItemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() != TYPE_ITEM) {
            // The ad is placed into the header's container only the first time, while the
            // controller has no ad view yet; later binds of the header do nothing.
            if (adController.getAdView() == null) {
                // ad container view inside the header
                adController.showAd(headerView, R.id.photo_view_adapter_view);
                adController.setCallback(adListener);
            }
        } else {
            final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            prepareItem(photoHolder.getPhotoItemView(), getPhoto(position));
            // Listeners are set on every bind and read the holder's current adapter position when
            // fired, so a recycled cell reports its new position.
            photoHolder.getPhotoItemView().setOnClickListener(new ClickGuard().wrap((view) -> {
                handleClick(photoHolder, view);
            }));
            photoHolder.getPhotoItemView().setOnLongClickListener(new ClickGuard().wrap((view) -> {
                return handleLongClick(photoHolder, view);
            }));

        }

    }

    private void handleClick(PhotoViewHolder holder, View v) {
        // A negative adapter position means the holder is no longer tied to an item, such as
        // during removal, and the click is dropped.
        if (holder.getAdapterPosition() < 0) {
            return;
        }
        OnPhotoClickListener listener = this.clickListener;
        if (listener != null) {
            listener.onPhotoClick(holder.getAdapterPosition());
        }
    }

    private boolean handleLongClick(PhotoViewHolder holder, View v) {
        OnPhotoLongClickListener listener = this.longClickListener;
        if (listener != null) {
            // Positions passed on count the ad placeholder, so with an ad the first photo is
            // position 1; callers can use isAdPosition and getPhoto to map them.
            listener.onPhotoLongClick(holder.getAdapterPosition());
        }
        // Always returns true, consuming the long press so no normal click follows it.
        return true;
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isValidPosition(photoList, position)) {
            // The placeholder is matched by reference, not by content.
            if (photoList.get(position) == PhotoItemData.AD_PLACEHOLDER) {
                return TYPE_HEADER;
            }
        }
        return TYPE_ITEM;
    }

    boolean isAdPosition(int position) {
        return isValidPosition(photoList, position) && photoList.get(position) == PhotoItemData.AD_PLACEHOLDER;
    }

    private static boolean isValidPosition(final Collection<PhotoItemData> metadataList, final int position) {
        // False for an empty list or any index outside 0..size-1; with three items, position 3
        // gives false.
        return !CollectionUtils.isEmpty(metadataList) && position >= 0 && position < metadataList.size();
    }

    void setOnPhotoClickListener(OnPhotoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    void setOnPhotoLongClickListener(OnPhotoLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    void initAd() {
        adController = new AdController();
        adController.initAds(activity, this, AdParams.getNativeParams(), true);
        // Detaches adListener right after setup; onBindViewHolder attaches it again when it first
        // shows the ad.
        adController.removeCallback(adListener);
        adController.playAnimation(AdController.AnimationType.FADE_IN);
        adShown = true;
    }

    void clearPhotos() {
        photoList.clear();
        notifyDataSetChanged();
        refreshAd();
    }

    private void refreshAd() {
        if (adController == null) {
            return;
        }

        final AdUnit ad = adController.getAd();
        // Acts only on a loaded ad: marks it not shown, makes it visible and resumed, then
        // releases it before the list is refilled.
        if (ad != null && ad.isLoaded()) {
            adShown = false;
            adController.setVisible(true);
            adController.resume();
            adController.removeCallback(adListener);
            adController.release();
        }
    }

    void setAdEnabled(boolean enable) {
        adEnabled = enable;
    }

    void pauseAd() {
        if (adController != null) {
            adController.hideAd();
        }
    }

    public void onDestroy() {
        if (adController != null) {
            adController.detach(activity);
        }
        if (photoView != null) {
            photoView.removeOnScrollListener(scrollListener);
        }
    }

    void resetPhotoList(long albumId, int scrollPosition) {
        DebugLogger.log(TAG, "resetPhotoList albumId:" + albumId);
        // The adapter is handed over weakly, so a pending load does not keep it alive.
        new LoadPhotosTask(this, albumId, scrollPosition).executeOnExecutor(sharedExecutor);
    }

    public PhotoItemData getPhoto(int position) {
        // An empty list yields the EMPTY item for any position; otherwise the position must be a
        // valid index.
        if (photoList.isEmpty()) {
            return PhotoItemData.EMPTY;
        }
        return photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getPhoto(position).getId();
    }

    private void bindPhoto(final PhotoItemView itemView, final PhotoItemData photoItemData) {
        final PhotoItemData bindItem = itemView.getItem();
        applySelectionMode(itemView);
        applySelectedState(itemView, photoItemData);
        updateItemState(itemView);
        // if the item updated is already loaded or loading, do not prepareItem again
        if (bindItem.getId() == photoItemData.getId()) {
            if (bindItem.getState() == ItemViewTag.ItemState.Loaded || bindItem.getState() == ItemViewTag.ItemState.Loading) {
                return;
            }
        }
        // Any earlier thumbnail task for this cell is cancelled first, so a slow load for its
        // previous photo cannot finish onto it.
        cancelLoading(itemView);
        itemView.bindItem(photoItemData);
        final PhotoItemInfo iTag = new PhotoItemInfo(itemView, photoItemData);
        iTag.executeOnExecutor(loadExecutor);
        // The task is stored on the view so the next rebind of this cell can cancel it.
        itemView.itemInfo = iTag;
    }

    private static void cancelLoading(final PhotoItemView itemView) {
        if (itemView != null) {
            if (itemView.itemInfo != null) {
                // cancel(true) also interrupts the task's thread if it is already running.
                itemView.itemInfo.cancel(true);
                itemView.itemInfo = null;
            }
        }
    }

    private boolean shouldShowAd() {
        // The tile is allowed only when enabled, a controller and ad exist, and either ads are on
        // globally or this ad is already ready.
        return adEnabled && adController != null && adController.getAd() != null && (AdController.isAdsEnabled() || adController.getAd().isReady());

    }

    private void prepareItem(PhotoItemView itemView, PhotoItemData photoItemData) {
        // A fresh view has no item, and bindPhoto reads getItem().getId(). Binding the data first
        // in Init state avoids that, and since the ids match but Init is neither Loaded nor
        // Loading, bindPhoto still starts the load.
        if (itemView.getItem() == null) {
            photoItemData.setState(ItemViewTag.ItemState.Init);
            itemView.bindItem(photoItemData);
        }
        bindPhoto(itemView, photoItemData);
    }

    private void updateItemState(PhotoItemView itemView) {
        // Detail shows only when selectionVisible is true and selectionMode is false; every other
        // combination hides it.
        if (!selectionVisible) {
            itemView.setDetailVisible(false);
        } else {
            itemView.setDetailVisible(!selectionMode);
        }
    }

    private void applySelectionMode(final PhotoItemView itemView) {
        itemView.setOverlayVisible(selectionMode);
    }

    private void applySelectedState(final PhotoItemView itemView, final PhotoItemData photoItemData) {
        if (!selectedIds.isEmpty()) {
            boolean selected = selectedIds.contains(photoItemData.getImageId()); // set by id, not the selected member.
            itemView.setSelected(selected);
        } else {
            itemView.setSelected(false);
        }
    }

    /**
     * Returns the live list rather than a copy, so changes by callers change what the next bind
     * marks as selected.
     */
    public ArrayList<Long> getSelectedIds() {
        return selectedIds;
    }

    public void selectPhoto(long id) {
        if (!selectedIds.contains(id)) {
            selectedIds.add(id);
        }
    }

    void deselectPhoto(long id) {
        // The long argument is boxed, so remove(Object) is chosen and the id is removed by value,
        // not used as an index.
        selectedIds.remove(id);
    }

    /**
     * Any change of mode, on or off, also drops the current selection.
     */
    void setSelectionMode(boolean selectionEnabled) {
        this.selectionMode = selectionEnabled;
        selectedIds.clear();
    }

    void setSelectionVisible(boolean visible) {
        this.selectionVisible = visible;
    }

    private static final class LoadPhotosTask extends AsyncTask<Void, Void, ArrayList<PhotoItemData>> {
        final WeakReference<PhotoViewAdapter> adapterRef;
        final long albumId;
        final int scrollPosition;

        private LoadPhotosTask(PhotoViewAdapter adapter, long albumId, int scrollPosition) {
            this.adapterRef = new WeakReference<>(adapter);
            this.albumId = albumId;
            this.scrollPosition = scrollPosition;
        }

        @Override
        protected ArrayList<PhotoItemData> doInBackground(Void... params) {
            DebugLogger.log(TAG, "doInBackground albumId:" + albumId);
            ArrayList<PhotoItemData> photoList = new ArrayList<>();
            // Runs on the shared single thread and makes one item per stored image id of the
            // album, keeping the store's order.
            for (long imageId : AppStorage.getAlbumStore().getImageIds(albumId)) {
                photoList.add(new PhotoItemData(-1L, imageId));
            }
            return photoList;
        }

        @Override
        protected void onPostExecute(ArrayList<PhotoItemData> photoList) {
            // If the adapter was collected before the load finished, the result is dropped.
            PhotoViewAdapter adapter = adapterRef.get();
            if (adapter != null) {
                // The list is rebuilt whole: with an ad and 5 images it ends with 6 entries, the
                // placeholder at 0 and photos at 1 to 5.
                adapter.photoList.clear();
                if (adapter.shouldShowAd()) {
                    adapter.photoList.add(PhotoItemData.AD_PLACEHOLDER);
                    adapter.tileAdPending = true;
                }
                adapter.photoList.addAll(photoList);
                DebugLogger.log(TAG, "mPhotoList size:" + adapter.photoList.size());
                adapter.notifyDataSetChanged();
                // Restores the requested scroll position after the new data is published; the
                // position counts the placeholder when one is present.
                adapter.photoView.getLayoutManager().scrollToPosition(scrollPosition);
            }

        }
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private PhotoItemView photoItemView;

        PhotoItemView getPhotoItemView() {
            return photoItemView;
        }

        /**
         * Used for the header; photoItemView stays null here, which is why only TYPE_ITEM binds
         * call getPhotoItemView.
         */
        public PhotoViewHolder(View itemView) {
            super(itemView);
        }

        public PhotoViewHolder(PhotoItemView itemView) {
            super(itemView);
            photoItemView = itemView;
        }
    }

    @FunctionalInterface
    public interface OnPhotoClickListener {
        void onPhotoClick(int position);
    }

    @FunctionalInterface
    public interface OnPhotoLongClickListener {
        void onPhotoLongClick(int position);
    }
}
