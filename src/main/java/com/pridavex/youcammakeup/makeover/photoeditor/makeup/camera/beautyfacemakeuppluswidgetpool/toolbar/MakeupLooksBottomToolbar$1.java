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

/**
 * Slider listener for look intensity; only user-driven changes reload and reapply the look.
 */
class MakeupLooksBottomToolbar$1
    extends SeekBarUnit.SeekBarListener
{
    final MakeupLooksBottomToolbar this$0;

    MakeupLooksBottomToolbar$1(MakeupLooksBottomToolbar paramMakeupLooksBottomToolbar, View paramView)
    {
        super(paramView);
        this.this$0 = paramMakeupLooksBottomToolbar;
    }

    @Override
    protected void onProgressChanged(int paramInt, boolean paramBoolean1, boolean paramBoolean2)
    {
        // Programmatic progress changes are ignored, so setting the slider from code never
        // triggers an apply.
        if (paramBoolean1)
        {
            YMKApplyBaseEvent.markSliderChanged();
            // Beautify is requested only when the third flag is false.
            loadLookAndApply(paramInt, true ^ paramBoolean2);
        }
    }

    @Override
    protected boolean isLocked()
    {
        return this.this$0.isLooksLocked();
    }

    private void loadLookAndApply(int paramInt, final boolean cond)
    {
        // Set before the load starts; the apply runnable later calls a similar accessor with true.
        MakeupLooksBottomToolbar.access$4000(this.this$0, true);
        // The guid may be null or empty; both make the first branch fall through.
        String str = this.this$0.currentState.getLookGuid();
        // Reload the look when the current one differs, fall back to the pending template, else reuse the loaded state
        ListenableFuture localListenableFuture = (!TextUtils.isEmpty(str)) && (!str.equals(this.this$0.originalState.getLookGuid())) ? LookApplyHelper.prepareOriginalLook(str)
                : (!TextUtils.isEmpty(this.this$0.pendingTemplateGuid)) && (TextUtils.isEmpty(this.this$0.originalState.getLookGuid())) ? LookApplyHelper.prepareOriginalLook(this.this$0.pendingTemplateGuid)
                : Futures.immediateFuture(this.this$0.originalState);
        // The gate combines the fragment and its activity, so callbacks run only while both still
        // pass.
        ActivityUtils.PassGate localPassGate = PermissionChecker.combine(PermissionChecker.from(this.this$0), PermissionChecker.from(this.this$0.getActivity()));
        FutureUtils.addCallback(localListenableFuture, PermissionChecker.wrap(localPassGate, new MakeupLooksBottomToolbar$1$1(this, paramInt, cond, localPassGate)));
    }
}
