// Stand-in for the maker's community library (com.cyberlink.beautycircle): the product server API
// (no server here).
package com.cyberlink.beautycircle.model.network;

public final class NetworkProduct {
}
