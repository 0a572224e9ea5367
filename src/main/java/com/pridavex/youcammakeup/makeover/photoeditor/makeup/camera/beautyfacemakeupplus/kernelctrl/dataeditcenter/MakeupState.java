package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

public class MakeupState {
    public Object getEffectSettings() { return null; }
    public void setChanged(boolean p0) { this.fChanged = p0; }
    public void setCustomLook(boolean p0) { this.fCustomLook = p0; }
    private boolean fChanged;
    private boolean fCustomLook;
}
