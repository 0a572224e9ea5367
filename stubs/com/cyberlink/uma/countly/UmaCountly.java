// Stand-in for the maker's analytics library (com.cyberlink.uma): the analytics (Countly) switch.
package com.cyberlink.uma.countly;

public final class UmaCountly {
}
