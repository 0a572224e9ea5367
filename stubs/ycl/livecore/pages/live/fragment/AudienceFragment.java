// Stand-in for the maker's live-stream core (ycl.livecore.pages.live.fragment): the fragment that
// shows a live stream or post with its controls; here it holds its modes (no stream plays).
package ycl.livecore.pages.live.fragment;

import android.support.v4.app.Fragment;

public class AudienceFragment extends Fragment {
    public enum UIMode {
        NORMAL,
        LIVE_FLOATING_WINDOW
    }
}
