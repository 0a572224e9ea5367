/*
 * Keeps one image loader per activity; each is an ImageWorker with a memory-only cache that
 * decodes images through AssetUtils.loadBitmap. getLoader creates and registers a loader the first
 * time an activity asks and returns that same loader afterwards; removeLoader drops the entry.
 * Images can be shown asynchronously through the worker's loadImage, or fetched on the calling
 * thread through getDrawable, which checks the memory cache before decoding and stores what it
 * decodes.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.photozoompage.imageloader.ImageCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.photozoompage.imageloader.ImageWorker;
import com.pf.common.base.Preconditions2;
import com.pf.common.utility.AssetUtils;

import java.util.Map;

public class ImageLoader2 extends ImageWorker {
    /**
     * The map is static and keyed by the activity itself, so each entry keeps its activity
     * reachable until removeLoader is called for it.
     */
    private static final Map<Activity, ImageLoader2> loaders = new java.util.HashMap<>();

    public static ImageLoader2 getLoader(View viewIn) {
        // The view's context must itself be an Activity, or the cast throws ClassCastException.
        return getLoader((Activity)viewIn.getContext());
    }

    public static ImageLoader2 getLoader(Activity activity) {
        ImageLoader2 loader = loaders.get(Preconditions2.checkNotNull(activity));
        if (loader == null) {
            loader = createLoader(activity);
            loaders.put(activity, loader);
        }

        return loader;
    }

    /**
     * Always builds a new loader and does not register it; only getLoader stores one in the map.
     */
    public static ImageLoader2 createLoader(Activity activity) {
        // Disk caching is off and the memory cache is sized by a 0.15 fraction. The cache is
        // attached through the support FragmentManager, so the activity must be a
        // FragmentActivity.
        ImageCache.ImageCacheParams imageCacheParams = new ImageCache.ImageCacheParams(activity, null);
        imageCacheParams.diskCacheEnabled = false;
        imageCacheParams.setMemCacheSizePercent(0.15F);
        ImageLoader2 loader = new ImageLoader2(activity);
        loader.addImageCache(((FragmentActivity)activity).getSupportFragmentManager(), imageCacheParams);
        return loader;
    }

    public static void removeLoader(Activity activity) {
        ImageLoader2 imageLoader2 = loaders.get(Preconditions2.checkNotNull(activity));
        if (imageLoader2 != null) {
            loaders.remove(Preconditions2.checkNotNull(activity));
        }
    }

    /**
     * Each of these aliases returns the same registered loader that getLoader does.
     */
    public static ImageLoader2 getInstance(Activity activity) { return getLoader(activity); }
    public static ImageLoader2 get(Activity activity) { return getLoader(activity); }
    public static ImageLoader2 with(Activity activity) { return getLoader(activity); }
    public static ImageLoader2 from(Activity activity) { return getLoader(activity); }
    public static ImageLoader2 forActivity(Activity activity) { return getLoader(activity); }
    public static ImageLoader2 create(Activity activity) { return getLoader(activity); }
    public static ImageLoader2 with(View view) { return getLoader(view); }
    public static ImageLoader2 from(View view) { return getLoader(view); }
    public static ImageLoader2 forView(View view) { return getLoader(view); }
    public static ImageLoader2 fromView(View view) { return getLoader(view); }

    public static void load(ImageView view, String path) { display(view, path); }
    public static void loadImage(ImageView view, String path) { display(view, path); }

    /** Background loading on (the default) or off: off, images are decoded on the calling thread. */
    private boolean enabled = true;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    /**
     * With background loading off, the drawable is decoded on the calling thread and set directly;
     * with loading off and a null view, nothing is decoded at all.
     */
    public void load(String path, ImageView view) {
        if (enabled) {
            display(path, view);
        } else if (view != null) {
            view.setImageDrawable(getDrawable(path));
        }
    }

    public BitmapDrawable load(String path) { return getDrawable(path); }
    public BitmapDrawable loadDrawable(String path) { return getDrawable(path); }
    public BitmapDrawable getBitmapDrawable(String path) { return getDrawable(path); }
    public BitmapDrawable getCachedDrawable(String path) { return getDrawable(path); }
    public Bitmap getBitmap(String path, boolean flag) { return processBitmap(path, flag); }

    /**
     * Without an image cache this does nothing.
     */
    public void putDrawable(String path, BitmapDrawable drawable) {
        ImageCache imageCache = getImageCache();
        if (imageCache != null) {
            imageCache.addBitmapToCache(getCacheKey(path), drawable);
        }
    }

    private ImageLoader2(Activity activity) {
        super(activity);
    }

    @Override
    public Bitmap processBitmap(Object data, boolean flag) {
        // String.valueOf turns a null key into the text "null" rather than throwing.
        return AssetUtils.loadBitmap(String.valueOf(data));
    }

    public static void display(ImageView view, String path) {
        getLoader(view).display(path, view);
    }

    public void display(String path, ImageView view) {
        // Passes false as the extra argument to the three-argument loadImage, which this class
        // forwards unchanged to ImageWorker.
        loadImage(path, view, false);
    }

    @Override
    @Deprecated
    public void loadImage(Object data, ImageView view, Object extra) {
        super.loadImage(data, view, extra);
    }

    public BitmapDrawable getDrawable(String path) {
        BitmapDrawable drawable = null;
        // A null or empty path yields null without touching the cache. The first call for a path
        // misses the cache, decodes the image and stores it, and a second call returns the cached
        // drawable. A failed decode caches nothing, so each later call tries again.
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            ImageCache imageCache = getImageCache();
            if (imageCache != null) {
                drawable = imageCache.getBitmapFromMemCache(getCacheKey(path));
            }

            if (drawable == null) {
                Bitmap bitmap = processBitmap(path, false);
                if (bitmap != null) {
                    drawable = new BitmapDrawable(currentKey, bitmap);
                    if (imageCache != null) {
                        imageCache.addBitmapToCache(getCacheKey(path), drawable);
                    }
                }
            }

            return drawable;
        }
    }

    public void loadImageWithTransform(String path, ImageView view, ImageWorker.ImageTransform transform) {
        super.loadImageWithTransform(path, view, transform);
    }
}
