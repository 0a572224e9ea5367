// Stand-in for the maker's common library (com.pf.common): CompletableObservers.
package com.pf.common.rx;

public class CompletableObservers {
}
