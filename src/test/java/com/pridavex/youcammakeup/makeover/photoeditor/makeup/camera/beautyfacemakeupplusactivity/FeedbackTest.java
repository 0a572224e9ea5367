package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J40: the written feedback goes to the preview page, which shows it before sending. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void writtenFeedbackIsPreviewed() {
        ShadowChoreographer.setPaused(true);
        Y4BEditFeedbackActivity edit = Robolectric.buildActivity(Y4BEditFeedbackActivity.class).setup().get();
        List<View> views = new ArrayList<>();
        collect(edit.getWindow().getDecorView(), views);
        List<EditText> fields = new ArrayList<>();
        Button send = null;
        for (View v : views) {
            if (v instanceof EditText) {
                fields.add((EditText) v);
            } else if (v instanceof Button) {
                send = (Button) v;
            }
        }
        fields.get(0).setText("The lipstick colour is too dark");
        fields.get(1).setText("me@example.com");
        send.performClick();

        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(48160, started.requestCode);
        Intent preview = started.intent;
        assertEquals(Y4BPreviewFeedbackActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("me@example.com", preview.getStringExtra("FeedbackEmail"));

        Y4BPreviewFeedbackActivity page = Robolectric.buildActivity(Y4BPreviewFeedbackActivity.class, preview).setup().get();
        ScreenTexts.await(() -> true);
        TextView shown = ScreenTexts.find(page.getWindow().getDecorView(), "The lipstick colour is too dark");
        assertNotNull(shown);
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
