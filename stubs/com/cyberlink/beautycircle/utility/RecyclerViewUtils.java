// Stand-in for the maker's community library (com.cyberlink.beautycircle): list helpers.
package com.cyberlink.beautycircle.utility;

public final class RecyclerViewUtils {
}
