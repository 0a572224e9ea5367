// Stand-in for the maker's makeup model library (com.pf.ymk.model): the model types the app uses.
package com.pf.ymk.model;

import com.cyberlink.youcammakeup.jniproxy.UIHairDyeMode;
import com.pf.ymk.template.EffectTemplate;
import com.pf.ymk.template.EmptyTemplate;
import com.pf.ymk.template.PatternInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import org.json.JSONObject;

public class YMKPrimitiveData {
    public static int DEFAULT_HOLOGRAPHIC_COLOR;
    public static int DEFAULT_COLOR;
    /** Where a holographic texture's colour blend starts when the palette names none. */
    public static final int DEFAULT_START_LERP = 0;
    public static boolean isHolographic(String colorName) {
        return false;
    }

    public static String getHolographicBackgroundPath() {
        return null;
    }

    public static String getOverlayImage() {
        return null;
    }

    public static String getHolographicOverlayPath() {
        return null;
    }

    public static String getHolographicMaskId() {
        return null;
    }

    public static boolean isHolographicType(String sourceType) {
        return false;
    }

    public static String getHolographicMaskPath() {
        return null;
    }

    public static String getGlossMaskPath() {
        return null;
    }

    public static boolean isHolographicPattern(String patternId) {
        return LipstickType.HOLOGRAPHIC.getId().equals(patternId);
    }

    public static class Color {
        public int color;
        public int getColor() {
            return color;
        }
    }
    public static class ColorCountInfo extends Palette {
        /** No palette (the none entries): its guid is empty. */
        public static YMKPrimitiveData.ColorCountInfo EMPTY = new ColorCountInfo("", null, null, null, null, null, false);
        public static YMKPrimitiveData.ColorCountInfo NONE = new ColorCountInfo("", null, null, null, null, null, false);
        public static final YMKPrimitiveData.ColorCountInfo ORIGINAL = new ColorCountInfo();
        public static final YMKPrimitiveData.ColorCountInfo DEFAULT = new ColorCountInfo();
        private List intensities;
        // The palette's guid under the names the callers use.
        public String getId() {
            return getGuid();
        }

        public Object getColorGuids() {
            return null;
        }

        public String getPaletteId() {
            return getGuid();
        }

        public ColorCountInfo() {
        }

        public ColorCountInfo(String guid, String skuGuid, String name, String thumbnail,
                              PatternInfo pattern, YMKPrimitiveData.SourceType source, boolean isDefault) {
            super(guid, skuGuid, name, thumbnail, pattern, source, isDefault);
        }

        public void setColorIndexes(List colorIndexes) {
        }

        public void setIntensities(List intensities) {
            this.intensities = intensities;
        }

        public List<Integer> getIntensities() {
            return intensities == null ? Collections.<Integer>emptyList() : intensities;
        }

        public int getCount() {
            return getColorCount();
        }

        public YMKPrimitiveData.SourceType getSourceType() {
            return getSource();
        }

        public Object getIntensityInfo() {
            return null;
        }

        public String getPaletteGuid() {
            return getGuid();
        }

        public void setColorIndices(List colorIndices) {
        }
    }
    public static class ColorSourceInfo {
        public static final YMKPrimitiveData.ColorSourceInfo NONE = new ColorSourceInfo();
        public static final YMKPrimitiveData.ColorSourceInfo ORIGINAL = new ColorSourceInfo();
        public static final YMKPrimitiveData.ColorSourceInfo DEFAULT = new ColorSourceInfo();
        private String patternId;
        private String guid;
        private String skuGuid;
        private String name;
        private String label;
        private String imagePath;
        private BeautyMode beautyMode;
        private YMKPrimitiveData.SourceType sourceType;
        private boolean isNew;
        private int mode;
        private float lightBlendFactor;
        private float lightFilmFactor;
        private float ombreRange;
        private float ombreLineOffset;
        private boolean threeD;
        private YMKPrimitiveData.EyebrowMode eyebrowMode = YMKPrimitiveData.EyebrowMode.ORIGINAL;
        public String getPatternId() {
            return patternId;
        }

        private int finishingType;
        /** The lipstick finish of the pattern (its type names the finish's string). */
        public YMKPrimitiveData.ColorSourceInfo.Finishing getFinishing() {
            return new Finishing(finishingType);
        }

