// Stand-in for the maker's community library (com.cyberlink.beautycircle): region checks.
package com.cyberlink.beautycircle.utility;

public final class RegionUtils {
}
