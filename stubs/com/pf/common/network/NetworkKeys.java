// Stand-in for the maker's common library (com.pf.common): NetworkKeys.
package com.pf.common.network;

public class NetworkKeys {
    public static class Key {
    }
}
