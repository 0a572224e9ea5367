/*
 * Builds display information for one SKU item of a beauty mode: metadata from the SKU data handle,
 * an item or shade name, a product name, and the vendor as the brand. findSkuInfo is the entry
 * point. It returns blank names when the SKU guid is "Perfect" or empty, or when the item guid is
 * empty. Otherwise it tries the handle's display name first and falls back to a lookup chosen by
 * beauty mode, which reads palette or pattern rows from the readable YMK database or asks the
 * handle for the item name.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility

import android.text.TextUtils
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PaletteInfoDao
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit
import com.pf.ymk.model.BeautyMode

class FileDeleteTask {
    /**
     * The getters below feed the views, while productName and featureType are reachable only
     * through the Kotlin properties.
     */
    class ProductInfo(val metadata: SkuMetadata, val itemName: String, val productName: String, val brandName: String, val featureType: String) {
        /** Names the Java views use: the SKU, its brand and the item (shade) name as subtitle. */
        fun getSkuMetadata(): SkuMetadata = metadata

        fun getBrand(): String = brandName

        fun getSubtitle(): String = itemName

        /** The SKU data carries no price: empty, so price rows stay hidden. */
        fun getPrice(): String = ""

        /**
         * Pairs the PERFECT_SKU metadata with blank strings for callers that need a placeholder
         * without a lookup.
         */
        companion object {
            @JvmField
            val EMPTY = ProductInfo(SkuManager3.PERFECT_SKU, "", "", "", "")
        }
    }

    companion object {
        @JvmStatic
        fun findSkuInfo(beautyMode: BeautyMode, skuItemGuid: String): ProductInfo {
            val metadata = SkuManager.getDataHandle().getSkuMetadata(beautyMode.featureType.toString(), skuItemGuid, SkuUnit.getSkuWhiteList())
            val skuGuid = metadata.skuGuid
            // Example: a skuGuid of "Perfect" or an item guid of "" both yield the fetched
            // metadata with empty item, product, brand and feature strings.
            return if ("Perfect" == skuGuid || TextUtils.isEmpty(skuGuid) || TextUtils.isEmpty(skuItemGuid)) {
                ProductInfo(metadata, "", "", "", "")
            } else {
                val featureType = beautyMode.featureType.toString()
                val itemName = SkuManager.getDataHandle().getItemDisplayName(skuGuid, skuItemGuid, SkuUnit.isInWhiteList(skuGuid))
                val productName = resolveProductName(metadata)
                // The mode-based fallback runs only when the display name is empty; a non-empty
                // name is used unchanged.
                ProductInfo(metadata, if (itemName.isEmpty()) resolveItemName(beautyMode, skuGuid, skuItemGuid) else itemName, productName, metadata.vendor, featureType)
            }
        }

        private fun resolveItemName(beautyMode: BeautyMode, skuGuid: String, skuItemGuid: String): String {
            val itemName: String
            when (beautyMode) {
                // Colour-based modes show the palette's colour number, for example a lipstick
                // shade resolves to its PaletteInfo row's colorNumber, or to empty when no row
                // exists.
                BeautyMode.BLUSH, BeautyMode.SKIN_TONER, BeautyMode.EYE_LINES, BeautyMode.EYE_LASHES, BeautyMode.EYE_BROW, BeautyMode.LIP_STICK, BeautyMode.HAIR_DYE -> itemName = resolveColorNumber(skuItemGuid)
                // Accessory modes show the pattern's name, turned into the current locale text
                // through LocalizedName.
                BeautyMode.WIG, BeautyMode.EYE_WEAR, BeautyMode.HAIR_BAND, BeautyMode.NECKLACE, BeautyMode.EARRINGS, BeautyMode.HAT -> itemName = resolveLocalizedName(skuItemGuid)
                BeautyMode.FACE_CONTOUR, BeautyMode.EYE_SHADOW, BeautyMode.EYE_CONTACT -> itemName = SkuManager.getDataHandle().getItemName(skuGuid, skuItemGuid, SkuUnit.isInWhiteList(skuGuid))
                else -> itemName = SkuManager.getDataHandle().getItemName(skuGuid, skuItemGuid, SkuUnit.isInWhiteList(skuGuid))
            }

            return itemName
        }

        /**
         * Prefers the long name and falls back to the short name when the long one is null or
         * empty.
         */
        private fun resolveProductName(metadata: SkuMetadata): String {
            var productName = metadata.skuLongName
            if (TextUtils.isEmpty(productName)) {
                productName = metadata.skuName
            }

            return productName
        }

        private fun resolveColorNumber(skuItemGuid: String): String {
            val paletteInfo = PaletteInfoDao.Query.get(YmkDatabase.getReadableDatabase(), skuItemGuid)
            return if (paletteInfo != null) paletteInfo.colorNumber else ""
        }

        private fun resolveLocalizedName(skuItemGuid: String): String {
            val patternInfo = PatternInfoDao.Query.get(YmkDatabase.getReadableDatabase(), skuItemGuid)
            if (patternInfo != null) {
                return PanelDataCenter.LocalizedName(patternInfo.name).localeText
            }
            return ""
        }
    }
}
