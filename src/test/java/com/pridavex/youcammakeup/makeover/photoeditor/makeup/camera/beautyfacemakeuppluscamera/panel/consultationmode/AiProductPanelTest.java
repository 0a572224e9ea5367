package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.BrandSettingsResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J27's all-products panel: nothing in the first commit starts a consultation or applies an AI
 * recommendation, so the brand camera never shows the panel (README). Its rule: the recommended
 * products are listed by look part, eye shadow before lipstick, whatever order they came in.
 */
@RunWith(RobolectricTestRunner.class)
public class AiProductPanelTest extends ScreenTestBase {

    /** The brand list is static: the tests after this one in the same JVM start with no brand. */
    @After
    public void forgetTheBrand() throws Exception {
        java.lang.reflect.Method clear = ConsultationModeUnit.class.getDeclaredMethod("clearBrandSettings");
        clear.setAccessible(true);
        clear.invoke(null);
    }

    @Test
    public void recommendedProductsAreListedEyeShadowFirst() throws Exception {
        assertTrue(ConsultationModeUnit.applyBrandSettings(new BrandSettingsResponse(
                "{\"status\":\"OK\",\"brandList\":[{\"brandId\":\"B1\",\"freeJSON\":{\"aiRecommend\":\"{}\"}}]}")));
        ConsultationModeUnit.AiRecommendHelper.applyRecommendation("{\"photoURL\":\"\",\"products\":["
                + "{\"skuType\":\"LIPSTICK\",\"skuGuid\":\"s-lip\",\"skuLink\":\"https://shop.example/rouge\",\"productName\":\"Rouge\",\"paletteGuid\":\"p-lip\",\"colorCodes\":[\"FFCC0000\"]},"
                + "{\"skuType\":\"EYE_SHADOW\",\"skuGuid\":\"s-eye\",\"skuLink\":\"https://shop.example/dusk\",\"productName\":\"Dusk\",\"paletteGuid\":\"p-eye\",\"colorCodes\":[\"FF553311\"]}]}");

        List<AIProductAdapter.ProductItem> products = new AllProductsPanel().buildProductList();
        assertEquals(2, products.size());
        assertEquals("p-eye", products.get(0).getPaletteId());
        assertEquals("p-lip", products.get(1).getPaletteId());
    }
}
