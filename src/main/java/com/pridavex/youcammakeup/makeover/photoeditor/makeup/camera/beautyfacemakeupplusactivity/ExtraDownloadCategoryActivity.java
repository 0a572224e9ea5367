package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

/**
 * The download page of a category reached by an action link ("ymk://extra/..."): the category's
 * name is the link's path.
 */
public class ExtraDownloadCategoryActivity extends ExtraDownloadActivity {
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        if (getIntent().getData() != null && !getIntent().hasExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_NAME")) {
            getIntent().putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_NAME", getIntent().getData().getLastPathSegment());
        }
        super.onCreate(savedInstanceState);
    }
}
