// Stand-in for the maker's common library (com.pf.common): ContextProvider is AppContext under another name.
package com.pf.common;

public final class ContextProvider extends AppContext {
    private ContextProvider() {
    }
}
