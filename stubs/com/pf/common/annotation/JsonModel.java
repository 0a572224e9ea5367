// Stand-in for the maker's common library (com.pf.common): JsonModel.
package com.pf.common.annotation;

public @interface JsonModel {
}
