/*
 * Completes a slider-driven look change once the beautifier request finishes. The
 * intensity-adjusted edit center carried by the enclosing runnable becomes the toolbar's current
 * state, and its look state, if there is one, is pushed to the look state handler. The state is
 * then saved to SessionStore, and only after that does the base callback run.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.SessionStore;

class MakeupLooksBottomToolbar$1$1$1$1 extends MakeupLooksBottomToolbar.BeautifierTaskCallback {
    final MakeupLooksBottomToolbar$1$1$1 applyTask;

    MakeupLooksBottomToolbar$1$1$1$1(MakeupLooksBottomToolbar$1$1$1 applyTask) {
        // The base callback is an inner class of the toolbar, so the toolbar reached through the
        // enclosing chain serves as its outer instance.
        applyTask.lookLoadCallback.sliderListener.toolbar.super();
        this.applyTask = applyTask;
    }

    @Override
    public void onSuccess(Object result) {
        onBeautifierReady((BeautifierTaskInfo) result);
    }

    @Override
    public void onBeautifierReady(BeautifierTaskInfo taskInfo) {
        this.applyTask.lookLoadCallback.sliderListener.toolbar.currentState = this.applyTask.editCenter;
        if (this.applyTask.lookLoadCallback.sliderListener.toolbar.currentState.getLookState() != null) {
            this.applyTask.lookLoadCallback.sliderListener.toolbar.getLookStateHandler().update(this.applyTask.lookLoadCallback.sliderListener.toolbar.currentState.getLookState());
        }
        SessionStore.INSTANCE.save(this.applyTask.lookLoadCallback.sliderListener.toolbar.currentState);
        super.onBeautifierReady(taskInfo);
    }
}
