package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pf.common.permission.PermissionCheck;
import com.cyberlink.beautycircle.service.CloudAlbumService;
import com.pf.common.rx.RxErrorHandler;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.LibraryViewFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.TopBarFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PermissionHelper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import android.content.pm.PackageManager;
import java.util.ArrayList;

/**
 * Picking a photo to make up: the albums and photos of the device (and the sample photos), then
 * the editor with the photo picked.
 */
public class LibraryPickerActivity extends BaseFragmentActivity {

    /** What the picker was opened for; its action names the screen a pick goes to. */
    public static class State {
        private final String action;

        public State(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }
    }

    private State state;
    private boolean backPressed;
    private boolean permissionAsked;

    /** The storage permission the picker needs to list photos. */
    public static List<String> getRequiredPermissions() {
        return Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The cloud album shows while its upload service is on. */
    public static boolean isCloudAlbumEnabled() {
        return CloudAlbumService.isEnabled();
    }

    /** Loads the sample photos (downloading them first when needed); the first one's id is set. */
    private static Completable loadSamples(AtomicReference<Long> firstPhotoId) {
        return Completable.create(new LibraryPickerActivity$3(firstPhotoId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = createState();
        resetSession();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout topBar = new FrameLayout(this);
        topBar.setId(R.id.topBarFragment);
        root.addView(topBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.fl_imagepicker_tab_content);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        getSupport().addDisposable(loadSamples(new AtomicReference<>())
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, e -> { }));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.topBarFragment, new TopBarFragment())
                    .add(R.id.fl_imagepicker_tab_content, new LibraryViewFragment())
                    .commit();
        }
    }

    /** Fragment views exist from here: a tap in the grid picks the photo, and a photo shown or selected is the one picked. */
    @Override
    protected void onStart() {
        super.onStart();
        final LibraryViewFragment library = (LibraryViewFragment) getSupportFragmentManager().findFragmentById(R.id.fl_imagepicker_tab_content);
        requestStoragePermission(library);
        library.setZoomEnabled(true);
        library.setPhotoSelectionListener(new LibraryViewFragment.PhotoSelectionListener() {
            @Override
            public void onPhotoSelected(long id) {
                StatusManager.getInstance().setImageId(id, LibraryViewFragment.OWNER_ID);
            }

            @Override
            public void onPhotosSelected(ArrayList<Long> ids) {
                StatusManager.getInstance().setImageIds(ids, LibraryViewFragment.OWNER_ID);
            }
        });
    }

    /**
     * Without the storage permission the picker asks for it once (unless it already handed over):
     * a grant lists the photos, a refusal closes the picker.
     */
    private void requestStoragePermission(final LibraryViewFragment library) {
        if (permissionAsked || isFinishing() || com.pf.common.permission.PermissionHelper.hasPermissions(this, getRequiredPermissions())) {
            return;
        }
        permissionAsked = true;
        final com.pf.common.permission.PermissionHelper helper = PermissionHelper.buildRequest(this, R.string.editor_storage_permission_title)
                .requiredPermissions(getRequiredPermissions())
                .build();
        getSupport().addDisposable(helper.requestPermissions().subscribe(new PermissionCheck.PermissionCallback(helper) {
            @Override
            public void onGranted() {
                library.reInitAfterPermissionsGranted();
            }

            @Override
            public void onDenied() {
                finish();
            }
        }, RxErrorHandler.DEFAULT));
    }

    protected State createState() {
        return new State("editView");
    }

    public State getIntentState() {
        return state;
    }

    /** Starts from no earlier pick. */
    protected void resetSession() {
        Globals.getInstance().setPendingPath(null);
    }

    protected void clearSelection() {
        Globals.getInstance().setSelectedPath(null);
    }

    protected Class<?> getEditViewClass() {
        return EditViewActivity.class;
    }

    /** The intent that opens the editor. */
    protected Intent createEditViewIntent() {
        return new Intent(this, getEditViewClass());
    }

    /** Opening the editor closes the other screens, unless the caller says otherwise. */
    protected void disableFinishAll(Intent intent) {
    }

    /** The caller waits for the pick as a result, rather than for the editor to open. */
    public boolean isForResult() {
        return getCallingActivity() != null;
    }

    public boolean isLaunchedAsRoot() {
        return isTaskRoot();
    }

    private boolean albumView = true;

    /** The album list (true: of the device's albums) is shown. */
    public void enterAlbumView(boolean refresh) {
        albumView = true;
    }

    /** The photos of the picked album are shown. */
    public void enterPhotoView() {
        albumView = false;
    }

    /** Where the picker's banner is shown (event value): the album list or the photo grid. */
    public String getBannerLocation() {
        return albumView ? "album" : "photo";
    }

    /** The cloud album banner needs the cloud album service, which is not here. */
    public boolean hasCloudAlbumBanner() {
        return isCloudAlbumEnabled();
    }

    /** The location banner asks for the location permission for geotags, when not granted. */
    public boolean hasLocationBanner() {
        return checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    public void setBackPressed(boolean backPressed) {
        this.backPressed = backPressed;
    }

    /** A photo of the album was picked (StatusManager holds it): the editor opens on it. */
    public void onItemPicked(long albumId) {
        Intent intent = createEditViewIntent()
                .putExtra("AlbumId", albumId)
                .putExtra("ImageId", StatusManager.getInstance().getCurrentImageId());
        disableFinishAll(intent);
        if (isForResult()) {
            setResult(RESULT_OK, intent);
        } else {
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        backPressed = true;
        super.onBackPressed();
    }
}
