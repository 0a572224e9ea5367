/*
 * Builds the multipart upload of an image file for the AIBA service and parses the reply into
 * RecommendationsResponse. createRequest captures the file and a caller-supplied timestamp. Each
 * get call reads the current brand's TTL and compare URL, loads the whole file into memory, and
 * attaches a signature from UploadSignature. That signature covers the file name, timestamp,
 * compare URL and TTL. The timestamp sent is the same argument that was signed.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests

import android.text.TextUtils
import com.cyberlink.uma.internal.Unchecked
import com.google.gson.reflect.TypeToken
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.RecommendationsResponse
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit
import com.pf.common.network.RequestProvider
import com.pf.common.network.ResponseConverter
import com.pf.common.utility.HttpRequest
import com.pf.common.utility.Log
import org.apache.commons.io.FileUtils
import java.io.File
import java.util.Objects

class UploadForAIBARequests {

    companion object {

        private val name: String = "UploadForAIBA"

        @JvmStatic
        fun createTask(): ResponseConverter<RecommendationsResponse> {
            return ResponseConverter.GsonConverter(GsonBaseResponse.gson, object : TypeToken<RecommendationsResponse>() {})
        }

        @JvmStatic
        fun createRequest(file: File, timestamp: Long): RequestProvider {
            return object : RequestProvider {
                override fun get(): HttpRequest {
                    // Both brand values come from whichever brand is current when get runs, not
                    // when createRequest was called.
                    val ttlDay = ConsultationModeUnit.getCurrentBrand().ttlDays
                    val compareUrl = ConsultationModeUnit.getCurrentBrand().compareUrl
                    val request = HttpRequest(YMKNetworkAPI.getUploadForAiBaUrl()).apply {
                        setContentType("multipart/form-data")

                        try {
                            // The whole file is loaded into a byte array, so a large image costs
                            // that much memory. A read failure is rethrown unchecked by the catch
                            // below.
                            addFile("file", FileUtils.readFileToByteArray(file), "application/octet-stream", file.name)
                            addParameter("ttl", ttlDay)
                            // region is sent only for a non-empty compareUrl, while compareUrl is
                            // passed to the signature in either case.
                            if (!TextUtils.isEmpty(compareUrl))
                                addParameter("region", compareUrl)
                            // Signature inputs are strings. For example, timestamp 1700000000 is
                            // passed as "1700000000" and ttlDays 7 as "7".
                            addParameter("signature", UploadSignature.generateSignature(file.name, timestamp.toString(), compareUrl, ttlDay.toString()))
                            // Sent under the name timestamp, whereas UploadForAIRequests sends its
                            // generated value under nonce.
                            addParameter("timestamp", timestamp)
                        } catch (ex: Throwable) {
                            throw Objects.requireNonNull(Unchecked.of(ex))
                        }
                    }

                    Log.debug(name, "UploadForAIBA request url: ${request.buildUrl()}")

                    return request
                }
            }
        }
    }
}
