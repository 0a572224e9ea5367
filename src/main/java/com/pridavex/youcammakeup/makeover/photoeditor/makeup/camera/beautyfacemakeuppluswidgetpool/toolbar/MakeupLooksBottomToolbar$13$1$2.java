/*
 * Finishes removing a favorite in user mode once the adapter's item query returns. The new items
 * are applied, the selection is kept on the same look when possible, edit mode is left when
 * nothing deletable remains, and the looks are reloaded. Looks that are not the user's own take a
 * shorter path that refreshes the grid instead of adjusting the selection.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.lookspanel.LooksImageAdapter;
import com.pf.common.utility.Log;

import io.reactivex.functions.Consumer;

class MakeupLooksBottomToolbar$13$1$2
    implements Consumer
{
    final MakeupLooksBottomToolbar$13$1 longPress;
    final int position;
    /**
     * The adapter selection captured before the query started.
     */
    final int selectedPosition;
    final boolean myLook;

    MakeupLooksBottomToolbar$13$1$2(MakeupLooksBottomToolbar$13$1 longPress, int position, int selectedPosition, boolean myLook)
    {
        this.longPress = longPress;
        this.position = position;
        this.selectedPosition = selectedPosition;
        this.myLook = myLook;
    }

    @Override
    public void accept(Object result)
            throws Exception
    {
        onFavoriteRemoved((LooksImageAdapter.LoadResult) result);
    }

    public void onFavoriteRemoved(LooksImageAdapter.LoadResult result)
            throws Exception
    {
        Log.debug("MakeupLooksBottomToolbar", "onFavoriteRemoved succeed for position: " + this.position);
        this.longPress.touchListener.toolbar.getAdapter().applyLoadResult(result);
        int selected = this.selectedPosition;
        if (!this.myLook)
        {
            this.longPress.touchListener.toolbar.refreshGrid();
            if ((this.longPress.touchListener.toolbar.getAdapter().isEditMode()) && (!this.longPress.touchListener.toolbar.getAdapter().hasDeletable())) {
                this.longPress.touchListener.toolbar.exitEditMode();
            }
            this.longPress.touchListener.toolbar.reloadLooks(true);
            MakeupLooksBottomToolbar.access$4800(this.longPress.touchListener.toolbar, true);
            return;
        }
        int removedPosition = this.position;
        // Example: with the look at 2 removed, a selection of 5 becomes 4 and a selection of 1
        // stays. A selection of 2 calls MakeupLooksBottomToolbar.access$3900 with
        // "default_original_looks" and moves to position 0.
        if (selected == removedPosition)
        {
            MakeupLooksBottomToolbar.access$3900(this.longPress.touchListener.toolbar, "default_original_looks", null, false);
            this.longPress.touchListener.toolbar.getAdapter().setSelectedPosition(0);
        }
        else if (selected > removedPosition)
        {
            selected--;
            this.longPress.touchListener.toolbar.getAdapter().setSelectedPosition(selected);
        }
        if ((this.longPress.touchListener.toolbar.getAdapter().isEditMode()) && (!this.longPress.touchListener.toolbar.getAdapter().hasDeletable())) {
            this.longPress.touchListener.toolbar.exitEditMode();
        }
        this.longPress.touchListener.toolbar.getAdapter().refreshItems();
        this.longPress.touchListener.toolbar.reloadLooks(true);
        MakeupLooksBottomToolbar.access$4800(this.longPress.touchListener.toolbar, true);
    }
}
