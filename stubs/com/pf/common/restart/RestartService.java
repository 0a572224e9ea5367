// Stand-in for the maker's common library (com.pf.common): restarts the app from its launcher
// activity, carrying a message saying why.
package com.pf.common.restart;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

public final class RestartService {
    private static final String EXTRA_MESSAGE = "com.pf.common.restart.MESSAGE";

    private RestartService() {
    }

    /** Opens the launcher activity in a new task with the reason, then ends this process. */
    public static void restart(Context context, int reasonResId) {
        restart(context, context.getText(reasonResId));
    }

    public static void restart(Context context, CharSequence reason) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(EXTRA_MESSAGE, reason);
            context.startActivity(intent);
        }
        Process.killProcess(Process.myPid());
    }

    /** The reason a restart carried, or null. */
    public static CharSequence getRestartMessage(Intent intent) {
        return intent == null ? null : intent.getCharSequenceExtra(EXTRA_MESSAGE);
    }
}
