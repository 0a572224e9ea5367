/*
 * Sends the "YMK_ShadeFinder_Matched" event, version "3", for the foundation shade finder. A
 * builder is created with an Operation and filled through chained setters. Its send writes the
 * parameter map and passes the builder to the private constructor, which merges those parameters
 * into the event. The companion's addMatchedShade asks ShadeFinderUtils which categories an item
 * belongs to. The router then stores the item GUID in the matching GUID field for each of those
 * categories.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry

import android.text.TextUtils
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ShadeFinderUtils
import com.pf.common.utility.Log

class YMKShadeFinderMatchedEvent private constructor(builder: YMKShadeFinderMatchedEventBuilder) : BaseEvent("YMK_ShadeFinder_Matched", "3"){

    init {
        val mParams = newVersionParams()
        mParams.putAll(builder.params)
        addCommonParams(mParams)
    }

    class ShadeFinderMatchedCategoryRouter{
        /**
         * Each category writes into its own field, so routing a second item to the same category
         * replaces the first GUID. A category without a branch is only logged and leaves the
         * builder unchanged.
         */
        fun routeCategory(builder: YMKShadeFinderMatchedEventBuilder, shadeFinderCategory: ShadeFinderUtils.ShadeFinderCategory, skuItemGuid: String){
            when(shadeFinderCategory){
                ShadeFinderUtils.ShadeFinderCategory.COOLER -> builder.setCoolerItemGuid(skuItemGuid)
                ShadeFinderUtils.ShadeFinderCategory.LIGHTER -> builder.setLighterItemGuid(skuItemGuid)
                ShadeFinderUtils.ShadeFinderCategory.BEST_MATCH -> builder.setRecommendedItemGuid(skuItemGuid)
                ShadeFinderUtils.ShadeFinderCategory.DARKER -> builder.setDarkerItemGuid(skuItemGuid)
                ShadeFinderUtils.ShadeFinderCategory.WARMER -> builder.setWarmerItemGuid(skuItemGuid)
                else -> Log.d(TAG, "no matched category")
            }
        }
    }

    enum class Operation private constructor(private val value: String) {
        MATCHED_SHOW("matched_show"),
        NO_MATCHED_SHOW("no_matched_show");

        /**
         * Writes under the "operation" key, so a later call replaces any earlier value in the map.
         */
        fun addOperationTo(params: MutableMap<String, String>){
            params.put("operation", value)
        }
    }

    class YMKShadeFinderMatchedEventBuilder(private val operation: Operation) {

        /**
         * These defaults apply when a setter is not called: the count is sent as "0" and the color
         * code as an empty string.
         */
        private var shadeMatchedNum: Int = 0
        private var skintoneColorCode = ""
        /**
         * The five GUID fields start empty, and an empty one is left out of the parameters rather
         * than sent with no value.
         */
        private var coolerItemGuid = ""
        private var lighterItemGuid = ""
        private var recommendedItemGuid = ""
        private var darkerItemGuid = ""
        private var warmerItemGuid = ""

        private val mParams: MutableMap<String, String> = HashMap()

        fun setShadeMatchedNum(shadeMatchedNum: Int): YMKShadeFinderMatchedEventBuilder {
            this.shadeMatchedNum = shadeMatchedNum
            return this
        }

        fun setSkintoneColorCode(skintoneColorCode: String):YMKShadeFinderMatchedEventBuilder {
            this.skintoneColorCode = skintoneColorCode
            return this
        }

        fun setCoolerItemGuid(coolerItemGuid: String):YMKShadeFinderMatchedEventBuilder {
            this.coolerItemGuid = coolerItemGuid
            return this
        }

        fun setLighterItemGuid(lighterItemGuid: String):YMKShadeFinderMatchedEventBuilder {
            this.lighterItemGuid = lighterItemGuid
            return this
        }

        fun setRecommendedItemGuid(recommendedItemGuid: String):YMKShadeFinderMatchedEventBuilder {
            this.recommendedItemGuid = recommendedItemGuid
            return this
        }

        fun setDarkerItemGuid(darkerItemGuid: String):YMKShadeFinderMatchedEventBuilder {
            this.darkerItemGuid = darkerItemGuid
            return this
        }

        fun setWarmerItemGuid(warmerItemGuid: String):YMKShadeFinderMatchedEventBuilder {
            this.warmerItemGuid = warmerItemGuid
            return this
        }

        fun send(){
            operation.addOperationTo(mParams)
            mParams["feature"] = "foundation"
            mParams["shade_matched_num"] = "${shadeMatchedNum}"
            // The color code is written even when it is empty, unlike the GUIDs below.
            mParams["skintone_color_code"] = skintoneColorCode
            // Example: after one item is routed under BEST_MATCH only, "recommended_item_guid" is
            // the only one of these five keys the map gains.
            if (!TextUtils.isEmpty(coolerItemGuid)){ mParams["cooler_item_guid"] = coolerItemGuid }
            if (!TextUtils.isEmpty(lighterItemGuid)){ mParams["lighter_item_guid"] = lighterItemGuid }
            if (!TextUtils.isEmpty(recommendedItemGuid)){ mParams["recommended_item_guid"] = recommendedItemGuid }
            if (!TextUtils.isEmpty(darkerItemGuid)){ mParams["darker_item_guid"] = darkerItemGuid }
            if (!TextUtils.isEmpty(warmerItemGuid)){ mParams["warmer_item_guid"] = warmerItemGuid }
            YMKShadeFinderMatchedEvent(this).send()
        }

        val params: Map<String, String>
            get() = mParams

    }

    companion object {

        private val TAG = YMKShadeFinderMatchedEvent::class.java.simpleName
        val categoryRouter = ShadeFinderMatchedCategoryRouter()

        /** Routes each cached shade-finder category of the matched item to its builder setter. */
        @JvmStatic
        fun addMatchedShade(builder: YMKShadeFinderMatchedEventBuilder, skuItemGuid: String, skuGuid: String) {
            // One item can fall into several categories. Each category is routed with the same
            // skuItemGuid, so several GUID fields can end up holding one value.
            for (category in ShadeFinderUtils.getShadeCategoriesForItem(skuGuid, skuItemGuid)) {
                categoryRouter.routeCategory(builder, category, skuItemGuid)
            }
        }
    }

}
