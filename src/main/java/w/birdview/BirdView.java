/*
 * A view that, while shown, draws a square of the image around a given image point scaled up by a
 * fixed factor, with a marker bitmap centred over it. show stores the image, point and marker and
 * makes the view visible; hide makes it invisible and drops both bitmaps.
 */
package w.birdview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small magnifier: shows the image around one point, enlarged, with a marker drawn at its
 * centre.
 */
public class BirdView extends View {
    /**
     * Each image pixel covers this many view pixels.
     */
    private static final float MAGNIFY = 2f;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Rect src = new Rect();
    private final RectF dst = new RectF();
    private Bitmap image;
    private Bitmap marker;
    /**
     * The point to magnify, in the image's own pixel coordinates.
     */
    private float centerX;
    private float centerY;

    public BirdView(Context context) {
        super(context);
    }

    public BirdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BirdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(Bitmap image, float imageX, float imageY, Bitmap marker) {
        this.image = image;
        this.marker = marker;
        centerX = imageX;
        centerY = imageY;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        // INVISIBLE keeps the view's space in the layout, and dropping the bitmaps makes onDraw
        // skip any draw that still happens.
        setVisibility(INVISIBLE);
        image = null;
        marker = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null || getWidth() == 0) {
            return;
        }
        // A 200 by 200 view takes a 100 by 100 source square (half-sizes of 50) and stretches it
        // across the view, doubling it.
        final int halfW = Math.round(getWidth() / (2 * MAGNIFY));
        final int halfH = Math.round(getHeight() / (2 * MAGNIFY));
        // Near the image's edges the source rectangle can reach past the bitmap.
        src.set(Math.round(centerX) - halfW, Math.round(centerY) - halfH, Math.round(centerX) + halfW, Math.round(centerY) + halfH);
        dst.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(image, src, dst, paint);
        if (marker != null) {
            float mw = marker.getWidth();
            float mh = marker.getHeight();
            // The marker keeps its own pixel size and is not magnified; it is only centred in the
            // view.
            dst.set(getWidth() / 2f - mw / 2, getHeight() / 2f - mh / 2, getWidth() / 2f + mw / 2, getHeight() / 2f + mh / 2);
            canvas.drawBitmap(marker, null, dst, paint);
        }
    }
}
