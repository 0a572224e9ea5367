/*
 * Provides the swatch-list adapters for a brand's palette panel. The outer adapter marks the
 * selected row and gives the "none" row a spoken description built from its feature mode. Nested
 * subclasses cover hair dye, lipstick, shade finder and generic live palettes. Each subclass
 * passes Arrays.asList of its own ViewType constants as the view holder factories, and its
 * getItemViewType returns a constant's ordinal, which equals that constant's index in the list.
 * Row layouts are picked when a holder is created, mostly by whether ConsultationModeUnit reports
 * enabled at that moment.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.app.Activity;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.HairDyeFileCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageLoader2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AccessibilityUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ShadeFinderUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter.ViewHolderFactory;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter.PaletteItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye.HairDyePaletteAdapter;
import com.pf.common.AppContext;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.CollectionUtils;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Arrays;
import java.util.List;

/**
 * Base for every adapter here; its featureMode is read only to build the accessibility text of the
 * "none" row.
 */
class OneBrandPaletteAdapter extends BasePaletteAdapter<SwatchListAdapter.PaletteItem, SwatchListAdapter.BaseViewHolder> {
    /**
     * Fixed per adapter instance; subclasses pass HAIR_DYE, SKIN_TONE or LIPSTICK, or whatever the
     * caller supplies.
     */
    private final SkuBeautyMode.FeatureMode featureMode;

    /**
     * The list holds the view holder factories, ordered so that a view type ordinal can serve as
     * an index into it.
     */
    public OneBrandPaletteAdapter(Activity activity, List<? extends ViewHolderFactory< SwatchListAdapter.BaseViewHolder>> list, SkuBeautyMode.FeatureMode featureMode) {
        super(activity, list);
        this.featureMode = featureMode;
    }

    @Override
    protected SwatchListAdapter.PaletteItem createItem(SkuUnit2.Palette palette) {
        // Each palette is wrapped in a PaletteItem of its own, with no filtering at this point.
        return new SwatchListAdapter.PaletteItem(palette);
    }

    @Override
    public void bindViewHolder(SwatchListAdapter.BaseViewHolder holder, int position) {
        // The superclass binds first, so the selection flag and description set below are applied
        // on top of its work.
        super.bindViewHolder(holder, position);
        // Set on every bind, true or false, so a recycled holder never carries over the highlight
        // of the row it showed before.
        holder.setSelected(position == getSelectedPosition());
        if (isNoneItem(position)) {
            Resources res = AppContext.get().getResources();
            // Two string resources are joined around the feature mode name with nothing added in
            // between, so any spacing has to come from the resources themselves.
            holder.itemView.setContentDescription(res.getString(R.string.common_text_2) +  AccessibilityUtils.getFeatureModeName(this.featureMode) + res.getString(R.string.common_feature_mode));
        }
    }

    /**
     * Hair dye variant: the "none" row plus colour rows whose thumbnail is loaded with Glide from
     * the hair dye file cache.
     */
    static class LiveHairPaletteAdapter extends OneBrandPaletteAdapter {
        LiveHairPaletteAdapter(Activity activity) {
            super(activity, Arrays.asList(ViewType.values()), SkuBeautyMode.FeatureMode.HAIR_DYE);
        }

        @Override
        public void setPalettes(Iterable<SkuUnit2.Palette> iterable) {
            List<SwatchListAdapter.PaletteItem> items = toItems(iterable);

            // createItems yields one entry per palette, and slot 0 is overwritten with the shared
            // noneItem. The first palette from the iterable therefore never shows; an empty
            // iterable gets the noneItem alone.
            if (items.isEmpty()) {
                items.add(defaultItem);
            } else {
                items.set(0, defaultItem);
            }
            // The list is published first so rows appear at once; the colour transfer preparation
            // runs afterwards and triggers a full redraw through notifyDataSetChanged, with errors
            // passed to RxErrorHandler.DEFAULT.
            setItems(items);

            HairDyePaletteAdapter.prepareColorTransfer(iterable).subscribe(this::notifyDataSetChanged, RxErrorHandler.DEFAULT);
        }

        @Override
        public int getItemViewType(int position) {
            // Position decides the type: the none position maps to NONE and every other position
            // to COLOR.
            return ( isNoneItem(position) ? ViewType.NONE : ViewType.COLOR).ordinal();
        }

        @Override
        public void bindViewHolder(SwatchListAdapter.BaseViewHolder holder, int position) {
            // The cast relies on both ViewType factories of this adapter creating
            // LiveHairViewHolder subclasses.
            super.bindViewHolder(holder, position);
            ((LiveHairViewHolder) holder).bind(this, getItem(position));
        }

