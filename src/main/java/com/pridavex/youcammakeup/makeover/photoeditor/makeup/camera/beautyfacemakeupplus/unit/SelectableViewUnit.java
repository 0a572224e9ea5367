/*
 * Turns one child view into an on/off toggle whose state is the view's activated flag. Each click
 * first reports the upcoming state to subclasses through onToggle, then flips the flag.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import android.view.View;

public abstract class SelectableViewUnit {
    private View view;

    public SelectableViewUnit(View view) {
        this.view = view.findViewById(R.id.selectable_view_unit_view);
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener sits on the field's own view, so the parameter is that same view.
                // onToggle runs before the flip, while isActivated still returns the old state.
                onToggle(!view.isActivated());
                SelectableViewUnit.this.view.setActivated(!view.isActivated());
            }
        });
    }

    public void setClickable(boolean clickable) {
        this.view.setClickable(clickable);
    }

    public void setActivated(boolean activated) {
        this.view.setActivated(activated);
    }

    // Receives the state the view is about to take; does nothing by default.
    protected void onToggle(boolean toggleOn) {

    }
}
