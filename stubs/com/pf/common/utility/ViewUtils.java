// Stand-in for the maker's common library (com.pf.common): ViewUtils.
package com.pf.common.utility;

public class ViewUtils {
    public static class VisibilityAction {
    }
}
