package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview.ExtrasCategoryDownloadHelper;
import android.os.Bundle;

/**
 * The download page of a whole category (a panel's, or an action link's "ymk://extra/...": the
 * category's name is the link's path): once the items are listed, all of them are downloaded.
 */
public class ExtraDownloadCategoryActivity extends ExtraDownloadActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getData() != null && !getIntent().hasExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_NAME")) {
            getIntent().putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_NAME", getIntent().getData().getLastPathSegment());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onItemsShown() {
        addDisposable(new ExtrasCategoryDownloadHelper(this, getCategoryType(), this).startDownload());
    }
}
