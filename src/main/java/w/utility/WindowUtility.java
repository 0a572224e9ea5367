package w.utility;

import android.view.Window;
import android.view.WindowManager;

/**
 * Window flags for full-screen camera and call screens.
 */
public final class WindowUtility {
    private WindowUtility() {
    }

    /** Keeps the screen on and lets the content run full screen under the status bar. */
    public static void configureWindow(Window window) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
