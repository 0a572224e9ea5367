/*
 * Wraps a BillingHelper for store purchases and decides whether the look being edited counts as
 * paid. initialize runs the setup once per process unless forced. On a computation thread it
 * collects the product SKU plus any subscribed or account-hold ID, then posts an inventory query
 * and account-listener registration. The instance methods forward to the helper.
 * checkPurchaseStatus first looks for the look's GUID among the sub-items of promoted collection
 * payloads; if none match, it scans the palettes of the current edit state for a paid template.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.FluentFuture;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.IapSyncManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.ShareLookTemplate;
import com.perfectcorp.billing.BillingCallbacks;
import com.perfectcorp.billing.BillingHelper;
import com.perfectcorp.billing.IabConfig;
import com.pf.common.AppContext;
import com.pf.common.android.PackageUtils;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.rx.RxConsumers;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.PaletteInfo;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class IapPurchaseHandler {

    /**
     * Each handler owns its own BillingHelper, built from the app context and the license key.
     */
    private final BillingHelper billing = new BillingHelper(Globals.getContext(), IapSkuHelper.getLicenseKey());

    private static final AtomicBoolean initStarted;
    /**
     * Not purchased, with an empty collection GUID; returned whenever nothing paid is found.
     */
    public static final IapState DEFAULT_STATE  = new IapState(false, "");

    static {
        // Test billing is on for debuggable builds or when the test config enables it, set during
        // class initialization before any handler creates its BillingHelper.
        IabConfig.testMode = PackageUtils.isDebuggable(Globals.getContext()) || TestConfigHelper.getInstance().isEnableIapTestMode();
        initStarted = new AtomicBoolean(false);
    }

    /**
     * The flag is set before the work runs and errors are swallowed, so a failed setup is not
     * retried unless force is true.
     */
    public static void initialize(boolean force) {
        if (initStarted.get() && !force) {
            return;
        }

        initStarted.set(true);

        Completable
                .fromAction(IapPurchaseHandler::initializeIap)
                .onErrorComplete()
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe();
    }

    private static void initializeIap() throws Exception {
        Log.info("IAPUtils", "iapUtilsInitialize start");

        final IapPurchaseHandler iapPurchaseHandler = new IapPurchaseHandler();

        // The product SKU is always queried. A current subscription adds its ID; otherwise a held
        // account adds its purchase ID. For example, with no subscription and no hold, only one
        // SKU is sent.
        final ArrayList<String> skuList = new ArrayList<>();
        skuList.add(IapSkuHelper.getProductSku());

        if (IapPreferences.isSubscribed()) {
            skuList.add(IapPreferences.getSubscribedId());
        } else {
            AccountHoldInfo accountHoldInfo = IapPreferences.getAccountHoldInfo();
            if (accountHoldInfo != null) {
                skuList.add(accountHoldInfo.getPurchaseId());
            }
        }

        // The inventory query is posted through AppContext rather than run on the computation
        // thread this method runs on.
        AppContext.post(new Runnable() {
            @Override
            public void run() {
                iapPurchaseHandler.queryInventory(false, skuList, new BillingCallbacks.InventoryCallback() {

                });

                IapSyncManager.INSTANCE.registerAccountListener();

                Log.info("IAPUtils", "iapUtilsInitialize end");
            }
        });
        IapSyncManager.INSTANCE.registerAccountListener();

        Log.info("IAPUtils", "iapUtilsInitialize end");
    }

    public void queryInventory(final boolean isUseLocal, ArrayList<String> productIdList, BillingCallbacks.InventoryCallback listener) {
        billing.queryInventory(productIdList, new BillingCallbacks.InventoryCallback() {
            private final int requestCode = -1;

        });
    }

    public void launchPurchase(Activity activity, String packageId, final boolean isUseLocal, final BillingCallbacks.PurchaseCallback listener) {
        billing.launchPurchaseFlow(activity, packageId, isUseLocal, new BillingCallbacks.PurchaseCallback() {

        });
    }

    /** Purchase details of the given products, looked up in the store's inventory. */
    public void queryPurchaseInfo(ArrayList<String> productIdList, BillingCallbacks.PurchaseInfoCallback listener) {
        billing.queryInventory(productIdList, listener);
    }

    /** Restores the owned products among the given ones from the store's inventory. */
    public void restorePurchases(boolean isUseLocal, ArrayList<String> productIdList, BillingCallbacks.PurchaseInfoCallback listener) {
        billing.queryInventory(productIdList, listener);
    }

    /**
     * Meant to be called from the hosting Activity's onActivityResult; the return value is
     * whatever BillingHelper reports for the result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return billing.handleActivityResult(requestCode, resultCode, data);
    }

    public void queryInventory(ArrayList<String> productIdList, BillingCallbacks.InventoryCallback listener) {
        billing.queryInventory(productIdList, new BillingCallbacks.InventoryCallback() {

        });
    }

    /** Consumes the pro purchase (test settings): the billing stand-in sold nothing, so there is nothing to consume. */
    public void consumeProPurchase() {
        Log.info("IapPurchaseHandler", "consumeProPurchase: no purchase to consume");
    }

    public void dispose() {
        billing.dispose();
    }

    public void queryDefaultSku() {
        billing.queryInventory(Lists.newArrayList(IapSkuHelper.getProductSku()), new BillingCallbacks.InventoryCallback() {

        });


    }

    /**
     * Resolves to DEFAULT_STATE at once for a null edit center. Otherwise the look GUID is checked
     * as a SKU against collection payloads, and only an unpurchased result falls through to the
     * palette scan.
     */
    public static ListenableFuture<IapState> checkPurchaseStatus(final DataEditCenter dataEditCenter) {
        if (dataEditCenter == null) {
            return Futures.immediateFuture(DEFAULT_STATE);
        }

        return FluentFuture
                .from(getCollectionStatus(dataEditCenter.getLookGuid()))
                .transform(new Function<IapState, IapState>() {
                    @Override
                    public IapState apply(IapState state) {
                        return resolveState(state);
                    }

                    public IapState resolveState(IapState state) {
                        if (state.purchased) {
                            return state;
                        } else {
                            return resolveFromEditCenter(dataEditCenter.getCurrentState());
                        }
                    }

                    // The parameter is the edit center's current state and shadows the outer
                    // variable. Each effect's non-empty palette GUID is looked up in the palette
                    // database. For example, palettes A (free) and B (paid) yield IapState(true,
                    // ""), so isCollection is false; no palette GUIDs yields DEFAULT_STATE.
                    private IapState resolveFromEditCenter(DataEditCenter dataEditCenter) {
                        List<YMKPrimitiveData.Effect> effects = ShareLookTemplate.buildEffects(dataEditCenter);
                        final Collection<String> templateGuids = new ArrayList<>();
                        for (YMKPrimitiveData.Effect effect : effects) {
                            if (effect != null && !TextUtils.isEmpty(effect.paletteGuid)) {
                                templateGuids.add(effect.paletteGuid);
                            }
                        }

                        if (CollectionUtils.isEmpty(templateGuids)) {
                            return DEFAULT_STATE;
                        }


                        for (String templateGuid : templateGuids) {
                            PaletteInfo template = PatternInfoDao.PaletteDatabase.query(YmkDatabase.getDatabase(), templateGuid);
                            if (template != null && template.isPaid()) {
                                return new IapState(true, "");
                            }
                        }

                        return DEFAULT_STATE;
                    }
                }, CallingThread.ANY);
    }

    /**
     * Bridges the Rx payload load into a future: success resolves it through
     * resolveCollectionStatus, and failure completes it exceptionally, which also fails
     * checkPurchaseStatus.
     */
    private static ListenableFuture<IapState> getCollectionStatus(final CharSequence sku) {
        final SettableFuture<IapState> future = SettableFuture.create();
        IapListingHelper
                .loadPayloadItems()
                .doOnSuccess(collection -> resolveCollectionStatus(sku, future, collection))
                .doOnError(future::setException)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(RxConsumers.empty());

        return future;
    }

    /**
     * The first collection with a sub-item GUID equal in content to the SKU wins, and its
     * collection GUID is reported; with no match the result is DEFAULT_STATE.
     */
    private static void resolveCollectionStatus(CharSequence sku, SettableFuture<IapState> future, Collection<IapListingHelper.PayloadItem> payloads) throws Exception {
        for (IapListingHelper.PayloadItem payloadItem : payloads) {
            // A collection listed without sub items holds no SKU.
            if (payloadItem.getPayload().subItems == null) {
                continue;
            }
            for (IAPWebStoreHelper.SubItemInfo subItemInfo : payloadItem.getPayload().subItems) {
                if (TextUtils.equals(subItemInfo.guid, sku)) {
                    future.set(new IapState(true, payloadItem.getPayload().collectionGUID));
                    return;
                }
            }
        }

        future.set(DEFAULT_STATE);
    }

    public static final class IapState {
        public final boolean purchased;
        public final String collectionGuid;
        /** The look may be exported unlocked (it was bought). */
        public final boolean unlocked;
        /** What unlocked it: the collection bought ("" for a single paid item). */
        public final String unlockToken;
        /** It was bought as part of a makeup collection. */
        public final boolean isCollection;

        public IapState(boolean purchased, String collectionGuid) {
            this.purchased = purchased;
            this.collectionGuid = collectionGuid;
            this.unlocked = purchased;
            this.unlockToken = collectionGuid;
            // For example, (true, "C1") is a collection unlock, while (true, "") and (false, "C1")
            // are not.
            this.isCollection = purchased && !TextUtils.isEmpty(collectionGuid);
        }
    }
}
