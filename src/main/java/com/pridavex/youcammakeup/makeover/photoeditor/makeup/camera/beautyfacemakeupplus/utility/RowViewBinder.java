/*
 * Fills in two kinds of settings row. One row has a toggle and a label; the other has a label, an
 * optional click handler and a child view handed back to the caller. Both methods return null when
 * given a null row.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pf.common.base.Preconditions2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public class RowViewBinder {

    /**
     * id is a string resource ID that becomes the label text.
     */
    public static View bindCheckableRow(final View row, int id, CompoundButton.OnCheckedChangeListener checkedChangeListener, boolean checked) {
        if (null == row) {
            return null;
        }
        CompoundButton checkable = row.findViewById(R.id.checkable);
        // The toggle view must exist. The label is optional and is silently skipped when the row
        // lacks it.
        Preconditions2.checkNotNull(checkable);
        checkable.setChecked(checked);
        final TextView label = row.findViewById(R.id.label_2);
        if (null != label) {
            label.setText(id);
        }
        // A null listener leaves any listener already attached to the toggle in place.
        if (null != checkedChangeListener) {
            checkable.setOnCheckedChangeListener(checkedChangeListener);
        }
        return row;
    }

    public static TextView bindActionRow(final View row, int id, View.OnClickListener clickListener) {
        if (null == row) {
            return null;
        }
        if (null != clickListener) {
            row.setOnClickListener(clickListener);
        } else {
            // Without a click handler this child view is hidden with INVISIBLE rather than GONE,
            // so it still takes its space in the layout.
            row.findViewById(R.id.row_view_binder_view).setVisibility(View.INVISIBLE);
        }
        final TextView label = row.findViewById(R.id.label_3);
        label.setText(id);
        // Hands back a second child view as a TextView, for the caller to update after binding.
        return row.findViewById(R.id.row_view_binder_view_2);
    }

}
