/*
 * Gson model of a recommendations reply: a base path plus a list of entries, each carrying an id,
 * a post id, thumbnail and zip URLs, and a similarity value kept as a string.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response

import com.google.gson.annotations.SerializedName
import com.pf.common.annotation.ShopItemMarker

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-arg constructor and a key
 * missing from the JSON keeps its default value.
 */
@ShopItemMarker
class RecommendationsResponse(
        @SerializedName("base_path")
        val basePath: String = "",
        val recommendations: List<Recommendation> = emptyList()) : GsonBaseResponse() {

    @ShopItemMarker
    data class Recommendation(
            val id: Int = -1,
            @SerializedName("postid")
            val postId: String = "",
            @SerializedName("large_thumbnail")
            val largeThumbnail: String = "",
            val similarity: String = "",
            @SerializedName("small_thumbnail")
            val smallThumbnail: String = "",
            @SerializedName("zip_url")
            val zipUrl: String = ""
    )
}
