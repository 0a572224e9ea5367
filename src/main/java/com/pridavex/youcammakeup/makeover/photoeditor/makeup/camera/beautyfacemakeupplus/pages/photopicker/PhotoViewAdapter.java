/*
 * Backs the picker's photo grid. loadPhotos runs a PhotoListLoader query on the shared executor of
 * the library picker's photo adapter, then applies the result on the main thread, replacing this
 * adapter's list and refreshing the grid. The loader holds the adapter only weakly, so a pending
 * query does not keep it reachable. Binding a cell starts an AlbumThumbnailTask on the global
 * executor and stores it in the view, so a recycled cell cancels its old task before loading a new
 * photo. Taps are passed on as adapter positions to the OnItemClickListener.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.photopicker;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyberlink.beautycircle.controller.adapter.BaseViewHolder;
import com.google.common.base.Function;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.AppStorage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.Album;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.AlbumTable;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.CursorUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.Photo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.AlbumThumbnailTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.photopage.PhotoItemData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.photopage.PhotoItemView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.libraryview.ItemViewTag;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DebugLogger;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

final class PhotoViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "PhotoViewAdapter";

    private final Activity activity;
    /**
     * Runs thumbnail tasks only; the photo-list query uses a different, shared executor.
     */
    private final ThreadPoolExecutor executor;
    /**
     * Changed only on the main thread, by clearPhotos and by PhotoListLoader.apply.
     */
    private final List<PhotoPickerItem> photos;
    private OnItemClickListener clickListener;

    @FunctionalInterface
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    PhotoViewAdapter(Activity activity) {
        this.activity = activity;
        this.executor = Globals.getInstance().getExecutor();
        this.photos = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_photo_item, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
        prepareItem(photoHolder.photoView, getPhoto(position));
        // A new listener is set on every bind. It captures the holder rather than the position, so
        // the position is read at click time.
        photoHolder.photoView.setOnClickListener(new ClickGuard().wrap(v -> this.onHolderClicked(photoHolder, v)));
    }

    private void onHolderClicked(PhotoViewHolder holder, View v) {
        // A negative adapter position means the holder no longer maps to an item, so the tap is
        // dropped.
        if (holder.getAdapterPosition() < 0)
            return;
        OnItemClickListener listener = this.clickListener;
        if (listener != null)
            listener.onItemClick(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    void clearPhotos() {
        photos.clear();
        notifyDataSetChanged();
    }

    ListenableFuture<List<PhotoPickerItem>> loadPhotos(long albumId) {
        DebugLogger.log(TAG, "loadPhotoList albumId:" + albumId);

        PhotoListLoader loader = new PhotoListLoader(this, albumId);
        // The task is created and executed separately so the query runs off the main thread, while
        // the transform runs the same loader's apply on the main thread.
        ListenableFutureTask<List<PhotoPickerItem>> query = ListenableFutureTask.create(loader);
        com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.photopage.PhotoViewAdapter.sharedExecutor.execute(query);
        // The returned future completes after apply has updated the list. The dialog cancels it to
        // stop a stale album load.
        return Futures.transform(query, loader, CallingThread.MAIN);
    }

    public PhotoPickerItem getPhoto(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Stable ids from the item data let the RecyclerView keep its cells across
        // notifyDataSetChanged.
        return getPhoto(position).getId();
    }

    private void startThumbnailTask(PhotoItemView view, PhotoPickerItem item) {
        final PhotoItemData viewItem = view.getItem();

        // An item that is already loaded or loading is not restarted. For example, a cell in
        // Loaded state for id 42 returns here when bound to id 42 again, but the same cell bound
        // to id 57 falls through.
        if (viewItem.getId() == item.getId() &&
                (viewItem.getState() == ItemViewTag.ItemState.Loaded ||
                        viewItem.getState() == ItemViewTag.ItemState.Loading)) {
            return; // Already loaded or loading
        }

        // The previous task is cancelled before rebinding, so only the new item's task stays
        // attached to the view.
        cancelThumbnailTask(view);

        view.bindItem(item);

        final AlbumThumbnailTask task = new AlbumThumbnailTask(view, item);
        task.executeOnExecutor(executor);
        // Kept on the view so cancelThumbnailTask can find it on the next rebind.
        view.itemInfo = task;
    }

    private static void cancelThumbnailTask(final PhotoItemView view) {
        if (view != null && view.itemInfo != null) {
            final AlbumThumbnailTask prevTask = view.itemInfo;
            prevTask.cancel(true);
            view.itemInfo = null;
        }
    }

    private void prepareItem(final PhotoItemView view, final PhotoPickerItem item) {
        // startThumbnailTask reads view.getItem() without a null check, so a fresh view is bound
        // first. With state Init the check there fails and a thumbnail task starts.
        if (view.getItem() == null) {
            item.setState(ItemViewTag.ItemState.Init); // update the state to init only for un-binding one
            view.bindItem(item);
        }
        startThumbnailTask(view, item);
    }

    static class PhotoViewHolder extends BaseViewHolder {

        private final PhotoItemView photoView;

        PhotoViewHolder(final View v) {
            super(v);
            // The item view is built in code and placed inside the layout's CardView.
            photoView = new PhotoItemView(v.getContext(), null);
            CardView holder = (CardView) v.findViewById(R.id.cardView);
            holder.addView(photoView);
        }
    }

    private static final class PhotoListLoader implements Function<List<PhotoPickerItem>, List<PhotoPickerItem>>, Callable<List<PhotoPickerItem>> {
        final WeakReference<PhotoViewAdapter> adapterRef;
        final long albumId;

        private PhotoListLoader(PhotoViewAdapter adapter, long albumId) {
            adapterRef = new WeakReference<>(adapter);
            this.albumId = albumId;
        }


        @Override
        public List<PhotoPickerItem> call() {
            DebugLogger.log(TAG, "call albumId:" + albumId);
            List<PhotoPickerItem> list = new ArrayList<>();
            // Photo order follows the id array from the album store. Ids whose photo or album
            // cannot be found are skipped, so the list can be shorter than the array.
            final long[] photoIds = AppStorage.getAlbumStore().getPhotoIds(albumId);
            final AlbumTable albumTable = AppStorage.getTaskStore();
            for (long photoId : photoIds) {
                Photo photo = CursorUtils.findPhoto(photoId);
                if (photo != null) {
                    Album album = albumTable.findAlbum(photo.getAlbumId());
                    if (album != null)
                        list.add(new PhotoPickerItem(photo, album));
                }
            }

            // Unmodifiable, so the list passed to apply and returned through the dialog's future
            // cannot be altered.
            return Collections.unmodifiableList(list);
        }

        @Override
        public List<PhotoPickerItem> apply(List<PhotoPickerItem> photos) {
            // Runs on the main thread through the transform. If the adapter has been
            // garbage-collected, the result is still returned but is shown nowhere.
            PhotoViewAdapter adapter = adapterRef.get();
            if (adapter != null) {
                // Replaces the list rather than appending to it, so a second load does not
                // duplicate photos.
                adapter.photos.clear();
                adapter.photos.addAll(photos);
                DebugLogger.log(TAG, "mPhotoList size:" + adapter.photos.size());
                adapter.notifyDataSetChanged();
            }
            return photos;
        }
    }

    static final class PhotoSpacingDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;

        PhotoSpacingDecoration(int dimenResId) {
            this.spacing = ResourceUtils.dpToPx(dimenResId);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Half the spacing goes on every side, so neighbouring cells are a full spacing apart
            // and the outer edges get half. For example, 10 gives 5 per side and a gap of 10; an
            // odd 5 gives 2 per side and a gap of 4, because integer division drops the remainder.
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
            outRect.bottom = spacing / 2;
            outRect.top = spacing / 2;
        }
    }
}
