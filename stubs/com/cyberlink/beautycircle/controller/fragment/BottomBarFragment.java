// Stand-in for the maker's community library (com.cyberlink.beautycircle): the bottom tab bar.
package com.cyberlink.beautycircle.controller.fragment;

public class BottomBarFragment extends android.support.v4.app.Fragment {
    public enum Tab { Home, Search, Shop, Add, Notifications, Me }
    public interface OnTabSelectListener { boolean onTabSelected(Tab tab); }
}
