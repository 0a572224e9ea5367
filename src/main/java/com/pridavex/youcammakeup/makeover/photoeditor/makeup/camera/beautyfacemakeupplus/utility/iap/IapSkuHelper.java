/*
 * Supplies the billing product id and the licence key. The product id defaults to ymk_pro_version
 * and switches to a Google Play static test id when IapPreferences reports status 1 or 2.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.perfectcorp.billing.KeyDecoder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public class IapSkuHelper {

    public static String getProductSku() {
        String productSku = "ymk_pro_version";
        // Any status other than 1 or 2 keeps the default id.
        switch (IapPreferences.getIapIdStatus()) {
            case 1:
                productSku = "android.test.cancel";
                break;
            case 2:
                productSku = "android.test.refunded";
                break;
        }
        return productSku;
    }

    public static String getLicenseKey() {
        // Decodes the iap_sku_decode string resource with KeyDecoder.KEY, which needs the app
        // context to be available.
        return KeyDecoder.decode(Globals.getAppContext().getString(R.string.iap_sku_decode), KeyDecoder.KEY);
    }
}