        public static final class Finishing {
            private final int type;
            Finishing(int type) {
                this.type = type;
            }

            public int getType() {
                return type;
            }
        }

        public String getPatternID() {
            return patternId;
        }

        /** The pattern's brow mode. */
        public YMKPrimitiveData.EyebrowMode getEyebrowMode() {
            return eyebrowMode;
        }

        /** The kind of pattern: isThreeD() is true for a 3D brow pattern. */
        public static final class PatternKind {
            private final boolean threeD;
            PatternKind(boolean threeD) {
                this.threeD = threeD;
            }

            public boolean isThreeD() {
                return threeD;
            }
        }
        public static final YMKPrimitiveData.ColorSourceInfo EMPTY = new ColorSourceInfo();
        public static final YMKPrimitiveData.ColorSourceInfo USER = new ColorSourceInfo();
        public YMKPrimitiveData.WigModelMode getWigModelMode() {
            return WigModelMode.COLORED;
        }

        public BeautyMode getBeautyMode() {
            return beautyMode;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getLabel() {
            return label;
        }

        public YMKPrimitiveData.SourceType getSourceType() {
            return sourceType;
        }

        public boolean isNew() {
            return isNew;
        }

        public String getId() {
            return guid;
        }

        public YMKPrimitiveData.ColorSourceInfo.PatternKind getPatternKind() {
            return new PatternKind(threeD);
        }

        public String getGuid() {
            return guid;
        }

        public YMKPrimitiveData.ColorSourceInfo.Attributes getAttributes() {
            return new Attributes(true);
        }

        public YMKPrimitiveData.ColorSourceInfo.Availability getAvailability() {
            return Availability.YES;
        }

        public String getSkuGuid() {
            return skuGuid;
        }

        public float getLightBlendFactor() {
            return lightBlendFactor;
        }

        public float getLightFilmFactor() {
            return lightFilmFactor;
        }

        public String getName() {
            return name;
        }

        public boolean isSkuBased() {
            return skuGuid != null;
        }

        public int getMode() {
            return mode;
        }

        public YMKPrimitiveData.ColorSourceInfo.FallbackText getFallbackText() {
            return new FallbackText(getLabel());
        }

        public YMKPrimitiveData.ColorSourceInfo.Origin getOrigin() {
            return new Origin(isSkuBased());
        }

        public static class Attributes {
            private final boolean colorAdjustable;
            public Attributes(boolean colorAdjustable) {
                this.colorAdjustable = colorAdjustable;
            }

            public boolean isColorAdjustable() {
                return colorAdjustable;
            }
        }
        /** Whether the source can be used now. */
        public enum Availability {
            YES,
            NO;
            public boolean isAvailable() {
                return this == YES;
            }
        }
        public static class FallbackText {
            private final String text;
            public FallbackText(String text) {
                this.text = text;
            }

            public String getText() {
                return text;
            }
        }
        // Downloaded (sku) sources can be removed; built-in ones cannot.
        public static class Origin {
            private final boolean removable;
            public Origin(boolean removable) {
                this.removable = removable;
            }

            public boolean isRemovable() {
                return removable;
            }
        }

        public String getPatternGuid() {
            return patternId;
        }

        public float getRange() {
            return ombreRange;
        }

        public float getOffset() {
            return ombreLineOffset;
        }

        private List<YMKPrimitiveData.PrimitiveColor> sourceColors = new ArrayList<>();
        /** The source's own colours (empty when the palette gives them). */
        public List<YMKPrimitiveData.PrimitiveColor> getColors() {
            return sourceColors;
        }

        public YMKPrimitiveData.PrimitiveColor getColor() {
            return sourceColors.isEmpty() ? null : sourceColors.get(0);
        }

        public String getThumbnail() {
            return imagePath;
        }

        /** Builds a source from its stored values (the pattern's id, guid, SKU, texts, image, kind and factors). */
        public static class Builder<T extends ColorSourceInfo> {
            private final ColorSourceInfo info;
            private final T built;
            public Builder(T source) {
                info = source;
                built = source;
            }

            public Builder<T> guid(String guid) {
                info.guid = guid;
                return this;
            }

            public Builder<T> patternId(String patternId) {
                info.patternId = patternId;
                return this;
            }

            public Builder<T> skuGuid(String skuGuid) {
                info.skuGuid = skuGuid;
                return this;
            }

            public Builder<T> name(String name) {
                info.name = name;
                return this;
            }

            public Builder<T> label(String label) {
                info.label = label;
                return this;
            }

            public Builder<T> imagePath(String imagePath) {
                info.imagePath = imagePath;
                return this;
            }

            public Builder<T> beautyMode(BeautyMode beautyMode) {
                info.beautyMode = beautyMode;
                return this;
            }

            public Builder<T> sourceType(YMKPrimitiveData.SourceType sourceType) {
                info.sourceType = sourceType;
                return this;
            }

            public Builder<T> isNew(boolean isNew) {
                info.isNew = isNew;
                return this;
            }

            public Builder<T> mode(int mode) {
                info.mode = mode;
                return this;
            }

            public Builder<T> threeD(boolean threeD) {
                info.threeD = threeD;
                return this;
            }

            public Builder<T> eyebrowMode(YMKPrimitiveData.EyebrowMode eyebrowMode) {
                info.eyebrowMode = eyebrowMode;
                return this;
            }

            public Builder<T> finishingType(int finishingType) {
                info.finishingType = finishingType;
                return this;
            }

            public Builder<T> lightFactors(float blend, float film) {
                info.lightBlendFactor = blend;
                info.lightFilmFactor = film;
                return this;
            }

            public Builder<T> ombre(float range, float lineOffset) {
                info.ombreRange = range;
                info.ombreLineOffset = lineOffset;
                return this;
            }

            public Builder<T> colors(List<YMKPrimitiveData.PrimitiveColor> sourceColors) {
                info.sourceColors = sourceColors;
                return this;
            }

            public T build() {
                return built;
            }
        }
    }
    public static class EdenSourceInfo {
        public String patternID;
    }
    public static class Effect {
        public String paletteGuid;
        public String patternGuid;
        private BeautyMode beautyMode;
        private String id;
        private List<YMKPrimitiveData.PrimitiveColor> colors = Collections.emptyList();
        private EffectTemplate.Animation animation;
        private String blendName;
        private EffectTemplate.Settings settings;
        public Effect() {
        }

