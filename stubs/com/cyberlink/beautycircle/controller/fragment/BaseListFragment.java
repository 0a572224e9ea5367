// Stand-in for the maker's community library (com.cyberlink.beautycircle): the base of list pages.
package com.cyberlink.beautycircle.controller.fragment;

public class BaseListFragment extends android.support.v4.app.Fragment {
}
