// Stand-in for the maker's common library (com.pf.common): LifecycleGuards is ActivityUtils under another name.
package com.pf.common.utility;

public final class LifecycleGuards extends ActivityUtils {
    private LifecycleGuards() {
    }

    public interface Guard extends PassGate {
    }
}
