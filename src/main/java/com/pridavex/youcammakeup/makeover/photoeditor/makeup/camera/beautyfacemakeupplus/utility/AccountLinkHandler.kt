/*
 * Opens store redirect links only once the user is signed in, and opens privacy or terms pages in
 * a web view. handleRedirect stores a one-shot callback that opens the link, then either fires it
 * at once or after a login request. The three listener methods dismiss the loading dialog,
 * re-register the IAP account listener, forward to the stored callback and clear it. onLoginResult
 * sets a pending flag, and resumePendingRedirect consumes that flag to run the stored callback.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility

import android.app.Activity
import android.text.TextUtils
import com.cyberlink.beautycircle.Intents
import com.cyberlink.beautycircle.utility.AccountManager
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.FreeTrialLoginDialog
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.IapSyncManager
import com.pf.common.utility.Log
import com.pf.common.utility.ResourceUtils

open class AccountLinkHandler : StateListener {
    private var callback: StateListener? = null
    /**
     * Set by onLoginResult and cleared by resumePendingRedirect, so a pending redirect resumes at
     * most once.
     */
    private var loginPending = false
    private var loadingDialog: FreeTrialLoginDialog? = null

    /**
     * While false, handleRedirect returns without storing a callback; it starts as true.
     */
    private var enabled: Boolean = true

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun onLoginResult(resultCode: Int) {
        // The flag is set only for result code 48256 together with a non-empty account token; any
        // other code, or an empty token, clears it.
        if (resultCode == 48256 && !TextUtils.isEmpty(AccountManager.getAccountToken())) {
            loginPending = true
        } else {
            loginPending = false
        }
    }

    /**
     * Opens a redirect link of the store page. A signed-in user goes there at once; otherwise
     * sign-in is asked first and the link opens once it succeeds.
     */
    fun handleRedirect(activity: Activity, redirectUrl: String) {
        if (!enabled) {
            return
        }
        // Replaces any earlier callback, so only the latest redirect opens, and activate clears it
        // after running it.
        callback = object : StateListener {
            override fun prepare() {
            }

            override fun activate() {
                ActionUrlHelper.startActivityByActionUrl(redirectUrl, activity, activity.intent)
            }

            override fun release() {
            }
        }
        if (!TextUtils.isEmpty(AccountManager.getAccountToken())) {
            activate()
            return
        }
        // Only onSuccess is handled here, and it runs the stored callback through activate.
        AccountManager.requestLogin(activity, "IAP", object : AccountManager.AccountTokenCallback {
            override fun onSuccess(accountToken: String) {
                activate()
            }
        })
    }

    /**
     * Clears the flag before activate, so a second call does nothing until onLoginResult sets it
     * again.
     */
    fun resumePendingRedirect() {
        if (loginPending) {
            loginPending = false
            activate()
        }
    }

    /**
     * All three listener methods call this first, so every state change drops the dialog and
     * re-registers the IAP account listener.
     */
    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null

        IapSyncManager.registerAccountListener()
    }

    override fun prepare() {
        dismissLoadingDialog()

        callback?.prepare()
        callback = null
    }

    override fun activate() {
        dismissLoadingDialog()

        // The callback is forwarded and then set to null, so later listener calls only dismiss the
        // dialog.
        callback?.activate()
        callback = null
    }

    override fun release() {
        dismissLoadingDialog()

        callback?.release()
        callback = null
    }

    fun openLegalLink(activity: Activity, url: String) {
        if (!url.startsWith("http") && !url.startsWith("https")) {
            Log.error("Redirect url error: $url")
            return
        }

        // The title is chosen by substring, so a url containing "privacy" gets the privacy title
        // and every other url gets the terms title.
        val urlName = if (url.contains("privacy")) {
            ResourceUtils.getString(R.string.bc_user_profile_privacy)
        } else {
            ResourceUtils.getString(R.string.bc_user_profile_terms)
        }
        Intents.openWebPage(activity, url, 0, 0L, urlName, false)
    }
}
