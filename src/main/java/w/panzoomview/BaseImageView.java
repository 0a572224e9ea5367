/*
 * A view that draws one bitmap through a PanZoomGeometry shared with subclasses and overlays.
 * setDrawingImage gives the geometry the image size, onSizeChanged gives it the view size, and
 * only once both are known does onDraw build a scale-then-translate matrix and paint the bitmap.
 * An OverlayDrawable is then painted on top, and once attached it can map view points back to
 * image points through the same geometry.
 */
package w.panzoomview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.os.SystemClock;

/**
 * Draws one bitmap fitted into the view with the zoom and pan of a {@link PanZoomGeometry}, then
 * an optional overlay drawable on top.
 */
public class BaseImageView extends View {
    /**
     * The single source of zoom, pan and fit scale. Drawing, the reported info and overlays all
     * read this one object.
     */
    protected final PanZoomGeometry geometry = new PanZoomGeometry();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    protected Bitmap image;
    protected OverlayDrawable overlay;

    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawingImage(Bitmap bitmap) {
        image = bitmap;
        if (bitmap != null) {
            // Setting an image size also resets the zoom to 1 and centres the image. A null bitmap
            // leaves the old size, but isReady stays false because the image is null.
            geometry.setImageSize(bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    public boolean isReady() {
        return image != null && geometry.isReady();
    }

    /** The current image-to-view transform, with the image size; null before layout. */
    public ViewerInfo getCurImageInfo() {
        if (!isReady()) {
            return null;
        }
        ViewerInfo info = new ViewerInfo();
        info.imageWidth = geometry.imageWidth;
        info.imageHeight = geometry.imageHeight;
        // The orientation is always reported as 0 here.
        info.orientation = 0;
        // Centred coordinates: translation is relative to the view centre, in image pixels.
        info.matrix.setScale(geometry.getScale(), geometry.getScale());
        info.matrix.postTranslate(-geometry.centerX, -geometry.centerY);
        return info;
    }

    protected ViewInfo viewInfo() {
        return new ViewInfo(getWidth(), getHeight(), geometry.getScale());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until this runs with a non-zero size, the geometry is not ready and onDraw draws no
        // image.
        geometry.setViewSize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image != null && geometry.isReady()) {
            matrix.setScale(geometry.getScale(), geometry.getScale());
            // An image of 1000 by 500 in a 500 by 500 view fits at scale 0.5 with its centre at
            // (500, 250), so it is drawn from (0, 125) and is 500 by 250 in size.
            matrix.postTranslate(geometry.imageLeft(), geometry.imageTop());
            canvas.drawBitmap(image, matrix, bitmapPaint);
        }
        // The overlay is drawn even when no image is ready.
        if (overlay != null) {
            overlay.drawOverlay(canvas, viewInfo());
        }
    }

    /** Size of the view and current view pixels per image pixel. */
    public static class ViewInfo {
        public final int width;
        public final int height;
        public final float scale;

        public ViewInfo(int width, int height, float scale) {
            this.width = width;
            this.height = height;
            this.scale = scale;
        }
    }

    /** Image size, orientation and the image-to-view matrix about the view centre. */
    public static class ViewerInfo {
        public int imageWidth;
        public int imageHeight;
        public int orientation;
        public final Matrix matrix = new Matrix();
    }

    /**
     * A drawable painted over the image; it can map view points to image points.
     */
    public abstract static class OverlayDrawable extends Drawable implements Drawable.Callback {
        private PanZoomGeometry geometry;
        private View host;

        /**
         * Package-private, so only code in this package attaches an overlay. Setting itself as
         * callback sends its own invalidate and schedule requests through the host view below.
         */
        void attach(View host, PanZoomGeometry geometry) {
            this.host = host;
            this.geometry = geometry;
            setCallback(this);
        }

        public abstract void drawOverlay(Canvas canvas, ViewInfo viewInfo);

        @Override
        public void draw(Canvas canvas) {
            // Before attach there is no host, so drawing does nothing.
            if (host != null) {
                drawOverlay(canvas, new ViewInfo(host.getWidth(), host.getHeight(), geometry.getScale()));
            }
        }

        protected PanZoomGeometry.ImagePoint mapToImage(float nx, float ny, boolean clamp) {
            // Gives null before attach, and also when the geometry lacks an image or view size.
            return geometry == null ? null : geometry.mapToImage(nx, ny, clamp);
        }

        @Override
        public void invalidateDrawable(Drawable who) {
            if (host != null) {
                host.invalidate();
            }
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            if (host != null) {
                // Drawable times are uptime-based, so the time left until then becomes the delay
                // to post.
                host.postDelayed(what, when - SystemClock.uptimeMillis());
            }
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            if (host != null) {
                host.removeCallbacks(what);
            }
        }
    }
}
