package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateInfo;

public class MakeupState {
    public MakeupState() { this.editCenter = new DataEditCenter(); }
    /** A copy of the makeup of an editor state (an empty one when the state has none). */
    public MakeupState(ImageStateInfo state) {
        DataEditCenter source = state == null || state.getDataEditCenter() == null ? null : state.getDataEditCenter().getDataEditCenter();
        this.editCenter = source == null ? new DataEditCenter() : new DataEditCenter(source);
    }
    private final DataEditCenter editCenter;
    /** The makeup this state holds. */
    public DataEditCenter getEditCenter() { return editCenter; }
    /** The effects of the makeup this state holds (as a saved look stores them). */
    public java.util.List<com.pf.ymk.model.YMKPrimitiveData.Effect> getEffectSettings() { return editCenter.toEffects(); }
    public void setChanged(boolean p0) { this.fChanged = p0; }
    public void setCustomLook(boolean p0) { this.fCustomLook = p0; }
    /** The look this state now holds (the saved look): its makeup takes the look's guid too. */
    public void setLookId(String lookId) { this.fLookId = lookId; editCenter.setLookGuid(lookId); }
    private boolean fChanged;
    private boolean fCustomLook;
    private String fLookId;
}
