package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.app.Activity;
import android.os.Bundle;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Meri_Add_Wali_Class;
import ui.dialogs.BaseDialog;

/**
 * A dialog that may show an interstitial ad once the user leaves it.
 */
public class AdDialog extends BaseDialog {
    /** Shows the interstitial ad after the dialog closes. */
    protected Meri_Add_Wali_Class meraAD;

    public AdDialog(Activity activity, int themeOrLayoutResId) {
        super(activity, themeOrLayoutResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        meraAD = new Meri_Add_Wali_Class(getActivity());
    }
}
