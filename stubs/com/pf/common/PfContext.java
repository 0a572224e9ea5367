// Stand-in for the maker's common library (com.pf.common): PfContext is AppContext under another name.
package com.pf.common;

public final class PfContext extends AppContext {
    private PfContext() {
    }
}
