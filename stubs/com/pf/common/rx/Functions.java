// Stand-in for the maker's common library (com.pf.common): Functions.
package com.pf.common.rx;

public class Functions {
}
