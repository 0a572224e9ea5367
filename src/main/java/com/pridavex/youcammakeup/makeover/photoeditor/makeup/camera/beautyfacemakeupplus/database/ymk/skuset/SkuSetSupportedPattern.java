package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset;

import java.util.Map;

public class SkuSetSupportedPattern {
    public Object getExtraData() { return null; }
    public String getGuid() { return null; }
    public Map<?, ?> getMetadata() { return null; }
    public String getMetadataMap() { return null; }
    public String getPatternGuid() { return null; }
    public String getPatternId() { return null; }
    public String getSkuSetGuid() { return null; }
    public static class Builder {
    }
    public static class ColorReference {
        public Object colorIntensity;
        public String paletteColorIndex;
        public Object paletteGuid;
        public Object shineIntensity;
    }
    public static class ColorReferenceKeys {
        public static Object color_intensity;
        public static Object palette_color_index;
        public static Object palette_guid;
        public static Object shine_intensity;
    }
    public static class Loader {
    }
    public static class Metadata {
        public int OMBRE_LINE_OFFSET;
        public int OMBRE_RANGE;
        public int THUMBNAIL;
    }
    public static enum MetadataKeys {
        COLOR_REFERENCES, OMBRE_LINE_OFFSET, OMBRE_RANGE;
    }
    public static class PatternMetadata {
    }
    public static class b_2 {
    }
}
