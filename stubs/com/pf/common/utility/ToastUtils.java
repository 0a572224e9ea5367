// Stand-in for the maker's common library (com.pf.common): toasts through android.widget.Toast,
// shown on the main thread.
package com.pf.common.utility;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.pf.common.AppContext;

public class ToastUtils {
    protected ToastUtils() {
    }

    private static void showToast(CharSequence text, int duration) {
        AppContext.runOnMainThread(() -> Toast.makeText(AppContext.get(), text, duration).show());
    }

    public static void show(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(AppContext.get().getText(resId));
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showResource(int resId) {
        show(resId);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    /** Shown only in debuggable builds. */
    public static void showDebug(CharSequence text) {
        if (AppContext.isDebuggable()) {
            show(text);
        }
    }

    /** A toast showing a custom layout. */
    public static void show(Activity activity, int layoutResId) {
        showCustom(activity, layoutResId);
    }

    /** A toast showing a custom layout. */
    public static void showCustom(Activity activity, int layoutResId) {
        AppContext.runOnMainThread(() -> {
            Toast toast = new Toast(activity);
            toast.setView(LayoutInflater.from(activity).inflate(layoutResId, null));
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        });
    }

    /** Logs a URL (and shows it in debuggable builds). */
    public static void logUrl(String url) {
        Log.d("ToastUtils", "url: " + url);
        showDebug(url);
    }

    /** Builds one toast: its text and duration, then show(). */
    public static class Builder {
        private CharSequence text = "";
        private int duration = Toast.LENGTH_SHORT;

        public Builder withDefaults() {
            duration = Toast.LENGTH_SHORT;
            return this;
        }

        public Builder shortDuration() {
            duration = Toast.LENGTH_SHORT;
            return this;
        }

        public Builder longDuration() {
            duration = Toast.LENGTH_LONG;
            return this;
        }

        /** Shown long, for a message the user must see. */
        public Builder setBlocking() {
            return longDuration();
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setText(CharSequence text) {
            return text(text);
        }

        public Builder message(CharSequence text) {
            return text(text);
        }

        public Builder setMessage(CharSequence text) {
            return text(text);
        }

        public Builder build() {
            return this;
        }

        public void show() {
            showToast(text, duration);
        }
    }

    public static class ToastBuilder extends Builder {
    }
}
