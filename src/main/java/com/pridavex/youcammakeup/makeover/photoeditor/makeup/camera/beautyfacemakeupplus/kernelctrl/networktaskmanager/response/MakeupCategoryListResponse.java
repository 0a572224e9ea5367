/*
 * Response type whose category accessor builds a new, empty, modifiable list on every call and
 * reads nothing from the reply.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupCategory;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class MakeupCategoryListResponse extends ApiResponse {
    public List<MakeupCategory> getCategories() {
        return new ArrayList<>();
    }
}
