/*
 * Draws an oval that shows one bitmap on its upper part and a second bitmap on its lower part,
 * both stretched to the drawable's bounds. onBoundsChange rebuilds the scaling matrices and the
 * gradient mask for the current size. draw then paints the two ovals in order, with the masked
 * second one over the first. Bounds must be set before drawing, because the second paint gets its
 * shader only in onBoundsChange.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye2;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;

import com.pf.common.utility.PaintFactory;

import widget.drawable.EmptyDrawable;

public final class HairDyeDrawable extends EmptyDrawable {

    private final Paint firstPaint;
    private final Paint secondPaint;
    private final RectF bounds;
    private final Bitmap firstBitmap;
    private final Bitmap secondBitmap;
    private final Shader firstShader;
    private final Shader secondShader;

    private static final int BACKGROUND_COLOR = Color.TRANSPARENT;

    private static final int MEDIAN_COLOR = Color.WHITE;

    private static final int[] GRADIENT_COLORS = new int[]{BACKGROUND_COLOR, MEDIAN_COLOR};

    /**
     * Gradient stops as fractions of the height. Above 45% the mask is fully transparent and below
     * 55% it is fully white, with a linear blend between; for bounds 100 px tall the lower bitmap
     * starts showing at y=45 and is fully opaque from y=55.
     */
    private static final float[] GRADIENT_POSITIONS = new float[]{0.45f, 0.55f};

    public HairDyeDrawable(Bitmap firstBitmap, Bitmap secondBitmap) {
        this.firstPaint = PaintFactory.newPaint();
        this.secondPaint = PaintFactory.newPaint();
        this.bounds = new RectF();
        this.firstBitmap = firstBitmap;
        this.secondBitmap = secondBitmap;
        this.firstShader = new BitmapShader(firstBitmap, TileMode.CLAMP, TileMode.CLAMP);
        this.secondShader = new BitmapShader(secondBitmap, TileMode.CLAMP, TileMode.CLAMP);
        this.firstPaint.setShader(firstShader);
    }

    Bitmap getFirstBitmap() {
        return firstBitmap;
    }

    Bitmap getSecondBitmap() {
        return secondBitmap;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        final int width = bounds.width();
        final int height = bounds.height();

        Matrix matrix = new Matrix();
        // FILL stretches each axis on its own, so aspect ratio is not kept: a 200x100 bitmap drawn
        // into 50x50 bounds is scaled by 0.25 horizontally and 0.5 vertically.
        matrix.setRectToRect(
                new RectF(0, 0, firstBitmap.getWidth(), firstBitmap.getHeight()),
                new RectF(0, 0, width, height),
                ScaleToFit.FILL
        );
        firstShader.setLocalMatrix(matrix);

        matrix = new Matrix();
        matrix.setRectToRect(
                new RectF(0, 0, secondBitmap.getWidth(), secondBitmap.getHeight()),
                new RectF(0, 0, width, height),
                ScaleToFit.FILL
        );
        secondShader.setLocalMatrix(matrix);

        // The second bitmap fades in over the lower part of the bounds.
        final Shader gradient = new LinearGradient(0, 0, 0, height, GRADIENT_COLORS, GRADIENT_POSITIONS, TileMode.CLAMP);
        // DST_IN keeps the bitmap's pixels only where the gradient has alpha, which hides its
        // upper part so the first oval shows through there.
        secondPaint.setShader(new ComposeShader(secondShader, gradient, Mode.DST_IN));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Reuses the field instead of allocating a RectF on every call.
        bounds.set(getBounds());
        canvas.drawOval(bounds, firstPaint);
        canvas.drawOval(bounds, secondPaint);
    }
}
