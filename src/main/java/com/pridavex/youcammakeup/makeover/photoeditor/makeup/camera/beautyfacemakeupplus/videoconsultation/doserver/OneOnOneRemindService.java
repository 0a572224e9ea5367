package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver;

import android.content.Context;
import android.content.SharedPreferences;

import com.pf.common.AppContext;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;

/**
 * Keeps the brands whose one-on-one service the user asked to be reminded of. A reminder is kept
 * with the time it was set and lasts one day; the daily heartbeat drops older ones.
 */
public final class OneOnOneRemindService {

    private static final String PREFS = "one_on_one_remind";
    private static final long REMINDER_LIFETIME = TimeUnit.DAYS.toMillis(1);

    private OneOnOneRemindService() {
    }

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isReminded(String brandId) {
        return prefs().contains(brandId);
    }

    /** Emits true once the reminder is stored. */
    public static Single<Boolean> addReminder(final String brandId) {
        return Single.fromCallable(() -> prefs().edit().putLong(brandId, System.currentTimeMillis()).commit());
    }

    /** Emits true once the reminder is removed. */
    public static Single<Boolean> removeReminder(final String brandId) {
        return Single.fromCallable(() -> prefs().edit().remove(brandId).commit());
    }

    /** The heartbeat check runs only while some reminder is set. */
    public static boolean isRemindEnabled() {
        return !prefs().getAll().isEmpty();
    }

    /** Drops the reminders that have outlived their day. */
    public static void checkReminders() {
        final long now = System.currentTimeMillis();
        final SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            final Object setAt = entry.getValue();
            if (!(setAt instanceof Long) || now - (Long) setAt >= REMINDER_LIFETIME) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }
}
