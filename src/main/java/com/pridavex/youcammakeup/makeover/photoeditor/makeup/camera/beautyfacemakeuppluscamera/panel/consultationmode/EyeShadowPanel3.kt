/*
 * Applies an eye shadow effect built from the selected pattern and the product colors. applyColors
 * resolves the color codes and takes each color from colorMap or from ProductDataHelper. It builds
 * the effect together with request data from buildApplyRequest, stores layer 0 in PanelDataCenter
 * and applies the effect on the camera kernel, blocking until it is done. buildApplyRequest is a
 * companion function and uses no panel state.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pf.common.utility.CollectionUtils
import com.pf.makeupcam.camera.ApplyEffectCtrl
import com.pf.makeupcam.camera.FaceEyeShadowItem
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.YMKPrimitiveData
import java.util.ArrayList
import java.util.concurrent.ExecutionException

class EyeShadowPanel3 : PanelBase() {

    override fun getBeautyMode(): BeautyMode = BeautyMode.EYE_SHADOW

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
        // Nothing is applied unless the pattern adapter reports a selected position.
        val position = patternAdapter?.selectedPosition ?: -1
        if (patternAdapter?.isSelected(position) != true) {
            return
        }
        val patternSourceInfo = patternAdapter?.selectedPattern?.sourceInfo ?: return
        val patternId = patternSourceInfo.patternID ?: return
        val colors = ArrayList<YMKPrimitiveData.PrimitiveColor>()
        for (colorCode in colorCodes) {
            val nonPrefixColorCode = ProductDataHelper.removePrefix(colorCode)
            val color =
                if (applyAll && colorMap.keys.contains(nonPrefixColorCode)) {
                    colorMap[nonPrefixColorCode]!!
                } else {
                    ProductDataHelper.colorFor(beautyMode, colorCode)
                }
            // Source info is set on every color, including entries taken from colorMap, so those
            // map entries are changed as well.
            color.sourceInfo = ProductDataHelper.sourceInfo(beautyMode)
            colors.add(color)
        }

        val effectBuilder = mCameraUiInterface.makeupCamKernel.effectBuilder()
            .setBeautyMode(beautyMode)
            .setPatternId(patternId)
            .setSource("ai_product")
            .setColors(colors)
            .setRequestData(buildApplyRequest(patternId, "ai_product", colors))
        // The layer is stored before build() and before the effect is applied, so it is recorded
        // even if applying fails.
        PanelDataCenter.setEffect(beautyMode, effectBuilder.layer(0))
        val effectRequest = effectBuilder.build()
        try {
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

    companion object {
        fun buildApplyRequest(
            patternId: String,
            paletteId: String,
            paletteColors: List<YMKPrimitiveData.PrimitiveColor>
        ): Any {
            val eyeShadowItems = ArrayList<FaceEyeShadowItem.EyeShadowItem>()
            // Each color becomes its own item at its list index. For three colors the items get
            // indices 0, 1 and 2, each holding one color and sharing the same pattern and palette
            // id.
            for (index in paletteColors.indices) {
                val item = FaceEyeShadowItem.EyeShadowItem(
                    patternId,
                    paletteId,
                    0,
                    index,
                    listOf(paletteColors[index])
                )
                eyeShadowItems.add(item)
            }
            val request = ApplyEffectCtrl.ApplyEffectRequest.Builder()
                .setItems(eyeShadowItems)
                .setPaletteId(paletteId)
                .setBeautyMode(BeautyMode.EYE_SHADOW)
                .build()
            return PanelDataCenter.toRequestData(request)
        }
    }

}
