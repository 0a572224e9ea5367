// Stand-in for the maker's common library (com.pf.common): ToastUtil.
package com.pf.common.utility;

public class ToastUtil {
}
