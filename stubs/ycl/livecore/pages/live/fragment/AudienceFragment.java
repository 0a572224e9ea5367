// Stand-in for the maker's live-stream core (ycl.livecore.pages.live.fragment): the fragment that
// shows a live stream or post with its controls. No stream plays here; it keeps its modes (camera
// try-on, floating window) and shows or hides its controls: its try-on button asks the hosting
// screen to switch to the camera with the stream's own extras (its sponsored look and SKU).
package ycl.livecore.pages.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import ycl.livecore.pages.live.LivePageHost;

public class AudienceFragment extends Fragment {
    public enum UIMode {
        NORMAL,
        LIVE_FLOATING_WINDOW
    }

    private UIMode uiMode = UIMode.NORMAL;
    private boolean cameraMode;

    private Button tryOnButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        tryOnButton = new Button(inflater.getContext());
        tryOnButton.setText(R.string.live_try_on);
        tryOnButton.setOnClickListener(view -> tryOn());
        root.addView(tryOnButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        return root;
    }

    /** The hosting screen shows the camera with the stream's extras (the look and SKU it sponsors). */
    private void tryOn() {
        if (getActivity() instanceof LivePageHost) {
            ((LivePageHost) getActivity()).enterLiveMode(new Intent(getActivity().getIntent()));
        }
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

    /** In camera mode the stream's try-on button hides; back from it, it shows again. */
    public void setCameraMode(boolean cameraMode) {
        this.cameraMode = cameraMode;
        setControlsVisible(!cameraMode);
    }

    /** Shows or hides the player controls; there are none without a stream. */
    public void setControlsVisible(boolean visible) {
        if (tryOnButton != null) {
            tryOnButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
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
