// Stand-in for the maker's community library (com.cyberlink.beautycircle): the library's entry
// points: its tab fragments, settings and sign-in (not signed in here).
package com.cyberlink.beautycircle;

public final class BcLib {
}
