package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateInfo;
import com.pf.ymk.model.YMKPrimitiveData;
import java.util.List;

public class MakeupState {
    public MakeupState() {
        this.editCenter = new DataEditCenter();
    }

    /** A copy of the makeup of an editor state (an empty one when the state has none). */
    public MakeupState(ImageStateInfo state) {
        DataEditCenter source = state == null || state.getDataEditCenter() == null ? null : state.getDataEditCenter().getDataEditCenter();
        this.editCenter = source == null ? new DataEditCenter() : new DataEditCenter(source);
    }
    private final DataEditCenter editCenter;
    /** The makeup this state holds. */
    public DataEditCenter getEditCenter() {
        return editCenter;
    }

    /** The effects of the makeup this state holds (as a saved look stores them). */
    public List<YMKPrimitiveData.Effect> getEffectSettings() {
        return editCenter.toEffects();
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setCustomLook(boolean customLook) {
        this.customLook = customLook;
    }

    /** The look this state now holds (the saved look): its makeup takes the look's guid too. */
    public void setLookId(String lookId) {
        this.lookId = lookId;
        editCenter.setLookGuid(lookId);
    }

    private boolean changed;
    private boolean customLook;
    private String lookId;
}
