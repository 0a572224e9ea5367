// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.fragment): the
// arc (add) menu tab.
package com.cyberlink.beautycircle.controller.fragment;

public class ArcMenuFragment extends BaseTabFragment {
}
