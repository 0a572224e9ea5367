// Stand-in for the maker's community library (com.cyberlink.beautycircle): opens its screens and
// links with intents.
package com.cyberlink.beautycircle;

public final class Intents {
}
