// Stand-in for the maker's live-stream core (ycl.livecore.pages.live): an activity that hosts a live
// page and can switch it to live (camera try-on) mode.
package ycl.livecore.pages.live;

import android.content.Intent;

public interface LivePageHost {
    void enterLiveMode(Intent intent);
}
