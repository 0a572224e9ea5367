// Stand-in for the maker's common library (com.pf.common): AbstractFutureCallback is FutureCallback2 under another name.
package com.pf.common.futures;

public abstract class AbstractFutureCallback<T> extends FutureCallback2<T> {
}
