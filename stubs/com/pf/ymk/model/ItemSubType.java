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
    public static com.pf.ymk.model.ItemSubType fromName(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) { return null; }
    public com.pf.ymk.model.YMKFeatures.EventFeature getEventFeature() { return null; }
    public static com.pf.ymk.model.ItemSubType of(com.pf.ymk.model.BeautyMode a0, java.lang.String a1) { return null; }
    public Object getNames() { return null; }
    public Object getValue() { return null; }
    public Object getDeepLinkType() { return null; }
}
