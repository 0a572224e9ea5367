// Stand-in for the maker's common library (com.pf.common): RxActions.
package com.pf.common.rx;

public class RxActions {
}
