/*
 * Immutable pair of an overlay and a touch listener, filled through the nested builder's chained
 * setters and read by PanZoomView.applySetting; either may stay null, because build copies
 * whatever the builder holds.
 */
package w.panzoomview;

/**
 * What a {@link PanZoomView} shows over its image and who gets its touches first.
 */
public class ViewSetting {
    /**
     * Package-private so PanZoomView reads both fields directly, and final so a setting cannot
     * change after build.
     */
    final BaseImageView.OverlayDrawable overlayDrawable;
    final PanZoomView.TouchListener touchListener;

    private ViewSetting(Builder builder) {
        overlayDrawable = builder.overlayDrawable;
        touchListener = builder.touchListener;
    }

    public static class Builder {
        private BaseImageView.OverlayDrawable overlayDrawable;
        private PanZoomView.TouchListener touchListener;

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
