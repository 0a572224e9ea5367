// Stand-in for the maker's live-stream core (ycl.livecore): how the shutter view covering the
// player shows until the first frame.
package ycl.livecore;

public class ShutterConfig {
    private static final ShutterConfig DEFAULT = new ShutterConfig();

    public static ShutterConfig getDefault() {
        return DEFAULT;
    }
}
