package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.wigpreviewview;

import java.lang.ref.WeakReference;

/**
 * Keeps the state of the wig preview on the photo: its placement, whether it may be moved, and
 * whether the how-to guidance shows.
 */
public final class WigPreviewController {
    private static final WigPreviewController INSTANCE = new WigPreviewController();
    private WeakReference<WigView> viewRef = new WeakReference<>(null);
    private boolean enabled = true;
    private boolean guidanceVisible;
    private WigState state = new WigState();

    private WigPreviewController() {
    }

    public static WigPreviewController getInstance() {
        return INSTANCE;
    }

    /** The view the preview draws on; null detaches it. */
    public void attachView(WigView view) {
        viewRef = new WeakReference<>(view);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        invalidate();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Forgets the placement and hides the guidance. */
    public void reset() {
        state = new WigState();
        guidanceVisible = false;
        invalidate();
    }

    /** Redraws the attached view. */
    public void invalidate() {
        WigView view = viewRef.get();
        if (view != null) {
            view.postInvalidate();
        }
    }

    /** Shows the guidance on how to move the wig (first preview of a panel). */
    public void show() {
        if (!enabled) {
            return;
        }
        guidanceVisible = true;
        invalidate();
    }

    public void hideGuidance() {
        guidanceVisible = false;
        invalidate();
    }

    public boolean isGuidanceVisible() {
        return guidanceVisible;
    }

    /** A copy of the current placement of the wig. */
    public WigState getWigState() {
        return new WigState(state);
    }

    public void setWigState(WigState state) {
        this.state = state == null ? new WigState() : new WigState(state);
        invalidate();
    }

    /** Where the wig sits on the photo: offset in image pixels, scale and rotation in degrees. */
    public static final class WigState {
        public float offsetX;
        public float offsetY;
        public float scale = 1f;
        public float rotation;

        public WigState() {
        }

        public WigState(WigState other) {
            offsetX = other.offsetX;
            offsetY = other.offsetY;
            scale = other.scale;
            rotation = other.rotation;
        }
    }
}
