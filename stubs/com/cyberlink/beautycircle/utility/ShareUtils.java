// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility): share intents
// sent to the community open its share-in screen.
package com.cyberlink.beautycircle.utility;

import android.app.Activity;
import android.content.Intent;

import com.cyberlink.beautycircle.controller.activity.ShareInActivity;

public final class ShareUtils {
    private ShareUtils() {
    }

    public static boolean isShareIntent(Intent intent) {
        return intent != null && (Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()));
    }

    /** Opens the share-in screen for a share intent the app received. */
    public static void handleShareIntent(Activity activity, Intent intent) {
        if (isShareIntent(intent)) {
            shareToBeautyCircle(activity, intent);
        }
    }

    /** Opens the share-in screen with the shared content. */
    public static void shareToBeautyCircle(Activity activity, Intent intent) {
        Intent shareIn = new Intent(intent).setClass(activity, ShareInActivity.class);
        activity.startActivity(shareIn);
    }
}
