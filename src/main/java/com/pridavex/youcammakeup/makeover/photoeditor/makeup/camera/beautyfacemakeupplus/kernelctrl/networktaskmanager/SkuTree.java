/*
 * A SKU list response whose getSummaries gives a new, empty, mutable list on each call; SkuSummary
 * carries no data.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager;

import java.util.ArrayList;
import java.util.List;

public class SkuTree {
    public static class SkuListResponse {
        public List getSummaries() {
            return new ArrayList<>();
        }

        public static class SkuSummary {
        }
    }
}
