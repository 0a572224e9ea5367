package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;

/**
 * The app's start-up gate. Screens opened directly (deep links, notifications) ask it whether the
 * app has started up; when it has not, they give way to it. It shows a spinner, marks the app
 * started and goes on to the launcher.
 */
public class SplashActivity extends BaseFragmentActivity {
    private static volatile boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.addView(new ProgressBar(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        started = true;
        onSplashFinished();
    }

    /** The splash is done: the launcher opens and the splash closes. */
    protected void onSplashFinished() {
        startActivity(new Intent(this, LauncherActivity.class));
        finish();
    }

    /** The app object is up: the screen may set itself up. */
    public static boolean isInitialized(Activity activity) {
        return Globals.getInstance() != null;
    }

    public static boolean isLaunchAllowed(Activity activity) {
        return isInitialized(activity);
    }

    public static boolean isReady() {
        return Globals.getInstance() != null;
    }

    public static boolean isReady(Activity activity) {
        return isReady();
    }

    public static boolean isLaunchReady(Activity activity) {
        return isReady();
    }

    public static boolean isResourceReady(Activity activity) {
        return isReady();
    }

    public static boolean isRuntimeReady(Activity activity) {
        return isReady();
    }

    public static boolean isSetupComplete(Activity activity) {
        return isReady();
    }

    public static boolean isAppReady(Activity activity) {
        return isReady();
    }

    /** Whether the start-up screen itself has run in this process. */
    public static boolean isSplashDone(Activity activity) {
        return started;
    }

    /** Marks a screen opened without the start-up screen as a start of the app. */
    public static void setupActivity(Activity activity) {
        started = true;
    }

    /** A spinner over a screen while it waits, kept across a re-creation. */
    public static final class LoadingIndicator {
        private static final String KEY_SHOWN = "LoadingIndicator.shown";
        private final Activity activity;
        private final Handler handler;
        private View view;

        public LoadingIndicator(Activity activity, Handler handler) {
            this.activity = activity;
            this.handler = handler;
        }

        public void restore(Bundle savedInstanceState) {
            if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_SHOWN)) {
                show();
            }
        }

        public void show() {
            handler.post(() -> {
                if (view == null && !activity.isFinishing()) {
                    view = new ProgressBar(activity);
                    activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }
            });
        }

        public void hide() {
            handler.post(() -> {
                if (view != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    view = null;
                }
            });
        }
    }
}
