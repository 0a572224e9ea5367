// Stand-in for the maker's community library (com.cyberlink.beautycircle): applies its
// configuration.
package com.cyberlink.beautycircle.utility;

public final class BeautyCircleSetup {
}
