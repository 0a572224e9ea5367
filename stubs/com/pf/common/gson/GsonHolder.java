// Stand-in for the maker's common library (com.pf.common): com.pf.common.gson.GsonHolder is com.pf.common.json.GsonHolder under another name.
package com.pf.common.gson;

public final class GsonHolder extends com.pf.common.json.GsonHolder {
    private GsonHolder() {
    }
}
