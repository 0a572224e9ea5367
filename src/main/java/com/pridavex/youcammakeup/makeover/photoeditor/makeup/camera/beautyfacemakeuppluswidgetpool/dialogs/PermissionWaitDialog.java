/*
 * Keeps a wait dialog up until the app's permission check passes for the owning activity. The
 * constructor sets the window animation and turns off cancel. onCreate then posts a Runnable
 * through Globals.postDelayed that re-posts itself one second at a time, and that Runnable is the
 * only place in this class that dismisses the dialog.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pf.common.utility.PermissionChecker;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import java.util.concurrent.TimeUnit;

import ui.dialogs.BaseDialog;

/**
 * Non-cancelable dialog that checks the permissions every second after creation until they pass.
 */
public class PermissionWaitDialog extends BaseDialog {

    public PermissionWaitDialog(@NonNull Activity owner) {
        super(owner, R.layout.dialog_permission_wait);

        final Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.PermissionWaitWindowAnimation);
        }

        // With cancel off, the back key cannot close the dialog, so it stays until the poll
        // dismisses it or the owner does.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checks every second while the dialog is showing; dismisses once permissions pass.
        Globals.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PermissionChecker.of(PermissionWaitDialog.this.getActivity()).pass()) {
                    PermissionWaitDialog.this.dismiss();
                } else if (PermissionWaitDialog.this.isShowing()) {
                    Globals.postDelayed(this, TimeUnit.SECONDS.toMillis(1));
                }
            }
        }, TimeUnit.SECONDS.toMillis(1));
    }
}