        public Effect(BeautyMode beautyMode, String id, List<YMKPrimitiveData.PrimitiveColor> colors, EffectTemplate.Animation animation, String blendName, EffectTemplate.Settings settings) {
            this.beautyMode = beautyMode; this.id = id; this.colors = colors; this.animation = animation; this.blendName = blendName; this.settings = settings;
        }

        public BeautyMode getBeautyMode() {
            return beautyMode;
        }

        public List<YMKPrimitiveData.PrimitiveColor> getColors() {
            return colors;
        }

        public String getId() {
            return id;
        }

        public int getColorCount() {
            return colors == null ? 0 : colors.size();
        }

        public EffectTemplate.Animation getAnimation() {
            return animation;
        }

        public EffectTemplate.Settings getSettings() {
            return settings;
        }

        public String getBlendName() {
            return blendName;
        }

        public String getPaletteGuid() {
            return paletteGuid;
        }

        public String getPatternGuid() {
            return patternGuid;
        }

        public enum Position {
            NONE,
            CONTOUR,
            HIGHLIGHT,
            ;
            // The position's name as templates write it.
            public final String name = name().toLowerCase(Locale.US);
        }
    }
    /** One colour layer of an effect, with its level (strength). */
    public static class EffectLayer {
        private final PrimitiveColor color;
        // Null: never set: the session keeps the level it holds for the mode, else the mode's starting level.
        private Integer level;

        public EffectLayer(PrimitiveColor color) {
            this.color = color;
        }

        public PrimitiveColor getColor() {
            return color;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public Integer getLevel() {
            return level;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof EffectLayer && Objects.equals(color, ((EffectLayer) o).color);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(color);
        }
    }
    public enum EyebrowMode {
        ORIGINAL,
        ART_DESIGN,
        ;
        // Shape values are offsets from the face's own brow, so the default is no change (0); ORIGINAL colours
        // the brow at the middle of the 0-100 range (50), ART_DESIGN draws it in full (100).
        public int getModeValue() {
            return ordinal();
        }

        public int getMode() {
            return ordinal();
        }

