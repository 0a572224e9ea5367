// Stand-in for the maker's common library (com.pf.common): RxUtils.
package com.pf.common.rx;

public class RxUtils {
}
