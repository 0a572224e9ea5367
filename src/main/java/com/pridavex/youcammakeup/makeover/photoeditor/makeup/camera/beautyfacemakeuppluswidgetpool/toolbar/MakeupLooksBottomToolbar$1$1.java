/*
 * Handles the loaded original look for a slider change. The result is always stored as the
 * toolbar's original state. If it is still the selected look, a copy with the slider intensity
 * applied is built and a beautifier request for it is queued on the toolbar's executor. The
 * permission gate received from the slider listener also wraps the queued runnable, so both steps
 * pass the same gate.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import com.cyberlink.youcammakeup.jniproxy.EnvPayloadRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.PermissionChecker;

class MakeupLooksBottomToolbar$1$1
    extends FutureCallback2
{
    final MakeupLooksBottomToolbar$1 sliderListener;
    /**
     * Slider progress, passed unchanged to applyIntensity and setIntensity.
     */
    final int intensity;
    /**
     * When true, the beautify step is added to the makeup step in the task info.
     */
    final boolean beautify;
    final ActivityUtils.PassGate gate;

    MakeupLooksBottomToolbar$1$1(MakeupLooksBottomToolbar$1 sliderListener, int intensity, boolean beautify, ActivityUtils.PassGate gate)
    {
        super();
        this.sliderListener = sliderListener;
        this.intensity = intensity;
        this.beautify = beautify;
        this.gate = gate;
    }

    @Override
    public void onSuccess(Object result)
    {
        onLookLoaded((DataEditCenter) result);
    }

    public void onLookLoaded(DataEditCenter loadedLook)
    {
        this.sliderListener.toolbar.originalState = loadedLook;
        DataEditCenter original = this.sliderListener.toolbar.originalState;
        // The look is stored above even when this check fails. A result with a null guid, one that
        // arrives with no look selected, or one whose guid differs from the selected look's guid
        // (ignoring case) applies nothing.
        if ((original.getLookGuid() != null) && (this.sliderListener.toolbar.getAdapter().getSelectedLook() != null) && (original.getLookGuid().equalsIgnoreCase(this.sliderListener.toolbar.getAdapter().getSelectedLook().getGuid())))
        {
            EnvPayloadRequests payload = VenusHelper.createPayload(original);
            DataEditCenter adjusted = VenusHelper.createEditCenter(original, VenusHelper.getInstance().applyIntensity(payload, this.intensity));
            adjusted.setIntensity(this.intensity);
            BeautifierTaskInfo taskInfo;
            if (this.beautify) {
                taskInfo = BeautifierTaskInfo.builder().withBeautify().withMakeup().build();
            } else {
                taskInfo = BeautifierTaskInfo.builder().withMakeup().build();
            }
            Stylist.StylistRequest request = new Stylist.StylistRequest.Builder(adjusted, taskInfo).build();
            this.sliderListener.toolbar.getExecutor().execute(PermissionChecker.wrap(this.gate, new MakeupLooksBottomToolbar$1$1$1(this, request, adjusted)));
            return;
        }
    }

    @Override
    public void onFailure(Throwable throwable)
    {
        // Any failure to load the look is rethrown as an AssertionError wrapping the cause.
        throw new AssertionError(throwable);
    }
}
