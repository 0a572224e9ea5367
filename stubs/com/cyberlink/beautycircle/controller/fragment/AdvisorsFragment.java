// Stand-in for the maker's community library (com.cyberlink.beautycircle): the beauty advisors
// page.
package com.cyberlink.beautycircle.controller.fragment;

public class AdvisorsFragment extends android.support.v4.app.Fragment {
    public enum Page { ONE_ON_ONE_TAB }
}
