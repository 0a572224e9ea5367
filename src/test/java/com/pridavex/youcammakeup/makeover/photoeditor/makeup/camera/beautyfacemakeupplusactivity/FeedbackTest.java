/*
 * From the settings page's feedback row the test builds the edit page, fills the form's text and
 * email fields and presses OK. It then checks the intent started for a result: its request code,
 * its target and its email extra. The preview page is built from that intent. The test checks that
 * it shows the text, then clicks the text and waits for the toast that reports the failed send.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the settings page, the written feedback goes to the preview page, which shows it
 * before sending; a send that fails (no server here) is told as such.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends ScreenTestBase {

    @Test
    public void writtenFeedbackIsPreviewed() {
        Intent editPage = SettingsPath.openRow(SettingsPath.openSettings(), R.string.setting_row_feedback);
        Y4BEditFeedbackActivity edit = Robolectric.buildActivity(Y4BEditFeedbackActivity.class, editPage).setup().get();
        // The form is the parent of the first EditText in the window; its child 0 takes the
        // feedback text and child 1 the email, by position.
        ViewGroup form = (ViewGroup) ScreenTexts.first(edit.getWindow().getDecorView(), EditText.class).getParent();
        ((EditText) form.getChildAt(0)).setText("The lipstick colour is too dark");
        ((EditText) form.getChildAt(1)).setText("me@example.com");
        ScreenTexts.find(form, edit.getString(android.R.string.ok)).performClick();

        // The preview is started for a result, with request code 48160.
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(48160, started.requestCode);
        Intent preview = started.intent;
        assertEquals(Y4BPreviewFeedbackActivity.class.getName(), preview.getComponent().getClassName());
        // The email reaches the preview as the FeedbackEmail extra; the text is checked on the
        // page itself.
        assertEquals("me@example.com", preview.getStringExtra("FeedbackEmail"));

        // Built from the edit page's own intent, the preview shows only what that intent carried.
        Y4BPreviewFeedbackActivity page = Robolectric.buildActivity(Y4BPreviewFeedbackActivity.class, preview).setup().get();
        ScreenTexts.await(() -> true);
        assertNotNull(ScreenTexts.find(page.getWindow().getDecorView(), "The lipstick colour is too dark"));

        // Sent with no server set, it fails and the page says so.
        ScreenTexts.find(page.getWindow().getDecorView(), "The lipstick colour is too dark").performClick();
        // The toast appears asynchronously, so its text is awaited before its wording is compared.
        assertTrue(ScreenTexts.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Your feedback could not be sent. Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
