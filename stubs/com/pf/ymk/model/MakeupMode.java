// Stand-in for the maker's makeup model library (com.pf.ymk.model): the model types the app uses.
package com.pf.ymk.model;

public enum MakeupMode {
    LOOKS,
    UNDEFINED,
    ACCESSORY,
    ;
    public static com.pf.ymk.model.MakeupMode fromType(java.lang.String a0) { return null; }
    public static com.pf.ymk.model.MakeupMode fromName(java.lang.String a0) { return null; }
}
