// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility): purchase checks.
package com.cyberlink.beautycircle.utility;

public final class PurchaseUtils {
    private PurchaseUtils() {
    }

    /** Tells whether purchases are blocked. */
    public interface PurchaseChecker {
        boolean isBlocked();
    }
}
