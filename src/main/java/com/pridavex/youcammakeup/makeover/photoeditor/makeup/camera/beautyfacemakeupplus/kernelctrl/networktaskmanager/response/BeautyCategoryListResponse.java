package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.CategoryMetadata;
import java.util.ArrayList;
import java.util.Collection;

public class BeautyCategoryListResponse extends ApiResponse {
    public Collection<CategoryMetadata> getCategories() { return new ArrayList<>(); }
    public void setCategories(Collection p0) { this.fCategories = p0; }
    public void setTotalSize(int p0) { this.fTotalSize = p0; }
    private Collection fCategories;
    private int fTotalSize;
}
