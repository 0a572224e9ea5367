// Stand-in for the maker's billing library (com.perfectcorp.billing): no store here, so every answer is "unpaid".
package com.perfectcorp.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import java.util.ArrayList;

public class BillingHelper {
    public void queryInventory(ArrayList productIds, Object callback) {
    }

    public void launchPurchaseFlow(Activity activity, String productId, boolean useLocal, Object callback) {
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }

    public BillingHelper(Context context, String licenseKey) {
    }
}
