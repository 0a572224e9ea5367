package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test aid for the settings pages' tests: the way the app opens its settings, five taps on the
 * kiosk launcher's hidden corner, then a tap on the settings row of the page to test.
 */
final class SettingsPath {
    private SettingsPath() {
    }

    /** The launcher on a kiosk (lock-task) device, tapped five times in its corner: the settings page. */
    static SettingActivity openSettings() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_PINNED);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        View corner = launcher.findViewById(R.id.secret_touch_view);
        for (int tap = 0; tap < 5; tap++) {
            corner.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        return Robolectric.buildActivity(SettingActivity.class, next(launcher, SettingActivity.class)).setup().get();
    }

    /** Taps the settings row with the text and gives the intent of the page it starts. */
    static Intent openRow(SettingActivity settings, int textId) {
        ListView rows = ScreenTexts.first(settings.getWindow().getDecorView(), ListView.class);
        String text = settings.getString(textId);
        for (int position = 0; position < rows.getCount(); position++) {
            if (text.equals(rows.getItemAtPosition(position))) {
                rows.performItemClick(null, position, position);
            }
        }
        return shadowOf(settings).getNextStartedActivity();
    }

    /** The next screen the activity started of the given type (screens started before it are passed over). */
    static Intent next(Activity activity, Class<? extends Activity> type) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && !type.getName().equals(next.getComponent().getClassName()));
        return next;
    }
}
