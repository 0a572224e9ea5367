// Stand-in for the maker's common library (com.pf.common): GsonHolder.
package com.pf.common.json;

public class GsonHolder {
}
