/*
 * Pairs a SKU with one of its palettes and a shade-finder category, and requireNonNull rejects
 * null for any of them at construction. skuGuid and skuItemGuid are read through to the wrapped
 * objects on each access, so they follow those objects rather than holding copies.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.shadefinder

import com.google.common.base.MoreObjects
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ShadeFinderUtils
import java.util.Objects
import com.pf.ymk.model.YMKPrimitiveData

class ShadeMatch(
    skuMetadata: SkuMetadata,
    palette: YMKPrimitiveData.ColorCountInfo,
    type: ShadeFinderUtils.ShadeFinderCategory
) {

    private val skuMetadata: SkuMetadata = Objects.requireNonNull(skuMetadata)
    private val palette: YMKPrimitiveData.ColorCountInfo = Objects.requireNonNull(palette)
    private val type: ShadeFinderUtils.ShadeFinderCategory = Objects.requireNonNull(type)

    val skuGuid: String
        get() = skuMetadata.skuGuid

    /**
     * The item guid is the palette's guid; there is no separate item field.
     */
    val skuItemGuid: String
        get() = palette.paletteGuid

    fun getType(): ShadeFinderUtils.ShadeFinderCategory {
        return type
    }

    override fun toString(): String {
        return MoreObjects.toStringHelper("ShadeFinderProduct")
            .add("SkuGuid", skuGuid)
            .add("SkuItemGuid", skuItemGuid)
            .add("Type", type)
            .toString()
    }
}
