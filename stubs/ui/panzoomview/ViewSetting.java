// Stand-in for the maker's UI library (ui.panzoomview): what a pan/zoom view draws over the image
// and who receives its touches.
package ui.panzoomview;

public final class ViewSetting {
    final BaseImageView.OverlayDrawable overlayDrawable;
    final PanZoomView.TouchListener touchListener;

    ViewSetting(Builder builder) {
        overlayDrawable = builder.overlayDrawable;
        touchListener = builder.touchListener;
    }

    public static final class Builder {
        BaseImageView.OverlayDrawable overlayDrawable;
        PanZoomView.TouchListener touchListener;

        public Builder setOverlayDrawable(BaseImageView.OverlayDrawable drawable) {
            overlayDrawable = drawable;
            return this;
        }

        public Builder setTouchListener(PanZoomView.TouchListener listener) {
            touchListener = listener;
            return this;
        }

        public ViewSetting build() {
            return new ViewSetting(this);
        }
    }
}
