// Stand-in for the maker's community library (com.cyberlink.beautycircle.controller.fragment): the
// discover (home) tab; it counts how long and how much the user browsed, for the page-stay event.
package com.cyberlink.beautycircle.controller.fragment;

import android.os.SystemClock;

public class DiscoverFragment extends BaseTabFragment {
    public long gestureViewTime;
    public int gestureViewPopupTimes;
    private long shownAt;
    private long photoViewTime;
    private int browseCount;

    @Override
    public void onPageShown(int position) {
        super.onPageShown(position);
        shownAt = SystemClock.elapsedRealtime();
        browseCount++;
    }

    /** Called when the user leaves the tab. */
    public void onDiscoverLeave() {
        if (shownAt != 0) {
            photoViewTime += SystemClock.elapsedRealtime() - shownAt;
            shownAt = 0;
        }
    }

    public long getPhotoViewTime() {
        return photoViewTime;
    }

    public int getBrowseCount() {
        return browseCount;
    }
}
