package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.net.Uri;
import android.os.Bundle;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;

/**
 * The download page of a category, as a panel opens it (the KEY_EXTRA_DOWNLOAD_* extras) or an
 * action link ("ymk://extra/NATURAL_LOOKS?categoryId=7420059": the path names the category type,
 * the query the server's id of the category, and the path is the page's name).
 */
public class ExtraDownloadCategoryActivity extends ExtraDownloadActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Uri link = getIntent().getData();
        if (link != null && !getIntent().hasExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_TYPE")) {
            getIntent().putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_TYPE", typeOf(link.getLastPathSegment()));
            getIntent().putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_ID", link.getQueryParameter("categoryId"));
            getIntent().putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_NAME", link.getLastPathSegment());
        }
        super.onCreate(savedInstanceState);
    }

    /** The category type the link's path names; null for a name the app does not know. */
    private static CategoryType typeOf(String name) {
        for (CategoryType type : CategoryType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
