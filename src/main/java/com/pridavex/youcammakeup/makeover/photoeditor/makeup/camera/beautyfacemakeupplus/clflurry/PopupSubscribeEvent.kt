/*
 * Sends the "YMK_Popup_Subscribe" event, version "2", with the purchase result, the purchase id
 * and a source held statically in the companion. The source is set through setSource and read only
 * when send runs, so it must be set before sending. If it was never set, the "source" value is
 * null, which the nullable map allows.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry

class PopupSubscribeEvent(builder: PopupSubscribeEventBuilder) : BaseEvent("YMK_Popup_Subscribe", "2") {

    init {
        val mParams = newVersionParams()
        mParams.putAll(builder.params)
        addCommonParams(mParams)
    }

    class PopupSubscribeEventBuilder(
            private val purchaseSuccess: String,
            private val purchaseId: String?) {

        private val mParams: MutableMap<String, String?>

        val params: Map<String, String?>
            get() = mParams

        init {
            mParams = HashMap()
        }

        /**
         * Parameters are written only here, so a second send overwrites the same keys in the same
         * map.
         */
        fun send() {
            mParams["purchase_success"] = purchaseSuccess
            mParams["purchase_id"] = purchaseId
            mParams["source"] = PopupSubscribeEvent.getInitialId()
            PopupSubscribeEvent(this).send()
        }
    }

    class PopupSubscribeEventFactory{
        fun setSource(sourceId: String){
            PopupSubscribeEvent.setSourceId(sourceId)
        }
    }

    companion object Enum {
        private var currentSource: String? = null

        fun setSourceId(sourceId: String){
            currentSource = sourceId
        }

        fun getInitialId(): String? { return currentSource }
        @JvmStatic
        fun setSource(source: String) = PopupSubscribeEventFactory().setSource(source)
    }
}
