/*
 * Pairs a guid with a thumbnail string, both final and empty, with a public constructor and a
 * shared INSTANCE holding those defaults.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.model;

import com.pf.common.annotation.ShopItemMarker;

@ShopItemMarker
public class ThumbnailItem {
    public static final ThumbnailItem INSTANCE = new ThumbnailItem();

    public final String attr_guid = "";
    public final String attr_thumbnail = "";

    public ThumbnailItem() {
    }
}
