/*
 * Base list adapter holding a context and one selected index. setSelectedPosition keeps an index
 * only within 0 to getCount()-1 and stores -1 otherwise; with 5 items, 7 becomes -1.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class SelectionAdapter extends BaseAdapter {

    final Context context;
    private int selectedPosition;

    public SelectionAdapter(Context context) {
        this.context = context;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition >= 0 && selectedPosition < getCount() ? selectedPosition : -1;
    }

}
