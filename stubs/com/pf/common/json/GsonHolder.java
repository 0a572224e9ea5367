// Stand-in for the maker's common library (com.pf.common): the shared Gson instance.
package com.pf.common.json;

import com.google.gson.Gson;

public class GsonHolder {
    public static final Gson GSON = new Gson();
    public static final Gson gson = GSON;

    protected GsonHolder() {
    }
}
