/*
 * Logs that a purchase check finished; CheckPurchaseTask passes it as the success handler of its
 * own subscription.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap

import com.pf.common.utility.Log
import io.reactivex.functions.Action

object LogCompleteAction : Action {
    override fun run(){
        Log.d("CheckPurchaseTask", "run() complete")
    }
}
