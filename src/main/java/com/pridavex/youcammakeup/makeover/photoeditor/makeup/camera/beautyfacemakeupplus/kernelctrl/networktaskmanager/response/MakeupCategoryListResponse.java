package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupCategory;
import java.util.List;

public class MakeupCategoryListResponse {
    public List<MakeupCategory> getCategories() { return null; }
}
