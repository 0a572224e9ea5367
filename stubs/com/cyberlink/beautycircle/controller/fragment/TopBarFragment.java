// Stand-in for the maker's community library (com.cyberlink.beautycircle): the top bar with its
// buttons.
package com.cyberlink.beautycircle.controller.fragment;

public class TopBarFragment extends android.support.v4.app.Fragment {
    public enum ButtonType { DEFAULT }
    public interface TopBarListener {}
}
