/*
 * A three-column photo grid for the library picker that turns taps, long presses and drags into
 * opening, picking, sharing or selecting photos. PhotoViewAdapter holds the photos and the set of
 * selected ids. This view tracks the mode, the last tapped position and the drag state. A long
 * press starts a drag selection by setting the anchor, the last drag position and the gesture
 * mode. The touch listener then extends or trims the selection as the finger moves, until
 * ACTION_UP or ACTION_CANCEL sets the gesture mode back to NONE. Selection changes are reported
 * through the toggle listener.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.photopage;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyberlink.beautycircle.Intents;
import com.cyberlink.beautycircle.controller.adapter.ItemDecorations;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.AppStorage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.CursorUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.Photo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.LibraryViewFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.IntentExtras;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LibraryPickerActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;

import java.io.File;
import java.util.List;

public final class PhotoView extends RecyclerView
{
    /**
     * The drag action set by a long press; NONE means no drag is running and touches are passed
     * on.
     */
    public enum GestureSelectMode
    {
        NONE,
        SELECT,
        DESELECT
    }

    public enum Mode
    {
        NORMAL,
        SELECT,
    }

    public interface ToggleSelectionListener
    {
        void onSelectionToggled();
    }

    public interface GestureSelectionListener
    {
        void onGestureSelectionChanged();
    }

    private boolean gotoZoomView;

    private boolean zoomEnabled;

    /**
     * The adapter position of the last tapped or long-pressed photo, reported by
     * getSelectedItemPosition.
     */
    private int selectedPosition;
    private Mode mode;
    private PhotoViewAdapter adapter;
    private ToggleSelectionListener toggleListener;
    private GestureSelectionListener gestureListener;
    /**
     * The position where the drag started; the distance from it decides whether a cell is selected
     * or undone.
     */
    private int gestureAnchor;
    private GestureSelectMode gestureMode;
    /**
     * The position the drag was last seen on; each move handles the range between it and the new
     * position.
     */
    private int lastGesturePosition;

    public PhotoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context)
    {
        // Set before the edit-mode return so both fields are never null, even in a layout preview.
        mode = Mode.NORMAL;
        gestureMode = GestureSelectMode.NONE;

        // In a layout editor the context is not the picker activity, so the cast and adapter setup
        // below are skipped.
        if (isInEditMode())
            return;

        final LibraryPickerActivity activity = (LibraryPickerActivity) context;

        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // An ad row spans all 3 columns, and any other item takes one. The adapter is
                // assigned further down, before any layout asks for a span.
                return adapter.isAdPosition(position) ? 3 : 1;
            }
        });
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);

        ItemDecorations.GridSpacing itemDecoration = new ItemDecorations.GridSpacing(R.dimen.grid_divider_size);
        addItemDecoration(itemDecoration);
        adapter = new PhotoViewAdapter(activity, this, CameraCtrl.settings.getValue());
        adapter.setHasStableIds(true);
        setAdapter(adapter);

        adapter.setOnPhotoClickListener(new PhotoViewAdapter.OnPhotoClickListener()
        {
            @Override
            public void onPhotoClick(int position)
            {
                // Taps the activity-level check rejects are dropped before any state changes.
                if(!com.pf.common.utility.ActivityUtils.forActivity(activity).pass())
                {
                    return;
                }

                RecyclerView.ViewHolder vh = findViewHolderForAdapterPosition(position);
                // A missing holder (the cell is off screen) or view type 0 is ignored; only other
                // view types are cast to PhotoViewHolder.
                if (vh != null && vh.getItemViewType() != 0)
                {
                    selectedPosition = position;
                    PhotoViewAdapter.PhotoViewHolder photoViewHolder = (PhotoViewAdapter.PhotoViewHolder) vh;
                    PhotoItemView itemView = photoViewHolder.getPhotoItemView();
                    final long photoId = itemView.getItem().getPhotoId();
                    // When the zoom view is requested in normal mode a tap only opens the photo and
                    // skips the availability check and any selection.
                    if (gotoZoomView && mode == Mode.NORMAL)
                    {
                        final LibraryViewFragment fragment = (LibraryViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_imagepicker_tab_content);
                        fragment.showPhotoZoomView(StatusManager.getInstance().getAlbumId(), photoId, true);
                        return;
                    }

                    // Everything past this point needs the photo to be available, so an
                    // unavailable photo is neither selected nor opened.
                    if (!CursorUtils.isPhotoAvailable(activity, photoId)) {
                        return;
                    }
                    // Saves the scroll position before a pick or share can leave this screen, so
                    // the grid can be restored later.
                    StatusManager.getInstance().setFirstVisiblePosition(getFirstVisiblePosition());

                    if (mode == Mode.SELECT)
                    {
                        // Toggles against the adapter's selected ids: a photo that is not in the
                        // list becomes selected, and one that is becomes deselected.
                        boolean isSelected = !adapter.getSelectedIds().contains(photoId);
                        if (isSelected)
                            adapter.selectPhoto(photoId);
                        else
                            adapter.deselectPhoto(photoId);
                        itemView.setSelected(isSelected);
                        if (toggleListener != null)
                            toggleListener.onSelectionToggled();
                    }
                    else
                    {
                        String target = IntentExtras.getStringExtra(activity, "target", null);
                        // The "target" intent extra is compared to a string resource, ignoring
                        // case, to decide whether the tap shares the file instead of picking it.
                        if (activity.getString(R.string.file_share_imageview).equalsIgnoreCase(target)) // Sharing
                        {
                            shareFile(activity, photoId);
                        }
                        else // NORMAL
                        {
                            // A photo that cannot be looked up ends the tap; otherwise its album
                            // is passed to the activity after the image id is recorded for this
                            // fragment.
                            final Photo photo = CursorUtils.getPhoto(photoId);
                            if (photo == null) {
                                return;
                            }
                            final long albumId = photo.getAlbumId();
                            StatusManager.getInstance().setImageId(photoId, LibraryViewFragment.OWNER_ID);
                            activity.onItemPicked(albumId);
                        }
                    }
                }
            }
        });
        adapter.setOnPhotoLongClickListener(new PhotoViewAdapter.OnPhotoLongClickListener()
        {
            @Override
            public void onPhotoLongClick(int position)
            {
                RecyclerView.ViewHolder vh = findViewHolderForAdapterPosition(position);
                if (vh != null && vh.getItemViewType() != 0)
                {
                    // All three positions start at the pressed cell, so the first drag move
                    // measures from here.
                    selectedPosition = gestureAnchor = lastGesturePosition = position;
                    if (gestureListener != null)
                        gestureListener.onGestureSelectionChanged();
                    PhotoViewAdapter.PhotoViewHolder photoViewHolder = (PhotoViewAdapter.PhotoViewHolder) vh;
                    PhotoItemView itemView = photoViewHolder.getPhotoItemView();

                    final long photoId = itemView.getItem().getPhotoId();
                    // The pressed photo's current state picks the action for the whole drag: an
                    // already selected photo starts a deselect drag, and any other starts a select
                    // drag.
                    gestureMode = (adapter.getSelectedIds().contains(photoId)) ? GestureSelectMode.DESELECT : GestureSelectMode.SELECT;

                    if (gestureMode == GestureSelectMode.SELECT)
                    {
                        adapter.selectPhoto(photoId);
                        itemView.setSelected(true);
                    }
                    else
                    {
                        adapter.deselectPhoto(photoId);
                        itemView.setSelected(false);
                    }

                    if (toggleListener != null)
                        toggleListener.onSelectionToggled();
                }
            }
        });

        setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning false with no drag running lets the RecyclerView scroll normally.
                if (gestureMode == GestureSelectMode.NONE)
                    return false;

                int action = event.getActionMasked();
                // Lifting or cancelling the touch ends the drag; the selections made so far
                // remain.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                {
                    gestureMode = GestureSelectMode.NONE;
                    return false;
                }

                View child = findChildViewUnder((int) event.getX(), (int) event.getY());
                int position = getChildAdapterPosition(child);
                List<Long> ids = adapter.getSelectedIds();
                int first = getFirstVisiblePosition();
                // Moves that stay on the same cell, or land where no item is, change nothing.
                if (position != lastGesturePosition && position != NO_POSITION)
                {
                    int start = Math.min(position, lastGesturePosition);
                    int end = Math.max(position, lastGesturePosition);
                    for (int i = start; i <= end; ++i)
                    {
                        GestureSelectMode _mode = gestureMode;
                        // items left behind when the drag moves back toward the anchor get the opposite action
                        if (Math.abs(i - gestureAnchor) > Math.abs(position - gestureAnchor) &&
                            Math.abs(i - gestureAnchor) <= Math.abs(lastGesturePosition - gestureAnchor))
                            _mode = (_mode == GestureSelectMode.SELECT) ? GestureSelectMode.DESELECT : GestureSelectMode.SELECT;
                        // Children are indexed from the first visible position, so only on-screen
                        // cells wrapped in a CardView are changed; other indices are skipped.
                        if (!(getChildAt(i - first) instanceof CardView))
                        {
                            continue;
                        }

                        CardView cardView = (CardView) getChildAt(i - first);
                        if (cardView != null)
                        {
                            View cardChild = cardView.getChildAt(0);
                            if (cardChild instanceof PhotoItemView)
                            {
                                PhotoItemView itemView = (PhotoItemView) cardChild;
                                long photoId = itemView.getItem().getPhotoId();
                                // Checking the current state first makes each step idempotent, so
                                // a cell crossed twice is not toggled back by mistake.
                                boolean selected = ids.contains(photoId);
                                if (_mode == GestureSelectMode.SELECT && !selected)
                                {
                                    adapter.selectPhoto(photoId);
                                    itemView.setSelected(true);
                                }
                                else if (_mode == GestureSelectMode.DESELECT && selected)
                                {
                                    adapter.deselectPhoto(photoId);
                                    itemView.setSelected(false);
                                }
                            }
                        }
                    }
                    // The next move's range starts from here, so cells already handled are not
                    // walked again.
                    lastGesturePosition = position;
                    if (toggleListener != null)
                        toggleListener.onSelectionToggled();
                }
                // The drag consumes the event, which keeps the grid from scrolling while a
                // selection is being dragged.
                return true;
            }
        });
    }

    public int getFirstVisiblePosition()
    {
        GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
        return layoutManager.findFirstVisibleItemPosition();
    }

    public int getSelectedItemPosition()
    {
        // With nothing selected this returns -1, even if a photo was tapped earlier.
        if(adapter.getSelectedIds().size() == 0)
        {
            return -1;
        }
        else
        {
            return selectedPosition;
        }
    }

    private static void shareFile(Activity activity, long photoId)
    {
        // The photo's stored path is turned into a file URI for viewing, and the picker activity
        // is then closed.
        final String path = AppStorage.getResourceStore().getFilePath(photoId);
        File file = new File(path);
        Intents.viewUri(activity, file.toURI().toString());
        activity.finish();
    }

    /**
     * The index is forwarded to the adapter together with the album id when the photo list is
     * rebuilt.
     */
    public void loadAlbum(long albumId, int index)
    {
        adapter.resetPhotoList(albumId, index);
    }

    public void refreshAdapter()
    {
        adapter.clearPhotos();
    }

    public void notifyDataChanged()
    {
        adapter.notifyDataSetChanged();
    }

    public void release()
    {
        adapter.onDestroy();
    }

    /** Stops a running fling before the view is hidden. */
    public void prepareForExit()
    {
        stopScroll();
    }

    public void setEnableTileAD(boolean enable)
    {
        adapter.setAdEnabled(enable);
    }

    public void setMode(Mode mode)
    {
        this.mode = mode;
        // The adapter is told only whether SELECT is active; tap handling above reads the mode
        // field directly.
        adapter.setSelectionMode(mode == Mode.SELECT);
    }

    public void setOnToggleItemSelectionListener(ToggleSelectionListener l)
    {
        toggleListener = l;
    }

    public void setOnEnableGestureSelectionListener(GestureSelectionListener l)
    {
        gestureListener = l;
    }

    public void setIsGotoZoomView(boolean gotoZoomView) {
        this.gotoZoomView = gotoZoomView;
    }

    public void setIsZoomEnabled(boolean enable) {
        zoomEnabled = enable;
        // The flag is stored here, and the adapter is told whether to show its selection UI.
        adapter.setSelectionVisible(enable);
    }
}
