/*
 * Supplies what a caller needs to fetch the server timestamp: a provider that builds the request
 * URL and a converter that parses the reply into ServerTimestampResponse. The JvmName getters let
 * Java code call createTimestampRequest() and createResponseLoader() as static methods.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests

import com.google.gson.reflect.TypeToken
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ServerTimestampResponse
import com.pf.common.network.RequestUrlProvider
import com.pf.common.network.ResponseConverter
import com.pf.common.utility.Log
import com.pf.common.utility.RequestUrl

class NetworkRequests {
    companion object {
        /**
         * Always hands back the same singleton provider object.
         */
        @JvmStatic
        @get:JvmName("createTimestampRequest")
        val timestampRequest: RequestUrlProvider
            get() = GetServerTimestampRequest

        /**
         * Each read builds a new GsonConverter that reuses the shared GsonBaseResponse.gson
         * instance with a fresh type token.
         */
        @JvmStatic
        @get:JvmName("createResponseLoader")
        val responseLoader: ResponseConverter<ServerTimestampResponse>
            get() = ResponseConverter.GsonConverter(GsonBaseResponse.gson, ResponseTypeToken())


        private object GetServerTimestampRequest : RequestUrlProvider {
            override fun get(): RequestUrl {
                // The URL is built and logged anew on every get() call rather than cached in the
                // object.
                val getServerTimestampRequest = RequestUrl(YMKNetworkAPI.getServerTimestampUrl())
                Log.d("GetServerTimestamp", "GetServerTimestamp request url: " + getServerTimestampRequest.toUrlString())
                return getServerTimestampRequest
            }
        }

        // Keeps the generic response type available to Gson at runtime.
        private class ResponseTypeToken : TypeToken<ServerTimestampResponse>()
    }
}
