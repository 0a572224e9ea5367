// Stand-in for the maker's common library (com.pf.common): the application context and the main thread.
package com.pf.common;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

public class AppContext {
    private static final String CHANNEL_ID = "default";
    private static volatile Handler mainHandler;

    protected AppContext() {
    }

    /** The running application, found through the framework's ActivityThread. */
    public static Application get() {
        Application app;
        try {
            app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
        if (app == null) {
            throw new IllegalStateException("no application yet");
        }
        return app;
    }

    public static Application getContext() {
        return get();
    }

    public static Application getInstance() {
        return get();
    }

    public static Application getApplication() {
        return get();
    }

    public static boolean isDebuggable() {
        return (get().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return isDebuggable();
    }

    public static boolean isDebugMode() {
        return isDebuggable();
    }

    private static Handler handler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Runs now when on the main thread, otherwise posts to it. */
    public static void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler().post(r);
        }
    }

    public static void runOnUiThread(Runnable r) {
        runOnMainThread(r);
    }

    public static void post(Runnable r) {
        handler().post(r);
    }

    public static void postToMain(Runnable r) {
        post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        handler().postDelayed(r, delayMillis);
    }

    /** The activity behind a (possibly wrapped) context, or null. */
    public static Activity unwrap(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity toActivity(Context context) {
        return unwrap(context);
    }

    /** The app's default notification channel, created on first use. */
    public static NotificationChannel getNotificationChannel() {
        NotificationManager manager = (NotificationManager) get().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = manager.getNotificationChannel(CHANNEL_ID);
        if (channel == null) {
            channel = new NotificationChannel(CHANNEL_ID, get().getApplicationInfo().loadLabel(get().getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        return channel;
    }
}
