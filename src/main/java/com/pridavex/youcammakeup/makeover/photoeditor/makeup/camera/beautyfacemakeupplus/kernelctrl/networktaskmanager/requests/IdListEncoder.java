package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import java.util.Collection;

public class IdListEncoder {
    public static Object encode(Collection p0) { return null; }
    public static Object encodeSecretIds(Collection p0) { return null; }
}
