// Stand-in for the maker's common library (com.pf.common): Threads is AppContext under another name.
package com.pf.common;

public final class Threads extends AppContext {
    private Threads() {
    }
}
