// Stand-in for the maker's common library (com.pf.common): PfCommons is AppContext under another name.
package com.pf.common;

public final class PfCommons extends AppContext {
    private PfCommons() {
    }
}
