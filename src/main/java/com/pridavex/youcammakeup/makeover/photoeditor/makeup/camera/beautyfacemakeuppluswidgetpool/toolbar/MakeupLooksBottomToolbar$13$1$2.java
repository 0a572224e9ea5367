package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.lookspanel.LooksImageAdapter;
import com.pf.common.utility.Log;

import io.reactivex.functions.Consumer;

/**
 * Runs on the main thread after the item list is queried again following a favorite removal in
 * user mode.
 */
class MakeupLooksBottomToolbar$13$1$2
    implements Consumer
{
    final MakeupLooksBottomToolbar$13$1 this$2;
    final int val$position;
    final int val$selectedPosition;
    final boolean val$myLook;

    MakeupLooksBottomToolbar$13$1$2(MakeupLooksBottomToolbar$13$1 parent, int position, int selectedPosition, boolean myLook)
    {
        this.this$2 = parent;
        this.val$position = position;
        this.val$selectedPosition = selectedPosition;
        this.val$myLook = myLook;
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
        Log.debug("MakeupLooksBottomToolbar", "onFavoriteRemoved succeed for position: " + this.val$position);
        this.this$2.this$1.this$0.getAdapter().applyLoadResult(result);
        // The selection was read before the removal, so it is adjusted for the removed row below.
        int selected = this.val$selectedPosition;
        // For a look that is not the user's own, only the grid and looks are refreshed and the
        // selection is left as is.
        if (!this.val$myLook)
        {
            this.this$2.this$1.this$0.refreshGrid();
            if ((this.this$2.this$1.this$0.getAdapter().isEditMode()) && (!this.this$2.this$1.this$0.getAdapter().hasDeletable())) {
                this.this$2.this$1.this$0.exitEditMode();
            }
            this.this$2.this$1.this$0.reloadLooks(true);
            MakeupLooksBottomToolbar.access$4800(this.this$2.this$1.this$0, true);
            return;
        }
        int removedPosition = this.val$position;
        // Removing the selected look falls back to the default original look at position 0.
        if (selected == removedPosition)
        {
            MakeupLooksBottomToolbar.access$3900(this.this$2.this$1.this$0, "default_original_looks", null, false);
            this.this$2.this$1.this$0.getAdapter().setSelectedPosition(0);
        }
        else if (selected > removedPosition)
        {
            // A selection after the removed row moves up by one; for example selected 5 with 3
            // removed becomes 4.
            selected--;
            this.this$2.this$1.this$0.getAdapter().setSelectedPosition(selected);
        }
        // Edit mode is left once no editable items remain.
        if ((this.this$2.this$1.this$0.getAdapter().isEditMode()) && (!this.this$2.this$1.this$0.getAdapter().hasDeletable())) {
            this.this$2.this$1.this$0.exitEditMode();
        }
        this.this$2.this$1.this$0.getAdapter().refreshItems();
        this.this$2.this$1.this$0.reloadLooks(true);
        MakeupLooksBottomToolbar.access$4800(this.this$2.this$1.this$0, true);
    }
}
