// Stand-in for the maker's common library (com.pf.common): a usable context: the one given, or the
// application when it is null.
package com.pf.common.context;

import android.content.Context;

import com.pf.common.AppContext;

public final class ContextHelper {
    private ContextHelper() {
    }

    public static Context of(Context context) {
        return context != null ? context : AppContext.get();
    }
}
