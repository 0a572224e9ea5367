// Stand-in for the maker's common library (com.pf.common): KeepForJson.
package com.pf.common.annotation;

public @interface KeepForJson {
}
