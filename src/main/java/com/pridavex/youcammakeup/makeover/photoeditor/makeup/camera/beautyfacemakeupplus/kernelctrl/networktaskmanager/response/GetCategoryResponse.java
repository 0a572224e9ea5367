/*
 * Parses a makeup-category reply. After the base class sets the status, each entry of an OK
 * reply's "categoryList" array is turned into a MakeupCategory, and entries that fail are logged
 * and skipped. getCategories returns the resulting list.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupCategory;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.utility.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetCategoryResponse extends ApiResponse {
    private final String tag;
    List<MakeupCategory> categories;
    /**
     * This path leaves categories null, with the OK status that the base default constructor sets.
     */
    public GetCategoryResponse(){
        tag = "GetCategoryResponse";
    }

    public GetCategoryResponse(String responseText) throws IOException, JSONException {
        super(responseText);
        tag = "GetCategoryResponse";

        // Unlike most sibling responses, a non-OK status yields an empty list rather than null.
        if( this.status != YMKNetworkAPI.ResponseStatus.OK ){
            this.categories = new ArrayList<MakeupCategory>();
            return;
        }

        JSONArray categoriesJson = this.json.getJSONArray("categoryList");
        int numCategories = categoriesJson.length();
        this.categories = new ArrayList<MakeupCategory>(numCategories);
        for( int i = 0; i < numCategories; ++i ){
            try{
                MakeupCategory category = new MakeupCategory(categoriesJson.getJSONObject(i));
                this.categories.add(category);
            }catch(Exception e){
                // Only the failing entry is dropped, so five entries with one bad one give four
                // categories.
                Log.d(tag, "makeup category json parsing failed: " + categoriesJson.getJSONObject(i), e);
            }
        }
    }

    public List<MakeupCategory> getCategories(){
        return this.categories;
    }
}
