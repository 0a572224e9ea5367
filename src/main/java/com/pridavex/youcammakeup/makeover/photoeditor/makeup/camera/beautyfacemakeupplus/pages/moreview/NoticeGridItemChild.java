package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The expanded part of a notice row: what the feature does and the button that opens it. */
public class NoticeGridItemChild extends LinearLayout {

    private final TextView featureDescription;
    private final TextView actionButton;

    public NoticeGridItemChild(Context context) {
        super(context);
        setOrientation(VERTICAL);
        featureDescription = new TextView(context);
        actionButton = new TextView(context);
        addView(featureDescription);
        addView(actionButton);
    }

    public void setActionOnclickListener(View.OnClickListener listener) {
        // The row's tag (its group position) is what the listener reads.
        actionButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(NoticeGridItemChild.this);
            }
        });
    }

    public void setFeatureDescription(String description) {
        featureDescription.setText(description);
    }

    public void setActionName(String name) {
        actionButton.setText(name);
    }

    public void setActionVisible(boolean visible) {
        actionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
