package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;

public class SkuEntry {
    public String getJson() { return null; }
    public SkuMetadata getMetadata() { return null; }
    public static class Pattern2 {
    }
    public static class Palette {
        public static class Builder {
        }
    }
}
