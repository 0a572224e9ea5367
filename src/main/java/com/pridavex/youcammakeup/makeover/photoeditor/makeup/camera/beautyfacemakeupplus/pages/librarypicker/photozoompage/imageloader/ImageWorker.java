/*
 * Loads images into ImageViews on a shared pool of background threads, with an optional memory
 * cache in front. load builds a cache key and cancels any task still tagged on the view. It then
 * either shows a cached drawable at once or tags the view with a new LoadTask. The task decodes
 * through the subclass's processBitmap and applies the optional transform. It caches the result
 * and hands it to the view only if the view still carries that same task. Results are cached only
 * after addImageCache has been called.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.photozoompage.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews off the main thread: the memory cache is asked first, otherwise the
 * subclass decodes the data in the background. A view rebound to other data cancels its old load.
 */
public abstract class ImageWorker {

    /** Changes a decoded bitmap before it is cached and shown. */
    public interface ImageTransform {
        Bitmap transform(Bitmap bitmap);
    }

    /**
     * Static, so every worker shares these two threads and at most two loads run at once.
     */
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(2);
    private static final int TAG_KEY = 0x7f0fffff;

    /** Resources used to wrap decoded bitmaps. */
    protected final Resources currentKey;
    private ImageCache imageCache;

    protected ImageWorker(Context context) {
        currentKey = context.getResources();
    }

    /** Decodes the data into a bitmap; runs on a background thread. */
    public abstract Bitmap processBitmap(Object data, boolean flag);

    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
        imageCache = ImageCache.getInstance(fragmentManager, params);
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    public String getCacheKey(Object data) {
        return String.valueOf(data);
    }

    public void loadImage(Object data, ImageView view, Object extra) {
        // Only an extra equal to Boolean.TRUE sets the flag passed to processBitmap; null or any
        // other object gives false.
        load(data, view, Boolean.TRUE.equals(extra), null);
    }

    public void loadImageWithTransform(Object data, ImageView view, ImageTransform transform) {
        // Loads with a transform always pass false as the flag.
        load(data, view, false, transform);
    }

    private void load(Object data, ImageView view, boolean flag, ImageTransform transform) {
        if (data == null || view == null) {
            return;
        }
        // The same data under different transform classes gets separate entries. For example, data
        // 42 with a transform gives "42#" followed by the transform's class name. Two transforms
        // of one class share a key.
        final String key = getCacheKey(data) + (transform != null ? "#" + transform.getClass().getName() : "");
        final BitmapDrawable cached = imageCache != null ? imageCache.getBitmapFromMemCache(key) : null;
        final Object previous = view.getTag(TAG_KEY);
        // The older load is cancelled even on a cache hit, so it cannot later replace the image
        // shown here.
        if (previous instanceof LoadTask) {
            ((LoadTask) previous).cancel(true);
        }
        if (cached != null) {
            // A cleared tag marks the view as bound to no running task.
            view.setTag(TAG_KEY, null);
            view.setImageDrawable(cached);
            return;
        }
        final LoadTask task = new LoadTask(data, key, view, flag, transform);
        // onPostExecute compares against this tag to tell whether the task is still the view's
        // latest one.
        view.setTag(TAG_KEY, task);
        task.executeOnExecutor(EXECUTOR);
    }

    private final class LoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
        private final Object data;
        private final String key;
        /**
         * Weak, so a pending load does not keep a discarded view alive.
         */
        private final WeakReference<ImageView> viewRef;
        private final boolean flag;
        private final ImageTransform transform;

        LoadTask(Object data, String key, ImageView view, boolean flag, ImageTransform transform) {
            this.data = data;
            this.key = key;
            this.viewRef = new WeakReference<>(view);
            this.flag = flag;
            this.transform = transform;
        }

        @Override
        protected BitmapDrawable doInBackground(Void... voids) {
            // A task cancelled before it starts skips the decode and returns null.
            Bitmap bitmap = isCancelled() ? null : processBitmap(data, flag);
            if (bitmap != null && transform != null) {
                bitmap = transform.transform(bitmap);
            }
            if (bitmap == null) {
                return null;
            }
            final BitmapDrawable drawable = new BitmapDrawable(currentKey, bitmap);
            // The drawable is cached even if the view has since moved on, so a later request for
            // the same key hits the cache.
            if (imageCache != null) {
                imageCache.addBitmapToCache(key, drawable);
            }
            return drawable;
        }

        @Override
        protected void onPostExecute(BitmapDrawable drawable) {
            final ImageView view = viewRef.get();
            // A view rebound since this task began carries another task or no tag, so it must not
            // get this older image. A cancelled AsyncTask does not reach onPostExecute at all.
            if (view != null && view.getTag(TAG_KEY) == this) {
                view.setTag(TAG_KEY, null);
                if (drawable != null) {
                    view.setImageDrawable(drawable);
                }
            }
        }
    }
}
