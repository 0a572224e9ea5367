/*
 * Callback that LongPressRunnable hands to the camera controller's look processing. onReady
 * toggles the favorite state captured at press time: a favorite look is removed, and any other is
 * added. onStart and onStop set and clear the adapter's processing flag. onStart notifies the
 * panel only when the flag was not already set, so repeated starts report once.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;

class LookProcessCallback implements CameraCtrl.CameraCallback {

    final LongPressRunnable runnable;
    final boolean isFavorite;
    final LookEffectItem item;

    LookProcessCallback(final LongPressRunnable r, final boolean favorite, final LookEffectItem lookEffectItem) {
        runnable = r;
        isFavorite = favorite;
        item = lookEffectItem;
    }

    @Override
    public void onReady() {
        if (isFavorite){
            runnable.removeFromFavorite(item);
        } else {
            runnable.addToFavorite(item);
        }
    }

    @Override
    public void onStart() {
        if (runnable.listener.panel.adapter.isProcessing()) {
            return;
        }
        runnable.listener.panel.adapter.setProcessing(true);
        runnable.listener.panel.onProcessingStarted(runnable.listener.position);
    }

    @Override
    public void onStop() {
        if (runnable.listener.panel.adapter.isProcessing()) {
            runnable.listener.panel.adapter.setProcessing(false);
        }
    }
}
