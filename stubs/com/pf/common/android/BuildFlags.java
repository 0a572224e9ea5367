// Stand-in for the maker's common library (com.pf.common): BuildFlags is AppContext (isDebug) under another name.
package com.pf.common.android;

public final class BuildFlags extends com.pf.common.AppContext {
    private BuildFlags() {
    }
}
