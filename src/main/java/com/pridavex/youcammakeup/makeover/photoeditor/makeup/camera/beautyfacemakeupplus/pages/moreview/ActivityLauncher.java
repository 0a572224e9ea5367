/*
 * Tracks, per Globals.ActivityType, a loading view shown by id and an error overlay added over the
 * screen's content. Both are held in static maps that outlive any one activity. Showing one state
 * clears the other: showLoading hides the error first, and showErrorPage hides loading and any
 * earlier error, so each type has at most one overlay. Activities come from Globals and are
 * skipped when absent or finishing. launchBeautyTipCategory saves a campaign id in shared
 * preferences and starts the tip category screen, and clearCategory removes saved keys.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.BeautyTipCategoryActivity;

import java.util.EnumMap;
import java.util.Map;

/**
 * Loading and error states of the download and tip screens, found by their Globals.ActivityType,
 * and the start of the beauty tip category screen.
 */
public final class ActivityLauncher {

    private static final String PREFS = "beauty_tip_category";
    private static final Map<Globals.ActivityType, View> errorViews = new EnumMap<>(Globals.ActivityType.class);
    /**
     * Holds the view id, not the view, so hideLoading looks the view up again in the activity
     * current at that time.
     */
    private static final Map<Globals.ActivityType, Integer> loadingViews = new EnumMap<>(Globals.ActivityType.class);

    private ActivityLauncher() {
    }

    private static Activity activityOf(Globals.ActivityType type) {
        final Activity activity = Globals.getInstance().getActivity(type);
        // Returning null for a missing or finishing activity makes every caller stop before
        // touching views.
        return activity == null || activity.isFinishing() ? null : activity;
    }

    /** Shows the screen's loading view and clears an error shown before. */
    public static void showLoading(Globals.ActivityType type, int loadingViewId) {
        hideError(type);
        final Activity activity = activityOf(type);
        if (activity == null) {
            return;
        }
        final View view = activity.findViewById(loadingViewId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            // The id is recorded only when the view exists, so hideLoading has nothing to hide
            // otherwise.
            loadingViews.put(type, loadingViewId);
        }
    }

    public static void hideLoading(Globals.ActivityType type) {
        // The id is dropped even when the activity is gone, so a stale id is not reused later.
        final Integer id = loadingViews.remove(type);
        final Activity activity = activityOf(type);
        if (id == null || activity == null) {
            return;
        }
        final View view = activity.findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void showBusyIndicator(Globals.ActivityType type, int busyViewId) {
        showLoading(type, busyViewId);
    }

    public static void hideBusyIndicator(Globals.ActivityType type) {
        hideLoading(type);
    }

    public static boolean isErrorShown(Globals.ActivityType type) {
        return errorViews.containsKey(type);
    }

    /** Covers the screen with the error text; a tap on it calls the retry listener. */
    public static void showErrorPage(Globals.ActivityType type, View.OnClickListener retryListener, String message) {
        hideLoading(type);
        hideError(type);
        final Activity activity = activityOf(type);
        if (activity == null) {
            return;
        }
        // The overlay is added last to the content container, so it draws on top. Being clickable,
        // it takes the taps meant for the views beneath it.
        final ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        final TextView errorView = new TextView(activity);
        errorView.setText(message);
        errorView.setGravity(Gravity.CENTER);
        errorView.setClickable(true);
        errorView.setOnClickListener(v -> {
            // The overlay is removed before the retry runs, so the retry can show loading or a new
            // error.
            hideError(type);
            if (retryListener != null) {
                retryListener.onClick(v);
            }
        });
        content.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The entry stays until hideError runs, and hideError also detaches the view.
        errorViews.put(type, errorView);
    }

    public static void showError(Globals.ActivityType type, View.OnClickListener retryListener, String message) {
        showErrorPage(type, retryListener, message);
    }

    public static void launch(Globals.ActivityType type, View.OnClickListener retryListener, String message) {
        showErrorPage(type, retryListener, message);
    }

    private static void hideError(Globals.ActivityType type) {
        final View view = errorViews.remove(type);
        // A view that is already detached is only dropped from the map.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Opens the tip categories of a campaign and remembers the campaign as the last one opened. */
    public static void launchBeautyTipCategory(String preferenceKey, long campaignId) {
        final Context context = Globals.getAppContext();
        // apply writes the preference in the background. The same key and id also travel as an
        // intent extra.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(preferenceKey, campaignId).apply();
        // FLAG_ACTIVITY_NEW_TASK is required because the application context, not an activity,
        // starts the screen.
        final Intent intent = new Intent(context, BeautyTipCategoryActivity.class)
                .putExtra(preferenceKey, campaignId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Forgets what was remembered for one category. */
    public static void clearCategory(Object categoryType, long categoryId) {
        // Removes two keys. For example, a categoryType that prints as LOOK with id 7 removes both
        // "LOOK" and "LOOK_7".
        Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .remove(String.valueOf(categoryType))
                .remove(categoryType + "_" + categoryId)
                .apply();
    }
}
