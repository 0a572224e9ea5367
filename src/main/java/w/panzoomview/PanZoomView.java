package w.panzoomview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import w.birdview.BirdView;

/**
 * An image view the user can pinch to zoom and drag to pan. A touch listener from the view
 * setting sees every touch first (for example to drag markers); touches it leaves go to the
 * pan and zoom gestures. A bird view, when set, shows a magnified spot while a marker is dragged.
 */
public class PanZoomView extends BaseImageView {
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector panDetector;
    private TouchListener touchListener;
    private BirdView birdView;

    public PanZoomView(Context context) {
        this(context, null);
    }

    public PanZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                geometry.zoomBy(detector.getScaleFactor());
                invalidate();
                return true;
            }
        });
        panDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                geometry.panByView(-distanceX, -distanceY);
                invalidate();
                return true;
            }
        });
    }

    public void applySetting(ViewSetting setting) {
        overlay = setting.overlayDrawable;
        if (overlay != null) {
            overlay.attach(this, geometry);
        }
        touchListener = setting.touchListener;
        invalidate();
    }

    public void setBirdView(BirdView birdView) {
        this.birdView = birdView;
        if (birdView != null) {
            birdView.setVisibility(View.INVISIBLE);
        }
    }

    /** Shows the bird view magnifying the image around a view point, with the marker on top. */
    public void updateMarker(int viewX, int viewY, Bitmap marker) {
        if (birdView == null || image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        PanZoomGeometry.ImagePoint p = geometry.mapToImage((float) viewX / getWidth(), (float) viewY / getHeight(), true);
        if (p != null) {
            birdView.show(image, p.x, p.y, marker);
        }
    }

    /** Pans so the given image point comes toward the centre, if the zoom leaves room to pan. */
    public void panTo(int imageX, int imageY) {
        if (geometry.zoom > 1f) {
            geometry.centerOn(imageX, imageY);
            invalidate();
        }
    }

    public void finishMarkerDrag() {
        if (birdView != null) {
            birdView.hide();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null && touchListener.onTouch(this, event, viewInfo())) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            panDetector.onTouchEvent(event);
        }
        return true;
    }

    public interface TouchListener {
        boolean onTouch(View view, MotionEvent event, ViewInfo viewInfo);
    }
}
