/*
 * Extends the photo QR code screen: it requests landscape orientation for brands flagged as
 * landscape, and wires the header's right view, when present, to launch the consultation action
 * while hiding it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityProvider;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;

public class LandscapePhotoQRCodeActivity extends PhotoQRCodeActivity implements ActivityProvider {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so the parent screen's setup happens before the orientation
        // request.
        if (ConsultationModeUnit.getCurrentBrand().isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The lookup returns null when the layout has no headerRight view, and the null check then
        // skips the wiring.
        final View view = this.findViewById(R.id.headerRight);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    ConsultationModeUnit.launchConsultationAction(LandscapePhotoQRCodeActivity.this);
                }
            });
            // The click handler is set, but the button stays hidden until something else
            // shows it.
            view.setVisibility(View.GONE);
        }
    }
}
