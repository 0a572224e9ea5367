package w.utility;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up shared by the app's dialogs.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    /**
     * Called once the dialog's window is attached: the dialog spans the screen width and keeps
     * the caller's immersive system-bar state.
     */
    public static void onDialogAttached(Dialog dialog) {
        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.getDecorView().setSystemUiVisibility(dialog.getOwnerActivity() != null
                ? dialog.getOwnerActivity().getWindow().getDecorView().getSystemUiVisibility()
                : window.getDecorView().getSystemUiVisibility());
    }
}
