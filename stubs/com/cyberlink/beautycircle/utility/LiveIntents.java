// Stand-in for the maker's community library (com.cyberlink.beautycircle): opens live streams and
// posts.
package com.cyberlink.beautycircle.utility;

public final class LiveIntents {
}
