// Stand-in for the maker's UI library (ui.panzoomview): the image view that pans and zooms, hands
// touches to a listener and keeps a bird's-eye view in step.
package ui.panzoomview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PanZoomView extends BaseImageView {
    private TouchListener touchListener;
    private View birdView;
    private Bitmap marker;

    public interface TouchListener {
        boolean onTouch(View view, MotionEvent event, ViewInfo viewInfo);
    }

    public PanZoomView(Context context) {
        super(context);
    }

    public PanZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applySetting(ViewSetting setting) {
        overlay = setting.overlayDrawable;
        if (overlay != null) {
            overlay.host = this;
            overlay.setCallback(this);
        }
        touchListener = setting.touchListener;
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        return who == overlay || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(android.graphics.drawable.Drawable drawable) {
        invalidate();
    }

    public void setBirdView(View birdView) {
        this.birdView = birdView;
    }

    /** Shows the marker being dragged (at view x, y) in the bird's-eye view. */
    public void updateMarker(int x, int y, Bitmap markerBitmap) {
        marker = markerBitmap;
        if (birdView != null) {
            birdView.setVisibility(View.VISIBLE);
            birdView.invalidate();
        }
    }

    /** Centres the image point (x, y) in the view. */
    public void panTo(int x, int y) {
        if (image == null) {
            return;
        }
        panX = image.getWidth() / 2f - x;
        panY = image.getHeight() / 2f - y;
        invalidate();
    }

    public void finishMarkerDrag() {
        marker = null;
        panX = 0;
        panY = 0;
        if (birdView != null) {
            birdView.setVisibility(View.INVISIBLE);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null && touchListener.onTouch(this, event, viewInfo())) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
