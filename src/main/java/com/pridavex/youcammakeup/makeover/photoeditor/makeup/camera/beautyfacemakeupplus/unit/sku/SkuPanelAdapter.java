/*
 * Binds SKU items into a selectable list whose rows are all inflated from one layout resource. The
 * adapter registers a single view-holder factory and the item list. On each bind, the holder loads
 * the item's icon, title and backgrounds, and the adapter shows the badge only on the selected
 * row. A static orientation, read from the current brand's display rotation, is applied to each
 * row when its holder is created; values 1 and 3 rotate and shrink the row.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageLoader2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pf.common.utility.ResourceUtils;

import java.util.Collections;
import java.util.List;

class SkuPanelAdapter extends ItemAdapter<SkuPanel.SkuItem, SkuPanelAdapter.ViewHolder> {
    /**
     * Resolved once when the class loads, and used as the left and right margin of each row only
     * in the unrotated case.
     */
    private static final int itemMargin =
            ResourceUtils.getDimensionPixelSize(R.dimen.unit2_width_177_divides_375_of_screen_width);
    private final boolean showBadge;
    /**
     * Shared by all adapters of this class and read only in the ViewHolder constructor, so a
     * change affects rows created afterwards, not ones already built.
     */
    private static int orientation = ConsultationModeUnit.getCurrentBrand().getDisplayRotation();

    SkuPanelAdapter(Activity activity,
                    List<SkuPanel.SkuItem> items,
                    int itemLayout,
                    boolean showBadge) {
        // Exactly one view-holder factory is registered, so every row uses the layout given here.
        super(activity, Collections.singletonList(createViewHolderFactory(itemLayout)));
        this.showBadge = showBadge;
        setItems(items);
    }

    private static SelectableAdapter.ViewHolderFactory<ViewHolder> createViewHolderFactory(
            final int layoutRes) {
        return new SelectableAdapter.ViewHolderFactory<ViewHolder>() {
            @Override
            public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                // Inflates from the parent's context rather than the passed inflater. Passing the
                // parent with attachToRoot false gives the view layout params from the parent,
                // which the ViewHolder constructor casts to MarginLayoutParams.
                View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent,
                        false);
                return new ViewHolder(view, layoutRes);
            }
        };
    }

    @Override
    public final void bindViewHolder(ViewHolder viewHolder, int position) {
        // The base bind runs first, then the item content. The badge is shown only for the row at
        // the selected position and hidden (GONE) elsewhere, so a reused row does not keep an old
        // badge.
        super.bindViewHolder(viewHolder, position);
        viewHolder.bindItem(this, getItem(position), showBadge);
        viewHolder.setBadgeVisible(position == getSelectedPosition());
    }

    int indexOfSku(SkuMetadata skuMetadata) {
        // Linear scan by GUID that returns the first matching position, or -1 when no item has
        // that GUID; for items with GUIDs [a, b, c], looking up b returns 1.
        for (int idx = 0 ; idx < getItemCount() ; idx++) {
            final SkuPanel.SkuItem skuItem = getItem(idx);
            if (skuItem.metadata.getGuid().equals(skuMetadata.getGuid())) {
                return idx;
            }
        }
        return -1;
    }

    static class ViewHolder extends SelectableAdapter.ViewHolder {
        private final int layoutRes;
        private final ImageView normalIcon;
        private final ImageView selectedIcon;
        private final TextView nameView;
        private final View background;
        private final Drawable defaultNameBackground;
        private final Drawable defaultBackground;

        private final View badge;

        ViewHolder(View view, int layoutRes) {
            super(view);
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Orientation 1 rotates the row 90 degrees and 3 rotates it 270; both drop the margins
            // and scale to 0.9. Any other value keeps the row upright at full size with itemMargin
            // on both sides.
            if (1 == SkuPanelAdapter.getOrientation()) {
                layoutParams.setMargins(0, 0, 0, 0);
                view.setLayoutParams(layoutParams);
                view.setScaleX(0.9f);
                view.setScaleY(0.9f);
                view.setRotation(90f);
            } else if (3 == SkuPanelAdapter.getOrientation()) {
                layoutParams.setMargins(0, 0, 0, 0);
                view.setLayoutParams(layoutParams);
                view.setScaleX(0.9f);
                view.setScaleY(0.9f);
                view.setRotation(+270f);
            } else {
                layoutParams.setMargins(itemMargin, 0, itemMargin, 0);
                view.setLayoutParams(layoutParams);
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                view.setRotation(0f);
            }
            normalIcon = ((ImageView) findChildView(R.id.icon_normal));
            selectedIcon = (ImageView) findChildView(R.id.icon_selected);
            nameView = ((TextView) findChildView(R.id.sku_name));
            background = findChildView(R.id.icon_background);
            // Captured here, before any bind has changed them.
            defaultNameBackground = nameView.getBackground();
            defaultBackground = background.getBackground();
            badge = findChildView(R.id.badge);
            this.layoutRes = layoutRes;
        }

        void bindItem(SkuPanelAdapter adapter, SkuPanel.SkuItem item, boolean showBadge) {
            // A primary item's image goes into the selected icon and the normal icon is hidden, or
            // the reverse. INVISIBLE rather than GONE keeps both icons' space in the layout.
            ImageLoader2.loadImage(item.primary ? selectedIcon : normalIcon, item.subtitle);
            normalIcon.setVisibility(item.primary ? View.INVISIBLE : View.VISIBLE);
            selectedIcon.setVisibility(item.primary ? View.VISIBLE : View.INVISIBLE);

            // Text sizing runs only when the quick-launch flag is on; otherwise the layout's own
            // size and line count stay. With a badge, names get two lines; without one, they get
            // one line with padding cleared. The two item_sku_panel_adapter layouts take a
            // different pair of sizes from all other layouts.
            if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()) {
                if (showBadge) {
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (layoutRes == R.layout.item_sku_panel_adapter || layoutRes == R.layout.item_sku_panel_adapter_2) ? ResourceUtils.getDimensionPixelSize(R.dimen.h_canvas_panel_line_option_view_text_size) : ResourceUtils.getDimensionPixelSize(R.dimen.unit2_text_size_10_divides_480_of_design_view_height));
                    nameView.setLines(2);
                } else {
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (layoutRes == R.layout.item_sku_panel_adapter || layoutRes == R.layout.item_sku_panel_adapter_2) ? ResourceUtils.getDimensionPixelSize(R.dimen.unit2_text_size_14_divides_480_of_design_view_height) : ResourceUtils.getDimensionPixelSize(R.dimen.h_canvas_panel_sku_font_size));
                    nameView.setLines(1);
                    nameView.setPadding(0, 0, 0, 0);
                }
            }

            String title = item.title;
            if (!TextUtils.isEmpty(title)) {
                nameView.setText(title);
                nameView.setVisibility(View.VISIBLE);
                // set content description for TalkBack users
                nameView.setContentDescription(title + Globals.getInstance().getString(R.string.accessibility_feedback_button));
            } else {
                // INVISIBLE keeps the name's space in the row.
                nameView.setVisibility(View.INVISIBLE);
            }

            // Set-SKU backgrounds are applied here, and a plain SKU gets the layout's original
            // backgrounds back, so a recycled view does not keep them.
            if (SkuUnit2.isSkuSetSku(item.metadata)) {
                nameView.setBackgroundResource(R.drawable.common_frame_pressed_20_rectangle_info);
                background.setBackgroundResource(R.drawable.sku_separate_bg_pressed);
            } else {
                nameView.setBackground(defaultNameBackground);
                background.setBackground(defaultBackground);
            }
        }

        void setBadgeVisible(boolean visible) {
            // badge can be null when the layout has no badge view.
            if (badge != null) {
                badge.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static int getOrientation() {
        return orientation;
    }

    /**
     * Writes the shared static field; only holders built after this call use the new value.
     */
    public void setOrientation(int or) {
        orientation = or;
    }


}
