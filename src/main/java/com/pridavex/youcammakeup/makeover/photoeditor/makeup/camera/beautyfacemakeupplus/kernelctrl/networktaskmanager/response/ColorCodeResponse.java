/*
 * Wraps a reply carrying a color code; the base class parses the status, but this class never
 * checks it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;

public class ColorCodeResponse extends ApiResponse
{
    public ColorCodeResponse(String responseText) throws ParseException, IOException, JSONException
    {
        super(responseText);
    }

    public String getColorCode()
    {
        // optString gives the empty string when "colorCode" is absent instead of throwing.
        return json.optString("colorCode", "");
    }
}
