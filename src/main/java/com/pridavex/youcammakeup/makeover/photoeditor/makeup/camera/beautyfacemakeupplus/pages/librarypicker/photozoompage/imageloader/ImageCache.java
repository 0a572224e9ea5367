package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.photozoompage.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

/**
 * Memory cache of decoded images, sized as a share of the app's memory class. It is kept in a
 * retained fragment, so it survives the activity being recreated.
 */
public class ImageCache {

    private static final String TAG = "ImageCache";

    private final LruCache<String, BitmapDrawable> memoryCache;

    private ImageCache(ImageCacheParams params) {
        memoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                final Bitmap bitmap = value.getBitmap();
                return bitmap == null ? 1 : Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    /** The cache kept for this fragment manager, made with the given params the first time. */
    public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
        RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
        if (retainFragment == null) {
            retainFragment = new RetainFragment();
            fragmentManager.beginTransaction().add(retainFragment, TAG).commitAllowingStateLoss();
        }
        if (retainFragment.cache == null) {
            retainFragment.cache = new ImageCache(params);
        }
        return retainFragment.cache;
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        return key == null ? null : memoryCache.get(key);
    }

    public void addBitmapToCache(String key, BitmapDrawable drawable) {
        if (key != null && drawable != null) {
            memoryCache.put(key, drawable);
        }
    }

    public void clearCache() {
        memoryCache.evictAll();
    }

    /** How a cache is made: its share of memory (in KB) and whether a disk copy is wanted. */
    public static class ImageCacheParams {
        public int memCacheSize = 5 * 1024;
        public boolean diskCacheEnabled = true;
        public final String uniqueName;
        private final Context context;

        public ImageCacheParams(Context context, String uniqueName) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.uniqueName = uniqueName;
        }

        /** Sizes the memory cache as a share (0.01 to 0.8) of the app's memory class. */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
            }
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final int memoryClassMb = am != null ? am.getMemoryClass() : 64;
            memCacheSize = Math.round(percent * memoryClassMb * 1024);
        }
    }

    /** Cache params under the name some callers use. */
    public static class CacheParams extends ImageCacheParams {
        public CacheParams(Context context, String uniqueName) {
            super(context, uniqueName);
        }
    }

    /** Headless fragment kept across configuration changes; it only holds the cache. */
    public static class RetainFragment extends Fragment {
        ImageCache cache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
