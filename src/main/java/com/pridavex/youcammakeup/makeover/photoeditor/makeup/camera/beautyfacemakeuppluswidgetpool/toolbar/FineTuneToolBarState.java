package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.BaseDirtyWorkUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pf.ymk.model.BeautyMode;

/**
 * Work unit that commits the current image state again as a FINE_TUNE state, keeping all its face,
 * effect and adjustment data.
 */
public final class FineTuneToolBarState extends BaseDirtyWorkUnit {
    FineTuneToolBarState(EditViewActivity.EditViewHost panel) {
        super(panel);
    }

    @Override
    protected ImageStateInfo currentState() {
        // Always reads the state of whichever image StatusManager currently holds.
        final long statusInstanceId = StatusManager.getInstance().getImageId();
        return StatusManager.getInstance().getImageStateInfo(statusInstanceId);
    }

    @Override
    protected boolean applyState(ViewEngineImage viewEngineImage, ImageStateInfo stateInfo) {
        final long statusInstanceId = StatusManager.getInstance().getImageId();
        // The state is rebuilt field by field so only its type changes to FINE_TUNE; a field left
        // out of the builder would be lost on commit.
        return StatusManager.getInstance().getStateController(statusInstanceId).commitState(
                ImageStateInfo.builder()
                .imageId(stateInfo.imageId)
                .width(stateInfo.width)
                .height(stateInfo.height)
                .orientation(stateInfo.orientation)
                .faces(stateInfo.getFaces())
                .faceIndex(stateInfo.getFaceIndex())
                .featurePoints(stateInfo.getFeaturePoints())
                .contourPoints(stateInfo.getContourPoints())
                .faceRect(stateInfo.faceRect)
                .skinInfo(stateInfo.getSkinInfo())
                .effectParams(stateInfo.getEffectParams())
                .effectMask(stateInfo.getEffectMask())
                .type(ImageStateInfo.Type.FINE_TUNE)
                .adjustments(stateInfo.getAdjustments())
                .build(),
                viewEngineImage,
                FineTuneToolBar.FineTuneTabType.NONE,
                StatusManager.DEFAULT_STATE_LISTENER
                );
    }

    @Override
    protected BeautyMode beautyMode() {
        return BeautyMode.UNDEFINED;
    }

    @Override
    protected boolean isAutoSave() {
        // The commit is saved automatically, without an extra user confirmation.
        return true;
    }
}
