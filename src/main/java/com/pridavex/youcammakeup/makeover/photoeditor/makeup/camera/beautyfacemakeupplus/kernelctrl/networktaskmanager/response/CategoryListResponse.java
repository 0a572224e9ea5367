/*
 * Builds a collection of CategoryMetadata from a reply's "categoryList" array plus its
 * "totalCount". The parsing constructor leaves them at null and 0 when status is not OK, while the
 * no-arg constructor and setters let callers fill the fields directly.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.CategoryMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListResponse extends ApiResponse {

    private static final String tag = "com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ak";

    private int totalCount;
    private Collection<CategoryMetadata> categories;

    public CategoryListResponse() {
        super();
    }

    public CategoryListResponse(final String response) throws IOException, JSONException {
        super(response);
        if (this.status != YMKNetworkAPI.ResponseStatus.OK) {
            this.categories = null;
            this.totalCount = 0;
            return;
        }

        JSONObject json = this.json;

        // A missing "categoryList" key throws JSONException out of the constructor rather than
        // giving an empty list.
        JSONArray categoryArray = json.getJSONArray("categoryList");
        final int length = categoryArray.length();
        this.categories = new ArrayList<>(length);
        // Entries whose CategoryMetadata constructor throws are kept as null, so positions match
        // the JSON array: three entries with the second malformed give [c0, null, c2].
        for(int i = 0; i < length; ++i) {
            JSONObject categoryJson = (JSONObject)categoryArray.get(i);
            CategoryMetadata category = null;
            try {
                category = new CategoryMetadata(categoryJson);
                this.categories.add(category);
            } catch (Exception e) {
                this.categories.add(null);
            }
        }

        // Read after the list, so a missing "totalCount" throws even when every category parsed.
        this.totalCount = json.getInt("totalCount");
    }

    public Collection<CategoryMetadata> getCategories() {
        return this.categories;
    }

    public void setCategories(Collection<CategoryMetadata> categories) {
        this.categories = categories;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
