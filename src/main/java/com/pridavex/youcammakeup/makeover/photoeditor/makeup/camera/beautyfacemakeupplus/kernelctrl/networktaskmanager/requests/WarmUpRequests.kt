/*
 * Gives a RequestProvider for a warm-up call that has no parameters. Each get builds a fresh
 * request to the warm-up URL and logs it, and no response converter is supplied.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI
import com.pf.common.network.RequestProvider
import com.pf.common.utility.HttpRequest
import com.pf.common.utility.Log

class WarmUpRequests {

    companion object {

        private val name: String = "WarmUp"

        @JvmStatic
        fun createTask(): RequestProvider {
            return object : RequestProvider {
                override fun get(): HttpRequest {
                    val request = HttpRequest(YMKNetworkAPI.getWarmUpUrl())
                    // Logged for debugging only, and the request is returned unchanged.
                    Log.debug(name, "WarmUp request url: ${request.buildUrl()}")
                    return request
                }
            }
        }
    }
}
