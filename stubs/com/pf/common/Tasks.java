// Stand-in for the maker's common library (com.pf.common): Tasks is AppContext under another name.
package com.pf.common;

public final class Tasks extends AppContext {
    private Tasks() {
    }
}
