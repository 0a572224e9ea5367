// Stand-in for the maker's live-stream core (ycl.livecore): the player settings a live player is
// created with.
package ycl.livecore;

public class LiveCoreConfig {
    private static final LiveCoreConfig DEFAULT = new LiveCoreConfig();

    public static LiveCoreConfig getDefault() {
        return DEFAULT;
    }
}
