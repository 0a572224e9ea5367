package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;

/**
 * Menu actions for a long-pressed look; the favorite state is captured when the menu opens.
 */
class MakeupLooksBottomToolbar$13$1$1
    implements EditViewActivity.LookMenuListener
{
    final MakeupLooksBottomToolbar$13$1 this$2;
    final boolean val$wasFavorite;

    MakeupLooksBottomToolbar$13$1$1(MakeupLooksBottomToolbar$13$1 parent, boolean wasFavorite)
    {
        this.this$2 = parent;
        this.val$wasFavorite = wasFavorite;
    }

    @Override
    public void onFavoriteClick()
    {
        // Uses the state captured when the menu opened, not the current one, so a toggle in
        // between is not seen.
        if (this.val$wasFavorite) {
            this.this$2.removeFromFavorite();
        } else {
            this.this$2.addToFavorite();
        }
    }

    @Override
    public void onDeleteClick()
    {
        // Edit mode is turned on if it is not already on; the delete runs either way.
        if (!this.this$2.this$1.this$0.adapter.isEditMode()) {
            this.this$2.this$1.this$0.adapter.setEditMode(true);
        }
        this.this$2.this$1.this$0.deleteLook(this.this$2.this$1.position);
    }

    @Override
    public void onCancel()
    {
        if (this.this$2.this$1.this$0.getAdapter().isEditMode()) {
            this.this$2.this$1.this$0.getAdapter().setEditMode(false);
        }
    }
}
