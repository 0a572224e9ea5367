// Stand-in for the maker's live-stream core (ycl.livecore): the settings of the player's controller
// (play/pause bar).
package ycl.livecore;

public class LiveControls {
    private static final LiveControls DEFAULT = new LiveControls();

    public static LiveControls getControllerSettings() {
        return DEFAULT;
    }
}
