// Stand-in for the maker's common library (com.pf.common): ApplicationHolder is AppContext under another name.
package com.pf.common;

public final class ApplicationHolder extends AppContext {
    private ApplicationHolder() {
    }
}
