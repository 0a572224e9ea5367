// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.clflurry): the
// sources its events report, set by the screens that lead to them.
package com.cyberlink.beautycircle.controller.clflurry;

public final class BeautyCircleEvents {
    public static final String SIGN_IN_SOURCE = "sign_in";
    public static volatile String source;
    public static volatile String sourceType;
    public static volatile String sourceId;
    public static volatile String eventSource;
    public static volatile String loginSource;
    public static volatile String registerSource;
    public static volatile String consultationSource;
    public static volatile String createPostSource;
    public static volatile String accessPoint;

    private BeautyCircleEvents() {
    }
}
