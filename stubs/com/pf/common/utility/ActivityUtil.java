// Stand-in for the maker's common library (com.pf.common): ActivityUtil.
package com.pf.common.utility;

public class ActivityUtil {
}
