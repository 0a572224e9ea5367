package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pf.common.base.Preconditions2;

public class RowViewBinder {

    public static View bindCheckableRow(final View row, int id, CompoundButton.OnCheckedChangeListener checkedChangeListener, boolean checked) {
        if (null == row) {
            return null;
        }
        // The checkable child is required and checked for null; the label is optional.
        CompoundButton checkable = row.findViewById(2131298573);
        Preconditions2.checkNotNull(checkable);
        checkable.setChecked(checked);
        final TextView label = row.findViewById(2131296989);
        if (null != label) {
            label.setText(id);
        }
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
            // Without a listener the row is left non-clickable and the indicator view is hidden
            // but still takes up space.
            row.findViewById(2131296831).setVisibility(View.INVISIBLE);
        }
        final TextView label = row.findViewById(2131296832);
        // Here the label must exist; the returned view may be null if the row lacks it.
        label.setText(id);
        return row.findViewById(2131296833);
    }

}
