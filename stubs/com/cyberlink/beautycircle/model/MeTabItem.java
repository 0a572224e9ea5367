// Stand-in for the maker's community library (com.cyberlink.beautycircle): an item of the me tab.
package com.cyberlink.beautycircle.model;

public class MeTabItem {
    public enum MeListMode { Unknown }
}
