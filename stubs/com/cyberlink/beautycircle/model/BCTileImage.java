// Stand-in for the maker's community library (com.cyberlink.beautycircle): the image of the
// shared-post tile.
package com.cyberlink.beautycircle.model;

public final class BCTileImage {
}
