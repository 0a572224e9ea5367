/*
 * Shows a fixed layout that closes when its content view is tapped; ManualAdjustDialog opens a new
 * one from its help button.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import ui.dialogs.BaseDialog;

public class TapToDismissDialog extends BaseDialog {

    public TapToDismissDialog(Activity activity) {
        super(activity, R.layout.dialog_tap_to_dismiss);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener sits on the whole content view, so a tap anywhere in it dismisses the
        // dialog.
        getContentView().setOnClickListener(closeListener);
    }

    private final View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
