/*
 * Draws a dashed frame around the accessory being moved and, when the listener allows deletion, an
 * X at the frame's top-right corner, reporting taps on that X to the listener. showFrame and
 * hideFrame set the frame state and request a redraw. onDraw recomputes the delete area on each
 * pass, and onTouchEvent tests touches against the area from the last draw.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.accessorypreviewview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.ImageViewer;

/**
 * The layer over the photo where the user moves an accessory: a dashed frame with a delete
 * button.
 */
public class AccessoryView extends View {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private final RectF deleteArea = new RectF();
    private OnDeleteClickListener deleteListener;
    private ImageViewer imageViewer;
    /**
     * Gates both drawing and the delete hit test, so a hidden frame never takes delete taps.
     */
    private boolean frameVisible;

    public AccessoryView(Context context) {
        this(context, null);
    }

    public AccessoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
        // Dashes are 12 px drawn and 8 px skipped, starting at phase 0.
        framePaint.setPathEffect(new DashPathEffect(new float[]{12f, 8f}, 0f));
        deletePaint.setColor(Color.WHITE);
        deletePaint.setStrokeWidth(4f);
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        deleteListener = listener;
    }

    /** The photo viewer the accessory is placed on. */
    public void setImageViewer(ImageViewer viewer) {
        imageViewer = viewer;
    }

    public ImageViewer getImageViewer() {
        return imageViewer;
    }

    /** Shows the frame of the accessory being moved, with its delete button at the top right. */
    public void showFrame(RectF rect) {
        frame.set(rect);
        // An empty rect hides the frame rather than drawing a zero-size box.
        frameVisible = !rect.isEmpty();
        invalidate();
    }

    public void hideFrame() {
        frameVisible = false;
        invalidate();
    }

    /** Forgets the viewer and listeners when the panel closes. */
    public void release() {
        imageViewer = null;
        deleteListener = null;
        // Removing the touch listener leaves only the default View touch handling once the panel
        // closes.
        setOnTouchListener(null);
        hideFrame();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!frameVisible) {
            return;
        }
        canvas.drawRect(frame, framePaint);
        if (deleteListener != null && deleteListener.canDelete()) {
            final float r = 18f;
            // The delete area is a 36 px square centred on the frame's top-right corner: a frame
            // with right 200 and top 50 gives 182..218 across and 32..68 down. The X lines below
            // are inset 8 px from its edges.
            deleteArea.set(frame.right - r, frame.top - r, frame.right + r, frame.top + r);
            canvas.drawLine(deleteArea.left + 8, deleteArea.top + 8, deleteArea.right - 8, deleteArea.bottom - 8, deletePaint);
            canvas.drawLine(deleteArea.right - 8, deleteArea.top + 8, deleteArea.left + 8, deleteArea.bottom - 8, deletePaint);
        } else {
            // Emptying the area keeps a stale square from an earlier draw from catching taps while
            // deletion is not allowed, because an empty RectF contains no point.
            deleteArea.setEmpty();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN inside the area claims the gesture, so the matching
        // ACTION_UP is delivered here as well.
        if (frameVisible && event.getActionMasked() == MotionEvent.ACTION_DOWN && deleteListener != null
                && deleteArea.contains(event.getX(), event.getY()) && deleteListener.canDelete()) {
            return true;
        }
        if (frameVisible && event.getActionMasked() == MotionEvent.ACTION_UP && deleteListener != null
                && deleteArea.contains(event.getX(), event.getY()) && deleteListener.canDelete()) {
            // The delete fires on release, and only if the finger lifts inside the area and
            // canDelete still holds.
            deleteListener.onDeleteClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Hears a tap on the frame's delete button. */
    public interface OnDeleteClickListener {
        void onDeleteClick();

        /**
         * Checked on every draw and every touch, so it controls both whether the X shows and
         * whether it responds.
         */
        boolean canDelete();
    }

    /** Hears the touches on the accessory. */
    public interface TouchListener extends View.OnTouchListener {
    }
}
