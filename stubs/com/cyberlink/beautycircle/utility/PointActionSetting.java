// Stand-in for the maker's community library (com.cyberlink.beautycircle): actions that earn
// points.
package com.cyberlink.beautycircle.utility;

public enum PointActionSetting {
    SharePhoto;
}
