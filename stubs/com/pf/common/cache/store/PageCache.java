// Stand-in for the maker's common library (com.pf.common): cached JSON pages by key.
package com.pf.common.cache.store;

import org.json.JSONObject;

public interface PageCache {
    JSONObject get(String key);

    void put(String key, JSONObject json);
}
