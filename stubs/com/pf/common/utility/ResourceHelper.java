// Stand-in for the maker's common library (com.pf.common): ResourceHelper is ResourceUtils under another name.
package com.pf.common.utility;

public final class ResourceHelper extends ResourceUtils {
    private ResourceHelper() {
    }
}
