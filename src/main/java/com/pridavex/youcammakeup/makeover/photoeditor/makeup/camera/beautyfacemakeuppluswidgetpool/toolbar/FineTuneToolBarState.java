/*
 * Work unit that records the current image's state again as a fine-tune step. currentState looks
 * up the ImageStateInfo for StatusManager's current image id. applyState saves a copy of a given
 * state through StatusManager, with its type set to FINE_TUNE. It reports no beauty mode and asks
 * for auto-save.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.BaseDirtyWorkUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pf.ymk.model.BeautyMode;

public final class FineTuneToolBarState extends BaseDirtyWorkUnit {
    FineTuneToolBarState(EditViewActivity.EditViewHost panel) {
        super(panel);
    }

    @Override
    protected ImageStateInfo currentState() {
        // The state is looked up by the image id that StatusManager holds at call time.
        final long statusInstanceId = StatusManager.getInstance().getImageId();
        return StatusManager.getInstance().getImageStateInfo(statusInstanceId);
    }

    @Override
    protected boolean applyState(ViewEngineImage viewEngineImage, ImageStateInfo stateInfo) {
        // Every field of the given state is carried over unchanged except type, which becomes
        // FINE_TUNE. The save uses tab type NONE together with the supplied view-engine image.
        StatusManager.getInstance().saveLocalImageState(
                ImageStateInfo.builder()
                .instanceId(stateInfo.instanceId)
                .imageWidth(stateInfo.imageWidth)
                .imageHeight(stateInfo.imageHeight)
                .orientation(stateInfo.orientation)
                .faces(stateInfo.getFaces())
                .otherFaces(stateInfo.getOtherFaces())
                .index(stateInfo.currentIndex)
                .dataEditCenter(stateInfo.getDataEditCenter())
                .selectedSkuKey(stateInfo.getSelectedSkuKey())
                .imageState(stateInfo.getImageState())
                .secondaryImageState(stateInfo.getSecondaryImageState())
                .tag(stateInfo.getTag())
                .type(ImageStateInfo.Type.FINE_TUNE)
                .build(),
                viewEngineImage,
                FineTuneToolBar.FineTuneTabType.NONE);
        // Always reports success once the save call returns.
        return true;
    }

    @Override
    protected BeautyMode beautyMode() {
        return BeautyMode.UNDEFINED;
    }

    @Override
    protected boolean isAutoSave() {
        return true;
    }
}
