/*
 * Starts an exclusive mode named by the launching intent's "EXCLUSIVE_MODE_ID" extra, showing a
 * loading indicator while the work runs and closing once it completes. onCreate checks the intent
 * and the quick-launch flags, then enterExclusiveMode subscribes to ExclusiveModeUnit.enter with
 * its results delivered on the main thread. On failure the error is logged and a dialog is shown,
 * whose button redirects elsewhere before the activity finishes.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ExclusiveModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.SkuDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationLogger;
import com.pf.common.utility.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import ui.dialogs.AlertDialog;

public class DataProcessingActivity extends BaseFragmentActivity {

    private final Handler handler = new Handler();
    /**
     * The indicator is built with this activity and the shared handler, and its state is restored
     * in onCreate before it can be shown.
     */
    private final SplashActivity.LoadingIndicator exclusiveModeHelper = new SplashActivity.LoadingIndicator(this, handler);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_data_processing);

        // Without extras there is no mode id to act on, so the activity closes; the return keeps
        // the rest of onCreate from running.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
            return;
        }

        // Restored before enterExclusiveMode may call show, so any saved indicator state is in
        // place first.
        exclusiveModeHelper.restore(savedInstanceState);
        // Both conditions must hold, a non-empty id and no active quick-launch flags; otherwise
        // the activity just finishes.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("EXCLUSIVE_MODE_ID")) && !QuickLaunchPreferenceHelper.QuickLaunchFlags.isActive()) {
            enterExclusiveMode();
        } else {
            finish();
        }
    }

    private void enterExclusiveMode() {
        // Shown before subscribing so it covers the whole operation; doFinally below hides it.
        exclusiveModeHelper.show();
        addDisposable(
            ExclusiveModeUnit.enter(this, getIntent().getStringExtra("EXCLUSIVE_MODE_ID"))
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(new Action() {
                @Override
                public void run() throws Exception {
                    exclusiveModeHelper.hide();
                }
            })
            .subscribe(new Action() {
                @Override
                public void run() throws Exception {
                    finish();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable th) throws Exception {
                    Log.error("DataProcessingActivity", "enterExclusiveMode failed", th);
                    ConsultationLogger.logWithException("DataProcessingActivity", "enterExclusiveMode failed", th);
                    // The message comes from SkuDownloader based on the throwable, with
                    // R.string.error_generic as the fallback; the activity stays open until the
                    // button is pressed.
                    new AlertDialog.Builder(DataProcessingActivity.this).setDefaultStyle().setMessage(SkuDownloader.getErrorStringId(th, R.string.error_generic)).setPositiveButton(R.string.Launch_Storage_Full_Button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Redirects first, then finishes, so the redirect starts from a live
                            // activity.
                            RedirectHelper.redirect((Context) DataProcessingActivity.this);
                            finish();
                        }
                    }).show();
                }
            })
        );
    }
}
