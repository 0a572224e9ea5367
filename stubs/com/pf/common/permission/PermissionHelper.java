// Stand-in for the maker's common library (com.pf.common): one permission request (see PermissionCheck).
package com.pf.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import com.pf.common.utility.Log;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PermissionHelper implements PermissionCheck {
    private static final String FRAGMENT_TAG = "com.pf.common.permission.PermissionFragment";

    /** Every permission asked for: required, then optional. */
    public final Collection<String> permissions;
    private final PermissionRequestBuilder spec;

    PermissionHelper(PermissionRequestBuilder spec) {
        this.spec = spec;
        LinkedHashSet<String> all = new LinkedHashSet<>(spec.required);
        all.addAll(spec.optional);
        this.permissions = Collections.unmodifiableCollection(all);
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, Collection<String> permissions) {
        for (String p : permissions) {
            if (!hasPermission(context, p)) {
                return false;
            }
        }
        return true;
    }

    public static boolean has(Context context, String permission) {
        return hasPermission(context, permission);
    }

    public static boolean hasAll(Context context, Collection<String> permissions) {
        return hasPermissions(context, permissions);
    }

    public static boolean hasAllPermissions(Context context, Collection<String> permissions) {
        return hasPermissions(context, permissions);
    }

    @Override
    public Single<Boolean> request() {
        return Single.<Boolean>create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (!hasPermission(spec.activity, p)) {
                    missing.add(p);
                }
            }
            if (missing.isEmpty() || !(spec.activity instanceof FragmentActivity)) {
                emitter.onSuccess(hasPermissions(spec.activity, spec.required));
                return;
            }
            Runnable ask = () -> PermissionFragment.ask((FragmentActivity) spec.activity, missing, () -> finish(emitter));
            if (spec.showRationale && spec.rationale != null && shouldExplain(missing)) {
                new AlertDialog.Builder(spec.activity).setTitle(spec.title).setMessage(spec.rationale)
                        .setPositiveButton(android.R.string.ok, (d, w) -> ask.run())
                        .setOnCancelListener(d -> finish(emitter)).show();
            } else {
                ask.run();
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> Log.e("PermissionHelper", "permission request failed", e))
                .onErrorReturnItem(Boolean.FALSE);
    }

    public Single<Boolean> requestPermissions() {
        return request();
    }

    private boolean shouldExplain(List<String> missing) {
        for (String p : missing) {
            if (spec.activity.shouldShowRequestPermissionRationale(p)) {
                return true;
            }
        }
        return false;
    }

    private void finish(SingleEmitter<Boolean> emitter) {
        boolean granted = hasPermissions(spec.activity, spec.required);
        Runnable callback = granted ? spec.onGranted : spec.onDenied;
        if (callback != null) {
            callback.run();
        }
        if (!granted && spec.showSettingsPrompt) {
            new AlertDialog.Builder(spec.activity).setTitle(spec.title).setMessage(spec.rationaleExplain)
                    .setPositiveButton(android.R.string.ok, (d, w) -> spec.activity.startActivity(
                            new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", spec.activity.getPackageName(), null))))
                    .setNegativeButton(android.R.string.cancel, null).show();
        }
        if (!granted && spec.deniedActivity != null) {
            spec.activity.startActivity(new Intent(spec.activity, spec.deniedActivity));
        }
        if (!granted && spec.finishOnDenied) {
            spec.activity.finish();
        }
        if (spec.targetActivity != null && spec.activity.getClass() != spec.excludedActivity) {
            spec.activity.startActivity(new Intent(spec.activity, spec.targetActivity));
        }
        emitter.onSuccess(granted);
    }

    /** A headless fragment that asks Android and hears the answer. */
    public static final class PermissionFragment extends Fragment {
        private static final int REQUEST_CODE = 0x5046;
        private Runnable onResult;

        static void ask(FragmentActivity activity, List<String> permissions, Runnable onResult) {
            FragmentManager fm = activity.getSupportFragmentManager();
            PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new PermissionFragment();
                fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
            }
            fragment.onResult = onResult;
            fragment.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode == REQUEST_CODE && onResult != null) {
                Runnable r = onResult;
                onResult = null;
                r.run();
            }
        }
    }
}
