// Stand-in for the maker's community library (com.cyberlink.beautycircle): the bottom panel of the
// live page.
package com.cyberlink.beautycircle.controller.fragment;

public class BottomPanelFragment extends android.support.v4.app.Fragment {
}
