// Stand-in for the maker's common library (com.pf.common): AbstractFutureCallback.
package com.pf.common.futures;

public interface AbstractFutureCallback<T> {
}
