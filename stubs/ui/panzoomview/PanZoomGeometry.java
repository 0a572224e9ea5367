// Stand-in for the maker's UI library (ui.panzoomview): geometry types of the pan/zoom image view.
package ui.panzoomview;

public final class PanZoomGeometry {
    private PanZoomGeometry() {
    }

    /** A point in image pixel coordinates. */
    public static final class ImagePoint {
        public final float x;
        public final float y;

        public ImagePoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
