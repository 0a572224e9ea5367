package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.ReplyServer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.MakeupItemTreeManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J20: the eyeliner panel's "more" button opens the download page of its category, which lists the
 * category's items of the server's makeup tree; with no server it says the network is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreMakeupButtonTest {

    /** The makeup tree is kept for the process: left, the next test would find this one's categories. */
    @After
    public void forgetTheTree() {
        MakeupItemTreeManager.INSTANCE.clear();
    }

    private static Intent tapMoreInTheEyelinerPanel() throws Exception {
        EditViewActivity editor = PhotoMakeupEditorTest.startEditor();
        Fragment panel = PhotoMakeupEditorTest.openFromMenu(editor, editor.getString(R.string.editor_menu_eyeliner));
        View more = panel.getView().findViewById(R.id.more_makeup_btn);
        RecyclerView patterns = panel.getView().findViewById(R.id.prop_pattern_list);
        // The panel joins its "more" button once its items are loaded.
        ScreenTexts.await(() -> more.hasOnClickListeners() && patterns.getAdapter() != null);
        more.performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(ExtraDownloadActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(CategoryType.EYE_LINES, intent.getSerializableExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_TYPE"));
        return intent;
    }

    @Test
    public void morePageListsTheCategorysItemsFromTheServer() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            server.reply("makeup_item_tree", "{\"status\":\"OK\",\"makeupItemTree\":[{\"categoryId\":\"31\",\"lastModified\":\"5\","
                    + "\"internalName\":\"EYE_LINES\",\"makeupItems\":[{\"mkId\":7,\"guid\":\"liner-7\",\"lastModified\":5}]}]}");
            server.reply("makeup_item_by_guids", "{\"status\":\"OK\",\"itemList\":[{\"id\":7,\"guid\":\"liner-7\",\"name\":\"Wing liner\","
                    + "\"downloadUri\":\"" + server.address() + "/files/liner-7.zip\"}]}");
            server.replies.put("/files/liner-7.zip", new byte[] {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
            ExtraDownloadActivity page = Robolectric.buildActivity(ExtraDownloadActivity.class, tapMoreInTheEyelinerPanel()).setup().get();

            ScreenTexts.await(() -> ScreenTexts.find(page.getWindow().getDecorView(), "Wing liner") != null);
            View list = page.findViewById(R.id.extra_download_list);
            assertNotNull(ScreenTexts.find(list, "Wing liner"));
            assertEquals(31, CategoryType.getCategoryId(CategoryType.EYE_LINES));
            assertEquals(CategoryType.EYE_LINES, CategoryType.fromId(31));

            // Picking the item downloads its file.
            ScreenTexts.find(list, page.getString(R.string.download)).performClick();
            assertTrue(server.asked.toString(), ScreenTexts.await(() -> server.asked.contains("/files/liner-7.zip")));
        }
    }

    @Test
    public void withNoServerThePageSaysTheNetworkIsMissing() throws Exception {
        ExtraDownloadActivity page = Robolectric.buildActivity(ExtraDownloadActivity.class, tapMoreInTheEyelinerPanel()).setup().get();
        String missing = page.getString(R.string.network_not_available);
        ScreenTexts.await(() -> missing.contentEquals(((TextView) page.findViewById(R.id.extra_download_status)).getText()));
        assertNotNull(ScreenTexts.find(page.getWindow().getDecorView(), missing));
    }
}
