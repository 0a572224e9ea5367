/*
 * Decides whether an incoming intent carries a download category. The category can come either as
 * the KEY_EXTRA_DOWNLOAD_CATEGORY_ID extra or as a data URI that ActionUrlHelper recognizes as a
 * download-category URL.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.content.Intent;
import android.net.Uri;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pf.common.utility.Log;

public class IntentChecker {
    public IntentChecker() {
    }

    public static boolean isValidIntent(Intent intent, String tag) {
        if (intent == null) {
            Log.d(tag, "[onNewIntent] intent is null or intent extras is null, not valid");
            return false;
        } else {
            // An intent with neither extras nor data fails here. One with either still has to pass
            // the category check, so a data URI that is not a category URL fails.
            if (intent.getExtras() == null && intent.getData() == null) {
                Log.d(tag, "[onNewIntent] intent is null or intent extras is null, not valid");
                return false;
            } else if (!intent.hasExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_ID") && !hasCategoryUrl(intent)) {
                Log.d(tag, "[onNewIntent] intent didn't contain CategoryID");
                return false;
            }

            return true;
        }
    }

    private static boolean hasCategoryUrl(Intent intent) {
        Uri uri = intent.getData();
        return uri != null && ActionUrlHelper.isDownloadCategoryUrl(uri.toString());
    }
}
