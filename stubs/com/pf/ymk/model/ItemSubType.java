// Stand-in for the maker's makeup model library (com.pf.ymk.model): the model types the app uses.
package com.pf.ymk.model;

public enum ItemSubType {
    EYELASHES,
    MASCARA,
    CONTOUR,
    HIGHLIGHT_CONTOUR,
    HIGHLIGHT,
    NONE,
    ;
    public static com.pf.ymk.model.ItemSubType fromName(com.pf.ymk.model.BeautyMode beautyMode, java.lang.String name) {
        if (name == null) return NONE;
        for (ItemSubType v : values()) {
            if (v.name().equalsIgnoreCase(name) || v.getDeepLinkType().equalsIgnoreCase(name)) return v;
        }
        return NONE;
    }
    public com.pf.ymk.model.YMKFeatures.EventFeature getEventFeature() { return this == HIGHLIGHT ? YMKFeatures.EventFeature.FaceHighlight : YMKFeatures.EventFeature.UNDEFINED; }
    public static com.pf.ymk.model.ItemSubType of(com.pf.ymk.model.BeautyMode beautyMode, java.lang.String name) {
        if (name == null) return NONE;
        for (ItemSubType v : values()) {
            if (v.name().equalsIgnoreCase(name) || v.getDeepLinkType().equalsIgnoreCase(name)) return v;
        }
        return NONE;
    }
    public java.util.List<java.lang.String> getNames() { return java.util.Collections.singletonList(getName()); }
    public int getValue() { return ordinal(); }
    public java.lang.String getDeepLinkType() { return name().toLowerCase(java.util.Locale.US); }
    public java.lang.String getName() { return name().toLowerCase(java.util.Locale.US); }
    public static com.pf.ymk.model.ItemSubType from(com.pf.ymk.model.BeautyMode beautyMode, java.lang.String name) {
        if (name == null) return NONE;
        for (ItemSubType v : values()) {
            if (v.name().equalsIgnoreCase(name) || v.getDeepLinkType().equalsIgnoreCase(name)) return v;
        }
        return NONE;
    }
    public static com.pf.ymk.model.ItemSubType fromSubtype(com.pf.ymk.model.BeautyMode beautyMode, java.lang.String name) {
        if (name == null) return NONE;
        for (ItemSubType v : values()) {
            if (v.name().equalsIgnoreCase(name) || v.getDeepLinkType().equalsIgnoreCase(name)) return v;
        }
        return NONE;
    }
}