        /** The 3D brow's starting level (the live brow panel's thickness bar, its layer level): the default intensity. */
        public int getMode3d() {
            return getDefaultIntensity();
        }

        public int getDefaultMode() {
            return ordinal();
        }

        public int getStyle() {
            return ordinal();
        }

        public int getPatternPosition() {
            return 0;
        }

        public int getIntensity() {
            return getDefaultIntensity();
        }

        public int getDefaultIntensity() {
            return this == ORIGINAL ? 50 : 100;
        }

        public int getArch() {
            return getDefaultArch();
        }

        public int getDefaultArch() {
            return 0;
        }

        public int getTilt() {
            return getDefaultTilt();
        }

        public int getDefaultTilt() {
            return 0;
        }

        public int getThickness() {
            return getDefaultThickness();
        }

        public int getDefaultThickness() {
            return 0;
        }

        public int getLength() {
            return getDefaultLength();
        }

        public int getDefaultLength() {
            return 0;
        }

        public int getPosition() {
            return getDefaultPosition();
        }

        public int getDefaultPosition() {
            return 0;
        }

        public int getSpacing() {
            return getDefaultSpacing();
        }

        public int getDefaultSpacing() {
            return 0;
        }

        public int getArchness() {
            return getDefaultArch();
        }

        public int getAngle() {
            return getDefaultTilt();
        }

        public int getDensity() {
            return 0;
        }

        public int getHairDirection() {
            return 0;
        }

        /** The default 3D offset. */
        public int getDefault3dPosition() {
            return getDefaultPosition();
        }

        /** The default hue shift. */
        public int getDefaultHueShift() {
            return 0;
        }

        /** The default saturation shift. */
        public int getDefaultSaturationShift() {
            return 0;
        }
    }
    public enum FoundationIntensityMode {
        NORMAL("normal"),
        ;
        /** The template XML's toner type. */
        public final String xmlValue;
        FoundationIntensityMode(String xmlValue) {
            this.xmlValue = xmlValue;
        }

        /** The foundation shows its intensity bar in this mode. */
        public boolean isEnabled() {
            return true;
        }
    }
    public enum HiddenInRoom {
        YES,
        ;
    }
    public static class LipstickStyle {
        public YMKPrimitiveData.LipstickStyle.Style getStyleType() {
            return Style.NONE;
        }

        public String getStyleName() {
            return null;
        }

        public String getName() {
            return null;
        }

        public YMKPrimitiveData.LipstickStyle.Style getStyle() {
            return getStyleType();
        }

        public Object getStyleValue() {
            return null;
        }

        public String getGuid() {
            return null;
        }

        public enum Style {
            NONE,
            OMBRE,
            UPPER_LOWER,
            ;
            public boolean isSingleColor() {
                return this == NONE;
            }

            /** Ombre and upper/lower styles use two colours. */
            public boolean isTwoColor() {
                return !isSingleColor();
            }

            public boolean isTwoColors() {
                return isTwoColor();
            }

            public static YMKPrimitiveData.LipstickStyle.Style fromName(String name) {
                for (Style v : values()) { if (v.name().equalsIgnoreCase(name)) return v; }
                return NONE;
            }
        }
    }
    public enum LipstickType {
        NONE,
        HOLOGRAPHIC,
        GLOSS,
        ;
        public String getId() {
            return name().toLowerCase(Locale.US);
        }

        public String getName() {
            return name().toLowerCase(Locale.US);
        }

        public boolean isGlossAdjustable() {
            return this == GLOSS;
        }

        public boolean isShimmerAdjustable() {
            return false;
        }

        public boolean isTransparencyAdjustable() {
            return false;
        }

        public Object getColorMode() {
            return null;
        }

        /** The texture the lipstick type draws with; a plain lipstick has none. */
        public String getTextureId() {
            return this == NONE ? null : getId();
        }

