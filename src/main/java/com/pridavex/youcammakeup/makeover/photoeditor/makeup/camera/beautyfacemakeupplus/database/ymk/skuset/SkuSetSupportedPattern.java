package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A pattern a SKU set supports (hair dye style), with its metadata JSON: thumbnail, ombre range,
 * ombre line offset and the colour references (palette guid, colour index, intensities).
 */
public class SkuSetSupportedPattern {
    private static final Gson GSON = new Gson();

    private final String skuSetGuid;
    private final String patternGuid;
    private final String metadata;
    private Map<MetadataKeys, Object> metadataMap;

    public SkuSetSupportedPattern(String skuSetGuid, String patternGuid, String metadata) {
        this.skuSetGuid = skuSetGuid == null ? "" : skuSetGuid;
        this.patternGuid = patternGuid == null ? "" : patternGuid;
        this.metadata = metadata == null ? "" : metadata;
    }

    public String getSkuSetGuid() {
        return skuSetGuid;
    }

    public String getPatternGuid() {
        return patternGuid;
    }

    public String getPatternId() {
        return patternGuid;
    }

    public String getGuid() {
        return patternGuid;
    }

    /** The metadata JSON as stored. */
    public String getMetadataJson() {
        return metadata;
    }

    /** The metadata values by key (strings; COLOR_REFERENCES is the references' JSON array text). */
    public synchronized Map<MetadataKeys, Object> getMetadataMap() {
        if (metadataMap == null) {
            Map<MetadataKeys, Object> map = new EnumMap<>(MetadataKeys.class);
            try {
                JSONObject json = new JSONObject(metadata);
                for (MetadataKeys key : MetadataKeys.values()) {
                    Object value = json.opt(key.name().toLowerCase(Locale.US));
                    if (value != null && value != JSONObject.NULL) {
                        map.put(key, value.toString());
                    }
                }
            } catch (JSONException ignored) {
                // no metadata: empty map
            }
            metadataMap = Collections.unmodifiableMap(map);
        }
        return metadataMap;
    }

    private String metadataValue(MetadataKeys key) {
        Object value = getMetadataMap().get(key);
        return value == null ? null : (String) value;
    }

    public Map<MetadataKeys, Object> getMetadata() {
        return getMetadataMap();
    }

    /** Thumbnail and ombre values of the metadata. */
    public PatternMetadata getPatternMetadata() {
        return new PatternMetadata(metadataValue(MetadataKeys.THUMBNAIL), metadataValue(MetadataKeys.OMBRE_RANGE),
                metadataValue(MetadataKeys.OMBRE_LINE_OFFSET));
    }

    /** The colour references of the metadata. */
    public List<ColorReference> getColorReferences() {
        return new ArrayList<>(parseReferences(new TypeToken<List<ColorReference>>() {}));
    }

    /** The colour references in the server's form (for an upload). */
    public List<ServerColorReference> getExtraData() {
        return parseReferences(new TypeToken<List<ServerColorReference>>() {});
    }

    private <T> List<T> parseReferences(TypeToken<List<T>> type) {
        String json = metadataValue(MetadataKeys.COLOR_REFERENCES);
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        List<T> list = GSON.fromJson(json, type.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public static class Builder {
        private String skuSetGuid = "";
        private String patternGuid = "";
        private String metadata = "";

        public Builder() {
        }

        public Builder(String skuSetGuid) {
            this.skuSetGuid = skuSetGuid;
        }

        /** A copy of the pattern to edit. */
        public Builder(SkuSetSupportedPattern source) {
            this.skuSetGuid = source.skuSetGuid;
            this.patternGuid = source.patternGuid;
            this.metadata = source.metadata;
        }

        public Builder setPatternGuid(String patternGuid) {
            this.patternGuid = patternGuid;
            return this;
        }

        /** The metadata JSON (see PanelDataCenter.SupportedPatterns.buildMetadata). */
        public Builder setMetadata(String metadata) {
            this.metadata = metadata;
            return this;
        }

        public SkuSetSupportedPattern build() {
            return new SkuSetSupportedPattern(skuSetGuid, patternGuid, metadata);
        }
    }

    /** A colour of the pattern: which palette colour, with its colour and shine intensities. */
    public static class ColorReference {
        @SerializedName("palette_guid")
        public String paletteGuid;
        @SerializedName("palette_color_index")
        public int paletteColorIndex;
        @SerializedName("color_intensity")
        public int colorIntensity;
        @SerializedName("shine_intensity")
        public int shineIntensity;
    }

    /** A colour reference as the server's SKU set JSON has it. */
    public static class ServerColorReference extends ColorReference {
    }

    /** The keys of a colour reference's JSON. */
    public enum ColorReferenceKeys {
        palette_guid, palette_color_index, color_intensity, shine_intensity
    }

    /** Reads the pattern's metadata ahead (the cache loads it under its lock). */
    public static class Loader {
        private final SkuSetSupportedPattern pattern;

        public Loader(SkuSetSupportedPattern pattern) {
            this.pattern = pattern;
        }

        public SkuSetSupportedPattern load() {
            pattern.getMetadataMap();
            return pattern;
        }
    }

    public static class Metadata {
        public final String THUMBNAIL;
        public final String OMBRE_RANGE;
        public final String OMBRE_LINE_OFFSET;

        Metadata(String thumbnail, String ombreRange, String ombreLineOffset) {
            this.THUMBNAIL = thumbnail;
            this.OMBRE_RANGE = ombreRange;
            this.OMBRE_LINE_OFFSET = ombreLineOffset;
        }
    }

    public static class PatternMetadata extends Metadata {
        PatternMetadata(String thumbnail, String ombreRange, String ombreLineOffset) {
            super(thumbnail, ombreRange, ombreLineOffset);
        }
    }

    /** The metadata JSON keys (in lower case). */
    public enum MetadataKeys {
        THUMBNAIL, COLOR_REFERENCES, OMBRE_RANGE, OMBRE_LINE_OFFSET
    }
}
