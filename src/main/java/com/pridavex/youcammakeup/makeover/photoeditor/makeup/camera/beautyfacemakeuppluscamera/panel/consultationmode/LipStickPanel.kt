/*
 * Applies a lipstick effect to the camera without any pattern selection step. applyColors resolves
 * the color codes and gets a pattern id from getPaletteId. It builds the colors and an
 * ApplyEffectRequest whose request data goes into the effect, stores layer 0 in PanelDataCenter
 * and applies the effect on the kernel, blocking until it finishes.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode

import android.text.TextUtils
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pf.common.utility.CollectionUtils
import com.pf.makeupcam.camera.ApplyEffectCtrl
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.YMKPrimitiveData
import java.util.ArrayList
import java.util.concurrent.ExecutionException

class LipStickPanel : PanelBase() {

    override fun getBeautyMode(): BeautyMode = BeautyMode.LIP_STICK

    private var cache: HashMap<*, *>? = null

    override fun applyColors(applyAll: Boolean) {
        val colorCodes =
            if (applyAll) {
                ProductDataHelper.selectedColorCodes(beautyMode)
            } else {
                ProductDataHelper.defaultColorCodes(beautyMode)
            }
        if (CollectionUtils.isEmpty(colorCodes)) {
            return
        }
        // Despite its name, this value is a pattern id; it is passed to setPatternId both here and
        // in the effect builder below.
        val paletteId = getPaletteId(applyAll)
        val request = ApplyEffectCtrl.ApplyEffectRequest.Builder()
            .setBeautyMode(beautyMode)
            .setPaletteId("ai_product")
            .setPatternId(paletteId)
            .build()
        val colors = ArrayList<YMKPrimitiveData.PrimitiveColor>()
        for (colorCode in colorCodes) {
            val nonPrefixColorCode = ProductDataHelper.removePrefix(colorCode)
            val color =
                if (applyAll && colorMap.keys.contains(nonPrefixColorCode)) {
                    colorMap[nonPrefixColorCode]!!
                } else {
                    val productColor = ProductDataHelper.colorFor(beautyMode, colorCode)
                    productColor.sourceInfo = ProductDataHelper.sourceInfo(beautyMode)
                    productColor
                }
            colors.add(color)
        }

        val effectBuilder = mCameraUiInterface.makeupCamKernel.effectBuilder()
            .setBeautyMode(beautyMode)
            .setPatternId(paletteId)
            .setSource("ai_product")
            .setColors(colors)
            .setRequestData(PanelDataCenter.toRequestData(request))
        PanelDataCenter.setEffect(beautyMode, effectBuilder.layer(0))
        val effectRequest = effectBuilder.build()

        try {
            mCameraUiInterface.makeupCamKernel.applyEffect(effectRequest).get()
        } catch (ex: InterruptedException) {
        } catch (ex: ExecutionException) {
        }
    }

    /**
     * Returns a pattern id, or an empty string when none is found. Example: with applyAll and a
     * selected product whose palette id is non-empty, the pattern of that palette is looked up.
     * Otherwise, or when no product is selected, the first pattern id from the data source is
     * used.
     */
    fun getPaletteId(applyAll: Boolean): String {
        if (applyAll) {
            val selPaletteId = productAdapter?.getSelectedProduct()?.paletteId ?: ""
            if (!TextUtils.isEmpty(selPaletteId)) {
                val pattern =
                    PanelDataCenter.getPatternOfPalette(selPaletteId).blockingGet()
                return pattern.patternID
            }
        }

        val patternIds = ProductDataHelper.dataSource().patternIds()
        return if (!CollectionUtils.isEmpty(patternIds)) {
            patternIds[0]
        } else ""
    }

    override fun hasPatternSelection(): Boolean = false

    override fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