        static class LiveHairViewHolder extends SwatchListAdapter.BaseViewHolder {
            public LiveHairViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * Deliberately empty: NoneHolder inherits it, so the none row gets nothing beyond the
             * base binding.
             */
            void bind(OneBrandPaletteAdapter adapter, SwatchListAdapter.PaletteItem item) {
            }

            private static class NoneHolder extends LiveHairViewHolder {
                public NoneHolder(View view) {
                    super(view);
                }
            }

            private static class ColorHolder extends LiveHairViewHolder {
                final ImageView colorImage;

                public ColorHolder(View itemView) {
                    super(itemView);
                    // The colour layouts must contain an ImageView with id imageView, or this
                    // field stays null and bind fails.
                    colorImage = (ImageView) itemView.findViewById(R.id.imageView);
                }

                @Override
                void bind(OneBrandPaletteAdapter adapter, SwatchListAdapter.PaletteItem item) {
                    // Cleared before anything else so a recycled view never shows the previous
                    // palette's thumbnail, whether Glide is still loading or the method returns
                    // early.
                    colorImage.setImageBitmap(null);
                    List<YMKPrimitiveData.PrimitiveColor> palettes = item.getPalette().getColors();
                    if (palettes.isEmpty()) {
                        return;
                    }

                    // Only the first colour is shown; its colour and texture together select the
                    // cached thumbnail file, which fades in when loaded.
                    YMKPrimitiveData.PrimitiveColor color = palettes.get(0);
                    Glide.with(adapter.getActivity()).load(HairDyeFileCache.findThumbPath(color.getColor(), color.getTexture())).transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade()).into(colorImage);
                }
            }
        }

