// Stand-in for the maker's community library (com.cyberlink.beautycircle): activity checks.
package com.cyberlink.beautycircle.utility;

public final class ActivityUtils {
}
