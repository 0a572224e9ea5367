// Stand-in for the maker's makeup model library (com.pf.ymk.model): the model types the app uses.
package com.pf.ymk.model;

public class YMKPrimitiveData {
    public static int DEFAULT_HOLOGRAPHIC_COLOR;
    public static int DEFAULT_COLOR;
    /** Where a holographic texture's colour blend starts when the palette names none. */
    public static final int DEFAULT_START_LERP = 0;
    public static boolean isHolographic(java.lang.String a0) { return false; }
    public static java.lang.String getHolographicBackgroundPath() { return null; }
    public static java.lang.String getOverlayImage() { return null; }
    public static java.lang.String getHolographicOverlayPath() { return null; }
    public static java.lang.String getHolographicMaskId() { return null; }
    public static boolean isHolographicType(java.lang.String a0) { return false; }
    public static java.lang.String getHolographicMaskPath() { return null; }
    public static java.lang.String getGlossMaskPath() { return null; }
    public static boolean isHolographicPattern(java.lang.String a0) { return LipstickType.HOLOGRAPHIC.getId().equals(a0); }
    public static class Color {
        public int color;
        public int getColor() { return color; }
    }
    public static class ColorCountInfo extends Palette {
        public static com.pf.ymk.model.YMKPrimitiveData.ColorCountInfo EMPTY = new ColorCountInfo();
        public static com.pf.ymk.model.YMKPrimitiveData.ColorCountInfo NONE = new ColorCountInfo();
        public static final com.pf.ymk.model.YMKPrimitiveData.ColorCountInfo ORIGINAL = new ColorCountInfo();
        public static final com.pf.ymk.model.YMKPrimitiveData.ColorCountInfo DEFAULT = new ColorCountInfo();
        private java.util.List colorIndexes;
        private java.util.List intensities;
        private java.util.List colorIndices;
        // The palette's guid under the names the callers use.
        public java.lang.String getId() { return getGuid(); }
        public java.lang.String a() { return getGuid(); }
        public Object getColorGuids() { return null; }
        public java.lang.String getPaletteId() { return getGuid(); }
        public ColorCountInfo() {}
        public ColorCountInfo(java.lang.String guid, java.lang.String skuGuid, java.lang.String name, java.lang.String thumbnail,
                              com.pf.ymk.template.PatternInfo pattern, com.pf.ymk.model.YMKPrimitiveData.SourceType source, boolean isDefault) {
            super(guid, skuGuid, name, thumbnail, pattern, source, isDefault);
        }
        public void setColorIndexes(java.util.List a0) { this.colorIndexes = a0; }
        public void setIntensities(java.util.List a0) { this.intensities = a0; }
        public java.util.List<java.lang.Integer> getIntensities() { return intensities == null ? java.util.Collections.<java.lang.Integer>emptyList() : intensities; }
        public int getCount() { return getColorCount(); }
        public com.pf.ymk.model.YMKPrimitiveData.SourceType getSourceType() { return getSource(); }
        public Object getIntensityInfo() { return null; }
        public java.lang.String getPaletteGuid() { return getGuid(); }
        public void setColorIndices(java.util.List a0) { this.colorIndices = a0; }
        /** Takes the given colours as the palette's colours. */
        @SuppressWarnings("unchecked")
        public void a(java.util.List a0) { setColors(a0); }
    }
    public static class ColorSourceInfo {
        public static final com.pf.ymk.model.YMKPrimitiveData.ColorSourceInfo NONE = new ColorSourceInfo();
        public static final com.pf.ymk.model.YMKPrimitiveData.ColorSourceInfo ORIGINAL = new ColorSourceInfo();
        public static final com.pf.ymk.model.YMKPrimitiveData.ColorSourceInfo DEFAULT = new ColorSourceInfo();
        /** The default pattern entry (its a() guid keys the palette backups). */
        public static final com.pf.ymk.model.YMKPrimitiveData.ColorSourceInfo a = new ColorSourceInfo();
        private java.lang.String patternId;
        private java.lang.String guid;
        private java.lang.String skuGuid;
        private java.lang.String name;
        private java.lang.String label;
        private java.lang.String imagePath;
        private com.pf.ymk.model.BeautyMode beautyMode;
        private com.pf.ymk.model.YMKPrimitiveData.SourceType sourceType;
        private boolean isNew;
        private int mode;
        private float lightBlendFactor;
        private float lightFilmFactor;
        private float ombreRange;
        private float ombreLineOffset;
        private boolean threeD;
        private com.pf.ymk.model.YMKPrimitiveData.EyebrowMode eyebrowMode = com.pf.ymk.model.YMKPrimitiveData.EyebrowMode.ORIGINAL;
        public java.lang.String getPatternId() { return patternId; }
        private int finishingType;
        /** The lipstick finish of the pattern (its type names the finish's string). */
        public com.pf.ymk.model.YMKPrimitiveData.ColorSourceInfo.Finishing getFinishing() { return new Finishing(finishingType); }
        public static final class Finishing {
            private final int type;
            Finishing(int type) { this.type = type; }
            public int getType() { return type; }
        }
        public java.lang.String getPatternID() { return patternId; }
        /** The pattern's brow mode. */
        public com.pf.ymk.model.YMKPrimitiveData.EyebrowMode i() { return eyebrowMode; }
        /** The kind of pattern: b() is true for a 3D brow pattern. */
        public static final class PatternKind {
            private final boolean threeD;
            PatternKind(boolean threeD) { this.threeD = threeD; }
            public boolean b() { return threeD; }
        }
        public static final com.pf.ymk.model.YMKPrimitiveData.ColorSourceInfo EMPTY = new ColorSourceInfo();
        public static final com.pf.ymk.model.YMKPrimitiveData.ColorSourceInfo USER = new ColorSourceInfo();
        public com.pf.ymk.model.YMKPrimitiveData.WigModelMode getWigModelMode() { return WigModelMode.COLORED; }
        public com.pf.ymk.model.BeautyMode getBeautyMode() { return beautyMode; }
        public java.lang.String getImagePath() { return imagePath; }
        public java.lang.String getLabel() { return label; }
        public com.pf.ymk.model.YMKPrimitiveData.SourceType getSourceType() { return sourceType; }
        public boolean isNew() { return isNew; }
        public java.lang.String getId() { return guid; }
        public java.lang.String a() { return guid; }
        public com.pf.ymk.model.YMKPrimitiveData.ColorSourceInfo.PatternKind k() { return new PatternKind(threeD); }
        public java.lang.String getGuid() { return guid; }
        public com.pf.ymk.model.YMKPrimitiveData.ColorSourceInfo.Attributes getAttributes() { return new Attributes(true); }
        public com.pf.ymk.model.YMKPrimitiveData.ColorSourceInfo.Availability getAvailability() { return Availability.YES; }
        public java.lang.String getSkuGuid() { return skuGuid; }
        public float getLightBlendFactor() { return lightBlendFactor; }
        public float getLightFilmFactor() { return lightFilmFactor; }
        public java.lang.String getName() { return name; }
        public boolean isSkuBased() { return skuGuid != null; }
        public int getMode() { return mode; }
        public com.pf.ymk.model.YMKPrimitiveData.ColorSourceInfo.FallbackText getFallbackText() { return new FallbackText(getLabel()); }
        public com.pf.ymk.model.YMKPrimitiveData.ColorSourceInfo.Origin getOrigin() { return new Origin(isSkuBased()); }
        public static class Attributes {
            private final boolean colorAdjustable;
            public Attributes(boolean a0) { colorAdjustable = a0; }
            public boolean isColorAdjustable() { return colorAdjustable; }
        }
        /** Whether the source can be used now. */
        public enum Availability {
            YES,
            NO;
            public boolean isAvailable() { return this == YES; }
        }
        public static class FallbackText {
            private final java.lang.String text;
            public FallbackText(java.lang.String a0) { text = a0; }
            public java.lang.String getText() { return text; }
        }
        // Downloaded (sku) sources can be removed; built-in ones cannot.
        public static class Origin {
            private final boolean removable;
            public Origin(boolean a0) { removable = a0; }
            public boolean isRemovable() { return removable; }
        }
        public java.lang.String getPatternGuid() { return patternId; }
        public float getRange() { return ombreRange; }
        public float getOffset() { return ombreLineOffset; }
        private java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> sourceColors = new java.util.ArrayList<>();
        /** The source's own colours (empty when the palette gives them). */
        public java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> getColors() { return sourceColors; }
        public com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor getColor() { return sourceColors.isEmpty() ? null : sourceColors.get(0); }
        public java.lang.String getThumbnail() { return imagePath; }
        /** The ombre range and line offset (as getRange() / getOffset()). */
        public float r() { return ombreRange; }
        public float s() { return ombreLineOffset; }
        /** Builds a source from its stored values (the pattern's id, guid, SKU, texts, image, kind and factors). */
        public static class Builder<T extends ColorSourceInfo> {
            private final ColorSourceInfo info;
            private final T built;
            public Builder(T a0) { info = a0; built = a0; }
            public Builder<T> guid(java.lang.String a0) { info.guid = a0; return this; }
            public Builder<T> patternId(java.lang.String a0) { info.patternId = a0; return this; }
            public Builder<T> skuGuid(java.lang.String a0) { info.skuGuid = a0; return this; }
            public Builder<T> name(java.lang.String a0) { info.name = a0; return this; }
            public Builder<T> label(java.lang.String a0) { info.label = a0; return this; }
            public Builder<T> imagePath(java.lang.String a0) { info.imagePath = a0; return this; }
            public Builder<T> beautyMode(com.pf.ymk.model.BeautyMode a0) { info.beautyMode = a0; return this; }
            public Builder<T> sourceType(com.pf.ymk.model.YMKPrimitiveData.SourceType a0) { info.sourceType = a0; return this; }
            public Builder<T> isNew(boolean a0) { info.isNew = a0; return this; }
            public Builder<T> mode(int a0) { info.mode = a0; return this; }
            public Builder<T> threeD(boolean a0) { info.threeD = a0; return this; }
            public Builder<T> eyebrowMode(com.pf.ymk.model.YMKPrimitiveData.EyebrowMode a0) { info.eyebrowMode = a0; return this; }
            public Builder<T> finishingType(int a0) { info.finishingType = a0; return this; }
            public Builder<T> lightFactors(float blend, float film) { info.lightBlendFactor = blend; info.lightFilmFactor = film; return this; }
            public Builder<T> ombre(float range, float lineOffset) { info.ombreRange = range; info.ombreLineOffset = lineOffset; return this; }
            public Builder<T> colors(java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> a0) { info.sourceColors = a0; return this; }
            public T build() { return built; }
        }
    }
    public static class EdenSourceInfo {
        public java.lang.String patternID;
    }
    public static class Effect {
        public java.lang.String paletteGuid;
        public java.lang.String patternGuid;
        private com.pf.ymk.model.BeautyMode beautyMode;
        private java.lang.String id;
        private java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> colors = java.util.Collections.emptyList();
        private com.pf.ymk.template.EffectTemplate.Animation animation;
        private java.lang.String blendName;
        private com.pf.ymk.template.EffectTemplate.Settings settings;
        public Effect() {}
        public Effect(com.pf.ymk.model.BeautyMode a0, java.lang.String a1, java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> a2, com.pf.ymk.template.EffectTemplate.Animation a3, java.lang.String a4, com.pf.ymk.template.EffectTemplate.Settings a5) {
            beautyMode = a0; id = a1; colors = a2; animation = a3; blendName = a4; settings = a5;
        }
        public com.pf.ymk.model.BeautyMode getBeautyMode() { return beautyMode; }
        public java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> getColors() { return colors; }
        public java.lang.String getId() { return id; }
        public int getColorCount() { return colors == null ? 0 : colors.size(); }
        public com.pf.ymk.template.EffectTemplate.Animation getAnimation() { return animation; }
        public com.pf.ymk.template.EffectTemplate.Settings getSettings() { return settings; }
        public java.lang.String getBlendName() { return blendName; }
        public java.lang.String getPaletteGuid() { return paletteGuid; }
        public java.lang.String getPatternGuid() { return patternGuid; }
        public enum Position {
            NONE,
            CONTOUR,
            HIGHLIGHT,
            ;
            // The position's name as templates write it.
            public final java.lang.String name = name().toLowerCase(java.util.Locale.US);
        }
    }
    /** One colour layer of an effect, with its level (strength). */
    public static class EffectLayer {
        private final PrimitiveColor color;
        private int level;

