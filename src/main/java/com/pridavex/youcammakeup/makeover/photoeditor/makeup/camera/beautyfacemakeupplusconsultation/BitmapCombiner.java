/*
 * Builds one shareable image from a required collage, an optional look detail and an optional
 * watermark, set up through the Builder and produced by combine() on RxJava's computation
 * scheduler. combineNow first lays out the picture: the collage at its own pixel size, and the
 * detail scaled to match it. It then sizes a white page to the print's proportions when a print
 * size is given, adds the layout margins, centres the picture inside them and draws the watermark
 * over the picture's lower-right corner. The Builder object itself is kept as the parameters, so
 * setters called on it after build() still change later combines.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Puts the picture a consultation session shares together: the collage, the look detail beside it
 * (landscape) or under it (portrait), and the brand watermark in the lower right corner. With a
 * print size the result has the print's proportions and the picture sits inside the print layout's
 * margins.
 */
public final class BitmapCombiner {

    public enum Orientation {
        PORTRAIT, LANDSCAPE
    }

    private final Builder params;

    private BitmapCombiner(Builder params) {
        this.params = params;
    }

    /** Combines on a background thread. */
    public Single<Bitmap> combine() {
        // fromCallable defers the work until subscription, so the missing-collage
        // IllegalArgumentException reaches the subscriber as onError instead of being thrown here.
        return Single.fromCallable(this::combineNow).subscribeOn(Schedulers.computation());
    }

    private Bitmap combineNow() {
        final Bitmap collage = params.collage;
        if (collage == null) {
            throw new IllegalArgumentException("no collage image");
        }
        final boolean portrait = params.orientation == Orientation.PORTRAIT;
        final Bitmap detail = params.lookDetail;

        // The picture: the collage, and the look detail scaled to the collage's height (beside) or
        // width (under).
        int width = collage.getWidth();
        int height = collage.getHeight();
        final RectF detailRect = new RectF();
        if (detail != null) {
            if (portrait) {
                // Example: a 1000x800 collage with a 500x200 detail gives scale 2, detailRect
                // (0,800)-(1000,1200) and a 1000x1200 picture.
                final float scale = (float) collage.getWidth() / detail.getWidth();
                detailRect.set(0, height, width, height + detail.getHeight() * scale);
                height += Math.round(detail.getHeight() * scale);
            } else {
                // Landscape mirrors this: the detail is scaled to the collage's height and placed
                // to its right, widening the picture instead.
                final float scale = (float) collage.getHeight() / detail.getHeight();
                detailRect.set(width, 0, width + detail.getWidth() * scale, height);
                width += Math.round(detail.getWidth() * scale);
            }
        }

        // The page: the picture's size, or the print's proportions around it.
        int pageWidth = width;
        int pageHeight = height;
        // A print side of zero or less leaves the page at the picture's size. ratio is width over
        // height: below 1 in portrait and above 1 in landscape, whichever order the print sides
        // come in. Only one side grows, so the picture always fits. For the 1000x1200 picture with
        // a 4x6 print in portrait, ratio is 0.667; 0.833 is wider, so pageHeight becomes
        // round(1000 / 0.667) = 1500.
        if (params.printWidth > 0 && params.printHeight > 0) {
            final int shortSide = Math.min(params.printWidth, params.printHeight);
            final int longSide = Math.max(params.printWidth, params.printHeight);
            final float ratio = portrait ? (float) shortSide / longSide : (float) longSide / shortSide;
            if ((float) width / height > ratio) {
                pageHeight = Math.round(width / ratio);
            } else {
                pageWidth = Math.round(height * ratio);
            }
        }
        final Rect margins = params.printLayout != null ? params.printLayout : new Rect();
        // The margins are added after the fit, so the area inside them, not the whole page, has
        // the print's proportions.
        pageWidth += margins.left + margins.right;
        pageHeight += margins.top + margins.bottom;

        final Bitmap page = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        final float areaWidth = pageWidth - margins.left - margins.right;
        final float areaHeight = pageHeight - margins.top - margins.bottom;
        // The picture is centred in the area inside the margins; in the example it sits (1500 -
        // 1200) / 2 = 150 pixels below the top margin.
        final float left = margins.left + (areaWidth - width) / 2f;
        final float top = margins.top + (areaHeight - height) / 2f;
        // The collage is drawn at its own pixel size; only the detail and the watermark are
        // scaled.
        canvas.drawBitmap(collage, null, new RectF(left, top, left + collage.getWidth(), top + collage.getHeight()), paint);
        if (detail != null) {
            // detailRect was laid out from the picture's origin, so it gets the same offset as the
            // collage.
            detailRect.offset(left, top);
            canvas.drawBitmap(detail, null, detailRect, paint);
        }
        if (params.watermark != null) {
            final Bitmap watermark = params.watermark;
            // The watermark is at most a quarter of the picture's width and is never enlarged: a
            // 400-pixel-wide mark on a 1000-wide picture is scaled by 0.625 to 250.
            final float scale = Math.min(1f, width / 4f / watermark.getWidth());
            final float w = watermark.getWidth() * scale;
            final float h = watermark.getHeight() * scale;
            // Anchored to the picture's lower-right corner, not the page's, so it stays off the
            // white padding and the margins.
            final float right = left + width;
            final float bottom = top + height;
            canvas.drawBitmap(watermark, null, new RectF(right - w, bottom - h, right, bottom), paint);
        }
        return page;
    }

    public static final class Builder {
        private final Bitmap collage;
        private final int printWidth;
        private final int printHeight;
        /**
         * Portrait unless set; it decides both where the detail goes and which way the print
         * proportions are taken.
         */
        private Orientation orientation = Orientation.PORTRAIT;
        private Rect printLayout;
        private Bitmap watermark;
        private Bitmap lookDetail;

        public Builder(Bitmap collage) {
            this(collage, 0, 0);
        }

        /** With the print size, in any unit; only its proportions count. */
        public Builder(Bitmap collage, int printWidth, int printHeight) {
            this.collage = collage;
            this.printWidth = printWidth;
            this.printHeight = printHeight;
        }

        public Builder setOrientation(Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        /** Margins, in pixels, between the page's edges and the picture. */
        public Builder setPrintLayout(Rect printLayout) {
            this.printLayout = printLayout;
            return this;
        }

        public Builder setWatermark(Bitmap watermark) {
            this.watermark = watermark;
            return this;
        }

        public Builder setLookDetail(Bitmap lookDetail) {
            this.lookDetail = lookDetail;
            return this;
        }

        public BitmapCombiner build() {
            return new BitmapCombiner(this);
        }
    }
}
