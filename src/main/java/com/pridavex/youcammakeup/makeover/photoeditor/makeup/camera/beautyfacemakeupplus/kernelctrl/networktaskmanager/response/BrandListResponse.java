/*
 * Describes a brand-list reply whose result field holds BrandEntry records, which callers see only
 * through a read-only view.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pf.common.annotation.ShopItemMarker;

import java.util.Collections;
import java.util.List;

@ShopItemMarker
public final class BrandListResponse extends GsonBaseResponse
{
    private final List<BrandEntry> result = Collections.emptyList();

    public List<BrandEntry> getBrands()
    {
        // The view stops callers from changing the list, but later changes to result show through
        // it.
        return Collections.unmodifiableList(result);
    }

    @ShopItemMarker
    public static class BrandEntry
    {
        public final String brandId;
        public final String brandName;
        public final List<String> seevice;
        public final String description;
        public final boolean testbed;
        public final boolean production;

        /**
         * Defaults are empty strings, an empty list and false flags, so an entry with absent keys
         * reads as neither testbed nor production.
         */
        public BrandEntry()
        {
            brandId = "";
            brandName = "";
            seevice = Collections.emptyList();
            description = "";
            testbed = false;
            production = false;
        }
    }
}
