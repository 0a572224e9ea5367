/*
 * Handles a finished beautifier task by switching the editor to a look identified by guid. It
 * starts an asynchronous query for the look's data, then applies Venus settings from the edit
 * center, refreshes the Stylist, and makes the edit center the current state in both StatusManager
 * and the toolbar. When the query delivers on the main thread, the look's template is posted
 * through Globals and applied by the toolbar.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.DebugTrace;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.LookApplyHelper;
import com.pf.common.rx.RxErrorHandler;
import com.pf.ymk.model.YMKPrimitiveData;
import io.reactivex.android.schedulers.AndroidSchedulers;

class ApplyLookCallback extends MakeupLooksBottomToolbar.BeautifierTaskCallback {
    final MakeupLooksBottomToolbar toolbar;
    final DataEditCenter dataEditCenter;
    final String guid;

    ApplyLookCallback(MakeupLooksBottomToolbar toolbar, DataEditCenter dataEditCenter, String guid) {
        // BeautifierTaskCallback is an inner class of MakeupLooksBottomToolbar, so its constructor
        // needs an enclosing toolbar instance.
        toolbar.super();
        this.toolbar = toolbar;
        this.dataEditCenter = dataEditCenter;
        this.guid = guid;
    }

    @Override
    public void onSuccess(Object result) {
        // A result that is not a BeautifierTaskInfo throws ClassCastException here.
        onBeautifierReady((BeautifierTaskInfo) result);
    }

    @Override
    public void onBeautifierReady(BeautifierTaskInfo info) {
        DebugTrace.TraceSection trace = DebugTrace.begin("MakeupLooksBottomToolbar", "applyLook(style)::onSuccess");

            // This only subscribes; the look data may arrive after the steps below, so the
            // template can be applied after the state switch.
            loadLookData();

            LookApplyHelper.applyVenusSettings(dataEditCenter);

            Stylist.getInstance().refresh();

            StatusManager.getInstance().setCurrentState(dataEditCenter);

            toolbar.currentState = dataEditCenter;

        // Runs after the state switch, so the base handling sees the new current state.
        super.onBeautifierReady(info);

        trace.close();
    }

    private void loadLookData() {
        toolbar.addDisposable(PanelDataCenter
            .queryLookData(guid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::applyLookData, RxErrorHandler.DEFAULT));
    }

    // Applies the loaded look's template through the global handler
    private void applyLookData(YMKPrimitiveData.LookData lookData) throws Exception {
        // With no look data, no template is applied, but the state switch above still took effect.
        if (lookData == null) {
            return;
        }
        Globals.post(() -> applyPanelData(lookData));
    }

    private void applyPanelData(YMKPrimitiveData.LookData lookData) {
        toolbar.applyUseTemplate(PanelDataCenter.getTemplate(lookData));
    }
}
