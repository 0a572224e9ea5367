/*
 * Holds the app's process-wide purchase state as three flags, one each for a one-time purchase, a
 * subscription and pro, all loaded from IapPreferences when the single instance is first built.
 * The setters write the preference first and then the in-memory flag, both under the iapEnabled
 * monitor, so isIapUnlocked sees the two updated together. isFreeUser combines every flag with a
 * test override, and isRegionBlocked passes that result to PurchaseUtils through purchaseCheck.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap;

import android.text.TextUtils;

import com.cyberlink.beautycircle.utility.PurchaseUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.StoreProvider;
import com.perfectcorp.model.Model;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class IAPInfo {

    private static final Object lock = new Object();
    private final AtomicBoolean purchasedFlag = new AtomicBoolean(false);
    private final AtomicBoolean iapEnabled = new AtomicBoolean(false);
    private final AtomicBoolean proEnabled = new AtomicBoolean(false);
    /**
     * Lets PurchaseUtils call isRegionBlocked; the lambda calls getInstance at each check, not
     * when the class loads.
     */
    public static PurchaseUtils.PurchaseChecker purchaseCheck = () -> isRegionBlocked();
    /**
     * Created on the first getInstance call under lock; the constructor reads preferences, so that
     * first call pays for those reads.
     */
    private static IAPInfo instance;

    public static class PurchaseInfo extends Model {
        public static class Info extends Model {
            public String skuId;
            public long purchaseTime;
        }

        public ArrayList<Info> purchaseList;
    }

    public static IAPInfo getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new IAPInfo();
                }
            }
        }
        return instance;
    }

    private IAPInfo() {
        purchasedFlag.set(IapPreferences.isPurchasePro());
        iapEnabled.set(IapPreferences.isSubscribed());
        proEnabled.set(IapPreferences.isIapBcSubscribe());
    }

    /**
     * The unlock follows the stored id: a null or empty subscribedId clears the subscription flag,
     * even though both values are still saved.
     */
    public void setIapCredentials(String subscribedId, String orderId) {
        synchronized (iapEnabled) {
            IapPreferences.setSubscribedId(subscribedId);
            IapPreferences.setOrderId(orderId);
            iapEnabled.set(!TextUtils.isEmpty(subscribedId));
        }
    }

    public boolean isIapUnlocked() {
        synchronized (iapEnabled) {
            // The fake-subscribe switch from TestConfigHelper unlocks whatever the stored flags
            // say.
            return iapEnabled.get() || proEnabled.get() || TestConfigHelper.getInstance().isEnableIapFakeSubscribe();
        }
    }

    public void setProEnabled(boolean proEnabled) {
        synchronized (iapEnabled) {
            IapPreferences.setIapBcSubscribe(proEnabled);
            this.proEnabled.set(proEnabled);
        }
    }

    /** A subscription (or pro) is active: the same as isIapUnlocked. */
    public boolean isSubscribed() {
        return isIapUnlocked();
    }

    public boolean isFreeUser() {
        // True only when there is no subscription, no pro, no test override and no one-time
        // purchase; purchasedFlag is set only in the constructor.
        return !isIapUnlocked() && !isPurchased();
    }

    public boolean isPurchased(){
        synchronized (purchasedFlag) {
            return purchasedFlag.get();
        }
    }

    static private boolean isRegionBlocked() {
        // Always true for the China store; elsewhere true exactly when the user is not free, so a
        // subscriber gets true and a user with no flags gets false.
        return StoreProvider.CURRENT.isChina() ? true : !IAPInfo.getInstance().isFreeUser();
    }
}
