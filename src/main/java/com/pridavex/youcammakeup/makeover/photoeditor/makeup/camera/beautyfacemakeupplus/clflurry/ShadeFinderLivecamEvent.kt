/*
 * Sends the "YMK_ShadeFinder_Livecam" event, version "2", when a face is detected. The builder
 * collects the detection time and whether a shade matched, and send turns them into string
 * parameters before building the event.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry

class ShadeFinderLivecamEvent private constructor(builder: ShadeFinderLivecamEventBuilder) : BaseEvent("YMK_ShadeFinder_Livecam", "2") {

    companion object {}

    init {
        val mParams = newVersionParams()
        mParams.putAll(builder.params)
        addCommonParams(mParams)
    }

    class ShadeFinderLivecamEventBuilder {
        /**
         * Stays 0 if setDetectedTime is never called, and is sent as its decimal text, so 1500
         * becomes "1500".
         */
        private var detectedTime: Int = 0
        private var matchedShade: Boolean = false

        private val mParams: MutableMap<String, String> = HashMap()

        fun setDetectedTime(detectedTime: Int): ShadeFinderLivecamEventBuilder {
            this.detectedTime = detectedTime
            return this
        }

        fun setMatchedShade(matchedShade: Boolean): ShadeFinderLivecamEventBuilder {
            this.matchedShade = matchedShade
            return this
        }

        fun send() {
            // The operation is fixed, so this event only ever reports "face_detected".
            mParams["operation"] = "face_detected"
            mParams["detected_time"] = "${detectedTime}"
            mParams["matched_shade"] = BaseEvent.yesNo(matchedShade)
            ShadeFinderLivecamEvent(this).send()
        }

        val params: Map<String, String>
            get() = mParams
    }

}
