/*
 * Shows a drawable through an image matrix that the user zooms with two fingers and pans with one,
 * between the fitted size and four times it. Every touch goes through handleTouch, which feeds the
 * scale detector and moves the matrix. That holds whether the touch lands on this view or comes
 * from a twin view through syncTouchEvent. Both zoom and pan end in clampAndApply, which centers
 * the picture or pulls it back to the view's edges before showing it. scale holds the zoom
 * relative to the fitted picture, and resetZoom sets it back to 1 whenever the bitmap or the view
 * size changes.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.touchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image the user can pinch to zoom and drag to pan. Two views can be kept in step by passing
 * the touches of each to the other with syncTouchEvent.
 */
public class TouchImageView extends ImageView {
    /**
     * Upper bound for scale, counted from the fitted size that resetZoom sets, not from the
     * bitmap's own pixels.
     */
    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final PointF last = new PointF();
    private float scale = 1f;
    private OnTouchListener userListener;
    private boolean syncEnabled = true;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the MATRIX scale type the matrix passed to setImageMatrix decides how the picture
        // is drawn; the other scale types compute their own.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                // The factor is recomputed from the clamped scale so the matrix stays in step with
                // scale. At scale 3.5 a detector factor of 1.5 would give 5.25, which is clamped
                // to 4, so the matrix grows by only 4 / 3.5 ≈ 1.14.
                factor = newScale / scale;
                scale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                clampAndApply();
                return true;
            }
        });
        // Installed through super so the overriding setOnTouchListener below cannot replace it. It
        // always returns true, so the view keeps the whole gesture and the user listener's return
        // value is ignored.
        super.setOnTouchListener((v, event) -> {
            handleTouch(event);
            if (userListener != null) {
                userListener.onTouch(v, event);
            }
            return true;
        });
    }

    /** The listener runs after the view has zoomed or panned for the touch. */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        userListener = listener;
    }

    public boolean isSyncEnabled() {
        return syncEnabled && getDrawable() != null;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    /**
     * Applies a touch made on a twin view, so both pictures zoom and pan together. notify: also
     * hand the touch to this view's own listener.
     */
    public void syncTouchEvent(MotionEvent event, boolean notify) {
        // The event's coordinates are used as given, so a touch from the twin view acts on the
        // same view-local point here.
        handleTouch(event);
        if (notify && userListener != null) {
            userListener.onTouch(this, event);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    /** Fits the picture in the view again. */
    public void resetZoom() {
        Drawable d = getDrawable();
        matrix.reset();
        scale = 1f;
        // Without a drawable, a laid-out size or a positive intrinsic width, the matrix stays the
        // identity until a later onSizeChanged or setImageBitmap fits it.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            // CENTER fits the whole picture inside the view and keeps its aspect ratio, so scale 1
            // means the picture is fully visible.
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    private void handleTouch(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only above the fitted size, with one finger, outside a pinch; at scale 1
                // clampAndApply would center the picture again anyway.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && scale > 1f) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    clampAndApply();
                }
                // last follows every MOVE, even when nothing pans, so the first drag after a pinch
                // starts from where the finger is now and does not jump.
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // With two fingers down this picks the finger that stays, so panning goes on from
                // it rather than from the lifted one.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(remaining), event.getY(remaining));
                break;
            default:
                break;
        }
    }

    /** Keeps the zoomed picture covering the view, then shows it. */
    private void clampAndApply() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(r);
            float dx = 0;
            float dy = 0;
            // A picture no wider than the view is centered: view 1000, picture 800 with left 30
            // gives dx = 100 - 30 = 70. Otherwise a gap at either edge is closed, so left 50 gives
            // dx = -50.
            if (r.width() <= getWidth()) {
                dx = (getWidth() - r.width()) / 2f - r.left;
            } else if (r.left > 0) {
                dx = -r.left;
            } else if (r.right < getWidth()) {
                dx = getWidth() - r.right;
            }
            // The same rule applies on the vertical axis, independently of the horizontal one.
            if (r.height() <= getHeight()) {
                dy = (getHeight() - r.height()) / 2f - r.top;
            } else if (r.top > 0) {
                dy = -r.top;
            } else if (r.bottom < getHeight()) {
                dy = getHeight() - r.bottom;
            }
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }
}
