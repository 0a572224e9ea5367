// Stand-in for the maker's common library (com.pf.common): DebugUtils is AppContext (isDebugMode) under another name.
package com.pf.common.android;

public final class DebugUtils extends com.pf.common.AppContext {
    private DebugUtils() {
    }
}
