// Stand-in for the maker's common library (com.pf.common): FutureChain.
package com.pf.common.futures;

public class FutureChain<T> {
}
