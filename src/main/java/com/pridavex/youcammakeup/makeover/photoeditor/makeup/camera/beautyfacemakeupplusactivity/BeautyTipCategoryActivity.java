package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;

/**
 * The makeup tip videos of a campaign, by category.
 */
public class BeautyTipCategoryActivity extends BaseFragmentActivity {
    /** Extra and preference key of the campaign whose tips are shown. */
    public static final String PREFERENCE_KEY = "BEAUTY_TIP_CAMPAIGN_ID";
    /** Cache key of the tip category list. */
    public static final String CATEGORY_KEY = "BEAUTY_TIP_CATEGORIES";
    /** The category kind of the tips. */
    public static final CategoryType categoryType = CategoryType.values()[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