        public static YMKPrimitiveData.LipstickType fromName(String name) {
        if (name == null) return NONE;
        for (LipstickType v : values()) {
            if (name.equalsIgnoreCase(v.getId()) || name.equalsIgnoreCase(v.name())) return v;
        }
        return NONE;
    }
        public static YMKPrimitiveData.LipstickType of(String name) {
        if (name == null) return NONE;
        for (LipstickType v : values()) {
            if (name.equalsIgnoreCase(v.getId()) || name.equalsIgnoreCase(v.name())) return v;
        }
        return NONE;
    }
        public static YMKPrimitiveData.LipstickType fromId(String id) {
        if (id == null) return NONE;
        for (LipstickType v : values()) {
            if (id.equalsIgnoreCase(v.getId()) || id.equalsIgnoreCase(v.name())) return v;
        }
        return NONE;
    }
        public static YMKPrimitiveData.LipstickType fromPosition(int position) {
            return position >= 0 && position < values().length ? values()[position] : NONE;
        }

        public String getLabel() {
            return name();
        }

        public boolean isShimmerSupported() {
            return false;
        }

        public boolean isGlossSupported() {
            return this == GLOSS;
        }

        public boolean isTransparencySupported() {
            return false;
        }

        public String getSkuGuid() {
            return getId();
        }

        public String getTypeName() {
            return getId();
        }

        public String getValue() {
            return getId();
        }

        public String getPatternId() {
            return getId();
        }

        public int getDefaultColorPosition() {
            return 0;
        }

        // The library's texture thumbnails are not shipped here: no path.
        public String getThumbnailPath() {
            return null;
        }

        public String getThumbPath() {
            return getThumbnailPath();
        }

        public String getIconPath() {
            return getThumbnailPath();
        }

        public static YMKPrimitiveData.LipstickType getByPatternId(String patternId) {
            return fromId(patternId);
        }
    }
    public static class Look {
    }
    public static class LookData {
        public static YMKPrimitiveData.LookData EMPTY;
        public static final YMKPrimitiveData.LookData NONE = new LookData();
        public static final YMKPrimitiveData.LookData DEFAULT = new LookData();
        public Object adapter;
        private boolean new_;
        private boolean downloaded;
        private EmptyTemplate template;
        private boolean restricted;
        private String guid;
        private String lookName;
        private String content;
        private YMKPrimitiveData.SourceType sourceType;
        public LookData() {
        }

        public LookData(String guid, String lookName, String content, float lookIntensity, EmptyTemplate template, EmptyTemplate secondTemplate, YMKPrimitiveData.SourceType sourceType, Boolean cached) {
            this.guid = guid; this.lookName = lookName; this.content = content; this.template = template; this.sourceType = sourceType;
        }
        private String thumbnail;
        private String previewImage;
        private String description;
        private String category;
        /** A look shown by its images and text (a collection row), with its template and source; restricted looks need a purchase. */
        public LookData(String guid, String thumbnail, String previewImage, String description,
                        String category, EmptyTemplate template, YMKPrimitiveData.SourceType sourceType, boolean restricted) {
            this.guid = guid; this.thumbnail = thumbnail; this.previewImage = previewImage; this.description = description;
            this.category = category; this.template = template; this.sourceType = sourceType; this.restricted = restricted;
        }

        public String getContent() {
            return content;
        }

        public String getGuid() {
            return guid;
        }

        public boolean isDownloaded() {
            return downloaded;
        }

        public boolean isNew() {
            return new_;
        }

        public YMKPrimitiveData.SourceType getSourceType() {
            return sourceType;
        }

        public void setNew(boolean isNew) {
            this.new_ = isNew;
        }

        public boolean isDownloadable() {
            return false;
        }

        public void setDownloaded(boolean downloaded) {
            this.downloaded = downloaded;
        }

        public String getTemplateName() {
            return template == null ? null : template.getName();
        }

        public String getCategory() {
            return category;
        }

        public String getDescription() {
            return description;
        }

        public String getPreviewImage() {
            return previewImage;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setTemplate(EmptyTemplate template) {
            this.template = template;
        }

        public boolean isThumbnailLook() {
            return false;
        }

        public Object getRawMetadata() {
            return null;
        }

        public String getName() {
            return lookName;
        }

        public boolean isOnlineLook() {
            return false;
        }

        public boolean isRestricted() {
            return restricted;
        }

        public void setRestricted(boolean restricted) {
            this.restricted = restricted;
        }

        public String getThumbnailPath() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setCached(Boolean cached) {
        }
    }
    public static class MakeupColor extends PrimitiveColor {
        public MakeupColor(int color) {
            super(color);
        }

        public MakeupColor(YMKPrimitiveData.PrimitiveColor source) {
            super(source);
        }

