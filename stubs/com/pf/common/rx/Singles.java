// Stand-in for the maker's common library (com.pf.common): Singles.
package com.pf.common.rx;

public class Singles {
}
