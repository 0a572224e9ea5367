/*
 * Receives the result of an effect application: on success it calls handleResult, which calls the
 * owning listener's onApplied, and onFailure takes no action.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import com.google.common.util.concurrent.FutureCallback;
import com.pf.makeupcam.camera.ApplyEffectCtrl;

class EffectAppliedCallback implements FutureCallback<ApplyEffectCtrl.ApplyEffectResult> {
    final CameraOptionListener listener;

    EffectAppliedCallback(final CameraOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(final ApplyEffectCtrl.ApplyEffectResult result) {
        this.handleResult(result);
    }

    /**
     * The result object itself is not read; only the listener's onApplied is called.
     */
    public void handleResult(final ApplyEffectCtrl.ApplyEffectResult applyEffectResult) {
        this.listener.onApplied();
    }

    @Override
    public void onFailure(final Throwable t) {
    }
}
