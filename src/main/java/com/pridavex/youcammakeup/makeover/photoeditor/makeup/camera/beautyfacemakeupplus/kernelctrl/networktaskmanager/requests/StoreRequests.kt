/*
 * Provides the converter and request provider for a store lookup. createTask parses the reply into
 * StoreResponse with the shared Gson instance. createRequest returns a provider that builds a
 * fresh request to the store URL on each get call, with storeId as its only parameter.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests

import com.google.gson.reflect.TypeToken
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.StoreResponse
import com.pf.common.network.RequestProvider
import com.pf.common.network.ResponseConverter
import com.pf.common.utility.HttpRequest

class StoreRequests {

    companion object {

        @JvmStatic
        fun createTask(): ResponseConverter<StoreResponse> {
            return ResponseConverter.GsonConverter(GsonBaseResponse.gson, object : TypeToken<StoreResponse>() {})
        }

        @JvmStatic
        fun createRequest(storeId: String): RequestProvider {
            return object : RequestProvider {
                override fun get(): HttpRequest {
                    return HttpRequest(YMKNetworkAPI.getStoreUrl()).apply {
                        // storeId is sent exactly as given, with no check for an empty value here.
                        addParameter("storeId", storeId)
                    }
                }
            }
        }
    }
}
