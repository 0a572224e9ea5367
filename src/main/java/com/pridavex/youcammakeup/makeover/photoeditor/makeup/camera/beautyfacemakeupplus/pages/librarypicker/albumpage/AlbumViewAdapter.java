/*
 * Loads the album list off the main thread and binds each album to a row that fetches its own
 * thumbnail. reloadAlbums queues an AlbumLoadTask, which refreshes download state, reads the
 * stored albums, may append a sample entry, and then replaces the adapter's list on the main
 * thread and redraws. When a row is bound, the previous album is compared with the new one and the
 * thumbnail task is restarted only when needed. A divider decoration paints a strip below each
 * row.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.albumpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyberlink.beautycircle.controller.adapter.BaseViewHolder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.AppStorage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.AlbumInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.AlbumThumbnailTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.libraryview.ItemViewTag;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DebugLogger;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DownloadController;
import com.pf.common.utility.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public final class AlbumViewAdapter extends RecyclerView.Adapter<AlbumViewAdapter.AlbumViewHolder> {
    /**
     * A single static thread, so album loads from every adapter run one at a time in the order
     * they were queued.
     */
    private final static ExecutorService loaderExecutor = Executors.newFixedThreadPool(1);

    private final Context context;
    private final boolean showSample;
    private final List<AlbumItem> albums;
    /**
     * Shared pool from Globals, used only for thumbnail tasks.
     */
    private final ThreadPoolExecutor thumbnailExecutor;
    private OnItemClickListener clickListener = null;

    AlbumViewAdapter(final Context context) {
        this(context, true /*showSample*/);
    }

    public AlbumViewAdapter(final Context context, boolean showSample) {
        this.context = context;
        this.thumbnailExecutor = Globals.getInstance().getThreadPoolExecutor();
        this.albums = new ArrayList<>();
        this.showSample = showSample;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_view_adapter, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, final int position) {
        bindItem(holder.albumItemView, getAlbum(position));

        holder.albumItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, because rows can move.
                // A negative value means the row no longer has an adapter position, so the tap is
                // dropped.
                if (holder.getAdapterPosition() < 0) {
                    return;
                }

                if (clickListener != null) {
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public long getItemId(int position) {
        return getAlbum(position).getId();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void reloadAlbums() {
        // Each call starts a new task. Overlapping calls queue on the loader thread, and the last
        // one to finish sets the list.
        new AlbumLoadTask(this).executeOnExecutor(loaderExecutor);
    }

    public AlbumItem getAlbum(int position) {
        return albums.get(position);
    }

    private void bindItem(AlbumItemView albumItemView, AlbumItem album) {
        // A fresh view holds no album, so its first bind gives it this album in the Init state.
        // updateView then compares the album with itself, finds it neither Loaded nor Loading, and
        // starts the first thumbnail task.
        if (albumItemView.getItem() == null) {
            album.setState(ItemViewTag.ItemState.Init);
            albumItemView.setAlbum(album);
        }
        updateView(albumItemView, album);

        if (album.isSample()) {
            albumItemView.getImageView().setImageResource(R.drawable.album_view_adapter_image);
        }
    }


    private void updateView(AlbumItemView albumItemView, AlbumItem album) {
        // The state tested is the previous album's. If the old album is Loaded or Loading with the
        // same thumbnail id and count, the row keeps its task even when the album object is new.
        // For example, a count change from 12 to 13 cancels the task and restarts it.
        final AlbumItem prevItem = albumItemView.getItem();
        DebugLogger.log("AlbumViewAdapter", "updateView AlbumItem name" + album.name);
        // skip if thumbnail and count are unchanged and the thumbnail is loading or loaded
        if (prevItem.getThumbnailId() == album.getThumbnailId() &&
                prevItem.getCount() == album.getCount()
                && (prevItem.getState() == ItemViewTag.ItemState.Loaded || prevItem.getState() == ItemViewTag.ItemState.Loading )) {
            return;
        }

        // cancel previous task
        cancelThumbnailTask(albumItemView);

        // set new album
        albumItemView.setAlbum(album);

        // The task is stored on the view so the next rebind of this row can cancel it before
        // starting another.
        AlbumThumbnailTask task = new AlbumThumbnailTask(albumItemView, album.getThumbnailId());
        task.executeOnExecutor(thumbnailExecutor);
        albumItemView.thumbnailTask = task;
    }

    private void cancelThumbnailTask(AlbumItemView albumItemView) {
        if (albumItemView != null && albumItemView.thumbnailTask != null) {
            albumItemView.thumbnailTask.cancel(true);
            albumItemView.thumbnailTask = null;
        }
    }

    /**
     * An inner class, so it can build its AlbumItemView with the adapter's context. The view
     * starts with no album and is added into the inflated card.
     */
    class AlbumViewHolder extends BaseViewHolder {

        private AlbumItemView albumItemView;

        AlbumViewHolder(View itemView) {
            super(itemView);

            albumItemView = new AlbumItemView(context, null);
            CardView cardView = (CardView) itemView.findViewById(R.id.cardView);
            cardView.addView(albumItemView);
            cardView.setCardElevation(0);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final class AlbumLoadTask extends AsyncTask<Void, Void, ArrayList<AlbumItem>> {

        /**
         * A weak reference, so a queued load does not keep a discarded adapter alive. If the
         * adapter has been collected, the results are dropped.
         */
        final WeakReference<AlbumViewAdapter> adapterRef;
        /**
         * Copied at construction so the background thread never reads the adapter.
         */
        final boolean showSample;

        private AlbumLoadTask(AlbumViewAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
            this.showSample = adapter.showSample;
        }

        @Override
        protected ArrayList<AlbumItem> doInBackground(Void... voids) {
            DebugLogger.log("AlbumViewAdapter", "doInBackground start");
            // Prepare the sample if it is ready
            if (DownloadController.isSampleReady()) {
                DownloadController.prepareSample();
            }
            DownloadController.refresh();

            ArrayList<AlbumItem> albums = new ArrayList<>();

            List<AlbumInfo> albumInfos = AppStorage.getAlbumStore().getAlbums(true);

            // Add the sample album
            if (showSample && DownloadController.isSampleReady()) {
                // The sample is appended after the stored albums, so when it is present it ends
                // the list.
                albumInfos.add(new AlbumInfo(-1L, "Makeup Camera Sample", 0, -1L, -1L, null, 0L, true));
            }

            // Populate the album list
            for (AlbumInfo albumInfo : albumInfos) {
                AlbumItem item = new AlbumItem(albumInfo);
                DebugLogger.log("AlbumViewAdapter", "album name:" + item.name + " album id:" + item.albumId);
                albums.add(item);
            }
            DebugLogger.log("AlbumViewAdapter", "doInBackground end");
            return albums;
        }

        @Override
        protected void onPostExecute(ArrayList<AlbumItem> albumItems) {

            // Runs on the main thread. clear and addAll keep the same list object that getAlbum
            // and getItemCount read.
            AlbumViewAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.albums.clear();
                adapter.albums.addAll(albumItems);
                DebugLogger.log("AlbumViewAdapter", "mAlbumList size:" + adapter.albums.size());
                adapter.notifyDataSetChanged();
            }
        }
    }

    public static final class AlbumDividerDecoration extends RecyclerView.ItemDecoration {

        private int dividerHeight;
        private Paint dividerPaint;

        public AlbumDividerDecoration(int dimenId) {
            dividerHeight = ResourceUtils.getDimensionPixelSize(dimenId);
            dividerPaint = new Paint();
            dividerPaint.setColor(ResourceUtils.getColor(R.drawable.googleg_standard_color_18));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only half the dimension is reserved below each row: 10 px gives a 5 px gap, and 9 px
            // gives 4 by integer division.
            outRect.bottom = dividerHeight / 2;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int childCount = parent.getChildCount();
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                // Each strip starts at the child's bottom edge, fills the gap reserved in
                // getItemOffsets, and spans the list's width inside its horizontal padding.
                c.drawRect(left, child.getBottom(), right, child.getBottom() + dividerHeight / 2, dividerPaint);
            }
        }
    }
}
