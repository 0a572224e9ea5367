/*
 * Parses a customerList reply into a set of SkuSpec values, but only when the base status is OK.
 * parseCustomers is public and static, so it can also be applied to any JSON object.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSpec;
import com.pf.common.utility.Log;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerInfoListResponse extends ApiResponse {
    private final Collection<SkuSpec> customers = new HashSet();

    public CustomerInfoListResponse(String responseText) throws IOException, JSONException {
        super(responseText);
        if (this.status != YMKNetworkAPI.ResponseStatus.OK) {
            return;
        }
        this.customers.addAll(parseCustomers(this.json));
    }

    public static Collection<SkuSpec> parseCustomers(JSONObject json) {
        Collection<SkuSpec> customers = new HashSet();
        try {
            JSONArray customerArray = json.getJSONArray("customerList");
            for (int i = 0; i < customerArray.length(); i++) {
                JSONObject customer = (JSONObject) customerArray.get(i);
                // Each SkuSpec takes customerId as its id, the imageURL string as its name and
                // lastModified as its timestamp. All three use strict getters, so one missing key
                // throws.
                customers.add(
                    new SkuSpec.Builder().setId( customer.getLong("customerId")).setName(customer.getString("imageURL")).setTimestamp(customer.getLong("lastModified")).build());
            }
        } catch (JSONException e) {
            // Caught here, so customers added before the failing entry stay in the returned set
            // and the rest are skipped.
            Log.e("GetCustomerInfoByAppResponse", "parse exception", e);
        }
        return customers;
    }

    public Collection<SkuSpec> getCustomers() {
        return this.customers;
    }
}
