// Stand-in for the maker's billing library (com.perfectcorp.billing): no store here, so every answer is "unpaid".
package com.perfectcorp.billing;

public class BillingHelper {
    public void queryInventory(java.util.ArrayList a0, Object a1) {}
    public void launchPurchaseFlow(android.app.Activity a0, java.lang.String a1, boolean a2, Object a3) {}
    public boolean handleActivityResult(int a0, int a1, android.content.Intent a2) { return false; }
    public void dispose() {}
    public BillingHelper(android.content.Context a0, java.lang.String a1) {}
}
