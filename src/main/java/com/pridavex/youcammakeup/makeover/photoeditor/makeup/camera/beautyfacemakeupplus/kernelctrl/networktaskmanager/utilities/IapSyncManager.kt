/*
 * Keeps the local pro flag in step with the subscription state that the account server holds for
 * the signed-in user. checkIapIfSignedIn chooses between a reset, a cached flag and a server
 * query, chaining small mapper objects, and any error ends in the same reset to false. An account
 * change calls syncIap, which forces a server check on the computation scheduler and then reports
 * the local subscription with updateIapFromBc. syncDisposable allows one sync at a time, while the
 * stored user id and shouldRequestBcSubscribe decide when the cache is stale.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities

import android.annotation.SuppressLint
import android.text.TextUtils
import com.cyberlink.beautycircle.model.network.NetworkUser
import com.cyberlink.beautycircle.utility.AccountManager
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networkmanager.request.CheckAccountHoldTask
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPInfo
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapPreferences
import com.perfectcorp.model.network.account.UserInfo
import com.pf.common.utility.Log
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

object IapSyncManager {

    /**
     * Reports only when signed in and isIapSub is true. Storing the user id afterwards means the
     * id comparison in isIdChangedOrNewDay no longer marks this user as changed.
     */
    fun updateIapFromBc(isIapSub: Boolean) {
        if (isBcSignedIn() && isIapSub) {
            Log.debug("Update Iap Start AccountToken " + AccountManager.getAccountToken())
            NetworkUser.updateIAP(AccountManager.getAccountToken(), "SUBSCRIBE", CheckAccountHoldTask.createAccountHoldToken())
            val userId = AccountManager.getUserId()
            IapPreferences.setLastUserIdSubscribeWithBcServer(userId.toLong())
        }
    }

    /**
     * Emits true only when the server reports subscribed or the cached flag is true. A signed-out
     * user, or an error anywhere in the chain, including the network call inside flatMap, yields
     * false and turns the pro flag off.
     */
    fun checkIapIfSignedIn(bForce: Boolean): Single<Boolean> =
        Single.just(this.isBcSignedIn())
            .flatMap(SignInCheckMapper(bForce))
            .onErrorReturn(ErrorToRestoreMapper)

    /**
     * bForce is captured when the mapper is built, so flatMap can pass it on to fetchIapStatus.
     */
    private class SignInCheckMapper(private val bForce: Boolean) : Function<Boolean, Single<Boolean>> {

        override fun apply(isBCSign: Boolean): Single<Boolean> =
            mapSignIn(isBCSign)

        private fun mapSignIn(isBCSign: Boolean): Single<Boolean> {
            if (!isBCSign) {
                return Single.just(restoreLocalState())
            }
            return fetchIapStatus(bForce)
        }
    }

    /**
     * Replaces any failure with restoreLocalState, so the Single ends with false instead of an
     * error.
     */
    private object ErrorToRestoreMapper : Function<Throwable, Boolean> {

        override fun apply(t: Throwable): Boolean =
            handleError(t)

        private fun handleError(t: Throwable): Boolean {
            Log.debug(t)
            return restoreLocalState()
        }
    }

    // Asks the server only when forced or when the cached state is stale; otherwise uses the cached flag.
    private fun fetchIapStatus(bForce: Boolean): Single<Boolean> {
        if (bForce || isIdChangedOrNewDay) {
            Log.debug("Check Iap Start bForce:$bForce")
            return NetworkUser.checkIAP(AccountManager.getAccountToken()).toSingle().map(CheckIapResponseMapper).map(ResultsParseMapper)
        } else {
            Log.debug("Check Iap by local cache, bForce:$bForce")
            return Single.just(IapPreferences.isIapBcSubscribe())
        }
    }

    private object CheckIapResponseMapper : Function<UserInfo.CheckIAPResponse, ArrayList<UserInfo.CheckIAPInfo>> {

        override fun apply(t: UserInfo.CheckIAPResponse): ArrayList<UserInfo.CheckIAPInfo> =
            extractResults(t)

        private fun extractResults(t: UserInfo.CheckIAPResponse): ArrayList<UserInfo.CheckIAPInfo> {
            Log.debug("Receive server response : $t ")
            return t.results
        }
    }

    private object ResultsParseMapper : Function<ArrayList<UserInfo.CheckIAPInfo>, Boolean> {

        override fun apply(t: ArrayList<UserInfo.CheckIAPInfo>): Boolean =
            parseResults(t)

        private fun parseResults(t: ArrayList<UserInfo.CheckIAPInfo>) =
            parseServerList(t)
    }

    /**
     * Stale when the stored user id differs from the current one or shouldRequestBcSubscribe is
     * true. Both values are read again on every access, once for the log and once for the result.
     */
    private val isIdChangedOrNewDay: Boolean
        get() {
            Log.debug("is id change", IapPreferences.getLastUserIdSubscribeWithBcServer() != AccountManager.getUserId(), " ; one day: ", IapPreferences.shouldRequestBcSubscribe())
            return IapPreferences.getLastUserIdSubscribeWithBcServer() != AccountManager.getUserId() || IapPreferences.shouldRequestBcSubscribe()
        }

    // Only the first result of the server list is taken into account.
    private fun parseServerList(list: ArrayList<UserInfo.CheckIAPInfo>): Boolean {
        Log.debug("Server Response list size: $list")

        // An empty list returns false without touching the pro flag. For example, a first entry
        // with subscribed=false and accountHold=true turns pro off, marks the request, stores the
        // user id and returns false.
        for (result in list) {
            IAPInfo.getInstance().setProEnabled(result.subscribed)
            if (result.accountHold || !TextUtils.isEmpty(result.orderId) || !TextUtils.isEmpty(result.productId)) {
                IapPreferences.markBcSubscribeRequested()
                val userId = AccountManager.getUserId()
                IapPreferences.setLastUserIdSubscribeWithBcServer(userId.toLong())
            }
            Log.debug("parseBcResult success.")
            return result.subscribed
        }

        return false
    }

    /**
     * Shared by the signed-out path and the error path: pro is turned off and false is returned.
     */
    private fun restoreLocalState(): Boolean {
        Log.debug("Restore false")
        IAPInfo.getInstance().setProEnabled(false)
        return false
    }

    private var syncDisposable: Disposable? = null

    @SuppressLint("CheckResult")
    private fun syncIap() {
        Log.debug("isBCSign:" + isBcSignedIn() + " , isSubscribe:" + IapPreferences.isSubscribed())

        // A sync that is still running is left alone; a finished or disposed one is replaced.
        if (syncDisposable != null && !syncDisposable!!.isDisposed) {
            return
        }

        // Passing true bypasses the cache. The check's value is not used; updateIapFromBc takes
        // its argument from IapPreferences.isSubscribed.
        syncDisposable = checkIapIfSignedIn(true)
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                SyncAfterCheckConsumer,
                ErrorLogConsumer
            )
    }

    private object SyncAfterCheckConsumer : Consumer<Boolean> {

        override fun accept(t: Boolean) =
            syncAfterCheck(t)

        private fun syncAfterCheck(t: Boolean) =
            updateIapFromBc(IapPreferences.isSubscribed())
    }

    private object ErrorLogConsumer : Consumer<Throwable> {

        override fun accept(t: Throwable) =
            logError(t)

        private fun logError(t: Throwable) =
            Log.debug(t)
    }

    private var accountListener: AccountManager.AccountListener? = null

    /**
     * The listener object is created once and passed to addAccountListener on each call.
     */
    fun registerAccountListener() {
        if (accountListener == null) {
            accountListener = AccountUpdateListener
        }
        com.cyberlink.beautycircle.utility.AccountManager.addAccountListener(accountListener!!)
    }

    private object AccountUpdateListener : AccountManager.AccountListener {

        override fun onAccountChanged(userInfo: UserInfo?) =
            syncIap()
    }

    /**
     * Signed in means only that the account token is non-null; an empty token still counts.
     */
    fun isBcSignedIn(): Boolean {
        return AccountManager.getAccountToken() != null
    }
}
