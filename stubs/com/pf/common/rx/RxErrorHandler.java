// Stand-in for the maker's common library (com.pf.common): RxErrorHandler.
package com.pf.common.rx;

public class RxErrorHandler {
}
