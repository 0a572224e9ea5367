/*
 * Receives the choices from the long-press look menu for the pressed item. The favorite entry
 * toggles against the favorite state captured when the menu opened. Delete switches the adapter
 * into edit mode if needed and deletes the look at the pressed position, and cancel leaves edit
 * mode.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;

class MakeupLooksBottomToolbar$13$1$1
    implements EditViewActivity.LookMenuListener
{
    final MakeupLooksBottomToolbar$13$1 longPress;
    /**
     * The favorite state read when the menu was shown; true makes the click remove the favorite,
     * false makes it add one.
     */
    final boolean wasFavorite;

    MakeupLooksBottomToolbar$13$1$1(MakeupLooksBottomToolbar$13$1 longPress, boolean wasFavorite)
    {
        this.longPress = longPress;
        this.wasFavorite = wasFavorite;
    }

    @Override
    public void onFavoriteClick()
    {
        if (this.wasFavorite) {
            this.longPress.removeFromFavorite();
        } else {
            this.longPress.addToFavorite();
        }
    }

    @Override
    public void onDeleteClick()
    {
        // Edit mode is turned on if it is not already on; the delete runs either way.
        if (!this.longPress.touchListener.toolbar.adapter.isEditMode()) {
            this.longPress.touchListener.toolbar.adapter.setEditMode(true);
        }
        this.longPress.touchListener.toolbar.deleteLook(this.longPress.touchListener.position);
    }

    @Override
    public void onCancel()
    {
        if (this.longPress.touchListener.toolbar.getAdapter().isEditMode()) {
            this.longPress.touchListener.toolbar.getAdapter().setEditMode(false);
        }
    }
}
