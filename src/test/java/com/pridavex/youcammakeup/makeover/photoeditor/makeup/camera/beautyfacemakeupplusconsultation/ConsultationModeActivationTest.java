package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.CameraActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.ConsultationSecretPageActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LiveMakeupCameraTest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.HairDyePanel2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LipstickPanel2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveColorPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.EyeShadowPanel2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.LipstickConsultationPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode.MultiBrandBlushPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSource;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.collageBasicView.CollageTemplateSource;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.pf.makeupcam.camera.ContourEffectState;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.HairDyeItem;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import android.webkit.WebView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.ReplyServer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.TempFolderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.SharePageTest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.SharePageWebViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.WebViewerExActivity;
import org.robolectric.util.ReflectionHelpers;
import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import static org.robolectric.Shadows.shadowOf;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A kiosk started with a BrandId extra activates the brand consultation mode; the restart
 * question takes the place of the loading dialog. The start is a host's: the kiosk's own launch of
 * the app with its brand id.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultationModeActivationTest extends ScreenTestBase {

    @Test
    public void brandIdExtraOnTheLauncherActivatesTheKiosk() {
        LauncherActivity activity = launchKiosk("generic");

        assertTrue(ScreenTexts.awaitBeforeCheck(() -> ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.consultation_mode_title_2)) != null));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
        assertTrue(ConsultationModeUnit.isConsultationMode());
    }

    /**
     * The share page after the brand's activation (here, as the activation leaves the kiosk's downloads running after it): in a
     * kiosk whose brand (activated from the launcher over the maker's server) shares its
     * capture, the page mails the photo to the customer through the brand's mail service and puts
     * the photo's address under the page's QR code.
     */
    @Test
    public void aKioskBrandMailsTheCaptureAndGivesItsQrCode() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            server.reply("brand_activation", "{\"status\":\"OK\",\"expiredDate\":4102444800000}");
            server.reply("brand_settings", "{\"status\":\"OK\",\"brandList\":[{\"brandId\":\"b1\",\"sharedImage\":true}]}");
            server.reply("brand_email", "{\"status\":\"OK\"}");
            LauncherActivity kiosk = launchKiosk("b1");
            assertTrue(realTime(() -> ScreenTexts.find(ScreenTexts.dialog(), kiosk.getString(R.string.consultation_mode_title_2)) != null));
            assertTrue(realTime(() -> ConsultationModeUnit.getBrandSetting().isSharedImageMode()));
            // The camera's capture.
            ViewEngine.getInstance().putImage(-11L, new ViewEngineImage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));

            SharePageWebViewActivity activity = SharePageTest.openFromCamera();
            WebView webView = ScreenTexts.first(activity.getWindow().getDecorView(), WebView.class);
            WebViewerExActivity.DefaultJavascriptBridge bridge = SharePageTest.bridgeOf(webView);
            // The page's photo: the capture saved for sharing.
            File shared = new File(TempFolderHelper.getTempFolder(), "share");
            assertTrue(realTime(() -> shared.list() != null && shared.list().length > 0));
            Thread.sleep(200); // the page keeps the photo's path once its file is written
            bridge.action("sendMail", "{\"photonumber\":0,\"email\":\"ann@example.com\",\"receiveflag\":true}");
            bridge.action("uploadCollage", "{\"photonumber\":0,\"targetid\":\"qr1\"}");

            assertTrue(realTime(() -> server.wasAsked("brand_email")));
            assertTrue(ScreenTexts.awaitBeforeCheck(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:uploadCollage('file:")));
        } finally {
            ViewEngine.getInstance().clearImage(-11L);
            ReflectionHelpers.callStaticMethod(ConsultationModeUnit.class, "clearBrandSettings");
        }
    }

    /**
     * The share page after the brand's activation: in a kiosk whose brand does not share its capture, the page's pictures are
     * the brand's collages (two templates the brand query lists, downloaded by the consultation
     * start that the kiosk's brand-mismatch dialog runs, with the eye shadow SKU of the brand's
     * customer): they render, one prints, one is mailed through the brand's mail service (a photo
     * number with no collage sends nothing) and one gets the brand's web page for its QR code.
     * The brand camera, opened from the launcher's tile after that start, lists the makeup
     * categories the brand does not hide, and a tap on one opens its panel, whose tapped colours
     * reach the camera: the built-in lip colours (the brand has no lipstick SKU), then, from the
     * strip's eye shadow, the SKU's item, and from its hair colour (no hair dye SKU) a built-in colour
     * and the built-in ombre, with the colour indexes and strengths stored for it, logging no fault.
     */
    @Test
    public void aKioskBrandWithCollagesPrintsMailsAndGivesItsWebPage() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            server.reply("item_list", "{\"status\":\"OK\",\"templates\":[{\"guid\":\"c1\",\"downloadUri\":\""
                    + server.address() + "/c1.zip\"},{\"guid\":\"c2\",\"downloadUri\":\"" + server.address() + "/c2.zip\"}]}");
            server.replies.put("/c1.zip", new byte[] {1});
            server.replies.put("/c2.zip", new byte[] {2});
            server.reply("brand_email", "{\"status\":\"OK\"}");
            // The customer's SKUs (the consultation start's id system data), current.
            CameraActivity camera = openBrandCamera(server, "b2", "\"hideLiveCamCategoryItems\":[\"eye_lash\"],\"collageURL\":\"https://b2.example/c\"",
                    "{\"guid\":\"s4\",\"id\":4,\"type\":\"eye_shadow\",\"status\":\"OK\",\"name\":\"Dusk\",\"lastModified\":5,"
                    + "\"startTime\":0,\"endTime\":4102444800000,\"items\":[{\"guid\":\"i4\",\"name\":\"Dusk 1\",\"combinationGuid\":\"p4\"}],\"paletteColors\":{\"i4\":\"3050A0\"}}");
            // Its category strip lists the makeup categories but the one the brand hides.
            View categories = camera.findViewById(R.id.recycler);
            assertTrue(realTime(() -> ScreenTexts.find(categories, camera.getString(R.string.Camera_Link_Lipcolor).toUpperCase()) != null));
            assertNull(ScreenTexts.find(categories, camera.getString(R.string.Camera_Link_Eyelashes).toUpperCase()));
            // A tap on the strip opens its category's panel, which lists the built-in lip colours
            // after its "none" item; each colour tapped there reaches the camera session.
            ((View) ScreenTexts.find(categories, camera.getString(R.string.Camera_Link_Lipcolor).toUpperCase()).getParent()).performClick();
            assertTrue(realTime(() -> camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer) instanceof LipstickPanel2));
            ViewGroup lips = (ViewGroup) camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer).getView();
            AbsListView colours = (AbsListView) lips.getChildAt(lips.getChildCount() - 1);
            assertEquals(3, colours.getCount());
            colours.performItemClick(null, 2, 2);
            assertTrue(realTime(() -> "builtin_lip_berry".equals(CameraSession.getInstance().getPalette(BeautyMode.LIP_STICK))));
            colours.performItemClick(null, 1, 1);
            assertTrue(realTime(() -> "builtin_lip_rose".equals(CameraSession.getInstance().getPalette(BeautyMode.LIP_STICK))));
            // The eyebrow and blush panels (no SKU of theirs) show their pattern rows, and a blush
            // colour tapped there reaches the camera at the level a makeup starts with.
            RecyclerView strip = (RecyclerView) categories;
            for (int label : new int[] {R.string.Camera_Link_Eyebrows, R.string.Camera_Link_Blush}) {
                strip.scrollToPosition(label == R.string.Camera_Link_Blush ? strip.getAdapter().getItemCount() - 1 : 0);
                assertTrue(realTime(() -> ScreenTexts.find(categories, camera.getString(label).toUpperCase()) != null));
                Object shown = camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer);
                ((View) ScreenTexts.find(categories, camera.getString(label).toUpperCase()).getParent()).performClick();
                assertTrue(realTime(() -> camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer) != shown
                        && camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer) instanceof LiveColorPanel));
                AbsListView patterns = (AbsListView) ((ViewGroup) camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer).getView()).getChildAt(0);
                assertTrue(realTime(() -> patterns.getHeight() > 0 && patterns.getChildCount() > 0 && patterns.getChildAt(0).getHeight() > 0));
                if (label == R.string.Camera_Link_Eyebrows) {
                    // A tapped brow colour reaches the camera at its thickness bar's starting level.
                    ((AbsListView) ((ViewGroup) patterns.getParent()).getChildAt(1)).performItemClick(null, 1, 1);
                    assertTrue(realTime(() -> CameraSession.getInstance().getEffectLayer(BeautyMode.EYE_BROW) != null
                            && "5A3825".equals(CameraSession.getInstance().getEffectLayer(BeautyMode.EYE_BROW).getColor().getColorCode())
                            && CameraSession.getInstance().getIntensity(BeautyMode.EYE_BROW) == 50));
                }
            }
            ((AbsListView) ((ViewGroup) camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer).getView()).getChildAt(1)).performItemClick(null, 1, 1);
            assertTrue(realTime(() -> "builtin_blush_peach".equals(CameraSession.getInstance().getPalette(BeautyMode.BLUSH))
                    && CameraSession.getInstance().getColors(BeautyMode.BLUSH).get(0).getIntensity() == 50));
            strip.scrollToPosition(0);
            assertTrue(realTime(() -> ScreenTexts.find(categories, camera.getString(R.string.Camera_Link_Eyeshadow).toUpperCase()) != null));
            // The strip's eye shadow opens the brand's eye shadow panel: its list holds the none
            // row, the SKU item's palette and its swatch, whose tap puts the item on the camera.
            ((View) ScreenTexts.find(categories, camera.getString(R.string.Camera_Link_Eyeshadow).toUpperCase()).getParent()).performClick();
            assertTrue(realTime(() -> camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer) instanceof EyeShadowPanel2));
            RecyclerView shadows = camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer).getView().findViewById(R.id.recyclerViewSkuStyle);
            assertTrue(realTime(() -> shadows.getChildCount() == 3));
            shadows.getChildAt(2).performClick();
            assertTrue(realTime(() -> "i4".equals(CameraSession.getInstance().getPalette(BeautyMode.EYE_SHADOW))));
            // The strip's hair colour (no hair dye SKU) opens the built-in hair colours: a one-colour one
            // reaches the camera at the colour bar's 50, and the ombre, tapped on the ombre list, with
            // the colour indexes and strengths stored for it and its pattern, logging no fault.
            ((View) categoryRow(camera, R.string.common_Title_Haircolor).getParent()).performClick();
            assertTrue(realTime(() -> camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer) instanceof HairDyePanel2));
            View hair = camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer).getView();
            AbsListView hairColours = ScreenTexts.first(hair, AbsListView.class);
            hair.findViewById(R.id.singleDye).performClick();
            assertTrue(realTime(() -> hairColours.getCount() == 3));
            hairColours.performItemClick(null, 1, 1);
            assertTrue(realTime(() -> "builtin_hair_auburn".equals(CameraSession.getInstance().getPalette(BeautyMode.HAIR_DYE))
                    && CameraSession.getInstance().getColors(BeautyMode.HAIR_DYE).get(0).getIntensity() == 50));
            hair.findViewById(R.id.multiDye).performClick();
            assertTrue(realTime(() -> hairColours.getCount() == 2));
            int logged = ShadowLog.getLogs().size();
            hairColours.performItemClick(null, 1, 1);
            assertTrue(realTime(() -> "builtin_hair_sunset".equals(CameraSession.getInstance().getPalette(BeautyMode.HAIR_DYE))));
            assertTrue(ShadowLog.getLogs().subList(logged, ShadowLog.getLogs().size()).stream().noneMatch(log -> log.msg.contains("IllegalArgumentException")));
            HairDyeItem.ColorData ombre = (HairDyeItem.ColorData) ((HairDyeItem) CameraSession.getInstance().getEffectItem(BeautyMode.HAIR_DYE)).getColorData();
            assertEquals(Arrays.asList(0, 1), ombre.getExtra());
            assertEquals(Arrays.asList(0x4A2C2A, 0xD9A066, 60, 40), Arrays.asList(((YMKPrimitiveData.PrimitiveColor) ombre.getColors().get(0)).getColor() & 0xFFFFFF,
                    ((YMKPrimitiveData.PrimitiveColor) ombre.getColors().get(1)).getColor() & 0xFFFFFF,
                    ((YMKPrimitiveData.PrimitiveColor) ombre.getColors().get(0)).getIntensity(), ((YMKPrimitiveData.PrimitiveColor) ombre.getColors().get(1)).getIntensity()));
            // The camera's capture.
            ViewEngine.getInstance().putImage(-11L, new ViewEngineImage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
            StatusManager.getInstance().setCurrentImageId(-11L, null);

            SharePageWebViewActivity activity = SharePageTest.openFromCamera();
            WebView webView = ScreenTexts.first(activity.getWindow().getDecorView(), WebView.class);
            WebViewerExActivity.DefaultJavascriptBridge bridge = SharePageTest.bridgeOf(webView);
            bridge.action("setAllCollage", "{\"targetid\":\"t1\"}");
            assertTrue(realTime(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).matches("javascript:setAllCollage\\('\\[\\{\"url\":\"file:[^\"]*\"},\\{\"url\":\"file:[^\"]*\"}]','t1'\\)")));
            bridge.action("print", "{\"photonumber\":1}");
            bridge.action("genericSendMail", "{\"photonumber\":5,\"email\":\"bob@example.com\",\"receiveflag\":true}");
            bridge.action("genericSendMail", "{\"photonumber\":0,\"email\":\"ann@example.com\",\"receiveflag\":true}");
            bridge.action("showWebPageQRCode", "{\"photonumber\":1,\"uiid\":\"qr2\"}");

            // The print goes to the system's print service (none on this host).
            assertTrue(realTime(() -> !ShadowLog.getLogsForTag("PrintManager").isEmpty()));
            assertTrue(realTime(() -> "javascript:showWebPageQRCode('https://b2.example/c','u1','qr2',0)".equals(shadowOf(webView).getLastLoadedUrl())));
            assertTrue(realTime(() -> server.wasAsked("brand_email")));
            assertEquals(1, server.asked.stream().filter(url -> url.startsWith("/service/V2/brand_email")).count());
        } finally {
            ViewEngine.getInstance().clearImage(-11L);
            ReflectionHelpers.callStaticMethod(ConsultationModeUnit.class, "clearBrandSettings");
            SkuManager3.clearCache();
        }
    }

    /**
     * A kiosk brand that hides no category, whose customer has lipstick and blush SKUs of two
     * brands and no eyelash SKU. The brand camera's strip keeps eyelashes (the brand's download
     * held none); the two-brand lip colour and blush panels list the first brand SKU's shade after
     * their none row, and a tapped shade reaches the camera session with its colour; a tap on the
     * second brand in the panel's brand strip lists that brand's shade, which a tap puts on.
     */
    @Test
    public void aKioskBrandOfTwoBrandsListsTheirLipAndBlushShades() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            server.reply("item_list", "{\"status\":\"OK\",\"templates\":[]}");
            CameraActivity camera = openBrandCamera(server, "b3", "", twoBrandSku("s5", "lipstick", "v1", "C02040") + ","
                    + twoBrandSku("s6", "lipstick", "v2", "602080") + "," + twoBrandSku("s7", "blush", "v1", "F0A080") + ","
                    + twoBrandSku("s8", "blush", "v2", "E07060"));
            RecyclerView categories = camera.findViewById(R.id.recycler);
            assertTrue(realTime(() -> ScreenTexts.find(categories, camera.getString(R.string.Camera_Link_Eyelashes).toUpperCase()) != null));
            // A swipe along the strip brings its lip colour and blush into view.
            categories.scrollBy(categories.getWidth(), 0);
            assertTrue(realTime(() -> ScreenTexts.find(categories, camera.getString(R.string.Camera_Link_Lipcolor).toUpperCase()) != null));
            ((View) ScreenTexts.find(categories, camera.getString(R.string.Camera_Link_Lipcolor).toUpperCase()).getParent()).performClick();
            assertTrue(realTime(() -> camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer) instanceof LipstickConsultationPanel));
            RecyclerView lips = camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer).getView().findViewById(R.id.recyclerViewSkuStyle);
            assertTrue(realTime(() -> lips.getChildCount() == 2));
            lips.getChildAt(1).performClick();
            assertTrue(realTime(() -> "is5".equals(CameraSession.getInstance().getPalette(BeautyMode.LIP_STICK))
                    && (CameraSession.getInstance().getColors(BeautyMode.LIP_STICK).get(0).getColor() & 0xFFFFFF) == 0xC02040));
            pickSecondBrand(lips, "is6");
            assertTrue(realTime(() -> "is6".equals(CameraSession.getInstance().getPalette(BeautyMode.LIP_STICK))
                    && (CameraSession.getInstance().getColors(BeautyMode.LIP_STICK).get(0).getColor() & 0xFFFFFF) == 0x602080));
            ((View) ScreenTexts.find(categories, camera.getString(R.string.Camera_Link_Blush).toUpperCase()).getParent()).performClick();
            assertTrue(realTime(() -> camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer) instanceof MultiBrandBlushPanel));
            RecyclerView blushes = camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer).getView().findViewById(R.id.recyclerView_4);
            assertTrue(realTime(() -> blushes.getChildCount() == 2));
            blushes.getChildAt(1).performClick();
            assertTrue(realTime(() -> "is7".equals(CameraSession.getInstance().getPalette(BeautyMode.BLUSH))
                    && (CameraSession.getInstance().getColors(BeautyMode.BLUSH).get(0).getColor() & 0xFFFFFF) == 0xF0A080));
            pickSecondBrand(blushes, "is8");
            assertTrue(realTime(() -> "is8".equals(CameraSession.getInstance().getPalette(BeautyMode.BLUSH))
                    && (CameraSession.getInstance().getColors(BeautyMode.BLUSH).get(0).getColor() & 0xFFFFFF) == 0xE07060));
        } finally {
            ReflectionHelpers.callStaticMethod(ConsultationModeUnit.class, "clearBrandSettings");
            SkuManager3.clearCache();
        }
    }

    /**
     * The brand camera after the brand's activation: with one brand's SKUs of each category current (its customer's, downloaded by
     * the consultation start), each category of the brand camera's strip opens its one-brand panel,
     * which lists the none row and the SKU's items; two tapped items reach the camera session (eye
     * colour's first with its pattern) at a visible intensity, and the none rows
     * of lip colour and eyeliner take the makeup off.
     */
    @Test
    public void aKioskBrandsSkuPanelsPutTheTappedItemsOn() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            server.reply("item_list", "{\"status\":\"OK\",\"templates\":[]}");
            CameraActivity camera = openBrandCamera(server, "b3", "", String.join(",", sku("s11", "eye_lash", "eyelashes", "l1", "l2"),
                    sku("s12", "eye_brow", "", "b1", "b2/pat-b"), sku("s13", "eye_line", "", "n1", "n2/pat-n"), sku("s14", "lipstick", "", "p1", "p2", "p3/pat-p"),
                    sku("s15", "eye_contact", "", "e1", "e2"), sku("s16", "face_contour_pattern", "contour", "c1", "c2"),
                    sku("s17", "face_contour_pattern", "highlight", "h1", "h2"), sku("s18", "hair_dye", "", "d1", "d2", "d3"),
                    sku("s19", "eye_shadow", "", "ee1", "ee2")));
            CameraSession session = CameraSession.getInstance();
            Object[][] plain = {{R.string.Camera_Link_Eyelashes, BeautyMode.EYE_LASHES, "l"}, {R.string.Camera_Link_Eyebrows, BeautyMode.EYE_BROW, "b"},
                    {R.string.Camera_Link_Eyeliner, BeautyMode.EYE_LINES, "n"}, {R.string.Camera_Link_Lipcolor, BeautyMode.LIP_STICK, "p"}};
            for (Object[] category : plain) {
                BeautyMode mode = (BeautyMode) category[1];
                View panel = open(camera, (int) category[0]);
                RecyclerView items = panel.findViewById(R.id.recyclerViewSkuStyle);
                assertEquals(3, items.getAdapter().getItemCount());
                for (int item : new int[] {1, 2}) {
                    tap(items, item);
                    assertTrue(category[2] + "" + item, realTime(() -> (category[2] + "" + item).equals(session.getPalette(mode))
                            && session.getIntensity(mode) > 0));
                }
                if (mode != BeautyMode.EYE_LASHES) {
                    // The SKU's second pattern tapped: it goes on with the shade tapped last.
                    tap(panel.findViewById(R.id.recyclerViewSkuPattern), 1);
                    assertTrue(mode.name(), realTime(() -> ("pat-" + category[2]).equals(session.getPattern(mode))
                            && (category[2] + "2").equals(session.getPalette(mode)) && session.getIntensity(mode) > 0));
                }
                if (mode == BeautyMode.EYE_LINES || mode == BeautyMode.LIP_STICK) {
                    tap(items, 0);
                    assertTrue(mode.name(), realTime(() -> !session.isEnabled(mode) && session.getPalette(mode) == null));
                }
            }
            // Eye colour: a pattern first (its first colour goes on with it), then a colour.
            View eyes = open(camera, R.string.Camera_Link_Eyecolor);
            tap(eyes.findViewById(R.id.recyclerViewSkuPattern), 1);
            assertTrue(realTime(() -> "e1".equals(session.getPalette(BeautyMode.EYE_CONTACT)) && "pat-s15".equals(session.getPattern(BeautyMode.EYE_CONTACT))));
            tap(eyes.findViewById(R.id.recyclerViewSkuStyle), 2);
            assertTrue(realTime(() -> "e2".equals(session.getPalette(BeautyMode.EYE_CONTACT))));
            // The camera opened again from the tile (its strip's rows, re-used for other categories,
            // take no second tap within the click guard's 500 ms): contour and highlight, each
            // item's row (under its palette's) puts on its layer; the highlight's second bar,
            // moved, puts it on at the new strength.
            CameraActivity again = LiveMakeupCameraTest.openFromTile(LiveMakeupCameraTest.startApp());
            for (Object[] category : new Object[][] {{R.string.Contour_Title_Contour, "c"}, {R.string.Blush_Highlight_Button, "h"}}) {
                View panel = open(again, (int) category[0]);
                RecyclerView items = panel.findViewById(R.id.recyclerViewSkuStyle);
                assertEquals(5, items.getAdapter().getItemCount());
                for (int item : new int[] {1, 2}) {
                    tap(items, 2 * item);
                    assertTrue(category[1] + "" + item, realTime(() -> {
                        ContourEffectState state = session.getContourEffectState(BeautyMode.FACE_CONTOUR);
                        ContourEffectState.ContourLayerConfig layer = state == null ? null : "c".equals(category[1]) ? state.getContour() : state.getHighlight();
                        return layer != null && (category[1] + "" + item).equals(layer.getPaletteId()) && state.getIntensity() > 0;
                    }));
                }
                if ("h".equals(category[1])) {
                    SeekBar bar = panel.findViewById(R.id.root_toolbar_seek_bar_float_type).findViewById(R.id.sb_toolbar_seek_bar);
                    bar.setProgress(80);
                    shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 80, true);
                    shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
                    ContourEffectState state = session.getContourEffectState(BeautyMode.FACE_CONTOUR);
                    assertTrue(state != null && "h2".equals(state.getHighlight().getPaletteId()) && state.getIntensity() == 80);
                }
            }
            // Hair colour: its list puts its none row in place of the first item (as the program builds it).
            RecyclerView hair = open(again, R.string.common_Title_Haircolor).findViewById(R.id.recyclerViewSkuStyle);
            for (int item : new int[] {1, 2}) {
                tap(hair, item);
                assertTrue("d" + (item + 1), realTime(() -> session.getColors(BeautyMode.HAIR_DYE) != null
                        && Integer.parseInt(COLOURS[item], 16) == (session.getColors(BeautyMode.HAIR_DYE).get(0).getColor() & 0xFFFFFF)
                        && session.getColors(BeautyMode.HAIR_DYE).get(0).getIntensity() > 0));
            }
            // Eye shadow (the camera opened again, its strip at its start): the none row, then each
            // item's palette row and swatch row; a tapped swatch puts its item on with its colour at
            // a visible level.
            CameraActivity third = LiveMakeupCameraTest.openFromTile(LiveMakeupCameraTest.startApp());
            RecyclerView shadows = open(third, R.string.Camera_Link_Eyeshadow).findViewById(R.id.recyclerViewSkuStyle);
            for (int item : new int[] {2, 1}) {
                tap(shadows, 2 * item);
                assertTrue("ee" + item, realTime(() -> ("ee" + item).equals(session.getPalette(BeautyMode.EYE_SHADOW))
                        && !session.getColors(BeautyMode.EYE_SHADOW).isEmpty()
                        && Integer.parseInt(COLOURS[item - 1], 16) == (session.getColors(BeautyMode.EYE_SHADOW).get(0).getColor() & 0xFFFFFF)
                        && session.getIntensity(BeautyMode.EYE_SHADOW) > 0));
            }
        } finally {
            ReflectionHelpers.callStaticMethod(ConsultationModeUnit.class, "clearBrandSettings");
            SkuManager3.clearCache();
        }
    }

    /**
     * Taps the second brand (v2, by name) of the panel's brand strip, waits for the panel's shade
     * list to list that brand's shade (after the none row) and taps it.
     */
    private static void pickSecondBrand(RecyclerView shades, String shade) {
        View brands = ((View) shades.getParent()).findViewById(R.id.skuVendorStrip);
        assertTrue(realTime(() -> ScreenTexts.find(brands, "v2") != null));
        ((View) ScreenTexts.find(brands, "v2").getParent()).performClick();
        assertTrue(realTime(() -> shades.getChildCount() == 2 && shade.equals(((SwatchListAdapter.PaletteItem) ((SwatchListAdapter<?, ?>) shades.getAdapter()).getItem(1)).getPalette().getGuid())));
        shades.getChildAt(1).performClick();
    }

    /** A current SKU of the type and brand (vendor) given, with one item ("i" and the SKU's guid) of the colour given. */
    private static String twoBrandSku(String guid, String type, String brand, String colour) {
        return "{\"guid\":\"" + guid + "\",\"id\":" + guid.substring(1) + ",\"type\":\"" + type + "\",\"status\":\"OK\",\"name\":\"" + brand
                + "\",\"brandId\":\"" + brand + "\",\"vendor\":\"" + brand + "\",\"lastModified\":5,\"startTime\":0,\"endTime\":4102444800000,"
                + "\"items\":[{\"guid\":\"i" + guid + "\",\"name\":\"" + brand + " 1\",\"combinationGuid\":\"p" + guid + "\"}],\"paletteColors\":{\"i" + guid + "\":\"" + colour + "\"}}";
    }

    private static final String[] COLOURS = {"A03050", "3050A0", "50A030"};

    /** A current SKU of the type (the server's "sku" reply), its items in COLOURS' colours, each with the SKU's pattern or its own ("item/pattern"). */
    private static String sku(String guid, String type, String subType, String... items) {
        StringBuilder list = new StringBuilder();
        StringBuilder colours = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            String[] item = (items[i] + "/pat-" + guid).split("/");
            list.append(i == 0 ? "" : ",").append("{\"guid\":\"").append(item[0]).append("\",\"name\":\"").append(item[0])
                    .append("\",\"combinationGuid\":\"").append(item[1]).append("\"}");
            colours.append(i == 0 ? "" : ",").append("\"").append(item[0]).append("\":\"").append(COLOURS[i]).append("\"");
        }
        return "{\"guid\":\"" + guid + "\",\"id\":" + guid.substring(1) + ",\"type\":\"" + type + "\",\"itemSubTypeName\":\"" + subType
                + "\",\"status\":\"OK\",\"name\":\"" + guid + "\",\"lastModified\":5,\"startTime\":0,\"endTime\":4102444800000,\"items\":["
                + list + "],\"paletteColors\":{" + colours + "}}";
    }

    /** The strip's category tapped, its row scrolled to as a user swipes along: its panel, once its list shows rows. */
    private static View open(CameraActivity camera, int label) {
        Fragment before = camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer);
        ((View) categoryRow(camera, label).getParent()).performClick();
        View[] panel = new View[1];
        assertTrue(camera.getString(label), realTime(() -> {
            Fragment shown = camera.getSupportFragmentManager().findFragmentById(R.id.liveMakeupPanelContainer);
            panel[0] = shown != null && shown != before ? shown.getView() : null;
            RecyclerView items = panel[0] == null ? null : panel[0].findViewById(R.id.recyclerViewSkuStyle);
            return items != null && items.getChildCount() > 1;
        }));
        return panel[0];
    }

    /** The camera strip's row of the category, scrolled to from the strip's start as a user swipes along. */
    private static TextView categoryRow(CameraActivity camera, int label) {
        RecyclerView strip = camera.findViewById(R.id.recycler);
        TextView row = ScreenTexts.find(strip, camera.getString(label).toUpperCase());
        for (int position = 0; row == null && position < strip.getAdapter().getItemCount(); position++) {
            strip.scrollToPosition(position);
            ScreenTexts.frame();
            row = ScreenTexts.find(strip, camera.getString(label).toUpperCase());
        }
        return row;
    }

    /** A tap on the list's row at the position, once it is laid out. */
    private static void tap(RecyclerView list, int position) {
        assertTrue(realTime(() -> list.findViewHolderForAdapterPosition(position) != null));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The kiosk activated for the brand (its brand settings' other fields given, its
     * one customer, 7, with a logo) over the server, launched again with another brand's id, whose
     * mismatch dialog's OK starts the brand's consultation (its downloads fetch the customer's
     * SKUs, the server's "sku" reply listing the SKUs given) and restarts; then the brand camera
     * from the launcher's tile.
     */
    public static CameraActivity openBrandCamera(ReplyServer server, String brandId, String brandFields, String skus) {
        server.reply("brand_activation", "{\"status\":\"OK\",\"expiredDate\":4102444800000}");
        server.reply("brand_settings", "{\"status\":\"OK\",\"brandList\":[{\"brandId\":\"" + brandId + "\"," + brandFields
                + (brandFields.isEmpty() ? "" : ",") + "\"customerList\":[{\"customerId\":7,\"imgURL\":\"" + server.address() + "/logo7.png\"}]}]}");
        server.replies.put("/logo7.png", new byte[] {7});
        server.reply("sku", "{\"status\":\"OK\",\"skus\":[" + skus + "]}");
        replyChainSteps(server);
        LauncherActivity kiosk = launchKiosk(brandId);
        assertTrue(realTime(() -> ScreenTexts.find(ScreenTexts.dialog(), kiosk.getString(R.string.consultation_mode_title_2)) != null));
        LauncherActivity again = launchKiosk(brandId + "x");
        assertTrue(realTime(() -> ScreenTexts.find(ScreenTexts.dialog(), again.getString(R.string.consultation_error_section_wrong)) != null));
        ScreenTexts.find(ScreenTexts.dialog(), again.getString(R.string.dialog_OK)).performClick();
        assertTrue(realTime(again::isFinishing));
        return LiveMakeupCameraTest.openFromTile(LiveMakeupCameraTest.startApp());
    }

    /** The server's answers to the consultation chain's steps after the collages (and the restarted launcher's requests). */
    public static void replyChainSteps(ReplyServer server) {
        server.reply("env_payload", "{\"status\":\"OK\",\"uuid\":\"u1\"}");
        server.reply("sku_status", "{\"status\":\"OK\"}");
        server.reply("settings", "{\"status\":\"OK\"}");
        server.reply("banner", "{\"status\":\"OK\"}");
    }

    /** The kiosk's own launch of the app with its brand id. */
    public static LauncherActivity launchKiosk(String brandId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class).putExtra("BrandId", brandId);
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    /** Waits for work on other threads (ScreenTexts' wait): the launcher's check is 100 ms of the clock away. */
    private static boolean realTime(BooleanSupplier condition) {
        return ScreenTexts.await(condition);
    }

    /**
     * A kiosk brand whose customer's logo and collage the consultation start downloaded: the secret
     * page's privacy row leaves the brand, and the logo's file and the collages go with the brand's
     * other files before the app restarts.
     */
    @Test
    public void leavingTheKioskBrandDeletesItsCustomerLogoAndCollages() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            server.reply("item_list", "{\"status\":\"OK\",\"templates\":[{\"guid\":\"c5\",\"downloadUri\":\"" + server.address() + "/c5.zip\"}]}");
            server.replies.put("/c5.zip", new byte[] {5});
            openBrandCamera(server, "b5", "", "");
            assertTrue(realTime(() -> QuickLaunchPreferenceHelper.QuickLaunchFlags.getCustomerLogoMapping().toString().startsWith("7|")));
            assertTrue(realTime(() -> CollageTemplateSource.getInstance().query(SkuSource.DEFAULT.getId(), "b5").size() == 1));
            File logo = new File(QuickLaunchPreferenceHelper.QuickLaunchFlags.getCustomerLogoMapping().toString().substring(2));
            assertTrue(logo.exists());
            ConsultationSecretPageActivity page = Robolectric.buildActivity(ConsultationSecretPageActivity.class).setup().get();

            page.findViewById(R.id.privacyButton).performClick();

            assertTrue(realTime(page::isFinishing));
            assertFalse(logo.exists());
            assertTrue(CollageTemplateSource.getInstance().query(SkuSource.DEFAULT.getId(), "b5").isEmpty());
        } finally {
            ReflectionHelpers.callStaticMethod(ConsultationModeUnit.class, "clearBrandSettings");
            SkuManager3.clearCache();
        }
    }
}
