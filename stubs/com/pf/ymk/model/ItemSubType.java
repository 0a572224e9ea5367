// Stand-in for the maker's makeup model library (com.pf.ymk.model): the model types the app uses.
package com.pf.ymk.model;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Finds a subtype by name ignoring case in four lookups that ignore the beauty mode and give NONE
 * for null or no match; names are lowercase constant names.
 */
public enum ItemSubType {
    EYELASHES,
    MASCARA,
    CONTOUR,
    HIGHLIGHT_CONTOUR,
    HIGHLIGHT,
    NONE,
    ;
    public static ItemSubType fromName(BeautyMode beautyMode, String name) {
        if (name == null) return NONE;
        for (ItemSubType v : values()) {
            if (v.name().equalsIgnoreCase(name) || v.getDeepLinkType().equalsIgnoreCase(name)) return v;
        }
        return NONE;
    }

    public YMKFeatures.EventFeature getEventFeature() {
        return this == HIGHLIGHT ? YMKFeatures.EventFeature.FaceHighlight : YMKFeatures.EventFeature.UNDEFINED;
    }

    public static ItemSubType of(BeautyMode beautyMode, String name) {
        if (name == null) return NONE;
        for (ItemSubType v : values()) {
            if (v.name().equalsIgnoreCase(name) || v.getDeepLinkType().equalsIgnoreCase(name)) return v;
        }
        return NONE;
    }

    public List<String> getNames() {
        return Collections.singletonList(getName());
    }

    public int getValue() {
        return ordinal();
    }

    public String getDeepLinkType() {
        return name().toLowerCase(Locale.US);
    }

    public String getName() {
        return name().toLowerCase(Locale.US);
    }

    public static ItemSubType from(BeautyMode beautyMode, String name) {
        if (name == null) return NONE;
        for (ItemSubType v : values()) {
            if (v.name().equalsIgnoreCase(name) || v.getDeepLinkType().equalsIgnoreCase(name)) return v;
        }
        return NONE;
    }
    public static ItemSubType fromSubtype(BeautyMode beautyMode, String name) {
        if (name == null) return NONE;
        for (ItemSubType v : values()) {
            if (v.name().equalsIgnoreCase(name) || v.getDeepLinkType().equalsIgnoreCase(name)) return v;
        }
        return NONE;
    }
}
