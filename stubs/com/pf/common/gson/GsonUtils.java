// Stand-in for the maker's common library (com.pf.common): GsonUtils.
package com.pf.common.gson;

public class GsonUtils {
}
