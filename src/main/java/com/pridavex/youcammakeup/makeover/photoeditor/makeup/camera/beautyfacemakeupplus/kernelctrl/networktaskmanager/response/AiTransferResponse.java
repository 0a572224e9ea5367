/*
 * Parses one JSON reply text into read-only public fields. Each key is read with org.json's opt
 * getters, so a missing key gives a default instead of an error; only the pattern id goes through
 * a helper for extra cleanup.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AiTransferResponse {

    private final JSONObject json;

    public final int classId;
    public final double confidence;
    public final String guid;
    public final String patternGuid;
    public final String skuType;
    public final String skuGuid;
    public final String skuItemGuid;

    public AiTransferResponse(String apiResponse) throws IOException, JSONException {
        // The JSONObject constructor throws JSONException when the text is not a JSON object, so a
        // malformed reply fails here before any field is set.
        json = new JSONObject(apiResponse);

        classId = json.optInt("class_id");
        // For a missing "conf", optDouble gives NaN rather than 0, while optInt gives 0 for a
        // missing "class_id".
        confidence = json.optDouble("conf");
        guid = json.optString("look_guid");
        patternGuid = parsePatternId(json);
        skuType = json.optString("sku_type");
        skuGuid = json.optString("sku_guid");
        skuItemGuid = json.optString("sku_item_guid");
    }

    // A literal "null" pattern id is treated as empty.
    private static String parsePatternId(JSONObject json) {
        String patternId = json.optString("pattern_id");
        // equalsIgnoreCase also turns "NULL" or "Null" into an empty string.
        if ("null".equalsIgnoreCase(patternId)) {
            patternId = "";
        }
        return patternId;
    }
}