        private int intensity;
        public void setIntensity(int intensity) {
            this.intensity = intensity;
        }

        public int getIntensity() {
            return intensity;
        }
    }
    public static class Mask {
        // A brow (or contour) mask's image and the default values its pattern starts from. The panels read
        // the same values under several names: mode (also style), arch (also archness), tilt (also angle),
        // thickness, length, position, spacing, density and hair direction; the editor's brow panel also reads
        // hue, saturation, style index, the two brow flags and the left/right values.
        private String imagePath;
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
        private YMKPrimitiveData.Mask.Position maskPosition = Position.NONE;
        public String getImagePath() {
            return imagePath;
        }

        public int getMode() {
            return mode;
        }

        public int getArch() {
            return arch;
        }

        public int getTilt() {
            return tilt;
        }

        public int getThickness() {
            return thickness;
        }

        public int getLength() {
            return length;
        }

        public int getPosition() {
            return position;
        }

        public int getSpacing() {
            return spacing;
        }

        public int getHue() {
            return hue;
        }

        public int getSaturation() {
            return saturation;
        }

        public int getStyleIndex() {
            return styleIndex;
        }

        public boolean isLeftBrow() {
            return leftBrow;
        }

        public boolean isRightBrow() {
            return rightBrow;
        }

        public int getLeftPosition() {
            return leftPosition;
        }

        public int getRightPosition() {
            return rightPosition;
        }

        /** Which contour layer the mask draws (contour, highlight or none). */
        public YMKPrimitiveData.Mask.Position getMaskPosition() {
            return maskPosition;
        }

        public int getEyebrowStyle() {
            return mode;
        }

        public int getEyebrowArch() {
            return arch;
        }

        public int getEyebrowTilt() {
            return tilt;
        }

        public int getEyebrowThickness() {
            return thickness;
        }

        public int getEyebrowLength() {
            return length;
        }

        public int getEyebrowPosition() {
            return position;
        }

        public int getEyebrowSpacing() {
            return spacing;
        }

        public int getEyebrowMode() {
            return mode;
        }

        public int getArchness() {
            return arch;
        }

        public int getAngle() {
            return tilt;
        }

        public int getDensity() {
            return density;
        }

        public int getHairDirection() {
            return hairDirection;
        }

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
        private List<YMKPrimitiveData.PrimitiveColor> paletteColors = new ArrayList<>();
        private String guid;
        private String skuGuid;
        private String name;
        private String thumbnail;
        private PatternInfo pattern;
        private YMKPrimitiveData.SourceType source;
        private boolean isDefault;
        public Palette() {
        }

        /** A palette with its guid, SKU, name, thumbnail, pattern, source and whether it is the pattern's default. */
        public Palette(String guid, String skuGuid, String name, String thumbnail,
                       PatternInfo pattern, YMKPrimitiveData.SourceType source, boolean isDefault) {
            this.guid = guid; this.skuGuid = skuGuid; this.name = name; this.thumbnail = thumbnail;
            this.pattern = pattern; this.source = source; this.isDefault = isDefault;
        }

        public String getSkuGuid() {
            return skuGuid;
        }

        public String getGuid() {
            return guid;
        }

        /** The palette's guid as a SKU item (the same id). */
        public String getItemGuid() {
            return getGuid();
        }

        public String getName() {
            return name;
        }

