// Stand-in for the maker's billing library (com.perfectcorp.billing): no store here, so every answer is "unpaid".
package com.perfectcorp.billing;

public class KeyDecoder {
    public static Object KEY;
    public static String decode(String encoded, Object key) {
        return null;
    }
}
