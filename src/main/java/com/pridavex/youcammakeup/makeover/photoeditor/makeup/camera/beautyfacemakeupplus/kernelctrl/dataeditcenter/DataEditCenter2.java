package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EffectLevel;

public class DataEditCenter2 {
    private DataEditCenter data;
    public void copyFrom(DataEditCenter p0) { data = p0; }
    public DataEditCenter getDataEditCenter() { return data; }
    public EffectLevel getEditCenter() { return null; }
}
