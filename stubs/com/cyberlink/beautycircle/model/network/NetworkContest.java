// Stand-in for the maker's community library (com.cyberlink.beautycircle): the contest server API
// (no server here).
package com.cyberlink.beautycircle.model.network;

public final class NetworkContest {
}
