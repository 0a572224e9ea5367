package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GuidListEncoder {
    public static Object encode(ArrayList p0) { return null; }
    public static Object encode(Collection p0) { return null; }
    public static Object encode(List p0) { return null; }
}
