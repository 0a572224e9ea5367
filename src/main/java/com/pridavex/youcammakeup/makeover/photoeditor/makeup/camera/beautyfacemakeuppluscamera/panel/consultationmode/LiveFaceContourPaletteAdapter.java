/*
 * Adapts face contour or highlight palettes for the live camera panel on top of
 * FaceContourPaletteAdapter, with the subtype fixed at construction. Holders come from the
 * ViewType factories, which choose layouts by consultation mode. bindPaletteViewHolder adds
 * selection, the none row's spoken label and luxury backgrounds after the base bind. findPatterns
 * turns the selected palette into patterns to apply by querying PanelDataCenter by colour count,
 * palette key and position, and falls back to the sku's own patterns when the query yields none.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2.Palette;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2.Pattern2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AccessibilityUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facecontour.FaceContourPaletteAdapter;
import com.pf.common.AppContext;
import com.pf.common.utility.CollectionUtils;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.template.TemplateConsts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LiveFaceContourPaletteAdapter extends FaceContourPaletteAdapter {

    /**
     * This is fixed per instance and is used only to choose the feature name in the none row's
     * spoken label.
     */
    private final ItemSubType contourType;

    LiveFaceContourPaletteAdapter(final Activity activity,
            final ItemSubType type) {
        super(activity, Arrays.asList(ViewType.values()));
        contourType = type;
    }

    @Override
    public void bindPaletteViewHolder(final PaletteViewHolder holder, final int position) {
        // The base bind runs first, so the selection and backgrounds set below are applied last.
        super.bindPaletteViewHolder(holder, position);

        holder.setSelected(isItemSelected(position));

        if (isNoneItem(position)) {
            final Resources res = AppContext.getInstance().getResources();

            // CONTOUR selects the contour-pattern feature name; any other subtype, including null,
            // gets the highlight name.
            final String featureName = contourType == ItemSubType.CONTOUR ?
                    AccessibilityUtils.getFeatureName(SkuBeautyMode.FeatureMode.FACE_CONTOUR_PATTERN) :
                    AccessibilityUtils.getFeatureName(SkuBeautyMode.FeatureMode.FACE_HIGHLIGHT);

            final String contentDescription = res.getString(R.string.none) +
                    featureName + res.getString(R.string.a_button_desc);
            holder.itemView.setContentDescription(contentDescription);
        }
        else if (holder.getItemViewType() == ViewType.PALETTE.ordinal()) {
            final FaceContourPaletteAdapter.PaletteItem item = getItem(position);
            final Palette palette = item.getPalette();
            // Luxury palettes get the luxury selector backgrounds on their left and right views.
            if (SkuUnit2.isLuxurySku(palette.getSkuMetadata())) {
                View colorLeftView = holder.itemView.findViewById(R.id.imageView11);
                View colorRightView = holder.itemView.findViewById(R.id.imageView10);
                colorLeftView.setBackgroundResource(R.drawable.panel_item_pattern_luxury_selector_left);
                colorRightView.setBackgroundResource(R.drawable.panel_item_pattern_luxury_selector);
            }
        }
    }

    @Override
    public List<Pattern2> findPatterns(SkuUnit2 sku) {
        // The result depends on the current selection, so with nothing selected (index -1) the
        // method returns an empty list rather than the sku's patterns.
        final int paletteIndex = getSelectedPosition();
        if (paletteIndex == -1) {
            return Collections.emptyList();
        }

        List<Pattern2> patterns = new ArrayList<>();

        // The cast requires the selected item to be a SwatchListAdapter.PaletteItem.
        final int paletteKey = ((SwatchListAdapter.PaletteItem) getItem(paletteIndex)).getPalette().getPaletteKey();

        // The single position comes from the sku's subtypes, not from contourType: HIGHLIGHT if
        // the sku lists it, CONTOUR otherwise.
        final int contourPosition = sku.getSubTypes().contains(ItemSubType.HIGHLIGHT) ? TemplateConsts.PatternPosition.HIGHLIGHT.getValue() : TemplateConsts.PatternPosition.CONTOUR.getValue();
        // Patterns stored under the combined contour-and-highlight position are accepted too, so
        // the query asks for two positions.
        final int contourHighLightPosition = TemplateConsts.PatternPosition.combine(TemplateConsts.PatternPosition.CONTOUR, TemplateConsts.PatternPosition.HIGHLIGHT);
        List<Integer> positions = Arrays.asList(contourPosition, contourHighLightPosition);

        // The palette's colour count narrows the query. For a three-colour palette with key k, the
        // call is queryPatterns(3, k, [single position, combined position], null).
        int size = (((SwatchListAdapter.PaletteItem) getItem(paletteIndex)).getPalette().getColorInfo()).getCount();
        List<String> patternGuids = PanelDataCenter.queryPatterns(size, paletteKey, positions, null).getList();
        // Each returned guid is paired with the sku's own guid, so two guids give two Pattern2
        // entries for the same sku.
        if(!CollectionUtils.isEmpty(patternGuids)) {
            for (String patternGuid : patternGuids) {
                patterns.add(new Pattern2(sku.getGuid(), patternGuid));
            }
        }

        // When the query adds nothing, the patterns the sku itself lists are returned instead.
        if(!patterns.isEmpty()) {
            return patterns;
        }
        else {
            return sku.getPatterns();
        }
    }

    /**
     * Constant order gives each holder kind its ordinal, which bindPaletteViewHolder compares
     * against PALETTE. Each layout is chosen from the consultation mode when the holder is
     * created.
     */
    enum ViewType implements SelectableAdapter.ViewHolderFactory<PaletteViewHolder> {
        NONE {
            @Override
            public PaletteViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                return createHolder(inflater, parent);
            }

            public PaletteViewHolder createHolder(final LayoutInflater inflater, final ViewGroup parent) {
                int layout = ConsultationModeUnit.isConsultationMode() ?
                        R.layout.panel_palette_adapter_none_item :
                        R.layout.panel_palette_adapter_none_item_small;
                return new PaletteViewHolder(
                        inflater.inflate(layout, parent, false));
            }
        },
        PALETTE {
            @Override
            public PaletteViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                return createHolder(inflater, parent);
            }

            public PaletteViewHolder createHolder(final LayoutInflater inflater, final ViewGroup parent) {
                final View v = LayoutInflater.from(parent.getContext())
                        .inflate(ConsultationModeUnit.isConsultationMode() ?
                                        R.layout.panel_makeup_camera_live_half_palette_item :
                                        R.layout.panel_makeup_camera_live_half_palette_item_small,
                                parent,
                                false);

                // The flag is true exactly when the small layout was inflated.
                return new PaletteViewHolder(v, !ConsultationModeUnit.isConsultationMode());
            }
        },
        /**
         * Sub-palette rows use the one-argument holder constructor, unlike PALETTE.
         */
        SUB_PALETTE {
            @Override
            public PaletteViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                return createHolder(inflater, parent);
            }

            public PaletteViewHolder createHolder(final LayoutInflater inflater, final ViewGroup parent) {
                final int layout = ConsultationModeUnit.isConsultationMode() ?
                        R.layout.panel_makeup_camera_live_half_sub_palette_item :
                        R.layout.panel_makeup_camera_live_half_sub_palette_item_small;
                final View v = LayoutInflater.from(parent.getContext())
                        .inflate(layout, parent, false);

                return new PaletteViewHolder(v);
            }
        }
    }

    /** The "none" entry (the default item). */
    public boolean isNoneItem(int position) {
        // bindPaletteViewHolder uses this test to decide which row gets the none spoken label.
        return isDefaultPosition(position);
    }
}
