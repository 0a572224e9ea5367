package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate.TemplateInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.util.Collections;
import java.util.List;

import java.io.IOException;
import org.json.JSONException;

/** A page of items (templates) of a category, as the item list request gives them; none when the status is not OK. */
public class ItemListResponse extends ApiResponse {
    private List<TemplateInfo> templates = Collections.emptyList();

    public ItemListResponse() {
    }

    public ItemListResponse(String response) throws IOException, JSONException {
        super(response);
        if (status == YMKNetworkAPI.ResponseStatus.OK) {
            templates = TemplateListResponse.parseTemplates(json);
        }
    }

    public List<TemplateInfo> getTemplates() {
        return templates;
    }
}
