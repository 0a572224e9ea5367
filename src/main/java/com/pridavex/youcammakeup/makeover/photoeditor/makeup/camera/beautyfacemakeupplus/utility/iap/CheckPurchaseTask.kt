/*
 * Runs subscription checks one after another on the io scheduler. Each checkPurchase call appends
 * a deferred SubscriptionCheckCallable run to the previous chain, caches it and starts it. The
 * helper that a check produces is kept for readers through getHelper or Cache.getInstance().
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap

import android.annotation.SuppressLint
import com.pf.common.rx.RxErrorHandler
import com.pf.common.utility.Log
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

object CheckPurchaseTask {
    @Volatile
    private var completable: Completable
    @Volatile
    private var helper = IAPWebStoreHelper.Helper()

    init {
        // Starting from an already complete source lets the first check begin at once.
        completable= Completable.complete()
    }

    fun getCompletable() : Completable {
        return completable
    }

    fun setHelper(param: IAPWebStoreHelper.Helper) {
        helper = param
    }

    fun getHelper() : IAPWebStoreHelper.Helper {
        return helper
    }

    /**
     * Java callers read the latest helper (and its blocked GUIDs) through Cache.getInstance().
     */
    object Cache {
        @JvmStatic
        fun getInstance(): IAPWebStoreHelper.Helper = helper
    }

    @SuppressLint("CheckResult")
    fun checkPurchase() : Completable {
        Log.d("CheckPurchaseTask", "run()")

        // andThen makes each new check wait for every earlier one, and cache() lets the
        // subscription below and any caller's subscription share one run instead of repeating it.
        completable = completable
                .andThen(Completable.defer(SubscriptionCheckCallable))
                .cache()
                .subscribeOn(Schedulers.io())

        completable
                .subscribe(LogCompleteAction, com.pf.common.rx.RxErrorHandler.DEFAULT)

        return completable
    }
}
