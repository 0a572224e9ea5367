/*
 * Reads and writes in-app purchase state kept in one PreferenceStore: the subscription id, order
 * id, account hold info and its dialog flag, BC server subscribe flags, and timestamps that limit
 * repeated requests to once a day. Derived checks combine these values: isSubscribed tests for a
 * non-empty id, isAccountHold needs no subscription plus parsable hold info, and isFilterEnabled
 * accepts any of three purchase flags. The store is created on first access through PrefsHolder.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap;

import android.text.TextUtils;

import com.pf.common.utility.PreferenceStore;

public class IapPreferences {

    private static PreferenceStore getPreferences() {
        return PrefsHolder.prefs;
    }

    static boolean isPurchasePro() {
        return getPreferences().getBoolean("PURCHASE_PRO", false);
    }

    public static boolean isSubscribed() {
        return !TextUtils.isEmpty(getSubscribedId());
    }

    public static String getSubscribedId() {
        return getPreferences().getString("PURCHASE_SUBSCRIBED_ID", "");
    }

    public static void setSubscribedId(String id) {
        // The delete flag is computed from the old id before it is overwritten. It becomes true
        // only when a non-empty id is replaced by an empty or null one, such as "sub1" to ""; any
        // other change, including "" to "sub1", resets it to false.
        setNeedToDeleteMakeupCollection(!TextUtils.isEmpty(getSubscribedId()) && TextUtils.isEmpty(id));
        getPreferences().edit().putString("PURCHASE_SUBSCRIBED_ID", id).apply();
    }

    static boolean isNeedToDeleteMakeupCollection() {
        return getPreferences().getBoolean("IS_NEED_TO_DELETE_MAKEUP_COLLECTION", false);
    }

    private static void setNeedToDeleteMakeupCollection(boolean isNeed) {
        getPreferences().put("IS_NEED_TO_DELETE_MAKEUP_COLLECTION", isNeed);
    }

    public static String getOrderId() {
        return getPreferences().getString("PURCHASE_ORDER_ID", null);
    }

    public static void setOrderId(String id) {
        getPreferences().edit().putString("PURCHASE_ORDER_ID", id).apply();
    }

    // For Account hold info
    public static AccountHoldInfo getAccountHoldInfo() {
        // Returns null when nothing is stored or parsing throws; the exception is only printed.
        AccountHoldInfo accountHoldInfo = null;
        try {
            String info = getPreferences().getString("ACCOUNT_HOLD_INFO", null);
            return info == null ? null : AccountHoldInfo.PARSER.parse(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accountHoldInfo;
    }

    public static void setAccountHoldInfo(String value) {
        getPreferences().edit().putString("ACCOUNT_HOLD_INFO", value).apply();
    }

    public static int getIapIdStatus() {
        return getPreferences().getInt("IAP_ID_STATUS", 0);
    }

    public static void setAccountHoldLastRequestTime(long value) {
        getPreferences().edit().putLong("ACCOUNT_HOLD_LAST_REQUEST_TIME", value).apply();
    }

    // For Account hold dialog display status
    public static void setDisplayAccountHoldDialog(boolean display) {
        getPreferences().edit().putBoolean("DISPLAY_ACCOUNT_HOLD_DIALOG", display).apply();
    }

    public static boolean isDisplayAccountHoldDialog() {
        return getPreferences().getBoolean("DISPLAY_ACCOUNT_HOLD_DIALOG", false);
    }

    public static boolean isAccountHold() {
        // Hold info only counts while no subscription id is stored.
        return !isSubscribed() && getAccountHoldInfo() != null;
    }

    // For BC sever
    public static void setIapBcSubscribe(boolean isSubscribe) {
        getPreferences().edit().putBoolean("IAP_BC_SUBSCRIBE", isSubscribe).apply();
    }

    public static boolean isIapBcSubscribe() {
        return getPreferences().getBoolean("IAP_BC_SUBSCRIBE", false);
    }

    public static void setLastUserIdSubscribeWithBcServer(long userId) {
        getPreferences().edit().putLong("LAST_USERID_SUBSCRIBE_WITH_BC_SERVER", userId).apply();
    }

    public static Long getLastUserIdSubscribeWithBcServer() {
        // Returns -1 when no user id has been stored.
        return getPreferences().getLong("LAST_USERID_SUBSCRIBE_WITH_BC_SERVER", -1L);
    }

    /**
     * 86,400,000 ms, shared by the three once-a-day checks.
     */
    private static long DAY_MS = 24 * 60 * 60 * 1000;

    public static boolean shouldRequestBcSubscribe() {
        long lastRequestTime = getPreferences().getLong("LAST_REQUEST_SUBSCRIBE_BC_SERVER", 0L);
        // True when no request time has been stored, or at least a day has passed since
        // markBcSubscribeRequested stored one.
        return isIntervalExpired(lastRequestTime, DAY_MS);
    }

    public static void markBcSubscribeRequested() {
        getPreferences().edit().putLong("LAST_REQUEST_SUBSCRIBE_BC_SERVER", System.currentTimeMillis()).apply();
    }

    public static boolean shouldRequestSubscriptionId() {
        long lastRequestTime = getPreferences().getLong("LAST_REQUEST_GET_SUBSCRIPTION_ID", 0L);
        return isIntervalExpired(lastRequestTime, DAY_MS);
    }

    public static void setLastRequestGetSubscriptionId(long lastRequestTime) {
        getPreferences().put("LAST_REQUEST_GET_SUBSCRIPTION_ID", lastRequestTime);
    }

    // A stored time in the future also counts as expired.
    private static boolean isIntervalExpired(long lastRequestTime, long intervalMs) {
        long now = System.currentTimeMillis();
        // With a one-day interval: a stored 0 is expired, 3 hours ago is not, 25 hours ago is, and
        // a time equal to now also counts as expired.
        return lastRequestTime <= 0 || now <= lastRequestTime || now - lastRequestTime >= intervalMs;
    }

    private static class PrefsHolder {
        /**
         * Initialized when PrefsHolder is first touched, that is, on the first getPreferences
         * call.
         */
        static final PreferenceStore prefs = new PreferenceStore("YOUCAMMAKEUP_IAP");
    }

    /** The product id that unlocks everything. */
    public static String getUnlockPid() {
        return getPreferences().getString("UNLOCK_PID", "");
    }

    /** Premium filters are usable once premium is unlocked. */
    public static boolean isFilterEnabled() {
        return isSubscribed() || isPurchasePro() || isIapBcSubscribe();
    }

    public static boolean isSubscriptionIdsExpired() {
        return isIntervalExpired(getPreferences().getLong("SUBSCRIPTION_IDS_UPDATED", 0L), DAY_MS);
    }

    public static void setSubscriptionIdsUpdatedTime(long time) {
        getPreferences().edit().putLong("SUBSCRIPTION_IDS_UPDATED", time).apply();
    }
}
