package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Objects;

/**
 * Row view for one notice. It inflates its layout into itself and has setters for the date,
 * version and feature text, the new badge, and a choice between two icons.
 */
public class NoticeGridItem extends RelativeLayout {
    private ImageView firstIcon;
    private ImageView secondIcon;
    private View newIconView;
    private TextView dateView;
    private TextView versionView;
    private TextView featureView;
    /**
     * Kept so initViews can get the layout inflater service.
     */
    protected final Context context;

    public NoticeGridItem(Context context) {
        super(context);
        this.context = context;
        this.initViews();
    }

    public NoticeGridItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.initViews();
    }

    /**
     * Called from both constructors, so every child reference is set before any setter runs. A
     * subclass override runs before that subclass's own field initializers.
     */
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById lookups below search this view's own children.
        View v = inflater.inflate(R.layout.item_notice_grid_item, this);
        newIconView = v.findViewById(R.id.newIconView);
        firstIcon = v.findViewById(R.id.firstIcon);
        secondIcon = v.findViewById(R.id.secondIcon);
        dateView = v.findViewById(R.id.dateView);
        versionView = v.findViewById(R.id.versionView);
        featureView = v.findViewById(R.id.featureView);
    }

    /**
     * This method and showSecondIcon each leave exactly one of the two icons visible.
     */
    public void showFirstIcon() {
        firstIcon.setVisibility(View.VISIBLE);
        secondIcon.setVisibility(View.GONE);
    }

    public void showSecondIcon() {
        firstIcon.setVisibility(View.GONE);
        secondIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Takes one of View's visibility constants: VISIBLE, INVISIBLE or GONE.
     */
    public void setNewIconVisibility(final int visibility) {
        newIconView.setVisibility(visibility);
    }

    public void setDate(final String date) {
        dateView.setText(date);
    }

    public void setVersion(final String version) {
        versionView.setText(version);
    }

    public void setFeature(final String feature) {
        featureView.setText(feature);
    }
}
