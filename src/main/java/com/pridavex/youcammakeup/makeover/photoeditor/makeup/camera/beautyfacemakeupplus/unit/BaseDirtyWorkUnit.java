/*
 * Commits an edit by building a new image state for the current session and handing it to a
 * subclass to apply. commit reads the session id from StatusManager, looks up that session's
 * ViewEngineImage, and checks that the edit activity and its edit view exist. It then merges the
 * subclass's currentState, a Stylist edit-center snapshot and the view's size into one
 * ImageStateInfo and passes it to applyState. Subclasses supply four hooks: the state to copy, how
 * to apply it, the beauty mode, and whether the commit counts as an auto-save.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.Stylist;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pf.common.debug.NotAnError;
import com.pf.common.base.Preconditions2;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;

public abstract class BaseDirtyWorkUnit {
    final EditViewActivity.EditViewHost provider;

    public BaseDirtyWorkUnit(EditViewActivity.EditViewHost provider) {
        // The host is required here because commit asks it for the activity on every commit.
        this.provider = Preconditions2.checkNotNull(provider);
    }

    public final boolean commit() {
        long sessionId = StatusManager.getInstance().getCurrentSessionId();
        ViewEngineImage view = ViewEngine.getInstance().getImage(sessionId);
        EditViewActivity activity = provider.getEditViewActivity();
        if (activity == null || view == null) {
            return false;
        }
        if (activity.getEditView() == null) {
            return false;
        }
        ImageStateInfo curState = currentState();
        DataEditCenter2 editInfo = Stylist.getInstance().getEditCenterSnapshot();
        DataEditCenter m = editInfo.getEditCenter();
        // A commit that is not an auto-save clears the auto-saved flag, while an auto-save keeps
        // the flag as it was. savedToLook is sticky: once true it stays true, and it also turns on
        // when the beauty mode says it should be saved to a look.
        m.setAutoSaved(isAutoSave() ? m.isAutoSaved() : false);
        m.setSavedToLook(m.isSavedToLook() || beautyMode().shouldBeSavedToLook());
        if (curState == null) {
            Log.w("BaseDirtyWorkUnit", "commit, curState is null", new NotAnError());
            return false;
        }
        // Faces, index, orientation, image states, SKU key, tag and type are copied from the
        // current state. Width and height come from the view, and the edit data comes from the
        // fresh snapshot.
        ImageStateInfo state = ImageStateInfo.builder().instanceId(sessionId).imageWidth(view.getWidth()).imageHeight(view.getHeight()).faces(curState.getFaces()).otherFaces(curState.getOtherFaces()).index(curState.currentIndex).orientation(curState.orientation).imageState(curState.getImageState()).secondaryImageState(curState.getSecondaryImageState()).selectedSkuKey(curState.getSelectedSkuKey()).tag(curState.getTag()).type(curState.type).dataEditCenter(editInfo).build();
        return applyState(view, state);
    }

    protected abstract ImageStateInfo currentState();

    protected abstract boolean applyState(ViewEngineImage view, ImageStateInfo src);

    protected abstract BeautyMode beautyMode();

    protected abstract boolean isAutoSave();
}
