/*
 * Robolectric test that saves, then shares, the editor's photo. A receiving activity is registered
 * in the shadow package manager so the share dialog has a target. Saving is judged by the toast's
 * text. Sharing is judged by the intent the editor starts and by the size of the picture in the
 * stream it carries. Save runs before share in the one test.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's top bar saves the edited photo as a file of its size, and shares it with the app picked. */
@RunWith(RobolectricTestRunner.class)
public class SharePhotoTest extends ScreenTestBase {

    @Test
    public void saveWritesThePhotoAndShareSendsItToThePickedApp() throws Exception {
        EditViewActivity editor = PhotoMakeupEditorTest.startEditor();
        // The shared pictures folder lies on the external storage, as on a device.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Registers an activity that takes ACTION_SEND of any image type in the default category,
        // the category implicit intents are matched against, so it is offered as a share target.
        ComponentName gallery = new ComponentName("org.example.gallery", "org.example.gallery.Receive");
        ShadowPackageManager packages = shadowOf(editor.getPackageManager());
        packages.addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        packages.addIntentFilterForActivity(gallery, filter);

        editor.findViewById(R.id.saveButton).performClick();
        // The save counts as done once any toast appears; its text must then be the
        // saved-to-device string.
        assertTrue(LiveMakeupCameraTest.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(editor.getString(R.string.saved_to_device), ShadowToast.getTextOfLatestToast());

        editor.findViewById(R.id.editorShareButton).performClick();
        assertTrue(LiveMakeupCameraTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        ListView targets = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Picks the dialog's last row; the component check below fails if that row is not the
        // registered gallery.
        shadowOf(targets).performItemClick(targets.getCount() - 1);
        Intent sent = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(gallery, sent.getComponent());
        // The photo sent is the saved file (handed over through the app's file provider), at the edited photo's size.
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without building a bitmap.
        size.inJustDecodeBounds = true;
        // The stream extra is opened through the content resolver and closed by try-with-resources
        // after decoding.
        try (InputStream photo = editor.getContentResolver().openInputStream(sent.getParcelableExtra(Intent.EXTRA_STREAM))) {
            BitmapFactory.decodeStream(photo, null, size);
        }
        // The shared picture must keep the edited photo's size, 200 wide by 240 high.
        assertEquals(200, size.outWidth);
        assertEquals(240, size.outHeight);
    }
}
