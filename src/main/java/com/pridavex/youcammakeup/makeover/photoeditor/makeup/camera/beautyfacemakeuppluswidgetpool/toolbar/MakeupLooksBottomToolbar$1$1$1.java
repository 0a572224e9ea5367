/*
 * Runs on the toolbar's executor once the permission gate lets it through: it calls
 * MakeupLooksBottomToolbar.access$4600 with true on the toolbar, submits the prepared request to
 * the Stylist singleton, and attaches a callback that adopts the adjusted edit center when the
 * request succeeds.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pf.common.futures.FutureUtils;

class MakeupLooksBottomToolbar$1$1$1 implements Runnable {
    final MakeupLooksBottomToolbar$1$1 lookLoadCallback;
    final Stylist.StylistRequest request;
    /**
     * The same adjusted edit center the request was built from; the callback installs it as the
     * current state.
     */
    final DataEditCenter editCenter;

    MakeupLooksBottomToolbar$1$1$1(MakeupLooksBottomToolbar$1$1 lookLoadCallback, Stylist.StylistRequest request, DataEditCenter editCenter) {
        this.lookLoadCallback = lookLoadCallback;
        this.request = request;
        this.editCenter = editCenter;
    }

    @Override
    public void run() {
        MakeupLooksBottomToolbar.access$4600(this.lookLoadCallback.sliderListener.toolbar, true);
        FutureUtils.addCallback(Stylist.getInstance().runRequest(this.request), new MakeupLooksBottomToolbar$1$1$1$1(this));
    }
}
