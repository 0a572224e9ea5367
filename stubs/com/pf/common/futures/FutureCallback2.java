// Stand-in for the maker's common library (com.pf.common): FutureCallback2.
package com.pf.common.futures;

public class FutureCallback2<T> {
}
