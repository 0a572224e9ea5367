/*
 * Supplies the look list for a live-camera panel that shows makeup collections and premium looks,
 * depending on whether IAP is unlocked. loadLooks builds the ordered GUID list and fills
 * dataHolder with promoted collections, premium items and favorites. refreshLooks rebuilds the
 * expected GUIDs through getDownloadedGuids and blocking calls, then compares their count with the
 * loaded items that cleanupDivider counts.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.paging

import com.google.common.collect.Lists
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPInfo
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapPromotionHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapListingHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.MakeupCollectionDownloader
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCameraView
import com.pf.common.utility.CollectionUtils
import com.pf.ymk.model.YMKPrimitiveData
import io.reactivex.Single

class CollectionLookPanel(panel: BasePanel, cameraCtrl: LiveCameraView) : LookEffectAdapter<LookEffectItem.BaseLookItem?>(panel, cameraCtrl) {
    override fun loadLooks(): Single<List<String>> {
        // While IAP is locked, only promotion payload items are listed, in payload order, and each
        // one is also added to dataHolder.promotedCollections.
        return if (!IAPInfo.getInstance().isIapUnlocked) {
            Single.just(IapPromotionHelper.getPayloadItems()).flatMap { collectionData: Collection<IapListingHelper.PayloadItem> ->
                val guids: MutableList<String> = ArrayList()
                dataHolder.promotedCollections.addAll(collectionData)
                for (data in collectionData) {
                    guids.add(data.payload.collectionGUID)
                }
                Single.just(guids)
            }
        } else Single.zip(IapListingHelper.loadPayloadItems(),
                Single.just(PreferenceHelper.getInplacePromoteCollection()),
                IapListingHelper.loadSupportedItems(listOf(PanelDataCenter.SupportMode.ALL, PanelDataCenter.SupportMode.LIVE)),
                PanelDataCenter.getFavoriteLooks(lookSourceTypes)
        ) { collectionData: Collection<IapListingHelper.PayloadItem>, inplacePromoteCollection: List<String>, premiumLooks: Collection<String>, favoriteLooks: List<String> ->
            dataHolder.clear()
            // The unlocked path runs once all four sources have emitted, and dataHolder is cleared
            // first so that repeated loads do not pile up entries.
            val guids: MutableList<String> = ArrayList()
            (collectionData as MutableList<IapListingHelper.PayloadItem>).sortWith { o1: IapListingHelper.PayloadItem, o2: IapListingHelper.PayloadItem ->
                val idx1: Int = inplacePromoteCollection.indexOf(o1.payload.collectionGUID)
                val idx2: Int = inplacePromoteCollection.indexOf(o2.payload.collectionGUID)
                if (idx1 < idx2) {
                    -1
                } else if (inplacePromoteCollection.indexOf(o1.payload.collectionGUID) > inplacePromoteCollection.indexOf(o2.payload.collectionGUID)) {
                    1
                } else {
                    0
                }
            }
            for (data in collectionData) {
                dataHolder.promotedCollections.add(data)
                guids.add(data.payload.collectionGUID)
            }
            // The divider entry is inserted only when both the collection section and the premium
            // section have entries.
            if (!CollectionUtils.isEmpty(premiumLooks) && !CollectionUtils.isEmpty(collectionData)) {
                guids.add("collection_divider")
            }
            dataHolder.premiumItems.addAll(premiumLooks)
            // Favorites are recorded for the items but are not added to the returned GUIDs.
            dataHolder.favoriteGuids.addAll(favoriteLooks)
            guids.addAll(premiumLooks)
            guids
        }
    }

    /**
     * Blocks the calling thread on blockingGet. It emits true when the expected count differs from
     * the loaded count, for example 5 expected against 4 loaded.
     */
    override fun refreshLooks(): Single<Boolean> {
        val guids: MutableList<String> = ArrayList()
        guids.addAll(getDownloadedGuids())
        guids.addAll(
                IapListingHelper.loadSupportedItems(
                        listOf(PanelDataCenter.SupportMode.ALL, PanelDataCenter.SupportMode.LIVE)
                ).blockingGet())
        return Single.just(guids.size != cleanupDivider())
    }

    /**
     * When IAP is unlocked, an owned collection is kept if it is absent from the in-place promote
     * list, or if checkCollectionUpdated emits true for it. When IAP is locked, every promotion
     * GUID is returned.
     */
    override fun getDownloadedGuids(): List<String> {
        val guids: MutableList<String> = ArrayList()
        if (IAPInfo.getInstance().isIapUnlocked) {
            val ownedItems: Collection<IapListingHelper.PayloadItem> = IapListingHelper.loadPayloadItems().blockingGet()
            val supportedItem = PreferenceHelper.getInplacePromoteCollection()
            for (data in ownedItems) {
                // This check runs and blocks for every owned item, including items that the first
                // branch keeps anyway.
                val isDownloaded: Boolean = MakeupCollectionDownloader.checkCollectionUpdated(data.payload.collectionGUID).blockingGet()
                if (!supportedItem.contains(data.payload.collectionGUID)) {
                    guids.add(data.payload.collectionGUID)
                } else if (isDownloaded) {
                    guids.add(data.payload.collectionGUID)
                }
            }
        } else {
            val data: Collection<IapListingHelper.PayloadItem> = IapPromotionHelper.getPayloadItems()
            for (d in data) {
                guids.add(d.payload.collectionGUID)
            }
        }
        return guids
    }

    // Counts the collection and downloaded items whose data is loaded
    private fun cleanupDivider(): Int {
        var count = 0
        var i = 0
        val len = itemCount
        while (i < len) {
            val item = getLookItem(i)
            // Null items fail both type checks through the safe call, so `!!` is only reached for
            // non-null items.
            if ((item?.lookType === LookType.MAKEUP_COLLECTION
                            || item?.lookType === LookType.DOWNLOADED) && item!!.isDataLoaded()) {
                ++count
            }
            i++
        }
        return count
    }

    /**
     * These source types select which favorites loadLooks fetches.
     */
    override fun getLookSourceTypes(): List<String> =
            Lists.newArrayList(YMKPrimitiveData.SourceType.MAKEUP_COLLECTION.name, YMKPrimitiveData.SourceType.MAKEUP_PREMIUM.name)

    override fun canSelectItems(): Boolean {
        return true
    }
}
