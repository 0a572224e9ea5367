// Stand-in for the maker's common library (com.pf.common): BuildFlags is AppContext (isDebug) under another name.
package com.pf.common.android;

import com.pf.common.AppContext;

public final class BuildFlags extends AppContext {
    private BuildFlags() {
    }
}
