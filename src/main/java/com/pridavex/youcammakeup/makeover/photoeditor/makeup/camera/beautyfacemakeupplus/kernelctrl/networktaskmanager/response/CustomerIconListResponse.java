/*
 * Parses a reply into a set of SkuLabel icons, each built from a customerId and an iconURL string.
 * Parsing happens only when the base status is OK. The empty() factory gives an instance whose set
 * is empty.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuLabel;
import com.pf.common.utility.Log;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerIconListResponse extends ApiResponse {
    /**
     * Held in a HashSet, so icons that are equal under SkuLabel's equals are stored once.
     */
    private final Collection<SkuLabel> icons = new HashSet();

    private CustomerIconListResponse() {
    }

    public CustomerIconListResponse(String responseText) throws IOException, JSONException {
        super(responseText);
        if (this.status != YMKNetworkAPI.ResponseStatus.OK) {
            return;
        }
        this.icons.addAll(parseIcons(this.json));
    }

    /**
     * Any JSONException stops the loop and is logged, such as a missing result array or a key
     * absent from one entry. Icons parsed before that entry are kept, and later ones are dropped.
     */
    private static Collection<SkuLabel> parseIcons(JSONObject json) {
        Collection<SkuLabel> icons = new HashSet();
        try {
            JSONArray iconArray = json.getJSONArray("result");
            for (int i = 0; i < iconArray.length(); i++) {
                JSONObject icon = (JSONObject) iconArray.get(i);
                icons.add(new SkuLabel(icon.getString("customerId"), icon.getString("iconURL")));
            }
        } catch (JSONException e) {
            Log.e("GetCustomerInfoResponse", "parse exception", e);
        }
        return icons;
    }

    public Collection<SkuLabel> getIcons() {
        return this.icons;
    }

    public static CustomerIconListResponse empty() {
        return new CustomerIconListResponse();
    }
}
