package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor

/** Fits a list of eye shadow colours to the colour slots of an eye shadow pattern. */
internal object EyeShadowColorHelper {

    /**
     * One colour per slot of the pattern: the given colours in order, the last one repeated when
     * there are fewer colours than slots, the extra ones dropped when there are more. With no
     * colours, or a pattern without slots, the colours come back as given. The source names who
     * picked the colours (e.g. "ai_product") and is not part of the result.
     */
    fun buildColors(patternId: String, source: String, colors: List<PrimitiveColor>): List<PrimitiveColor> {
        val slots = PanelDataCenter.getPatternColors(patternId).size
        if (colors.isEmpty() || slots <= 0) {
            return colors
        }
        return List(slots) { i -> colors[minOf(i, colors.size - 1)] }
    }
}
