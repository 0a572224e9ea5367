// Stand-in for the maker's community library (com.cyberlink.beautycircle): purchase checks.
package com.cyberlink.beautycircle.utility;

public final class PurchaseUtils {
    public interface PurchaseChecker { boolean isBlocked(); }
}
