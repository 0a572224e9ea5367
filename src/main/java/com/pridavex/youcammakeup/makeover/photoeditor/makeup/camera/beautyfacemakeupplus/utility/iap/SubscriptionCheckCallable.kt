/*
 * Decides what to load from the current subscription state each time a check is subscribed.
 * CheckPurchaseTask wraps it in Completable.defer, so the flags are read when the chain reaches
 * it, not when checkPurchase is called.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.f.CollectionSubItem
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pf.common.utility.Log
import io.reactivex.Completable
import io.reactivex.CompletableSource
import java.util.concurrent.Callable

object SubscriptionCheckCallable : Callable<CompletableSource> {
    override fun call(): CompletableSource {
        val buildCompletable = buildCompletable()
        return buildCompletable
    }

    private fun buildCompletable(): CompletableSource {
        val isSubscribed = IAPInfo.getInstance().isIapUnlocked
        val isAccountHold = IapPreferences.isAccountHold()
        val isNeedToDeleteMakeupCollection = IapPreferences.isNeedToDeleteMakeupCollection()

        Log.d("CheckPurchaseTask", "isSubscribed: $isSubscribed")
        Log.d("CheckPurchaseTask", "isAccountHold: $isAccountHold")
        Log.d("CheckPurchaseTask", "isNeedToDeleteMakeupCollection: $isNeedToDeleteMakeupCollection")

        // When the user is subscribed or on account hold, collection items are fetched and a new
        // helper is stored from their GUIDs. Otherwise the subscribed set loads if the delete flag
        // is set, and the free set loads if it is not.
        return if (isAccountHold || isSubscribed) {
            PanelDataCenter.getInstance().flatMapCompletable { list: List<CollectionSubItem> ->
                Completable.fromRunnable(Runnable { CheckPurchaseTask.setHelper(IAPWebStoreHelper.getCollectionItemGUID(list)) })
            }
        } else if (isNeedToDeleteMakeupCollection) {
            PanelDataCenter.loadSubscribed()
        } else {
            PanelDataCenter.loadFree()
        }
    }
}
