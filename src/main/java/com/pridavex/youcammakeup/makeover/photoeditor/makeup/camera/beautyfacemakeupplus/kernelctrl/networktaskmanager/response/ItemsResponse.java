/*
 * Holds a list of item records, each with a guid, a type and a last-modified value, exposed
 * read-only.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pf.common.annotation.ShopItemMarker;

import java.util.Collections;
import java.util.List;

@ShopItemMarker
public final class ItemsResponse extends GsonBaseResponse
{
    private final List<ItemEntry> result = Collections.emptyList();

    public List<ItemEntry> getItems(){
        // The null check covers a result explicitly set to null and returns an empty list instead
        // of wrapping null.
        return result == null ? Collections.<ItemEntry>emptyList() : Collections.unmodifiableList(result);
    }


    @ShopItemMarker
    public final static class ItemEntry
    {
        public final String guid;
        public final String type;
        public final long lastModified;

        /**
         * lastModified stays 0 when the key is absent.
         */
        public ItemEntry()
        {
            guid = "";
            type = "";
            lastModified = 0L;
        }
    }
}
