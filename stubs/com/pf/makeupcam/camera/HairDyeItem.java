// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

import com.pf.common.utility.AssetUtils;
import java.util.List;

public class HairDyeItem {
    public AssetUtils AssetUtils;
    /** The dye's colour data: the palette (or item) guids, their colours (or paints, patterns) and, where given, a third list (group or filter ids, indexes). */
    public static final class ColorData {
        private final List guids;
        private final List colors;
        private final List extra;
        ColorData(List guids, List colors, List extra) {
            this.guids = guids;
            this.colors = colors;
            this.extra = extra;
        }

        public List getGuids() {
            return guids;
        }

        public List getColors() {
            return colors;
        }

        public List getExtra() {
            return extra;
        }
    }

    public static HairDyeItem.ColorData createFromPaints(List guids, List colors, List extra) {
        return new ColorData(guids, colors, extra);
    }

    public static HairDyeItem.ColorData createFromColors(List guids, List colors) {
        return new ColorData(guids, colors, null);
    }

    public static HairDyeItem.ColorData createItem(List guids, List colors) {
        return new ColorData(guids, colors, null);
    }

    public static HairDyeItem.ColorData createPatternItem(List guids, List colors, List extra) {
        return new ColorData(guids, colors, extra);
    }

    public static HairDyeItem.ColorData toColorSettings(List guids, List colors) {
        return new ColorData(guids, colors, null);
    }

    public static HairDyeItem.ColorData toColorSettings(List guids, List colors, List extra) {
        return new ColorData(guids, colors, extra);
    }

    public static HairDyeItem.ColorData create(List guids, List colors) {
        return new ColorData(guids, colors, null);
    }

    // What the item was built with: its colour data and its blend/ombre settings.
    private final Builder settings;
    HairDyeItem(Builder settings) {
        this.settings = settings;
    }

    /** The colour data given to the builder (as paint data, item, colour settings or palette). */
    public Object getColorData() {
        return settings.paintData != null ? settings.paintData : settings.item != null ? settings.item : settings.colorSettings != null ? settings.colorSettings : settings.palette;
    }

    public float getRange() {
        return settings.range;
    }

    public float getOffset() {
        return settings.offset;
    }

    public float getOmbreRange() {
        return settings.ombreRange;
    }

    public float getOmbreLineOffset() {
        return settings.ombreLineOffset;
    }

    public float getLightBlendFactor() {
        return settings.lightBlendFactor;
    }

    public float getLightFilmFactor() {
        return settings.lightFilmFactor;
    }

    public boolean isFavorite() {
        return settings.favorite;
    }

    public boolean isVisible() {
        return settings.visible;
    }

    public static class Builder {
        private float lightBlendFactor;
        private float lightFilmFactor;
        private Object paintData;
        private Object item;
        private float range;
        private float offset;
        private Object colorSettings;
        private float ombreRange;
        private float ombreLineOffset;
        private Object palette;
        private boolean favorite;
        private boolean visible;
        public HairDyeItem.Builder setLightBlendFactor(float lightBlendFactor) {
            this.lightBlendFactor = lightBlendFactor;
            return this;
        }

        public HairDyeItem.Builder setLightFilmFactor(float lightFilmFactor) {
            this.lightFilmFactor = lightFilmFactor;
            return this;
        }

        public HairDyeItem.Builder setPaintData(Object paintData) {
            this.paintData = paintData;
            return this;
        }

        public HairDyeItem build() {
            return new HairDyeItem(this);
        }

        public HairDyeItem.Builder setItem(Object item) {
            this.item = item;
            return this;
        }

        public HairDyeItem.Builder setRange(float range) {
            this.range = range;
            return this;
        }

        public HairDyeItem.Builder setOffset(float offset) {
            this.offset = offset;
            return this;
        }

        public HairDyeItem.Builder setColorSettings(Object colorSettings) {
            this.colorSettings = colorSettings;
            return this;
        }

        public HairDyeItem.Builder setOmbreRange(float ombreRange) {
            this.ombreRange = ombreRange;
            return this;
        }

        public HairDyeItem.Builder setOmbreLineOffset(float ombreLineOffset) {
            this.ombreLineOffset = ombreLineOffset;
            return this;
        }

        public HairDyeItem.Builder setPalette(Object palette) {
            this.palette = palette;
            return this;
        }

        public HairDyeItem.Builder setFavorite(boolean favorite) {
            this.favorite = favorite;
            return this;
        }

        public HairDyeItem.Builder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        /** The palette's filter setting (CameraSession.getFilterSetting): its two colours swapped, as setVisible gives it. */
        public HairDyeItem.Builder setFilterSetting(Object filterSetting) {
            this.visible = Boolean.TRUE.equals(filterSetting);
            return this;
        }
    }
    public static class DataEditCenter {
    }
}
