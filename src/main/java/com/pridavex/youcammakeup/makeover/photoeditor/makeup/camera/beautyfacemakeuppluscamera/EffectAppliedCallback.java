package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import com.google.common.util.concurrent.FutureCallback;
import com.pf.makeupcam.camera.ApplyEffectCtrl;

/**
 * Forwards a successful effect apply to the outer listener; failures are dropped silently.
 */
class CameraCtrl$2$1 implements FutureCallback<ApplyEffectCtrl.ApplyEffectResult> {
    final com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl$2 this$1;

    CameraCtrl$2$1(final com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl$2 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onSuccess(final ApplyEffectCtrl.ApplyEffectResult result) {
        // The result value is not used; success only triggers onApplied().
        this.handleResult(result);
    }

    public void handleResult(final ApplyEffectCtrl.ApplyEffectResult applyEffectResult) {
        this.this$1.onApplied();
    }

    @Override
    public void onFailure(final Throwable t) {
    }
}
