// Stand-in for the maker's common library (com.pf.common): lifecycle gates. A PassGate passes while
// the activity or fragment it watches is still usable (not finishing, destroyed, detached or removed);
// the gate factories return a PermissionChecker, which is such a gate.
package com.pf.common.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.common.util.concurrent.FutureCallback;
import com.pf.common.AppContext;
import com.pf.common.futures.FutureCallback2;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;

public class ActivityUtils {
    protected ActivityUtils() {
    }

    /** A condition checked each time before work is let through. */
    public interface PassGate {
        PassGate ALWAYS = () -> true;

        boolean pass();
    }

    // state checks

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return isAlive(activity);
    }

    public static boolean isValid(Activity activity) {
        return isAlive(activity);
    }

    public static boolean isActivityValid(Activity activity) {
        return isAlive(activity);
    }

    public static boolean isActivity(Activity activity) {
        return isAlive(activity);
    }

    public static boolean isFragmentAlive(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving()
                && isAlive(fragment.getActivity());
    }

    // gates for one activity or fragment

    public static PermissionChecker forActivity(Activity activity) {
        return new PermissionChecker(() -> isAlive(activity));
    }

    public static PermissionChecker forActivity(Context context) {
        return new PermissionChecker(() -> isAlive(AppContext.unwrap(context)));
    }

    public static PermissionChecker forFragment(Fragment fragment) {
        return new PermissionChecker(() -> isFragmentAlive(fragment));
    }

    public static PermissionChecker check(Activity activity) {
        return forActivity(activity);
    }

    public static PermissionChecker check(Fragment fragment) {
        return forFragment(fragment);
    }

    public static PermissionChecker of(Activity activity) {
        return forActivity(activity);
    }

    public static PermissionChecker of(Fragment fragment) {
        return forFragment(fragment);
    }

    public static PermissionChecker ofActivity(Activity activity) {
        return forActivity(activity);
    }

    public static PermissionChecker ofFragment(Fragment fragment) {
        return forFragment(fragment);
    }

    public static PermissionChecker from(Activity activity) {
        return forActivity(activity);
    }

    public static PermissionChecker from(Fragment fragment) {
        return forFragment(fragment);
    }

    public static PermissionChecker with(Activity activity) {
        return forActivity(activity);
    }

    public static PermissionChecker create(Activity activity) {
        return forActivity(activity);
    }

    public static PermissionChecker create(Fragment fragment) {
        return forFragment(fragment);
    }

    public static PermissionChecker filter(Activity activity) {
        return forActivity(activity);
    }

    public static PermissionChecker filter(Fragment fragment) {
        return forFragment(fragment);
    }

    public static PermissionChecker gate(Activity activity) {
        return forActivity(activity);
    }

    public static PermissionChecker gate(Fragment fragment) {
        return forFragment(fragment);
    }

    public static PermissionChecker gateFor(Fragment fragment) {
        return forFragment(fragment);
    }

    public static PermissionChecker checker(Activity activity) {
        return forActivity(activity);
    }

    public static PermissionChecker asChecker(Activity activity) {
        return forActivity(activity);
    }

    public static PermissionChecker newPassGate(Activity activity) {
        return forActivity(activity);
    }

    public static PermissionChecker createPassGate(PassGate... gates) {
        return combine(gates);
    }

    public static PermissionChecker wrap(Activity activity) {
        return forActivity(activity);
    }

    public static PermissionChecker lifecycle(Activity activity) {
        return forActivity(activity);
    }

    public static PermissionChecker lifecycleOf(Activity activity) {
        return forActivity(activity);
    }

    public static PermissionChecker getLifecycleHost(Activity activity) {
        return forActivity(activity);
    }

    // combined gates: pass when every gate passes

    public static PermissionChecker combine(PassGate... gates) {
        return new PermissionChecker(() -> {
            for (PassGate gate : gates) {
                if (!gate.pass()) {
                    return false;
                }
            }
            return true;
        });
    }

    public static PermissionChecker allOf(PassGate... gates) {
        return combine(gates);
    }

    public static PermissionChecker all(PassGate... gates) {
        return combine(gates);
    }

    public static PermissionChecker and(PassGate... gates) {
        return combine(gates);
    }

    public static PermissionChecker both(PassGate first, PassGate second) {
        return combine(first, second);
    }

    // work let through only while a gate passes

    public static void runIfPass(PassGate gate, Action action) {
        if (gate.pass()) {
            try {
                action.run();
            } catch (Exception e) {
                throw Exceptions.propagate(e);
            }
        }
    }

    public static Runnable wrap(PassGate gate, Runnable runnable) {
        return () -> runIfPass(gate, runnable::run);
    }

    public static Runnable guard(PassGate gate, Runnable runnable) {
        return wrap(gate, runnable);
    }

    public static View.OnClickListener wrap(PassGate gate, View.OnClickListener listener) {
        return guard(gate, listener);
    }

    public static DialogInterface.OnClickListener wrap(PassGate gate, DialogInterface.OnClickListener listener) {
        return guard(gate, listener);
    }

    public static <T> FutureCallback<T> wrap(PassGate gate, FutureCallback<T> callback) {
        return guard(gate, callback);
    }

    public static View.OnClickListener guard(PassGate gate, View.OnClickListener listener) {
        return v -> {
            if (gate.pass()) {
                listener.onClick(v);
            }
        };
    }

    public static DialogInterface.OnClickListener guard(PassGate gate, DialogInterface.OnClickListener listener) {
        return (dialog, which) -> {
            if (gate.pass()) {
                listener.onClick(dialog, which);
            }
        };
    }

    /** A FutureCallback2 is let through as a FutureCallback2, its closing hook (onComplete) gated too. */
    public static <T> FutureCallback<T> guard(PassGate gate, FutureCallback<T> callback) {
        final FutureCallback<T> gated = new FutureCallback<T>() {
            @Override
            public void onSuccess(T result) {
                if (gate.pass()) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (gate.pass()) {
                    callback.onFailure(t);
                }
            }
        };
        if (!(callback instanceof FutureCallback2)) {
            return gated;
        }
        return new FutureCallback2<T>() {
            @Override
            public void onSuccess(T result) {
                gated.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable t) {
                gated.onFailure(t);
            }

            @Override
            public void onComplete() {
                if (gate.pass()) {
                    ((FutureCallback2<T>) callback).onComplete();
                }
            }
        };
    }
}
