/*
 * Decides whether to show an upgrade prompt and builds the prompt dialog from upgrade info that
 * setUpgradeInfo keeps in a static field. checkAndShowUpgrade waits for the init-domain query,
 * then shows the dialog only when permissions pass and shouldShowUpgrade allows it. The dialog
 * logs show, upgrade and cancel events with the page and the shown count. Closing it records the
 * last shown time, which the one-day spacing check reads.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.google.common.util.concurrent.FutureCallback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKUpgradeNoticeEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.InitDomainResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.StoreProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AnalyticsLogger;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.PermissionChecker;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import ui.dialogs.AlertDialog;

public final class UpgradeNoticeHelper {

    /**
     * Shared by all calls. showUpgradeDialog reads its fields without a null check, so it must be
     * set before a dialog is shown.
     */
    private static InitDomainResponse.UpgradeInfo upgradeInfo;
    public static void promptIfNeeded(Activity activity) {
        checkAndShowUpgrade(activity);
    }

    public static void checkAndShowUpgrade(Activity activity) {

        // Held weakly so the pending query does not keep the activity alive; get() may return null
        // once the activity is gone.
        final Reference<Activity> activityRef = new WeakReference<>(activity);

        FutureUtils.addCallback(
                YMKNetworkAPI.queryInitDomain(),
                new FutureCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Activity activity = activityRef.get();
                        // The query's string result is unused; the decision rests on permissions
                        // and the stored upgrade info.
                        if (PermissionChecker.check(activity).pass() && shouldShowUpgrade()) {
                            UpgradeNoticeHelper.showUpgradeDialog(activity, null, null);
                        }

                    }
                    // A failed query shows nothing.
                    @Override
                    public void onFailure(Throwable t) {

                    }
                }
        );



    }

    public static AlertDialog showUpgradeDialog(Activity activity, Runnable dismissAction, Runnable cancelAction) {
        InitDomainResponse.UpgradeInfo info = UpgradeNoticeHelper.upgradeInfo;

        PreferenceHelper.initUpgradeState();

        // The value logged as timestamp is the upgrade shown count as text; for example, a count
        // of 1 is logged as "1".
        final String timestamp = Long.toString(PreferenceHelper.getUpgradeShownCount());
        final YMKUpgradeNoticeEvent.Page pageValue;
        // The launcher activity reports as the home page and any other activity as others.
        if (activity instanceof LauncherActivity) {
            pageValue = YMKUpgradeNoticeEvent.Page.home;
        } else {
            pageValue = YMKUpgradeNoticeEvent.Page.others;
        }

        // Each text uses the server value when it is non-empty and falls back to the string
        // resource for null or empty values.
        String title = TextUtils.isEmpty(info.title)
                ? activity.getString(R.string.upgrade_notice_title)
                : info.title;
        String message = TextUtils.isEmpty(info.message)
                ? activity.getString(R.string.upgrade_notice_message)
                : info.message;
        String confirmText = TextUtils.isEmpty(info.confirmText)
                ? activity.getString(R.string.upgrade_notice_confirm)
                : info.confirmText;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setLayout(R.layout.layout_upgrade_notice_helper)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new YMKUpgradeNoticeEvent(pageValue, YMKUpgradeNoticeEvent.Operation.upgrade, timestamp).send();
                        AnalyticsLogger.launchUpgrade(activity);
                    }
                });
        // Optional upgrades get a cancel button that logs a cancel event and runs cancelAction.
        // Mandatory upgrades get no cancel button and cannot be cancelled.
        if (!info.mandatory) {
            builder.setNegativeButton(R.string.upgrade_notice_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            new YMKUpgradeNoticeEvent(pageValue, YMKUpgradeNoticeEvent.Operation.cancel, timestamp).send();
                            if (cancelAction != null) {
                                cancelAction.run();
                            }
                        }
                    });
        } else {
            builder.setCancelable(false);
        }

        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // Records the close time that shouldShowUpgrade compares against, then runs the
                // optional dismissAction.
                PreferenceHelper.setLastUpgradeShownTime(System.currentTimeMillis());
                if (dismissAction != null) {
                    dismissAction.run();
                }
            }
        });

        // Set again on the built dialog, so mandatory prompts stay non-cancelable and optional
        // ones stay cancelable.
        dialog.setCancelable(!info.mandatory);
        dialog.show();

        // The show event goes out after show(), with the same page and count as the button events.
        new YMKUpgradeNoticeEvent(pageValue, YMKUpgradeNoticeEvent.Operation.show, timestamp).send();
        return dialog;
    }

    public static void setUpgradeInfo(InitDomainResponse.UpgradeInfo upgradeInfo) {
        UpgradeNoticeHelper.upgradeInfo = upgradeInfo;
    }

    private static boolean shouldShowUpgrade() {
        // Only the Google store build can prompt; every other store gets false.
        if (StoreProvider.CURRENT == StoreProvider.Google) {
            final long showUpgradeMaxCountPerWeek = 2L;

            InitDomainResponse.UpgradeInfo info = UpgradeNoticeHelper.upgradeInfo;
            if (info != null && info.isUpgradeAvailable())  {

                if (info.mandatory) {
                    return true;
                } else {
                    // The shown-count limit applies only to non-mandatory upgrades; a count of 2
                    // or more blocks the prompt.
                    if (PreferenceHelper.getUpgradeShownCount() >= showUpgradeMaxCountPerWeek) {
                        return false;
                    }

                    long lastShowTime = PreferenceHelper.getLastUpgradeShownTime();
                    // For example, a prompt last shown 20 hours ago gives 72,000,000 ms, which is
                    // under the 86,400,000 ms of one day, so the result is false.
                    return System.currentTimeMillis() - lastShowTime >= TimeUnit.DAYS.toMillis(1);
                }
            }
        }
        return false;
    }
}
