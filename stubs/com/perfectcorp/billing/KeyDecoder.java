// Stand-in for the maker's billing library (com.perfectcorp.billing): no store here, so every answer is "unpaid".
package com.perfectcorp.billing;

public class KeyDecoder {
    public static Object KEY;
    public static java.lang.String decode(java.lang.String encoded, java.lang.Object key) { return null; }
}
