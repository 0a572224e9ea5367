// Stand-in for the maker's community library (com.cyberlink.beautycircle): an activity with the
// community's arc (add) menu laid over its content.
package com.cyberlink.beautycircle;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

public class BaseArcMenuActivity extends BaseActivity {
    /** Layout parameters of the arc menu's buttons. */
    protected ViewGroup.LayoutParams createLayoutParams(int width, int height) {
        return new ViewGroup.LayoutParams(width, height);
    }

    /** The fragment now shown; none by default. */
    public Fragment getCurrentFragment() {
        return null;
    }
}
