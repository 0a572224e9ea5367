// Stand-in for the maker's community library (com.cyberlink.beautycircle): the store server API
// (no server here).
package com.cyberlink.beautycircle.model.network;

public final class NetworkStore {
    public static final NetworkStore INSTANCE = new NetworkStore();
}
