// Stand-in for the maker's common library (com.pf.common): LifecycleGuard is ActivityUtils (lifecycle gates) under another name.
package com.pf.common.utility;

public final class LifecycleGuard extends ActivityUtils {
    private LifecycleGuard() {
    }
}
