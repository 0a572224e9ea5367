// Stand-in for the maker's common library (com.pf.common): DebugUtils is AppContext (isDebugMode) under another name.
package com.pf.common.android;

import com.pf.common.AppContext;

public final class DebugUtils extends AppContext {
    private DebugUtils() {
    }
}
