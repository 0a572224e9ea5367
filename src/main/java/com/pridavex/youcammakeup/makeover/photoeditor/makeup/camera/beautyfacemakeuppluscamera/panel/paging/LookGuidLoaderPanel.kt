/*
 * Fills a selectable look panel with the makeup-camera look GUIDs from PanelDataCenter.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.paging

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCameraView
import io.reactivex.Single

class LookGuidLoaderPanel(panel: BasePanel, cameraCtrl: LiveCameraView) : LookEffectAdapter<LookEffectItem.BaseLookItem?>(panel, cameraCtrl) {
    protected override fun loadLooks(): Single<List<String>> {
        // The GUIDs are sorted in place into natural string order before being emitted, so the
        // panel order does not follow the source order.
        return PanelDataCenter.getMakeupCamLookGuids().map { lookGUIDs ->
            lookGUIDs.sort()
            lookGUIDs
        }
    }

    override fun canSelectItems(): Boolean {
        return true
    }
}
