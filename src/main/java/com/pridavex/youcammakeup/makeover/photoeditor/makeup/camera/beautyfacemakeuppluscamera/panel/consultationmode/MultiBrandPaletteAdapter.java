/*
 * Builds the swatch lists for a multi-brand palette panel on top of BasePaletteAdapter, with one
 * adapter variant per kind of makeup. The outer adapter sets each row's selected state and, for
 * the leading "none" row, a spoken description built from the feature mode. Each variant passes
 * the values of its own nested ViewType enum as view-holder factories and returns those ordinals
 * from getItemViewType, so the two must stay in step. The hair dye variant puts the default item
 * first and redraws once its color textures are ready. The lipstick variant looks up the color
 * name on each bind and draws either a holographic or a plain texture, caching holographic color
 * data by palette id.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.HairDyeFileCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageLoader2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.AccessibilityUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye.HairDyePaletteAdapter;
import com.pf.common.AppContext;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.CollectionUtils;
import com.pf.ymk.model.SkuBeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Arrays;
import java.util.List;

class MultiBrandPaletteAdapter
        extends BasePaletteAdapter<SwatchListAdapter.PaletteItem, SwatchListAdapter.BaseViewHolder> {
    /**
     * Used only to build the accessibility text of the "none" row.
     */
    private final SkuBeautyMode.FeatureMode featureMode;

    /**
     * Private, so adapters come only from the nested variants, which pass their enum's values in
     * declaration order as the factory list.
     */
    private MultiBrandPaletteAdapter(
            Activity activity,
            List<? extends SelectableAdapter.ViewHolderFactory<SwatchListAdapter.BaseViewHolder>> viewTypes,
            SkuBeautyMode.FeatureMode featureMode) {
        super(activity, viewTypes);
        this.featureMode = featureMode;
    }

    /**
     * 指定の位置の UI を設定します。
     */
    @Override
    public void bindViewHolder(SwatchListAdapter.BaseViewHolder holder, int position) {
        super.bindViewHolder(holder, position);
        // Set on every bind, so a reused holder never keeps the selected look of the row it showed
        // before.
        holder.setSelectedState(position == this.getSelectedPosition());

        // Only the "none" row gets a description here; color rows keep whatever the base binding
        // sets.
        if (isNoneItem(position)) {
            Resources resources = AppContext.get().getResources();
            // The three strings are joined with no separator, so any spacing must come from the
            // string resources themselves.
            holder.itemView.setContentDescription(
                    resources.getString(R.string.common_text_2)
                            + AccessibilityUtils.getModeName(featureMode)
                            + resources.getString(R.string.common_feature_mode));
        }
    }

    @Override
    protected SwatchListAdapter.PaletteItem createItem(SkuUnit2.Palette palette) {
        // Each palette becomes one row item with no extra data.
        return new SwatchListAdapter.PaletteItem(palette);
    }

    /**
     * カラーのアドアプター
     */
    static class LiveHairPaletteAdapter extends MultiBrandPaletteAdapter {

        LiveHairPaletteAdapter(Activity activity) {
            super(activity, Arrays.asList(ViewType.values()), SkuBeautyMode.FeatureMode.HAIR_DYE);
        }

        @Override
        public void setPalettes(Iterable<SkuUnit2.Palette> palettes) {
            // Converts the palettes in order, one item per palette.
            List<SwatchListAdapter.PaletteItem> items = toItems(palettes);

            // 先頭は「なし」の項目
            if (items.isEmpty()) {
                // With no palettes the list still shows the single "none" row.
                items.add(defaultItem);
            } else {
                // The first converted item is overwritten, not shifted: three palettes A, B, C
                // give the rows default, B, C.
                items.set(0, defaultItem);
            }

            // UI を描画
            setItems(items);

            // カラーのテクスチャを読み込む
            HairDyePaletteAdapter.prepareColorTransfer(palettes).subscribe(this::notifyDataSetChanged, RxErrorHandler.DEFAULT);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getItemViewType(int position) {
            // Position 0, the default item, maps to NONE; every other position is drawn as a color
            // swatch.
            return isNoneItem(position)
                    ? ViewType.NONE.ordinal()
                    : OneBrandPaletteAdapter.LiveHairPaletteAdapter.ViewType.COLOR.ordinal();
        }

        @Override
        public void bindViewHolder(SwatchListAdapter.BaseViewHolder holder, int position) {
            // The cast holds because both NONE and COLOR in this adapter's ViewType create
            // LiveHairViewHolder subclasses.
            super.bindViewHolder(holder, position);
            ((LiveHairViewHolder) holder).bind(this, getItem(position));
        }

        /**
         * The base bind does nothing, so the "none" holder needs no override.
         */
        static class LiveHairViewHolder extends SwatchListAdapter.BaseViewHolder {

            public LiveHairViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * 指定の位置の UI を設定します。
             */
            void bind(MultiBrandPaletteAdapter adapter, SwatchListAdapter.PaletteItem palette) {
            }

            /**
             * ヘアカラーを使用しない選択時表示用
             */
            private static class NoneViewHolder extends LiveHairViewHolder {

                public NoneViewHolder(View itemView) {
                    super(itemView);
                }
            }

            /**
             * カラー表示用
             */
            private static class ColorViewHolder extends LiveHairViewHolder {

                final ImageView swatchImage;

                public ColorViewHolder(View itemView) {
                    super(itemView);
                    // Each COLOR layout variant needs a view with id imageView, or swatchImage is
                    // null and bind fails.
                    swatchImage = (ImageView) itemView.findViewById(R.id.imageView);
                }

                @Override
                /**
                 * 指定の位置の UI を設定します。
                 */
                void bind(MultiBrandPaletteAdapter adapter, SwatchListAdapter.PaletteItem palette) {
                    // Cleared first so a reused holder never shows the previous row's swatch while
                    // Glide loads or when the palette has no colors.
                    swatchImage.setImageBitmap(null);
                    if (palette.getPalette().getColors().isEmpty()) {
                        return;
                    }

                    // Only the first color is shown; its color and intensity together choose the
                    // cached thumbnail file.
                    YMKPrimitiveData.PrimitiveColor color = palette.getPalette().getColors().get(0);
                    Glide.with(adapter.getActivity())
                            .load(HairDyeFileCache.findThumbPath(color.getColor(), color.getIntensity()))
                            .transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade())
                            .into(swatchImage);
                }
            }
        }

        /**
         * The layout depends on consultation mode only when a holder is created, so holders made
         * earlier keep their layout after the mode changes.
         */
        enum ViewType implements SelectableAdapter.ViewHolderFactory<SwatchListAdapter.BaseViewHolder> {
            NONE {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public LiveHairPaletteAdapter.LiveHairViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                    // NONE holders carry no image view and bind nothing.
                    return new LiveHairPaletteAdapter.LiveHairViewHolder.NoneViewHolder(
                            inflater.inflate(ConsultationModeUnit.isActive() ? R.layout.item_one_brand_palette_adapter : R.layout.item_one_brand_palette_adapter_2,
                                    parent, false));
                }
            },
            COLOR {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public LiveHairPaletteAdapter.LiveHairViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                    // COLOR holders look up their image view once, here, and reuse it for each
                    // bind.
                    return new LiveHairPaletteAdapter.LiveHairViewHolder.ColorViewHolder(
                            inflater.inflate(ConsultationModeUnit.isActive() ? R.layout.item_one_brand_palette_adapter_3 : R.layout.item_one_brand_palette_adapter_4,
                                    parent, false));
                }
            },
        }
    }

    /**
     * リップ用のアダプター
     */
    static class LipstickPaletteAdapter extends MultiBrandPaletteExAdapter {

        /**
         * One loader per activity, used for the lipstick textures.
         */
        final ImageLoader2 imageLoader;

        /**
         * Unbounded cache keyed by palette id; a loaded entry stays for the adapter's lifetime, so
         * lookupColor runs at most once per id unless loading fails.
         */
        private final LoadingCache<String, PatternInfoDao.YmkLipstick.MakeupColorData> colorCache = CacheBuilder.newBuilder().build(CacheLoader.from(LipstickPaletteAdapter::lookupColor));

        LipstickPaletteAdapter(Activity activity) {
            super(activity, SkuBeautyMode.FeatureMode.LIPSTICK);
            imageLoader = ImageLoader2.getInstance(activity);
        }

        /**
         * 指定の位置の UI を設定します。
         */
        @Override
        public void bindViewHolder(SwatchListAdapter.BaseViewHolder holder, int position) {
            super.bindViewHolder(holder, position);
            // The base binding runs first, then the palette itself is handed to the holder before
            // any texture is set.
            holder.bindPalette(getItem(position).getPalette());

            String paletteId = getItem(position).getPalette().getPrimitive().getId();
            // Runs a database query on every bind, on the binding thread; only the first name
            // returned is used.
            List<String> names = PatternInfoDao.MakeupColorRepository.getColorNames(YmkDatabase.getReadableDatabase(), paletteId, (YMKPrimitiveData.SourceType) null);
            // No names at all gives an empty name, which leads to no texture id and no bitmap
            // below.
            String colorName = !CollectionUtils.isEmpty(names) ? names.get(0) : "";
            String imageId = !TextUtils.isEmpty(colorName) ? YMKPrimitiveData.LipstickType.fromName(colorName).getTextureId() : null;
            // The bitmap is null when there is no texture id or the loader has nothing for it.
            BitmapDrawable bitmap = !TextUtils.isEmpty(imageId) ? imageLoader.getDrawable(imageId) : null;

            // The holographic path needs both a holographic name and a loaded bitmap; a
            // holographic name without a bitmap falls through and clears the texture.
            if (YMKPrimitiveData.isHolographic(colorName) && (bitmap != null)) {

                // 「ホログラフィック」を有するのでカラー情報を取得
                PatternInfoDao.YmkLipstick.MakeupColorData make = getCachedColor(getItem(position).getPalette().getId(), colorCache);
                // EMPTY is a shared marker compared by identity; it means no color data, so the
                // default start value is used instead.
                int startLerp = make != PatternInfoDao.YmkLipstick.EMPTY ?
                        make.getStartLerp() :
                        YMKPrimitiveData.DEFAULT_START_LERP;

                holder.setHolographicTexture(bitmap.getBitmap(), startLerp);
                // The mask comes from the loader tied to the row's view; a missing mask is passed
                // on as null.
                BitmapDrawable textureMask = ImageLoader2.fromView(holder.itemView).getDrawable(YMKPrimitiveData.getHolographicMaskId());
                holder.setTextureMask(textureMask != null ? textureMask.getBitmap() : null);
            } else {

                // 「ホログラフィック」以外のパーツ
                holder.setTexture(bitmap != null ? bitmap.getBitmap() : null);
            }
        }

        /**
         * Any load failure, including a loader that returns null (which Guava's cache rejects),
         * yields EMPTY; Guava keeps no failed entry, so the next bind for that id tries again.
         */
        private static PatternInfoDao.YmkLipstick.MakeupColorData getCachedColor(final String id, LoadingCache<String, PatternInfoDao.YmkLipstick.MakeupColorData> cache) {
            try {
                return cache.get(id);
            } catch (Throwable e) {
                return PatternInfoDao.YmkLipstick.EMPTY;
            }
        }

        private static PatternInfoDao.YmkLipstick.MakeupColorData lookupColor(String id) {
            // Always asks for the holographic lipstick type's data, since the cache is read only
            // on the holographic path.
            return PanelDataCenter.getColorData(YMKPrimitiveData.LipstickType.HOLOGRAPHIC.getName(), id);
        }
    }

    static class MultiBrandPaletteExAdapter extends MultiBrandPaletteAdapter {

        MultiBrandPaletteExAdapter(
                Activity activity,
                SkuBeautyMode.FeatureMode featureMode) {
            // Shares its own NONE/COLOR factories with every subclass, so LipstickPaletteAdapter
            // draws its rows with plain BaseViewHolder instances.
            super(activity, Arrays.asList(ViewType.values()), featureMode);
        }

        @Override
        public int getItemViewType(int position) {
            // Returns ordinals of this class's ViewType, matching the list passed to the
            // constructor.
            return (isNoneItem(position) ? ViewType.NONE : ViewType.COLOR).ordinal();
        }

        enum ViewType implements SelectableAdapter.ViewHolderFactory<SwatchListAdapter.BaseViewHolder> {
            NONE {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SwatchListAdapter.BaseViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                    // The non-consultation "none" layout here differs from the one the live
                    // variants use.
                    return new SwatchListAdapter.BaseViewHolder(
                            inflater.inflate(ConsultationModeUnit.isActive() ?
                                            R.layout.item_one_brand_palette_adapter : R.layout.item_multi_brand_palette_adapter,
                                    parent, false));
                }
            },
            COLOR {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SwatchListAdapter.BaseViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                    // Only the non-consultation COLOR layout differs from the other variants; in
                    // consultation mode all COLOR rows share one layout.
                    return new SwatchListAdapter.BaseViewHolder(
                            inflater.inflate(ConsultationModeUnit.isActive() ? R.layout.item_one_brand_palette_adapter_3 : R.layout.item_one_brand_palette_adapter_5,
                                    parent, false));
                }
            },
        }
    }

    /**
     * カラーのアドアプター
     */
    protected static class LivePaletteAdapter extends MultiBrandPaletteAdapter {

        public LivePaletteAdapter(Activity activity, SkuBeautyMode.FeatureMode featureMode) {
            // Any feature mode may be passed; it affects only the "none" row's spoken description.
            super(activity, Arrays.asList(ViewType.values()), featureMode);
        }

        @Override
        public int getItemViewType(int position) {
            // Same mapping as the Ex variant but against this class's ViewType, whose layouts
            // differ.
            return (isNoneItem(position) ? ViewType.NONE : ViewType.COLOR).ordinal();
        }

        enum ViewType implements SelectableAdapter.ViewHolderFactory<SwatchListAdapter.BaseViewHolder> {
            NONE {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SwatchListAdapter.BaseViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                    // Plain BaseViewHolder rows, so any drawing beyond the base binding is left to
                    // subclasses.
                    return new SwatchListAdapter.BaseViewHolder(
                            inflater.inflate(ConsultationModeUnit.isActive() ?
                                    R.layout.item_one_brand_palette_adapter : R.layout.item_one_brand_palette_adapter_2,
                                    parent, false));
                }
            },
            COLOR {
                @Override
                public SwatchListAdapter.BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return createHolder(inflater, parent);
                }

                public SwatchListAdapter.BaseViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
                    return new SwatchListAdapter.BaseViewHolder(
                            inflater.inflate(ConsultationModeUnit.isActive() ?
                                    R.layout.item_one_brand_palette_adapter_3 : R.layout.item_one_brand_palette_adapter_6, parent, false));
                }
            },
        }
    }

    /** The lipstick swatch list, led by the "none" entry. */
    static class LipstickPaletteAdapter2 extends LivePaletteAdapter {
        LipstickPaletteAdapter2(Activity activity) {
            super(activity, SkuBeautyMode.FeatureMode.LIPSTICK);
        }

        boolean isNonePosition(int position) {
            // Gives package code a way to test the "none" slot without going through isNoneItem.
            return isNoneItem(position);
        }
    }

    /** The "none" entry (the default item). */
    public boolean isNoneItem(int position) {
        // The "none" row is simply the base adapter's default position, so every check in these
        // adapters follows wherever the base places that item.
        return isDefaultPosition(position);
    }
}
