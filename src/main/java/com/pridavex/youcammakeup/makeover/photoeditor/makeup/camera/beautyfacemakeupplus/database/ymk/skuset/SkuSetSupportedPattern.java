package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset;

import android.support.design.widget.TabLayout;
import java.util.HashMap;
import java.util.Map;

public class SkuSetSupportedPattern {
    public Object getExtraData() { return null; }
    public String getGuid() { return null; }
    public Map<?, ?> getMetadata() { return new HashMap<>(); }
    public String getMetadataMap() { return null; }
    public String getPatternGuid() { return null; }
    public String getPatternId() { return null; }
    public String getSkuSetGuid() { return null; }
    public static class Builder {
        public Builder() { }
        public Builder(String p0) { }
        public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetSupportedPattern build() { return null; }
        public void setColorSettings(Object p0) { this.fColorSettings = p0; }
        public void setFilterSetting(Object p0) { this.fFilterSetting = p0; }
        public void setOmbreLineOffset(float p0) { this.fOmbreLineOffset = p0; }
        public void setOmbreRange(float p0) { this.fOmbreRange = p0; }
        public Builder setPatternGuid(String p0) { this.fPatternGuid = p0; return this; }
        private Object fColorSettings;
        private Object fFilterSetting;
        private float fOmbreLineOffset;
        private float fOmbreRange;
        private String fPatternGuid;
    }
    public static class ColorReference {
        public Object colorIntensity;
        public int paletteColorIndex;
        public String paletteGuid;
        public int shineIntensity;
    }
    public static class ColorReferenceKeys {
        public static Object color_intensity;
        public static ColorReferenceKeys palette_color_index;
        public static ColorReferenceKeys palette_guid;
        public static Object shine_intensity;
    }
    public static class Loader {
        public Loader() { }
        public Loader(SkuSetSupportedPattern p0) { }
        public Object load() { return null; }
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
        public void a(Object p0) { }
    }
}
