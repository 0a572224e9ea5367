/*
 * open resolves each link through the package manager, as an outside app's intent would be, checks
 * that it lands on DeepLinkActivity and builds that activity from the now explicit intent. The
 * tests then read the next started activity from its shadow or find the dialog it showed. A
 * ReplyServer answers the download links' requests by request name. MakeupItemTreeManager is
 * cleared afterwards so its cached tree does not leak into other tests.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.ReplyServer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.MakeupItemTreeManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.VideoConsultationRedirectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An outside app's VIEW intent for each ymk:// action resolves to DeepLinkActivity, which
 * opens the action's screen with the link; a one-on-one link opens the consultation redirect on
 * the page its path names; a link the app does not know is answered with an error dialog. The
 * links come as a browser or another app sends them (the host's start).
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends ScreenTestBase {

    /**
     * The resolve check makes a failed intent filter fail here, with the link as the message,
     * rather than later as a wrong screen.
     */
    static DeepLinkActivity open(String url) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(url, DeepLinkActivity.class.getName(), resolved.activityInfo.name);
        // Making the intent explicit keeps the action, data and category, so the activity sees the
        // link as it was sent.
        view.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();
        ScreenTexts.await(() -> true);
        return activity;
    }

    @Test
    public void linksOpenTheirScreens() {
        Object[][] links = {
                {"ymk://action_makeupcam/lipstick?PaletteGuid=palette_1", CameraActivity.class},
                {"ymk://action/trymakeupcamlooks/?Guid=thumb_live_1", CameraActivity.class},
                {"ymk://action/haircam", HairCameraActivity.class},
                {"ymk://action/shopmakeupcam/look?SkuGuid=s", ShopCameraActivity.class},
                {"ymk://action_getShareLook/?version=2&guid=g", LibraryPickerActivity.class},
                {"ymk://launcher", LauncherActivity.class},
        };
        for (Object[] link : links) {
            Intent next = shadowOf(open((String) link[0])).getNextStartedActivity();
            assertEquals((String) link[0], ((Class<?>) link[1]).getName(), next.getComponent().getClassName());
            assertEquals(link[0], next.getDataString());
            // Only a link with a Guid query parameter must pass it on. For the lipstick link
            // getQueryParameter gives null, so no Guid extra may be set; the looks link must carry
            // thumb_live_1.
            assertEquals(Uri.parse((String) link[0]).getQueryParameter("Guid"), next.getStringExtra("Guid"));
        }
        Intent web = shadowOf(open("ymk://action_browser?RedirectUrl=https%3A%2F%2Fexample.com%2Fa")).getNextStartedActivity();
        assertEquals(WebViewerExActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/a", web.getStringExtra("RedirectUrl"));

        // An empty path maps to TILE and /callinghistory maps to CALLING_HISTORY. The page travels
        // as the enum's ordinal, and -1 stands for a missing extra.
        String[][] pages = {{"", "TILE"}, {"/callinghistory", "CALLING_HISTORY"}};
        for (String[] page : pages) {
            Intent next = shadowOf(open("ymk://action/oneonone" + page[0] + "?SourceType=push&BrandId=b1&Id=m1")).getNextStartedActivity();
            assertEquals(VideoConsultationRedirectActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(page[1], VideoConsultationRedirectActivity.RedirectPage.valueOf(page[1]).ordinal(), next.getIntExtra("page", -1));
        }

        DeepLinkActivity unknown = open("ymk://action/no_such_action");
        assertNotNull(ScreenTexts.find(ScreenTexts.dialog(), unknown.getString(R.string.error_generic)));
        ScreenTexts.find(ScreenTexts.dialog(), unknown.getString(R.string.dialog_OK)).performClick();
        // Pressing OK on the error dialog finishes the link screen, which await waits for.
        assertTrue(ScreenTexts.await(unknown::isFinishing));
    }

    /**
     * A download link (the promotion's, with the server's category id, and one naming only its
     * type) opens the download page listing the items of its category in the server's makeup tree.
     */
    @Test
    public void extraLinksListTheirCategorysItems() throws Exception {
        // try-with-resources closes the server even when an assertion fails, and the finally
        // clause empties the cached tree.
        try (ReplyServer server = new ReplyServer()) {
            // The tree has two categories, 7420059 with internal name NATURAL_LOOKS and 41 with
            // EYE_WEAR, each holding a single item guid.
            server.reply("makeup_item_tree", "{\"status\":\"OK\",\"makeupItemTree\":["
                    + "{\"categoryId\":\"7420059\",\"lastModified\":\"5\",\"internalName\":\"NATURAL_LOOKS\",\"makeupItems\":[{\"mkId\":1,\"guid\":\"look-1\",\"lastModified\":5}]},"
                    + "{\"categoryId\":\"41\",\"lastModified\":\"5\",\"internalName\":\"EYE_WEAR\",\"makeupItems\":[{\"mkId\":2,\"guid\":\"glasses-2\",\"lastModified\":5}]}]}");
            // Each row holds the link, its category's item guid and the name the item reply gives
            // it. The second link has no categoryId, so its category must be found by the EYE_WEAR
            // type alone.
            String[][] links = {{"ymk://extra/NATURAL_LOOKS?categoryId=7420059", "look-1", "Soft look"}, {"ymk://extra/EYE_WEAR", "glasses-2", "Round glasses"}};
            for (String[] link : links) {
                // The item reply is replaced for each link, so each page can only show the name
                // meant for its own category.
                server.reply("makeup_item_by_guids", "{\"status\":\"OK\",\"itemList\":[{\"id\":1,\"guid\":\"" + link[1] + "\",\"name\":\"" + link[2] + "\"}]}");
                Intent next = shadowOf(open(link[0])).getNextStartedActivity();
                assertEquals(ExtraDownloadCategoryActivity.class.getName(), next.getComponent().getClassName());
                ExtraDownloadCategoryActivity page = Robolectric.buildActivity(ExtraDownloadCategoryActivity.class, next).setup().get();
                assertTrue(link[0], ScreenTexts.await(() -> ScreenTexts.find(page.findViewById(R.id.extra_download_list), link[2]) != null));
                // The latest request must name that category's guid, look-1 or glasses-2, so the
                // page asked for items of the right category.
                assertTrue(server.asked.get(server.asked.size() - 1).contains(link[1]));
            }
        } finally {
            MakeupItemTreeManager.INSTANCE.clear();
        }
    }

    /**
     * A link of a newer app version asks to update; declining the dialog opens the app's store
     * page, records the app as rated and closes the link screen.
     */
    @Test
    public void newerVersionLinkOffersTheStorePage() {
        // version=3 marks the link as newer than the app, so an update dialog appears instead of
        // the hair camera.
        DeepLinkActivity activity = open("ymk://action/haircam?version=3");
        View dialog = ScreenTexts.dialog();
        assertNotNull(ScreenTexts.find(dialog, activity.getString(R.string.rate_dialog_title)));
        // Declining, not accepting, is what opens the store in this dialog.
        dialog.findViewById(R.id.option_dialog_btn_decline).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        // The rated flag is stored through PreferenceHelper, and the dialog is closed along with
        // the link screen.
        assertTrue(PreferenceHelper.getBoolean("HAS_RATE_THIS_APP", false));
        assertTrue(activity.isFinishing());
        assertNull(ScreenTexts.dialog());
    }
}
