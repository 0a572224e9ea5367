// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility): region checks.
package com.cyberlink.beautycircle.utility;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class RegionUtils {
    private static final Set<String> EU = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE"));

    private RegionUtils() {
    }

    /** True for a country (ISO code) of the European Union. */
    public static boolean isEu(String countryCode) {
        return countryCode != null && EU.contains(countryCode.toUpperCase(Locale.US));
    }
}
