package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode

import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.YMKPrimitiveData

/**
 * The AI recommendation's colours and products as the product panels read them (the rules live
 * in AiProductPanel's companion).
 */
object ProductDataHelper {

    /** The colour codes of the products the user applied, per mode. */
    fun selectedColorCodes(beautyMode: BeautyMode): List<String> = AiProductPanel.getAppliedCodes(beautyMode)

    fun defaultColorCodes(beautyMode: BeautyMode): List<String> = AiProductPanel.getDefaultCodes(beautyMode)

    fun colorFor(beautyMode: BeautyMode, colorCode: String): YMKPrimitiveData.PrimitiveColor =
        AiProductPanel.createPrimitiveColor(beautyMode, colorCode)

    /** The code without its leading bytes: its last six characters. */
    fun removePrefix(colorCode: String): String = AiProductPanel.trimColorCode(colorCode)

    /** Source of the colours the AI panels build (they come from no palette). */
    fun sourceInfo(beautyMode: BeautyMode): YMKPrimitiveData.PrimitiveColor.ColorSourceInfo =
        YMKPrimitiveData.PrimitiveColor.ColorSourceInfo.create("")

    fun allProducts(): List<AIProductAdapter.ProductItem> = AiProductPanel.getAiProducts()

    fun dataSource(): DataSource = DataSource

    /** The recommendation's lipstick patterns. */
    object DataSource {
        fun patternIds(): List<String> = AiProductPanel.getRecommendProductMisc().lipstickPatterns
    }
}
