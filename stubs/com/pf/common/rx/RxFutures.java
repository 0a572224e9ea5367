// Stand-in for the maker's common library (com.pf.common): RxFutures.
package com.pf.common.rx;

public class RxFutures {
}
