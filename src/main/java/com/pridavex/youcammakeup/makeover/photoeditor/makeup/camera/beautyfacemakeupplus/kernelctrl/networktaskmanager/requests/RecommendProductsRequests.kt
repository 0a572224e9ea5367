/*
 * Supplies the two halves a network task needs for the AI product-recommendation call. createTask
 * gives a Gson converter that parses the reply into RecommendProductsResponse. createRequest gives
 * a RequestProvider whose get builds the HTTP request lazily. Because get runs on each call, the
 * brand ID is read from ConsultationModeUnit at send time, not when createRequest is called.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests

import com.cyberlink.uma.internal.Unchecked
import com.google.gson.reflect.TypeToken
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.RecommendProductsResponse
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit
import com.pf.common.network.RequestProvider
import com.pf.common.network.ResponseConverter
import com.pf.common.utility.HttpRequest
import com.pf.common.utility.Log
import java.util.Objects

class RecommendProductsRequests {

    companion object {

        /**
         * Used only as the log tag.
         */
        private val name: String = "GetAIRecommendProducts"
        private val uploadOption = "take_photo"

        @JvmStatic
        fun createTask(): ResponseConverter<RecommendProductsResponse> {
            return ResponseConverter.GsonConverter(GsonBaseResponse.gson, object : TypeToken<RecommendProductsResponse>() {})
        }

        @JvmStatic
        fun createRequest(imageUrl: String, isMainColorEyeshadow: Boolean): RequestProvider {
            return object : RequestProvider {
                override fun get(): HttpRequest {
                    val request = HttpRequest(YMKNetworkAPI.getAiRecommendProductsUrl()).apply {
                        // Any failure while adding parameters, including one from reading the
                        // current brand, is caught below and rethrown unchecked. This lets get
                        // keep a signature with no checked exceptions.
                        try {
                            addParameter("imageUrl", imageUrl)
                            addParameter("brandId", ConsultationModeUnit.getCurrentBrand().brandId)
                            addParameter("upload_option", uploadOption)
                            addParameter("redis", "true")
                            // Sent as the text "true" or "false".
                            addParameter("maincoloreyeshadow", isMainColorEyeshadow.toString())
                        } catch (ex: Throwable) {
                            // requireNonNull makes the throw fail with NullPointerException if
                            // Unchecked.of returns null.
                            throw Objects.requireNonNull(Unchecked.of(ex))
                        }
                    }

                    // buildUrl is called only for logging, and the request is returned unchanged.
                    Log.debug(name, "GetAIRecommendProducts request url: ${request.buildUrl()}")

                    return request
                }
            }
        }
    }
}
