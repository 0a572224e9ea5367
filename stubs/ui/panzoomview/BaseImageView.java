// Stand-in for the maker's UI library (ui.panzoomview): a view that draws one bitmap fitted to the
// view through a matrix, with an optional overlay drawn on top.
package ui.panzoomview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class BaseImageView extends View {
    protected Bitmap image;
    protected final Matrix matrix = new Matrix();
    protected float zoom = 1f;
    protected float panX;
    protected float panY;
    protected OverlayDrawable overlay;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /** The image as shown: its size, orientation and the image-to-view matrix. */
    public static class ViewerInfo {
        public int imageWidth;
        public int imageHeight;
        public int orientation;
        public Matrix matrix = new Matrix();
    }

    /** The view as drawn: its size and the current scale of the image. */
    public static class ViewInfo {
        public int width;
        public int height;
        public float scale;
    }

    /** Drawn over the image; maps view fractions back to image pixels. */
    public abstract static class OverlayDrawable extends Drawable {
        BaseImageView host;

        public abstract void drawOverlay(Canvas canvas, ViewInfo viewInfo);

        @Override
        public void draw(Canvas canvas) {
            if (host != null) {
                drawOverlay(canvas, host.viewInfo());
            }
        }

        /** Maps a point given as fractions of the view to image pixels; null when outside the image. */
        public PanZoomGeometry.ImagePoint mapToImage(float fx, float fy, boolean clamp) {
            if (host == null || host.image == null) {
                return null;
            }
            Matrix inverse = new Matrix();
            if (!host.matrix.invert(inverse)) {
                return null;
            }
            float[] p = {fx * host.getWidth(), fy * host.getHeight()};
            inverse.mapPoints(p);
            int w = host.image.getWidth();
            int h = host.image.getHeight();
            if (clamp) {
                p[0] = Math.max(0, Math.min(w, p[0]));
                p[1] = Math.max(0, Math.min(h, p[1]));
            } else if (p[0] < 0 || p[1] < 0 || p[0] > w || p[1] > h) {
                return null;
            }
            return new PanZoomGeometry.ImagePoint(p[0], p[1]);
        }
    }

    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawingImage(Bitmap bitmap) {
        image = bitmap;
        updateMatrix();
        invalidate();
    }

    public boolean isReady() {
        return image != null && getWidth() > 0 && getHeight() > 0;
    }

    public ViewerInfo getCurImageInfo() {
        if (image == null) {
            return null;
        }
        updateMatrix();
        ViewerInfo info = new ViewerInfo();
        info.imageWidth = image.getWidth();
        info.imageHeight = image.getHeight();
        // matrix values relative to the view centre, as the callers read them
        float scale = fitScale() * zoom;
        info.matrix.setValues(new float[]{scale, 0, (-image.getWidth() / 2f + panX), 0, scale, (-image.getHeight() / 2f + panY), 0, 0, 1});
        return info;
    }

    ViewInfo viewInfo() {
        ViewInfo info = new ViewInfo();
        info.width = getWidth();
        info.height = getHeight();
        info.scale = fitScale() * zoom;
        return info;
    }

    float fitScale() {
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        return Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
    }

    void updateMatrix() {
        matrix.reset();
        if (image == null) {
            return;
        }
        float scale = fitScale() * zoom;
        matrix.postTranslate(-image.getWidth() / 2f + panX, -image.getHeight() / 2f + panY);
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image != null) {
            updateMatrix();
            canvas.drawBitmap(image, matrix, paint);
        }
        if (overlay != null) {
            overlay.draw(canvas);
        }
    }
}
