// Stand-in for the maker's common library (com.pf.common): ListLoadTask.
package com.pf.common.utility;

public class ListLoadTask<T> {
}
