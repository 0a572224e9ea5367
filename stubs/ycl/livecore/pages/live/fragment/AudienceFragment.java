// Stand-in for the maker's live-stream core (ycl.livecore.pages.live.fragment): the fragment that
// shows a live stream or post with its controls. No stream plays here; it keeps its modes (camera
// try-on, floating window) and shows or hides its controls.
package ycl.livecore.pages.live.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AudienceFragment extends Fragment {
    public enum UIMode {
        NORMAL,
        LIVE_FLOATING_WINDOW
    }

    private UIMode uiMode = UIMode.NORMAL;
    private boolean cameraMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public UIMode getDefaultUiMode() {
        return UIMode.NORMAL;
    }

    public void setUiMode(UIMode mode) {
        uiMode = mode;
        refreshLayout();
    }

    public boolean isCameraMode() {
        return cameraMode;
    }

    public void setCameraMode(boolean cameraMode) {
        this.cameraMode = cameraMode;
    }

    /** Shows or hides the player controls; there are none without a stream. */
    public void setControlsVisible(boolean visible) {
        refreshLayout();
    }

    /** The floating-window animation starts; nothing plays, so there is nothing to pause. */
    public void onFloatingAnimationStart() {
    }

    public void onFloatingAnimationEnd() {
        refreshLayout();
    }

    /** Lays the view out again for the current mode. */
    public void refreshLayout() {
        View view = getView();
        if (view != null) {
            view.requestLayout();
        }
    }
}
