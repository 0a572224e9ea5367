package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ShareActionProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17: the edited photo is offered to the apps that take images and sent to the one picked. */
@RunWith(RobolectricTestRunner.class)
public class SharePhotoTest {

    @Test
    public void photoGoesToThePickedApp() throws Exception {
        EditViewActivity editor = PhotoMakeupEditorTest.startEditor();
        ComponentName gallery = new ComponentName("org.example.gallery", "org.example.gallery.Receive");
        ShadowPackageManager packages = shadowOf(editor.getPackageManager());
        packages.addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        packages.addIntentFilterForActivity(gallery, filter);

        ShareActionProvider provider = new ShareActionProvider.ImageShareActionProvider(editor);
        List<ShareActionProvider.ShareTarget> targets = provider.queryShareTargets(1, provider.getPackageWhitelist());
        ShareActionProvider.ShareTarget target = targets.get(targets.size() - 1);
        assertTrue(target.isAvailable());

        // The saved photo, as the gallery holds it.
        Uri photo = Uri.parse("content://media/external/images/media/1");
        target.share(provider, Collections.singletonList(photo));
        Intent sent = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(gallery, sent.getComponent());
        assertEquals(photo, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
