// Stand-in for the maker's makeup model library (com.pf.ymk.model): the model types the app uses.
package com.pf.ymk.model;

public enum MakeupMode {
    LOOKS,
    UNDEFINED,
    ACCESSORY,
    ;
    public static com.pf.ymk.model.MakeupMode fromType(java.lang.String a0) {
        if (a0 == null) return UNDEFINED;
        for (MakeupMode v : values()) {
            if (v.name().equalsIgnoreCase(a0) || v.name().replace("_", "").equalsIgnoreCase(a0.replace("_", ""))) return v;
        }
        return UNDEFINED;
    }
    public static com.pf.ymk.model.MakeupMode fromName(java.lang.String a0) {
        if (a0 == null) return UNDEFINED;
        for (MakeupMode v : values()) {
            if (v.name().equalsIgnoreCase(a0) || v.name().replace("_", "").equalsIgnoreCase(a0.replace("_", ""))) return v;
        }
        return UNDEFINED;
    }
}
