// Stand-in for the maker's community library (com.cyberlink.beautycircle): list decorations
// (shortened name kept by its caller).
package com.cyberlink.beautycircle.controller.adapter;

public final class ac {
    public static class d extends android.support.v7.widget.RecyclerView.ItemDecoration {}
}
