// Stand-in for the maker's community library (com.cyberlink.beautycircle): the cache of server
// responses.
package com.cyberlink.beautycircle.model.database;

public final class CacheDatabase {
}
