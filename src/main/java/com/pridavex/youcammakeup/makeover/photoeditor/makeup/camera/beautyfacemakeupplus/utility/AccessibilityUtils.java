/*
 * Wraps Android accessibility calls so callers need no null or platform checks: every method that
 * takes a view does nothing for a null view, and traversal ordering is skipped below API 22. It
 * also maps a makeup feature mode to its display name from app strings, and caches whether
 * accessibility is on. Several public methods only forward to another, so changing the target
 * changes its aliases too.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.common.ApplicationHolder;
import com.pf.common.utility.ActivityUtils;
import com.pf.ymk.model.SkuBeautyMode;

public final class AccessibilityUtils {

    private static boolean enabled = false;
    private static boolean checked = false;

    /**
     * Screen readers reach this view before the view with the id. The setter exists only from API
     * 22 (LOLLIPOP_MR1); on older releases nothing happens.
     */
    public static void setTraversalBefore(View view, int currentId) {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            view.setAccessibilityTraversalBefore(currentId);
        }
    }

    /** Screen readers reach the view after the view with the id. */
    public static void setTraversalAfter(View view, int afterId) {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            view.setAccessibilityTraversalAfter(afterId);
        }
    }

    /**
     * linkTraversal, setTraversalOrder and setAccessibilityOrder all forward to setTraversalAfter,
     * keeping its null and API guards.
     */
    public static void linkTraversal(View view, int afterId) {
        setTraversalAfter(view, afterId);
    }

    public static void setTraversalOrder(View view, int afterId) {
        setTraversalAfter(view, afterId);
    }

    public static void setAccessibilityOrder(View view, int afterId) {
        setTraversalAfter(view, afterId);
    }

    /** Focus moves (keyboard, switch access) from the view to the view with the id. */
    public static void setNextFocus(View view, int nextId) {
        if (view != null) {
            view.setNextFocusForwardId(nextId);
        }
    }

    /**
     * Makes label describe the view with viewId, so screen readers speak the label's text for that
     * view.
     */
    public static void setLabelFor(View label, int viewId) {
        if (label != null) {
            label.setLabelFor(viewId);
        }
    }

    /** Moves the screen reader's focus to the view. */
    public static void requestAccessibilityFocus(View view) {
        if (view != null) {
            view.performAccessibilityAction(android.view.accessibility.AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        }
    }

    public static void sendAccessibilityFocus(View view) {
        requestAccessibilityFocus(view);
    }

    /**
     * getFeatureModeName and getModeName forward to getFeatureName unchanged.
     */
    public static String getFeatureModeName(SkuBeautyMode.FeatureMode mode) {
        return getFeatureName(mode);
    }

    public static String getModeName(SkuBeautyMode.FeatureMode mode) {
        return getFeatureName(mode);
    }

    /**
     * Reads strings through the application context, so no activity is needed. Modes outside the
     * ten cases give an empty string; a null mode throws NullPointerException at the switch.
     */
    public static String getFeatureName(SkuBeautyMode.FeatureMode mode) {
        Resources resources = ApplicationHolder.getContext().getResources();
        switch (mode) {
            case SKIN_TONE:
                return resources.getString(R.string.ymk_feature_skin_tone);
            case EYE_SHADOW:
                return resources.getString(R.string.ymk_feature_eye_shadow);
            case EYE_LINE:
                return resources.getString(R.string.ymk_feature_eye_line);
            case EYE_LASHES:
                return resources.getString(R.string.ymk_feature_eye_lashes);
            case MASCARA:
                return resources.getString(R.string.ymk_feature_mascara);
            case BLUSH:
                return resources.getString(R.string.ymk_feature_blush);
            case LIPSTICK:
                return resources.getString(R.string.ymk_feature_lipstick);
            case FACE_CONTOUR_PATTERN:
                return resources.getString(R.string.ymk_feature_face_contour_pattern);
            case FACE_HIGHLIGHT:
                return resources.getString(R.string.ymk_feature_face_highlight);
            case EYE_BROW:
                return resources.getString(R.string.ymk_feature_eye_brow);
        }
        return "";
    }

    /**
     * Looks the view up only when ActivityUtils accepts the activity; an id not in its layout
     * yields null, which the View overload ignores.
     */
    public static void sendEvent(Activity activity, final int id) {
        if (ActivityUtils.isValid(activity)) {
            sendEvent(activity.findViewById(id));
        }
    }

    /**
     * Sends TYPE_VIEW_FOCUSED to accessibility services without moving input focus itself.
     */
    public static void sendEvent(View view) {
        if (view != null) {
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    public static void performAction(View view, int action, Bundle args) {
        if (view != null) {
            view.performAccessibilityAction(action, args);
        }
    }

    public static void announce(View view, CharSequence text) {
        if (view != null) {
            view.announceForAccessibility(text);
        }
    }

    /**
     * Queries AccessibilityManager on the first call only and keeps the answer in the static
     * enabled and checked fields for the rest of the process, so a service switched on or off
     * later is not noticed and later context arguments are unused. A missing manager counts as
     * off.
     */
    public static boolean isEnabled(Context context) {
        if (!checked) {
            AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            enabled = manager != null && manager.isEnabled();
            checked = true;
        }
        return enabled;
    }
}
