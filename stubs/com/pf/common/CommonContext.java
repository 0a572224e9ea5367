// Stand-in for the maker's common library (com.pf.common): CommonContext is AppContext under another name.
package com.pf.common;

public final class CommonContext extends AppContext {
    private CommonContext() {
    }
}
