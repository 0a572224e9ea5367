// Stand-in for the maker's common library (com.pf.common): GsonUtils is com.pf.common.json.GsonHolder under another name.
package com.pf.common.gson;

public final class GsonUtils extends com.pf.common.json.GsonHolder {
    private GsonUtils() {
    }
}
