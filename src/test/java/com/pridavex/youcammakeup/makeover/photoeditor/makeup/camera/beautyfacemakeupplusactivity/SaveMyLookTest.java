package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

import com.pf.ymk.model.YMKPrimitiveData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.lookspanel.LooksImageAdapter;
import org.junit.Test;
import java.time.Duration;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: the editor's favourite button saves the made-up photo as my look, which can be renamed. */
@RunWith(RobolectricTestRunner.class)
public class SaveMyLookTest {

    @Test
    public void favouriteSavesTheLook() throws Exception {
        EditViewActivity editor = PhotoMakeupEditorTest.startEditor();
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferences prefs = editor.getSharedPreferences("PreferenceHelper", Context.MODE_PRIVATE);

        new EditViewActivity$49(editor).onClick(null);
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
        YMKPrimitiveData.LookData data = PanelDataCenter.getLook(look);
        new LooksImageAdapter.RenameCallback(data) {
            @Override
            public void onTextResult(Object value) {
                onRename((String) value);
            }
        }.onTextResult("Party");
        assertEquals("Party", PanelDataCenter.getLookName(look));
    }
}
