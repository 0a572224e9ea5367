/*
 * Parses an ad-unit API reply. The base class turns the text into JSON and a status. Only when the
 * status is OK does the constructor run parseAdUnits over the "result" array, which keeps each
 * entry that converts to an AdUnitContent.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ad.AdUnitContent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUnitsResponse extends ApiResponse
{
    private final List<AdUnitContent> adUnits;

    public AdUnitsResponse(String responseText) throws IOException, JSONException
    {
        super(responseText);

        // Any non-OK status leaves adUnits null rather than empty, and the "result" array is never
        // read.
        if (this.status != YMKNetworkAPI.ResponseStatus.OK)
        {
            this.adUnits = null;
            return;
        }

        this.adUnits = parseAdUnits(this.json);
    }
    
    /**
     * Static, so a caller that already holds a parsed JSONObject can reuse it. A missing "result"
     * array throws JSONException, while a bad entry only drops itself; for example, three entries
     * with one malformed give a list of two.
     */
    public static List<AdUnitContent> parseAdUnits(JSONObject json) throws JSONException
    {
        JSONArray contentsJson = json.getJSONArray("result");

        int numContents = contentsJson.length();
        List<AdUnitContent> adUnits = new ArrayList<AdUnitContent>(numContents);
        for (int i = 0; i < numContents; ++i)
        {
            try
            {
                JSONObject contentJson = contentsJson.getJSONObject(i);
                AdUnitContent contents = new AdUnitContent(contentJson);
                adUnits.add(contents);
            }
            catch (Exception e)
            {
                // entries that fail to parse are skipped
            }
        }
        return adUnits;
    }
}
