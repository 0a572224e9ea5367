// Stand-in for the maker's billing library (com.perfectcorp.billing): no store here, so every answer is "unpaid".
package com.perfectcorp.billing;

public class BillingHelper {
    public void queryInventory(java.util.ArrayList productIds, Object callback) {}
    public void launchPurchaseFlow(android.app.Activity activity, java.lang.String productId, boolean useLocal, Object callback) {}
    public boolean handleActivityResult(int requestCode, int resultCode, android.content.Intent data) { return false; }
    public void dispose() {}
    public BillingHelper(android.content.Context context, java.lang.String licenseKey) {}
}