        public EffectLayer(PrimitiveColor color) {
            this.color = color;
        }

        public PrimitiveColor getColor() { return color; }

        public void setLevel(int a0) { this.level = a0; }

        public int getLevel() { return level; }

        @Override
        public boolean equals(Object o) {
            return o instanceof EffectLayer && java.util.Objects.equals(color, ((EffectLayer) o).color);
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hashCode(color);
        }
    }
    public enum EyebrowMode {
        ORIGINAL,
        ART_DESIGN,
        ;
        // Shape values are offsets from the face's own brow, so the default is no change (0); ORIGINAL keeps
        // the brow (intensity 0), ART_DESIGN draws it in full (100).
        public int getModeValue() { return ordinal(); }
        public int getMode() { return ordinal(); }
        public int getMode3d() { return ordinal(); }
        public int getDefaultMode() { return ordinal(); }
        public int getStyle() { return ordinal(); }
        public int getPatternPosition() { return 0; }
        public int getIntensity() { return getDefaultIntensity(); }
        public int getDefaultIntensity() { return this == ORIGINAL ? 0 : 100; }
        public int getArch() { return getDefaultArch(); }
        public int getDefaultArch() { return 0; }
        public int getTilt() { return getDefaultTilt(); }
        public int getDefaultTilt() { return 0; }
        public int getThickness() { return getDefaultThickness(); }
        public int getDefaultThickness() { return 0; }
        public int getLength() { return getDefaultLength(); }
        public int getDefaultLength() { return 0; }
        public int getPosition() { return getDefaultPosition(); }
        public int getDefaultPosition() { return 0; }
        public int getSpacing() { return getDefaultSpacing(); }
        public int getDefaultSpacing() { return 0; }
        public int getArchness() { return getDefaultArch(); }
        public int getAngle() { return getDefaultTilt(); }
        public int getDensity() { return 0; }
        public int getHairDirection() { return 0; }
        // The shortened getters the editor's brow panel calls.
        /** The mode id. */
        public int b() { return getModeValue(); }
        /** The default colour intensity. */
        public int c() { return getDefaultIntensity(); }
        /** The default offset. */
        public int d() { return getDefaultPosition(); }
        /** The default 3D offset. */
        public int e() { return getDefaultPosition(); }
        /** The default arch. */
        public int f() { return getDefaultArch(); }
        /** The default thickness. */
        public int g() { return getDefaultThickness(); }
        /** The default hue shift. */
        public int h() { return 0; }
        /** The default saturation shift. */
        public int i() { return 0; }
        /** The default left/right brow position. */
        public int j() { return getDefaultSpacing(); }
        /** The default 3D intensity. */
        public int l() { return getDefaultIntensity(); }
    }
    public enum FoundationIntensityMode {
        NORMAL("normal"),
        ;
        /** The template XML's toner type. */
        public final java.lang.String xmlValue;
        FoundationIntensityMode(java.lang.String xmlValue) { this.xmlValue = xmlValue; }
        /** The foundation shows its intensity bar in this mode. */
        public boolean isEnabled() { return true; }
    }
    public enum HiddenInRoom {
        YES,
        ;
    }
    public static class LipstickStyle {
        public com.pf.ymk.model.YMKPrimitiveData.LipstickStyle.Style getStyleType() { return Style.NONE; }
        public java.lang.String getStyleName() { return null; }
        public java.lang.String getName() { return null; }
        public com.pf.ymk.model.YMKPrimitiveData.LipstickStyle.Style getStyle() { return getStyleType(); }
        public Object getStyleValue() { return null; }
        public java.lang.String getGuid() { return null; }
        public enum Style {
            NONE,
            OMBRE,
            UPPER_LOWER,
            ;
            public boolean isSingleColor() { return this == NONE; }
            /** Ombre and upper/lower styles use two colours. */
            public boolean isTwoColor() { return !isSingleColor(); }
            public boolean isTwoColors() { return isTwoColor(); }
            public static com.pf.ymk.model.YMKPrimitiveData.LipstickStyle.Style fromName(java.lang.String a0) {
                for (Style v : values()) { if (v.name().equalsIgnoreCase(a0)) return v; }
                return NONE;
            }
        }
    }
    public enum LipstickType {
        NONE,
        HOLOGRAPHIC,
        GLOSS,
        ;
        public java.lang.String getId() { return name().toLowerCase(java.util.Locale.US); }
        public java.lang.String getName() { return name().toLowerCase(java.util.Locale.US); }
        public boolean isGlossAdjustable() { return this == GLOSS; }
        public boolean isShimmerAdjustable() { return false; }
        public boolean isTransparencyAdjustable() { return false; }
        public Object getColorMode() { return null; }
        /** The texture the lipstick type draws with; a plain lipstick has none. */
        public java.lang.String getTextureId() { return this == NONE ? null : getId(); }
        public static com.pf.ymk.model.YMKPrimitiveData.LipstickType fromName(java.lang.String a0) {
        if (a0 == null) return NONE;
        for (LipstickType v : values()) {
            if (a0.equalsIgnoreCase(v.getId()) || a0.equalsIgnoreCase(v.name())) return v;
        }
        return NONE;
    }
        public static com.pf.ymk.model.YMKPrimitiveData.LipstickType of(java.lang.String a0) {
        if (a0 == null) return NONE;
        for (LipstickType v : values()) {
            if (a0.equalsIgnoreCase(v.getId()) || a0.equalsIgnoreCase(v.name())) return v;
        }
        return NONE;
    }
        public static com.pf.ymk.model.YMKPrimitiveData.LipstickType fromId(java.lang.String a0) {
        if (a0 == null) return NONE;
        for (LipstickType v : values()) {
            if (a0.equalsIgnoreCase(v.getId()) || a0.equalsIgnoreCase(v.name())) return v;
        }
        return NONE;
    }
        public static com.pf.ymk.model.YMKPrimitiveData.LipstickType fromPosition(int a0) { return a0 >= 0 && a0 < values().length ? values()[a0] : NONE; }
        public java.lang.String getLabel() { return name(); }
        public boolean isShimmerSupported() { return false; }
        public boolean isGlossSupported() { return this == GLOSS; }
        public boolean isTransparencySupported() { return false; }
        public java.lang.String getSkuGuid() { return getId(); }
        public java.lang.String getTypeName() { return getId(); }
        public java.lang.String getValue() { return getId(); }
        public java.lang.String getPatternId() { return getId(); }
        public int getDefaultColorPosition() { return 0; }
        // The library's texture thumbnails are not shipped here: no path.
        public java.lang.String getThumbnailPath() { return null; }
        public java.lang.String getThumbPath() { return getThumbnailPath(); }
        public java.lang.String getIconPath() { return getThumbnailPath(); }
        public static com.pf.ymk.model.YMKPrimitiveData.LipstickType getByPatternId(java.lang.String a0) { return fromId(a0); }
    }
    public static class Look {
    }
    public static class LookData {
        public static com.pf.ymk.model.YMKPrimitiveData.LookData EMPTY;
        public static final com.pf.ymk.model.YMKPrimitiveData.LookData NONE = new LookData();
        public static final com.pf.ymk.model.YMKPrimitiveData.LookData DEFAULT = new LookData();
        public Object adapter;
        private boolean new_;
        private boolean downloaded;
        private com.pf.ymk.template.EmptyTemplate template;
        private boolean restricted;
        private java.lang.Boolean cached;
        private java.lang.String guid;
        private java.lang.String lookName;
        private java.lang.String content;
        private float lookIntensity;
        private com.pf.ymk.template.EmptyTemplate secondTemplate;
        private com.pf.ymk.model.YMKPrimitiveData.SourceType sourceType;
        public LookData() {}
        public LookData(java.lang.String a0, java.lang.String a1, java.lang.String a2, float a3, com.pf.ymk.template.EmptyTemplate a4, com.pf.ymk.template.EmptyTemplate a5, com.pf.ymk.model.YMKPrimitiveData.SourceType a6, java.lang.Boolean a7) {
            guid = a0; lookName = a1; content = a2; lookIntensity = a3; template = a4; secondTemplate = a5; sourceType = a6; cached = a7;
        }
        private java.lang.String thumbnail;
        private java.lang.String previewImage;
        private java.lang.String description;
        private java.lang.String category;
        /** A look shown by its images and text (a collection row), with its template and source; restricted looks need a purchase. */
        public LookData(java.lang.String guid, java.lang.String thumbnail, java.lang.String previewImage, java.lang.String description,
                        java.lang.String category, com.pf.ymk.template.EmptyTemplate template, com.pf.ymk.model.YMKPrimitiveData.SourceType sourceType, boolean restricted) {
            this.guid = guid; this.thumbnail = thumbnail; this.previewImage = previewImage; this.description = description;
            this.category = category; this.template = template; this.sourceType = sourceType; this.restricted = restricted;
        }
        public java.lang.String getContent() { return content; }
        public java.lang.String getGuid() { return guid; }
        public boolean isDownloaded() { return downloaded; }
        public boolean isNew() { return new_; }
        public com.pf.ymk.model.YMKPrimitiveData.SourceType getSourceType() { return sourceType; }
        public void setNew(boolean a0) { this.new_ = a0; }
        public boolean isDownloadable() { return false; }
        public void setDownloaded(boolean a0) { this.downloaded = a0; }
        public java.lang.String getTemplateName() { return template == null ? null : template.getName(); }
        public java.lang.String getCategory() { return category; }
        public java.lang.String getDescription() { return description; }
        public java.lang.String getPreviewImage() { return previewImage; }
        public java.lang.String getThumbnail() { return thumbnail; }
        public void setTemplate(com.pf.ymk.template.EmptyTemplate a0) { this.template = a0; }
        public boolean isThumbnailLook() { return false; }
        public Object getRawMetadata() { return null; }
        public java.lang.String getName() { return lookName; }
        public boolean isOnlineLook() { return false; }
        public boolean isRestricted() { return restricted; }
        public void setRestricted(boolean a0) { this.restricted = a0; }
        public java.lang.String getThumbnailPath() { return thumbnail; }
        public void setThumbnail(java.lang.String a0) { this.thumbnail = a0; }
        public void setCached(java.lang.Boolean a0) { this.cached = a0; }
    }
    public static class MakeupColor extends PrimitiveColor {
        public MakeupColor(int a0) { super(a0); }
        public MakeupColor(com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor a0) { super(a0); }
        private int intensity;
        public void setIntensity(int a0) { this.intensity = a0; }
        public int getIntensity() { return intensity; }
    }
    public static class Mask {
        // A brow (or contour) mask's image and the default values its pattern starts from. The panels read
        // the same values under several names: mode (also style), arch (also archness), tilt (also angle),
        // thickness, length, position, spacing, density and hair direction; the editor's brow panel reads
        // mode U(), arch T(), thickness S(), hue Q(), saturation R(), style index V(), the two brow flags
        // ad()/ae() and the left/right values af()/ag().
        private java.lang.String imagePath;
        private int mode;
        private int arch;
        private int tilt;
        private int thickness;
        private int length;
        private int position;
        private int spacing;
        private int density;
        private int hairDirection;
        private int hue;
        private int saturation;
        private int styleIndex;
        private int leftPosition;
        private int rightPosition;
        private boolean leftBrow = true;
        private boolean rightBrow = true;
        private com.pf.ymk.model.YMKPrimitiveData.Mask.Position maskPosition = Position.NONE;
        public java.lang.String getImagePath() { return imagePath; }
        public int getMode() { return mode; }
        public int getArch() { return arch; }
        public int getTilt() { return tilt; }
        public int getThickness() { return thickness; }
        public int getLength() { return length; }
        public int getPosition() { return position; }
        public int getSpacing() { return spacing; }
        public int U() { return mode; }
        public int T() { return arch; }
        public int S() { return thickness; }
        public int Q() { return hue; }
        public int R() { return saturation; }
        public int V() { return styleIndex; }
        public boolean ad() { return leftBrow; }
        public boolean ae() { return rightBrow; }
        public int af() { return leftPosition; }
        public int ag() { return rightPosition; }
        /** Which contour layer the mask draws (contour, highlight or none). */
        public com.pf.ymk.model.YMKPrimitiveData.Mask.Position getMaskPosition() { return maskPosition; }
        public int getEyebrowStyle() { return mode; }
        public int getEyebrowArch() { return arch; }
        public int getEyebrowTilt() { return tilt; }
        public int getEyebrowThickness() { return thickness; }
        public int getEyebrowLength() { return length; }
        public int getEyebrowPosition() { return position; }
        public int getEyebrowSpacing() { return spacing; }
        public int getEyebrowMode() { return mode; }
        public int getArchness() { return arch; }
        public int getAngle() { return tilt; }
        public int getDensity() { return density; }
        public int getHairDirection() { return hairDirection; }
        public enum FaceContourLayerType {
            CONTOUR,
            HIGHLIGHT,
            ;
        }
        public enum Position {
            NONE,
            CONTOUR,
            HIGHLIGHT,
            ;
        }
    }
    public static class Palette {
        private java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> paletteColors = new java.util.ArrayList<>();
        private java.lang.String guid;
        private java.lang.String skuGuid;
        private java.lang.String name;
        private java.lang.String thumbnail;
        private com.pf.ymk.template.PatternInfo pattern;
        private com.pf.ymk.model.YMKPrimitiveData.SourceType source;
        private boolean isDefault;
        public Palette() {}
        /** A palette with its guid, SKU, name, thumbnail, pattern, source and whether it is the pattern's default. */
        public Palette(java.lang.String guid, java.lang.String skuGuid, java.lang.String name, java.lang.String thumbnail,
                       com.pf.ymk.template.PatternInfo pattern, com.pf.ymk.model.YMKPrimitiveData.SourceType source, boolean isDefault) {
            this.guid = guid; this.skuGuid = skuGuid; this.name = name; this.thumbnail = thumbnail;
            this.pattern = pattern; this.source = source; this.isDefault = isDefault;
        }
        public java.lang.String getSkuGuid() { return skuGuid; }
        public java.lang.String getGuid() { return guid; }
        /** The palette's guid as a SKU item (the same id). */
        public java.lang.String getItemGuid() { return getGuid(); }
        public java.lang.String getName() { return name; }
        public com.pf.ymk.template.PatternInfo getPattern() { return pattern; }
        public java.lang.String getThumbnail() { return thumbnail; }
        public com.pf.ymk.model.YMKPrimitiveData.SourceType getSource() { return source; }
        public boolean isDefault() { return isDefault; }
        public com.pf.ymk.model.YMKPrimitiveData.TextureSupportedMode getSupportMode() { return TextureSupportedMode.ALL; }
        public int getColorCount() { return paletteColors.size(); }
        public java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> getColors() { return paletteColors; }
        public void setColors(java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> a0) { this.paletteColors = a0 == null ? new java.util.ArrayList<>() : a0; }
    }
    public enum PaletteCategory {
        COLOR_5,
        DEFAULT,
        UNDEFINED,
        FAVORITE,
        ONE_COLOR,
        TWO_COLORS,
        OMBRE,
        ;
        public java.lang.String getKey() { return name().toLowerCase(java.util.Locale.US); }
    }
    public static class PaletteColorData {
        public static final com.pf.ymk.model.YMKPrimitiveData.PaletteColorData DEFAULT = new PaletteColorData();
        private java.lang.String patternGuid;
        private float ombreRange;
        private float ombreLineOffset;
        public PaletteColorData() {}
        public java.lang.String getPatternGuid() { return patternGuid; }
        public float getOmbreRange() { return ombreRange; }
        public float getOmbreLineOffset() { return ombreLineOffset; }
    }
    public static class PaletteData {
    }
    public static class Pattern extends ColorSourceInfo {
        public java.lang.String getThumbnailPath() { return getThumbnail(); }
        private com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata skuInfo;
        /** The SKU (product) the pattern belongs to; null for a built-in pattern. */
        public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata getSkuInfo() { return skuInfo; }
        public com.pf.ymk.model.YMKPrimitiveData.HiddenInRoom getHiddenInRoom() { return null; }
    }
    public static class PatternData extends ColorSourceInfo {
        private com.pf.ymk.model.YMKPrimitiveData.PatternData.PatternType patternType = new PatternType("");
        public com.pf.ymk.model.YMKPrimitiveData.PatternData.PatternType getPatternType() { return patternType; }
        public java.lang.Boolean getUseSkuName() { return java.lang.Boolean.FALSE; }
        /** The kind of a lipstick pattern (matte, gloss, ...), named by a string resource key. */
        public static final class PatternType {
            private final java.lang.String nameKey;
            public PatternType(java.lang.String nameKey) { this.nameKey = nameKey; }
            /** The string resource key of the type's display name. */
            public java.lang.String getNameKey() { return nameKey; }
            @Override public java.lang.String toString() { return nameKey; }
        }
    }
    public static class PrimitiveColor extends Color {
        public Object styleData;
        public Object inUse;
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
        private Object colorIntensity;
        public PrimitiveColor(com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor a0) {
            if (a0 != null) { color = a0.color; id = a0.id; intensity = a0.intensity; shimmerEnabled = a0.shimmerEnabled; shimmer = a0.shimmer; opacity = a0.opacity; shine = a0.shine; shineIntensity = a0.shineIntensity; enabled = a0.enabled; percent = a0.percent;
                primaryValue = a0.primaryValue; secondaryValue = a0.secondaryValue; paletteId = a0.paletteId; thumbKey = a0.thumbKey; sourceInfo = a0.sourceInfo; hairDyeMode = a0.hairDyeMode; rotation = a0.rotation; }
        }
        public int getId() { return id; }
        public void setId(int a0) { this.id = a0; }
        public int getRed() { return android.graphics.Color.red(color); }
        public int getGreen() { return android.graphics.Color.green(color); }
        public int getBlue() { return android.graphics.Color.blue(color); }
        public java.lang.String getColorCode() { return java.lang.String.format("%06X", 0xFFFFFF & color); }
        public boolean hasShimmer() { return shimmerEnabled && shimmer > 0; }
        public int getIntensity() { return intensity; }
        public int getColorId() { return id; }
        private com.cyberlink.youcammakeup.jniproxy.UIHairDyeMode hairDyeMode;
        /** The hair dye texture mode (with the thumbnail key it names a hair colour's thumbnail). */
        public com.cyberlink.youcammakeup.jniproxy.UIHairDyeMode getHairDyeMode() { return hairDyeMode; }
        public PrimitiveColor(int a0) { this.color = a0; }
        private java.lang.String paletteId;
        private java.lang.String thumbKey;
        private com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor.ColorSourceInfo sourceInfo;
        /** A colour with its intensity, palette id, the two channel values of two-tone colours, shimmer, source and thumbnail key. */
        public PrimitiveColor(int color, int intensity, java.lang.String paletteId, int primaryValue, int secondaryValue,
                              boolean shimmerEnabled, int shimmer, com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor.ColorSourceInfo sourceInfo,
                              int opacity, java.lang.String thumbKey) {
            this.color = color;
            this.intensity = intensity;
            this.paletteId = paletteId;
            this.primaryValue = primaryValue;
            this.secondaryValue = secondaryValue;
            this.shimmerEnabled = shimmerEnabled;
            this.shimmer = shimmer;
            this.sourceInfo = sourceInfo;
            this.opacity = opacity;
            this.thumbKey = thumbKey;
        }
        public boolean isShimmer() { return shimmerEnabled; }
        /** The colour's value from a template (its intensity); null leaves it unchanged. */
        public void setValue(java.lang.Integer value) { if (value != null) this.intensity = value; }
        public com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor.ColorSourceInfo getSourceInfo() { return sourceInfo; }
        public void setSourceInfo(com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor.ColorSourceInfo a0) { this.sourceInfo = a0; }
        /** Where a colour came from (a product guid; empty for colours typed in). */
        public static final class ColorSourceInfo {
            private final java.lang.String source;
            private ColorSourceInfo(java.lang.String source) { this.source = source; }
            public static com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor.ColorSourceInfo create(java.lang.String source) { return new ColorSourceInfo(source); }
            public java.lang.String getSource() { return source; }
        }
        public java.lang.String getThumbKey() { return thumbKey; }
        public com.cyberlink.youcammakeup.jniproxy.UIHairDyeMode getThumbName() { return getHairDyeMode(); }
        /** Sets the intensity (as setIntensity). */
        public void a(int a0) { setIntensity(a0); }
        public void setIntensity(int a0) { this.intensity = a0; }
        public int getShimmer() { return shimmer; }
        public void setShimmerEnabled(boolean a0) { this.shimmerEnabled = a0; }
        public void setShimmer(int a0) { this.shimmer = a0; }
        public boolean hasTexture() { return false; }
        public boolean isHighlighted() { return false; }
        public com.cyberlink.youcammakeup.jniproxy.UIHairDyeMode getDyeMode() { return getHairDyeMode(); }
        public int getOpacity() { return opacity; }
        public int getPrimaryValue() { return primaryValue; }
        public void setPrimaryValue(int a0) { this.primaryValue = a0; }
        public int getSecondaryValue() { return secondaryValue; }
        public void setSecondaryValue(int a0) { this.secondaryValue = a0; }
        public java.lang.String getName() { return null; }
        public boolean isSelected() { return false; }
        public void setOpacity(int a0) { this.opacity = a0; }
        public int getRgb() { return 0xFFFFFF & color; }
        public void setShineIntensity(int a0) { this.shineIntensity = a0; }
        public int getShineIntensity() { return shineIntensity; }
        /** The colour itself (the swatches draw it). */
        public int getValue() { return color; }
        public java.lang.String getGuid() { return null; }
        public java.lang.String getThumbnail() { return null; }
        public Object getGloss() { return null; }
        public java.lang.String getColorValue() { return thumbKey; }
        public com.cyberlink.youcammakeup.jniproxy.UIHairDyeMode getTexture() { return getHairDyeMode(); }
        public java.lang.String getThumbnailKey() { return thumbKey; }
        public com.cyberlink.youcammakeup.jniproxy.UIHairDyeMode getThumbnailSubKey() { return getHairDyeMode(); }
        public java.lang.String getHexColor() { return java.lang.String.format("%08X", color); }
        public void setShine(int a0) { this.shine = a0; }
        public void setEnabled(boolean a0) { this.enabled = a0; }
        public void setPercent(int a0) { this.percent = a0; }
        public boolean isEnabled() { return enabled; }
        public int getPercent() { return percent; }
        public void setRotation(java.lang.Integer a0) { this.rotation = a0; }
        public Object getGlossiness() { return null; }
        public Object getShimmerIntensity() { return null; }
        public Object getShimmerDensity() { return null; }
        public Object getShimmerGranularity() { return null; }
        public Object getTextureMode() { return null; }
        public Object getRadius() { return null; }
        public PrimitiveColor() {}
        public void setColorIntensity(Object a0) { this.colorIntensity = a0; }
        /** A copy of the colour with the given colour value. */
        public PrimitiveColor(com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor a0, int a1) { this(a0); this.color = a1; }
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
        DOWNLOAD,
        MAKEUP_COLLECTION,
        DEFAULT,
        CUSTOM,
        SKU,
        MAKEUP_PREMIUM,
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
