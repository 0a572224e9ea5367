// Stand-in for the maker's common library (com.pf.common): window flags and colours.
package com.pf.common.utility;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class WindowUtils {
    private WindowUtils() {
    }

    public static boolean isFullScreen(Window window) {
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** Fills the window background with a colour resource. */
    public static void applyColor(Window window, int colorResId) {
        window.setBackgroundDrawable(new ColorDrawable(window.getContext().getResources().getColor(colorResId, null)));
    }

    /** Lays the window out over the whole screen, hiding the system bars (immersive). */
    public static void applyWindowFlags(Window window) {
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void setupWindow(Window window) {
        applyWindowFlags(window);
    }

    public static void applyActivityWindowFlags(Activity activity) {
        applyWindowFlags(activity.getWindow());
    }
}
