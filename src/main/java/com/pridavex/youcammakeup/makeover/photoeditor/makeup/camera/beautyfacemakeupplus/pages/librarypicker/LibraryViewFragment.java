/*
 * Runs a photo library picker with three mutually exclusive views: the album list, the photos of
 * one album, and a zoomed single photo. It switches between them through the show methods. A
 * serializable Status records the current view and album; it is saved in the instance state and
 * read back in onCreate. A process-wide StatusManager album, image and position decides what
 * show() opens on a fresh start. Each switch also updates the top bar, tells the hosting
 * LibraryPickerActivity which mode it is in, and sends SHOW and LEAVE analytics events. The
 * fragment also handles back navigation, a delete mode with a bottom bar, and a cloud download
 * with an animated progress dialog.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.cyberlink.beautycircle.service.CloudAlbumService;
import com.cyberlink.beautycircle.view.widgetpool.common.UploadProgressDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.AppStorage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.SenderIntentHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLivePhotoEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKSelectPhotoEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.albumpage.AlbumView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.libraryviewfragment.Status;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.photopage.PhotoView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.photopage.PhotoViewAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.photozoompage.PhotoZoomFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DebugLogger;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DownloadController;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LibraryPickerActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pf.common.android.PackageUtils;
import com.pf.common.permission.PermissionHelper;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.PermissionChecker;

import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

import ui.dialogs.AlertDialog;

public class LibraryViewFragment extends Fragment {
    /**
     * Bundle key for status. It is written in onSaveInstanceState and read in onCreate, and is
     * built from the Class object's string form.
     */
    public static final String STATE_KEY = LibraryViewFragment.class + "_STATE";
    private static final String TAG = "LibraryViewFragment";

    /**
     * Generated once when the class loads. handleBack passes it to StatusManager when it clears
     * the image id and image ids, so those writes are tagged with this fragment as owner.
     */
    public static final UUID OWNER_ID = UUID.randomUUID();

    /**
     * Set by updatePermissionFlag. Each show method returns early while it is false, so nothing is
     * shown until permissions are granted and reInitAfterPermissionsGranted refreshes it.
     */
    private boolean hasPermission;

    // UI
    private AlbumView albumView;
    private PhotoView photoView;
    /**
     * Found in onCreateView through the activity's fragment manager, or failing that the child
     * manager. It is shown and hidden by toggling its root view's visibility, not through fragment
     * transactions.
     */
    private PhotoZoomFragment photoZoomFragment;
    /**
     * Looked up in the activity's fragment manager. The show methods call setViewType on it
     * without a null check, so it must exist before initUi runs.
     */
    private TopBarFragment topBarFragment;
    private View bottomBar;
    private TextView selectButton;
    /**
     * Loaded once in onCreateView and reused by setBottomBarVisible for every slide of the bottom
     * bar.
     */
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * Always an UploadProgressDialog, cast where needed. It is created, replaced and nulled only
     * inside UI-thread runnables, and its dismiss listener also nulls it so the next progress call
     * builds a fresh one.
     */
    private Dialog progressDialog;
    /**
     * Set from the onStart value. onProgress treats later values as the amount still remaining:
     * with a total of 400 and a report of 100, progress is (400 - 100) / 400 = 0.75.
     */
    private int totalBytes;
    /**
     * Cleared when the user confirms a download and set by onFinish. completionCheck and onFinish
     * both require it, plus a dialog at 100, before closing the dialog.
     */
    private boolean finished;

    // State
    private Mode mode;
    /**
     * View type and selected album id. It is replaced by the saved copy on recreation and
     * otherwise created empty in onCreate.
     */
    private Status status;

    // Listeners
    private PhotoSelectionListener photoSelectionListener;
    private OnBackRequestListener backRequestListener;
    private Context context;

    /**
     * Stored in status to record which of the three views is current. initUi, handleBack and
     * notifyPhotoViewUpdate branch on it.
     */
    public enum ViewType {
        PHOTO_VIEW, ALBUM_VIEW, PHOTO_ZOOM_VIEW
    }

    /**
     * DELETE puts the photo grid into selection mode and shows the bottom bar. NORMAL reverses
     * both.
     */
    public enum Mode {
        NORMAL, DELETE
    }

    /**
     * onPhotoSelected receives each photo change reported by the zoom fragment. onPhotosSelected
     * receives the adapter's selected ids when the select button is tapped in delete mode.
     */
    public interface PhotoSelectionListener {
        void onPhotoSelected(long id);

        void onPhotosSelected(ArrayList<Long> ids);
    }

    /**
     * Called whenever PhotoView reports a gesture selection change, through
     * gestureSelectionListener.
     */
    public interface OnBackRequestListener {
        void onBackRequested();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLogger.log(TAG, "onCreate start");
        // The permission flag is set before any view exists, so the first initUi call already
        // knows whether it may show anything.
        updatePermissionFlag();

        getActivity();
        context = getActivity();

        // Create status if necessary
        if (savedInstanceState != null) {
            Status savedStatus = (Status) savedInstanceState.getSerializable(STATE_KEY);
            if (savedStatus != null) {
                status = savedStatus;
            }
        }
        if (status == null) {
            status = new Status();
        }
    }

    /**
     * When the fragment is detached the flag keeps its previous value, which is false until a
     * check succeeds.
     */
    private void updatePermissionFlag() {
        DebugLogger.log(TAG, "updatePermissionFlag start");
        if (getActivity() != null) {
            hasPermission = PermissionHelper.hasPermissions(getActivity(), LibraryPickerActivity.getRequiredPermissions());
        }
        DebugLogger.log(TAG, "updatePermissionFlag end");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebugLogger.log(TAG, "onActivityCreated start");
        initUi(savedInstanceState);
        DebugLogger.log(TAG, "onActivityCreated end");
    }

    /**
     * A null bundle means a fresh start: show reads the global StatusManager and the launch
     * intent. A non-null bundle restores from status instead. Both paths pass false, so no
     * analytics events are sent while restoring.
     */
    private void initUi(Bundle savedInstanceState) {
        DebugLogger.log(TAG, "initUi start");
        if (savedInstanceState == null) {
            show(false);
            return;
        }
        // A saved zoom view is not reopened. It lands in the else branch and restores the photo
        // view of the saved album, or the album list when no album was saved.
        if (status.getViewType() == ViewType.ALBUM_VIEW) {
            showAlbumView(false);
        } else {
            // Restore current view
            final Long selectedAlbum = status.getAlbumId();
            if (selectedAlbum == null) {
                showAlbumView(false);
            } else { // Album is selected
                showPhotoView(selectedAlbum, false);
            }
        }

    }

    /**
     * Re-checks permissions first, then refreshes the flag. It passes null to initUi so the
     * fresh-start show(false) path runs even if the fragment was restored from a bundle.
     */
    public void reInitAfterPermissionsGranted() {
        DebugLogger.log(TAG, "reInitAfterPermissionsGranted start");

        if (PermissionChecker.check(this.getActivity()).pass()) {
            updatePermissionFlag();
            initUi(null);
            DebugLogger.log(TAG, "reInitAfterPermissionsGranted initUi");
        }
        DebugLogger.log(TAG, "reInitAfterPermissionsGranted end");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLogger.log(TAG, "onCreateView start");

        // The layout holds the album view, the photo view and the bottom bar. The zoom fragment
        // and top bar are looked up separately below.
        final View ret = inflater.inflate(R.layout.picker_lib_view_fragment, container, false);

        // Album view
        albumView = (AlbumView) ret.findViewById(R.id.albumView);
        albumView.setLibraryViewFragment(this);

        // Photo view
        photoView = (PhotoView) ret.findViewById(R.id.photoView);
        photoView.setOnToggleItemSelectionListener(toggleSelectionListener);
        photoView.setOnEnableGestureSelectionListener(gestureSelectionListener);

        // Photo zoom view
        DebugLogger.log(TAG, "mPhotoZoomFragment getSupportFragmentManager");
        // requireNonNull throws if the fragment is not attached. The zoom fragment is searched in
        // the activity first and in this fragment's child manager second.
        photoZoomFragment = (PhotoZoomFragment) Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.photoZoomFragment);
        if (photoZoomFragment == null) {
            DebugLogger.log(TAG, "mPhotoZoomFragment getChildFragmentManager");
            photoZoomFragment = (PhotoZoomFragment) getChildFragmentManager().findFragmentById(R.id.photoZoomFragment);
        }
        // The zoom fragment must exist in one of the two managers, because it is dereferenced
        // here. Its listener forwards photo changes to photoSelectionListener.
        photoZoomFragment.setPhotoZoomListener(photoZoomListener);
        // The zoom fragment's view may not exist yet at this point. When it does, it starts hidden
        // so only the view chosen by initUi appears.
        if (photoZoomFragment.getView() != null) {
            photoZoomFragment.getView().setVisibility(View.GONE);
        }

        // Animation
        slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);
        slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out);

        // Bottom bar
        bottomBar = ret.findViewById(R.id.bottomBar);
        selectButton = (TextView) ret.findViewById(R.id.select_btn);
        selectButton.setOnClickListener(selectClickListener);

        // Top bar
        topBarFragment = (TopBarFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.topBarFragment);

        DebugLogger.log(TAG, "onCreateView end");

        return ret;
    }

    @Override
    public void onDestroy() {
        DebugLogger.log(TAG, "onDestroy start");
        super.onDestroy();
        Globals.getRefWatcher().watch(this);
        releasePhotoView();
        DebugLogger.log(TAG, "onDestroy end");
    }

    // Check if album contains photos
    private static boolean hasPhotos(long albumId) {
        return AppStorage.getAlbumStore().getImageIds(albumId).length > 0;
    }

    // Show the view matching the current global state
    public void show(boolean shouldSendEvent) {
        DebugLogger.log(TAG, "show(boolean sendEvent) start");
        if (!hasPermission)
            return;

        long globalAlbumId = StatusManager.getInstance().getAlbumId();
        int photoPos = StatusManager.getInstance().getPhotoPosition();
        long imageId = StatusManager.getInstance().getImageId();
        long savedAlbumId;
        if (status.getAlbumId() != null) {
            savedAlbumId = status.getAlbumId();
        } else {
            savedAlbumId = -1L;
        }

        // context is the activity captured in onCreate. The launch intent carries the optional
        // ShowZoomView flag.
        Intent intent = ((Activity) context).getIntent();
        boolean showZoomView = false;
        if (intent != null) {
            showZoomView = intent.getBooleanExtra("ShowZoomView", false);
            DebugLogger.log(TAG, "SHOW_ZOOM_VIEW" + showZoomView);
            if (photoView != null) {
                photoView.setIsGotoZoomView(showZoomView);
            }
            // The extra is removed after being read, so a later show call, such as after
            // permissions are granted, does not reopen the zoom view.
            if (showZoomView) {
                intent.removeExtra("ShowZoomView");
            }
        }

        DebugLogger.log(TAG, "globalAlbumId" + globalAlbumId);
        // -1 marks "no album" in StatusManager, as written by showAlbumView and handleBack.
        if (globalAlbumId != -1L) {
            if (hasPhotos(globalAlbumId)) {
                if (showZoomView) {
                    showPhotoZoomView(globalAlbumId, imageId, shouldSendEvent);
                } else {
                    showPhotoView(globalAlbumId, photoPos, shouldSendEvent);
                }
            } else {
                showAlbumView(shouldSendEvent);
            }
        } else if (savedAlbumId != -1L) {
            showPhotoView(savedAlbumId, shouldSendEvent);
        } else {
            showAlbumView(shouldSendEvent);
        }
        DebugLogger.log(TAG, "show(boolean sendEvent) start");
    }

    // Show the album list
    public void showAlbumView(boolean shouldSendEvent) {
        DebugLogger.log(TAG, "showAlbumView start");
        if (!hasPermission)
            return;

        DebugLogger.log(TAG, "show album view");

        status.setViewType(ViewType.ALBUM_VIEW);
        status.setAlbumId((Long) null);
        // false tells the activity it is in album mode and also turns the photo grid's tile ad
        // back on.
        updatePickerState(false);//album view

        StatusManager.getInstance().setAlbumId(-1L);

        topBarFragment.setViewType(TopBarFragment.ViewType.ALBUM_VIEW);

        albumView.reloadAlbums();
        albumView.setVisibility(View.VISIBLE);

        // Passes true regardless of shouldSendEvent, so leaving a visible photo grid always sends
        // its LEAVE event.
        hidePhotoView(true);//hide photoview, already in album view.

        if (photoZoomFragment.getView() != null) {
            photoZoomFragment.getView().setVisibility(View.GONE);
        }
        setBottomBarVisible(false, false);

        if (shouldSendEvent) {
            new YMKSelectPhotoEvent.SelectPhotoEventBuilder(YMKSelectPhotoEvent.Operation.SHOW, YMKSelectPhotoEvent.Page.ALBUM).send();
        }
        DebugLogger.log(TAG, "showAlbumView end");
    }

    public void showPhotoView(final long albumId, boolean shouldSendEvent) {
        DebugLogger.log(TAG, "showPhotoView(final long albumId, boolean sendEvent) start");
        if (!hasPermission)
            return;

        DebugLogger.log(TAG, "show photo view");

        // Starts at the first photo of the album.
        showPhotoView(albumId, 0, shouldSendEvent);
        DebugLogger.log(TAG, "showPhotoView(final long albumId, boolean sendEvent) end");
    }

    /**
     * Records the view and album in status before telling the activity, then hides the album list
     * so its LEAVE event comes before the grid appears. The album id is also written to
     * StatusManager, so show() and handleBack return to this album.
     */
    public void showPhotoView(final long albumId, final int photoPos, boolean shouldSendEvent) {
        DebugLogger.log(TAG, "showPhotoView(final long albumId, final int position, boolean sendEvent) start");
        if (!hasPermission)
            return;

        DebugLogger.log(TAG, "show photo view");

        status.setViewType(ViewType.PHOTO_VIEW);
        status.setAlbumId(albumId);
        updatePickerState(true);//photo view

        topBarFragment.setViewType(TopBarFragment.ViewType.PHOTO_VIEW);
        hideAlbumView(shouldSendEvent);//hide album view, already in photoview.

        photoView.setVisibility(View.VISIBLE);
        if (photoZoomFragment.getView() != null) {
            photoZoomFragment.getView().setVisibility(View.GONE);
        }
        // photoPos is handed to the grid as the position to show. handleBack and
        // notifyPhotoViewUpdate pass the grid's currently selected position to keep the user's
        // place.
        photoView.loadAlbum(albumId, photoPos);
        setBottomBarVisible(false, false);
        StatusManager.getInstance().setAlbumId(albumId);

        if (shouldSendEvent) {
            // One SHOW event is sent per banner the activity reports, so with both banners present
            // two events go out, each tagged with the banner location.
            if (hasLocationBanner()) {
                new YMKSelectPhotoEvent.SelectPhotoEventBuilder(YMKSelectPhotoEvent.Operation.SHOW, YMKSelectPhotoEvent.Page.SELECT_PHOTO).setBanner(YMKSelectPhotoEvent.Banner.LOCATION, getBannerLocation()).setBannerShown().send();
            }
            if (hasCloudAlbumBanner()) {
                new YMKSelectPhotoEvent.SelectPhotoEventBuilder(YMKSelectPhotoEvent.Operation.SHOW, YMKSelectPhotoEvent.Page.SELECT_PHOTO).setBanner(YMKSelectPhotoEvent.Banner.CLOUDALBUM, getBannerLocation()).setBannerShown().send();
            }
        }
        DebugLogger.log(TAG, "showPhotoView(final long albumId, final int position, boolean sendEvent) start");
    }

    /**
     * Neither status's album id nor StatusManager's album id changes here, so back from the zoom
     * view returns to the photo view of the current global album. The live photo SHOW event is
     * sent even when shouldSendEvent is false.
     */
    public void showPhotoZoomView(final long albumId, final long zoomViewImageId, boolean shouldSendEvent) {
        DebugLogger.log(TAG, "showPhotoZoomView(final long albumId, final long imageId, boolean sendEvent) start");
        if (getActivity() == null)
            return;

        if (!hasPermission)
            return;
        new YMKLivePhotoEvent(YMKLivePhotoEvent.Operation.Show).send();
        status.setViewType(ViewType.PHOTO_ZOOM_VIEW);
        // For the activity, the zoom view counts as album mode, as in updatePickerState's
        // non-photo branch.
        updatePickerState(false);//PHOTO_ZOOM_VIEW state

        topBarFragment.setViewType(TopBarFragment.ViewType.PHOTO_ZOOM_VIEW);

        //hide album view and photoview, we are in zoom view
        hideAlbumView(shouldSendEvent);
        hidePhotoView(shouldSendEvent);

        //show PhotoZoomFragment.
        if (photoZoomFragment.getView() != null) {
            photoZoomFragment.getView().setVisibility(View.VISIBLE);
        }
        setBottomBarVisible(false, false);
        // The zoom fragment receives the album and image id directly. Its own photo changes come
        // back through photoZoomListener.
        photoZoomFragment.showPhoto(albumId, zoomViewImageId);
        DebugLogger.log(TAG, "showPhotoZoomView(final long albumId, final long imageId, boolean sendEvent) end");
    }

    @Override
    public void onResume() {
        DebugLogger.log(TAG, "onResume start");
        super.onResume();
        // SHOW events go out for whichever view is visible before the content refresh.
        sendShowEvents();
        // The device profile picks between a full adapter refresh and notifyPhotoViewUpdate, which
        // reloads the current album or refreshes the zoom view.
        if (CameraCtrl.deviceProfile.shouldRefreshOnResume()) {
            photoView.refreshAdapter();
        } else {
            notifyPhotoViewUpdate();
        }
        DebugLogger.log(TAG, "onResume end");
    }

    /**
     * Does nothing unless the activity is alive. In photo mode, enterPhotoView is called only when
     * the cloud album is unavailable or its service is inactive. Example: cloud album enabled and
     * service active leaves the activity's mode untouched.
     */
    private void updatePickerState(boolean isPhotoView) {
        if (ActivityUtils.isAlive(getActivity())) {
            // Photo view
            if (isPhotoView && (!isCloudAlbumAvailable() || !CloudAlbumService.isActive())) {
                ((LibraryPickerActivity) getActivity()).enterPhotoView();
            }

            // Album view or zoom view
            if (!isPhotoView) {
                ((LibraryPickerActivity) getActivity()).enterAlbumView(false);
                // Every switch to the album list or zoom view re-enables the grid's tile ad.
                setTileAdEnabled(true);
            }
        }
    }

    /**
     * Needs both a passing permission check and the activity's cloud album switch.
     */
    private boolean isCloudAlbumAvailable() {
        return PermissionChecker.check(getActivity()).pass() && LibraryPickerActivity.isCloudAlbumEnabled();
    }

    /**
     * False when the activity is gone, so no banner events are sent while detached.
     */
    private boolean hasLocationBanner() {
        return ActivityUtils.isAlive(getActivity()) && ((LibraryPickerActivity) getActivity()).hasLocationBanner();
    }

    private boolean hasCloudAlbumBanner() {
        return ActivityUtils.isAlive(getActivity()) && ((LibraryPickerActivity) getActivity()).hasCloudAlbumBanner();
    }

    /**
     * Returns an empty string when detached; the activity supplies the location otherwise.
     */
    private String getBannerLocation() {
        String location = "";
        if (getActivity() != null) {
            location = ((LibraryPickerActivity) getActivity()).getBannerLocation();
        }
        return location;
    }

    /**
     * Driven only by current visibility. With the zoom view showing, both views are gone and
     * nothing is sent here.
     */
    private void sendShowEvents() {
        if (photoView.getVisibility() == View.VISIBLE) {
            if (hasLocationBanner()) {
                new YMKSelectPhotoEvent.SelectPhotoEventBuilder(YMKSelectPhotoEvent.Operation.SHOW, YMKSelectPhotoEvent.Page.SELECT_PHOTO).setBanner(YMKSelectPhotoEvent.Banner.LOCATION, getBannerLocation()).setBannerShown().send();
            }
            if (hasCloudAlbumBanner()) {
                new YMKSelectPhotoEvent.SelectPhotoEventBuilder(YMKSelectPhotoEvent.Operation.SHOW, YMKSelectPhotoEvent.Page.SELECT_PHOTO).setBanner(YMKSelectPhotoEvent.Banner.CLOUDALBUM, getBannerLocation()).setBannerShown().send();
            }
        }
        if (albumView.getVisibility() == View.VISIBLE) {
            new YMKSelectPhotoEvent.SelectPhotoEventBuilder(YMKSelectPhotoEvent.Operation.SHOW, YMKSelectPhotoEvent.Page.ALBUM).send();
        }
    }

    /**
     * Acts only on a visible grid, so at most one LEAVE event is sent per transition.
     */
    private void hidePhotoView(boolean shouldSendEvent) {
        if (photoView.getVisibility() == View.VISIBLE) {
            if (shouldSendEvent) {
                new YMKSelectPhotoEvent.SelectPhotoEventBuilder(YMKSelectPhotoEvent.Operation.LEAVE, YMKSelectPhotoEvent.Page.SELECT_PHOTO).send();
            }
            photoView.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as hidePhotoView for the album list: LEAVE is sent only when it was visible and
     * events are requested.
     */
    private void hideAlbumView(boolean shouldSendEvent) {
        if (albumView.getVisibility() == View.VISIBLE) {
            if (shouldSendEvent) {
                new YMKSelectPhotoEvent.SelectPhotoEventBuilder(YMKSelectPhotoEvent.Operation.LEAVE, YMKSelectPhotoEvent.Page.ALBUM).send();
            }
            albumView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends LEAVE for whichever view is visible without changing visibility, so onResume's SHOW
     * events pair with these after a pause.
     */
    private void sendLeaveEvents() {
        if (photoView.getVisibility() == View.VISIBLE) {
            new YMKSelectPhotoEvent.SelectPhotoEventBuilder(YMKSelectPhotoEvent.Operation.LEAVE, YMKSelectPhotoEvent.Page.SELECT_PHOTO).send();
        }
        if (albumView.getVisibility() == View.VISIBLE) {
            new YMKSelectPhotoEvent.SelectPhotoEventBuilder(YMKSelectPhotoEvent.Operation.LEAVE, YMKSelectPhotoEvent.Page.ALBUM).send();
        }
    }

    @Override
    public void onPause() {
        DebugLogger.log(TAG, "onPause start");
        super.onPause();

        // No events are sent when the fragment is already detached.
        if (getActivity() == null)
            return;

        sendLeaveEvents();

        DebugLogger.log(TAG, "onPause end");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save status
        outState.putSerializable(STATE_KEY, status);
    }

    /**
     * Goes back one level: zoom view to photo view, photo view to album list, album list out of
     * the picker. Does nothing when the activity is not alive.
     */
    public void handleBack() {
        final LibraryPickerActivity activity = (LibraryPickerActivity) getActivity();

        if (!ActivityUtils.isAlive(activity))
            return;

        if (status.getViewType() == ViewType.PHOTO_ZOOM_VIEW) {
            new YMKLivePhotoEvent(YMKLivePhotoEvent.Operation.Album).send();
            // Reopens the global album at the grid's selected position, so the grid keeps its
            // place after leaving the zoom view.
            showPhotoView(StatusManager.getInstance().getAlbumId(), photoView.getSelectedItemPosition(), true);
        } else if (status.getViewType() == ViewType.PHOTO_VIEW) {
            photoView.prepareForExit();
            // prepareForExit runs first. The switch to the album list is queued on the grid's UI
            // thread and runs after the current call returns.
            photoView.post(new Runnable() {
                @Override
                public void run() {
                    showAlbumView(true);
                }
            });

            activity.setBackPressed(true);
        } else {

            // Clear previous settings
            Globals.getInstance().setSelectedPath((String) null);
            StatusManager.getInstance().setAlbumId(-1L);
            StatusManager.getInstance().setImageId(-1L, OWNER_ID);
            StatusManager.getInstance().setImageIds(null, OWNER_ID);

            // Callers that started the picker for a result only get finish(). Otherwise a sender
            // intent takes priority over going to the launcher.
            if (!activity.isForResult()) {
                if (SenderIntentHelper.hasSenderIntent(activity)) {
                    startActivity(SenderIntentHelper.createSenderIntent(activity));
                } else if (shouldGotoLauncher(activity)) {
                    startActivity(new Intent(activity.getApplicationContext(), LauncherActivity.class));
                    activity.overridePendingTransition(R.anim.explode_show, R.anim.explode_hide);
                }
            }

            // Reset before finishing; the photo view branch sets it to true.
            activity.setBackPressed(false);
            activity.finish();
        }
    }

    /**
     * Returns true only when the activity was launched as the task root and the special
     * editViewForIntent case did not apply. In that case it hands off to the package named on this
     * line, first with a view intent on a custom-scheme URI and then with an explicit component;
     * any failure is logged and swallowed.
     */
    private boolean shouldGotoLauncher(LibraryPickerActivity activity) {
        DebugLogger.log(TAG, "shouldGotoLauncher start");
        boolean shouldGotoLauncher = false;
        boolean util1stViewAsStartup = true;

        String callerAction = activity.getIntentState().getAction();
        if (callerAction.equals("editViewForIntent") && PackageUtils.isInstalled(Globals.getInstance(), "xxxxxxxxxxxxxxxxxx")) {
            // The other app is opened instead, so never go to our launcher
            util1stViewAsStartup = false;
            try {
                final Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("ycp://launcher"));
                startActivity(viewIntent);
            } catch (Throwable e) {
                Log.e(TAG, "#shouldGotoLauncher 1st exception", e);
                try {
                    Intent launcherIntent = new Intent();
                    launcherIntent.setClassName("xxxxxxxxxxxxxxxxxx", "xxxxxxxxxxxxxxxxxx.activity.LauncherActivity");
                    startActivity(launcherIntent);
                } catch (Throwable e2) {
                    Log.e(TAG, "#shouldGotoLauncher 2nd exception", e2);
                }
            }
        }
        // Example: a root launch with another action gives true; a root launch with the edit
        // action and that package installed gives false; a non-root launch gives false.
        if (activity.isLaunchedAsRoot()) {
            shouldGotoLauncher = util1stViewAsStartup;
        }

        DebugLogger.log(TAG, "shouldGotoLauncher " + shouldGotoLauncher);
        return shouldGotoLauncher;
    }

    //Show download dialog.
    public void showDownloadDialog() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        new AlertDialog.Builder(activity)
                .applyDefaultStyle()
                .setPositiveButton(R.string.library_edit_btn_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finished = false;//reset this flag
                        DownloadController.start(downloadListener);//download
                    }
                })
                .setNegativeButton(R.string.library_edit_btn_cancel, null)
                .setMessage(R.string.library_edit_msg_download_photo_from_cloud_album)
                .show();
    }

    /**
     * Callbacks that touch views or fields hop to the UI thread through runOnUiThread. onProgress
     * relies on the hop inside showDownloadProgress instead.
     */
    private final DownloadController.DownloadListener downloadListener = new DownloadController.DownloadListener() {
        @Override
        public void onStart(final int i) {
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stores the total, then shows the dialog at 0 with cancel enabled and no
                    // completion check.
                    totalBytes = i;
                    showDownloadProgress(R.string.library_edit_msg_download_processing_photo_from_cloud_album, 0.0f, cancelListener, null);
                }
            });
        }

        @Override
        public void onProgress(final int i) {
            float progress = (float) (totalBytes - i) / (float) totalBytes;
            // completionCheck runs at the end of each progress animation, so completion is
            // detected only once the bar has visibly reached 100.
            showDownloadProgress(R.string.library_edit_msg_download_processing_photo_from_cloud_album, progress, cancelListener, completionCheck);
            Log.w(TAG, "[onProgress] progress:" + progress);
        }

        // Completion needs both finished and a dialog at 100. Whichever of this callback and
        // completionCheck sees both first closes the dialog and shows the album list, which covers
        // either arrival order.
        @Override
        public void onFinish() {
            Log.w(TAG, "[onFinish] mIsFinish:" + finished);
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finished = true;
                    if (progressDialog != null && ((UploadProgressDialog) progressDialog).getProgress() == 100) {
                        //Cancel Download progress and Show album view.
                        cancelDownloadProgress();
                        showAlbumView(true);
                    }
                }
            });
        }

        @Override
        public void onCancel() {
            // Only logs. The user-side cancel path is handled by cancelListener.
            Log.w(TAG, "[onCancel] mIsFinish:" + finished);
        }

        @Override
        public void onError(String message) {
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cancelDownloadProgress();
                    new AlertDialog.Builder(activity)
                            .applyDefaultStyle()
                            .setMessage(R.string.error_generic_message)
                            .setPositiveButton(R.string.general_ok, null)
                            .show();
                }
            });
        }
    };

    /**
     * Used for the dialog's cancel button and, through setOnCancelListener, for back or outside
     * cancels, so both stop the download and return to the album list.
     */
    private final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Cancel the download
            Log.w(TAG, "[OnClickListener] onClick!");
            DownloadController.cancel();
            showAlbumView(true);
        }
    };

    // Show AlbumView after 100/100 progress animated.
    private final Runnable completionCheck = new Runnable() {
        @Override
        public void run() {
            // Nothing to do until onFinish has run and a dialog still exists.
            if (!finished || progressDialog == null) {
                return;
            }

            // All completed
            if (((UploadProgressDialog) progressDialog).getProgress() == 100) {
                // Close the progress dialog
                cancelDownloadProgress();
                // Go to album view.
                showAlbumView(true);
            }
        }
    };

    //Create and show download progress.
    public void showDownloadProgress(final int resId, final Float progress, final DialogInterface.OnClickListener cancelListener, final Runnable onComplete) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Grouped as progressDialog != null && ((progress != null) ^
                // !isProgressVisible()). When the XOR holds, the current dialog is dismissed and a
                // new one is built below.
                if (progressDialog != null && progress != null ^ !((UploadProgressDialog) progressDialog).isProgressVisible()) {
                    Log.w(TAG, "[showDownloadProgress] dismiss current ProgressDialog");
                    // Dismiss current progress dialog.
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // The dismiss listener nulls the field, so a dialog closed elsewhere is never
                // reused.
                if (progressDialog == null) {
                    progressDialog = new UploadProgressDialog(activity);
                    progressDialog.findViewById(R.id.main_container).setBackground(getResources().getDrawable(R.drawable.reusable_rectangle_ba3f55_main_button));
                    ((UploadProgressDialog) progressDialog).setMessage(getString(resId));
                    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            progressDialog = null;
                        }
                    });

                    // Dialog cancelable option
                    if (cancelListener != null) {
                        progressDialog.setCancelable(true);
                        ((UploadProgressDialog) progressDialog).setCancelButtonListener(cancelListener);
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                cancelListener.onClick(progressDialog, 0);
                            }
                        });
                    } else {
                        progressDialog.setCancelable(false);
                    }

                    ((UploadProgressDialog) progressDialog).setMax(100);
                    progressDialog.show();
                }

                // Set progress and wait for its animation to finish.
                if (progress != null) {
                    // Animates the dialog's Progress property from its current value to the target
                    // over 200 ms. The cast truncates, so 0.999 becomes 99 and only an exact 1.0
                    // reaches 100.
                    ObjectAnimator anim = ObjectAnimator.ofInt(progressDialog, "Progress", (int) (progress * 100.0F))
                            .setDuration(200);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (onComplete != null)
                                onComplete.run();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    anim.start();

                }
            }
        });
    }

    /**
     * Runs on the UI thread like the code that builds the dialog. It is a no-op when no dialog is
     * open.
     */
    public void cancelDownloadProgress() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.w(TAG, "[cancelDownloadProgress] run!");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * The mode is stored even when the grid or its adapter is missing; in that case the UI and the
     * select button are left unchanged.
     */
    public void setMode(Mode mode) {
        this.mode = mode;

        if (photoView == null || photoView.getAdapter() == null)
            return;

        switch (mode) {
            case DELETE:
                // Delete mode uses the grid's selection mode and slides the bottom bar in. Any
                // other mode slides it out.
                photoView.setMode(PhotoView.Mode.SELECT);
                setBottomBarVisible(true, true);
                break;
            default:
                photoView.setMode(PhotoView.Mode.NORMAL);
                setBottomBarVisible(false, true);
                break;
        }

        updateSelectButton();
    }

    /**
     * Hidden means INVISIBLE, not GONE, so the bar keeps its layout space. Nothing happens before
     * onCreateView has bound the bar.
     */
    private void setBottomBarVisible(boolean visible, boolean animated) {
        if (bottomBar == null)
            return;

        if (animated) {
            if (visible) {
                bottomBar.startAnimation(slideInAnimation);
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                // The listener is attached before the slide starts and cleared when it ends, so
                // the bar becomes invisible only after the animation. Each hide call replaces the
                // listener.
                slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        slideOutAnimation.setAnimationListener(null);
                        bottomBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                bottomBar.startAnimation(slideOutAnimation);
            }
        } else {
            bottomBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Outside delete mode the button is disabled. In delete mode its label is the plural form for
     * the selected count, and it is enabled only when at least one photo is selected. Example: 3
     * selected gives the plural text for 3 and an enabled button.
     */
    private void updateSelectButton() {
        if (mode != Mode.DELETE) {
            selectButton.setEnabled(false);
        } else {

            if (photoView == null || photoView.getAdapter() == null)
                return;

            Resources r = context.getResources();
            int count = ((PhotoViewAdapter) photoView.getAdapter()).getSelectedIds().size();
            String text = r.getQuantityString(R.plurals.beauty_gallery_selected_photos, count, count);

            selectButton.setText(text);
            selectButton.setEnabled(count == 0 ? false : true);
        }
    }

    public void setPhotoSelectionListener(PhotoSelectionListener listener) {
        this.photoSelectionListener = listener;
    }

    public void setBackRequestListener(OnBackRequestListener listener) {
        this.backRequestListener = listener;
    }

    private final PhotoView.ToggleSelectionListener toggleSelectionListener = new PhotoView.ToggleSelectionListener() {
        @Override
        public void onSelectionToggled() {
            // Each tap that toggles a photo refreshes the count on the select button.
            updateSelectButton();
        }
    };

    private final PhotoView.GestureSelectionListener gestureSelectionListener = new PhotoView.GestureSelectionListener() {
        @Override
        public void onGestureSelectionChanged() {
            // Gesture selection changes are forwarded to the back request listener when one is
            // set.
            if (backRequestListener != null) {
                backRequestListener.onBackRequested();
            }
        }
    };

    /**
     * In the photo view, an album that has become empty falls back to the album list; otherwise
     * the album reloads at the grid's selected position. The zoom view is refreshed, and the album
     * list needs nothing.
     */
    public void notifyPhotoViewUpdate() {
        DebugLogger.log(TAG, "notifyPhotoViewUpdate viewType:" + status.getViewType());
        switch (status.getViewType()) {
            case PHOTO_VIEW:
                if (!hasPhotos(status.getAlbumId())) {
                    showAlbumView(true);
                } else {
                    if (photoView != null) {
                        photoView.loadAlbum(status.getAlbumId(), photoView.getSelectedItemPosition());
                    }
                }
                break;
            case PHOTO_ZOOM_VIEW:
                if (photoZoomFragment != null) {
                    photoZoomFragment.refresh();
                }
                break;
            default:
                break;
        }
    }

    private final PhotoZoomFragment.PhotoZoomListener photoZoomListener = new PhotoZoomFragment.PhotoZoomListener() {
        @Override
        public void onPhotoChanged(long id) {
            // setPhotoSelectionListener must be called before the zoom view can report a change,
            // since the listener is invoked without a check.
            photoSelectionListener.onPhotoSelected(id);
        }
    };

    /**
     * Hands the adapter's selected ids to onPhotosSelected. The button is enabled only in delete
     * mode with at least one selection.
     */
    private final View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (photoView == null || photoView.getAdapter() == null)
                return;

            // Delete selected photos
            if (photoSelectionListener == null)
                return;
            photoSelectionListener.onPhotosSelected(((PhotoViewAdapter) photoView.getAdapter()).getSelectedIds());
        }
    };

    public void setZoomEnabled(boolean isZoomEnabled) {
        // Ignored until onCreateView has bound the grid.
        if (photoView != null) {
            photoView.setIsZoomEnabled(isZoomEnabled);
        }
    }

    public ViewType getViewType() {
        // Reads status, which onCreate always sets, so this is valid from onCreate onward.
        return status.getViewType();
    }


    public void setTileAdEnabled(boolean isTileAdEnabled) {//show or hide Ad.
        // Called with true on every switch to the album list or zoom view; ignored before the grid
        // is bound.
        if (photoView != null) {
            photoView.setEnableTileAD(isTileAdEnabled);
        }
    }

    // Release photo view resources
    public void releasePhotoView() {
        // Called from onDestroy. The grid must have been bound in onCreateView.
        photoView.release();
    }
}
