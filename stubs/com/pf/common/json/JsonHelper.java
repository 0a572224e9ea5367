// Stand-in for the maker's common library (com.pf.common): JsonHelper.
package com.pf.common.json;

public class JsonHelper {
}
