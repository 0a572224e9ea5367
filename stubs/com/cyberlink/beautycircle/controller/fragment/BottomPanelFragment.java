// Stand-in for the maker's community library (com.cyberlink.beautycircle): the bottom panel of the
// live page.
package com.cyberlink.beautycircle.controller.fragment;

import android.support.v4.app.Fragment;

public class BottomPanelFragment extends Fragment {
}
