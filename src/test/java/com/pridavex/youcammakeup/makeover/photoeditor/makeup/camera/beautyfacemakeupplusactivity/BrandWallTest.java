package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyberlink.beautycircle.view.LauncherCameraView;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;
import com.perfectcorp.model.network.store.BaseQueryShoppingCartResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit.SkinCareDaily;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.ReplyServer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.PipCameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.pip.MakeupCamFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The brand wall shows its shop page under the picture-in-picture camera tile and sends a
 * live-camera deep link on to the deep-link screen as coming from the makeup panel; a product link
 * on the page opens the picture-in-picture camera on that product's panel, listing the product from
 * the maker's server, with the product's item applied to the camera session (a second product, of
 * the same kind or of another, in its place; an eye shadow product too); an in-page ymk:// link the
 * deep-link screen; the cart page keeps the cart count the page reports and closes on its close link.
 * No code of the app starts the brand wall or the cart screen, so the tests open them.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandWallTest extends ScreenTestBase {

    @Test
    public void brandWallOpensPageAndForwardsDeepLink() {
        ActivityController<BrandWallActivity> controller = Robolectric.buildActivity(BrandWallActivity.class,
                new Intent().putExtra("RedirectUrl", "https://shop.example.com/brandwall")).setup();
        BrandWallActivity activity = controller.get();
        ScreenTexts.frame();

        assertTrue(activity.findViewById(R.id.activity_launcher_cameraView) instanceof LauncherCameraView);
        WebView page = ReflectionHelpers.getField(activity, "webView");
        assertEquals("https://shop.example.com/brandwall", shadowOf(page).getLastLoadedUrl());

        controller.newIntent(new Intent().setData(Uri.parse("ymk://livecam?SkuGuid=abc")));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeepLinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ymk://livecam?SkuGuid=abc", next.getDataString());
        assertTrue(next.getBooleanExtra(activity.getString(R.string.extra_from_makeup_panel), false));
    }

    @Test
    public void pageLinksOpenPipCameraAndDeepLinks() throws Exception {
        BrandWallActivity activity = Robolectric.buildActivity(BrandWallActivity.class,
                new Intent().putExtra("RedirectUrl", "https://shop.example.com/brandwall")).setup().get();
        WebView page = ReflectionHelpers.getField(activity, "webView");
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, "ymk://action/haircam"));
        assertEquals(DeepLinkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A product link opens the camera in PIP mode on its product's panel, which lists the
        // product (fetched from the maker's server) and applies its item; a second product of the
        // same kind takes its place on the panel and in the session, and so does one of another
        // kind (blush), and an eye shadow product.
        try (ReplyServer server = new ReplyServer().reply("sku", "{\"status\":\"OK\",\"skus\":["
                + "{\"guid\":\"s1\",\"id\":1,\"type\":\"lipstick\",\"status\":\"OK\",\"name\":\"Rouge\",\"lastModified\":5,\"startTime\":0,"
                + "\"endTime\":4102444800000,\"items\":[{\"guid\":\"i1\",\"name\":\"Rouge 1\",\"combinationGuid\":\"p1\"}],\"paletteColors\":{\"i1\":\"C02040\"}},"
                + "{\"guid\":\"s2\",\"id\":2,\"type\":\"lipstick\",\"status\":\"OK\",\"name\":\"Plum\",\"lastModified\":5,\"startTime\":0,"
                + "\"endTime\":4102444800000,\"items\":[{\"guid\":\"i2\",\"name\":\"Plum 1\",\"combinationGuid\":\"p2\"}],\"paletteColors\":{\"i2\":\"602080\"}},"
                + "{\"guid\":\"s3\",\"id\":3,\"type\":\"blush\",\"status\":\"OK\",\"name\":\"Peach\",\"lastModified\":5,\"startTime\":0,"
                + "\"endTime\":4102444800000,\"items\":[{\"guid\":\"i3\",\"name\":\"Peach 1\",\"combinationGuid\":\"p3\"}],\"paletteColors\":{\"i3\":\"F0A080\"}},"
                + "{\"guid\":\"s4\",\"id\":4,\"type\":\"eye_shadow\",\"status\":\"OK\",\"name\":\"Dusk\",\"lastModified\":5,\"startTime\":0,"
                + "\"endTime\":4102444800000,\"items\":[{\"guid\":\"i4\",\"name\":\"Dusk 1\",\"combinationGuid\":\"p4\"}],\"paletteColors\":{\"i4\":\"3050A0\"}}]}")) {
            openProductLink(activity, client, page, "ymk://action/shopmakeupcam/lipstick?SkuGuid=s1", "s1", BeautyMode.LIP_STICK, "i1");
            openProductLink(activity, client, page, "ymk://action/shopmakeupcam/lipstick?SkuGuid=s2", "s2", BeautyMode.LIP_STICK, "i2");
            openProductLink(activity, client, page, "ymk://action/shopmakeupcam/blush?SkuGuid=s3", "s3", BeautyMode.BLUSH, "i3");
            openProductLink(activity, client, page, "ymk://action/shopmakeupcam/eyeshadow?SkuGuid=s4", "s4", BeautyMode.EYE_SHADOW, "i4");
        }
        MakeupCamFragment camera = ReflectionHelpers.getField(activity.getPanelControl(), "makeupCamFragment");
        assertTrue(camera.isVisible());
        Object ctrl = ReflectionHelpers.getField(camera, "cameraCtrl");
        assertEquals(PipCameraCtrl.UIMode.PIP, ReflectionHelpers.getField(ctrl, "uiMode"));
    }

    /** Follows the product link on the page until the camera shows the product's panel with the product's item applied. */
    private static void openProductLink(BrandWallActivity activity, WebViewClient client, WebView page, String link, String sku, BeautyMode mode, String item) {
        assertTrue(client.shouldOverrideUrlLoading(page, link));
        // The wall opens the camera panel 100 ms on and hands it the link 500 ms after that: a
        // second of frames (no launcher's check runs here).
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
        assertEquals(sku, activity.getIntent().getStringExtra("SkuGuid"));
        assertTrue(link, ScreenTexts.await(() -> {
            Fragment panel = activity.getSupportFragmentManager().findFragmentById(R.id.livePanelView_fragmentContainer);
            return panel instanceof CameraBasePanel && ((CameraBasePanel) panel).getBeautyMode() == mode && panel.isVisible()
                    && sku.equals(((CameraBasePanel) panel).getSkuGuid()) && item.equals(CameraSession.getInstance().getPalette(mode));
        }));
    }

    @Test
    public void cartUpdatesAndClosesOnItsLinks() {
        SkinCareDaily.setShoppingCart(new BaseQueryShoppingCartResponse());
        ShopCartWebViewActivity cart = Robolectric.buildActivity(ShopCartWebViewActivity.class,
                new Intent().putExtra("RedirectUrl", "https://shop.example.com/cart")).setup().get();
        WebView page = ReflectionHelpers.getField(cart, "webView");
        assertEquals("https://shop.example.com/cart", shadowOf(page).getLastLoadedUrl());

        // A web link stays in the page.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://shop.example.com/item"));
        assertFalse(cart.isFinishing());
        // The page reports a new item count: the cached cart takes it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ymk://cart/update?id=C7&count=3"));
        assertEquals("C7", SkinCareDaily.getShoppingCart().cartId);
        assertEquals(3, SkinCareDaily.getShoppingCart().totalQuantity);
        // The cart's close link ends the screen.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ymk://closecart"));
        assertTrue(cart.isFinishing());
        SkinCareDaily.setShoppingCart(null);
    }
}
