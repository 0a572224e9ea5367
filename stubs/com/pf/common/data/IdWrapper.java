// Stand-in for the maker's common library (com.pf.common): IdWrapper.
package com.pf.common.data;

public class IdWrapper {
}
