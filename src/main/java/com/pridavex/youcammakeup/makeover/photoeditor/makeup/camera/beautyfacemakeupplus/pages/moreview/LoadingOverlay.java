package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview;

import android.content.Context;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;

import java.util.Collection;

/**
 * Answers whether a makeup category has more items to offer, shows its banner, or holds an item
 * not yet seen. New items are recorded per category and item id until they are seen.
 */
public final class LoadingOverlay {

    private static final String PREFS = "more_makeup_new_items";

    private LoadingOverlay() {
    }

    public static boolean hasItems(Collection<CategoryType> categories, CategoryType type) {
        return categories != null && categories.contains(type);
    }

    public static boolean isDisplayed(Collection<CategoryType> displayed, CategoryType type) {
        return displayed != null && displayed.contains(type);
    }

    public static boolean hasNewItem(String category, long itemId) {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(category + "_" + itemId, false);
    }

}
