// Stand-in for the maker's community library (com.cyberlink.beautycircle): the base of the tab
// pages.
package com.cyberlink.beautycircle.controller.fragment;

public class BaseTabFragment extends android.support.v4.app.Fragment {
}
