package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pf.common.utility.PermissionChecker;

import java.util.concurrent.TimeUnit;

import ui.dialogs.BaseDialog;

/**
 * Non-cancelable dialog that checks the permissions once, one second after creation.
 */
public class PermissionWaitDialog extends BaseDialog {

    public PermissionWaitDialog(@NonNull Activity owner) {
        super(owner, 2131428386);

        final Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(2131756192);
        }

        // Back press cannot close it; only the delayed check dismisses it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs one check only; if permissions still fail after a second, the dialog stays open.
        Globals.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PermissionChecker.of(PermissionWaitDialog.this.getActivity()).pass()) {
                    PermissionWaitDialog.this.dismiss();
                }
            }
        }, TimeUnit.SECONDS.toMillis(1));
    }
}
