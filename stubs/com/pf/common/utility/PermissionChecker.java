// Stand-in for the maker's common library (com.pf.common): a lifecycle gate (see ActivityUtils).
package com.pf.common.utility;

import java.util.function.BooleanSupplier;
import android.app.Activity;
import android.support.v4.app.Fragment;

public class PermissionChecker extends ActivityUtils implements LifecycleGuards.Guard {
    private final BooleanSupplier condition;

    PermissionChecker(BooleanSupplier condition) {
        this.condition = condition;
    }

    @Override
    public boolean pass() {
        return condition.getAsBoolean();
    }

    // Declared again for Kotlin callers, which do not see statics through a subclass.
    public static PermissionChecker check(Activity activity) {
        return ActivityUtils.check(activity);
    }

    public static PermissionChecker check(Fragment fragment) {
        return ActivityUtils.check(fragment);
    }

    public static PermissionChecker of(Activity activity) {
        return ActivityUtils.of(activity);
    }

    public static PermissionChecker of(Fragment fragment) {
        return ActivityUtils.of(fragment);
    }

    public static PermissionChecker forActivity(Activity activity) {
        return ActivityUtils.forActivity(activity);
    }

    public static boolean isActivityValid(Activity activity) {
        return ActivityUtils.isActivityValid(activity);
    }

    public static Runnable wrap(PassGate gate, Runnable runnable) {
        return ActivityUtils.wrap(gate, runnable);
    }
}
