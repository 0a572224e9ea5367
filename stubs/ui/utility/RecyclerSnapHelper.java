// Stand-in for the maker's UI library (ui.utility): snaps a horizontal list to its nearest item;
// attach(null) detaches it.
package ui.utility;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;

public class RecyclerSnapHelper {
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();

    public void attach(RecyclerView recyclerView) {
        snapHelper.attachToRecyclerView(recyclerView);
    }
}
