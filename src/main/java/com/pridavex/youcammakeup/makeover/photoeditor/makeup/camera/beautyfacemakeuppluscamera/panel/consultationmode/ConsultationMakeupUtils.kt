package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode

/** Colour-code and pattern rules of the AI product rows (kept in AiProductPanel's companion). */
object ConsultationMakeupUtils {

    /** The last six characters of a colour code, e.g. "80FFAABB" gives "FFAABB". */
    fun normalizeColorCode(colorCode: String): String = AiProductPanel.trimColorCode(colorCode)

    /** The lipstick pattern of the first lipstick product (or the first recommended one). */
    fun getPatternId(products: List<AIProductAdapter.ProductItem>): String = AiProductPanel.getLipstickPatternId(products)
}
