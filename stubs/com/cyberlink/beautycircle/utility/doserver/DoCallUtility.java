// Stand-in for the maker's community library (com.cyberlink.beautycircle): call helpers of the
// consultation server (no server here).
package com.cyberlink.beautycircle.utility.doserver;

public final class DoCallUtility {
}
