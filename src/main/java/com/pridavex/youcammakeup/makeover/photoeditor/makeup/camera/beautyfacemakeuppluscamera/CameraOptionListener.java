/*
 * Applies option changes from the dialog to the camera controller. A timer change sets the
 * controller's timer flag and indicator and may restart the countdown. The skin level is written
 * straight into the effect settings. Reshape and eye levels build an effect from the current
 * settings and submit it to applyEffectCtrl asynchronously, with one shared EffectAppliedCallback
 * attached to each result.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import com.google.common.util.concurrent.FutureCallback;
import com.pf.common.futures.FutureUtils;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;

class CameraOptionListener implements CameraMoreOptionDialog.OptionListener {
    final com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl cameraCtrl;
    /**
     * A single callback instance is shared by every effect this listener submits.
     */
    private final FutureCallback<ApplyEffectCtrl.ApplyEffectResult> callback = new EffectAppliedCallback(this);

    CameraOptionListener(final com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl cameraCtrl) {
        this.cameraCtrl = cameraCtrl;
    }

    @Override
    public void onTimerChanged(final CameraMoreOptionDialog.TimerStatus timerStatus, final boolean resetTimer) {
        // The dialog passes true only for timed modes. Example: MODE_2 restarts the countdown with
        // 5 seconds.
        if (resetTimer) {
            this.cameraCtrl.resetTimer(timerStatus.seconds);
        }
        // Any status other than OFF counts as the timer being enabled.
        this.cameraCtrl.timerEnabled = (timerStatus != CameraMoreOptionDialog.TimerStatus.OFF);
        this.cameraCtrl.timerIndicator.setTimerEnabled(this.cameraCtrl.timerEnabled);
    }

    @Override
    public void onSkinLevelChanged(final int level) {
        this.cameraCtrl.getEffectSettings().getSkinBeautify().setIntensity(level);
        // A level of 0 disables skin beautify while still storing the intensity.
        this.cameraCtrl.getEffectSettings().getSkinBeautify().setEnabled(level > 0);
    }

    @Override
    public void onReshapeChanged(final int level) {
        this.applyEffect(BeautyMode.FACE_RESHAPER, level);
    }

    @Override
    public void onEyeChanged(final int level) {
        this.applyEffect(BeautyMode.EYE_ENLARGER, level);
    }

    private void applyEffect(final BeautyMode mode, final int level) {
        // Starts from the controller's current effect settings and overrides only the beauty mode
        // and intensity.
        final ApplyEffectCtrl.ApplyEffectResult effect = this.cameraCtrl.getEffectSettings().newBuilder().setBeautyMode(mode).setIntensity(level).build();
        FutureUtils.addCallback(this.cameraCtrl.applyEffectCtrl.apply(effect), this.callback);
    }

    /**
     * Reached through EffectAppliedCallback when an apply succeeds.
     */
    final void onApplied() {
    }
}
