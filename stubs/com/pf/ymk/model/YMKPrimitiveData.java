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
    }
    public static class ColorCountInfo {
        public static Object EMPTY;
        public static Object NONE;
        private java.util.List colors;
        private java.util.List colorIndexes;
        private java.util.List intensities;
        private java.util.List colorIndices;
        public int getColorCount() { return 0; }
        public Object getId() { return null; }
        public Object a() { return null; }
        public java.lang.String getGuid() { return null; }
        public Object getColorGuids() { return null; }
        public void setColors(java.util.List a0) { this.colors = a0; }
        public Object getPaletteId() { return null; }
        public void setColorIndexes(java.util.List a0) { this.colorIndexes = a0; }
        public void setIntensities(java.util.List a0) { this.intensities = a0; }
        public com.pf.ymk.model.YMKPrimitiveData.SourceType getSourceType() { return null; }
        public java.lang.String getName() { return null; }
        public Object getIntensityInfo() { return null; }
        public Object getColors() { return null; }
        public Object getPaletteGuid() { return null; }
        public void setColorIndices(java.util.List a0) { this.colorIndices = a0; }
        public Object getSkuGuid() { return null; }
    }
    public static class ColorSourceInfo {
        public static Object NONE;
        public static Object ORIGINAL;
        public static Object DEFAULT;
        public com.pf.ymk.model.BeautyMode getBeautyMode() { return null; }
        public Object getImagePath() { return null; }
        public Object getLabel() { return null; }
        public Object getSourceType() { return null; }
        public boolean isNew() { return false; }
        public java.lang.String getId() { return null; }
        public java.lang.String a() { return null; }
        public Object k() { return null; }
        public java.lang.String getGuid() { return null; }
        public Object getAttributes() { return null; }
        public Object getAvailability() { return null; }
        public java.lang.String getSkuGuid() { return null; }
        public float getLightBlendFactor() { return 0; }
        public float getLightFilmFactor() { return 0; }
        public java.lang.String getName() { return null; }
        public boolean isSkuBased() { return false; }
        public Object getMode() { return null; }
        public Object getFallbackText() { return null; }
        public Object getOrigin() { return null; }
        public java.lang.String getPatternGuid() { return null; }
        public float getRange() { return 0; }
        public float getOffset() { return 0; }
        public Object getColors() { return null; }
        public Object getColor() { return null; }
    }
    public static class EdenSourceInfo {
    }
    public static class Effect {
        public com.pf.ymk.model.BeautyMode getBeautyMode() { return null; }
    }
    public static class EffectLayer {
        private int level;
        public void setLevel(int a0) { this.level = a0; }
    }
    public enum EyebrowMode {
        ;
    }
    public enum FoundationIntensityMode {
        ;
    }
    public enum HiddenInRoom {
        ;
    }
    public static class LipstickStyle {
        public Object getStyleType() { return null; }
        public Object getStyleName() { return null; }
        public Object getName() { return null; }
        public Object getStyle() { return null; }
        public Object getStyleValue() { return null; }
        public Object getGuid() { return null; }
        public enum Style {
            ;
            public boolean isSingleColor() { return false; }
        }
    }
    public enum LipstickType {
        ;
        public Object getId() { return null; }
        public Object getName() { return null; }
        public boolean isGlossAdjustable() { return false; }
        public boolean isShimmerAdjustable() { return false; }
        public boolean isTransparencyAdjustable() { return false; }
        public Object getColorMode() { return null; }
        public Object getTextureId() { return null; }
    }
    public static class Look {
    }
    public static class LookData {
        public static Object EMPTY;
        private boolean new_;
        private boolean downloaded;
        private com.pf.ymk.template.EmptyTemplate template;
        private boolean restricted;
        private java.lang.Boolean cached;
        public java.lang.String getGuid() { return null; }
        public boolean isDownloaded() { return downloaded; }
        public boolean isNew() { return new_; }
        public com.pf.ymk.model.YMKPrimitiveData.SourceType getSourceType() { return null; }
        public void setNew(boolean a0) { this.new_ = a0; }
        public boolean isDownloadable() { return false; }
        public void setDownloaded(boolean a0) { this.downloaded = a0; }
        public Object getTemplateName() { return null; }
        public Object getCategory() { return null; }
        public Object getDescription() { return null; }
        public Object getPreviewImage() { return null; }
        public Object getThumbnail() { return null; }
        public void setTemplate(com.pf.ymk.template.EmptyTemplate a0) { this.template = a0; }
        public boolean isThumbnailLook() { return false; }
        public Object getRawMetadata() { return null; }
        public Object getName() { return null; }
        public boolean isOnlineLook() { return false; }
        public Object getInfo() { return null; }
        public boolean isRestricted() { return restricted; }
        public void setRestricted(boolean a0) { this.restricted = a0; }
        public java.lang.String getThumbnailPath() { return null; }
        public void setCached(java.lang.Boolean a0) { this.cached = a0; }
    }
    public static class MakeupColor {
        private int intensity;
        public void setIntensity(int a0) { this.intensity = a0; }
        public Object getIntensity() { return null; }
    }
    public static class Mask {
        public Object getImagePath() { return null; }
        public Object getMode() { return null; }
        public Object getArch() { return null; }
        public Object getTilt() { return null; }
        public Object getThickness() { return null; }
        public Object getLength() { return null; }
        public Object getPosition() { return null; }
        public Object getSpacing() { return null; }
        public Object T() { return null; }
        public Object S() { return null; }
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
            ;
        }
        public enum Position {
            ;
        }
    }
    public static class Palette {
        public Object getSkuGuid() { return null; }
        public Object getGuid() { return null; }
        public Object getName() { return null; }
    }
    public enum PaletteCategory {
        ;
    }
    public static class PaletteColorData {
        public java.lang.String getPatternGuid() { return null; }
        public float getOmbreRange() { return 0; }
        public float getOmbreLineOffset() { return 0; }
    }
    public static class PaletteData {
    }
    public static class Pattern {
        public Object getThumbnailPath() { return null; }
        public Object getSkuInfo() { return null; }
        public com.pf.ymk.model.YMKPrimitiveData.HiddenInRoom getHiddenInRoom() { return null; }
        public Object getSkuGuid() { return null; }
        public Object getGuid() { return null; }
    }
    public static class PatternData {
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
        public int getId() { return id; }
        public void setId(int a0) { this.id = a0; }
        public android.graphics.Color getColor() { return null; }
        public int getRed() { return 0; }
        public int getGreen() { return 0; }
        public int getBlue() { return 0; }
        public int getIntensity() { return intensity; }
        public int getColorId() { return 0; }
        public Object getHairDyeMode() { return null; }
        public PrimitiveColor(int a0) {}
        public Object getThumbKey() { return null; }
        public Object getThumbName() { return null; }
        public void a(int a0) {}
        public void setIntensity(int a0) { this.intensity = a0; }
        public int getShimmer() { return shimmer; }
        public void setShimmerEnabled(boolean a0) { this.shimmerEnabled = a0; }
        public void setShimmer(int a0) { this.shimmer = a0; }
        public boolean hasTexture() { return false; }
        public boolean isHighlighted() { return false; }
        public Object getDyeMode() { return null; }
        public Object getOpacity() { return null; }
        public Object getPrimaryValue() { return null; }
        public void setPrimaryValue(int a0) { this.primaryValue = a0; }
        public Object getSecondaryValue() { return null; }
        public void setSecondaryValue(int a0) { this.secondaryValue = a0; }
        public Object getName() { return null; }
        public boolean isSelected() { return false; }
        public void setOpacity(int a0) { this.opacity = a0; }
        public int getRgb() { return 0; }
        public void setShineIntensity(int a0) { this.shineIntensity = a0; }
        public int getShineIntensity() { return shineIntensity; }
        public Object getValue() { return null; }
        public Object getGuid() { return null; }
        public Object getThumbnail() { return null; }
        public Object getGloss() { return null; }
        public Object getColorValue() { return null; }
        public Object getTexture() { return null; }
        public Object getThumbnailKey() { return null; }
        public Object getThumbnailSubKey() { return null; }
        public Object getHexColor() { return null; }
        public void setShine(int a0) { this.shine = a0; }
        public void setEnabled(boolean a0) { this.enabled = a0; }
        public void setPercent(int a0) { this.percent = a0; }
        public boolean isEnabled() { return enabled; }
        public int getPercent() { return percent; }
        public void setIntensity(java.lang.Integer a0) {}
        public void setRotation(java.lang.Integer a0) { this.rotation = a0; }
        public Object getGlossiness() { return null; }
        public Object getShimmerIntensity() { return null; }
        public Object getShimmerDensity() { return null; }
        public Object getShimmerGranularity() { return null; }
        public Object getTextureMode() { return null; }
        public Object getRadius() { return null; }
        public static class LayerCodec {
        }
    }
    public static class PrimitivePalette {
    }
    public enum SourceType {
        DOWNLOAD,
        MAKEUP_COLLECTION,
        DEFAULT,
        CUSTOM,
        SKU,
        ;
    }
    public enum TextureSupportedMode {
        ;
    }
    public enum WigModelMode {
        ;
    }
}
