// Stand-in for the maker's common library (com.pf.common): MainThreadUtils is AppContext under another name.
package com.pf.common;

public final class MainThreadUtils extends AppContext {
    private MainThreadUtils() {
    }

    // Declared again for Kotlin callers, which do not see statics through a subclass.
    public static void post(Runnable r) {
        AppContext.post(r);
    }
}
