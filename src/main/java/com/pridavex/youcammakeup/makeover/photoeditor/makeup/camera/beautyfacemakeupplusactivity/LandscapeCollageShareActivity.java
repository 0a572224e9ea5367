package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityProvider;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.SessionStore;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.CameraRedirectPageUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pf.makeupcam.camera.CameraMode;

/**
 * Screen with no layout of its own: it forwards to the page named in the intent, through the
 * camera when the intent asks for one, and finishes once that page is dismissed. Being a
 * FeedbackMarker, the collage dialog it hosts opens the landscape QR code page.
 */
public class LandscapeCollageShareActivity extends BaseFragmentActivity implements ActivityProvider, FeedbackMarker {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ConsultationModeUnit.getCurrentBrand().isLandscape()) {
            // Only brands marked landscape get the landscape orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        Globals.getInstance().setCurrentAction((String) null);
        final CameraRedirectPageUnit.Page page = CameraRedirectPageUnit.Page.fromIntent(this.getIntent());
        final DialogInterface.OnDismissListener nextPageListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                // Before finishing, listeners are sent the current session snapshot so earlier
                // screens reflect any changes.
                BeautifierManager.getInstance().notifyListeners(SessionStore.shared.snapshot());
                LandscapeCollageShareActivity.this.finish();
            }
        };
        if (CameraCtrl.isCameraIntent(this.getIntent())) {
            CameraRedirectPageUnit.redirectAfterLiveCheck(page, this, nextPageListener);
        } else {
            CameraRedirectPageUnit.redirectTo(page, this, nextPageListener);
        }
    }
}
