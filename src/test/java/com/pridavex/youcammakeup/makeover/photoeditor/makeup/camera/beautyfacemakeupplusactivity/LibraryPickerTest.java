package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.PhotoTableTest;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.LibraryViewFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.TopBarFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.albumpage.AlbumView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.albumpage.AlbumViewAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.librarypicker.photopage.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo picker shows its albums under its top bar; a pick opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPickerTest extends ScreenTestBase {

    @Test
    public void pickerShowsAlbumsAndAPickOpensTheEditor() throws Exception {
        EditViewActivity editor = pickPhoto();
        assertTrue(editor.isLoaded());
        assertEquals(240, EditViewActivity.getPreviewBitmap().getHeight());
    }

    /**
     * The editor as a user reaches it: the launcher's Photo Makeup tile opens the picker, which
     * shows the device's albums under its top bar; a tap on the Holiday album and then on its second
     * photo (a 200 x 240 image) opens the editor on it. Frames move the clock 1 ms each: the
     * launcher's check ends the run 100 ms after it opens.
     */
    static EditViewActivity pickPhoto() throws Exception {
        Robolectric.setupContentProvider(PhotoTableTest.Photos.class, MediaStore.AUTHORITY);
        // The picker reopens the album picked last in the app's run (static): each test starts with none.
        StatusManager.getInstance().setAlbumId(-1L);
        LauncherActivity launcher = LiveMakeupCameraTest.startApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The first start opens the tutorial over the launcher (OpeningTutorialActivityTest).
        shadowOf(launcher).clearNextStartedActivities();
        ScreenTexts.find(launcher.getWindow().getDecorView(), "Photo Makeup").performClick();
        LibraryPickerActivity picker = Robolectric.buildActivity(LibraryPickerActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();

        assertTrue(picker.getSupportFragmentManager().findFragmentById(R.id.topBarFragment) instanceof TopBarFragment);
        LibraryViewFragment library = (LibraryViewFragment) picker.getSupportFragmentManager().findFragmentById(R.id.fl_imagepicker_tab_content);
        AlbumView albums = library.getView().findViewById(R.id.albumView);
        assertEquals(View.VISIBLE, albums.getVisibility());
        AlbumViewAdapter adapter = (AlbumViewAdapter) albums.getAdapter();
        assertTrue(LiveMakeupCameraTest.await(() -> albums.getChildCount() > 0));
        assertEquals("Holiday", adapter.getAlbum(0).getName());
        assertEquals(2, adapter.getAlbum(0).getCount());
        assertEquals("Work", adapter.getAlbum(1).getName());
        assertEquals("album", picker.getBannerLocation());

        clickable(albums.getChildAt(0)).performClick();
        assertEquals("photo", picker.getBannerLocation());
        PhotoView photos = library.getView().findViewById(R.id.photoView);
        assertTrue(LiveMakeupCameraTest.await(() -> photos.getChildCount() >= 2));
        clickable(photos.getChildAt(1)).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100L, next.getLongExtra("AlbumId", -1));
        assertEquals(10L, next.getLongExtra("ImageId", -1));
        assertTrue(picker.isFinishing());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(200, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(
                Uri.parse("content://media/external/images/media/10"), new ByteArrayInputStream(png.toByteArray()));
        EditViewActivity editor = Robolectric.buildActivity(EditViewActivity.class, next).setup().get();
        shadowOf(editor.getMainLooper()).idle();
        return editor;
    }

    /**
     * Sample photos: the picker's sample album asks to download them; on Continue the
     * progress dialog counts up to 100 and closes, and the album list shows the sample album with
     * its three photos, which it lists when tapped. Opened with the launcher tile's intent
     * (LauncherFragment): the progress bar's animations run longer than the launcher's check.
     */
    @Test
    public void theSampleAlbumDownloadsAndListsItsPhotos() throws Exception {
        Robolectric.setupContentProvider(PhotoTableTest.Photos.class, MediaStore.AUTHORITY);
        StatusManager.getInstance().setAlbumId(-1L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        LibraryPickerActivity picker = Robolectric.buildActivity(LibraryPickerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LibraryPickerActivity.class)).setup().get();
        LibraryViewFragment library = (LibraryViewFragment) picker.getSupportFragmentManager().findFragmentById(R.id.fl_imagepicker_tab_content);
        AlbumView albums = library.getView().findViewById(R.id.albumView);
        AlbumViewAdapter adapter = (AlbumViewAdapter) albums.getAdapter();
        // The picker puts the samples on the device as it opens; the album list offers them last.
        View root = picker.getWindow().getDecorView();
        assertTrue(LiveMakeupCameraTest.await(() -> {
            if (adapter.getItemCount() > 0 && !adapter.getAlbum(adapter.getItemCount() - 1).isSample()) {
                albums.reloadAlbums();
                return false;
            }
            // The user scrolls to the list's end (the samples copied as the picker opened may list an album more than the screen holds).
            albums.scrollToPosition(adapter.getItemCount() - 1);
            ScreenTexts.layout(root);
            return adapter.getItemCount() > 0 && albums.findViewHolderForAdapterPosition(adapter.getItemCount() - 1) != null;
        }));
        clickable(albums.findViewHolderForAdapterPosition(adapter.getItemCount() - 1).itemView).performClick();
        shadowOf(picker.getMainLooper()).idle();
        Dialog question = ShadowDialog.getLatestDialog();
        ScreenTexts.find(ScreenTexts.dialog(), picker.getString(R.string.library_edit_btn_continue)).performClick();
        // The progress dialog shows (a fast copy may close it before a look), and closes once the copy is done and its bar has reached 100.
        assertTrue(LiveMakeupCameraTest.await(() -> ShadowDialog.getLatestDialog() != question));
        for (int i = 0; i < 100 && ScreenTexts.dialog() != null; i++) {
            Thread.sleep(20);
            shadowOf(picker.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNull(ScreenTexts.dialog());
        // The album list, shown again, holds the album of the three samples.
        assertTrue(LiveMakeupCameraTest.await(() -> albums.findViewHolderForAdapterPosition(sampleAlbum(adapter)) != null
                && adapter.getAlbum(sampleAlbum(adapter)).getCount() == 3));
        clickable(albums.findViewHolderForAdapterPosition(sampleAlbum(adapter)).itemView).performClick();
        PhotoView photos = library.getView().findViewById(R.id.photoView);
        assertTrue(LiveMakeupCameraTest.await(() -> photos.getAdapter().getItemCount() == 3));
    }

    /** Position of the album of the sample photos on the device (not the offer to download them), or -1. */
    private static int sampleAlbum(AlbumViewAdapter adapter) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (!adapter.getAlbum(i).isSample() && "Makeup Camera Sample".equals(adapter.getAlbum(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Another app's edit request opens the editor on its photo; the photo saved there is its result. */
    @Test
    public void anotherAppsEditRequestGetsTheSavedPhotoBack() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "theirs.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent request = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(photo), "image/*");
        assertEquals(LibraryPickerActivityForIntent.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(request, 0).activityInfo.name);
        LibraryPickerActivityForIntent picker = Robolectric.buildActivity(LibraryPickerActivityForIntent.class, request).setup().get();
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditViewActivityForIntent.class.getName(), edit.getComponent().getClassName());
        assertTrue(picker.isFinishing());

        EditViewActivityForIntent editor = Robolectric.buildActivity(EditViewActivityForIntent.class, edit).setup().get();
        editor.findViewById(R.id.saveButton).performClick();
        assertTrue(ScreenTexts.await(editor::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shadowOf(editor).getResultIntent().getData().getPath(), size);
        assertEquals(40, size.outHeight);
    }
}
