package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate.TemplateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a template list reply; when the status is not OK, the template list stays an empty list
 * rather than null and totalCount is -1.
 */
public final class TemplateListResponse extends ApiResponse {

    private List<TemplateInfo> templates = Collections.emptyList();
    private int totalCount = -1;

    public TemplateListResponse(final String response) throws IOException, JSONException {
        super(response);
        if (status != YMKNetworkAPI.ResponseStatus.OK) {
            return;
        }
        templates = parseTemplates(json);
        totalCount = json.getInt("totalCount");
    }

    /**
     * Entries whose TemplateInfo constructor throws are dropped, so the result can be shorter than
     * the JSON array. A missing "templates" key throws out of the constructor instead. Static and
     * public so other replies carrying a "templates" array can reuse it.
     */
    public static List<TemplateInfo> parseTemplates(JSONObject json) throws JSONException {
        JSONArray jsonArray = json.getJSONArray("templates");
        final int length = jsonArray.length();
        List<TemplateInfo> alist = new ArrayList<>(length);
        for (int i = 0; i < length; ++i) {
            try {
                alist.add(new TemplateInfo(jsonArray.getJSONObject(i)));
            } catch (Exception e) {
            }
        }
        return alist;
    }

    public List<TemplateInfo> getTemplates() {
        return templates;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
