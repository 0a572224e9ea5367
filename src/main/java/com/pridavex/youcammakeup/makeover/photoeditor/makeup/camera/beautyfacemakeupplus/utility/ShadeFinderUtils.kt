/*
 * Ranks makeup shade colors against the face with the Venus engine and remembers which shade
 * categories (cooler, lighter, best match, darker, warmer) each SKU item earned.
 * loadSkuShadeMapsAsync queries skin toner SKUs on an IO thread, flattens each SKU's palettes into
 * PaletteData, has the engine order them, keeps the best match plus neighbors within delta E 3,
 * and caches the result per SKU in skuShadeMaps. A second, separate cache, skuItemCategories, is
 * filled by addShadeCategory and feeds the label and lookup methods. Both caches are plain shared
 * maps with no locking; only the engine calls are synchronized.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility

import android.text.TextUtils
import com.cyberlink.youcammakeup.jniproxy.ShadeFinderMode
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core.VenusModelFile
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.shadefinder.PaletteData
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.shadefinder.ShadeMatch
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuQuery
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SupportedMode
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit
import com.pf.common.PfCommons
import com.pf.common.utility.CollectionUtils
import com.pf.common.utility.Log
import com.pf.ymk.engine.ShadeFinderResult
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.SkuBeautyMode
import com.pf.ymk.model.YMKPrimitiveData
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

class ShadeFinderUtils {

    /**
     * Each category pairs a display string resource with an event name; NONE carries resource 0
     * and an empty name and is what lookups return when nothing is cached.
     */
    enum class ShadeFinderCategory(val stringRes: Int, val eventName: String) {
        COOLER(R.string.shade_finder_utils_cooler, "cooler"),
        LIGHTER(R.string.shade_finder_utils_lighter, "lighter"),
        BEST_MATCH(R.string.shade_finder_utils_best_match, "recommended"),
        DARKER(R.string.shade_finder_utils_darker, "darker"),
        WARMER(R.string.shade_finder_utils_warmer, "warmer"),
        NONE(0, "");
    }

    companion object {
        /**
         * Keyed by SKU item GUID and filled only through addShadeCategory; it is never cleared by
         * the async loader, only by clearAllShadeData or clearItemCategories.
         */
        private val skuItemCategories = mutableMapOf<String, MutableList<ShadeFinderCategory>>()
        /**
         * Keyed by SKU GUID, each value maps SKU item GUIDs to their categories; the loader clears
         * it before each query and refills it through cacheSkuShadeMap.
         */
        private val skuShadeMaps = mutableMapOf<String, Map<String, List<ShadeFinderCategory>>>()

        @JvmStatic
        fun clearAllShadeData() {
            // Both caches and the camera mode are reset together, so after this call hasShadeData
            // reports false and every category lookup falls back to NONE.
            skuItemCategories.clear()
            skuShadeMaps.clear()
            ConsultationModeUnit.setCameraMode(ConsultationModeUnit.CameraMode.DEFAULT)
        }

        fun cacheSkuShadeMap(skuGuid: String, shadeFinderMap: Map<String, List<ShadeFinderCategory>>) {
            // First write wins: a second map for the same SKU GUID is ignored until the cache is
            // cleared, so a reload must clear first to replace stale data.
            if (!skuShadeMaps.containsKey(skuGuid)) {
                skuShadeMaps[skuGuid] = shadeFinderMap
            }
        }

        @JvmStatic
        fun getShadeCategoriesForItem(skuGuid: String, skuItemGuid: String): List<ShadeFinderCategory> {
            if (skuShadeMaps.containsKey(skuGuid)) {
                val itemMap = skuShadeMaps[skuGuid]
                if (itemMap != null && !CollectionUtils.isEmpty(itemMap)) {
                    if (itemMap.containsKey(skuItemGuid)) {
                        val categories = itemMap[skuItemGuid]
                        if (categories != null && !CollectionUtils.isEmpty(categories)) {
                            // Returns a copy so callers cannot change the cached list.
                            return categories.toList()
                        }
                    }
                }
            }
            return listOf(ShadeFinderCategory.NONE)
        }

        @JvmStatic
        @JvmName("hasShadeData")
        fun hasCachedSkus(): Boolean = !CollectionUtils.isEmpty(skuShadeMaps)

        /**
         * Hands back the live cache itself, so later addShadeCategory calls show up in the
         * returned map.
         */
        fun getSkuItemCategoryMap(): Map<String, List<ShadeFinderCategory>> = skuItemCategories

        fun addShadeCategory(skuItemGuid: String, shadeCategory: ShadeFinderCategory) {
            val categories = skuItemCategories[skuItemGuid]
            // An empty or absent entry is replaced by a fresh list; otherwise the category is
            // appended, so repeated calls with the same category store it twice.
            if (CollectionUtils.isEmpty(categories)) {
                skuItemCategories[skuItemGuid] = mutableListOf(shadeCategory)
            } else {
                categories?.add(shadeCategory)
            }
        }

        @JvmStatic
        @JvmName("getCategories")
        fun getItemCategories(skuItemGuid: String): List<ShadeFinderCategory> {
            if (skuItemCategories.containsKey(skuItemGuid)) {
                val categories = skuItemCategories[skuItemGuid]
                if (categories != null && !CollectionUtils.isEmpty(categories)) {
                    return categories.toList()
                }
            }
            // Same NONE fallback as getShadeCategoriesForItem, but read from the per-item cache
            // rather than the per-SKU maps.
            return listOf(ShadeFinderCategory.NONE)
        }

        @JvmStatic
        @JvmName("getShadeText")
        fun getShadeLabel(skuItemGuid: String): String {
            if (skuItemCategories.containsKey(skuItemGuid)) {
                val categories = skuItemCategories[skuItemGuid]
                if (categories == null || CollectionUtils.isEmpty(categories)) {
                    return ""
                }
                // Pairs are checked in a fixed order, so an item holding DARKER, COOLER and WARMER
                // gets the darker-cooler text; for example [LIGHTER, WARMER] matches only the
                // fourth check, while [BEST_MATCH] falls through to its own string.
                if (categories.containsAll(listOf(ShadeFinderCategory.DARKER, ShadeFinderCategory.COOLER))) {
                    return PfCommons.getApplication().getString(R.string.shade_finder_utils_pf_commons)
                } else if (categories.containsAll(listOf(ShadeFinderCategory.DARKER, ShadeFinderCategory.WARMER))) {
                    return PfCommons.getApplication().getString(R.string.shade_finder_utils_pf_commons_2)
                } else if (categories.containsAll(listOf(ShadeFinderCategory.LIGHTER, ShadeFinderCategory.COOLER))) {
                    return PfCommons.getApplication().getString(R.string.shade_finder_utils_pf_commons_3)
                } else if (categories.containsAll(listOf(ShadeFinderCategory.LIGHTER, ShadeFinderCategory.WARMER))) {
                    return PfCommons.getApplication().getString(R.string.shade_finder_utils_pf_commons_4)
                } else {
                    // With no tone-plus-depth pair present, the label comes from whichever
                    // category was added first.
                    return PfCommons.getApplication().getString(categories[0].stringRes)
                }
            }
            return ""
        }

        fun clearItemCategories() = skuItemCategories.clear()

        /**
         * mutableMapOf keeps insertion order, so this returns the first-added item that holds the
         * category, or an empty string when none does.
         */
        fun findSkuByCategory(shadeCategory: ShadeFinderCategory): String {
            val entries = skuItemCategories.entries
            for ((key, value) in entries) {
                if (value.contains(shadeCategory)) return key
            }
            return ""
        }

        // Helper function to get series image path
        fun getSkuSeriesImagePath(sku: SkuMetadata, mode: SkuBeautyMode.FeatureMode): String {
            Log.d("ShadeFinderUtils", "[getSkuSeriesImagePath] sku: $sku")

            // Perfect SKUs use the room image for the feature mode; others ask the SKU data
            // handle, passing whether the SKU is in the whitelist that the loader fills.
            if (SkuManager3.isPerfectSku(sku)) {
                return SkuTemplateUtils.roomImagePath(mode)
            } else {
                val isInWhiteList = SkuUnit2.getSkuWhiteList().contains(sku.skuGuid)
                return SkuManager.getDataHandle().seriesImagePath(sku.skuGuid, isInWhiteList)
            }
        }



        // Custom comparator for sorting palette data
        class PaletteDataComparator : Comparator<PaletteData> {
            override fun compare(o1: PaletteData, o2: PaletteData): Int =
                compareValues(o1.order, o2.order)
        }

        // Flatten all palettes into a single list
        fun flattenPalettes(palettes: List<YMKPrimitiveData.ColorCountInfo>): List<PaletteData> {
            Log.d("ShadeFinderUtils", "[flattenPalettes] Flatten all palettes. palettes#size()=" + palettes.size)

            val paletteDataList = mutableListOf<PaletteData>()
            for (palette in palettes) {
                val paletteColors = PanelDataCenter.getPaletteColors(palette)

                if (CollectionUtils.isEmpty(paletteColors)) {
                    Log.d("ShadeFinderUtils", "[flattenPalettes] Skip palette=\"" + palette.paletteGuid + "\" since it has no color.")
                    continue
                }

                // colorIndex restarts at 0 per palette, so it indexes a color within its own
                // palette, not in the flat list.
                var colorIndex = 0
                for (color in paletteColors) {
                    val paletteData = PaletteData(SkuManager3.PERFECT_SKU, palette, colorIndex, color.color)
                    paletteDataList.add(paletteData)
                    colorIndex++
                }
            }

            Log.d("ShadeFinderUtils", "[flattenPalettes] All palettes are flattened. palettes#size()=" + paletteDataList.size)
            return paletteDataList
        }

        // Flatten SKU items into palette data list
        fun flattenSkuItems(skuMetadata: SkuMetadata, palettes: List<YMKPrimitiveData.ColorCountInfo>): List<PaletteData> {
            Log.d("ShadeFinderUtils", "[flattenSkuItems] Flatten all palettes. palettes#size()=" + palettes.size)

            val paletteDataList = mutableListOf<PaletteData>()
            for (palette in palettes) {
                val colorId = skuMetadata.paletteColors()[palette.paletteGuid]
                if (colorId != null) {
                    // The color string is read as hex, so "FF8800" becomes 16746496; a string that
                    // does not parse skips the palette instead of failing.
                    paletteDataList.add(PaletteData(skuMetadata, palette, 0, colorId.toIntOrNull(16) ?: continue))
                }
            }
            return paletteDataList
        }

        // Sort palette data using shade finder algorithm
        fun sortPaletteDatas(sortType: Int, paletteDatas: List<PaletteData>): List<PaletteData> {
            // Returning early keeps an empty array from reaching the engine.
            if (paletteDatas.isEmpty()) {
                Log.d("ShadeFinderUtils", "[sortPaletteDatas] paletteDatas is empty")
                return emptyList()
            }

            Log.d("ShadeFinderUtils", "[sortPaletteDatas] Collect color array for Venus. paletteDatas#size()=" + paletteDatas.size)
            // Colors are passed in list order, so index i in the array belongs to paletteDatas[i].
            val venusColors = paletteDatas.map { it.color }.toIntArray()

            Log.d("ShadeFinderUtils", "[sortPaletteDatas] Get matching results.")
            // This call is run for its side effects only: it updates the order and delta E inside
            // each PaletteData in place. On failure it throws, so no partly sorted list is
            // returned.
            matchPaletteColors(sortType, venusColors, paletteDatas.toTypedArray())

            Log.d("ShadeFinderUtils", "[sortPaletteDatas] paletteDatas=$paletteDatas")
            Log.d("ShadeFinderUtils", "[sortPaletteDatas] Sort data by order.")

            // Sort palette data by its Venus match order
            val sortedPaletteDatas = paletteDatas.sortedWith(PaletteDataComparator())

            Log.d("ShadeFinderUtils", "[sortPaletteDatas] sortedPaletteDatas=$sortedPaletteDatas")
            Log.d("ShadeFinderUtils", "[sortPaletteDatas] Return result.")
            return sortedPaletteDatas
        }

        // Use VENUS to get the matching results
        private fun matchPaletteColors(sortType: Int, colors: IntArray, paletteDataArray: Array<PaletteData>) {
            // The model is one shared object, so the lock keeps the mode change and the match from
            // interleaving with other threads using it.
            val venusModel = VenusModelFile.getVenusModel()
            synchronized(venusModel) {
                // The mode is set on every call, just before matching, since the shared model may
                // have been left in another mode.
                venusModel.setShadeFinderMode(ShadeFinderMode.SHADE_FINDER_WITHOUT_CALIBRATION_V4)
                // The engine writes its match order into the PaletteData objects in this array.
                // sortPaletteDatas then sorts by order, so the array must hold the same
                // instances as the caller's list.
                if (!venusModel.shadeFinderMatch(sortType, colors, paletteDataArray)) {
                    Log.e("ShadeFinderUtils", "Get shade finder matching result failed.")
                    throw RuntimeException("Can't get shade finder matching result.")
                }
            }
        }

        // Get best match and neighbors result
        fun getBestMatchAndNeighbors(paletteDatas: List<PaletteData>): List<ShadeMatch> {
            if (paletteDatas.isEmpty()) {
                Log.d("ShadeFinderUtils", "[getBestMatchAndNeighbors] skuDatas is empty")
                return emptyList()
            }

            Log.d("ShadeFinderUtils", "[getBestMatchAndNeighbors] Collect color array for Venus. paletteDatas#size()=" + paletteDatas.size)
            val venusColors = IntArray(paletteDatas.size)
            for (i in venusColors.indices) {
                venusColors[i] = paletteDatas[i].color
            }

            Log.d("ShadeFinderUtils", "[getBestMatchAndNeighbors] Get neighbor shade result.")
            // The engine returns each neighbor as an index into the colors array, so the indexes
            // below map straight back to paletteDatas.
            val result = findNeighborShades(venusColors, 0)
            Log.d("ShadeFinderUtils", "[getBestMatchAndNeighbors] result=$result")

            // Convert Shade Finder result to match list
            val products = mutableListOf<ShadeMatch>()
            // Add cooler product if existed
            if (result.cooler_item_index >= 0 && result.cooler_item_delta_e <= 3) {
                val productData = paletteDatas[result.cooler_item_index]
                // The neighbor's delta E is written back onto the shared PaletteData, so its
                // distance field changes for anyone else holding it.
                productData.distance = result.cooler_item_delta_e
                products.add(ShadeMatch(productData.skuMetadata, productData.palette, ShadeFinderCategory.COOLER))
            }
            // Add lighter product if existed
            if (result.lighter_item_index >= 0 && result.lighter_item_delta_e <= 3) {
                val productData = paletteDatas[result.lighter_item_index]
                productData.distance = result.lighter_item_delta_e
                products.add(ShadeMatch(productData.skuMetadata, productData.palette, ShadeFinderCategory.LIGHTER))
            }
            // Add best match product
            var productData = paletteDatas[0]
            // The best match uses the distance already stored on the entry rather than a value
            // from this result, so it may be left out while its neighbors are kept.
            if (productData.distance <= 3) {
                products.add(ShadeMatch(productData.skuMetadata, productData.palette, ShadeFinderCategory.BEST_MATCH))
            }

            // Add darker product if existed
            if (result.darker_item_index >= 0 && result.darker_item_delta_e <= 3) {
                productData = paletteDatas[result.darker_item_index]
                productData.distance = result.darker_item_delta_e
                products.add(ShadeMatch(productData.skuMetadata, productData.palette, ShadeFinderCategory.DARKER))
            }
            // Add warmer product if existed
            if (result.warmer_item_index >= 0 && result.warmer_item_delta_e <= 3) {
                productData = paletteDatas[result.warmer_item_index]
                productData.distance = result.warmer_item_delta_e
                products.add(ShadeMatch(productData.skuMetadata, productData.palette, ShadeFinderCategory.WARMER))
            }

            Log.d("ShadeFinderUtils", "[getBestMatchAndNeighbors] Return result. products=$products")
            return products
        }

        // Find neighbor shades using VENUS
        private fun findNeighborShades(colors: IntArray, neighborCount: Int): ShadeFinderResult {
            val venusModel = VenusModelFile.getVenusModel()
            // The engine fills this empty result object; it is only returned when the call reports
            // success.
            val result = ShadeFinderResult()
            synchronized(venusModel) {
                // A false return becomes an exception, which inside loadSkuShadeMapsAsync surfaces
                // as an error from the Single.
                if (!venusModel.shadeFinderNeighbors(colors, neighborCount, result)) {
                    Log.e("ShadeFinderUtils", "Get shade finder neighbor shade result failed.")
                    throw RuntimeException("Can't get shade finder neighbor shade result.")
                }
            }
            return result
        }

        // Shade Sku Loader
        private object SkinTonerSkuLoader : Callable<List<SkuMetadata>> {
            override fun call(): List<SkuMetadata> = loadSkinTonerSkus()

            // Get skuDatas with specific feature (e.g. SKIN_TONER)
            private fun loadSkinTonerSkus(): List<SkuMetadata> {
                // Clearing here, before the query, lets cacheSkuShadeMap's first-write-wins rule
                // store fresh maps for this load; skuItemCategories is left untouched.
                skuShadeMaps.clear()
                SkuUnit2.clearSkuWhiteList()
                return SkuManager.getDataHandle().query(
                    SkuQuery.Builder()
                        .featureType(BeautyMode.SKIN_TONER.getFeatureType().toString())
                        .supportedModes(SupportedMode.QUERY_MODES)
                        .allowNonDeleted(SkuUnit2.isNonDeletedSkuAllowed())
                        .build()
                )
            }
        }

        // Shade Sku Mapper
        private class SkuShadeMapper(private val sortType: Int) : Function<List<SkuMetadata>, Pair<String, String>> {
            override fun apply(skuList: List<SkuMetadata>): Pair<String, String> = mapSkusToShadeLabels(skuList)

            private fun mapSkusToShadeLabels(skuList: List<SkuMetadata>): Pair<String, String> {
                var defaultSelectedSku = ""
                var recommendedForFaceSku = ""
                var foundFirst = false

                if (!CollectionUtils.isEmpty(skuList)) {
                    for (skuMetadata in skuList) {
                        val paletteIds = mutableListOf<String>()

                        // Perfect SKUs draw their palettes from the skin toner feature, others
                        // from their own SKU GUID.
                        if (!SkuManager3.isPerfectSku(skuMetadata)) {
                            val skuPaletteIds = PanelDataCenter.getPaletteGuids(skuMetadata.skuGuid, emptyList<String>())
                            paletteIds.addAll(skuPaletteIds)
                        } else {
                            val featurePaletteIds = PanelDataCenter.getFeaturePaletteIds(BeautyMode.SKIN_TONER, 1)
                            paletteIds.addAll(featurePaletteIds)
                        }

                        val colorCountInfos = mutableListOf<YMKPrimitiveData.ColorCountInfo>()
                        for (paletteId in paletteIds) {
                            // Palettes the unit filters out never reach the engine.
                            if (!SkuUnit2.isPaletteFiltered(paletteId, SkuManager3.isPerfectSku(skuMetadata))) {
                                val colorCountInfo = PanelDataCenter.getColorCountInfo(paletteId)
                                colorCountInfos.add(colorCountInfo)
                            }
                        }

                        val paletteDatas = flattenSkuItems(skuMetadata, colorCountInfos)
                        // Each SKU is ranked on its own, so best match and neighbors are chosen
                        // within one SKU, never across SKUs.
                        val sortedSkuDatas = sortPaletteDatas(sortType, paletteDatas)

                        // Maps SKU item GUID to categories; one item can gather several, for
                        // example both BEST_MATCH and WARMER.
                        val shadeFinderMap = mutableMapOf<String, MutableList<ShadeFinderCategory>>()
                        val recommendedShadeGuids = getBestMatchAndNeighbors(sortedSkuDatas)

                        for (productPair in recommendedShadeGuids) {
                            var recommendedList = shadeFinderMap[productPair.skuItemGuid]
                            if (CollectionUtils.isEmpty(recommendedList)) {
                                recommendedList = mutableListOf()
                                shadeFinderMap[productPair.skuItemGuid] = recommendedList
                            }
                            recommendedList?.add(productPair.getType())
                        }

                        // The SKU GUID comes from the first ShadeMatch; all matches here come from
                        // the same SKU's palettes.
                        val skuGuid = if (!CollectionUtils.isEmpty(recommendedShadeGuids)) recommendedShadeGuids[0].skuGuid else ""

                        // A SKU is cached and whitelisted only when it has at least one BEST_MATCH
                        // item; SKUs with only neighbors are dropped.
                        if (!TextUtils.isEmpty(skuGuid) && hasBestMatchEntries(shadeFinderMap)) {
                            // Only the first qualifying SKU in query order sets the returned pair,
                            // while later qualifying SKUs are still cached and whitelisted.
                            if (!foundFirst) {
                                defaultSelectedSku = skuGuid
                                // The second value is an item GUID, the first key in this SKU's
                                // map holding BEST_MATCH, not a SKU GUID.
                                recommendedForFaceSku = findBestMatchSku(shadeFinderMap)
                                foundFirst = true
                            }

                            // Cache the shade map
                            cacheSkuShadeMap(skuGuid, shadeFinderMap)
                            SkuUnit2.addSkuWhiteListItem(skuGuid)
                        }
                    }
                }

                // Both values stay empty when no SKU qualifies, including when the query returns
                // nothing.
                return Pair(defaultSelectedSku, recommendedForFaceSku)
            }
        }

        /**
         * Keys here are SKU item GUIDs; the first entry in insertion order that holds BEST_MATCH
         * wins.
         */
        private fun findBestMatchSku(skuShadeMap: Map<String, List<ShadeFinderCategory>>): String {
            for ((key, value) in skuShadeMap.entries) {
                if (value.contains(ShadeFinderCategory.BEST_MATCH)) {
                    return key
                }
            }
            return ""
        }

        /**
         * True when at least one item in the map holds BEST_MATCH.
         */
        private fun hasBestMatchEntries(skuShadeMap: Map<String, List<ShadeFinderCategory>>): Boolean {
            val bestMatchMap = mutableMapOf<String, List<ShadeFinderCategory>>()
            for ((key, value) in skuShadeMap.entries) {
                if (value.contains(ShadeFinderCategory.BEST_MATCH)) {
                    bestMatchMap[key] = value
                }
            }
            return !CollectionUtils.isEmpty(bestMatchMap)
        }

        // Load skin toner SKUs and build their shade maps
        fun loadSkuShadeMapsAsync(sortType: Int): Single<Pair<String, String>> {
            return Single.fromCallable(SkinTonerSkuLoader)
                .map(SkuShadeMapper(sortType))
                .subscribeOn(Schedulers.io())
        }
    }
}
