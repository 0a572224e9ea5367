/*
 * Privacy settings screen that fetches the signed-in user's settings on a background task and then
 * builds its switches from them. A message-filter switch is added only when messaging is enabled,
 * and an auto-follow switch is always added. Each switch starts off when there is no user, the
 * fetch fails or the field is null. Toggling a switch sends just that field for the current
 * account token and does nothing without a token. The busy indicator shown at the start is hidden
 * after the switches are added or when the task reports an error.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.cyberlink.beautycircle.BaseActivity;
import com.cyberlink.beautycircle.BcLib;
import com.cyberlink.beautycircle.controller.fragment.TopBarFragment;
import com.cyberlink.beautycircle.model.UserSetting;
import com.cyberlink.beautycircle.model.network.NetworkUser;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pf.common.utility.Log;
import com.pf.common.utility.PromisedTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import w.PreferenceView;

public class PrivacySettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the notification settings layout; applySettings later looks up its container by
        // R.id.layout.
        setContentView(R.layout.layout_notification_settings_activity);
        setTopBarTitle(R.string.privacy_settings_set_top_bar_title);

        loadPrivacySettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Globals.getInstance().setLastPage((String) null);
    }

    @Override
    protected void onPause() {
        // Records the same last-page name as the notification settings screen.
        Globals.getInstance().setLastPage("notificationsSettingPage");
        super.onPause();
    }

    protected void loadPrivacySettings() {
        showBusyIndicator();

        new PromisedTask<Void, Void, UserSetting>() {
            @Override
            protected UserSetting run(Void param) {
                // With no signed-in user, no request is made and null becomes the result.
                Long userId = AccountManager.getUserId();
                if (userId != null) {
                    try {
                        return NetworkUser.getUserSetting(userId).get();
                    } catch (CancellationException | InterruptedException | ExecutionException e) {
                        // A failed fetch hides the indicator, logs the error and returns null, the
                        // same result as having no user.
                        hideBusyIndicator();
                        Log.e("PrivacySettingsActivity", "", e);
                        return null;
                    }
                } else {
                    return null;
                }
            }
        }.start(null).then(new PromisedTask.PromisedCallback() {
            @Override
            protected void onDone(Object data) {
                applySettings((UserSetting)data);
            }

            protected void applySettings(UserSetting settings) {
                boolean isEnableMessageFilter = false;
                boolean isEnableAutoFollow = false;

                if (settings != null) {
                    // Boolean fields may be null, and a null reads as false, e.g. autoFollow null
                    // gives an unchecked switch.
                    isEnableMessageFilter = settings.messageNotFollowed != null ? settings.messageNotFollowed : false;
                    isEnableAutoFollow = settings.autoFollow != null ? settings.autoFollow : false;
                }

                LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
                // The switch order is fixed: message filter first when present, auto-follow last.
                if (BcLib.isMessagingEnabled()) {
                    layout.addView(new PreferenceView.Builder(PrivacySettingsActivity.this)
                            .setTitle(R.string.privacy_settings_title)
                            .setOnCheckedChangeListener(messageNotFollowedListener)
                            .setChecked(isEnableMessageFilter)
                            .build());
                }

                layout.addView(new PreferenceView.Builder(PrivacySettingsActivity.this)
                        .setTitle(R.string.privacy_settings_title_2)
                        .setOnCheckedChangeListener(autoFollowListener)
                        .setChecked(isEnableAutoFollow)
                        .build());
                // Hidden only after every switch is in the layout.
                hideBusyIndicator();
            }

            @Override
            protected void onError(int code) {
                // Hides the indicator before the default error handling runs.
                hideBusyIndicator();
                super.onError(code);
            }
        });
    }

    @Override
    protected void setTopBarTitle(int defResId) {
        TopBarFragment fragment = getTopBar();
        if (fragment != null) {
            fragment.setButtonStyle(2);
        }
        super.setTopBarTitle(defResId);
    }

    // Sends the new message-not-followed setting for the signed-in account.
    private final CompoundButton.OnCheckedChangeListener messageNotFollowedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String accountToken = AccountManager.getAccountToken();
            if (accountToken != null) {
                // Only the changed field gets a value and the other goes as null; without a token
                // the switch moves but nothing is sent.
                Boolean autoFollow = null;
                Boolean filterMessage = Boolean.valueOf(isChecked);
                NetworkUser.updateSetting(accountToken, autoFollow, filterMessage);
            }
        }
    };

    // Sends the new auto-follow setting for the signed-in account.
    private final CompoundButton.OnCheckedChangeListener autoFollowListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String accountToken = AccountManager.getAccountToken();
            if (accountToken != null) {
                Boolean autoFollow = Boolean.valueOf(isChecked);
                // The message-filter value is left null here, mirroring the other listener.
                Boolean filterMessage = null;
                NetworkUser.updateSetting(accountToken, autoFollow, filterMessage);
            }
        }
    };
}
