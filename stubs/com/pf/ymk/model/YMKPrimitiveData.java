// Stand-in for the maker's makeup model library (com.pf.ymk.model): the model types the app uses.
package com.pf.ymk.model;

public class YMKPrimitiveData {
    public static int DEFAULT_HOLOGRAPHIC_COLOR;
    public static int DEFAULT_COLOR;
    public static Object DEFAULT_START_LERP;
    public static boolean isHolographic(java.lang.String a0) { return false; }
    public static Object getHolographicBackgroundPath() { return null; }
    public static Object getOverlayImage() { return null; }
    public static Object getHolographicOverlayPath() { return null; }
    public static Object getHolographicMaskId() { return null; }
    public static boolean isHolographicType(java.lang.String a0) { return false; }
    public static Object getHolographicMaskPath() { return null; }
    public static class Color {
        public int getColor() { return 0; }
    }
    public static class ColorCountInfo {
        public static Object NONE;
        public static com.pf.ymk.model.YMKPrimitiveData.LookData EMPTY;
        public static Object ORIGINAL;
        private java.util.List colors;
        private java.util.List colorIndexes;
        private java.util.List intensities;
        private java.util.List colorIndices;
        public int getColorCount() { return 0; }
        public java.lang.String getId() { return null; }
        public java.lang.String a() { return null; }
        public java.lang.String getGuid() { return null; }
        public Object getColorGuids() { return null; }
        public void setColors(java.util.List a0) { this.colors = a0; }
        public Object getPaletteId() { return null; }
        public boolean getSourceType() { return false; }
        public Object getIntensities() { return null; }
        public void setColorIndexes(java.util.List a0) { this.colorIndexes = a0; }
        public void setIntensities(java.util.List a0) { this.intensities = a0; }
        public java.lang.String getName() { return null; }
        public java.util.List getColors() { return colors; }
        public boolean getIntensityInfo() { return false; }
        public Object getPaletteGuid() { return null; }
        public void setColorIndices(java.util.List a0) { this.colorIndices = a0; }
        public int getCount() { return 0; }
        public java.lang.String getSkuGuid() { return null; }
    }
    public static class ColorSourceInfo {
        public static com.pf.ymk.model.YMKPrimitiveData.LookData EMPTY;
        public static Object DEFAULT;
        public static int NONE;
        public static Object ORIGINAL;
        public static Object USER;
        public Object getBeautyMode() { return null; }
        public java.lang.String getImagePath() { return null; }
        public java.lang.String getLabel() { return null; }
        public com.pf.ymk.model.YMKPrimitiveData.SourceType getSourceType() { return null; }
        public boolean isNew() { return false; }
        public java.lang.String getId() { return null; }
        public java.lang.String a() { return null; }
        public Object k() { return null; }
        public Object i() { return null; }
        public java.lang.String getGuid() { return null; }
        public Object getAttributes() { return null; }
        public Object getFinishing() { return null; }
        public Object getAvailability() { return null; }
        public java.lang.String getSkuGuid() { return null; }
        public float getLightBlendFactor() { return 0; }
        public float getLightFilmFactor() { return 0; }
        public java.lang.String getName() { return null; }
        public boolean isSkuBased() { return false; }
        public int getMode() { return 0; }
        public Object getFallbackText() { return null; }
        public com.pf.ymk.model.YMKPrimitiveData.WigModelMode getWigModelMode() { return null; }
        public Object getOrigin() { return null; }
        public java.lang.String getPatternGuid() { return null; }
        public float getRange() { return 0; }
        public float getOffset() { return 0; }
        public int getColors() { return 0; }
        public int getColor() { return 0; }
    }
    public static class EdenSourceInfo {
    }
    public static class Effect {
        public java.lang.String paletteGuid;
        public Object getBeautyMode() { return null; }
        public java.lang.String getPatternGuid() { return null; }
        public Object getPaletteGuid() { return null; }
        public Object getType() { return null; }
        public java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> getColors() { return null; }
        public java.lang.String getId() { return null; }
        public int getColorCount() { return 0; }
        public Object getAnimation() { return null; }
        public Object getSettings() { return null; }
        public Object getBlendName() { return null; }
        public static class Position {
        }
    }
    public static class EffectLayer {
        private int level;
        public void setLevel(int a0) { this.level = a0; }
    }
    public enum EyebrowMode {
        ORIGINAL,
        ART_DESIGN,
        ;
        public int getMode() { return 0; }
        public int getArch() { return 0; }
        public Object getTilt() { return null; }
        public Object getThickness() { return null; }
        public Object getLength() { return null; }
        public Object getPosition() { return null; }
        public Object getSpacing() { return null; }
        public Object getMode3d() { return null; }
        public int c() { return 0; }
        public int d() { return 0; }
        public int l() { return 0; }
        public int e() { return 0; }
        public Object f() { return null; }
        public Object g() { return null; }
        public Object h() { return null; }
        public Object i() { return null; }
        public Object j() { return null; }
        public int b() { return 0; }
        public int getDefaultMode() { return 0; }
        public int getDefaultArch() { return 0; }
        public Object getDefaultTilt() { return null; }
        public Object getDefaultThickness() { return null; }
        public Object getDefaultLength() { return null; }
        public Object getDefaultPosition() { return null; }
        public Object getDefaultSpacing() { return null; }
        public Object getDefaultIntensity() { return null; }
        public Object getStyle() { return null; }
        public int getIntensity() { return 0; }
        public Object getModeValue() { return null; }
        public Object getArchness() { return null; }
        public Object getAngle() { return null; }
        public Object getDensity() { return null; }
        public Object getHairDirection() { return null; }
        public Object getPatternPosition() { return null; }
    }
    public enum FoundationIntensityMode {
        NORMAL,
        ;
    }
    public enum HiddenInRoom {
        YES,
        ;
    }
    public static class LipstickStyle {
        public Object getStyleType() { return null; }
        public Object getStyleName() { return null; }
        public java.lang.String getName() { return null; }
        public Object getStyle() { return null; }
        public Object getStyleValue() { return null; }
        public java.lang.String getGuid() { return null; }
        public enum Style {
            NONE,
            OMBRE,
            UPPER_LOWER,
            ;
            public static com.pf.ymk.model.YMKPrimitiveData.LipstickStyle.Style fromName(Object a0) { return null; }
            public boolean isSingleColor() { return false; }
        }
    }
    public enum LipstickType {
        HOLOGRAPHIC,
        NONE,
        GLOSS,
        ;
        public static com.pf.ymk.model.YMKPrimitiveData.LipstickType fromName(java.lang.String a0) { return null; }
        public static com.pf.ymk.model.YMKPrimitiveData.LipstickType fromPosition(int a0) { return null; }
        public static com.pf.ymk.model.YMKPrimitiveData.LipstickType of(java.lang.String a0) { return null; }
        public java.lang.String getId() { return null; }
        public java.lang.String getName() { return null; }
        public boolean isGlossAdjustable() { return false; }
        public boolean isShimmerAdjustable() { return false; }
        public boolean isTransparencyAdjustable() { return false; }
        public Object getColorMode() { return null; }
        public java.lang.String getLabel() { return null; }
        public boolean isShimmerSupported() { return false; }
        public boolean isGlossSupported() { return false; }
        public boolean isTransparencySupported() { return false; }
        public Object getTextureId() { return null; }
        public java.lang.String getIconPath() { return null; }
        public java.lang.String getSkuGuid() { return null; }
        public int getValue() { return 0; }
        public Object getDefaultColorPosition() { return null; }
        public Object getTypeName() { return null; }
        public java.lang.String getThumbnailPath() { return null; }
        public java.lang.String getThumbPath() { return null; }
    }
    public static class Look {
    }
    public static class LookData {
        public static com.pf.ymk.model.YMKPrimitiveData.LookData EMPTY;
        public static int DEFAULT;
        public static com.pf.ymk.model.YMKPrimitiveData.LookData NONE;
        private boolean new_;
        private boolean downloaded;
        private com.pf.ymk.template.EmptyTemplate template;
        private boolean restricted;
        private java.lang.Boolean cached;
        public java.lang.String getGuid() { return null; }
        public boolean isDownloaded() { return downloaded; }
        public boolean isNew() { return new_; }
        public boolean getSourceType() { return false; }
        public void setNew(boolean a0) { this.new_ = a0; }
        public boolean isDownloadable() { return false; }
        public void setDownloaded(boolean a0) { this.downloaded = a0; }
        public Object getTemplateName() { return null; }
        public Object getCategory() { return null; }
        public Object getDescription() { return null; }
        public Object getPreviewImage() { return null; }
        public java.lang.String getThumbnail() { return null; }
        public void setTemplate(com.pf.ymk.template.EmptyTemplate a0) { this.template = a0; }
        public boolean isThumbnailLook() { return false; }
        public Object getRawMetadata() { return null; }
        public java.lang.String getName() { return null; }
        public boolean isOnlineLook() { return false; }
        public Object getInfo() { return null; }
        public Object getContent() { return null; }
        public boolean isRestricted() { return restricted; }
        public void setRestricted(boolean a0) { this.restricted = a0; }
        public java.lang.String getThumbnailPath() { return null; }
        public void setCached(java.lang.Boolean a0) { this.cached = a0; }
        public LookData(java.lang.String a0, java.lang.String a1, java.lang.String a2, float a3, com.pf.ymk.template.EmptyTemplate a4, com.pf.ymk.template.EmptyTemplate a5, com.pf.ymk.model.YMKPrimitiveData.SourceType a6, java.lang.Boolean a7) {}
    }
    public static class MakeupColor {
        private int intensity;
        public int getIntensity() { return intensity; }
        public void setIntensity(int a0) { this.intensity = a0; }
        public MakeupColor(com.pf.ymk.model.YMKPrimitiveData.MakeupColor a0) {}
        public MakeupColor(int a0) {}
    }
    public static class Mask {
        public java.lang.String getImagePath() { return null; }
        public int getMode() { return 0; }
        public int getArch() { return 0; }
        public Object getTilt() { return null; }
        public Object getThickness() { return null; }
        public Object getLength() { return null; }
        public Object getPosition() { return null; }
        public Object getSpacing() { return null; }
        public int T() { return 0; }
        public int S() { return 0; }
        public Object Q() { return null; }
        public Object R() { return null; }
        public Object V() { return null; }
        public Object ad() { return null; }
        public Object ae() { return null; }
        public Object af() { return null; }
        public Object ag() { return null; }
        public Object U() { return null; }
        public Object getEyebrowStyle() { return null; }
        public Object getEyebrowArch() { return null; }
        public Object getEyebrowTilt() { return null; }
        public Object getEyebrowThickness() { return null; }
        public Object getEyebrowLength() { return null; }
        public Object getEyebrowPosition() { return null; }
        public Object getEyebrowSpacing() { return null; }
        public Object getEyebrowMode() { return null; }
        public Object getArchness() { return null; }
        public Object getAngle() { return null; }
        public Object getDensity() { return null; }
        public Object getHairDirection() { return null; }
        public enum FaceContourLayerType {
            CONTOUR,
            HIGHLIGHT,
            ;
        }
        public enum Position {
            NONE,
            CONTOUR,
            ;
        }
    }
    public static class Palette {
        public java.lang.String getSkuGuid() { return null; }
        public java.lang.String getGuid() { return null; }
        public java.lang.String getName() { return null; }
        public java.lang.String a() { return null; }
        public Object b() { return null; }
        public Object c() { return null; }
        public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.YmkLipstick.MakeupColorData d() { return null; }
        public java.lang.String getPatternGuid() { return null; }
        public Object getPaletteGuid() { return null; }
        public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.YmkLipstick.MakeupColorData getMakeupColorData() { return null; }
        public Object getPaletteId() { return null; }
        public Object getPatternId() { return null; }
        public int getMode() { return 0; }
        public Object getBeautyMode() { return null; }
        public static class Builder {
        }
    }
    public enum PaletteCategory {
        DEFAULT,
        ;
        public Object getKey() { return null; }
    }
    public static class PaletteColorData {
        public static Object DEFAULT;
        public java.lang.String getPatternGuid() { return null; }
        public float getOmbreRange() { return 0; }
        public float getOmbreLineOffset() { return 0; }
    }
    public static class PaletteData {
        public java.lang.String getGuid() { return null; }
    }
    public static class Pattern {
        public java.lang.String getGuid() { return null; }
        public Object getThumbnailPath() { return null; }
        public boolean getSkuInfo() { return false; }
        public boolean getHiddenInRoom() { return false; }
        public java.lang.String getSkuGuid() { return null; }
        public boolean getWigModelMode() { return false; }
    }
    public static class PatternData {
        public Object getUseSkuName() { return null; }
        public boolean getWigModelMode() { return false; }
        public Object getPatternType() { return null; }
    }
    public static class PrimitiveColor {
        private int id;
        private int intensity;
        private boolean shimmerEnabled;
        private int shimmer;
        private int primaryValue;
        private int secondaryValue;
        private int opacity;
        private int shineIntensity;
        private int shine;
        private boolean enabled;
        private int percent;
        private java.lang.Integer rotation;
        public PrimitiveColor(com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor a0) {}
        public boolean getId() { return false; }
        public void setId(int a0) { this.id = a0; }
        public int getColor() { return 0; }
        public boolean getRed() { return false; }
        public boolean getGreen() { return false; }
        public boolean getBlue() { return false; }
        public int getIntensity() { return intensity; }
        public java.lang.String getColorId() { return null; }
        public com.cyberlink.youcammakeup.jniproxy.UIHairDyeMode getHairDyeMode() { return null; }
        public PrimitiveColor(int a0) {}
        public java.lang.String getThumbKey() { return null; }
        public com.cyberlink.youcammakeup.jniproxy.UIHairDyeMode getThumbName() { return null; }
        public Object d() { return null; }
        public void a(int a0) {}
        public void setIntensity(int a0) { this.intensity = a0; }
        public int getShimmer() { return shimmer; }
        public PrimitiveColor(com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor a0, int a1) {}
        public void setShimmerEnabled(boolean a0) { this.shimmerEnabled = a0; }
        public void setShimmer(int a0) { this.shimmer = a0; }
        public boolean hasTexture() { return false; }
        public boolean isHighlighted() { return false; }
        public com.cyberlink.youcammakeup.jniproxy.UIHairDyeMode getDyeMode() { return null; }
        public int getOpacity() { return opacity; }
        public Object getPrimaryValue() { return null; }
        public void setPrimaryValue(int a0) { this.primaryValue = a0; }
        public Object getSecondaryValue() { return null; }
        public void setSecondaryValue(int a0) { this.secondaryValue = a0; }
        public java.lang.String getName() { return null; }
        public boolean isSelected() { return false; }
        public void setOpacity(int a0) { this.opacity = a0; }
        public int getRgb() { return 0; }
        public void setShineIntensity(int a0) { this.shineIntensity = a0; }
        public int getShineIntensity() { return shineIntensity; }
        public int getValue() { return 0; }
        public java.lang.String getGuid() { return null; }
        public java.lang.String getThumbnail() { return null; }
        public boolean getGloss() { return false; }
        public java.lang.String getColorValue() { return null; }
        public com.cyberlink.youcammakeup.jniproxy.UIHairDyeMode getTexture() { return null; }
        public java.lang.String getThumbnailKey() { return null; }
        public com.cyberlink.youcammakeup.jniproxy.UIHairDyeMode getThumbnailSubKey() { return null; }
        public Object getHexColor() { return null; }
        public void setShine(int a0) { this.shine = a0; }
        public void setEnabled(boolean a0) { this.enabled = a0; }
        public void setPercent(int a0) { this.percent = a0; }
        public boolean isEnabled() { return enabled; }
        public int getPercent() { return percent; }
        public boolean hasShimmer() { return false; }
        public void setIntensity(java.lang.Integer a0) { this.intensity = a0; }
        public void setRotation(java.lang.Integer a0) { this.rotation = a0; }
        public Object getGlossiness() { return null; }
        public Object getShimmerIntensity() { return null; }
        public Object getShimmerDensity() { return null; }
        public Object getShimmerGranularity() { return null; }
        public Object getTextureMode() { return null; }
        public Object getRadius() { return null; }
        public static class LayerCodec {
            public static Object encodeTextureMode(java.lang.Object a0) { return null; }
            public static org.json.JSONObject toJson(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.String a6) { return null; }
        }
    }
    public static class PrimitivePalette {
        public int getColorCount() { return 0; }
        public java.lang.String getId() { return null; }
    }
    public enum SourceType {
        MAKEUP_PREMIUM,
        DOWNLOAD,
        MAKEUP_COLLECTION,
        DEFAULT,
        CUSTOM,
        SKU,
        ;
    }
    public enum TextureSupportedMode {
        ALL,
        THREE_D,
        ;
    }
    public enum WigModelMode {
        COLORED,
        ;
    }
}
