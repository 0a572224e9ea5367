package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode

import java.util.ArrayList

/**
 * Base of the AI product panels that list the recommended products of one look part (or of all
 * of them) and put their colours on the face. A subclass names its mode and how its colours are
 * applied; picking products or a pattern re-applies them.
 */
abstract class PanelBase : AiProductPanel() {

    /** Palette guids of the products picked in this panel. */
    protected val paletteIds: MutableList<String> = ArrayList()

    /** Set once the product rows are loaded and picked, so updateFilter applies them. */
    protected var productsReady = false

    /** Applies the picked products' colours (applyAll) or the default colours. */
    open fun applyColors(applyAll: Boolean) {}

    open fun clearCache() {}

    /** Whether the panel lets the user pick a pattern; without it the pattern toggle is hidden. */
    open fun hasPatternSelection(): Boolean = true

    /** Hooks the panel's own behaviour onto the product rows once they are shown. */
    open fun populateProducts() {}

    open fun buildProductList(): List<AIProductAdapter.ProductItem> = super.getFilteredProducts()

    override fun getFilteredProducts(): List<AIProductAdapter.ProductItem> = buildProductList()

    override fun setupProductTrigger() {
        super.setupProductTrigger()
        populateProducts()
    }

    override fun updateSelection(selected: Boolean) {
        applyColors(selected)
    }

    override fun isPanelVisible(): Boolean = hasPatternSelection()

    /** Re-applies the colours: the picked products' once they are ready, else the defaults. */
    fun updateFilter(reset: Boolean) {
        applyColors(!reset && productsReady)
    }
}
