/*
 * Holds one palette color of a SKU as a shade-finder candidate. Order and distance are mutable
 * volatile fields, so a write on one thread is seen by readers on others. The constructor values
 * are JVM transient fields, which serializers that honour that modifier skip.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.shadefinder

import com.google.common.base.MoreObjects
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata
import com.pf.common.annotation.ShopItemMarker
import com.pf.ymk.model.YMKPrimitiveData

@ShopItemMarker
class PaletteData(
    @field:Transient val skuMetadata: SkuMetadata,
    @field:Transient val palette: YMKPrimitiveData.ColorCountInfo,
    @field:Transient val index: Int,
    @field:Transient val color: Int
) {
    @Volatile
    var order: Int = 0
        private set
    @Volatile
    var distance: Float = 0.toFloat()

    override fun toString(): String {
        return MoreObjects.toStringHelper("PaletteData")
            .add("palette", palette.paletteGuid)
            .add("index", index)
            .add("color", color)
            .add("order", order)
            .add("distance", distance).toString()
    }
}
