// Stand-in for the maker's community library (com.cyberlink.beautycircle.model): an item of the me
// tab and its list modes.
package com.cyberlink.beautycircle.model;

public class MeTabItem {
    public enum MeListMode {
        Unknown
    }
}
