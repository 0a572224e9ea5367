// Stand-in for the maker's common library (com.pf.common): MainThreadUtils is AppContext under another name.
package com.pf.common;

public final class MainThreadUtils extends AppContext {
    private MainThreadUtils() {
    }
}
