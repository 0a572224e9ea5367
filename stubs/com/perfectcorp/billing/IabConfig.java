// Stand-in for the maker's billing library (com.perfectcorp.billing): no store here, so every answer is "unpaid".
package com.perfectcorp.billing;

public class IabConfig {
    public static Object testMode;
    public static void deleteAll() {
    }
}
