// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.fragment): the
// beauty advisors page, a real fragment opened at one of its tabs. With no community server the
// advisor list is empty.
package com.cyberlink.beautycircle.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class AdvisorsFragment extends Fragment {
    private static final String ARG_PAGE = "page";

    public enum Page {
        ONE_ON_ONE_TAB;

        /** The page's index, as passed to the fragment. */
        public int a() {
            return ordinal();
        }
    }

    /** A new advisors page opened at the tab of the index. */
    public static AdvisorsFragment a(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        AdvisorsFragment fragment = new AdvisorsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ListView(inflater.getContext());
    }
}
