// Stand-in for the maker's common library (com.pf.common): NullChecks is Preconditions2 under another name.
package com.pf.common.utility;

import com.pf.common.base.Preconditions2;

public final class NullChecks extends Preconditions2 {
    private NullChecks() {
    }
}
