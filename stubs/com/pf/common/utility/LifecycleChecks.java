// Stand-in for the maker's common library (com.pf.common): LifecycleChecks is ActivityUtils (lifecycle gates) under another name.
package com.pf.common.utility;

public final class LifecycleChecks extends ActivityUtils {
    private LifecycleChecks() {
    }
}
