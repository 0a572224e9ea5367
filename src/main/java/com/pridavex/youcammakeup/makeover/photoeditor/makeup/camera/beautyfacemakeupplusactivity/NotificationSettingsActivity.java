/*
 * Settings screen that adds a push notification switch ahead of the inherited notification
 * settings and keeps it in step with a server call. Toggling the switch disposes any pending
 * request and skips work when the value already matches the stored preference. Otherwise it sends
 * an on/off request, or for the China store uses a ready-made empty response. A reply with ERROR
 * status becomes an exception; on success the stored preference, rule notifications and push are
 * updated on the main thread, while on failure an error dialog appears and the switch is flipped
 * back.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.cyberlink.beautycircle.controller.activity.EditNotificationActivity;
import com.cyberlink.beautycircle.controller.fragment.TopBarFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.RequestBuilderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ApiResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.StoreProvider;
import com.perfectcorp.rulenotification.RuleNotificationManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import w.PreferenceView;
import ui.dialogs.AlertDialog;

public class NotificationSettingsActivity extends EditNotificationActivity {
    private PreferenceView notificationSwitch;
    /**
     * Starts as an already-empty disposable so the first toggle and onDestroy can call dispose
     * without a null check.
     */
    private Disposable      requestDisposable = Disposables.empty();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place when the superclass setup
        // runs.
        layoutResId = R.layout.layout_notification_settings_activity;
        super.onCreate(savedInstanceState);

        showNotificationSwitch = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared while the screen is visible; onPause records this page's name as the last page
        // when leaving.
        Globals.getInstance().setLastPage((String)null);
    }

    @Override
    protected void onPause() {
        Globals.getInstance().setLastPage("notificationsSettingPage");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops delivery of a still-running request so its callbacks never reach this destroyed
        // activity.
        requestDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void addSettingViews() {
        // The switch is added before the inherited views and starts from the stored preference, so
        // it shows the last value a successful request saved.
        settingsContainer.addView(notificationSwitch = new PreferenceView.Builder(this)
                .setTitle(R.string.notification_settings_title)
                .setOnCheckedChangeListener(checkedChangeListener)
                .setChecked(PreferenceHelper.isNotificationEnabled())
                .build());

        super.addSettingViews();
    }

    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            requestDisposable.dispose();
            // Compares with the stored preference, which only changes on success; if flipping a
            // failed toggle back reaches this listener again, the values match and no second
            // request is sent.
            if (!isChanged(isChecked)) {
                return;
            }

            // Only the latest request is kept; an earlier one still running was disposed above.
            requestDisposable = buildRequest(isChecked)
                    .map(new Function<ApiResponse, ApiResponse>() {
                        @Override
                        public ApiResponse apply(ApiResponse response) throws Exception {
                            // A reply that arrives but carries ERROR status is routed to the error
                            // consumer, the same as a network failure.
                            if (response.getStatus() == YMKNetworkAPI.ResponseStatus.ERROR) {
                                throw new YMKNetworkAPI.StatusErrorException();
                            }
                            return response;
                        }
                    })
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResponse>() {
                        @Override
                        public void accept(ApiResponse response) throws Exception {
                            // Runs on the main thread after observeOn; all three stores get the
                            // same new value, e.g. switching off stores false and disables rule
                            // notifications.
                            PreferenceHelper.setNotificationEnabled(isChecked);
                            RuleNotificationManager.setDisabled(!isChecked);
                            com.pf.common.push.PushHelper.setEnabled(isChecked);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            new AlertDialog.Builder(NotificationSettingsActivity.this)
                                    .defaultStyle()
                                    .setMessage(getErrorMessage(throwable))
                                    .setPositiveButton(R.string.ok, null)
                                    .build()
                                    .show();
                            // Restores the switch to the value it had before the failed toggle,
                            // matching the unchanged preference.
                            notificationSwitch.setChecked(!isChecked);
                        }

                        private int getErrorMessage(Throwable throwable) {
                            // Every failure maps to the same network error text; the throwable is
                            // not inspected.
                            return R.string.network_error_message;
                        }
                    });
        }

        private boolean isChanged(boolean shouldOpenNotification) {
            return PreferenceHelper.isNotificationEnabled() != shouldOpenNotification;
        }

        private Single<ApiResponse> buildRequest(boolean shouldOpenNotification) {
            // Outside the China store the on/off request is built for this activity and run on the
            // io scheduler; the China store gets an immediate empty response, so only local state
            // changes.
            if (!StoreProvider.CURRENT.isChina()) {
                return (
                        RequestBuilderHelper
                                .buildOnOffRequest(shouldOpenNotification)
                                .withActivity(NotificationSettingsActivity.this)
                                .build(NetworkTaskManagerProvider.getInstance(), io.reactivex.schedulers.Schedulers.io())
                );
            } else {
                return Single.just(new ApiResponse());
            }
        }
    };

    @Override
    protected void setTopBarTitle(int defResId) {
        TopBarFragment fragment = getTopBar();
        if (fragment != null) {
            // The top bar gets button style 2 when present; the title is set either way.
            fragment.setButtonStyle(2);
        }
        super.setTopBarTitle(defResId);
    }
}
