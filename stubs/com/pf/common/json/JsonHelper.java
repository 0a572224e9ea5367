// Stand-in for the maker's common library (com.pf.common): JsonHelper holds the shared Gson (GsonHolder) under more names.
package com.pf.common.json;

import com.google.gson.Gson;

public final class JsonHelper extends GsonHolder {
    public static final Gson INSTANCE = GSON;
    public static final Gson PARSER = GSON;
    public static final Gson DEFAULT = GSON;

    private JsonHelper() {
    }
}
