// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.fragment): the
// base of the community's tab pages, a real fragment. With no community server there is no feed:
// a page shows its name.
package com.cyberlink.beautycircle.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BaseTabFragment extends Fragment {
    protected int shownPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(getClass().getSimpleName().replace("Fragment", ""));
        return view;
    }

    /** Called when the tab's page becomes the one shown. */
    public void onPageShown(int position) {
        shownPosition = position;
    }

    /** Called when another tab's page is shown instead. */
    public void onPageHidden() {
        shownPosition = -1;
    }
}
