/*
 * Country picker that supplies a dialog-style country fragment and, once the base close handling
 * has run, restarts consultation mode through ConsultationModeUnit.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.cyberlink.beautycircle.controller.fragment.CountryFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.CountryDialogFragment;

public class ConsultationCountryActivity extends CountryPickerActivity {

    @Override
    protected CountryFragment createCountryFragment() {
        return new CountryDialogFragment();
    }

    @Override
    protected void onCloseRequested() {
        super.onCloseRequested();
        // Runs after the base close handling, on every close request, with fixed arguments.
        ConsultationModeUnit.activateBrandAndRestart(this, "", 0L);
    }
}
