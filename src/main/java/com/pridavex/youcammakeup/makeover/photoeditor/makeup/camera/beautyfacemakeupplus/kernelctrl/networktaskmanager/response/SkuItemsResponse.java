/*
 * Mirrors a nested reply: a result object holds two lists of filter guids, and a storeSetting
 * object holds the SKUs to hide, each with its item list. The getters reach into these nested
 * holders and return their lists directly.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pf.common.annotation.ShopItemMarker;

import java.util.Collections;
import java.util.List;

@ShopItemMarker
public class SkuItemsResponse extends GsonBaseResponse
{
    /**
     * Both holders are created at declaration, so the getters find a non-null holder unless
     * deserialization replaces it with null.
     */
    private final FilterSettings result = new FilterSettings();
    private final StoreSetting storeSetting = new StoreSetting();

    public List<String> getFilterGuids()
    {
        return result.filterGuids;
    }

    public List<String> getFilterHighResolutionGuids()
    {
        return result.filterHighResolutionGuids;
    }

    public List<SkuItemsEntry> getHideSkus()
    {
        return storeSetting.hideSkus;
    }

    @ShopItemMarker
    private static final class FilterSettings
    {
        private final List<String> filterGuids = Collections.emptyList();
        private final List<String> filterHighResolutionGuids = Collections.emptyList();
    }

    @ShopItemMarker
    private final static class StoreSetting
    {
        private final List<SkuItemsEntry> hideSkus = Collections.emptyList();
    }

    @ShopItemMarker
    public static final class SkuItemsEntry
    {
        public final String skuGUID;
        public final List<String> items;

        /**
         * The private constructor supplies empty defaults, so entries come only from code inside
         * SkuItemsResponse or from reflection.
         */
        private SkuItemsEntry()
        {
            skuGUID = "";
            items = Collections.emptyList();
        }
    }

}
