/*
 * Drives the library picker's top bar: onCreateView finds the buttons and registers with
 * StatusManager, whose album-change callbacks keep the title in sync until onDestroyView
 * unregisters. setViewType switches button visibility for the photo grid, album list or zoomed
 * photo, and setRightButtonAction picks which of select or cancel the photo grid shows. The back
 * and home buttons ask the sibling library fragment to go back, the right buttons report the
 * current action to one registered listener, and the camera button logs an analytics event before
 * redirecting to the launcher. Callers must wait for onCreateView before calling the setters,
 * since they touch the views directly.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.AppStorage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLivePhotoEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKSelectPhotoEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.AlbumInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pf.common.AppContext;
import com.pf.common.utility.Log;

import java.util.Objects;
import java.util.UUID;

public class TopBarFragment extends Fragment implements StatusManager.StatusListener {

    /**
     * Static, so one random value is shared by every instance for the life of the process.
     */
    public static final UUID instanceId = UUID.randomUUID();
    private TextView titleView;
    private View backButton;
    private View homeButton;
    private View selectButton;
    private TextView cancelButton;
    private View cameraButton;
    private ViewType viewType;

    /**
     * Select and cancel both report this value, so the listener learns which action is current
     * rather than which view was tapped.
     */
    private RightButtonAction rightButtonAction = RightButtonAction.NONE;
    private OnRightButtonClickListener rightButtonListener;

    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleBackClick();
        }
    };

    private final View.OnClickListener cameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The event depends on the page set by setViewType, so viewType must be set before a
            // click; with any of the three values, the restart below runs after the event is sent.
            switch (viewType) {
                case PHOTO_ZOOM_VIEW: {
                    new YMKLivePhotoEvent(YMKLivePhotoEvent.Operation.LiveCam).send();
                    break;
                }
                case PHOTO_VIEW: {
                    new YMKSelectPhotoEvent.Builder(
                            YMKSelectPhotoEvent.Operation.LIVE_CAM,
                            YMKSelectPhotoEvent.Page.SELECT_PHOTO).send();
                    break;
                }
                case ALBUM_VIEW: {
                    new YMKSelectPhotoEvent.Builder(
                            YMKSelectPhotoEvent.Operation.LIVE_CAM,
                            YMKSelectPhotoEvent.Page.ALBUM).send();
                    break;
                }

            }

            restartToLauncher();
        }
    };

    private final View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (rightButtonListener != null) {
                rightButtonListener.onRightButtonAction(rightButtonAction);
            }
        }
    };

    public interface OnRightButtonClickListener {
        void onRightButtonAction(RightButtonAction action);
    }

    public enum ViewType {
        PHOTO_VIEW,
        ALBUM_VIEW,
        PHOTO_ZOOM_VIEW
    }

    public enum RightButtonAction {
        NONE,
        SELECT,
        CANCEL
    }

    /**
     * Camera visibility requires both ready and the per-call enabled flag; cameraEnabled is kept
     * only so the zoom view can reuse it later.
     */
    private boolean ready;
    private boolean cameraEnabled;

    @Override
    public void onResume() {
        super.onResume();
        // Until setReady(true), resuming hides the camera; once ready, the visibility chosen by
        // the last update stays.
        if (!ready) {
            updateCameraButton(false);
        }
    }

    public void handleBackClick() {
        try {
            // Any failure here, such as no activity, no fragment with that id or a fragment of
            // another type, is caught and logged, so the back tap then does nothing.
            LibraryViewFragment libraryViewFragment = (LibraryViewFragment)
                    Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.libraryViewFrag);
            libraryViewFragment.handleBack();
        } catch (Exception e) {
            Log.e("TopBarFragment", "handleButtonBackClicked " + e);
        }
    }

    public void restartToLauncher() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        String intentKeyToRedirect = Globals.getInstance().getString(R.string.intent_key_to_redirect);

        // Copies every extra of the current activity's intent, then names the launcher as the
        // redirect target and asks it to keep the current setting.
        Intent intent = new Intent()
                .putExtras(activity.getIntent())
                .putExtra(intentKeyToRedirect, LauncherActivity.class)
                .putExtra("KEEP_CURRENT_SETTING", true);

        // Tags the source as the album camera only when the caller's extras carry no Source entry.
        if (intent.getExtras() != null && intent.getExtras().get("Source") == null) {
            YMKLiveCamEvent.Source.ALBUM_CAM.putTo(intent);
        }
        // The downloaded-template extra is dropped, so the launcher does not receive it.
        if (intent.hasExtra("EXTRA_KEY_DOWNLOADED_TEMPLATE")) {
            intent.removeExtra("EXTRA_KEY_DOWNLOADED_TEMPLATE");
        }
        RedirectHelper.redirect(activity, intent);
        // Finishing after the redirect closes the picker, so Back from the launcher does not
        // return here.
        activity.finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.librarypicker_topbar_fragment, container, false);

        titleView = view.findViewById(R.id.tv_top_bar_title);
        // The title is filled in once now, because the listener only reacts to later changes.
        updateTitle(StatusManager.getInstance().getAlbumId());
        StatusManager.getInstance().addStatusListener(this);
        homeButton = view.findViewById(R.id.top_bar_home_button);
        homeButton.setOnClickListener(backClickListener);
        backButton = view.findViewById(R.id.top_bar_back_button);
        backButton.setOnClickListener(backClickListener);
        cameraButton = view.findViewById(R.id.top_bar_camera_button);
        cameraButton.setOnClickListener(cameraClickListener);
        selectButton = view.findViewById(R.id.top_bar_select_button);
        selectButton.setOnClickListener(rightClickListener);
        cancelButton = view.findViewById(R.id.top_bar_cancel_button);
        cancelButton.setOnClickListener(rightClickListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        StatusManager.getInstance().removeStatusListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Globals.getRefWatcher().watch(this);
    }

    @Override
    public void onStatusChanged(final long albumId) {
        // Ignores a notification whose album is not StatusManager's current album.
        if (StatusManager.getInstance().getAlbumId() != albumId) {
            return;
        }

        updateTitle(albumId);
    }

    private void updateTitle(final long albumId) {
        if (titleView == null) {
            return;
        }
        // An album id of -1 shows the camera-roll label; a missing album or an empty display name
        // falls back to the same label, so the title is never blank.
        if (albumId == -1) {
            titleView.setText(AppContext.get().getString(R.string.librarypicker_top_bar_camera_roll));
        } else {
            AlbumInfo albumInfo = AppStorage.getAlbumStore().getAlbumInfo(albumId);

            String title = null;
            if (albumInfo == null) {
                title = null;
            } else {
                title = albumInfo.getDisplayName();
            }
            if (title == null || title.isEmpty()) {
                title = AppContext.get().getString(R.string.librarypicker_top_bar_camera_roll);
            }
            titleView.setText(title);
        }
    }

    /**
     * Sets every button the page needs; each branch ends in setRightButtonAction, which runs
     * updateRightButtons with the new viewType.
     */
    public void setViewType(ViewType type) {
        viewType = type;

        switch (viewType) {
            case PHOTO_VIEW: {
                homeButton.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                updateCameraButton(true);
                backButton.setVisibility(View.GONE);
                setRightButtonAction(RightButtonAction.SELECT);
                break;
            }
            case ALBUM_VIEW: {
                homeButton.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                updateCameraButton(true);
                backButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.INVISIBLE);
                setRightButtonAction(RightButtonAction.NONE);
                break;
            }
            case PHOTO_ZOOM_VIEW: {
                homeButton.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.INVISIBLE);
                // Only the zoom view uses the stored cameraEnabled; the other pages pass true,
                // still gated by ready.
                updateCameraButton(cameraEnabled);
                backButton.setVisibility(View.VISIBLE);
                setRightButtonAction(RightButtonAction.NONE);
                break;
            }
        }
    }

    private void updateCameraButton(boolean enabled) {
        // For example, ready false with enabled true gives GONE; only true and true gives VISIBLE.
        cameraButton.setVisibility(ready && enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs the same listener as a tap, so it logs the event and restarts to the launcher.
     */
    public void performCameraClick() {
        cameraButton.performClick();
    }

    public void setRightButtonAction(RightButtonAction action) {
        rightButtonAction = action;
        updateRightButtons();
    }

    public void setRightButtonListener(OnRightButtonClickListener listener) {
        rightButtonListener = listener;
    }


    private void updateRightButtons() {
        // Only the photo grid shows select or cancel, with the title placed left of the cancel
        // button.
        if (viewType == ViewType.PHOTO_VIEW) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.top_bar_cancel_button);

            switch (rightButtonAction) {
                case SELECT:
                    selectButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    homeButton.setVisibility(View.VISIBLE);
                    updateCameraButton(true);
                    // Returning here skips the generic reset below; NONE on the photo grid falls
                    // through to it.
                    return;
                case CANCEL:
                    selectButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                    // While cancel is shown, home becomes INVISIBLE, which keeps its space, and
                    // the camera is hidden.
                    homeButton.setVisibility(View.INVISIBLE);
                    updateCameraButton(false);
                    return;
            }
        }

        // Every other page, and NONE on the photo grid, places the title left of the right panel
        // and hides both right buttons.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.top_bar_right_panel);

        selectButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        homeButton.setVisibility(View.VISIBLE);
    }

    /**
     * The stored value is reused by a later setViewType(PHOTO_ZOOM_VIEW).
     */
    public void setCameraEnabled(boolean enabled) {
        cameraEnabled = enabled;
        updateCameraButton(enabled);
    }

    /**
     * Only stores the flag; the camera button changes on the next updateCameraButton call, such as
     * setViewType or onResume.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
