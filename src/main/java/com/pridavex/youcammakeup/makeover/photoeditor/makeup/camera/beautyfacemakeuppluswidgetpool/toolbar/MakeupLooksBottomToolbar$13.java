/*
 * Tells a tap from a long press on the looks grid. A down posts the long-press runnable after 250
 * ms. An up before that removes it and handles the item as a tap, while a cancel or a move outside
 * the view removes it. The last event and position are kept for the runnable to read, and onTouch
 * always returns false.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.lookspanel.LooksImageAdapter;

class MakeupLooksBottomToolbar$13
        implements LooksImageAdapter.OnItemTouchListener {
    MotionEvent lastEvent;
    private long downTime;
    final MakeupLooksBottomToolbar toolbar;
    private long longPressTimeout;
    int position;
    private final Runnable longPressRunnable;

    MakeupLooksBottomToolbar$13(MakeupLooksBottomToolbar toolbar) {
        this.toolbar = toolbar;
        this.longPressTimeout = 250L;
        this.position = -1;
        this.longPressRunnable = new MakeupLooksBottomToolbar$13$1(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event, int position) {
        this.lastEvent = event;
        this.position = position;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.downTime = System.currentTimeMillis();
            // Down schedules the long press; a release, a cancelled gesture, or a move outside the
            // view plus the touch slop, cancels it.
            view.postDelayed(this.longPressRunnable, this.longPressTimeout);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release before the timeout counts as a tap
            if (System.currentTimeMillis() - this.downTime < this.longPressTimeout) {
                view.removeCallbacks(this.longPressRunnable);
                MakeupLooksBottomToolbar.access$3200(this.toolbar, view, position);
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || !isTouchWithinBounds(view, event.getX(), event.getY(), ViewConfiguration.get(view.getContext()).getScaledTouchSlop())) {
            view.removeCallbacks(this.longPressRunnable);
        }
        return false;
    }

    /**
     * The check treats x and y as offsets within the view, so the accepted box is the view's width
     * and height grown by the slop on each side. Example: a width of 100 and a slop of 8 accept x
     * from -8 up to, but not including, 108.
     */
    private boolean isTouchWithinBounds(View view, float x, float y, float slop) {
        float bound = -slop;
        if ((x >= bound) && (y >= bound) && (x < view.getRight() - view.getLeft() + slop)) {
            return y < view.getBottom() - view.getTop() + slop;
        }
        return false;
    }
}
