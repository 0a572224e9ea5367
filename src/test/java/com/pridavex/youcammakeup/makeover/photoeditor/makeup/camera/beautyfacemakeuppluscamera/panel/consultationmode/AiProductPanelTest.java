package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandSettingsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J27: with a brand that offers AI recommendation, the brand camera's all-products panel lists the
 * recommended products (eye shadow before lipstick) and a tap on one picks them all.
 */
@RunWith(RobolectricTestRunner.class)
public class AiProductPanelTest {

    /** The brand list is static: the tests after this one in the same JVM start with no brand. */
    @After
    public void forgetTheBrand() throws Exception {
        java.lang.reflect.Method clear = ConsultationModeUnit.class.getDeclaredMethod("clearBrandSettings");
        clear.setAccessible(true);
        clear.invoke(null);
    }

    @Test
    public void listsTheRecommendedProductsAndATapPicksThemAll() throws Exception {
        assertTrue(ConsultationModeUnit.applyBrandSettings(new BrandSettingsResponse(
                "{\"status\":\"OK\",\"brandList\":[{\"brandId\":\"B1\",\"freeJSON\":{\"aiRecommend\":\"{}\"}}]}")));
        ConsultationModeUnit.AiRecommendHelper.applyRecommendation("{\"photoURL\":\"\",\"products\":["
                + "{\"skuType\":\"LIPSTICK\",\"skuGuid\":\"s-lip\",\"skuLink\":\"https://shop.example/rouge\",\"productName\":\"Rouge\",\"paletteGuid\":\"p-lip\",\"colorCodes\":[\"FFCC0000\"]},"
                + "{\"skuType\":\"EYE_SHADOW\",\"skuGuid\":\"s-eye\",\"skuLink\":\"https://shop.example/dusk\",\"productName\":\"Dusk\",\"paletteGuid\":\"p-eye\",\"colorCodes\":[\"FF553311\"]}]}");

        ShadowChoreographer.setPaused(true);
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(activity);
        box.setId(View.generateViewId());
        activity.setContentView(box);
        activity.getSupportFragmentManager().beginTransaction().add(box.getId(), new AllProductsPanel()).commitNow();
        RecyclerView list = activity.findViewById(R.id.ui_product);
        assertTrue(ScreenTexts.await(() -> list.getAdapter() != null));

        AIProductAdapter adapter = (AIProductAdapter) list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals("p-eye", adapter.getProductItem(0).getPaletteId());
        assertEquals("p-lip", adapter.getProductItem(1).getPaletteId());

        box.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        box.layout(0, 0, 480, 800);
        list.getChildAt(1).performClick();
        assertEquals(2, adapter.getSelectedItems().size());
    }
}
