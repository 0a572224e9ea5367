/*
 * Holds the category collection and total size of a category list reply, both set through its
 * setters.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import java.util.Collection;

public class BeautyCategoryListResponse extends ApiResponse {
    public void setCategories(Collection categories) {
        this.categories = categories;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    private Collection categories;
    private int totalSize;
}
