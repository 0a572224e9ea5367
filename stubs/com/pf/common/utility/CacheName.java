// Stand-in for the maker's common library (com.pf.common): the name of a cache (its preference file).
package com.pf.common.utility;

public final class CacheName {
    public final String name;

    public CacheName(String name) {
        this.name = name;
    }
}
