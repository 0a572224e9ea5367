// Stand-in for the maker's common library (com.pf.common): the key a download is known by.
package com.pf.common.network;

public interface NetworkKeys {
    /** Identifies a download; equal keys name the same download. */
    interface Key {
    }
}