        public PatternInfo getPattern() {
            return pattern;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public YMKPrimitiveData.SourceType getSource() {
            return source;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public YMKPrimitiveData.TextureSupportedMode getSupportMode() {
            return TextureSupportedMode.ALL;
        }

        public int getColorCount() {
            return paletteColors.size();
        }

        public List<YMKPrimitiveData.PrimitiveColor> getColors() {
            return paletteColors;
        }

        public void setColors(List<YMKPrimitiveData.PrimitiveColor> paletteColors) {
            this.paletteColors = paletteColors == null ? new ArrayList<>() : paletteColors;
        }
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
        public String getKey() {
            return name().toLowerCase(Locale.US);
        }
    }
    public static class PaletteColorData {
        public static final YMKPrimitiveData.PaletteColorData DEFAULT = new PaletteColorData();
        private String patternGuid;
        private float ombreRange;
        private float ombreLineOffset;
        public PaletteColorData() {
        }

        public PaletteColorData(String patternGuid, float ombreRange, float ombreLineOffset) {
            this.patternGuid = patternGuid;
            this.ombreRange = ombreRange;
            this.ombreLineOffset = ombreLineOffset;
        }

        public String getPatternGuid() {
            return patternGuid;
        }

        public float getOmbreRange() {
            return ombreRange;
        }

        public float getOmbreLineOffset() {
            return ombreLineOffset;
        }
    }
    public static class PaletteData {
    }
    public static class Pattern extends ColorSourceInfo {
        public String getThumbnailPath() {
            return getThumbnail();
        }

        private SkuMetadata skuInfo;
        /** The SKU (product) the pattern belongs to; null for a built-in pattern. */
        public SkuMetadata getSkuInfo() {
            return skuInfo;
        }

        public YMKPrimitiveData.HiddenInRoom getHiddenInRoom() {
            return null;
        }
    }
    public static class PatternData extends ColorSourceInfo {
        private YMKPrimitiveData.PatternData.PatternType patternType = new PatternType("");
        public YMKPrimitiveData.PatternData.PatternType getPatternType() {
            return patternType;
        }

        public Boolean getUseSkuName() {
            return Boolean.FALSE;
        }

        /** The kind of a lipstick pattern (matte, gloss, ...), named by a string resource key. */
        public static final class PatternType {
            private final String nameKey;
            public PatternType(String nameKey) {
                this.nameKey = nameKey;
            }

            /** The string resource key of the type's display name. */
            public String getNameKey() {
                return nameKey;
            }

            @Override
            public String toString() {
                return nameKey;
            }
        }
    }
    public static class PrimitiveColor extends Color {
        private int id;
        private int intensity;
        private boolean shimmerEnabled;
        private int shimmer;
        private int primaryValue;
        private int secondaryValue;
        private int opacity;
        private int shineIntensity;
        private boolean enabled;
        private int percent;
        public PrimitiveColor(YMKPrimitiveData.PrimitiveColor source) {
            if (source != null) { color = source.color; id = source.id; intensity = source.intensity; shimmerEnabled = source.shimmerEnabled; shimmer = source.shimmer; opacity = source.opacity; shineIntensity = source.shineIntensity; enabled = source.enabled; percent = source.percent;
                primaryValue = source.primaryValue; secondaryValue = source.secondaryValue; thumbKey = source.thumbKey; sourceInfo = source.sourceInfo; hairDyeMode = source.hairDyeMode; }
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getRed() {
            return android.graphics.Color.red(color);
        }

        public int getGreen() {
            return android.graphics.Color.green(color);
        }

        public int getBlue() {
            return android.graphics.Color.blue(color);
        }

        public String getColorCode() {
            return String.format("%06X", 0xFFFFFF & color);
        }

        public boolean hasShimmer() {
            return shimmerEnabled && shimmer > 0;
        }

        public int getIntensity() {
            return intensity;
        }

        public int getColorId() {
            return id;
        }

        private UIHairDyeMode hairDyeMode;
        /** The hair dye texture mode (with the thumbnail key it names a hair colour's thumbnail). */
        public UIHairDyeMode getHairDyeMode() {
            return hairDyeMode;
        }

        public PrimitiveColor(int color) {
            this.color = color;
        }

        // A colour with no thumbnail of its own (a built-in or typed one) has the empty key.
        private String thumbKey = "";
        private YMKPrimitiveData.PrimitiveColor.ColorSourceInfo sourceInfo;
        /** A colour with its intensity, palette id, the two channel values of two-tone colours, shimmer, source and thumbnail key. */
        public PrimitiveColor(int color, int intensity, String paletteId, int primaryValue, int secondaryValue,
                              boolean shimmerEnabled, int shimmer, YMKPrimitiveData.PrimitiveColor.ColorSourceInfo sourceInfo,
                              int opacity, String thumbKey) {
            this.color = color;
            this.intensity = intensity;
            this.primaryValue = primaryValue;
            this.secondaryValue = secondaryValue;
            this.shimmerEnabled = shimmerEnabled;
            this.shimmer = shimmer;
            this.sourceInfo = sourceInfo;
            this.opacity = opacity;
            this.thumbKey = thumbKey;
        }

        public boolean isShimmer() {
            return shimmerEnabled;
        }

        /** The colour's value from a template (its intensity); null leaves it unchanged. */
        public void setValue(Integer value) {
            if (value != null) this.intensity = value;
        }

        public YMKPrimitiveData.PrimitiveColor.ColorSourceInfo getSourceInfo() {
            return sourceInfo;
        }

        public void setSourceInfo(YMKPrimitiveData.PrimitiveColor.ColorSourceInfo sourceInfo) {
            this.sourceInfo = sourceInfo;
        }

        /** Where a colour came from (a product guid; empty for colours typed in). */
        public static final class ColorSourceInfo {
            private final String source;
            private ColorSourceInfo(String source) {
                this.source = source;
            }

            public static YMKPrimitiveData.PrimitiveColor.ColorSourceInfo create(String source) {
                return new ColorSourceInfo(source);
            }

            public String getSource() {
                return source;
            }
        }

        public String getThumbKey() {
            return thumbKey;
        }

        public UIHairDyeMode getThumbName() {
            return getHairDyeMode();
        }

        public void setIntensity(int intensity) {
            this.intensity = intensity;
        }

        public int getShimmer() {
            return shimmer;
        }

        public void setShimmerEnabled(boolean shimmerEnabled) {
            this.shimmerEnabled = shimmerEnabled;
        }

        public void setShimmer(int shimmer) {
            this.shimmer = shimmer;
        }

        public boolean hasTexture() {
            return false;
        }

        public boolean isHighlighted() {
            return false;
        }

        public UIHairDyeMode getDyeMode() {
            return getHairDyeMode();
        }

        public int getOpacity() {
            return opacity;
        }

        public int getPrimaryValue() {
            return primaryValue;
        }

        public void setPrimaryValue(int primaryValue) {
            this.primaryValue = primaryValue;
        }

        public int getSecondaryValue() {
            return secondaryValue;
        }

        public void setSecondaryValue(int secondaryValue) {
            this.secondaryValue = secondaryValue;
        }

        public String getName() {
            return null;
        }

        public boolean isSelected() {
            return false;
        }

        public void setOpacity(int opacity) {
            this.opacity = opacity;
        }

        public int getRgb() {
            return 0xFFFFFF & color;
        }

        public void setShineIntensity(int shineIntensity) {
            this.shineIntensity = shineIntensity;
        }

        public int getShineIntensity() {
            return shineIntensity;
        }

        /** The colour itself (the swatches draw it). */
        public int getValue() {
            return color;
        }

        public String getGuid() {
            return null;
        }

        public String getThumbnail() {
            return null;
        }

        public Object getGloss() {
            return null;
        }

        public String getColorValue() {
            return thumbKey;
        }

        public UIHairDyeMode getTexture() {
            return getHairDyeMode();
        }

        public String getThumbnailKey() {
            return thumbKey;
        }

        public UIHairDyeMode getThumbnailSubKey() {
            return getHairDyeMode();
        }

        public String getHexColor() {
            return String.format("%08X", color);
        }

        /** The hair colour's shine (its shine intensity). */
        public void setShine(int shine) {
            this.shineIntensity = shine;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public int getPercent() {
            return percent;
        }

        public void setRotation(Integer rotation) {
        }

        public Object getGlossiness() {
            return null;
        }

        public Object getShimmerIntensity() {
            return null;
        }

        public Object getShimmerDensity() {
            return null;
        }

        public Object getShimmerGranularity() {
            return null;
        }

        public Object getTextureMode() {
            return null;
        }

        public Object getRadius() {
            return null;
        }

        public PrimitiveColor() {
        }

        public void setColorIntensity(Object colorIntensity) {
        }

        /** A copy of the colour with the given colour value. */
        public PrimitiveColor(YMKPrimitiveData.PrimitiveColor source, int color) {
            this(source);
            this.color = color;
        }

        public static class LayerCodec {
            public static Object encodeTextureMode(Object textureMode) {
                return null;
            }

            public static JSONObject toJson(Object glossiness, Object shimmerIntensity, Object shimmerDensity, Object shimmerGranularity, Object textureMode, Object radius, String extra) {
                return null;
            }
        }
    }
    public static class PrimitivePalette {
        public int getColorCount() {
            return 0;
        }

        public String getId() {
            return null;
        }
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
