// Stand-in for the maker's common library (com.pf.common): Checks holds Preconditions2.
package com.pf.common;

public final class Checks {
    private Checks() {
    }

    public static final class Preconditions2 extends com.pf.common.base.Preconditions2 {
        private Preconditions2() {
        }
    }
}
