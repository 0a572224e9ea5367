/*
 * Receives a URL in the launching intent's data, opens the screen it names through
 * ActionUrlHelper, then closes itself. onCreate drops repeat launches of the same URL through a
 * static debouncer and hands the intent to LaunchChecker, whose two callbacks both lead to
 * handleIntent. After a successful open, the activity finishes on the first of a later onResume,
 * onStop, or a 4-second delayed post, and finishRunnable's flag makes that finish happen once.
 * When opening fails, the buttons of an error dialog finish it instead.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.cyberlink.beautycircle.utility.LaunchChecker;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.push.PushListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.dau.DauPromoteUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AnalyticsLogger;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationLogger;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.OptionDialog;
import com.pf.common.utility.Log;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

public class DeepLinkActivity extends BaseFragmentActivity {
    /**
     * Static, so it is shared by every instance; a new instance created for the same URL within
     * the window is rejected.
     */
    private static final LaunchDebouncer launchDebouncer = new LaunchDebouncer();

    /**
     * Set only by handleIntent, and true only when openActionUrl succeeded; finishIfLaunched acts
     * only when it is true.
     */
    private boolean launchedByUrl;

    private final Runnable finishRunnable = new Runnable() {
        // The runnable can be reached from the timer, onResume, onStop and the dialog buttons, so
        // this flag keeps finish and the transition override to a single run.
        boolean finished;

        @Override
        public void run() {
            if (!finished) {
                finish();
                overridePendingTransition(0, 0);
                finished = true;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to true so every failed check closes the activity; only an accepted launch
        // keeps it open for LaunchChecker's callbacks.
        boolean finishActivity = true;
        final Intent intent = getIntent();
        if (intent != null && intent.getData() != null && !Support.isInSpecialMode()) {
            if (launchDebouncer.isNewLaunch(intent.getData().toString())) {
                finishActivity = false;
                // Both outcomes are currently handled by the same handleIntent.
                LaunchChecker.check(this, () -> this.handleSuccessIntent(intent), () -> this.handleFallbackIntent(intent));
            }
        }

        if (finishActivity) {
            finish();
        }
    }

    private void handleFallbackIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleSuccessIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The push and promotion handlers see the intent before the URL is opened.
        PushListener.handleIntent(intent);
        DauPromoteUnit.handleClick(intent);
        launchedByUrl = openActionUrl(intent);
        if (launchedByUrl) {
            // Finish after 4 seconds unless onResume or onStop finishes earlier.
            Globals.postDelayed(finishRunnable, 4000L);
        }
    }

    /**
     * False on the first onResume after creation; a later onResume means the user came back from
     * the opened screen.
     */
    boolean resumed;
    @Override
    protected void onResume() {
        super.onResume();
        if (resumed) {
            finishIfLaunched();
        }
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reaching onStop means the launched screen now covers this activity, so it can close
        // without waiting for the timer.
        finishIfLaunched();
    }

    private void finishIfLaunched() {
        if (launchedByUrl) {
            // Cancel the pending delayed finish and finish now
            Globals.removeCallbacks(finishRunnable);
            finishRunnable.run();
        }
    }

    /**
     * Returns true only when startActivityByActionUrl throws nothing; any Throwable gives false,
     * so no delayed finish is posted and the shown dialog's buttons finish the activity.
     */
    private boolean openActionUrl(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return false;
        }

        try {
            ActionUrlHelper.startActivityByActionUrl(intent.getData().toString(), this, intent);
        } catch (Throwable e) {
            Log.error("DeepLinkActivity", "ActionUrlHelper.startActivityByActionUrl failed", e);
            ConsultationLogger.logWithException("DeepLinkActivity", "ActionUrlHelper.startActivityByActionUrl failed", e);
            // A version error gets an option dialog; declining opens the store page and records
            // HAS_RATE_THIS_APP only if the page opened, and both choices finish.
            if (e instanceof ActionUrlHelper.IllegalVersionException) {
                OptionDialog dialog = new OptionDialog(this);
                dialog.setChoiceListener(new OptionDialog.ChoiceListener() {
                    @Override
                    public void onAccept() {
                        finishRunnable.run();
                    }

                    @Override
                    public void onDecline() {
                        if (AnalyticsLogger.openStorePage(DeepLinkActivity.this)) {
                            PreferenceHelper.putBoolean("HAS_RATE_THIS_APP", true);
                        }
                        finishRunnable.run();
                    }
                });
                dialog.show();
            } else {
                ActionUrlHelper.showErrorDialog(this, R.string.error_generic, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        finishRunnable.run();
                    }
                });
            }
            return false;
        }

        return true;
    }

    private static final class LaunchDebouncer {
        private final AtomicLong lastLaunchTime = new AtomicLong(0);
        private String lastUrl = "";

        /**
         * Example: a URL accepted at 1000 ms makes the same URL at 1300 ms return false (300 <
         * 500), while at 1600 ms it is accepted again (600 ≥ 500); a different URL is always
         * accepted.
         */
        private boolean isNewLaunch(String url) {
            final long now = System.currentTimeMillis();
            // Rejected calls do not update the time, so the window is measured from the last
            // accepted launch, not from the latest attempt.
            if (Objects.equals(url, lastUrl) && now - lastLaunchTime.get() < 500L) {
                return false;
            }
            lastLaunchTime.set(now);
            lastUrl = url;
            return true;
        }
    }
}
