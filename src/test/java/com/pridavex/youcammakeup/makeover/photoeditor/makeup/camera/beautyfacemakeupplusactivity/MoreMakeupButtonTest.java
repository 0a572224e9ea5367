/*
 * Drives the photo editor's face art and eyeliner panels through their "more" button into the
 * download page, and checks what that page shows. tapMore checks the intent the button starts, and
 * the page is built from that intent. In the first test a local ReplyServer answers the tree, item
 * and file requests, so the page lists the item and the download adds a pattern to the panel. In
 * the second test no server is opened, so the page reports that the network is missing. Both tests
 * fill MakeupItemTreeManager.INSTANCE, which forgetTheTree empties after each one.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.app.Instrumentation;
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

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A panel's "more" button opens the download page of its category, which lists the category's
 * items of the server's makeup tree; the one picked is downloaded and its panel lists it. With no
 * server the page says the network is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreMakeupButtonTest extends ScreenTestBase {

    /** The makeup tree is kept for the process: left, the next test would find this one's categories. */
    @After
    public void forgetTheTree() {
        MakeupItemTreeManager.INSTANCE.clear();
    }

    /** Taps the panel's "more" button once the panel has joined it; gives the download page's intent. */
    private static Intent tapMore(EditViewActivity editor, Fragment panel, CategoryType category) {
        // Waiting for a click listener matters: a click before the panel attaches one starts
        // nothing, so getNextStartedActivity would give null and the next lines would throw
        // instead of failing an assertion.
        View more = panel.getView().findViewById(R.id.more_makeup_btn);
        ScreenTexts.await(more::hasOnClickListeners);
        more.performClick();
        // Robolectric's shadow hands over the next queued started intent and removes it, so each
        // call sees only this tap's intent.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(ExtraDownloadActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(category, intent.getSerializableExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_TYPE"));
        return intent;
    }

    /** A downloaded item's file: a zip holding its template. */
    private static byte[] templateZip(String template) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the zip stream in try-with-resources writes the archive's central directory.
        // Reading the bytes before the close would give a truncated zip.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("makeup_template.xml"));
            zip.write(template.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    @Test
    public void morePageListsTheCategorysItemsFromTheServerAndThePanelTheDownloadedOne() throws Exception {
        // try-with-resources closes the server even when an assertion fails, so no later test
        // reaches it.
        try (ReplyServer server = new ReplyServer()) {
            // The tree has one category, FACE_PAINT under its numeric id, holding a single item
            // with guid paint-7.
            server.reply("makeup_item_tree", "{\"status\":\"OK\",\"makeupItemTree\":[{\"categoryId\":\"7420137\",\"lastModified\":\"5\","
                    + "\"internalName\":\"FACE_PAINT\",\"makeupItems\":[{\"mkId\":7,\"guid\":\"paint-7\",\"lastModified\":5}]}]}");
            // The item's downloadUri points back at this same server, so the file request lands on
            // the reply registered below.
            server.reply("makeup_item_by_guids", "{\"status\":\"OK\",\"itemList\":[{\"id\":7,\"guid\":\"paint-7\",\"name\":\"Star paint\","
                    + "\"downloadUri\":\"" + server.address() + "/files/paint-7.zip\"}]}");
            // Raw replies are keyed by request path, so the download of /files/paint-7.zip gets
            // the zipped template, whose pattern is the face-art mode.
            server.replies.put("/files/paint-7.zip", templateZip("<makeup version=\"1.0\"><pattern guid=\"paint-7\" name=\"Star\" mode=\"FACE_ART\"/></makeup>"));
            EditViewActivity editor = PhotoMakeupEditorTest.startEditor();
            Fragment panel = PhotoMakeupEditorTest.openFromMenu(editor, editor.getString(R.string.editor_menu_face_art));
            RecyclerView patterns = panel.getView().findViewById(R.id.recyclerView);
            // Before any download the face art list holds one item; after the download the test
            // expects two.
            assertEquals(1, patterns.getAdapter().getItemCount());
            ExtraDownloadActivity page = Robolectric.buildActivity(ExtraDownloadActivity.class, tapMore(editor, panel, CategoryType.FACE_PAINT)).setup().get();

            ScreenTexts.await(() -> ScreenTexts.find(page.getWindow().getDecorView(), "Star paint") != null);
            View list = page.findViewById(R.id.extra_download_list);
            assertNotNull(ScreenTexts.find(list, "Star paint"));
            // This checks that the category id used in the tree reply maps to FACE_PAINT in both
            // directions, tying the reply's category to the page's.
            assertEquals(7420137, CategoryType.getCategoryId(CategoryType.FACE_PAINT));
            assertEquals(CategoryType.FACE_PAINT, CategoryType.fromId(7420137));

            // Picking the item downloads its file and stores its pattern; back in the editor the panel lists it.
            ScreenTexts.find(list, page.getString(R.string.download)).performClick();
            String done = page.getString(R.string.extra_download_done);
            // The server's list of requested paths is the failure message, so a broken run shows
            // which requests were made.
            assertTrue(server.asked.toString(), ScreenTexts.await(() -> ScreenTexts.find(list, done) != null));
            assertTrue(server.asked.contains("/files/paint-7.zip"));
            // The editor is stopped and started again, as when the user comes back from the
            // download page, before the panel's item count is read.
            new Instrumentation().callActivityOnStop(editor);
            new Instrumentation().callActivityOnStart(editor);
            assertEquals(2, patterns.getAdapter().getItemCount());
        }
    }

    @Test
    public void withNoServerThePageSaysTheNetworkIsMissing() throws Exception {
        EditViewActivity editor = PhotoMakeupEditorTest.startEditor();
        Fragment panel = PhotoMakeupEditorTest.openFromMenu(editor, editor.getString(R.string.editor_menu_eyeliner));
        RecyclerView patterns = panel.getView().findViewById(R.id.prop_pattern_list);
        // The eyeliner panel joins its "more" button once its items are loaded.
        ScreenTexts.await(() -> patterns.getAdapter() != null);
        ExtraDownloadActivity page = Robolectric.buildActivity(ExtraDownloadActivity.class, tapMore(editor, panel, CategoryType.EYE_LINES)).setup().get();
        String missing = page.getString(R.string.network_not_available);
        // This wait's result is not asserted; the assertion on the next line is the check.
        ScreenTexts.await(() -> missing.contentEquals(((TextView) page.findViewById(R.id.extra_download_status)).getText()));
        assertNotNull(ScreenTexts.find(page.getWindow().getDecorView(), missing));
    }
}
