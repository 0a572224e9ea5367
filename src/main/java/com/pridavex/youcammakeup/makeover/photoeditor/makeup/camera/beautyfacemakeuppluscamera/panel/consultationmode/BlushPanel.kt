/*
 * Applies a blush effect to the camera using the selected pattern and the product colors.
 * applyColors picks the chosen or default color codes and requires a selected pattern. It then
 * records that pattern in PanelDataCenter and applies the effect on the makeup camera kernel,
 * waiting for the effect to finish.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pf.common.utility.CollectionUtils
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.YMKPrimitiveData
import java.util.ArrayList
import java.util.concurrent.ExecutionException

class BlushPanel : PanelBase() {

    override fun getBeautyMode(): BeautyMode = BeautyMode.BLUSH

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
        // With no adapter the position is -1 and isSelected is not true, so nothing is applied.
        val position = patternAdapter?.selectedPosition ?: -1
        if (patternAdapter?.isSelected(position) != true) {
            return
        }
        val colors = ArrayList<YMKPrimitiveData.PrimitiveColor>()
        for (colorCode in colorCodes) {
            colors.add(ProductDataHelper.colorFor(beautyMode, colorCode))
        }
        val pattern = patternAdapter?.selectedPattern
        val sourceInfo: YMKPrimitiveData.EdenSourceInfo? = pattern?.sourceInfo
        // A missing source info or pattern id ends the call before PanelDataCenter or the kernel
        // is touched.
        val patternId = sourceInfo?.patternID ?: return
        PanelDataCenter.updatePattern(beautyMode, patternId)

        val effectRequest = mCameraUiInterface.makeupCamKernel.effectBuilder()
            .setBeautyMode(beautyMode)
            .setPatternId(patternId)
            .setSource("ai_product")
            .setColors(colors)
            .build()
        try {
            // get() blocks the calling thread until the effect is applied; interruption and
            // execution errors end the call with no result.
            mCameraUiInterface.makeupCamKernel.applyEffect(effectRequest).get()
        } catch (ex: InterruptedException) {
        } catch (ex: ExecutionException) {
        }
    }

    override fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
