/*
 * Button listener for the generic error dialog shown when a consultation deep link fails to open;
 * pressing it only dismisses the dialog.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.DialogInterface;

class LauncherFragment$27$2 implements DialogInterface.OnClickListener {
    final LauncherFragment$27 outer;

    LauncherFragment$27$2(final LauncherFragment$27 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
