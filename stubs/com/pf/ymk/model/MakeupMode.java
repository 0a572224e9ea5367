// Stand-in for the maker's makeup model library (com.pf.ymk.model): the model types the app uses.
package com.pf.ymk.model;

/**
 * Both lookups match ignoring case and underscores, else giving UNDEFINED.
 */
public enum MakeupMode {
    LOOKS,
    UNDEFINED,
    ACCESSORY,
    ;
    public static MakeupMode fromType(String type) {
        if (type == null) return UNDEFINED;
        for (MakeupMode v : values()) {
            if (v.name().equalsIgnoreCase(type) || v.name().replace("_", "").equalsIgnoreCase(type.replace("_", ""))) return v;
        }
        return UNDEFINED;
    }
    public static MakeupMode fromName(String name) {
        if (name == null) return UNDEFINED;
        for (MakeupMode v : values()) {
            if (v.name().equalsIgnoreCase(name) || v.name().replace("_", "").equalsIgnoreCase(name.replace("_", ""))) return v;
        }
        return UNDEFINED;
    }
}
