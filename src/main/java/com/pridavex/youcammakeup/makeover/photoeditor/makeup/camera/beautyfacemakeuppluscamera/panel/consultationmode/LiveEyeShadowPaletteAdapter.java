/*
 * Supplies the eye-shadow palette list of the live camera panel on top of EyeShadowPaletteAdapter.
 * The constructor hands the base adapter every ViewType as its holder factories. Each factory
 * inflates one layout in consultation mode and another otherwise. bindPaletteViewHolder layers
 * extra state onto the base binding: it marks the row selected, gives the "none" row a spoken
 * description, and repaints luxury palettes with luxury selector backgrounds. isLocked and
 * isNoneItem let callers tell rows that carry no palette apart from real ones.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2.Palette;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AccessibilityUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeshadow.EyeShadowPaletteAdapter;
import com.pf.common.AppContext;
import com.pf.ymk.model.SkuBeautyMode;

import java.util.Arrays;

public class LiveEyeShadowPaletteAdapter extends EyeShadowPaletteAdapter {

    /**
     * The constructor is package-private, so only code in this package builds the adapter. The
     * factory list follows the enum's declaration order, which is also the ordinal order that
     * bindPaletteViewHolder compares view types against.
     */
    LiveEyeShadowPaletteAdapter(
            final Activity activity) {
        super(activity, Arrays.asList(ViewType.values()));
    }

    /** Whether the row offers no palette to apply (not a row, or the "none" entry). */
    public boolean isLocked(int position) {
        // Positions outside the list count as locked first, and the short-circuit means isNoneItem
        // is only asked about positions the adapter holds.
        return !isValidPosition(position) || isNoneItem(position);
    }

    @Override
    public void bindPaletteViewHolder(final PaletteHolder holder, final int position) {
        // The base bind runs first, so anything set below is applied last and wins over what the
        // base bind sets on the same views.
        super.bindPaletteViewHolder(holder, position);
        // Selection is set from isItemSelected on every bind, since one holder is reused for
        // different positions.
        holder.setSelected(isItemSelected(position));

        // The none row's spoken label is plain concatenation with no separators added: the none
        // string, then the eye-shadow feature name, then the button description.
        if (isNoneItem(position)) {
            final Resources res = AppContext.getInstance().getResources();
            final String contentDescription = res.getString(R.string.none) +
                    AccessibilityUtils.getFeatureName(SkuBeautyMode.FeatureMode.EYE_SHADOW) +
                    res.getString(R.string.a_button_desc);
            holder.itemView.setContentDescription(contentDescription);
        }
        else if (holder.getItemViewType() == ViewType.PALETTE.ordinal()) {
            final EyeShadowPaletteAdapter.PaletteItem item = getItem(position);
            final Palette palette = item.getPalette();
            // Luxury palettes swap the left and right colour views' backgrounds for the luxury
            // selector drawables. Non-luxury palettes leave those backgrounds untouched here.
            if (SkuUnit2.isLuxurySku(palette.getSkuMetadata())) {
                View colorLeftView = holder.itemView.findViewById(R.id.imageView11);
                View colorRightView = holder.itemView.findViewById(R.id.imageView10);
                colorLeftView.setBackgroundResource(R.drawable.panel_item_pattern_luxury_selector_left);
                colorRightView.setBackgroundResource(R.drawable.panel_item_pattern_luxury_selector);
            }
        }
    }

    /**
     * These are the holder factories, one per row kind, and the constant order fixes each kind's
     * ordinal. Every constant reads ConsultationModeUnit.isConsultationMode() when the holder is
     * created, so a holder keeps the layout of the mode it was made in.
     */
    enum ViewType implements SelectableAdapter.ViewHolderFactory<PaletteHolder> {
        NONE {
            @Override
            public PaletteHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                return createHolder(inflater, parent);
            }

            // createHolder is declared only in this constant's body, so it is reachable only
            // through createViewHolder.
            public PaletteHolder createHolder(final LayoutInflater inflater, final ViewGroup parent) {
                int layoutId = ConsultationModeUnit.isConsultationMode() ?
                        R.layout.panel_palette_adapter_none_item :
                        R.layout.panel_palette_adapter_none_item_small;

                return new PaletteHolder(
                        inflater.inflate( layoutId, parent, false)
                );
            }
        },
        PALETTE {
            @Override
            public PaletteHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                return createHolder(inflater, parent);
            }

            public PaletteHolder createHolder(final LayoutInflater inflater, final ViewGroup parent) {
                // This inflates through the parent's context rather than the supplied inflater.
                final View v = LayoutInflater.from(parent.getContext())
                        .inflate(ConsultationModeUnit.isConsultationMode() ?
                                        R.layout.panel_makeup_camera_live_rectangle_palette_item :
                                        R.layout.panel_makeup_camera_live_rectangle_palette_item_small,
                                parent,
                                false);

                // The second argument is true exactly when the small layout was inflated.
                return new PaletteHolder(v, !ConsultationModeUnit.isConsultationMode());
            }
        },
        /**
         * The five SUB_PALETTE_COLOR constants differ only in layout, one per count from one to
         * five in the layout names, and all return a SubPaletteHolder. Consultation mode takes the
         * live_small variant and other modes the plain one, the opposite pairing of names from
         * NONE and PALETTE.
         */
        SUB_PALETTE_COLOR_1 {
            @Override
            public PaletteHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                return createHolder(inflater, parent);
            }

            public PaletteHolder createHolder(final LayoutInflater inflater, final ViewGroup parent) {
                final View v = LayoutInflater.from(parent.getContext())
                        .inflate(ConsultationModeUnit.isConsultationMode() ?
                                        R.layout.list_item_sub_eyeshadow_item_1lower_live_small :
                                        R.layout.list_item_sub_eyeshadow_item_1lower,
                                parent,
                                false);
                return new SubPaletteHolder(v);
            }
        },
        SUB_PALETTE_COLOR_2 {
            @Override
            public PaletteHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                return createHolder(inflater, parent);
            }

            public PaletteHolder createHolder(final LayoutInflater inflater, final ViewGroup parent) {
                final View v = LayoutInflater.from(parent.getContext())
                        .inflate(ConsultationModeUnit.isConsultationMode() ?
                                        R.layout.list_item_sub_eyeshadow_item_2lower_live_small :
                                        R.layout.list_item_sub_eyeshadow_item_2lower,
                                parent,
                                false);
                return new SubPaletteHolder(v);
            }
        },
        SUB_PALETTE_COLOR_3 {
            @Override
            public PaletteHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                return createHolder(inflater, parent);
            }

            public PaletteHolder createHolder(final LayoutInflater inflater, final ViewGroup parent) {
                final View v = LayoutInflater.from(parent.getContext())
                        .inflate(ConsultationModeUnit.isConsultationMode() ?
                                        R.layout.list_item_sub_eyeshadow_item_3lower_live_small :
                                        R.layout.list_item_sub_eyeshadow_item_3lower,
                                parent,
                                false);
                return new SubPaletteHolder(v);
            }
        },
        SUB_PALETTE_COLOR_4 {
            @Override
            public PaletteHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                return createHolder(inflater, parent);
            }

            public PaletteHolder createHolder(final LayoutInflater inflater, final ViewGroup parent) {
                final View v = LayoutInflater.from(parent.getContext())
                        .inflate(ConsultationModeUnit.isConsultationMode() ?
                                        R.layout.list_item_sub_eyeshadow_item_4lower_live_small :
                                        R.layout.list_item_sub_eyeshadow_item_4lower,
                                parent,
                                false);
                return new SubPaletteHolder(v);
            }
        },
        SUB_PALETTE_COLOR_5 {
            @Override
            public PaletteHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                return createHolder(inflater, parent);
            }

            public PaletteHolder createHolder(final LayoutInflater inflater, final ViewGroup parent) {
                final View v = LayoutInflater.from(parent.getContext())
                        .inflate(ConsultationModeUnit.isConsultationMode() ?
                                        R.layout.list_item_sub_eyeshadow_item_5lower_live_small :
                                        R.layout.list_item_sub_eyeshadow_item_5lower,
                                parent,
                                false);
                return new SubPaletteHolder(v);
            }
        };
    }

    /** The "none" entry (the default item). */
    public boolean isNoneItem(int position) {
        // This delegates to the base adapter's default position, so whichever position that is
        // gets shown as none and is reported locked by isLocked.
        return isDefaultPosition(position);
    }
}
