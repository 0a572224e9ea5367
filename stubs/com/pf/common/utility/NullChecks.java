// Stand-in for the maker's common library (com.pf.common): NullChecks is Preconditions2 under another name.
package com.pf.common.utility;

public final class NullChecks extends com.pf.common.base.Preconditions2 {
    private NullChecks() {
    }
}
