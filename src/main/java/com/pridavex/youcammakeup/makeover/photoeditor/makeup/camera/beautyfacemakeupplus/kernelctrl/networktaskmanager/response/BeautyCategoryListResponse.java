package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.CategoryMetadata;
import java.util.Collection;

public class BeautyCategoryListResponse {
    public Collection<CategoryMetadata> getCategories() { return null; }
    public void setCategories(Collection p0) { }
    public void setTotalSize(int p0) { }
}
