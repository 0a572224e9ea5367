// Stand-in for the maker's common library (com.pf.common): CacheName.
package com.pf.common.utility;

public class CacheName {
}
