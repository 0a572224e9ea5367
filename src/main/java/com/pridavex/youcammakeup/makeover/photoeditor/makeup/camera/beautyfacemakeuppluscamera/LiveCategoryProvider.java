package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import java.util.List;

/**
 * Supplies the live categories and receives the user's choice.
 */
public interface LiveCategoryProvider {
    List<LiveCategoryCtrl.LiveCategory> getCategories();

    void selectCategory(LiveCategoryCtrl.LiveCategory category);
}
