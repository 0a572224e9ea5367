// Stand-in for the maker's common library (com.pf.common): RxThreads.
package com.pf.common.rx;

public class RxThreads {
}
