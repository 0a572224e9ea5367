// Stand-in for the maker's common library (com.pf.common): runtime permission requests. A request is
// built with PermissionRequestBuilder and asks Android through a headless support Fragment added to
// the activity; a PermissionCallback hears whether the required permissions were granted.
package com.pf.common.permission;

import android.app.Activity;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

public interface PermissionCheck {
    /** Asks for the permissions not yet granted; true when every required one is granted (false on failure). */
    Single<Boolean> request();

    /** Builds a permission request for an activity; the title names what needs the permissions. */
    class PermissionRequestBuilder {
        final Activity activity;
        CharSequence title;
        CharSequence rationaleExplain;
        final Set<String> required = new LinkedHashSet<>();
        final Set<String> optional = new LinkedHashSet<>();
        CharSequence rationale;
        boolean showRationale;
        boolean showSettingsPrompt;
        Runnable onGranted;
        Runnable onDenied;
        Class<? extends Activity> targetActivity;
        Class<? extends Activity> excludedActivity;
        Class<? extends Activity> deniedActivity;
        boolean finishOnDenied;

        public PermissionRequestBuilder(Activity activity) {
            this.activity = activity;
        }

        public PermissionRequestBuilder(Activity activity, int titleResId) {
            this(activity);
            this.title = activity.getText(titleResId);
        }

        public PermissionRequestBuilder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public PermissionRequestBuilder rationale(CharSequence rationale) {
            return withRationale(rationale);
        }

        /** Shown with the settings prompt, explaining how to turn a denied permission on. */
        public PermissionRequestBuilder rationaleExplain(CharSequence explain) {
            this.rationaleExplain = explain;
            return showSettingsPrompt();
        }

        public PermissionRequestBuilder requiredPermissions(Collection<String> permissions) {
            required.addAll(permissions);
            return this;
        }

        public PermissionRequestBuilder requirePermissions(Collection<String> permissions) {
            return requiredPermissions(permissions);
        }

        public PermissionRequestBuilder permissions(Collection<String> permissions) {
            return requiredPermissions(permissions);
        }

        public PermissionRequestBuilder setPermissions(Collection<String> permissions) {
            return requiredPermissions(permissions);
        }

        public PermissionRequestBuilder withPermissions(Collection<String> permissions) {
            return requiredPermissions(permissions);
        }

        public PermissionRequestBuilder optionalPermissions(Collection<String> permissions) {
            optional.addAll(permissions);
            return this;
        }

        public PermissionRequestBuilder setOptionalPermissions(Collection<String> permissions) {
            return optionalPermissions(permissions);
        }

        /** Shown before asking again for a permission the user turned down. */
        public PermissionRequestBuilder withRationale(CharSequence rationale) {
            this.rationale = rationale;
            this.showRationale = true;
            return this;
        }

        public PermissionRequestBuilder withRationale(int rationaleResId) {
            return withRationale(activity.getText(rationaleResId));
        }

        /** The text (a string resource) explaining a refused permission, shown with the settings prompt. */
        public PermissionRequestBuilder withDenied(int deniedResId) {
            return rationaleExplain(activity.getText(deniedResId));
        }

        public PermissionRequestBuilder showRationale() {
            this.showRationale = true;
            return this;
        }

        /** Offers the app's settings page when a required permission stays denied. */
        public PermissionRequestBuilder showSettingsPrompt() {
            this.showSettingsPrompt = true;
            return this;
        }

        public PermissionRequestBuilder withGranted(Runnable onGranted) {
            this.onGranted = onGranted;
            return this;
        }

        public PermissionRequestBuilder withDenied(Runnable onDenied) {
            this.onDenied = onDenied;
            return this;
        }

        /** The activity opened once the request has run. */
        public PermissionRequestBuilder targetActivity(Class<? extends Activity> activityClass) {
            this.targetActivity = activityClass;
            return this;
        }

        public PermissionRequestBuilder setFallbackActivity(Class<? extends Activity> activityClass) {
            return targetActivity(activityClass);
        }

        public PermissionRequestBuilder redirectTo(Class<? extends Activity> activityClass) {
            return targetActivity(activityClass);
        }

        /** The activity finishes when a required permission stays denied. */
        public PermissionRequestBuilder finishOnDenied() {
            this.finishOnDenied = true;
            return this;
        }

        /** This activity opens when a required permission stays denied. */
        public PermissionRequestBuilder redirectOnDenied(Class<? extends Activity> activityClass) {
            this.deniedActivity = activityClass;
            return this;
        }

        /** No target activity is opened when the request comes from this activity. */
        public PermissionRequestBuilder excludedActivity(Class<? extends Activity> activityClass) {
            this.excludedActivity = activityClass;
            return this;
        }

        public PermissionHelper build() {
            return new PermissionHelper(this);
        }

        /** Builds and runs the request. */
        public PermissionHelper run() {
            PermissionHelper helper = build();
            helper.request().subscribe(new PermissionCallback(helper) {
            });
            return helper;
        }

        public PermissionHelper start() {
            return run();
        }

        public PermissionHelper start(Class<? extends Activity> activityClass) {
            return runThenOpen(activityClass);
        }

        /** Runs the request; the activity opens when a required permission stays denied. */
        public PermissionHelper runThenOpen(Class<? extends Activity> activityClass) {
            return redirectOnDenied(activityClass).run();
        }
    }

    /** Hears the outcome (true: all required granted); override the methods needed (each kind of name is called). */
    abstract class PermissionCallback implements Consumer<Boolean> {
        protected final PermissionHelper helper;
        protected final int requestCode;

        protected PermissionCallback(PermissionHelper helper) {
            this(helper, 0);
        }

        protected PermissionCallback(PermissionHelper helper, int requestCode) {
            this.helper = helper;
            this.requestCode = requestCode;
        }

        @Override
        public void accept(Boolean granted) {
            if (granted) {
                onGranted();
                onPermissionGranted();
                onPermissionsGranted();
            } else {
                onDenied();
                onPermissionDenied();
            }
            onPermissionResult();
        }

        public void onGranted() {
        }

        public void onPermissionGranted() {
        }

        public void onPermissionsGranted() {
        }

        public void onDenied() {
        }

        public void onPermissionDenied() {
        }

        public void onPermissionResult() {
        }
    }
}
