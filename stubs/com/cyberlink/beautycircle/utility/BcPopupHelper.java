// Stand-in for the maker's community library (com.cyberlink.beautycircle): community pop-ups on
// the launcher.
package com.cyberlink.beautycircle.utility;

public final class BcPopupHelper {
}
