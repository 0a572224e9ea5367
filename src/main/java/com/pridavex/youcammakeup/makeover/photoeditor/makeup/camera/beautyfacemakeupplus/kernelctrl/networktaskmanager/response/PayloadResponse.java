/*
 * Holds purchase payload records under result. Each record pairs a guid and a type with a
 * web-store payload, an expiry date string and a last-modified value, and callers get a read-only
 * view of the list.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPWebStoreHelper;
import com.pf.common.annotation.ShopItemMarker;

import java.util.Collections;
import java.util.List;

@ShopItemMarker
public final class PayloadResponse extends GsonBaseResponse
{
    private final List<PayloadItem> result = Collections.emptyList();

    public List<PayloadItem> getResult()
    {
        return Collections.unmodifiableList(result);
    }

    @ShopItemMarker
    public final static class PayloadItem
    {
        public final String guid;
        public final String type;
        public final IAPWebStoreHelper.Payload payload;
        public final String expiredDate;
        public final long lastModified;

        public PayloadItem()
        {
            guid = "";
            type = "";
            // A fresh Payload object is the default, so payload is non-null even when the key is
            // absent.
            payload = new IAPWebStoreHelper.Payload();
            expiredDate = "";
            lastModified = 0L;
        }
    }
}
