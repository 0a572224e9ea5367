package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.view.View;

import com.pf.common.utility.AssetUtils;

/**
 * Loads the small thumbnail images the swatch rows draw (pattern masks, gloss masks) from an
 * asset ("assets://...") or file path and keeps the recent ones in memory.
 */
public final class ThumbnailWorker {
    private static ThumbnailWorker instance;

    private final Resources resources;
    private final LruCache<String, BitmapDrawable> cache = new LruCache<>(32);

    private ThumbnailWorker(Context context) {
        resources = context.getApplicationContext().getResources();
    }

    public static synchronized ThumbnailWorker getInstance(Context context) {
        if (instance == null) {
            instance = new ThumbnailWorker(context);
        }
        return instance;
    }

    public static ThumbnailWorker getInstance(View view) {
        return getInstance(view.getContext());
    }

    /** The image at the path, or null when it cannot be read. */
    public BitmapDrawable getThumbnail(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            Bitmap bitmap = AssetUtils.loadBitmap(path);
            if (bitmap == null) {
                return null;
            }
            drawable = new BitmapDrawable(resources, bitmap);
            cache.put(path, drawable);
        }
        return drawable;
    }
}
