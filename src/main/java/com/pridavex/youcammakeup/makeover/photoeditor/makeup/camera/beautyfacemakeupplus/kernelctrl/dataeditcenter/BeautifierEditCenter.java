package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;

public class BeautifierEditCenter {
    public void apply(BeautifierTaskInfo p0) { }
    public void apply(DataEditCenter p0) { }
    public BeautifierSetting getCurrentData() { return null; }
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.BeautifierEditCenter getInstance() { return INSTANCE; }
    public Object reset() { return null; }
    public Object setData(EditCenterData p0, boolean p1) { return null; }
    public Object setEdited(boolean p0) { return null; }
    public Object setEnabled(boolean p0) { return null; }
    private static final BeautifierEditCenter INSTANCE = new BeautifierEditCenter();
    private boolean fEdited;
    private boolean fEnabled;
}
