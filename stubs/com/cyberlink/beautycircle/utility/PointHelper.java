// Stand-in for the maker's community library (com.cyberlink.beautycircle): records point actions.
package com.cyberlink.beautycircle.utility;

public final class PointHelper {
    public static final PointHelper INSTANCE = new PointHelper();
}
