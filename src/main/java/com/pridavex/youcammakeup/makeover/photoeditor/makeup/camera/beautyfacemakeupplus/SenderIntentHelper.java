/*
 * Gives an activity access to the component that launched it, read from the "SENDER_INTENT"
 * parcelable extra on the activity's own launching intent, either as a check or as a new intent
 * aimed back at that component.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

import android.app.Activity;
import android.content.Intent;

public final class SenderIntentHelper {
    /**
     * Builds a fresh intent that carries only the sender's package and class name plus
     * FLAG_ACTIVITY_NEW_TASK; the sender's action and extras are not copied. The extra and its
     * component must be present, so check hasSenderIntent first.
     */
    public static Intent createSenderIntent(final Activity activity) {
        Intent senderIntent = activity.getIntent().getParcelableExtra("SENDER_INTENT");
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(senderIntent.getComponent().getPackageName(), senderIntent.getComponent().getClassName());
        return intent;
    }

    public static Intent getSenderIntent(final Activity activity) {
        return createSenderIntent(activity);
    }

    public static boolean hasSenderIntent(final Activity activity) {
        return activity.getIntent().getParcelableExtra("SENDER_INTENT") != null;
    }

    /**
     * Returns false when the extra is absent; otherwise it compares the sender component's package
     * name exactly.
     */
    public static boolean isFromPackage(final Activity activity, String name) {
        Intent senderIntent = activity.getIntent().getParcelableExtra("SENDER_INTENT");
        return senderIntent != null && name.equals(senderIntent.getComponent().getPackageName());

    }

}
