// Stand-in for the maker's community library (com.cyberlink.beautycircle): the discover (home)
// tab.
package com.cyberlink.beautycircle.controller.fragment;

public class DiscoverFragment extends BaseTabFragment {
}
