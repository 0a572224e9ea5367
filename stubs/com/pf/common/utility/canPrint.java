// Stand-in for the maker's common library (com.pf.common): canPrint is UrlBuilder under a shortened
// name, p() being build().
package com.pf.common.utility;

public final class canPrint extends UrlBuilder {
    public canPrint(String url) {
        super(url);
    }

    public String p() {
        return build();
    }
}
