// Stand-in for the maker's community library (com.cyberlink.beautycircle): server settings (no
// server here).
package com.cyberlink.beautycircle.model.network;

public final class NetworkManager {
}
