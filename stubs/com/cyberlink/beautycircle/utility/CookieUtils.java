// Stand-in for the maker's community library (com.cyberlink.beautycircle): the shop cart cookie.
package com.cyberlink.beautycircle.utility;

public final class CookieUtils {
    public static class CartCookie {}
}
