// Stand-in for the maker's common library (com.pf.common): ContextHelper.
package com.pf.common.context;

public class ContextHelper {
}
