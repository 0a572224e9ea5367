// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility): the actions
// that earn points.
package com.cyberlink.beautycircle.utility;

public enum PointActionSetting {
    SharePhoto
}
