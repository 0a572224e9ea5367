/*
 * Listens to the looks intensity slider and ignores changes the user did not make. Each user
 * change marks the slider as changed. It then loads the original look the toolbar should work from
 * and hands it, with the progress and a beautify flag, to a callback that builds and runs the
 * adjusted look.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import android.text.TextUtils;
import android.view.View;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.LookApplyHelper;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.PermissionChecker;

class MakeupLooksBottomToolbar$1
    extends SeekBarUnit.SeekBarListener
{
    final MakeupLooksBottomToolbar toolbar;

    MakeupLooksBottomToolbar$1(MakeupLooksBottomToolbar toolbar, View parent)
    {
        super(parent);
        this.toolbar = toolbar;
    }

    @Override
    protected void onProgressChanged(int progress, boolean fromUser, boolean isTracking)
    {
        if (fromUser)
        {
            YMKApplyBaseEvent.markSliderChanged();
            // While the thumb is being tracked, only makeup is requested; once tracking stops,
            // beautify is added too.
            loadLookAndApply(progress, !isTracking);
        }
    }

    @Override
    protected boolean isLocked()
    {
        return this.toolbar.isLooksLocked();
    }

    private void loadLookAndApply(int intensity, final boolean beautify)
    {
        MakeupLooksBottomToolbar.access$4000(this.toolbar, true);
        // Example: a current guid A with an original guid B loads A. An empty current guid with
        // pending template T and an original whose guid is empty loads T. A current guid equal to
        // the original's reuses the original at once.
        String lookGuid = this.toolbar.currentState.getLookGuid();
        // Reload the look when the current one differs, fall back to the pending template, else reuse the loaded state
        ListenableFuture lookFuture = (!TextUtils.isEmpty(lookGuid)) && (!lookGuid.equals(this.toolbar.originalState.getLookGuid())) ? LookApplyHelper.prepareOriginalLook(lookGuid)
                : (!TextUtils.isEmpty(this.toolbar.pendingTemplateGuid)) && (TextUtils.isEmpty(this.toolbar.originalState.getLookGuid())) ? LookApplyHelper.prepareOriginalLook(this.toolbar.pendingTemplateGuid)
                : Futures.immediateFuture(this.toolbar.originalState);
        // The gate combines the toolbar fragment and its activity. It wraps the callback, and the
        // callback also receives it so the queued runnable can reuse it.
        ActivityUtils.PassGate gate = PermissionChecker.combine(PermissionChecker.from(this.toolbar), PermissionChecker.from(this.toolbar.getActivity()));
        FutureUtils.addCallback(lookFuture, PermissionChecker.wrap(gate, new MakeupLooksBottomToolbar$1$1(this, intensity, beautify, gate)));
    }
}
