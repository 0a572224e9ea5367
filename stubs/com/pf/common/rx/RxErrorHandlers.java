// Stand-in for the maker's common library (com.pf.common): RxErrorHandlers.
package com.pf.common.rx;

public class RxErrorHandlers {
}
