// Stand-in for the maker's common library (com.pf.common): ClickGuard.
package com.pf.common.utility;

public class ClickGuard {
    public static class ClickGuardProvider {
    }
    public static class Provider {
    }
}
