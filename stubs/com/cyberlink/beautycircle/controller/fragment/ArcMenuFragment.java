// Stand-in for the maker's community library (com.cyberlink.beautycircle): the arc (add) menu.
package com.cyberlink.beautycircle.controller.fragment;

public class ArcMenuFragment extends BaseTabFragment {
}
