// Stand-in for the maker's common library (com.pf.common): RxCallbacks.
package com.pf.common.rx;

public class RxCallbacks {
}
