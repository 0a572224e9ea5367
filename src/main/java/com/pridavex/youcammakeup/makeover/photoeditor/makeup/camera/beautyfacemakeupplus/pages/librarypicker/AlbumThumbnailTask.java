/*
 * Loads a media store mini thumbnail for one picker cell on the AsyncTask background thread and
 * posts it to the cell. The item's state goes to Loading when the task is made, to Loaded after it
 * finishes and back to Init if it is cancelled. The cell is held weakly, and the picture is
 * applied only while the cell still shows the same item, so a rebound cell does not get another
 * photo's picture.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.libraryview.ItemViewTag;

import java.lang.ref.WeakReference;

/**
 * Loads the thumbnail of one image into a picker cell. The result is drawn only if the cell still
 * shows the same item; a missing thumbnail shows the fallback picture.
 */
public class AlbumThumbnailTask extends AsyncTask<Void, Void, Bitmap> {

    /**
     * A weak reference, so a pending task does not keep a discarded cell alive.
     */
    private final WeakReference<ItemView> viewRef;
    private final PickerItem item;
    private final long imageId;

    public AlbumThumbnailTask(ItemView view, long imageId) {
        this.viewRef = new WeakReference<>(view);
        this.item = view.getItem();
        this.imageId = imageId;
        // A cell may have no item, and then no state is kept.
        if (item != null) {
            item.setState(ItemViewTag.ItemState.Loading);
        }
    }

    public AlbumThumbnailTask(ItemView view, PickerItem item) {
        this.viewRef = new WeakReference<>(view);
        this.item = item;
        this.imageId = item.getImageId();
        // The item must not be null here.
        item.setState(ItemViewTag.ItemState.Loading);
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        final ItemView view = viewRef.get();
        // A negative id loads nothing, so the cell gets the fallback picture.
        if (view == null || imageId < 0 || isCancelled()) {
            return null;
        }
        final ContentResolver resolver = view.getContext().getContentResolver();
        return MediaStore.Images.Thumbnails.getThumbnail(resolver, imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        final ItemView view = viewRef.get();
        // Loaded is set even when the cell is gone or shows another item.
        if (item != null) {
            item.setState(ItemViewTag.ItemState.Loaded);
        }
        // Compared by identity: a cell rebound to another item drops this result.
        if (view == null || view.getItem() != item || view.getImageView() == null) {
            return;
        }
        if (bitmap != null) {
            view.getImageView().setImageBitmap(bitmap);
        } else {
            view.getImageView().setImageDrawable(ItemView.fallbackDrawable);
        }
    }

    @Override
    protected void onCancelled(Bitmap bitmap) {
        if (item != null) {
            item.setState(ItemViewTag.ItemState.Init);
        }
    }
}
