// Stand-in for the maker's makeup engine model (com.pf.ymk.engine): face data handed between app and engine.
package com.pf.ymk.engine;

// Neighbour shades the engine finds for a colour: an index into the palette (-1 for none) and its colour distance.
public class ShadeFinderResult {
    public int cooler_item_index = -1;
    public float cooler_item_delta_e;
    public int warmer_item_index = -1;
    public float warmer_item_delta_e;
    public int lighter_item_index = -1;
    public float lighter_item_delta_e;
    public int darker_item_index = -1;
    public float darker_item_delta_e;
}
