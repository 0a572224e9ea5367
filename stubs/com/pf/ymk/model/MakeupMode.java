// Stand-in for the maker's makeup model library (com.pf.ymk.model): the model types the app uses.
package com.pf.ymk.model;

public enum MakeupMode {
    LOOKS,
    UNDEFINED,
    ACCESSORY,
    ;
    public static boolean fromType(java.lang.String a0) { return false; }
    public static boolean fromName(java.lang.String a0) { return false; }
}
