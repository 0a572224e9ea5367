// Stand-in for the maker's common library (com.pf.common): AppContextPlaceholder is AppContext under another name.
package com.pf.common;

public final class AppContextPlaceholder extends AppContext {
    private AppContextPlaceholder() {
    }
}
