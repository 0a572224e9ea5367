/*
 * Backs the lipstick palette list: a default NONE row followed by colour rows. Each row is drawn
 * as a swatch textured with a bitmap; holographic colours also get cached colour data and an
 * overlay image. Callers pick the texture bitmap and filter through updateSelection or
 * setLipstickType, which store them in fields and call refreshData. onBindViewHolder applies the
 * filter, lets the base classes bind, then hands off to the static bindLipstickView, which reads
 * each palette's colour ids from the database. findPatterns turns the selected palette's colour
 * ids into patterns for the SKU.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.lipstick;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.MakeupColorRepository;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.YmkLipstick;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.YmkLipstick.MakeupColorData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageLoader2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pf.common.utility.CollectionUtils;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LipstickPaletteAdapter extends BasePaletteAdapter<SwatchListAdapter.PaletteItem, SwatchListAdapter.BaseViewHolder>
{
    /**
     * Row factories are passed to the base constructor as values() in declaration order, so NONE
     * is index and ordinal 0 and COLOR is 1, matching what getItemViewType returns.
     */
    enum ViewType implements SelectableAdapter.ViewHolderFactory<SwatchListAdapter.BaseViewHolder> {
        NONE {
            @Override
            public SwatchListAdapter.BaseViewHolder createViewHolder(
                    LayoutInflater inflater, ViewGroup parent
            ) {
                View itemView = inflater.inflate(R.layout.palette_item_with_bar,
                                                 parent,
                                                 false
                );
                return new SwatchListAdapter.BaseViewHolder(itemView);
            }
        },

        COLOR {
            @Override
            public SwatchListAdapter.BaseViewHolder createViewHolder(
                    LayoutInflater inflater, ViewGroup parent
            ) {
                LayoutInflater parentInflater = LayoutInflater.from(parent.getContext());
                View itemView = parentInflater.inflate(R.layout.band_item, parent, false);
                return new SwatchListAdapter.BaseViewHolder(itemView);
            }
        }
    }



    /**
     * Cache loader: always looks the id up as a holographic lipstick colour, whatever palette the
     * id came from.
     */
    private static MakeupColorData loadPanelData(String id) {
        return PanelDataCenter.getLipstickColorData(YMKPrimitiveData.LipstickType.HOLOGRAPHIC.getTypeName(),
                                                      id);
    }

    /**
     * Guava cache with no size or time limit, keyed by palette GUID; an entry is loaded on its
     * first get and stays until refreshCache reloads it or the adapter is dropped.
     */
    private final LoadingCache<String, MakeupColorData> drawableCache = CacheBuilder.newBuilder()
            .build(CacheLoader.from(LipstickPaletteAdapter::loadPanelData));



    /**
     * Pushed onto every palette at bind; empty until updateSelection supplies one.
     */
    private String currentFilter = "";
    private String customPaletteGuid = "";

    /**
     * Texture bitmap for the current selection; null until updateSelection runs. Rows then get a
     * null texture unless their palette supplies its own thumbnail.
     */
    private BitmapDrawable colorDrawable;


    LipstickPaletteAdapter(Activity activity, List<SkuUnit2.Palette> palettes)
    {
        super(activity, Arrays.asList(ViewType.values()));
        setPalettes(palettes);
    }



    @Override
    public SwatchListAdapter.PaletteItem createPaletteItem(SkuUnit2.Palette palette)
    {
        return new SwatchListAdapter.PaletteItem(palette);
    }

    @Override
    public void onBindViewHolder(SwatchListAdapter.BaseViewHolder holder, int position)
    {
        SkuUnit2.Palette palette = getItem(position).getPalette();

        // Set before the base bind and bindPalette, so both see the current filter.
        palette.setFilter(currentFilter);

        super.onBindViewHolder(holder, position);
        holder.bindPalette(palette);


        bindLipstickView(holder, palette, colorDrawable, drawableCache);
    }

    @Override
    public int getItemViewType(int position)
    {
        // Example: the default position gives NONE, ordinal 0; any other position gives COLOR,
        // ordinal 1.
        ViewType viewType = (isDefaultPosition(position)) ? ViewType.NONE : ViewType.COLOR;

        return viewType.ordinal();
    }

    public void updateSelection(String currentColorId, String filter)
    {
        // The colour id is the image-loader key; the result may be null, which bindLipstickView
        // handles by passing a null bitmap.
        colorDrawable = ImageLoader2.from(getActivity()).getBitmapDrawable(currentColorId);

        currentFilter = filter;
        refreshData();
    }

    /** The palette the user's own colours are saved under; its row is redrawn with them. */
    public void setCustomPaletteGuid(String paletteGuid)
    {
        customPaletteGuid = paletteGuid;
        refreshData();
    }

    /** Shows the swatches in the colour mode of the lipstick type (the type id picks the texture). */
    public void setLipstickType(Object colorMode, String lipstickTypeId)
    {
        updateSelection(lipstickTypeId, String.valueOf(colorMode));
    }

    /**
     * Reads no adapter state: the texture and the cache both arrive as parameters.
     */
    public static void bindLipstickView(
            SwatchListAdapter.BaseViewHolder holder,
            SkuUnit2.Palette palette,
            BitmapDrawable colorDrawable,
            LoadingCache<String, MakeupColorData> drawableCache)
    {

        // Custom palettes keep their lipstick type as the colour id; others take the first colour
        // id stored under the palette GUID, or "" when the query finds none.
        String colorId = palette.getLipstickType();
        List<String> colorIds;

        String patternId = null;

        if (!palette.isCustomPalette()) {
            colorIds = MakeupColorRepository.queryColorIds(
                    YmkDatabase.getReadableDatabase(),
                    palette.getPaletteGuid(),
                    null
                    );
            if (!colorIds.isEmpty()) {
                // The first colour's lipstick type supplies a thumbnail path that replaces the
                // adapter-wide drawable for this row.
                patternId = YMKPrimitiveData.LipstickType.of(colorIds.get(0)).getThumbnailPath();
            }

            colorId = colorIds.isEmpty() ? "" : colorIds.get(0);
        }
        if (null != patternId) {
            // Reassigning the parameter changes only this call's texture; the adapter's field
            // keeps its value.
            colorDrawable = ImageLoader2.from(holder.itemView).getBitmapDrawable(patternId);
        }


        // Holographic lipsticks get their color from the cache and an extra overlay image
        if (YMKPrimitiveData.isHolographic(colorId)) {

            MakeupColorData data = getCachedLipstick(palette.getPaletteGuid(),
                                               drawableCache);

            // Reference comparison with the EMPTY sentinel that a failed load returns; in that
            // case the default holographic colour is used. The variable holds a colour value.
            int flags = (data != YmkLipstick.EMPTY) ? data.getColor() : YMKPrimitiveData.DEFAULT_HOLOGRAPHIC_COLOR;

            holder.setHolographicTexture((colorDrawable != null) ? colorDrawable.getBitmap() : null, flags);

            BitmapDrawable customDrawable = ImageLoader2.from(holder.itemView).getBitmapDrawable(
                    YMKPrimitiveData.getHolographicOverlayPath());

            // A missing overlay image passes null.
            holder.setOverlay((customDrawable != null) ? customDrawable.getBitmap() : null);
        }
        else {
            // Hides any overlay a recycled holographic row left behind, then applies the plain
            // texture.
            holder.hideOverlay();

            holder.setTexture((colorDrawable != null) ? colorDrawable.getBitmap() : null);
        }
    }

    private static MakeupColorData getCachedLipstick(String id,
                                                        LoadingCache<String, MakeupColorData> drawableCache)
    {
        // Any Throwable from the load, including Guava's error when the loader returns null, falls
        // back to EMPTY, so binding does not fail on a missing colour.
        try {
            return drawableCache.get(id);
        } catch (Throwable e) {
            return YmkLipstick.EMPTY;
        }
    }

    void refreshCache(String patternId)
    {
        // Keys are palette GUIDs, as getCachedLipstick uses them, so only a palette GUID affects a
        // row; Guava reloads it through loadPanelData.
        drawableCache.refresh(patternId);
    }

    @Override
    public List<SkuUnit2.Pattern2> findPatterns(SkuUnit2 skuUnit)
    {
        // No selection gives an empty list, not the SKU's own patterns.
        int pos = getSelectedPosition();
        if (pos == RecyclerView.NO_POSITION) {
            return Collections.emptyList();
        }

        List<SkuUnit2.Pattern2> list = new ArrayList<>();

        List<String> colorIds;

        // Custom palettes are not queried and end up with the SKU's patterns below.
        if (!getItem(pos).getPalette().isCustomPalette()) {
            colorIds = MakeupColorRepository.queryColorIds(
                    YmkDatabase.getReadableDatabase(),
                    getItem(pos).getPalette().getData().getGuid(),
                    null
            );
        }
        else {
            colorIds = Collections.emptyList();
        }

        if (!CollectionUtils.isEmpty(colorIds)) {
            // Example: ids [a, b] give two patterns, (sku, a) and (sku, b), in query order.
            for (String s : colorIds) {
                SkuUnit2.Pattern2 p = new SkuUnit2.Pattern2(skuUnit.getSku(), s);
                list.add(p);
            }
        }

        // An empty result, from a custom palette or a palette with no stored ids, returns the
        // SKU's full pattern list.
        return list.isEmpty() ? skuUnit.getPatterns() : list;
    }


}
