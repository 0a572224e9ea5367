// Stand-in for the maker's common library (com.pf.common): ResourceHelper.
package com.pf.common.utility;

public class ResourceHelper {
}
