/*
 * Reads a settings reply holding a list of collage strings and an HTML pack URL. When the base
 * status is not OK, both stay null; otherwise parseSettings fills them.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.perfectcorp.model.Model;
import com.pf.common.utility.Log;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IbonSettingResponse extends ApiResponse {
    private List<String> collages;
    private String htmlPackUrl = null;

    public IbonSettingResponse(String responseText) throws IOException, JSONException {
        super(responseText);
        if (this.status != YMKNetworkAPI.ResponseStatus.OK) {
            this.htmlPackUrl = null;
        } else {
            parseSettings();
        }
    }

    private void parseSettings() throws IOException, JSONException {
        // A missing result or collages key throws JSONException out of the constructor, unlike a
        // failure in the list step below.
        JSONObject result = this.json.getJSONObject("result");
        JSONArray collageArray = result.getJSONArray("collages");
        try {
            // A failure inside the list parsing is only logged, which leaves collages null while
            // htmlPackUrl is still read below.
            this.collages = Model.parseList(String.class, collageArray);
        } catch (Exception e) {
            Log.w("GetIbonSettingResponse", "parse ibon setting exception", e);
        }
        this.htmlPackUrl = result.getString("htmlPackURL");
    }

    public String getHtmlPackUrl() {
        return this.htmlPackUrl;
    }

    /**
     * Returns null when the status was not OK or the list parse failed.
     */
    public List<String> getCollages() {
        return this.collages;
    }
}
