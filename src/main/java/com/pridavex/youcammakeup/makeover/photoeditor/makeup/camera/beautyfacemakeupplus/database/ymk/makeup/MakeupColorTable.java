package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup;

public class MakeupColorTable {
    public static class MakeupColorData {
        public Object getGloss() { return null; }
        public int getShimmerColor() { return 0; }
        public Object getShimmerDensity() { return null; }
        public Object getShimmerGranularity() { return null; }
        public int getShimmerIntensity() { return 0; }
    }
}
