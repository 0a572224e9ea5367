package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager;

import java.util.List;

public class SkuTree {
    public static class SkuListResponse {
        public List getSummaries() { return null; }
        public static class SkuSummary {
        }
    }
}
