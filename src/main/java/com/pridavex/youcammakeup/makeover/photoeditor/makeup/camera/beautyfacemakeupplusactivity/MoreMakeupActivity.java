package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;

import java.util.EnumSet;
import java.util.Set;

/**
 * More makeup to download, by category (looks, eye shadows, ...). The categories with downloads
 * and the cache keys of the category tree are shared with the panels' "more" buttons.
 */
public class MoreMakeupActivity extends BaseFragmentActivity {
    /** Category of the looks, for the "new" badges of the looks panel. */
    public static final String LOOKS_CATEGORY = "looks";
    /** Cache key of the category id map of the makeup tree. */
    public static final String categoryMapKey = "MORE_MAKEUP_CATEGORY_MAP";
    /** Cache key of the update times of the categories. */
    public static final String UPDATE_TIME_KEY = "MORE_MAKEUP_UPDATE_TIME";
    /** Content version of the category list the server is asked for. */
    public static int categoryContentVersion = 1;
    /** Categories that have items to download. */
    public static final Set<CategoryType> categories = EnumSet.noneOf(CategoryType.class);
    /** Categories whose "more" banner was shown. */
    public static final Set<CategoryType> moreItems = EnumSet.noneOf(CategoryType.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
