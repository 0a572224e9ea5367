package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import com.cyberlink.youcammakeup.jniproxy.EnvPayloadRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.PermissionChecker;

/**
 * Handles the loaded original look for one slider change, carrying the slider position, the
 * beautify choice and the permission gate.
 */
class MakeupLooksBottomToolbar$1$1
    extends FutureCallback2
{
    final MakeupLooksBottomToolbar$1 this$1;
    final int val$position;
    final boolean val$beautify;
    final ActivityUtils.PassGate val$gate;

    MakeupLooksBottomToolbar$1$1(MakeupLooksBottomToolbar$1 param1, int paramInt, boolean paramBoolean, ActivityUtils.PassGate paramPassGate)
    {
        super();
        this.this$1 = param1;
        this.val$position = paramInt;
        this.val$beautify = paramBoolean;
        this.val$gate = paramPassGate;
    }

    @Override
    public void onSuccess(Object paramObject)
    {
        // The future must yield a DataEditCenter; another type fails with a ClassCastException.
        onLookLoaded((DataEditCenter) paramObject);
    }

    public void onLookLoaded(DataEditCenter paramDataEditCenter)
    {
        // The loaded look always replaces the stored original, even when it is not applied below.
        this.this$1.toolbar.originalState = paramDataEditCenter;
        DataEditCenter localOriginal = this.this$1.toolbar.originalState;
        // Applies only when the loaded look still matches the adapter's current look, compared
        // without regard to case; a result for a look the user has since left is stored but not
        // rendered.
        if ((localOriginal.getLookGuid() != null) && (this.this$1.toolbar.getAdapter().getSelectedLook() != null) && (localOriginal.getLookGuid().equalsIgnoreCase(this.this$1.toolbar.getAdapter().getSelectedLook().getGuid())))
        {
            EnvPayloadRequests localPayload = VenusHelper.createPayload(localOriginal);
            // Intensity is applied to a payload built from the original, not from the current
            // state, so repeated slider moves never compound.
            DataEditCenter localAdjusted = VenusHelper.createEditCenter(localOriginal, VenusHelper.getInstance().applyIntensity(localPayload, this.val$position));
            // The slider position is also kept on the adjusted state as its intensity.
            localAdjusted.setIntensity(this.val$position);
            BeautifierTaskInfo localBeautifierTaskInfo;
            // Beautify is added only when the slider listener passed true, that is when its second
            // flag was false.
            if (this.val$beautify) {
                localBeautifierTaskInfo = BeautifierTaskInfo.builder().withBeautify().withMakeup().build();
            } else {
                localBeautifierTaskInfo = BeautifierTaskInfo.builder().withMakeup().build();
            }
            Stylist.StylistRequest localRequest = new Stylist.StylistRequest.Builder(localAdjusted, localBeautifierTaskInfo).build();
            // The same gate that wrapped the load also wraps the apply, so the work is dropped if
            // the fragment or activity fails the gate by then.
            this.this$1.toolbar.getExecutor().execute(PermissionChecker.wrap(this.val$gate, new MakeupLooksBottomToolbar$1$1$1(this, localRequest, localAdjusted)));
            return;
        }
    }

    @Override
    public void onFailure(Throwable paramThrowable)
    {
        // A failed look load is treated as impossible and crashes rather than being ignored.
        throw new AssertionError(paramThrowable);
    }
}
