package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

/**
 * What happens when the user triggers an item in a live makeup panel.
 */
public final class LiveMakeupTriggers {
    private LiveMakeupTriggers() {
    }

    /**
     * Called when the user picks a pattern or color in a live panel: the pick counts as the
     * user's own choice, so a look applied before no longer owns the camera makeup.
     */
    public static void onItemTriggered() {
        LiveMakeupBaseFragment.markUserSelectedOnly();
    }
}
