/*
 * Lets a host supply live categories and show a selected one; in each pair one method calls the
 * other, so a host must override one of each pair or the calls recurse without end.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import java.util.List;

public interface LiveCategoryProvider {
    // Hosts implement one name of each pair; the other hands on to it.
    default List<LiveCategoryCtrl.LiveCategory> getCategories() {
        return getLiveCategories();
    }

    default List<LiveCategoryCtrl.LiveCategory> getLiveCategories() {
        return getCategories();
    }

    default void selectCategory(LiveCategoryCtrl.LiveCategory category) {
        showCategory(category);
    }

    default void showCategory(LiveCategoryCtrl.LiveCategory category) {
        selectCategory(category);
    }

    default void showCategory2(LiveCategoryCtrl.LiveCategory category) {
        showCategory(category);
    }
}
