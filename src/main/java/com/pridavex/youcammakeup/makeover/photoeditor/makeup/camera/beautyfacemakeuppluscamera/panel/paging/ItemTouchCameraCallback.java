/*
 * Receives the result of the favourite menu opened by a long press. Confirming toggles the
 * favourite state that was captured when the menu opened. Blocking switches the look list into
 * editing mode, and cancelling leaves it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.paging;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;

class ItemTouchCameraCallback implements CameraCtrl.CameraCallback {
    final ItemTouchLongPressTask task;
    final boolean favorite;
    final LookEffectItem item;

    ItemTouchCameraCallback(ItemTouchLongPressTask task, boolean favorite, LookEffectItem item) {
        this.task = task;
        this.favorite = favorite;
        this.item = item;
    }

    @Override
    public void onConfirmed() {
        // The favorite flag is the state captured when the menu opened, so confirm always flips
        // that snapshot. favoriteGuids changes at once, before the store write started by
        // addToFavorite or removeFromFavorite reports back.
        if (favorite) {
            task.removeFromFavorite(item);
            task.handler.panel.favoriteGuids.remove(item.getItemId());
        } else {
            task.addToFavorite(item);
            task.handler.panel.favoriteGuids.add(item.getItemId());
        }
    }

    @Override
    public void onBlocked() {
        // Returning early stops a repeated block from entering editing a second time at the same
        // press.
        if (task.handler.panel.lookAdapter.isEditing()) {
            return;
        }

        task.handler.panel.lookAdapter.setEditing(true);
        task.handler.panel.enterEditing(task.handler.pressedPosition);
    }

    @Override
    public void onCancelled() {
        if (task.handler.panel.lookAdapter.isEditing()) {
            task.handler.panel.lookAdapter.setEditing(false);
        }
    }
}
