/*
 * Shows a plain list of setting rows, each tap opening its screen; going back from the task root
 * first reopens the launcher.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

/**
 * The settings page: a list of the setting screens (country, notifications, privacy, feedback and
 * the test settings).
 */
public class SettingActivity extends BaseFragmentActivity {
    /**
     * TITLES and SCREENS are parallel arrays: row i shows TITLES[i] and opens SCREENS[i], so both
     * must keep the same length and order; for example, row 3 (feedback) opens
     * Y4BEditFeedbackActivity.
     */
    private static final int[] TITLES = {R.string.setting_row_country, R.string.setting_row_notifications,
            R.string.setting_row_privacy, R.string.setting_row_feedback, R.string.setting_row_test};
    private static final Class<?>[] SCREENS = {CountryPickerActivity.class, NotificationSettingsActivity.class,
            PrivacySettingsActivity.class, Y4BEditFeedbackActivity.class, TestSettingActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        // The ids are resolved to strings first, because ArrayAdapter shows each element's
        // toString.
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // The clicked position indexes SCREENS directly, relying on the row order above.
        list.setOnItemClickListener((parent, view, position, id) -> open(this, SCREENS[position]));
        setContentView(list);
    }

    private static void open(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
    }

    @Override
    public void onBackPressed() {
        // Settings were opened over a finished launcher: going back returns to it.
        if (isTaskRoot()) {
            // The launcher is started before super closes this screen, so the task is not left
            // empty.
            startActivity(new Intent(this, LauncherActivity.class));
        }
        super.onBackPressed();
    }
}
