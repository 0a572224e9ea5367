// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.activity): the
// notification settings screen: a list of setting rows (addSettingViews) in its settings container;
// by default one switch for community notifications, kept in the library's preferences.
package com.cyberlink.beautycircle.controller.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import com.cyberlink.beautycircle.BaseActivity;
import com.cyberlink.beautycircle.BcPreferences;

public class EditNotificationActivity extends BaseActivity {
    /** The layout to show; 0 for the screen's own. */
    protected int layoutResId;
    protected ViewGroup settingsContainer;
    protected boolean showNotificationSwitch = true;

    @Override
    protected int getLayoutResId() {
        return layoutResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int containerId = getResources().getIdentifier("settings_container", "id", getPackageName());
        settingsContainer = containerId != 0 ? findViewById(containerId) : null;
        if (settingsContainer == null) {
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            ScrollView scroll = new ScrollView(this);
            scroll.addView(column);
            ((ViewGroup) findViewById(android.R.id.content)).addView(scroll);
            settingsContainer = column;
        }
        addSettingViews();
    }

    /** Adds the setting rows. */
    protected void addSettingViews() {
        if (!showNotificationSwitch) {
            return;
        }
        Switch notifications = new Switch(this);
        notifications.setText("Notifications");
        notifications.setChecked(BcPreferences.get().getBoolean("NotificationEnabled", true));
        notifications.setOnCheckedChangeListener((button, checked) -> BcPreferences.get().edit().putBoolean("NotificationEnabled", checked).apply());
        settingsContainer.addView(notifications);
    }
}
