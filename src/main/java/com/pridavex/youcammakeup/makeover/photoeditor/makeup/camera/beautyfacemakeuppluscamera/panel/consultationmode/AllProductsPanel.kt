/*
 * Lists every product ordered by beauty mode and wires a select-all trigger on the product
 * adapter. The trigger selects every row, gathers the rows' palette ids into the inherited
 * paletteIds list, sets productsReady and refreshes the filter. buildProductList supplies the rows
 * with eye shadow first, then lipstick, then blush.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode

import android.text.TextUtils
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter
import com.pf.common.utility.CollectionUtils
import com.pf.ymk.model.BeautyMode
import java.util.ArrayList

class AllProductsPanel : PanelBase() {
    private var cache: HashMap<*, *>? = null

    override fun populateProducts() {
        productAdapter?.setClickListenerForAll(object : SelectableAdapter.Trigger {
            override fun onTrigger(viewHolder: SelectableAdapter.ViewHolder): Boolean {
                val selectedCount: Int? = productAdapter?.selectedItems?.size
                val totalCount: Int? = productAdapter?.itemCount
                // When the adapter is null, both counts are null and compare equal, so the trigger
                // returns early without selecting anything.
                if (selectedCount == totalCount)
                    return true
                val selectedItems = ArrayList<Int>()
                for (i in 0 until productAdapter!!.itemCount) {
                    selectedItems.add(i)
                    val productId = productAdapter?.getProductItem(i)?.paletteId ?: ""
                    // Ids are gathered before the check below, so paletteIds can grow even when
                    // that check returns early; empty and duplicate ids are skipped.
                    if (!TextUtils.isEmpty(productId) && !paletteIds.contains(productId))
                        paletteIds.add(productId)
                }
                if (!CollectionUtils.isEmpty(productAdapter!!.selectedItems) &&
                    productAdapter!!.selectedItems.size >= selectedItems.size
                )
                    return true
                // Example: with 5 rows and 2 selected, indices 0 to 4 are selected here.
                productAdapter!!.selectItems(selectedItems)
                productsReady = true
                updateFilter(false)
                return true
            }
        })
    }

    override fun buildProductList(): List<AIProductAdapter.ProductItem> {
        val order = arrayOf(
            BeautyMode.EYE_SHADOW,
            BeautyMode.LIP_STICK,
            BeautyMode.BLUSH
        )
        val products: MutableList<AIProductAdapter.ProductItem> =
            ProductDataHelper.allProducts() as MutableList<AIProductAdapter.ProductItem>
        products.sortWith(ModeOrderComparator(order))
        return products
    }

    override fun hasPatternSelection(): Boolean {
        return false
    }

    override fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    class ModeOrderComparator(private val modes: Array<BeautyMode>) :
        Comparator<AIProductAdapter.ProductItem> {

        override fun compare(a: AIProductAdapter.ProductItem, b: AIProductAdapter.ProductItem): Int =
            when {
                // A mode missing from the array gets index -1 and sorts before all three listed
                // modes; sortWith is stable, so products of one mode keep their relative order.
                modes.indexOf(a.beautyMode) > modes.indexOf(b.beautyMode) -> 1
                modes.indexOf(a.beautyMode) < modes.indexOf(b.beautyMode) -> -1
                else -> 0
            }
    }
}
