package w.panzoomview;

/**
 * Geometry of an image shown fitted-and-zoomed in a view: the fit scale, the user zoom and the
 * pan offset. Maps points between view space and image space.
 */
public class PanZoomGeometry {
    public static final float MAX_ZOOM = 8f;

    int imageWidth;
    int imageHeight;
    int viewWidth;
    int viewHeight;
    float zoom = 1f;
    /** Image point shown at the view centre. */
    float centerX;
    float centerY;

    void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        centerX = width / 2f;
        centerY = height / 2f;
        zoom = 1f;
    }

    void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    boolean isReady() {
        return imageWidth > 0 && imageHeight > 0 && viewWidth > 0 && viewHeight > 0;
    }

    float fitScale() {
        if (!isReady()) {
            return 1f;
        }
        return Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
    }

    /** View pixels per image pixel. */
    public float getScale() {
        return fitScale() * zoom;
    }

    void zoomBy(float factor) {
        zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        clampCenter();
    }

    void panByView(float dx, float dy) {
        final float s = getScale();
        centerX -= dx / s;
        centerY -= dy / s;
        clampCenter();
    }

    void centerOn(float imageX, float imageY) {
        centerX = imageX;
        centerY = imageY;
        clampCenter();
    }

    private void clampCenter() {
        final float s = getScale();
        final float halfW = viewWidth / (2f * s);
        final float halfH = viewHeight / (2f * s);
        centerX = halfW * 2 >= imageWidth ? imageWidth / 2f : Math.max(halfW, Math.min(imageWidth - halfW, centerX));
        centerY = halfH * 2 >= imageHeight ? imageHeight / 2f : Math.max(halfH, Math.min(imageHeight - halfH, centerY));
    }

    /** Left edge of the image in view pixels. */
    float imageLeft() {
        return viewWidth / 2f - centerX * getScale();
    }

    float imageTop() {
        return viewHeight / 2f - centerY * getScale();
    }

    /**
     * Maps a point given as a share (0..1) of the view size to image pixels. Returns null for a
     * point outside the image unless clamp is set, in which case the point is pulled inside.
     */
    public ImagePoint mapToImage(float nx, float ny, boolean clamp) {
        if (!isReady()) {
            return null;
        }
        final float s = getScale();
        float x = (nx * viewWidth - imageLeft()) / s;
        float y = (ny * viewHeight - imageTop()) / s;
        if (x < 0 || y < 0 || x > imageWidth || y > imageHeight) {
            if (!clamp) {
                return null;
            }
            x = Math.max(0, Math.min(imageWidth, x));
            y = Math.max(0, Math.min(imageHeight, y));
        }
        return new ImagePoint(x, y);
    }

    public static final class ImagePoint {
        public final float x;
        public final float y;

        public ImagePoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
