/*
 * Shows a sign-up and log-in prompt in which each social or email button sends a popup analytics
 * event, calls BcLib.prepareAuthentication and then starts the authentication activity with its
 * own set of integer arguments. The other buttons open an extra-options dialog instead. The locale
 * decides which of three alternative button panels stays visible. onPause and onResume write this
 * screen's name into, and clear it from, the shared Globals paused-activity slot. Both the
 * hardware back key and the on-screen back button go through finishIfNeeded, which logs a cancel
 * event. A successful return from sign-in runs the pending registration action and closes the
 * screen.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cyberlink.beautycircle.BcLib;
import com.cyberlink.beautycircle.Intents;
import com.cyberlink.beautycircle.controller.clflurry.BcRegisterClickEvent;
import com.cyberlink.beautycircle.controller.clflurry.EnvPayloadRequests;
import com.cyberlink.beautycircle.utility.DialogUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKPopupDownloadEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.BCRegistrationUtils;
import com.pf.common.utility.LocaleUtils2;

public class BCRegisterActivity extends BaseFragmentActivity {

    /**
     * Only the three integer arguments passed to Intents.startAuthenticateActivity differ between
     * the email, weibo, wechat, facebook and log-in listeners. Email uses 0, 0, 0 and log-in uses
     * 1, 0, 0, while the three social listeners share 2 as the first argument.
     */
    private View.OnClickListener emailSignUpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new YMKPopupDownloadEvent(YMKPopupDownloadEvent.Operation.SIGN_UP).send();
            BcLib.prepareAuthentication();
            Intents.startAuthenticateActivity(BCRegisterActivity.this, 0, 0, 0);
            new BcRegisterClickEvent("email");
        }
    };

    private View.OnClickListener weiboListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new YMKPopupDownloadEvent(YMKPopupDownloadEvent.Operation.CONNECT_WITH_SOCIAL).send();
            BcLib.prepareAuthentication();
            Intents.startAuthenticateActivity(BCRegisterActivity.this, 2, 2, 0);
            new BcRegisterClickEvent("weibo");
        }
    };

    /**
     * Shared by the three "_2" views. It only opens a dialog and does not call
     * prepareAuthentication.
     */
    private View.OnClickListener othersListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new YMKPopupDownloadEvent(YMKPopupDownloadEvent.Operation.OTHERS).send();
            DialogUtils.showOtherOptionsDialog(BCRegisterActivity.this);
        }
    };

    private View.OnClickListener wechatListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new YMKPopupDownloadEvent(YMKPopupDownloadEvent.Operation.CONNECT_WITH_SOCIAL).send();
            BcLib.prepareAuthentication();
            Intents.startAuthenticateActivity(BCRegisterActivity.this, 2, 5, 0);
            new BcRegisterClickEvent("wechat");
        }
    };

    private View.OnClickListener facebookListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new YMKPopupDownloadEvent(YMKPopupDownloadEvent.Operation.CONNECT_WITH_SOCIAL).send();
            BcLib.prepareAuthentication();
            Intents.startAuthenticateActivity(BCRegisterActivity.this, 2, 1, 0);
            new BcRegisterClickEvent("facebook");
        }
    };

    private View.OnClickListener logInListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new YMKPopupDownloadEvent(YMKPopupDownloadEvent.Operation.LOG_IN).send();
            BcLib.prepareAuthentication();
            Intents.startAuthenticateActivity(BCRegisterActivity.this, 1, 0, 0);
            new BcRegisterClickEvent("log_in_here");
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishIfNeeded();
            new BcRegisterClickEvent("back");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The paused name is cleared before the SHOW event is sent, so the shared state no longer
        // points at this screen once it is visible again.
        Globals.getInstance().setPausedActivityName((String) null);
        new YMKPopupDownloadEvent(YMKPopupDownloadEvent.Operation.SHOW).send();
        new EnvPayloadRequests(false);
    }

    @Override
    protected void onPause() {
        // The name is set before super.onPause, so it is already recorded while the base class
        // handles the pause.
        Globals.getInstance().setPausedActivityName("bcRegisterActivity");
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bc_register);

        findViewById(R.id.emailSignUpView).setOnClickListener(emailSignUpListener);
        findViewById(R.id.trouble_loging_in).setOnClickListener(weiboListener);
        findViewById(R.id.trouble_loging_in_2).setOnClickListener(othersListener);
        findViewById(R.id.trouble_loging_in_label_wechat).setOnClickListener(wechatListener);
        findViewById(R.id.trouble_loging_in_label_wechat_2).setOnClickListener(othersListener);
        findViewById(R.id.trouble_loging_in_label_facebook).setOnClickListener(facebookListener);
        findViewById(R.id.trouble_loging_in_label_facebook_2).setOnClickListener(othersListener);
        findViewById(R.id.registerLogIn).setOnClickListener(logInListener);
        // Only one panel is left visible. For a China locale view and view_2 are hidden, which
        // leaves view_3. Otherwise view and view_3 are hidden, which leaves view_2.
        // bcregister_activity_view is hidden in both branches.
        if (LocaleUtils2.isChinaLocale()) {
            findViewById(R.id.bcregister_activity_view_2).setVisibility(View.GONE);
            findViewById(R.id.bcregister_activity_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bcregister_activity_view).setVisibility(View.GONE);
            findViewById(R.id.bcregister_activity_view_3).setVisibility(View.GONE);
        }
        findViewById(R.id.backBtn).setOnClickListener(backListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Normal back key handling with onKeyDown
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // The first back press is tracked and consumed. Repeat events fall through to super,
            // so holding the key never triggers a second finish.
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The screen finishes only when the release belongs to a tracked, uncanceled press and no
        // fragments are on the back stack. In every other case super runs, so a stacked fragment
        // is popped normally.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && getSupportFragmentManager().getBackStackEntryCount() == 0
                && event.isTracking()
                && !event.isCanceled()) {
            finishIfNeeded();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the sign-in page after a successful login
        if (requestCode == 48144
                && resultCode == 48256) {
            BCRegistrationUtils.runPendingAction();
            finish();
        }
    }

    @Override
    public boolean shouldFinishOnExit() {
        // Each call starts LauncherActivity as a side effect before the method reports true.
        startActivity(new Intent(getApplicationContext(), LauncherActivity.class));
        return true;
    }

    @Deprecated
    @Override
    public boolean finishIfNeeded() {
        // The CANCEL event is sent before the base class decides. If super.finishIfNeeded returns
        // false, the activity finishes itself here, so callers always get true.
        new YMKPopupDownloadEvent(YMKPopupDownloadEvent.Operation.CANCEL).send();
        if (!super.finishIfNeeded()) {
            finish();
        }

        return true;
    }

}
