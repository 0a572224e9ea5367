// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.clflurry): the
// page its events report, set by the screen that leads to them.
package com.cyberlink.beautycircle.controller.clflurry;

public final class BcPageSource {
    public static volatile String page;

    private BcPageSource() {
    }
}
