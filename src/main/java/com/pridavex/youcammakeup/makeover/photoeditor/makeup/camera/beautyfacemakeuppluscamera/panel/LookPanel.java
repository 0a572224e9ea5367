/*
 * Look panel whose item clicks go to the inherited look-click handler and whose long presses
 * toggle an edit mode. A long press leaves edit mode if it is on; otherwise, on a custom-source
 * item, it shows a barrier over the edit view and turns edit mode on. While editing, panel touches
 * feed a gesture detector, and barrier touches that the barrier does not handle leave edit mode.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import w.BarrierView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public final class LookPanel extends LookEffectPanel implements eu.davidea.flexibleadapter.FlexibleAdapter.OnItemClickListener, eu.davidea.flexibleadapter.FlexibleAdapter.OnItemLongClickListener {

    @Override
    public void onItemLongClick(int position) {
        LookEffectItem.BaseLookItem baseLookItem = getLookAdapter().getLookItem(position);
        // Edit mode is checked first, so a long press on any row, even one with no item, leaves
        // edit mode.
        if (getLookAdapter().isEditMode()) {
            exitEditMode();
        } else if (baseLookItem!= null && baseLookItem.isCustomSource()){
            liveCameraView.showBarrier(getEditView(), touchCallback);
            getLookAdapter().setEditMode(true);
        }
    }

    @Override
    public boolean onItemClick(View view, int position) {
        return onLookItemClick(view, position);
    }

    @Override
    protected PanelTouchHelper.OnViewTouchListener getTouchListener() {
        return touchHandler;
    }

    /**
     * Touches pass through (false) unless the edit controller is editing and not busy; then every
     * event goes to the detector and is consumed.
     */
    private final PanelTouchHelper.OnViewTouchListener touchHandler = new PanelTouchHelper.OnViewTouchListener() {

        GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            public boolean onSingleTapConfirmed(MotionEvent e) {
                performAction(R.string.common_panel_host_tip);
                return true;
            }
            // Returning true on down lets the detector see the rest of the gesture, which it needs
            // to report a confirmed single tap.
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
        @Override
        public boolean onTouch(View v, MotionEvent event, int e) {
            if (!editController.isEditing() || editController.isBusy()) {
                return false;
            }
            gestureDetector.onTouchEvent(event);
            return true;
        }
    };

    private final BarrierView.OnBarrierTouchListener touchCallback = (v, event, handled) -> {
        // When the barrier has already handled the touch, edit mode stays on and the touch is not
        // consumed here.
        if (handled) {
            return false;
        }
        exitEditMode();
        return true;
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.live_makeup_look_view_layout;
    }
}
