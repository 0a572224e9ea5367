/*
 * Builds the favorite look list by mapping favorite look GUIDs from PanelDataCenter through NO_SKU
 * into look items, keeping the GUID order. A GUID becomes an in-place item from its shop metadata
 * when the shop is enabled and holds metadata for it. It is dropped when that lookup yields the
 * default metadata, and otherwise becomes a local item.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.shop.ShopItemManager
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCameraView
import io.reactivex.functions.Function

class MakeupLookListPanel(panel: LookEffectPanel, cameraCtrl: LiveCameraView) : BaseLookListPanel<LookEffectItem.BaseLookItem>(panel, cameraCtrl) {

    private object NO_SKU : Function<List<String?>, ArrayList<LookEffectItem.BaseLookItem>> {

        @Throws(Exception::class)
        override fun apply(lookGUID: List<String?>): ArrayList<LookEffectItem.BaseLookItem> {
            return mapGuidsToItems(lookGUID)
        }

        private fun mapGuidsToItems(lookGUIDs: List<String?>): ArrayList<LookEffectItem.BaseLookItem> {
            val lookEffectItems = ArrayList<LookEffectItem.BaseLookItem>()
            checkNotNull(lookGUIDs)
            // Read once per mapping, so every GUID in one list is judged against the same shop
            // state.
            val isShopEnabled = ShopItemManager.isShopEnabled()

            for (lookGUID in lookGUIDs) {
                // `and` does not short-circuit, so containsMetadata is called for every GUID even
                // when the shop is disabled.
                if (ShopItemManager.containsMetadata(lookGUID) and isShopEnabled) {
                    val defaultMetadata = ShopItemManager.getMetadataOrDefault(lookGUID, MakeupItemMetadata.DEFAULT)
                    // Compared by equals, so skipped GUIDs make the result shorter than the input.
                    // For example, three GUIDs where one has only default metadata give two items.
                    if (defaultMetadata == MakeupItemMetadata.DEFAULT) {
                        // If metadata not found.
                        continue
                    } else {
                        lookEffectItems.add(LookEffectItem.InPlaceLookItem(defaultMetadata))
                    }
                } else {
                    // The GUID is passed on as is, including a null element of the list.
                    lookEffectItems.add(LookEffectItem.LocalLookItem(lookGUID))
                }
            }

            return lookEffectItems
        }
    }

    override fun loadLooks(): io.reactivex.Single<List<LookEffectItem.BaseLookItem>> {
        return PanelDataCenter.getMakeupCamFavoriteLookGuids().map(NO_SKU)
    }

    override fun isFavoriteSupported(): Boolean {
        return true
    }
}
