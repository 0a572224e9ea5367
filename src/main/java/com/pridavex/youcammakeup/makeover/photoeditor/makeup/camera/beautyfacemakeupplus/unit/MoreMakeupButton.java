/*
 * Wraps the more-makeup button found in a parent view, along with an indicator inside it that is
 * visible when LoadingOverlay reports items for the category of the given beauty mode. The item
 * check runs once, in the constructor. A click first forwards to the optional listener and then
 * hides the indicator, which stays hidden for the life of this instance.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.view.View;
import android.view.View.OnClickListener;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview.LoadingOverlay;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.MoreMakeupActivity;
import com.pf.ymk.model.BeautyMode;

public class MoreMakeupButton {
    private final View container;
    private final View indicator;
    private OnClickListener clickListener;
    private boolean hasItems;

    public MoreMakeupButton(View parent, BeautyMode mode) {
        container = parent.findViewById(R.id.more_makeup_btn);
        indicator = container.findViewById(R.id.indicator);
        refresh(mode);

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MoreMakeupButton.this.clickListener != null) {
                    MoreMakeupButton.this.clickListener.onClick(view);
                }
                // Cleared after the listener runs, so the listener still sees the indicator in its
                // old state.
                MoreMakeupButton.this.hasItems = false;
                updateIndicator();
            }
        });
    }

    private void refresh(BeautyMode mode) {
        // Reads the shared MoreMakeupActivity.categories only at construction, so later changes to
        // it are not reflected here.
        this.hasItems = LoadingOverlay.hasItems(MoreMakeupActivity.categories, CategoryType.fromBeautyMode(mode));
        updateIndicator();
    }

    public void setClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void setVisibility(int visibility) {
        this.container.setVisibility(visibility);
    }

    private void updateIndicator() {
        // INVISIBLE rather than GONE keeps the indicator's space, so the button's layout does not
        // shift when it hides.
        this.indicator.setVisibility(hasItems ? View.VISIBLE : View.INVISIBLE);
    }
}
