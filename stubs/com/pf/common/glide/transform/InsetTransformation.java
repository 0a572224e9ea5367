// Stand-in for the maker's common library (com.pf.common): a Glide transformation that draws the image
// inset inside the bitmap, by fractions of its width and height on each side.
package com.pf.common.glide.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class InsetTransformation extends BitmapTransformation {
    private final RectF insetRatio;

    public InsetTransformation(RectF insetRatio) {
        this.insetRatio = new RectF(insetRatio);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        Bitmap out = pool.get(w, h, Bitmap.Config.ARGB_8888);
        out.eraseColor(0);
        RectF dst = new RectF(w * insetRatio.left, h * insetRatio.top, w * (1 - insetRatio.right), h * (1 - insetRatio.bottom));
        new Canvas(out).drawBitmap(toTransform, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return out;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("InsetTransformation" + insetRatio).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof InsetTransformation && ((InsetTransformation) o).insetRatio.equals(insetRatio);
    }

    @Override
    public int hashCode() {
        return insetRatio.hashCode();
    }
}
