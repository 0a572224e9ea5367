// Stand-in for the maker's common library (com.pf.common): LifecycleChecks.
package com.pf.common.utility;

public class LifecycleChecks {
    public static class PassGate {
    }
}
