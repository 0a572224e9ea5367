/*
 * Adapts face-contour palettes into a RecyclerView list with two row kinds. The default position
 * gets a plain NONE row, and every other position gets a PALETTE row whose chip selector shows the
 * palette's colors. Each SkuUnit2.Palette is wrapped in the local PaletteItem, whose getColors
 * returns the colors currently applied in the camera session when that palette is the applied one,
 * so the chips reflect live edits. The ViewType enum is also the list of view-holder factories
 * given to the base adapter, and getItemViewType returns ordinals of that same enum.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.ColorChipSelector;
import com.pf.common.cache.BitmapCache;
import com.pf.common.utility.Bitmaps;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ContourPaletteAdapter extends BasePaletteAdapter<SwatchListAdapter.PaletteItem, SwatchListAdapter.BaseViewHolder> {
    public ContourPaletteAdapter(Activity activity) {
        // The factories are passed in ordinal order, NONE then PALETTE, matching the values
        // getItemViewType returns.
        super(activity, Arrays.asList(ViewType.values()));
    }

    @Override
    protected List<YMKPrimitiveData.PrimitiveColor> getPaletteColors(SwatchListAdapter.PaletteItem paletteItem) {
        return paletteItem.getColors();
    }

    @Override
    protected SwatchListAdapter.PaletteItem createPaletteItem(SkuUnit2.Palette palette) {
        return new PaletteItem(palette);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, if position 0 is the default position it maps to NONE (ordinal 0), and
        // position 3 maps to PALETTE (ordinal 1).
        return (isDefaultPosition(position) ? ViewType.NONE : ViewType.PALETTE).ordinal();
    }

    static class PaletteItem extends SwatchListAdapter.PaletteItem {
        public PaletteItem(SkuUnit2.Palette palette) {
            super(palette);
        }

        // Prefers the colors currently applied in the camera session when this palette is the applied one.
        @Override
        public List<YMKPrimitiveData.PrimitiveColor> getColors() {
            List<YMKPrimitiveData.PrimitiveColor> colors;
            String appliedPaletteGuid = CameraSession.getInstance().getAppliedPaletteGuid(BeautyMode.FACE_CONTOUR);
            SkuUnit2.Palette palette = getPalette();
            // All checks must pass: the applied GUID is non-empty, it matches this palette's GUID
            // ignoring case, and the applied color list is non-null and non-empty. Otherwise the
            // palette's own colors are returned. The session list is returned behind an
            // unmodifiable wrapper, so callers cannot change it through this result.
            if (!TextUtils.isEmpty(appliedPaletteGuid) && palette.getGuid().equalsIgnoreCase(appliedPaletteGuid) && (colors = CameraSession.getInstance().getAppliedColors(BeautyMode.FACE_CONTOUR)) != null && !colors.isEmpty()) {
                return Collections.unmodifiableList(colors);
            }
            return super.getColors();
        }
    }

    static class ViewHolder extends SwatchListAdapter.BaseViewHolder {
        ViewHolder(View view) {
            super(view);
        }

        static final class PaletteViewHolder extends ViewHolder {
            /**
             * Shared by every palette row and keyed by drawable resource id, so the two chip
             * backgrounds are reused across holders while they stay cached instead of being
             * decoded for each holder.
             */
            private static final BitmapCache<Integer> bitmapCache = new BitmapCache(64) {
                // Tries the superclass create first, then decodes the resource, and finally falls
                // back to a 1x1 ARGB_8888 bitmap, so every path returns a non-null bitmap for the
                // drawables built below.
                protected Bitmap loadBitmap(Integer num) {
                    Bitmap bitmap = (Bitmap) super.create(num);
                    if (Bitmaps.isValid(bitmap)) {
                        return bitmap;
                    }
                    Bitmap decodeResource = BitmapFactory.decodeResource(Globals.getInstance().getResources(), num.intValue());
                    if (Bitmaps.isValid(decodeResource)) {
                        return decodeResource;
                    }
                    return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                }

                @Override
                protected Object create(Object key) {
                    return loadBitmap((Integer) key);
                }
            };

            /**
             * Builds the selector on the row's item view with the first two chip ids and no extra
             * chip views. Normal chips use one cached palette image and selected chips use the
             * other.
             */
            private final ColorChipSelector chipSelector = new ColorChipSelector.Builder(this.itemView).setChipIds(ColorChipSelector.firstChipIds.subList(0, 2)).setChipViewIds(Collections.emptyList()).enableIndex().setNormalDrawable(new BitmapDrawable(Globals.getInstance().getResources(), bitmapCache.get(Integer.valueOf(R.drawable.eye_shadow_palette_panel_image_2)))).setSelectedDrawable(new BitmapDrawable(Globals.getInstance().getResources(), bitmapCache.get(Integer.valueOf(R.drawable.eye_shadow_palette_panel_image)))).build();

            PaletteViewHolder(View view) {
                super(view);
                // Hides this child view when the holder is created; setColors later makes the
                // row's item view visible but does not touch this child.
                findView(R.id.contour_palette_adapter_view).setVisibility(View.INVISIBLE);
            }

            @Override
            public void setColors(List<YMKPrimitiveData.PrimitiveColor> list) {
                // The chips take their values from the list given here, which comes from
                // PaletteItem.getColors, so the applied session colors win when this palette is
                // applied.
                this.chipSelector.setChipValues(list);
                this.itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each constant inflates its own row layout. NONE uses the base ViewHolder, which has no chip
     * selector, and PALETTE uses the chip-bearing PaletteViewHolder.
     */
    protected enum ViewType implements SelectableAdapter.ViewHolderFactory<SwatchListAdapter.BaseViewHolder> {
        NONE {
            @Override
            public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                return new ViewHolder(layoutInflater.inflate(R.layout.item_contour_palette_adapter, viewGroup, false));
            }
        },
        PALETTE {
            @Override
            public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                return new ViewHolder.PaletteViewHolder(layoutInflater.inflate(R.layout.item_contour_palette_adapter_2, viewGroup, false));
            }
        };
    }
}
