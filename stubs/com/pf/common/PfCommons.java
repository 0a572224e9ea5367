// Stand-in for the maker's common library (com.pf.common): PfCommons is AppContext under another name.
package com.pf.common;

import android.app.Application;

public final class PfCommons extends AppContext {
    private PfCommons() {
    }

    // Declared again for Kotlin callers, which do not see statics through a subclass.
    public static Application getApplication() {
        return AppContext.getApplication();
    }
}
