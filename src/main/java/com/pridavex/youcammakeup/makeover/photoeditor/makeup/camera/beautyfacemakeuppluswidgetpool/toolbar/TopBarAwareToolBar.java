/*
 * Toolbar base that can locate the top toolbar fragment and hand callers a future tied to the
 * subclass's own dismiss event.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;

public abstract class TopBarAwareToolBar extends AnimatedToolBar{

    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * Returns a future that completes once the dismiss callback has fired and the top toolbar was reset.
     */
    protected final ListenableFuture<BeautifierTaskInfo> createDismissFuture() {
        // Completed with a null value, so the result marks only that the dismiss happened and
        // carries no BeautifierTaskInfo.
        final SettableFuture<BeautifierTaskInfo> future = SettableFuture.create();

        registerDismissCallback(new DismissCallback() {
            @Override
            public void onDismiss() {
                // Looked up at dismiss time; if no top toolbar is found then, the compare hiding
                // is skipped but the future still completes.
                TopToolBar toolbar = findTopToolBar();
                if (toolbar != null) {
                    toolbar.setCompareVisible(false);
                }
                future.set(null);
            }
        });

        return future;
    }

    protected final TopToolBar findTopToolBar() {

        // Returns null when there is no fragment manager, or when the fragment at R.id.topToolBar
        // is absent or not a TopToolBar.
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            final Fragment fragment = fragmentManager.findFragmentById(R.id.topToolBar);
            if (fragment instanceof TopToolBar) {
                return (TopToolBar) fragment;
            }
        }

        return null;
    }

    /**
     * The subclass decides when dismiss happens and must call onDismiss for the future to
     * complete.
     */
    protected abstract void registerDismissCallback(@NonNull TopBarAwareToolBar.DismissCallback listener);
}
