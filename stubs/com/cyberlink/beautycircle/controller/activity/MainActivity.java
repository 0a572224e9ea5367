// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.activity): the
// community's main (tabbed) activity and its tab pages.
package com.cyberlink.beautycircle.controller.activity;

import com.cyberlink.beautycircle.BaseArcMenuActivity;

public class MainActivity extends BaseArcMenuActivity {
    public enum TabPage {
        INVALID(-1),
        DISCOVERY(0),
        SEARCH(1),
        SHOP(2),
        ADD(3),
        NOTIFICATIONS(4),
        ME(5);

        private final int index;

        TabPage(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
