// Stand-in for the maker's common library (com.pf.common): RedirectUrlParser is UrlUtils under another name.
package com.pf.common.utility;

public final class RedirectUrlParser extends UrlUtils {
    private RedirectUrlParser() {
    }
}
