// Stand-in for the maker's community library (com.cyberlink.beautycircle): checks a launch can go
// on.
package com.cyberlink.beautycircle.utility;

public final class LaunchChecker {
}
