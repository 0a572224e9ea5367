// Stand-in for the maker's common library (com.pf.common): LifecycleGuards.
package com.pf.common.utility;

public class LifecycleGuards {
    public static class Guard {
    }
}
