package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import java.util.Date;

public class NoticeRequests {
    public static Object createRequest(Date p0, int p1, int p2) { return null; }
}
