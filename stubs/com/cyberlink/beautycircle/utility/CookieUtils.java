// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility): cookies of the
// web shop.
package com.cyberlink.beautycircle.utility;

public final class CookieUtils {
    private CookieUtils() {
    }

    /** The shop cart cookie: its name and value. */
    public static class CartCookie {
        private final String name;
        private final String value;

        public CartCookie(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
