// Stand-in for the maker's community library (com.cyberlink.beautycircle): the library's
// configuration.
package com.cyberlink.beautycircle.model;

public class BeautyCircleConfig {
    public static class Builder {}
}
