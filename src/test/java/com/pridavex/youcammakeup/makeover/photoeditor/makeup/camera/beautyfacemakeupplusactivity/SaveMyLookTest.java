package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.Manifest;
import android.content.Context;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.DetailDialog;
import org.junit.Test;
import java.time.Duration;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: the editor's favourite button saves the made-up photo as my look, whose detail page shows and renames it. */
@RunWith(RobolectricTestRunner.class)
public class SaveMyLookTest extends ScreenTestBase {

    @Test
    public void favouriteSavesTheLook() throws Exception {
        EditViewActivity editor = PhotoMakeupEditorTest.startEditor();
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferences prefs = editor.getSharedPreferences("PreferenceHelper", Context.MODE_PRIVATE);

        editor.findViewById(R.id.favorite).performClick();
        for (int i = 0; i < 100 && !prefs.getBoolean("CustomLookSaved", false); i++) {
            Thread.sleep(20);
            // Drawn frames (held with the choreographer paused) let the main thread's posts run.
            shadowOf(editor.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
        assertTrue(prefs.getBoolean("CustomLookSaved", false));

        // The editor now holds the saved look, one of the user's own, which the detail page can rename.
        String look = StatusManager.getInstance().getDataEditCenter().getLookGuid();
        assertTrue(PanelDataCenter.isLookAvailable(look));
        assertEquals(PanelDataCenter.LookType.USERMADE, PanelDataCenter.getLookType(look));
        // The detail page shows the look's name; its title renames it.
        DetailDialog detail = new DetailDialog.Builder(editor, StatusManager.getInstance().getDataEditCenter()).setLoadImages(false).build();
        detail.show();
        TextView title = detail.findViewById(R.id.tvTitle);
        for (int i = 0; i < 100 && title.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(editor.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
        assertEquals(PanelDataCenter.getLookName(look), title.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_look_name_button_container).getVisibility());
        detail.findViewById(R.id.detail_look_name_container).performClick();
        AlertDialog input = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("Party");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(editor.getMainLooper()).idleFor(Duration.ofMillis(17));
        assertEquals("Party", title.getText().toString());
        assertEquals("Party", PanelDataCenter.getLookName(look));
    }
}
