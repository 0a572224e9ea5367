// Stand-in for the maker's UI library (ui.utility): window flags for full-screen call panels.
package ui.utility;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public final class WindowUtils {
    private static final int CALL_FLAGS = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;

    private WindowUtils() {
    }

    /** Full-width, keep-on window for a dialog. */
    public static void setupWindow(Window window) {
        if (window == null) {
            return;
        }
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void applyWindowFlags(Window window) {
        if (window != null) {
            window.addFlags(CALL_FLAGS);
        }
    }

    public static void applyActivityWindowFlags(Activity activity) {
        applyWindowFlags(activity.getWindow());
    }
}
