/*
 * List row view that inflates the share_item layout into itself from either constructor, so its
 * icon, name and divider views become its children and can be found by id.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.shareview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import java.util.Objects;

public class ShareItemView extends RelativeLayout {

    protected final Context context;

    public ShareItemView(Context context) {
        super(context);
        this.context = context;

        inflateLayout();

    }

    public ShareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        inflateLayout();
    }

    /**
     * Runs from the constructors, so a subclass override executes before that subclass's own
     * fields are set; requireNonNull throws if no inflater is returned.
     */
    protected void inflateLayout() {

        Objects.requireNonNull((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.share_item, this);

    }
}
