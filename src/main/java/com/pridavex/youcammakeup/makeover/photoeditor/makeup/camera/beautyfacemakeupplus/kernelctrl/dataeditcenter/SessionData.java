package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

import android.text.TextUtils;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The foundation panel's edit state: an edit center that also holds the foundation (skin toner) data. */
public class SessionData extends DataEditCenter {
    private static final SessionData CURRENT = new SessionData();

    public SessionData() {
    }

    /** The session of an edit: a copy of it, and the foundation set stands in the edit as its skin toner. */
    public SessionData(DataEditCenter edit) {
        super(edit);
        this.edit = edit;
    }

    /** A copy of the session with its own copy of the foundation data. */
    public SessionData(SessionData other) {
        super(other);
        this.foundation = other.foundation == null ? null : new FoundationData(other.foundation);
    }

    private DataEditCenter edit;

    /** The session of the image being edited. */
    public static SessionData current() {
        return CURRENT;
    }

    /** The image being edited. */
    public long getImageId() {
        return StatusManager.getInstance().getImageId();
    }

    public FoundationData getFoundation() {
        return foundation;
    }

    /** The makeup data of a mode; the foundation is the skin toner's. */
    public MakeupData getMakeup(BeautyMode mode) {
        return mode == BeautyMode.SKIN_TONER ? foundation : null;
    }

    /** Sets the foundation; its palette (none: no palette) stands as the skin toner here and in the session's edit. */
    public void setFoundation(FoundationData foundation) {
        this.foundation = foundation;
        SkinTonerData skinToner = foundation == null || TextUtils.isEmpty(foundation.getPaletteGuid()) ? null
                : new SkinTonerData(foundation.getSkuInfo(), foundation.getPaletteGuid(), Collections.singletonList(foundation.getColor()),
                foundation.getIntensity(), foundation.getIntensityMode());
        setSkinTonerData(skinToner);
        if (edit != null) {
            edit.setSkinTonerData(skinToner);
        }
    }

    private FoundationData foundation;

    public static class FoundationData extends MakeupData {
        private final SkuMetadata skuInfo;
        private YMKPrimitiveData.FoundationIntensityMode intensityMode;

        public FoundationData() {
            this((SkuMetadata) null);
        }

        public FoundationData(SkuMetadata skuInfo) {
            this.skuInfo = skuInfo;
        }

        FoundationData(FoundationData other) {
            super(other);
            this.skuInfo = other.skuInfo;
            this.intensityMode = other.intensityMode;
        }

        public SkuMetadata getSkuInfo() {
            return skuInfo;
        }

        public YMKPrimitiveData.FoundationIntensityMode getIntensityMode() {
            return intensityMode;
        }

        public void setIntensityMode(YMKPrimitiveData.FoundationIntensityMode mode) {
            this.intensityMode = mode;
        }
    }

    /** A makeup item of the session: its palette item, colour(s) and intensity. */
    public static class MakeupData {
        private String itemGuid;
        private YMKPrimitiveData.MakeupColor color;
        private final List<YMKPrimitiveData.MakeupColor> colors = new ArrayList<>();
        private int intensity;

        public MakeupData() {
        }

        MakeupData(MakeupData other) {
            this.itemGuid = other.itemGuid;
            this.color = other.color;
            this.colors.addAll(other.colors);
            this.intensity = other.intensity;
        }

        public YMKPrimitiveData.MakeupColor getColor() {
            return color;
        }

        public void setColor(YMKPrimitiveData.MakeupColor color) {
            this.color = color;
        }

        public List<YMKPrimitiveData.MakeupColor> getColors() {
            return colors;
        }

        public void setColors(List<YMKPrimitiveData.MakeupColor> colors) {
            this.colors.clear();
            if (colors != null) {
                this.colors.addAll(colors);
            }
        }

        public int getIntensity() {
            return intensity;
        }

        public void setIntensity(int intensity) {
            this.intensity = intensity;
        }

        /** The palette item (its guid) the data was made from. */
        public String getPaletteGuid() {
            return itemGuid;
        }

        public void setItemGuid(String itemGuid) {
            this.itemGuid = itemGuid;
        }
    }
}
