/*
 * Parses an event-template list. An OK reply goes through parseTemplates, which turns each
 * "templates" entry into a TemplateInfo and silently drops entries that fail, and then
 * "totalCount" is read. Other statuses set only the count marker.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate.TemplateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateListResponse extends ApiResponse
{
    private List<TemplateInfo> templates;
    private int totalCount;

    public TemplateListResponse(String responseText) throws IOException, JSONException
    {
        super(responseText);
        
        // A non-OK reply leaves templates null and totalCount at -1.
        if (this.status != YMKNetworkAPI.ResponseStatus.OK)
        {
            this.totalCount = -1;
            return;
        }

        JSONObject respJson = this.json;

        this.templates = parseTemplates(respJson);
        // Read after parsing, so a missing key throws JSONException from the constructor.
        this.totalCount = respJson.getInt("totalCount");
    }
    
    /**
     * Static, so a caller holding an already parsed reply can reuse it. The list is sized to the
     * array length, and four entries with one failing give three templates.
     */
    public static List<TemplateInfo> parseTemplates(JSONObject respJson) throws JSONException
    {
        JSONArray templatesJson = respJson.getJSONArray("templates");

        int numTemplates = templatesJson.length();
        List<TemplateInfo> templates = new ArrayList<TemplateInfo>(numTemplates);
        for (int i = 0; i < numTemplates; ++i)
        {
            try
            {
                JSONObject templateJson = templatesJson.getJSONObject(i);
                TemplateInfo template = new TemplateInfo(templateJson);
                templates.add(template);
            }
            catch (Exception e)
            {
                // entries that fail to parse are skipped
            }
        }
        return templates;
    }

    public List<TemplateInfo> getTemplates()
    {
        return this.templates;
    }

    public int getTotalCount()
    {
        return this.totalCount;
    }
}
