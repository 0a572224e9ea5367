/*
 * Handles clicks on the launcher's camera tile. onClick clears the tile badge outside consultation
 * mode. It stops early when a no-camera hint is shown or a click is already in progress; otherwise
 * it locks the buttons and requests camera permissions, and the granted callback calls goNextPage.
 * goNextPage, once the activity and fragment pass their checks, either opens the current brand's
 * camera deep link in consultation mode or logs the tile click, starts the camera activity and
 * finishes the launcher. The fragment's isButtonClicked flag is the shared state that keeps a
 * second tap from starting a second request.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLauncherEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLauncherTileClicksEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PermissionHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationLogger;
import com.pf.common.base.Preconditions2;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.PermissionChecker;

class LauncherFragment$27 implements View.OnClickListener {
    /**
     * Launcher fragment whose badge, click flag, buttons and activity this listener reads and
     * changes.
     */
    final LauncherFragment fragment;

    LauncherFragment$27(final LauncherFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final View v) {
        // The badge is cleared only outside consultation mode and only when the fragment has one;
        // the preference records that the tile was clicked.
        if (!QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationMode() && this.fragment.cameraTileBadge != null) {
            PreferenceHelper.setCameraTileClicked(true);
            this.fragment.cameraTileBadge.setVisibility(View.INVISIBLE);
        }
        com.pf.common.utility.Log.d("YMK173022-0001", "MemoryDumper");
        com.pf.common.utility.Log.d("YMK173022-0001", "showNoCameraHint");
        // When the hint is shown, no permission is requested and the click flag stays unset, so a
        // later tap runs the whole method again.
        if (this.fragment.showNoCameraHint()) {
            com.pf.common.utility.Log.d("YMK173022-0001", "showNoCameraHint return");
            return;
        }
        com.pf.common.utility.Log.d("YMK173022-0001", "isButtonClicked=" + this.fragment.isButtonClicked);
        // A tap that arrives after the flag is set returns here without starting another
        // permission request.
        if (this.fragment.isButtonClicked) {
            com.pf.common.utility.Log.d("YMK173022-0001", "isButtonClicked return");
            return;
        }
        // Set before any request is made, so taps that arrive while permissions are pending hit
        // the check above.
        this.fragment.isButtonClicked = true;
        com.pf.common.utility.Log.d("YMK173022-0001", "setButtonClickable");
        this.fragment.setButtonClickable(false);
        // With no live activity, no permission request is built and the method just logs and
        // returns.
        if (ActivityUtils.isAlive(this.fragment.getActivity())) {
            com.pf.common.utility.Log.d("YMK173022-0001", "createCameraPermissions");
            final com.pf.common.permission.PermissionHelper buildCameraPermissions = this.buildCameraPermissions((Activity)this.fragment.getActivity());
            com.pf.common.utility.Log.d("YMK173022-0001", "RuntimePermissions#requestPermissions");
            // The callback receives the same helper twice, as its base request and as the helper
            // for GPS setup; request errors go to the default Rx error handler.
            buildCameraPermissions.requestPermissions().subscribe(new LauncherFragment$27$1(this, buildCameraPermissions, 1, buildCameraPermissions), RxErrorHandler.DEFAULT);
        }
        com.pf.common.utility.Log.d("YMK173022-0001", "end of method");
    }

    /**
     * Required and optional permissions both come from CameraCtrl, and the camera rationale string
     * is attached to the request; a null activity fails the precondition check first.
     */
    private com.pf.common.permission.PermissionHelper buildCameraPermissions(final Activity activity) {
        Preconditions2.checkNotNull(activity);
        return PermissionHelper.buildRequest(activity, R.string.camera_permission_rationale).requiredPermissions(CameraCtrl.getRequiredPermissions()).optionalPermissions(CameraCtrl.getOptionalPermissions()).build();
    }

    final void goNextPage() {
        // Both the activity and the fragment must pass their checks; if either fails, nothing is
        // opened or logged.
        if (!PermissionChecker.combine(PermissionChecker.forActivity(this.fragment.getActivity()), PermissionChecker.forFragment(this.fragment)).pass()) {
            return;
        }
        com.pf.common.utility.Log.d("YMK173022-0001", "getMakeupCamDeepLink");
        final String deepLink = ConsultationModeUnit.getCurrentBrand().getMakeupCamDeepLink();
        com.pf.common.utility.Log.d("YMK173022-0001", "check consultation mode and deep link");
        // Consultation mode with a non-empty brand deep link opens that link instead of the camera
        // and skips the tile-click events.
        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationMode() && !deepLink.isEmpty()) {
            com.pf.common.utility.Log.d("YMK173022-0001", "startDeepLink");
            this.startActionUrl(deepLink);
            return;
        }
        com.pf.common.utility.Log.d("YMK173022-0001", "logEvent");
        // Events are sent before the camera starts, so the live-cam source is already set to the
        // launcher by then.
        this.logTileClickEvents();
        com.pf.common.utility.Log.d("YMK173022-0001", "startCameraActivity");
        this.startCameraActivity();
        this.fragment.meraAD.ADD_Chalao();
    }

    private void startActionUrl(final String actionUrl) {
        // Any throwable from opening the link is caught, logged to both loggers and answered with
        // a generic error dialog instead of being rethrown.
        try {
            com.pf.common.utility.Log.d("YMK173022-0001", "startActivityByActionUrl start");
            ActionUrlHelper.startActivityByActionUrl(actionUrl, this.fragment.getActivity(), new Intent());
            com.pf.common.utility.Log.d("YMK173022-0001", "startActivityByActionUrl end");
        }
        catch (Throwable t) {
            com.pf.common.utility.Log.d("YMK173022-0001", "startActivityByActionUrl failed", t);
            ConsultationLogger.logWithException("YMK173022-0001", " startActivityByActionUrl failed", t);
            ActionUrlHelper.showAlertDialog(this.fragment.getActivity(), R.string.error_generic, new LauncherFragment$27$2(this));
            com.pf.common.utility.Log.d("YMK173022-0001", "showAlertDialog end", t);
        }
    }

    private void logTileClickEvents() {
        // Two launcher click events are sent, one per event type, and the live-cam source is
        // recorded for the camera screen.
        new YMKLauncherTileClicksEvent(YMKLauncherTileClicksEvent.LauncherTileName.LiveMakeup).send();
        new YMKLauncherEvent.Builder(YMKLauncherEvent.TileType.CAM, YMKLauncherEvent.Operation.CLICK).send();
        YMKLiveCamEvent.setSource(YMKLiveCamEvent.Source.LAUNCHER);
    }

    private void startCameraActivity() {
        com.pf.common.utility.Log.d("YMK173022-0001", "HangUp.filter(LauncherFragment)");
        // Only the fragment is rechecked here; if it fails, the camera doesn't start and the
        // launcher stays open.
        if (PermissionChecker.forFragment(this.fragment).pass()) {
            com.pf.common.utility.Log.d("YMK173022-0001", "startCameraActivity");
            RedirectHelper.startCameraActivity((Context)this.fragment.getActivity());
            com.pf.common.utility.Log.d("YMK173022-0001", "finish Activity");
            // The launcher activity is finished only after the camera activity has been started.
            this.fragment.finishActivity();
        }
    }
}
