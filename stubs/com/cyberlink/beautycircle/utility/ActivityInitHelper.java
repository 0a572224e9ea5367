// Stand-in for the maker's community library (com.cyberlink.beautycircle): set-up run when an
// activity starts.
package com.cyberlink.beautycircle.utility;

public final class ActivityInitHelper {
}
