// Stand-in for the maker's common library (com.pf.common): PushHelper.
package com.pf.common.push;

public class PushHelper {
}
