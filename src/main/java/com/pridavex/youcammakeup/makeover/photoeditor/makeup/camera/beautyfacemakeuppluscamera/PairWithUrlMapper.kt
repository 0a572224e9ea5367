/*
 * Pairs each recommend-products response with the upload URL given at construction, wrapped in a
 * Single for places that expect a Single-returning function; apply delegates to pairWithUrl.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.RecommendProductsResponse

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.Pair

class PairWithUrlMapper(private val mUploadUrl: String) :
    Function<RecommendProductsResponse, Single<Pair<String, RecommendProductsResponse>>> {
    override fun apply(
        response: RecommendProductsResponse
    ): Single<Pair<String, RecommendProductsResponse>> {
        return this.pairWithUrl(response)
    }

    fun pairWithUrl(response: RecommendProductsResponse): Single<Pair<String, RecommendProductsResponse>> {
        // The same URL goes first in every pair and the response goes second.
        return Single.just(Pair(this.mUploadUrl, response))
    }
}
