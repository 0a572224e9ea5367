// Stand-in for the maker's billing library (com.perfectcorp.billing): no store here, so every answer is "unpaid".
package com.perfectcorp.billing;

public class BillingCallbacks {
    public interface InventoryCallback {
    }
    public interface PurchaseCallback {
    }
    public interface PurchaseInfoCallback {
    }
}
