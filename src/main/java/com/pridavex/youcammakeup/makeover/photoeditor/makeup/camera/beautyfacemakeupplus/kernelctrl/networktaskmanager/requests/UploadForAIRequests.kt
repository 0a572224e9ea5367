/*
 * Builds the multipart upload of an image file to the AI upload endpoint and parses the reply into
 * DownloadUrlResponse. Unlike the AIBA variant, get creates its own value with
 * UploadSignature.generateNonce each time it runs. That value, the file name, the brand's compare
 * URL and its TTL feed the signature. The same value is then sent as the nonce parameter.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests

import android.text.TextUtils
import com.cyberlink.uma.internal.Unchecked
import com.google.gson.reflect.TypeToken
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.DownloadUrlResponse
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit
import com.pf.common.network.RequestProvider
import com.pf.common.network.ResponseConverter
import com.pf.common.utility.HttpRequest
import com.pf.common.utility.Log
import org.apache.commons.io.FileUtils
import java.io.File
import java.util.Objects

class UploadForAIRequests {

    companion object {

        private val name: String = "UploadForAI"

        @JvmStatic
        fun createTask(): ResponseConverter<DownloadUrlResponse> {
            return ResponseConverter.GsonConverter(GsonBaseResponse.gson, object : TypeToken<DownloadUrlResponse>() {})
        }

        @JvmStatic
        fun createRequest(file: File): RequestProvider {
            return object : RequestProvider {
                override fun get(): HttpRequest {
                    // TTL and compare URL are read when get runs, so a brand change after
                    // createRequest is reflected in the request.
                    val ttlDay = ConsultationModeUnit.getCurrentBrand().ttlDays
                    val compareUrl = ConsultationModeUnit.getCurrentBrand().compareUrl
                    val request = HttpRequest(YMKNetworkAPI.getUploadForAiUrl()).apply {
                        setContentType("multipart/form-data")

                        // Made once, before the try, so that a single value serves both the
                        // signature and the nonce parameter.
                        val timestamp = UploadSignature.generateNonce()
                        try {
                            // Reads the entire file into memory. An IO failure is caught below and
                            // rethrown unchecked.
                            addFile("file", FileUtils.readFileToByteArray(file), "application/octet-stream", file.name)
                            addParameter("ttl", ttlDay)
                            // region is omitted when compareUrl is null or empty, yet compareUrl
                            // still goes into the signature.
                            if (!TextUtils.isEmpty(compareUrl))
                                addParameter("region", compareUrl)
                            addParameter("signature", UploadSignature.generateSignature(file.name, timestamp, compareUrl, ttlDay.toString()))
                            addParameter("nonce", timestamp)
                        } catch (ex: Throwable) {
                            // Wrapping keeps get free of checked exceptions. requireNonNull makes
                            // the throw fail with NullPointerException if no wrapper comes back.
                            throw Objects.requireNonNull(Unchecked.of(ex))
                        }
                    }

                    // buildUrl is used here only for the debug log.
                    Log.debug(name, "UploadForAI request url: ${request.buildUrl()}")

                    return request
                }
            }
        }
    }
}
