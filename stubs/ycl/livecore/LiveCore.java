// Stand-in for the maker's live-stream core (ycl.livecore): entry point for the player settings.
package ycl.livecore;

public final class LiveCore {
    private LiveCore() {
    }

    public static LiveCoreConfig getPlayerSettings() {
        return LiveCoreConfig.getDefault();
    }
}
