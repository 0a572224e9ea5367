/*
 * Parses a launcher feed reply into a list of card-id items, but only when the base class reports
 * an OK status.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.perfectcorp.model.Model;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class GetLauncherFeedResponse extends ApiResponse {

    public static class ResultListItem extends Model {
        public String         cardId;
    }

    // Fields
    private List<ResultListItem> resultItems;

    // Construction function
    public GetLauncherFeedResponse(String jsonString) throws IOException, JSONException {
        super(jsonString);

        // On any non-OK status the constructor stops here, leaving resultItems null, so
        // getResultItems returns null.
        if (this.status != YMKNetworkAPI.ResponseStatus.OK) {
            return;
        }

        // getJSONArray throws JSONException when "resultList" is missing or not an array, which
        // fails construction.
        resultItems = Model.parseFromJSONArray(ResultListItem.class, json.getJSONArray("resultList"));
    }

    public List<ResultListItem> getResultItems() {
        return resultItems;
    }
}