        enum ViewType implements SelectableAdapter.ViewHolderFactory<SwatchListAdapter.BaseViewHolder> {
            NONE {
                @Override
                public LiveHairViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    // The layout is chosen once, at creation, so holders created before
                    // ConsultationModeUnit changes state keep their old layout.
                    return new LiveHairViewHolder.NoneHolder(inflater.inflate(ConsultationModeUnit.isEnabled() ? R.layout.item_one_brand_palette_adapter : R.layout.item_one_brand_palette_adapter_2, parent, false));
                }
            },
            COLOR {
                @Override
                public LiveHairViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return new LiveHairViewHolder.ColorHolder(inflater.inflate(ConsultationModeUnit.isEnabled() ? R.layout.item_one_brand_palette_adapter_3 : R.layout.item_one_brand_palette_adapter_4, parent, false));
                }
            };
        }
    }

    /**
     * Lipstick variant: it reuses the generic live layouts and picks each row's thumbnail from the
     * lipstick type stored in the database.
     */
    static class LipstickPaletteAdapter extends LivePaletteExAdapter{
        /**
         * Per-adapter cache keyed by palette guid, filled by getHolographicLipstick on first
         * lookup; the builder sets no size or time bounds.
         */
        private final LoadingCache<String, PatternInfoDao.YmkLipstick.MakeupColorData> cache = CacheBuilder.newBuilder().build(CacheLoader.from(LipstickPaletteAdapter::getHolographicLipstick));
        final ImageLoader2 imageLoader;

        LipstickPaletteAdapter(Activity activity) {
            super(activity, SkuBeautyMode.FeatureMode.LIPSTICK);
            // Asset thumbnails are loaded through a loader bound to the hosting activity.
            imageLoader = ImageLoader2.forActivity(activity);
        }

        private static PatternInfoDao.YmkLipstick.MakeupColorData getHolographicLipstick(String lipId) {
            // The lookup always uses the HOLOGRAPHIC type name; the passed id is the palette guid
            // supplied by loadFromCache.
            return PanelDataCenter.getMakeupColorData(YMKPrimitiveData.LipstickType.HOLOGRAPHIC.getName(), lipId);
        }

        @Override
        public void bindViewHolder(SwatchListAdapter.BaseViewHolder holder, int position) {
            super.bindViewHolder(holder, position);
            // The palette is bound first, and the image calls below then set the thumbnail on the
            // same holder.
            holder.bindPalette(getItem(position).getPalette());
            SQLiteDatabase db = YmkDatabase.getReadableDatabase();
            SwatchListAdapter.PaletteItem paletteItem = getItem(position);
            // The readable database is queried on every bind for the lipstick types of this
            // palette's guid, with no source type filter.
            final List<String> sourceType = PatternInfoDao.MakeupColorRepository.getLipstickTypes(db, paletteItem.getPalette().getGuid(), (YMKPrimitiveData.SourceType) null);

            final String sourceTypeString;
            // Only the first type counts; when none is found the empty string sends both following
            // checks to null, so the row gets a null bitmap.
            if (!CollectionUtils.isEmpty(sourceType)) {
                sourceTypeString = sourceType.get(0);
            } else {
                sourceTypeString= "";
            }

            final String assetThumbPath;
            if (!TextUtils.isEmpty(sourceTypeString)) {
                // The type name is mapped to its LipstickType constant, which supplies the asset
                // thumbnail path.
                assetThumbPath = YMKPrimitiveData.LipstickType.fromName(sourceTypeString).getThumbPath();
            } else {
                assetThumbPath = null;
            }

            final BitmapDrawable result;
            if (!TextUtils.isEmpty(assetThumbPath)) {
                // The drawable may still be null; in that case the holographic branch is skipped
                // as well.
                result = imageLoader.loadDrawable(assetThumbPath);
            } else {
                result = null;
            }

            // Holographic types draw the thumbnail tinted with the cached color plus an overlay image
            if (YMKPrimitiveData.isHolographicType(sourceTypeString) && result != null) {
                int ce_holo;
                // EMPTY works as a sentinel and is compared by identity: any object other than
                // that exact instance supplies the tint, and EMPTY falls back to DEFAULT_COLOR.
                PatternInfoDao.YmkLipstick.MakeupColorData data = loadFromCache(getItem(position).getPalette().getGuid(), cache);
                if (data != PatternInfoDao.YmkLipstick.EMPTY) {
                    ce_holo = data.getColor();
                } else {
                    ce_holo = YMKPrimitiveData.DEFAULT_COLOR;
                }

                holder.setPatternImage(result.getBitmap(), ce_holo);

                // The mask is loaded through a loader bound to this row's view; if it fails, the
                // overlay is set to null rather than left unchanged.
                final BitmapDrawable holoLipCache = ImageLoader2.forView(holder.itemView).loadDrawable(YMKPrimitiveData.getHolographicMaskPath());
                holder.setOverlayImage(holoLipCache != null ? holoLipCache.getBitmap() : null);
            } else {
                // For non-holographic types, or when no thumbnail loaded, a null bitmap is passed
                // so the image from a previous binding is cleared.
                holder.setImageBitmap(result != null ? result.getBitmap() : null);
            }
        }

        /**
         * Any Throwable from the cache, including a loader failure or the loader returning null
         * (which LoadingCache rejects), becomes EMPTY; failed loads are not stored, so the next
         * bind tries again.
         */
        private static PatternInfoDao.YmkLipstick.MakeupColorData loadFromCache(String sId, LoadingCache<String, PatternInfoDao.YmkLipstick.MakeupColorData> cache) {
            try {
                return cache.get(sId);
            } catch (Throwable ignored) {
            }

            return PatternInfoDao.YmkLipstick.EMPTY;
        }
    }

    /**
     * Shade finder variant for SKIN_TONE: colour rows show a shade text and are activated when the
     * palette is a best match.
     */
    static class ShadeFinderPaletteAdapter extends OneBrandPaletteAdapter {
        public ShadeFinderPaletteAdapter(Activity activity) {
            super(activity, Arrays.asList(ViewType.values()), SkuBeautyMode.FeatureMode.SKIN_TONE);
        }

        @Override
        public int getItemViewType(int position) {
            // Same position rule as the other variants: only the none position is NONE.
            return ( isNoneItem(position) ? ViewType.NONE : ViewType.COLOR).ordinal();
        }

        @Override
        public void bindViewHolder(SwatchListAdapter.BaseViewHolder holder, int position) {
            // As with hair dye, the cast relies on this adapter's factories creating only
            // ShadeFinderViewHolder subclasses.
            super.bindViewHolder(holder, position);
            ((ShadeFinderViewHolder) holder).bind(this, getItem(position));
        }

        static class ShadeFinderViewHolder extends SwatchListAdapter.BaseViewHolder {
            public ShadeFinderViewHolder(View view) {
                super(view);
            }

            /**
             * No-op default, inherited unchanged by ShadeFinderNoneHolder.
             */
            void bind(OneBrandPaletteAdapter adapter, SwatchListAdapter.PaletteItem item) {
            }

            private static class ShadeFinderTextHolder extends ShadeFinderViewHolder {
                private final TextView label;

                public ShadeFinderTextHolder(View itemView) {
                    super(itemView);
                    label = (TextView) itemView.findViewById(R.id.label);
                }

                @Override
                void bind(OneBrandPaletteAdapter adapter, SwatchListAdapter.PaletteItem item) {
                    String shadeValue = item.getPalette().getShadeInfo().getValue();
                    // A palette's shade value can map to several categories at once, so the checks
                    // below look up membership rather than a single value.
                    List<ShadeFinderUtils.ShadeFinderCategory> shadeFinderCategoryList = ShadeFinderUtils.getCategories(shadeValue);
                    if (!shadeFinderCategoryList.contains(ShadeFinderUtils.ShadeFinderCategory.NONE)) {
                        // Text is written only when the categories do not include NONE.
                        label.setText(ShadeFinderUtils.getShadeText(shadeValue));

                    }
                    boolean isBestMatch = shadeFinderCategoryList.contains(ShadeFinderUtils.ShadeFinderCategory.BEST_MATCH);
                    // Evaluated apart from the NONE check and set on every bind, so the activated
                    // state is reset for recycled rows.
                    setBestMatch(isBestMatch);
                }

                /** The best match is shown in the activated style of the row. */
                private void setBestMatch(boolean bestMatch) {
                    itemView.setActivated(bestMatch);
                }
            }

            private static class ShadeFinderNoneHolder extends ShadeFinderViewHolder {
                public ShadeFinderNoneHolder(View view) {
                    super(view);
                }
            }
        }

        enum ViewType implements SelectableAdapter.ViewHolderFactory<SwatchListAdapter.BaseViewHolder> {
            NONE {
                @Override
                public ShadeFinderViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    // Unlike the other variants, the shade finder layouts do not depend on
                    // consultation mode.
                    return new ShadeFinderViewHolder.ShadeFinderNoneHolder(inflater.inflate(R.layout.item_one_brand_palette_adapter_2, parent, false));
                }
            },
            COLOR {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return new ShadeFinderViewHolder.ShadeFinderTextHolder(inflater.inflate(R.layout.item_one_brand_palette_adapter_7, parent, false));
                }
            };
        }
    }

    /**
     * Generic variant that uses plain BaseViewHolder rows; the caller chooses the feature mode,
     * and the lipstick adapter builds on it.
     */
    static class LivePaletteExAdapter extends OneBrandPaletteAdapter {
        LivePaletteExAdapter(Activity activity, SkuBeautyMode.FeatureMode featureMode) {
            super(activity, Arrays.asList(ViewType.values()), featureMode);
        }

        @Override
        public int getItemViewType(int position) {
            // Identical position rule to the hair dye and shade finder adapters.
            return ( isNoneItem(position) ? ViewType.NONE : ViewType.COLOR).ordinal();
        }

        enum ViewType implements SelectableAdapter.ViewHolderFactory<SwatchListAdapter.BaseViewHolder> {
            NONE {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return new SwatchListAdapter.BaseViewHolder(inflater.inflate(ConsultationModeUnit.isEnabled() ? R.layout.item_one_brand_palette_adapter : R.layout.item_one_brand_palette_adapter_2, parent, false));
                }
            },
            COLOR {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return new SwatchListAdapter.BaseViewHolder(inflater.inflate(ConsultationModeUnit.isEnabled() ? R.layout.item_one_brand_palette_adapter_3 : R.layout.item_one_brand_palette_adapter_5, parent, false));
                }
            }
        }
    }

    /**
     * Generic variant whose view type comes from the item itself rather than from its position.
     */
    protected static class LivePaletteAdapter extends OneBrandPaletteAdapter {
        public LivePaletteAdapter(Activity activity, SkuBeautyMode.FeatureMode featureMode) {
            super(activity, Arrays.asList(ViewType.values()), featureMode);
        }

        @Override
        public int getItemViewType(int position) {
            SwatchListAdapter.PaletteItem item = getItem(position);
            ViewType viewType = ViewType.COLOR;
            // Compared by reference: only the shared default instance becomes NONE, so an equal
            // but separate item would still be drawn as COLOR.
            if (item == defaultItem) {
                viewType = ViewType.NONE;
            }
            return viewType.ordinal();
        }

        enum ViewType implements SelectableAdapter.ViewHolderFactory<SwatchListAdapter.BaseViewHolder> {
            NONE {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return new SwatchListAdapter.BaseViewHolder(inflater.inflate(ConsultationModeUnit.isEnabled() ? R.layout.item_one_brand_palette_adapter : R.layout.item_one_brand_palette_adapter_2, parent, false));
                }
            },
            COLOR {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return new SwatchListAdapter.BaseViewHolder(inflater.inflate(ConsultationModeUnit.isEnabled() ? R.layout.item_one_brand_palette_adapter_3 : R.layout.item_one_brand_palette_adapter_6, parent, false));
                }
            };
        }
    }

    /** The "none" entry (the default item). */
    public boolean isNoneItem(int position) {
        // The accessibility text in bindViewHolder and every position-based NONE/COLOR choice go
        // through this check; LivePaletteAdapter alone compares items instead.
        return isDefaultPosition(position);
    }
}
