// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.clflurry): the
// source its events report, set by the screen that leads to them.
package com.cyberlink.beautycircle.controller.clflurry;

public final class BcLaunchSource {
    public static volatile String source;

    private BcLaunchSource() {
    }
}
