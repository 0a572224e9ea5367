// Stand-in for the maker's common library (com.pf.common): LifecycleChecker is ActivityUtils (lifecycle gates) under another name.
package com.pf.common.utility;

public final class LifecycleChecker extends ActivityUtils {
    private LifecycleChecker() {
    }
}
