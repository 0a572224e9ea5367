package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierTaskInfo;

public class BeautifierEditCenter {
    public void apply(BeautifierTaskInfo p0) { }
    public static BeautifierEditCenter getInstance() { return null; }
}
