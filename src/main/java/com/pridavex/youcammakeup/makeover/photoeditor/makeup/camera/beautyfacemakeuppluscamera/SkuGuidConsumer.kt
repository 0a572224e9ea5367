/*
 * Stores each non-null SKU GUID and item GUID pair from a stream into a shared Ref, so code
 * holding the same Ref sees the latest pair. Each pair is logged whether it is null or not.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import com.pf.common.utility.Log
import io.reactivex.functions.Consumer
import kotlin.Pair
import kotlin.jvm.internal.Ref

internal class SkuGuidConsumer(private val ref: Ref.ObjectRef<Pair<String, String>>) : Consumer<Any> {
    override fun accept(pair: Any) {
        // The cast throws ClassCastException if the element is not a Pair.
        storeSkuGuid(pair as Pair<String, String>)
    }

    fun storeSkuGuid(element: Pair<String, String>?) {
        Log.d("ShadeFinderCameraCtrl", "[getAllSkusShadeResult] - guidAndItemGuid pair is: " + element)
        if (element != null) {
            ref.element = (element)
            Log.d("ShadeFinderCameraCtrl", "[getAllSkusShadeResult] - used sku guid: " + element.first + " with sku item guid: " + element.second)
        }
    }
}
