/*
 * Turns the edit data of a makeup look into the rows of a list. For each beauty mode the data
 * reports as visible, the constructor wraps that data in a DetailItem. Items that are not builtin
 * are also copied into a product section. Most items become rows of a detail section, and each
 * non-empty section gets a title row at its top. Each ViewType both tags a row and inflates that
 * row's view holder, and the view type the adapter reports is the enum ordinal. On bind, the
 * holders read everything from the DetailItem: titles, thumbnails, color chips, intensities, and
 * the buy and info buttons. DetailItem implementations keep only a DataEditCenter and recompute
 * each value from it, and from SkuManager3 and PanelDataCenter lookups, on every call.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.editview.savemylook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKDetailPageEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.YmkLipstick;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.HairDyeFileCache;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageLoader2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.VenusHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SkuSetProductItemInfoUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.GenericItemAction;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuItemActions;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSetUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.BitmapLoader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.FileDeleteTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.ColorChipSelector;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye2.HairDyeDrawable;
import com.pf.common.AppContext;
import com.pf.common.rx.RxConsumers;
import com.pf.common.utility.AssetUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.ListUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import w.MultiColorView;
import w.RoundedColorView;
import w.TintableImageView;
import w.TwoColorGradientView;

public class DetailAdapter
        extends ItemAdapter<DetailAdapter.ListItem, DetailAdapter.ViewHolder>
{
    /**
     * Rows for items that are not builtin, built in the constructor. When the list is non-empty,
     * its first entry is the SECTION_PRODUCT title row. isLastItem compares against the final
     * entry by reference to decide where the product section ends.
     */
    private final List<ListItem> productItems = new ArrayList<>();

    /**
     * Rows for the detail section, built in the constructor with the same layout: a SECTION_DETAIL
     * title row first when non-empty, then one row per feature kept by the inclusion rules below.
     * Its final entry marks the end of that section for isLastItem.
     */
    private final List<ListItem> detailItems = new ArrayList<>();

    /**
     * Applied to every bound row except PRODUCT rows, whose enabled state ProductHolder derives
     * from its buttons. Starts true and changes only through setItemsEnabled.
     */
    private boolean itemsEnabled = true;

    /**
     * Shows both sections. This is the same as passing false for the product flag of the full
     * constructor.
     */
    public DetailAdapter(Activity activity, final DataEditCenter data) {
        this(activity, data, false);
    }

    /**
     * Builds both row lists at once, so the rows reflect the data as it is at construction time.
     * With product set to true, only the product section is handed to the superclass, though
     * detailItems is still filled. A null data argument is replaced by a new DataEditCenter, and
     * the rows then depend only on the modes that empty center reports.
     */
    public DetailAdapter(Activity activity, final DataEditCenter data, boolean product) {
        super(activity, Arrays.asList(ViewType.values()));

        final DataEditCenter visibleItemData;
        if (data != null) {
            // In quick launch mode the rows come from the quick launch copy of the data; otherwise
            // they come from the visible copy. The same flag is checked again below to pick the
            // matching list of modes.
            visibleItemData = QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled() ? data.getQuickLaunchData() : data.getVisibleData();
        } else {
            visibleItemData = new DataEditCenter();
        }

        // get item list

        final List<BeautyMode> itemsToShow = QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()
                ? visibleItemData.getQuickLaunchModes()
                : visibleItemData.getVisibleModes();

        // hair dye data is taken over from the original data

        if (!QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled() && data != null && data.hasEffect(BeautyMode.HAIR_DYE)) {
            // Copies the original hair dye data into the visible copy. Hair dye rows read the
            // visible copy, and ProductsHolder reads getHairDyeData from it to list SKU ids. This
            // copy step is skipped in quick launch mode.
            visibleItemData.setHairDyeData(data.getHairDyeData());
        }

        // Each mode yields one or two rows in the local collection. Only FACE_CONTOUR can yield
        // two, a contour row and a highlight row, each with its own DetailItem. detailItem ends up
        // holding the last item created, and that item drives the section checks further down.
        for (final BeautyMode beautyMode : itemsToShow) {
            DetailItem detailItem;
            final Collection<ListItem> items = new ArrayList<>();
            // Every supported mode maps to one DetailItem class and one ViewType. The five
            // accessory modes all share ACCESSORY, and both contour rows share
            // FACE_CONTOUR_PATTERN. A mode not listed here throws IllegalArgumentException, and
            // the whole adapter fails to build.
            switch (beautyMode) {
                case SKIN_TONER:
                    detailItem = new FoundationItem(visibleItemData);
                    items.add(new ListItem(detailItem.getTitle(), detailItem, ViewType.FOUNDATION, this));
                    break;
                case BLUSH:
                    detailItem = new BlushItem(visibleItemData);
                    items.add(new ListItem(detailItem.getTitle(), detailItem, ViewType.BLUSH, this));
                    break;
                case LIP_STICK:
                    detailItem = new LipstickItem(visibleItemData);
                    items.add(new ListItem(detailItem.getTitle(), detailItem, ViewType.LIPSTICK, this));
                    break;
                case HAIR_DYE:
                    detailItem = new HairDyeItem(visibleItemData);
                    items.add(new ListItem(detailItem.getTitle(), detailItem, ViewType.HAIR_DYE, this));
                    break;
                case EYE_SHADOW:
                    detailItem = new EyeShadowItem(visibleItemData);
                    items.add(new ListItem(detailItem.getTitle(), detailItem, ViewType.EYE_SHADOW, this));
                    break;
                case EYE_LASHES:
                    detailItem = new EyeLashesItem(visibleItemData);
                    items.add(new ListItem(detailItem.getTitle(), detailItem, ViewType.EYE_LASHES, this));
                    break;
                case EYE_BROW:
                    detailItem = new EyeBrowItem(visibleItemData);
                    items.add(new ListItem(detailItem.getTitle(), detailItem, ViewType.EYE_BROW, this));
                    break;
                case EYE_LINES:
                    detailItem = new EyeLinesItem(visibleItemData);
                    items.add(new ListItem(detailItem.getTitle(), detailItem, ViewType.EYE_LINES, this));
                    break;
                case EYE_CONTACT:
                    detailItem = new EyeContactItem(visibleItemData);
                    items.add(new ListItem(detailItem.getTitle(), detailItem, ViewType.EYE_CONTACT, this));
                    break;
                case WIG:
                    detailItem = new WigItem(visibleItemData);
                    items.add(new ListItem(detailItem.getTitle(), detailItem, ViewType.WIG, this));
                    break;
                case DOUBLE_EYELID:
                    detailItem = new DoubleEyelidItem(visibleItemData);
                    items.add(new ListItem(detailItem.getTitle(), detailItem, ViewType.DOUBLE_EYELID, this));
                    break;
                case FACE_CONTOUR:
                    // The contour row and the highlight row are independent. With both data
                    // present, both rows are added and detailItem ends as the HighlightItem. With
                    // only highlight data, there is one row. With neither, detailItem stays null,
                    // and the check after the product loop throws.
                    if (visibleItemData.getFaceContourData() != null) {
                        detailItem = new ContourItem(visibleItemData);
                        items.add(new ListItem(detailItem.getTitle(), detailItem, ViewType.FACE_CONTOUR_PATTERN, this));
                    } else {
                        detailItem = null;
                    }

                    if (visibleItemData.getHighlightData() != null) {
                        detailItem = new HighlightItem(visibleItemData);
                        items.add(new ListItem(detailItem.getTitle(), detailItem, ViewType.FACE_CONTOUR_PATTERN, this));
                    }
                    break;
                case FACE_ART:
                    detailItem = new FaceArtItem(visibleItemData);
                    items.add(new ListItem(detailItem.getTitle(), detailItem, ViewType.FACE_ART, this));
                    break;
                case MUSTACHE:
                    detailItem = new GeneralFeatureItem(visibleItemData);
                    items.add(new ListItem(detailItem.getTitle(), detailItem, ViewType.GENERAL_FEATURE, this));
                    break;
                case EYE_WEAR:
                    detailItem = new EyeWearItem(visibleItemData);
                    items.add(new ListItem(detailItem.getTitle(), detailItem, ViewType.ACCESSORY, this));
                    break;
                case HAIR_BAND:
                    detailItem = new HairBandItem(visibleItemData);
                    items.add(new ListItem(detailItem.getTitle(), detailItem, ViewType.ACCESSORY, this));
                    break;
                case NECKLACE:
                    detailItem = new NecklaceItem(visibleItemData);
                    items.add(new ListItem(detailItem.getTitle(), detailItem, ViewType.ACCESSORY, this));
                    break;
                case HAT:
                    detailItem = new HatItem(visibleItemData);
                    items.add(new ListItem(detailItem.getTitle(), detailItem, ViewType.ACCESSORY, this));
                    break;
                case EARRINGS:
                    detailItem = new EarringsItem(visibleItemData);
                    items.add(new ListItem(detailItem.getTitle(), detailItem, ViewType.ACCESSORY, this));
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            // Each non-builtin row also gets a product row, which reuses the same DetailItem and
            // label. A hair dye item with more than one color becomes a PRODUCTS row listing its
            // SKUs. For example, a two-color dye gets a PRODUCTS row, while a one-color dye gets a
            // plain PRODUCT row like every other mode.
            for (final ListItem listItem : items) {
                if (!listItem.item.isBuiltin()) {
                    switch (listItem.item.getBeautyMode()) {
                        case HAIR_DYE:
                            if (listItem.item.getColorList().size() > 1) {
                                productItems.add(new ListItem(listItem.label, listItem.item, ViewType.PRODUCTS, this));
                            } else {
                                productItems.add(new ListItem(listItem.label, listItem.item, ViewType.PRODUCT, this));
                            }
                            break;
                        default:
                            productItems.add(new ListItem(listItem.label, listItem.item, ViewType.PRODUCT, this));
                            break;
                    }
                }
            }
            // detailItem can only be null here in the FACE_CONTOUR case with neither contour nor
            // highlight data. Product rows for this mode have already been added by that point.
            if (detailItem == null) {
                throw new IllegalArgumentException();
            }
            // Decides whether this mode's rows also enter the detail section. Face art needs at
            // least one thumbnail, which means at least one pattern not hidden in the room. Any
            // other mode enters when it is builtin or not an accessory, so a downloaded accessory
            // appears only as a product row. For FACE_CONTOUR, the check uses the last item
            // created and adds both rows together.
            switch (detailItem.getBeautyMode()) {
                case FACE_ART:
                    if (!detailItem.getThumbnails().isEmpty()) {
                        detailItems.addAll(items);
                    }
                    break;
                default: {
                    if (detailItem.isBuiltin() || !detailItem.getBeautyMode().isAccessory()) {
                        detailItems.addAll(items);
                    }
                }
            }
        }

        // The title row goes in only for a non-empty section, at index 0. Because of this, the
        // last entry is always a real row whenever the list has one.
        if (!productItems.isEmpty()) {
            // Products
            productItems.add(0, new ListItem(Globals.getInstance().getString(R.string.detail_list_item), null, ViewType.SECTION_PRODUCT, this));
        }
        if (!detailItems.isEmpty()) {
            // Details
            detailItems.add(0, new ListItem(VideoConsultationUtility.isInMeeting() ? AppContext.get().getString(R.string.shopping_cart_product_header_item) :
                    AppContext.get().getString(R.string.detail_text), null, ViewType.SECTION_DETAIL, this));
        }

        if (product) {
            // Product-only mode hands just the product list, with its header, to the superclass.
            // isLastItem still checks both lists, but none of the detail rows are shown.
            setItems(ListUtils.concat(productItems));
        } else {
            setItems(ListUtils.concat(productItems, detailItems));
        }
    }

    /**
     * Returns the ordinal of the row's ViewType. The superclass was given ViewType.values(), which
     * is in ordinal order, so each ordinal is the index of the factory that creates that row's
     * holder.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).viewType.ordinal();
    }

    /**
     * Binding runs in this order: superclass binding, then the holder's own bind, then the
     * divider, then the enabled state. setLastItem receives true when the row is not the last of
     * its section, and TitleHolder shows its divider only when it gets true. So no divider is
     * drawn under the final row of each section.
     */
    @Override
    public void bindViewHolder(DetailAdapter.ViewHolder holder, int position) {
        super.bindViewHolder(holder, position);

        holder.bind(getItem(position));
        holder.setLastItem(! isLastItem(position));

        // PRODUCT rows are skipped because ProductHolder.bind has just enabled or disabled them
        // according to their visible buttons. Applying itemsEnabled here would overwrite that
        // state.
        if (getItem(position).viewType != ViewType.PRODUCT) {
            holder.itemView.setEnabled(itemsEnabled);
        }
    }

    /**
     * Compares by reference with the final entry of each section list, so it depends on getItem
     * returning the same ListItem objects that were put into those lists. A section title row
     * never matches as long as its section has at least one row.
     */
    private boolean isLastItem(int position) {
        final ListItem item = getItem(position);

        if (!productItems.isEmpty() && item == productItems.get(productItems.size() - 1)) {
            return true;
        }

        if (!detailItems.isEmpty() && item == detailItems.get(detailItems.size() - 1)) {
            return true;
        }

        return false;
    }

    /**
     * Stores the flag and calls refreshData so that rows already on screen get rebound. Only
     * bindViewHolder reads the flag, so it takes effect on the next bind.
     */
    public void setItemsEnabled(boolean itemsEnabled) {
        this.itemsEnabled = itemsEnabled;
        refreshData();
    }

    /**
     * Scans every row for the SECTION_PRODUCT title. That title exists only when at least one
     * non-builtin item was found during construction. The scan is linear in the row count.
     */
    public boolean hasProductSection() {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).viewType == ViewType.SECTION_PRODUCT) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans every row for the SECTION_DETAIL title. In product-only mode this returns false even
     * if detailItems was filled, because those rows were never handed to the superclass.
     */
    public boolean hasDetailSection() {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).viewType == ViewType.SECTION_DETAIL) {
                return true;
            }
        }
        return false;
    }

    /** Whether the adapter shows a product section. */
    public boolean hasProducts() {
        return hasProductSection();
    }

    /** Whether the adapter shows a detail section. */
    public boolean hasDetails() {
        return hasDetailSection();
    }

    /**
     * A read-only view of one feature of the look, used by the row holders. The implementations
     * here compute every value from their DataEditCenter on each call and cache nothing. Several
     * members throw UnsupportedOperationException unless the concrete item overrides them.
     */
    public interface DetailItem {
        SkuUnit2.DataHolder<?> getDataHolder();

        Bitmap getBitmap();

        Pair<PointF, PointF> getBitmapPoints();

        String getIconPath();

        String getSubTitle();

        Bitmap getThumbnail();

        List<Bitmap> getThumbnails();

        List<PrimitiveColor> getColors();

        List<PrimitiveColor> getColorList();

        SkuMetadata getSkuMetadata();

        String getSkuId();

        String getDisplayName();

        int getCountValue();

        int getPercent();

        boolean isBuiltin();

        SkuMetadata.SkuInfo getSkuStyle();

        DataEditCenter.EffectLevel getItemData();

        YMKPrimitiveData.LipstickStyle.Style getLipstickStyle();

        ItemSubType getSubType();

        DataEditCenter getEditCenter();

        String getTitle();

        BeautyMode getBeautyMode();

        // The product row's data as the share page reads it.

        default DataEditCenter.EffectLevel getStyleData() {
            return getItemData();
        }

        /** The crop of the product image (the two corner points, as fractions). */
        default Pair<PointF, PointF> getCropPoints() {
            return getBitmapPoints();
        }

        /**
         * Returns null when the item has no SKU metadata. Otherwise it asks SkuManager3 for the
         * item, using the SKU guid, the data holder's item guid and the SKU's whitelist status.
         * When metadata is present, the item must have a non-null data holder for this call.
         */
        default SkuMetadata.SkuItem getSkuItem() {
            final SkuMetadata metadata = getSkuMetadata();
            return metadata == null ? null : SkuManager3.getInstance().getSkuItem(metadata.getGuid(),
                    getDataHolder().getItemGuid(), SkuUnit2.isInWhiteList(metadata.getGuid()));
        }

        /**
         * Falls back to an empty string, not null, when there is no metadata, so callers can
         * compare or display the result directly.
         */
        default String getSkuType() {
            final SkuMetadata metadata = getSkuMetadata();
            return metadata == null ? "" : SkuUnit2.getSkuType(metadata.getGuid());
        }

        default String getProductIcon() {
            return getIconPath();
        }

        /**
         * Like getSkuType, this returns an empty string when no metadata is attached.
         */
        default String getBrandName() {
            final SkuMetadata metadata = getSkuMetadata();
            return metadata == null ? "" : metadata.getBrandName();
        }

        default String getProductName() {
            return getDisplayName();
        }

        default String getShadeName() {
            return getSubTitle();
        }

        /** The product's links (shop, more info, buy). */
        default SkuUnit2.SkuInfo getSkuInfo() {
            // Builds the link info from the SKU guid, or an empty guid when there is no metadata,
            // plus the data holder's item guid. The data holder is read in both cases, so this
            // call needs a non-null data holder.
            final SkuMetadata metadata = getSkuMetadata();
            return new SkuUnit2.SkuInfo(metadata == null ? "" : metadata.getGuid(), getDataHolder().getItemGuid());
        }
    }

    /**
     * Shared base for the feature items. By default it reads the effect with
     * editCenter.getItemData for the item's own beauty mode, and it resolves names and images
     * through PanelDataCenter and SkuManager3. Subclasses supply the title, the beauty mode and
     * the data holder, and override lookups where their data lives elsewhere.
     */
    private static abstract class BaseItem
            implements DetailItem
    {
        /**
         * The DataEditCenter this item reads from. In the adapter, it is the visible or quick
         * launch copy chosen by the constructor, and every item of one adapter shares it.
         */
        DataEditCenter editCenter;

        BaseItem(DataEditCenter editCenter) {
            this.editCenter = editCenter;
        }

        /**
         * Returns the first of getThumbnails, or null when that list is empty. Subclasses that
         * override getThumbnails, such as FaceArtItem, change the result of this method too.
         */
        @Override
        public Bitmap getThumbnail() {
            final List<Bitmap> thumbnails = getThumbnails();
            return !thumbnails.isEmpty() ? thumbnails.get(0) : null;
        }

        /**
         * Looks up the pattern of the current effect and returns its thumbnail path, or an empty
         * string when the pattern id is unknown to PanelDataCenter. SkuItemBase uses this as its
         * icon path.
         */
        public String getSkuIconPath() {
            final YMKPrimitiveData.Pattern skuInfoItem = PanelDataCenter.getPatternInfo(getItemData().getPatternId());
            return skuInfoItem != null ? skuInfoItem.getThumbnailPath() : "";
        }

        /**
         * Returns at most one bitmap: the current pattern's thumbnail, loaded from its asset path.
         * When the pattern id is unknown, the list is empty, and getThumbnail then returns null.
         */
        @Override
        public List<Bitmap> getThumbnails() {
            final YMKPrimitiveData.Pattern skuInfoItem = PanelDataCenter.getPatternInfo(getItemData().getPatternId());
            return skuInfoItem != null
                    ? Collections.singletonList(AssetUtils.loadBitmap(skuInfoItem.getThumbnailPath()))
                    : Collections.<Bitmap>emptyList();
        }

        @Override
        public List<PrimitiveColor> getColors() {
            // Returns the colors stored in the effect itself. BlushItem and LipstickItem replace
            // getColorList with palette colors, but getColors always means the effect's colors.
            return getItemData().getColors();
        }

        @Override
        public List<PrimitiveColor> getColorList() {
            return getColors();
        }

        @Override
        public SkuMetadata getSkuMetadata() {
            return getItemData().getSkuMetadata();
        }

        /**
         * Reads the SKU id straight from the metadata, so it assumes the effect has metadata
         * attached. ProductHolder shows this value in its name field.
         */
        @Override
        public String getSkuId() {
            return getSkuMetadata().getSkuId();
        }

        /**
         * Prefers the metadata's display name and falls back to its plain name only when the
         * display name is null or empty.
         */
        @Override
        public String getDisplayName() {
            final SkuMetadata metadata = getSkuMetadata();
            return !TextUtils.isEmpty(metadata.getDisplayName()) ? metadata.getDisplayName() : metadata.getName();
        }

        /**
         * Loads the SKU-level icon. When isCropped is true it keeps the full width and the top 75%
         * of the height. For example, a 200 by 160 icon becomes 200 by 120. A null load is
         * returned as is, without cropping.
         */
        @Override
        public Bitmap getBitmap() {
            final Bitmap bitmap = AssetUtils.loadBitmap(getIconPath());
            return isCropped() && bitmap != null
                    ? Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), (int) (bitmap.getHeight() * 0.75))
                    : bitmap;
        }

        /**
         * Gives the crop as fractions of the image: from the top-left corner to full width and
         * 0.75 of the height, matching the 75% cut that getBitmap makes for cropped items.
         */
        @Override
        public Pair<PointF, PointF> getBitmapPoints() {
            return new Pair<>(new PointF(0f, 0f), new PointF(1f, 0.75f));
        }

        /**
         * Resolves the thumbnail path for the whole SKU, not for the chosen shade, from the SKU
         * guid and its type. EyeShadowItem, ContourItem and HighlightItem override this to use the
         * item-level thumbnail.
         */
        @Override
        public String getIconPath() {
            return SkuManager3.getInstance().getSkuThumbnailPath(
                    getSkuMetadata().getGuid(),
                    SkuUnit2.getSkuType(getSkuMetadata().getGuid()));
        }

        /**
         * Only EyeContactItem overrides this. EyeContactHolder is the only caller, and the
         * EYE_CONTACT view type is created only for EyeContactItem.
         */
        @Override
        public int getCountValue() {
            throw new UnsupportedOperationException();
        }

        /**
         * Only EyeBrowItem overrides this, and EyeBrowHolder casts its item to EyeBrowItem before
         * calling it.
         */
        public int getOpacity() {
            throw new UnsupportedOperationException();
        }

        /**
         * Items that keep this throwing version include FaceArtItem, GeneralFeatureItem,
         * HairDyeItem, ContourItem, HighlightItem and the accessories. Their holders (ColorHolder,
         * HairDyeHolder, ItemHolder, AccessoryHolder, FaceArtHolder) never call getPercent.
         */
        @Override
        public int getPercent() {
            throw new UnsupportedOperationException();
        }

        /**
         * Builtin status comes from SkuManager3 for the effect's metadata. It decides both whether
         * a product row is created and, for accessories, whether a detail row is created.
         */
        @Override
        public boolean isBuiltin() {
            return SkuManager3.isBuiltin(getSkuMetadata());
        }

        /**
         * EyeBrowItem alone answers this. EyeBrowHolder is the only caller and reaches it through
         * a cast.
         */
        public boolean isGeneral() {
            throw new UnsupportedOperationException();
        }

        /**
         * Looks up the palette of the current effect, then asks SkuManager3 for that palette
         * item's display name within its SKU. If the name is empty, it falls back to the palette's
         * own name, and it returns an empty string when the palette id is unknown.
         */
        @Override
        public String getSubTitle() {
            final YMKPrimitiveData.Palette palette  = PanelDataCenter.getPaletteInfo(getItemData().getPaletteId());
            if (palette == null) {
                return "";
            }

            final String name = SkuManager3.getInstance().getItemDisplayName(palette.getSkuGuid(), palette.getGuid(), SkuUnit2.getSkuType(palette.getSkuGuid()));
            return TextUtils.isEmpty(name) ? palette.getName() : name;
        }

        /**
         * Fetches SKU info using both the SKU guid and the data holder's item guid, so it needs a
         * non-null data holder.
         */
        @Override
        public SkuMetadata.SkuInfo getSkuStyle() {
            return SkuManager3.getInstance().getSkuInfo(getSkuMetadata().getGuid(), getDataHolder().getItemGuid(), SkuUnit2.getSkuType(getSkuMetadata().getGuid()));
        }

        /**
         * Resolves a string resource through the application-wide Globals instance. Callers then
         * upper-case the result with Locale.US so the result does not depend on the device locale.
         */
        protected String getTitleText(int resId) {
            return Globals.getInstance().getString(resId);
        }

        /**
         * Keyed only by beauty mode. ContourItem and HighlightItem both report FACE_CONTOUR, so
         * they override this method to read their own data instead.
         */
        @Override
        public DataEditCenter.EffectLevel getItemData() {
            return editCenter.getItemData(getBeautyMode());
        }

        /**
         * Only LipstickItem overrides this. LipstickHolder is its only caller, and the LIPSTICK
         * view type is created only for LipstickItem.
         */
        @Override
        public YMKPrimitiveData.LipstickStyle.Style getLipstickStyle() {
            throw new UnsupportedOperationException("getStyle is not implemented");
        }

        /**
         * ContourItem and HighlightItem return CONTOUR and HIGHLIGHT here. This is the only value
         * that tells those two apart, since they share a beauty mode and a view type.
         */
        @Override
        public ItemSubType getSubType() {
            return ItemSubType.NONE;
        }

        @Override
        public DataEditCenter getEditCenter() {
            return editCenter;
        }

        /**
         * Turns on the 75% crop in getBitmap and HairDyeItem.getThumbnail. Foundation, blush,
         * lipstick, lashes, liner, contact, brow and hair dye items return true.
         */
        protected boolean isCropped() {
            return false;
        }
    }

    /**
     * Base for the pattern-based accessories: hair band, necklace, earrings, eye wear and hat. The
     * data holder is a Pattern2 keyed by the pattern id. The bitmap is the pattern thumbnail,
     * uncropped, with full-image crop points, and the subtitle is the name of the pattern's SKU
     * info.
     */
    private static abstract class SkuItemBase
        extends BaseItem
    {
        SkuItemBase(DataEditCenter editCenter) {
            super(editCenter);
        }

        @Override
        public SkuUnit2.DataHolder<?> getDataHolder() {
            // A new holder is built on each call from the current metadata and pattern id, so it
            // always reflects the data at call time.
            return new SkuUnit2.Pattern2(getSkuMetadata(), getItemData().getPatternId());
        }

        @Override
        public Bitmap getBitmap() {
            // Uses the pattern thumbnail instead of the SKU icon. HairBandItem and HatItem
            // override getThumbnail, and that override then feeds this method as well.
            return getThumbnail();
        }

        @Override
        public Pair<PointF, PointF> getBitmapPoints() {
            return new Pair<>(new PointF(0f, 0f), new PointF(1f, 1f));
        }

        @Override
        public String getIconPath() {
            return getSkuIconPath();
        }

        @Override
        public String getSubTitle() {
            // Looks up the pattern by the data holder's item guid and returns its SKU info name.
            // It returns an empty string when the pattern or its SKU info is missing.
            final YMKPrimitiveData.Pattern skuInfo = PanelDataCenter.getPatternInfo(getDataHolder().getItemGuid());
            return skuInfo != null
                    && skuInfo.getSkuInfo() != null
                    ? skuInfo.getSkuInfo().getName()
                    : "";
        }
    }

    /**
     * The face paint row. It has no SKU data holder. Its thumbnails are all of the applied face
     * art patterns, not only the current one, and an empty thumbnail list keeps this row out of
     * the detail section.
     */
    private static final class FaceArtItem
            extends BaseItem
    {
        FaceArtItem(DataEditCenter editCenter) {
            super(editCenter);
        }

        @Override
        public String getTitle() {
            return getTitleText(R.string.face_paint_key_extra_download_category_name).toUpperCase(Locale.US);
        }

        @Override
        public BeautyMode getBeautyMode() {
            return BeautyMode.FACE_ART;
        }

        @Override
        public List<Bitmap> getThumbnails() {
            final List<Bitmap> previews = new ArrayList<>();
            // Walks every pattern id in the face art data. Ids unknown to PanelDataCenter are
            // skipped, as are patterns flagged as hidden in the room. For example, three applied
            // patterns with one hidden give two previews.
            for (String faceID : getEditCenter().getFaceArtData().getPatternIds()) {
                YMKPrimitiveData.Pattern skuInfoItem = PanelDataCenter.getPatternInfo(faceID);
                if (skuInfoItem != null && skuInfoItem.getHiddenInRoom() != YMKPrimitiveData.HiddenInRoom.YES) {
                    previews.add(AssetUtils.loadBitmap(skuInfoItem.getThumbnailPath()));
                }
            }
            return previews;
        }

        @Override
        public SkuUnit2.DataHolder<?> getDataHolder() {
            // There is no SKU data holder for face art. ProductHolder treats a null holder as
            // having no buttons, and the DetailItem defaults that read the holder must not be
            // called on this item.
            return null;
        }
    }

    /**
     * Row for the MUSTACHE mode, shown with the GENERAL_FEATURE view type. Its plain ColorHolder
     * shows the color chips and the first color's intensity.
     */
    private static final class GeneralFeatureItem extends BaseItem
    {
        GeneralFeatureItem(DataEditCenter editCenter) {
            super(editCenter);
        }

        @Override
        public String getTitle() {
            return getTitleText(R.string.detail_title).toUpperCase(Locale.US);
        }

        @Override
        public BeautyMode getBeautyMode() {
            return BeautyMode.MUSTACHE;
        }

        @Override
        public SkuUnit2.DataHolder<?> getDataHolder() {
            return null;
        }
    }

    /**
     * Foundation row. It uses a palette data holder, takes its percent from the effect intensity,
     * and crops the SKU icon to the top 75%.
     */
    private static final class FoundationItem extends BaseItem
    {
        FoundationItem(DataEditCenter editCenter) {
            super(editCenter);
        }

        @Override
        public String getTitle() {
            return getTitleText(R.string.detail_title_2).toUpperCase(Locale.US);
        }

        @Override
        public BeautyMode getBeautyMode() {
            return BeautyMode.SKIN_TONER;
        }

        @Override
        public SkuUnit2.DataHolder<?> getDataHolder() {
            return new SkuUnit2.Palette(getSkuMetadata(), getItemData().getPaletteId());
        }

        @Override
        public int getPercent() {
            return getItemData().getIntensity();
        }

        @Override
        protected boolean isCropped() {
            return true;
        }
    }

    /**
     * Blush row. Its chips use the palette's colors rather than the effect's colors, while
     * BlushHolder's label shows the effect intensity.
     */
    private static final class BlushItem extends BaseItem {
        BlushItem(DataEditCenter editCenter) {
            super(editCenter);
        }

        @Override
        public String getTitle() {
            return getTitleText(R.string.detail_title_3).toUpperCase(Locale.US);
        }

        @Override
        public BeautyMode getBeautyMode() {
            return BeautyMode.BLUSH;
        }

        @Override
        public List<PrimitiveColor> getColorList() {
            // A new Palette holder is built for the SKU and palette id, and its color list is
            // returned. getColors still returns the effect's own colors.
            return new SkuUnit2.Palette(getSkuMetadata(), getItemData().getPaletteId()).getColors();
        }

        @Override
        public SkuUnit2.DataHolder<?> getDataHolder() {
            return new SkuUnit2.Palette(getSkuMetadata(), getItemData().getPaletteId());
        }

        @Override
        public int getPercent() {
            return getItemData().getIntensity();
        }

        @Override
        protected boolean isCropped() {
            return true;
        }
    }

    /**
     * Lipstick row. It uses a palette data holder, intensity as its percent, palette colors for
     * its chips, and a style taken from the palette. LipstickHolder casts to this class to read
     * the palette and pattern ids.
     */
    private static final class LipstickItem extends BaseItem {
        LipstickItem(DataEditCenter editCenter) {
            super(editCenter);
        }

        @Override
        public String getTitle() {
            return getTitleText(R.string.detail_title_4).toUpperCase(Locale.US);
        }

        @Override
        public BeautyMode getBeautyMode() {
            return BeautyMode.LIP_STICK;
        }

        @Override
        public SkuUnit2.DataHolder<?> getDataHolder() {
            return new SkuUnit2.Palette(getSkuMetadata(), getItemData().getPaletteId());
        }

        @Override
        public int getPercent() {
            return getItemData().getIntensity();
        }

        @Override
        public List<PrimitiveColor> getColorList() {
            return new SkuUnit2.Palette(getSkuMetadata(), getItemData().getPaletteId()).getColors();
        }

        @Override
        public YMKPrimitiveData.LipstickStyle.Style getLipstickStyle() {
            // Looks up the lipstick style by palette id. An unknown palette is passed to
            // Style.fromName as an empty name, so callers still get whatever style fromName maps
            // that empty name to.
            final YMKPrimitiveData.LipstickStyle lipstick = PanelDataCenter.getLipstickStyle(getItemData().getPaletteId());
            return YMKPrimitiveData.LipstickStyle.Style.fromName(lipstick != null ? lipstick.getStyleName() : "");
        }

        @Override
        protected boolean isCropped() {
            return true;
        }
    }

    /**
     * Eyelash row. It uses a palette data holder and intensity, and shows the cropped SKU icon.
     */
    private static final class EyeLashesItem extends BaseItem {
        EyeLashesItem(DataEditCenter editCenter) {
            super(editCenter);
        }

        @Override
        public String getTitle() {
            return getTitleText(R.string.detail_title_5).toUpperCase(Locale.US);
        }

        @Override
        public BeautyMode getBeautyMode() {
            return BeautyMode.EYE_LASHES;
        }

        @Override
        public SkuUnit2.DataHolder<?> getDataHolder() {
            return new SkuUnit2.Palette(getSkuMetadata(), getItemData().getPaletteId());
        }

        @Override
        public int getPercent() {
            return getItemData().getIntensity();
        }

        @Override
        protected boolean isCropped() {
            return true;
        }
    }

    /**
     * Eyeliner row. It is built the same way as the eyelash row and bound by EyeLinesHolder.
     */
    private static final class EyeLinesItem extends BaseItem {
        EyeLinesItem(DataEditCenter editCenter) {
            super(editCenter);
        }

        @Override
        public String getTitle() {
            return getTitleText(R.string.detail_title_6).toUpperCase(Locale.US);
        }

        @Override
        public BeautyMode getBeautyMode() {
            return BeautyMode.EYE_LINES;
        }

        @Override
        public SkuUnit2.DataHolder<?> getDataHolder() {
            return new SkuUnit2.Palette(getSkuMetadata(), getItemData().getPaletteId());
        }

        @Override
        public int getPercent() {
            return getItemData().getIntensity();
        }

        @Override
        protected boolean isCropped() {
            return true;
        }
    }

    /**
     * Contact lens row. Unlike most items, it uses a Pattern2 data holder keyed by pattern id. Its
     * count and intensity come from the dedicated eye contact data rather than from the generic
     * effect.
     */
    private static final class EyeContactItem extends BaseItem {
        EyeContactItem(DataEditCenter editCenter) {
            super(editCenter);
        }

        @Override
        public String getTitle() {
            return getTitleText(R.string.detail_title_7).toUpperCase(Locale.US);
        }

        @Override
        public BeautyMode getBeautyMode() {
            return BeautyMode.EYE_CONTACT;
        }

        @Override
        public SkuUnit2.DataHolder<?> getDataHolder() {
            return new SkuUnit2.Pattern2(getSkuMetadata(), getItemData().getPatternId());
        }

        @Override
        public int getCountValue() {
            // EyeContactHolder shows this count with a percent sign in its strength text.
            return getEditCenter().getEyeContactData().getCount();
        }

        @Override
        public int getPercent() {
            return getEditCenter().getEyeContactData().getIntensity();
        }

        @Override
        public String getSubTitle() {
            // Names the current pattern through SkuManager3. If that name is empty, it falls back
            // to the SKU item name for the data holder's guid, and it returns an empty string when
            // the pattern id is unknown.
            final YMKPrimitiveData.Pattern skuInfo = PanelDataCenter.getPatternInfo(getItemData().getPatternId());
            if (skuInfo == null) {
                return "";
            }
            String name = SkuManager3.getInstance().getItemDisplayName(skuInfo.getSkuGuid(), skuInfo.getGuid(), SkuUnit2.getSkuType(skuInfo.getSkuGuid()));
            return TextUtils.isEmpty(name)
                    ? SkuManager3.getInstance().getSkuItemName(getSkuMetadata().getGuid(), getDataHolder().getItemGuid(), SkuUnit2.getSkuType(getSkuMetadata().getGuid()))
                    : name;
        }

        @Override
        protected boolean isCropped() {
            return true;
        }
    }

    /**
     * Eyebrow row. Besides the usual palette data, it exposes opacity, a hidden flag and three
     * shape values from the eyebrow data. EyeBrowHolder reads these after casting the row's item
     * to this class.
     */
    private static final class EyeBrowItem extends BaseItem {
        EyeBrowItem(DataEditCenter editCenter) {
            super(editCenter);
        }

        @Override
        public String getTitle() {
            return getTitleText(R.string.detail_title_8).toUpperCase(Locale.US);
        }

        @Override
        public BeautyMode getBeautyMode() {
            return BeautyMode.EYE_BROW;
        }

        @Override
        public SkuUnit2.DataHolder<?> getDataHolder() {
            return new SkuUnit2.Palette(getSkuMetadata(), getItemData().getPaletteId());
        }

        @Override
        public boolean isGeneral() {
            // True only when the effect's pattern id is exactly "Eyebrow_general". EyeBrowHolder
            // then hides the thumbnail and shows the color effect label instead.
            return "Eyebrow_general".equals(getItemData().getPatternId());
        }

        @Override
        public int getOpacity() {
            return getEditCenter().getEyebrowData().getOpacity();
        }

        @Override
        public int getPercent() {
            return getEditCenter().getEyebrowData().getIntensity();
        }

        public boolean isHidden() {
            // EyeBrowHolder uses this flag to choose between the opacity display and the three
            // shape value rows.
            return getEditCenter().getEyebrowData().isHidden();
        }

        /**
         * Returns the eyebrow angle, which EyeBrowHolder shows in its second value row.
         */
        public int getValue1() {
            return getEditCenter().getEyebrowData().getAngle();
        }

        /**
         * Returns the eyebrow length, which EyeBrowHolder shows in its first value row.
         */
        public int getValue2() {
            return getEditCenter().getEyebrowData().getLength();
        }

        /**
         * Returns the eyebrow position, which EyeBrowHolder shows in its third value row.
         */
        public int getValue3() {
            return getEditCenter().getEyebrowData().getPosition();
        }

        @Override
        protected boolean isCropped() {
            return true;
        }
    }

    /**
     * Eye shadow row. It shows the thumbnail of the chosen palette item rather than the whole SKU,
     * cut to the top 70%, with crop points that match that cut.
     */
    private static final class EyeShadowItem extends BaseItem {
        EyeShadowItem(DataEditCenter editCenter) {
            super(editCenter);
        }

        @Override
        public String getTitle() {
            return getTitleText(R.string.detail_title_9).toUpperCase(Locale.US);
        }

        @Override
        public BeautyMode getBeautyMode() {
            return BeautyMode.EYE_SHADOW;
        }

        @Override
        public SkuUnit2.DataHolder<?> getDataHolder() {
            return new SkuUnit2.Palette(getSkuMetadata(), getItemData().getPaletteId());
        }

        @Override
        public Bitmap getBitmap() {
            // Crops unconditionally, keeping the full width and 70% of the height, so a
            // 100-pixel-tall icon keeps 70 rows. It returns null when the icon cannot be loaded.
            final Bitmap bitmap = AssetUtils.loadBitmap(getIconPath());
            return bitmap != null
                    ? Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), (int) (bitmap.getHeight() * 0.7))
                    : null;
        }

        @Override
        public Pair<PointF, PointF> getBitmapPoints() {
            return new Pair<>(new PointF(0f, 0f), new PointF(1f, 0.7f));
        }

        @Override
        public String getIconPath() {
            // Resolves the thumbnail of this palette item within its SKU, using the data holder's
            // item guid.
            return SkuManager3.getInstance().getItemThumbnailPath(
                    getSkuMetadata().getGuid(),
                    getDataHolder().getItemGuid(),
                    SkuUnit2.getSkuType(getSkuMetadata().getGuid())
            );
        }

        @Override
        public String getSubTitle() {
            // Same lookup as the base subtitle. When the palette has no display name, though, it
            // falls back to the SKU item name rather than the palette's own name.
            final YMKPrimitiveData.Palette palette = PanelDataCenter.getPaletteInfo(getItemData().getPaletteId());
            if (palette == null) {
                return "";
            }

            String name = SkuManager3.getInstance().getItemDisplayName(palette.getSkuGuid(), palette.getGuid(), SkuUnit2.getSkuType(palette.getSkuGuid()));
            return TextUtils.isEmpty(name)
                    ? SkuManager3.getInstance().getSkuItemName(getSkuMetadata().getGuid(), getDataHolder().getItemGuid(), SkuUnit2.getSkuType(getSkuMetadata().getGuid()))
                    : name;
        }
    }

    /**
     * Wig row. It uses a Pattern2 data holder, takes intensity from the wig data, and shows the
     * whole SKU thumbnail uncropped. WigHolder shows 100 minus that intensity.
     */
    private static final class WigItem extends BaseItem {
        WigItem(DataEditCenter editCenter) {
            super(editCenter);
        }

        @Override
        public String getTitle() {
            return getTitleText(R.string.wig_wigs).toUpperCase(Locale.US);
        }

        @Override
        public BeautyMode getBeautyMode() {
            return BeautyMode.WIG;
        }

        @Override
        public SkuUnit2.DataHolder<?> getDataHolder() {
            return new SkuUnit2.Pattern2(getSkuMetadata(), getItemData().getPatternId());
        }

        @Override
        public int getPercent() {
            return getEditCenter().getWigData().getIntensity();
        }

        @Override
        public Bitmap getBitmap() {
            // Loads the SKU thumbnail directly, without the isCropped check, which pairs with the
            // full-image crop points below.
            return AssetUtils.loadBitmap(
                    SkuManager3.getInstance().getSkuThumbnailPath(getSkuMetadata().getGuid(), SkuUnit2.getSkuType(getSkuMetadata().getGuid()))
            );
        }

        @Override
        public Pair<PointF, PointF> getBitmapPoints() {
            return new Pair<>(new PointF(0f, 0f), new PointF(1f, 1f));
        }

        @Override
        public String getSubTitle() {
            // Looks up the wig pattern by the data holder's item guid and returns its SKU info
            // name, or an empty string when the pattern or its SKU info is missing.
            final YMKPrimitiveData.Pattern skuInfo = PanelDataCenter.getPatternInfo(getDataHolder().getItemGuid());
            return skuInfo != null
                    && skuInfo.getSkuInfo() != null
                    ? skuInfo.getSkuInfo().getName()
                    : "";
        }
    }

    /**
     * Double eyelid row. It has no SKU data holder, and DoubleEyelidHolder's label shows the
     * effect intensity.
     */
    private static final class DoubleEyelidItem extends BaseItem
    {
        DoubleEyelidItem(DataEditCenter editCenter) {
            super(editCenter);
        }

        @Override
        public String getTitle() {
            return getTitleText(R.string.detail_title_10).toUpperCase(Locale.US);
        }

        @Override
        public BeautyMode getBeautyMode() {
            return BeautyMode.DOUBLE_EYELID;
        }

        @Override
        public int getPercent() {
            return getItemData().getIntensity();
        }

        @Override
        public SkuUnit2.DataHolder<?> getDataHolder() {
            return null;
        }
    }

    /**
     * Contour half of the FACE_CONTOUR pair. It reads the face contour data instead of the data
     * keyed by beauty mode, and it shows the item-level thumbnail cropped to the top 70%.
     */
    private static final class ContourItem extends BaseItem
    {
        ContourItem(DataEditCenter editCenter) {
            super(editCenter);
        }

        @Override
        public String getTitle() {
            return getTitleText(R.string.common_secondary_title).toUpperCase(Locale.US);
        }

        @Override
        public BeautyMode getBeautyMode() {
            return BeautyMode.FACE_CONTOUR;
        }

        @Override
        public SkuUnit2.DataHolder<?> getDataHolder() {
            return new SkuUnit2.Palette(getSkuMetadata(), getItemData().getPaletteId());
        }

        @Override
        public Bitmap getBitmap() {
            // Crops to 70% of the height whenever the icon loads, and returns null otherwise. The
            // crop points below use the same 0.7.
            final Bitmap bitmap = AssetUtils.loadBitmap(getIconPath());
            return bitmap != null
                    ? Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), (int) (bitmap.getHeight() * 0.7))
                    : null;
        }

        @Override
        public Pair<PointF, PointF> getBitmapPoints() {
            return new Pair<>(new PointF(0f, 0f), new PointF(1f, 0.7f));
        }

        @Override
        public String getIconPath() {
            return SkuManager3.getInstance().getItemThumbnailPath(
                    getSkuMetadata().getGuid(),
                    getDataHolder().getItemGuid(),
                    SkuUnit2.getSkuType(getSkuMetadata().getGuid())
            );
        }

        @Override
        public String getSubTitle() {
            final YMKPrimitiveData.Palette contour = PanelDataCenter.getPaletteInfo(getItemData().getPaletteId());
            if (contour == null) {
                return "";
            }
            // Names the contour palette item. It falls back to the SKU item name when that name is
            // empty, and returns an empty string when the palette id is unknown.
            String name = SkuManager3.getInstance().getItemDisplayName(contour.getSkuGuid(), contour.getGuid(), SkuUnit2.getSkuType(contour.getSkuGuid()));
            return TextUtils.isEmpty(name)
                    ? SkuManager3.getInstance().getSkuItemName(getSkuMetadata().getGuid(), getDataHolder().getItemGuid(), SkuUnit2.getSkuType(getSkuMetadata().getGuid()))
                    : name;
        }

        @Override
        public ItemSubType getSubType() {
            return ItemSubType.CONTOUR;
        }

        @Override
        public DataEditCenter.EffectLevel getItemData() {
            // This override is what separates contour from highlight. Every inherited lookup that
            // goes through getItemData, such as palette id and metadata, then reads the contour
            // data.
            return getEditCenter().getFaceContourData();
        }

        @Override
        public List<PrimitiveColor> getColorList() {
            // Returns a list holding only the selected color, or an empty list. With three colors
            // and a selected index of 1, the list holds the second color. An index of 3 or -1, or
            // an empty color list, gives an empty list.
            final DataEditCenter.FaceContourData faceContourData = getEditCenter().getFaceContourData();
            final List<PrimitiveColor> colorList = new ArrayList<>();
            if (CollectionUtils.isEmpty(faceContourData.getColors())
                    || faceContourData.getSelectedIndex() <= -1
                    || faceContourData.getColors().size() <= faceContourData.getSelectedIndex()) {
                return colorList;
            }

            colorList.add(faceContourData.getColors().get(faceContourData.getSelectedIndex()));
            return colorList;
        }
    }

    /**
     * Highlight half of the FACE_CONTOUR pair. It has the same lookups as ContourItem, but on the
     * highlight data, and its subtype is HIGHLIGHT.
     */
    private static final class HighlightItem extends BaseItem
    {
        HighlightItem(DataEditCenter editCenter) {
            super(editCenter);
        }

        @Override
        public String getTitle() {
            return getTitleText(R.string.common_primary_title).toUpperCase(Locale.US);
        }

        @Override
        public BeautyMode getBeautyMode() {
            return BeautyMode.FACE_CONTOUR;
        }

        @Override
        public SkuUnit2.DataHolder<?> getDataHolder() {
            return new SkuUnit2.Palette(getSkuMetadata(), getItemData().getPaletteId());
        }

        @Override
        public Bitmap getBitmap() {
            // Cuts the item thumbnail to the top 70% when it loads, and returns null otherwise.
            final Bitmap bitmap = AssetUtils.loadBitmap(getIconPath());
            return bitmap != null
                    ? Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), (int) (bitmap.getHeight() * 0.7))
                    : null;
        }

        @Override
        public String getIconPath() {
            return SkuManager3.getInstance().getItemThumbnailPath(
                    getSkuMetadata().getGuid(),
                    getDataHolder().getItemGuid(),
                    SkuUnit2.getSkuType(getSkuMetadata().getGuid())
            );
        }

        @Override
        public String getSubTitle() {
            final YMKPrimitiveData.Palette highlight = PanelDataCenter.getPaletteInfo(getItemData().getPaletteId());
            if (highlight == null) {
                return "";
            }
            String name = SkuManager3.getInstance().getItemDisplayName(highlight.getSkuGuid(), highlight.getGuid(), SkuUnit2.getSkuType(highlight.getSkuGuid()));
            return TextUtils.isEmpty(name)
                    ? SkuManager3.getInstance().getSkuItemName(getSkuMetadata().getGuid(), getDataHolder().getItemGuid(), SkuUnit2.getSkuType(getSkuMetadata().getGuid()))
                    : name;
        }

        @Override
        public ItemSubType getSubType() {
            return ItemSubType.HIGHLIGHT;
        }

        @Override
        public DataEditCenter.EffectLevel getItemData() {
            // Returns the highlight data, so every lookup inherited from BaseItem reads the
            // highlight rather than the contour.
            return getEditCenter().getHighlightData();
        }

        @Override
        public List<PrimitiveColor> getColorList() {
            // Returns the selected highlight color alone. The result is empty when there are no
            // colors or when the selected index falls outside the color list.
            final DataEditCenter.FaceContourData highlightData = getEditCenter().getHighlightData();
            final List<PrimitiveColor> colorList = new ArrayList<>();
            if (CollectionUtils.isEmpty(highlightData.getColors())
                    || highlightData.getSelectedIndex() <= -1
                    || highlightData.getColors().size() <= highlightData.getSelectedIndex()) {
                return colorList;
            }

            colorList.add(highlightData.getColors().get(highlightData.getSelectedIndex()));
            return colorList;
        }
    }

    /**
     * Hair dye row. It uses a palette data holder. Its icon falls back to the default SKU set
     * icon, and its thumbnail is always that default icon cropped to 75%.
     */
    private static final class HairDyeItem extends BaseItem
    {
        HairDyeItem(DataEditCenter editCenter) {
            super(editCenter);
        }

        @Override
        public String getTitle() {
            return getTitleText(R.string.detail_title_11).toUpperCase(Locale.US);
        }

        @Override
        public SkuUnit2.DataHolder<?> getDataHolder() {
            return new SkuUnit2.Palette(getSkuMetadata(), getItemData().getPaletteId());
        }

        @Override
        public BeautyMode getBeautyMode() {
            return BeautyMode.HAIR_DYE;
        }

        @Override
        public String getIconPath() {
            // Uses the SKU thumbnail path when it is non-empty and SkuSetUnit.defaultIconPath
            // otherwise. BaseItem.getBitmap loads from this path, so a hair dye product row still
            // gets an image when the SKU has none.
            return !TextUtils.isEmpty(super.getIconPath()) ? super.getIconPath() : SkuSetUnit.defaultIconPath;
        }

        @Override
        public Bitmap getThumbnail() {
            // Always loads the default SKU set icon, whatever dye is applied. isCropped is true
            // here, so the icon is cut to its top 75% whenever it loads.
            final Bitmap bitmap = AssetUtils.loadBitmap(SkuSetUnit.defaultIconPath);
            return isCropped() && bitmap != null
                    ? Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), (int) (bitmap.getHeight() * 0.75))
                    : bitmap;
        }

        @Override
        protected boolean isCropped() {
            return true;
        }
    }

    /**
     * Hair band row. When the hair band data has a mask, the thumbnail is decoded from the mask
     * image. Otherwise it falls back to the pattern thumbnail from BaseItem.
     */
    private static final class HairBandItem extends SkuItemBase
    {
        HairBandItem(DataEditCenter editCenter) {
            super(editCenter);
        }

        @Override
        public String getTitle() {
            return getTitleText(R.string.hair_band_accessory_key_extra_download_category_name).toUpperCase(Locale.US);
        }

        @Override
        public BeautyMode getBeautyMode() {
            return BeautyMode.HAIR_BAND;
        }

        @Override
        public Bitmap getThumbnail() {
            // inSampleSize of 4 decodes at a quarter of each dimension, so an 800 by 600 mask
            // becomes 200 by 150. The config requests 32-bit color with alpha.
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            final YMKPrimitiveData.Mask mask = getEditCenter().getHairBandData().getMask();
            return mask != null
                    ? BitmapLoader.decodeBitmap(Globals.getInstance(), mask.getImagePath(), options)
                    : super.getThumbnail();
        }

        @Override
        public Bitmap getBitmap() {
            return getThumbnail();
        }

        @Override
        public Pair<PointF, PointF> getBitmapPoints() {
            return new Pair<>(new PointF(0f, 0f), new PointF(1f, 1f));
        }
    }

    /**
     * Necklace row, using the pattern-based behavior of SkuItemBase with its own title and mode.
     */
    private static final class NecklaceItem extends SkuItemBase
    {
        NecklaceItem(DataEditCenter editCenter) {
            super(editCenter);
        }

        @Override
        public String getTitle() {
            return getTitleText(R.string.necklace_accessory_key_extra_download_category_name).toUpperCase(Locale.US);
        }

        @Override
        public BeautyMode getBeautyMode() {
            return BeautyMode.NECKLACE;
        }
    }

    /**
     * Earrings row, using the pattern-based behavior of SkuItemBase with its own title and mode.
     */
    private static final class EarringsItem extends SkuItemBase
    {
        EarringsItem(DataEditCenter editCenter) {
            super(editCenter);
        }

        @Override
        public String getTitle() {
            return getTitleText(R.string.earrings_key_extra_download_category_name).toUpperCase(Locale.US);
        }

        @Override
        public BeautyMode getBeautyMode() {
            return BeautyMode.EARRINGS;
        }
    }

    /**
     * Eye wear row, using the pattern-based behavior of SkuItemBase with its own title and mode.
     */
    private static final class EyeWearItem extends SkuItemBase
    {
        EyeWearItem(DataEditCenter editCenter) {
            super(editCenter);
        }

        @Override
        public String getTitle() {
            return getTitleText(R.string.eye_wear_key_extra_download_category_name).toUpperCase(Locale.US);
        }

        @Override
        public BeautyMode getBeautyMode() {
            return BeautyMode.EYE_WEAR;
        }
    }

    /**
     * Hat row. It decodes its thumbnail from the hat data's mask at a quarter of each dimension,
     * and falls back to the pattern thumbnail when there is no mask.
     */
    private static final class HatItem extends SkuItemBase
    {
        HatItem(DataEditCenter editCenter) {
            super(editCenter);
        }

        @Override
        public String getTitle() {
            return getTitleText(R.string.hat_accessory_key_extra_download_category_name).toUpperCase(Locale.US);
        }

        @Override
        public BeautyMode getBeautyMode() {
            return BeautyMode.HAT;
        }

        @Override
        public Bitmap getThumbnail() {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            final YMKPrimitiveData.Mask mask = getEditCenter().getHatData().getMask();
            return mask != null
                    ? BitmapLoader.decodeBitmap(Globals.getInstance(), mask.getImagePath(), options)
                    : super.getThumbnail();
        }

        @Override
        public Bitmap getBitmap() {
            return getThumbnail();
        }

        @Override
        public Pair<PointF, PointF> getBitmapPoints() {
            return new Pair<>(new PointF(0f, 0f), new PointF(1f, 1f));
        }
    }

    /**
     * Each constant inflates its layout and wraps it in the matching holder. The adapter passes
     * values() as its factory list and reports ordinals as view types, so constants can be added
     * or reordered freely as long as each one creates its own holder. Several feature types share
     * the plain item_detail_adapter layout.
     */
    public enum ViewType
            implements SelectableAdapter.ViewHolderFactory<ViewHolder>
    {
        /**
         * Both section title rows use the same layout and SectionHolder. Only the label stored in
         * their ListItem differs.
         */
        SECTION_PRODUCT {
            @Override
            public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ViewHolder.SectionHolder(inflater.inflate(R.layout.item_detail_adapter_2, parent, false));
            }
        },
        SECTION_DETAIL {
            @Override
            public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ViewHolder.SectionHolder(inflater.inflate(R.layout.item_detail_adapter_2, parent, false));
            }
        },
        /**
         * Single product row with image, texts, buttons and color chips, bound by ProductHolder
         * from the row's DetailItem.
         */
        PRODUCT {
            @Override
            public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ViewHolder.ProductHolder(inflater.inflate(R.layout.item_detail_adapter_3, parent, false));
            }
        },
        /**
         * Used only for hair dye with more than one color. It holds a nested list with one entry
         * per SKU id in the hair dye data.
         */
        PRODUCTS {
            @Override
            public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ViewHolder.ProductsHolder(inflater.inflate(R.layout.item_detail_adapter_4, parent, false));
            }
        },
        GENERAL_FEATURE {
            @Override
            public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ViewHolder.ColorHolder(inflater.inflate(R.layout.item_detail_adapter, parent, false));
            }
        },
        EYE_SHADOW {
            @Override
            public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ViewHolder.EyeShadowHolder(inflater.inflate(R.layout.item_detail_adapter_5, parent, false));
            }
        },
        EYE_BROW {
            @Override
            public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ViewHolder.EyeBrowHolder(inflater.inflate(R.layout.item_detail_adapter_6, parent, false));
            }
        },
        EYE_CONTACT {
            @Override
            public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ViewHolder.EyeContactHolder(inflater.inflate(R.layout.item_detail_adapter_7, parent, false));
            }
        },
        EYE_LINES {
            @Override
            public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ViewHolder.EyeLinesHolder(inflater.inflate(R.layout.item_detail_adapter, parent, false));
            }
        },
        EYE_LASHES {
            @Override
            public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ViewHolder.EyeLashesHolder(inflater.inflate(R.layout.item_detail_adapter, parent, false));
            }
        },
        FOUNDATION {
            @Override
            public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ViewHolder.FoundationHolder(inflater.inflate(R.layout.item_detail_adapter, parent, false));
            }
        },
        WIG {
            @Override
            public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ViewHolder.WigHolder(inflater.inflate(R.layout.item_detail_adapter_8, parent, false));
            }
        },
        FACE_ART {
            @Override
            public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ViewHolder.FaceArtHolder(inflater.inflate(R.layout.item_detail_adapter_9, parent, false));
            }
        },
        FACE_CONTOUR_PATTERN {
            @Override
            public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ViewHolder.FaceContourHolder(inflater.inflate(R.layout.item_detail_adapter_10, parent, false));
            }
        },
        HAIR_DYE {
            @Override
            public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ViewHolder.HairDyeHolder(inflater.inflate(R.layout.item_detail_adapter_11, parent, false));
            }
        },
        ACCESSORY {
            @Override
            public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ViewHolder.AccessoryHolder(inflater.inflate(R.layout.item_detail_adapter_12, parent, false));
            }
        },
        BLUSH {
            @Override
            public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ViewHolder.BlushHolder(inflater.inflate(R.layout.item_detail_adapter, parent, false));
            }
        },
        DOUBLE_EYELID {
            @Override
            public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ViewHolder.DoubleEyelidHolder(inflater.inflate(R.layout.item_detail_adapter, parent, false));
            }
        },
        LIPSTICK {
            @Override
            public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ViewHolder.LipstickHolder(inflater.inflate(R.layout.item_detail_adapter_13, parent, false));
            }
        },
    }

    /**
     * One row of the list. For section titles, item is null. For product rows, item is the same
     * DetailItem object as the detail row of that feature. The adapter reference lets holders
     * reach the hosting activity. Only DetailAdapter can construct it.
     */
    public static class ListItem
            implements ItemAdapter.AdapterItem
    {
        public final DetailItem item;

        private final String label;

        public final ViewType viewType;

        private final DetailAdapter adapter;

        private ListItem(String label, DetailItem item, ViewType viewType, DetailAdapter adapter) {
            this.label = label;
            this.item = item;
            this.viewType = viewType;
            this.adapter = adapter;
        }
    }

    /**
     * The fifteen feature row types, without the section and product types. It is an immutable
     * list and its order differs from the enum: HAIR_DYE comes right after FOUNDATION here but
     * after FACE_CONTOUR_PATTERN in the enum.
     */
    public static final List<ViewType> VIEW_TYPE_ORDER = ImmutableList.of(
            ViewType.GENERAL_FEATURE,
            ViewType.EYE_SHADOW,
            ViewType.EYE_BROW,
            ViewType.EYE_CONTACT,
            ViewType.EYE_LINES,
            ViewType.EYE_LASHES,
            ViewType.FOUNDATION,
            ViewType.HAIR_DYE,
            ViewType.WIG,
            ViewType.FACE_ART,
            ViewType.FACE_CONTOUR_PATTERN,
            ViewType.ACCESSORY,
            ViewType.BLUSH,
            ViewType.DOUBLE_EYELID,
            ViewType.LIPSTICK
    );

    /** The detail row types (the look's features), in display order. */
    public static final List<ViewType> DETAIL_VIEW_TYPES = VIEW_TYPE_ORDER;

    /**
     * Base holder with no-op bind and setLastItem. TitleHolder adds the title and the divider.
     * ColorHolder and its subclasses add thumbnails, colors and percent labels. SectionHolder
     * overrides only bind.
     */
    public static class ViewHolder
            extends SelectableAdapter.ViewHolder
    {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        void bind(ListItem item) {

        }

        void setLastItem(boolean visible) {

        }

        /**
         * Hair dye detail row. It goes through ColorHolder.bind, whose call to bindColors reaches
         * the override below, so colors are drawn as hair thumbnails on a separate view.
         */
        static class HairDyeHolder
                extends ColorHolder
        {
            private final View hairDyeView = findView(R.id.colorView_2);

            private final View hairDyeOverlay = findView(R.id.hairDyeOverlay);

            public HairDyeHolder(View itemView) {
                super(itemView);
            }

            @Override
            void bind(ListItem item) {
                super.bind(item);
                // The overlay is hidden on every bind. The percent label is hidden only for
                // multi-color dyes, for which the first color's intensity alone would not describe
                // the dye.
                hairDyeOverlay.setVisibility(View.GONE);

                final List<PrimitiveColor> colors = item.item.getColorList();
                if (!CollectionUtils.isEmpty(colors) && colors.size() > 1) {
                    label.setVisibility(View.GONE);
                }
            }

            @Override
            void bindColors(List<PrimitiveColor> colors) {
                if (CollectionUtils.isEmpty(colors)) {
                    return;
                }

                // If every color already has a cached thumbnail file, they are drawn at once.
                // Otherwise the thumbnails are generated first and drawn on the main thread once
                // generation ends; a failure is also logged.
                if (isAllCached(colors)) {
                    showColors(colors);
                    return;
                }

                // thumbnails are generated first, then shown on the main thread
                VenusHelper.getInstance().initHairDyeColorThumbnails(colors)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(HairDyeHolder::logThumbnailError).doFinally(() -> showColorsLater(colors))
                        .subscribe(RxConsumers.wrap(HairDyeHolder::logThumbnailSuccess));
            }

            /**
             * Logs the failure together with its stack trace. doFinally still draws whatever
             * thumbnails exist afterwards.
             */
            private static void logThumbnailError(final Throwable error) throws Exception {
                Log.e("DetailAdapter", "initHairDyeColorThumbnails failed: ", error);
            }

            /**
             * Runs from doFinally on the main thread after success or error, so the colors are
             * drawn either way once generation ends.
             */
            private void showColorsLater(final List<PrimitiveColor> colors) throws Exception {
                showColors(colors);
            }

            /**
             * Logs the Boolean result delivered by the thumbnail generation.
             */
            private static void logThumbnailSuccess(final Boolean success) throws Exception {
                Log.debug("DetailAdapter", "initHairDyeColorThumbnails success: " + success);
            }

            /**
             * Stops at the first color without a cached thumbnail path. An empty input returns
             * true, but bindColors returns early before this check when there are no colors.
             */
            static boolean isAllCached(Iterable<PrimitiveColor> colors) {
                for (PrimitiveColor color : colors) {
                    if (TextUtils.isEmpty(HairDyeFileCache.findThumbPath(color.getColorId(), color.getHairDyeMode()))) {
                        return false;
                    }
                }
                return true;
            }

            /**
             * Draws the dye from cached thumbnail files. With one color, the same bitmap is used
             * for both drawable parts. With two, the first is the head and the second the color.
             * With three or more, or when a file fails to decode, nothing is set, so any earlier
             * background remains.
             */
            void showColors(List<PrimitiveColor> colors) {
                switch (colors.size()) {
                    case 1: {
                        final Bitmap head = BitmapFactory.decodeFile(HairDyeFileCache.findThumbPath(colors.get(0).getColorId(), colors.get(0).getHairDyeMode()));
                        if (head != null) {
                            hairDyeView.setBackground(new HairDyeDrawable(head, head));
                        }
                        break;
                    }
                    case 2: {
                        final Bitmap head = BitmapFactory.decodeFile(HairDyeFileCache.findThumbPath(colors.get(0).getColorId(), colors.get(0).getHairDyeMode()));
                        final Bitmap color = BitmapFactory.decodeFile(HairDyeFileCache.findThumbPath(colors.get(1).getColorId(), colors.get(1).getHairDyeMode()));
                        if (head != null && color != null) {
                            hairDyeView.setBackground(new HairDyeDrawable(head, color));
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        /**
         * Lipstick detail row. It adds the lipstick type icon, a holographic background and a
         * two-color gradient on top of ColorHolder's chips.
         */
        static class LipstickHolder
                extends ColorHolder
        {
            /**
             * findView may yield null for a layout without this view, so every method below that
             * uses these two fields checks them for null first.
             */
            private final TintableImageView lipstickIcon = (TintableImageView) findView(R.id.imageView_2);

            private final View lipstickBackground = findView(R.id.backgroundView);

            public LipstickHolder(View itemView) {
                super(itemView);
            }

            @Override
            void bind(ListItem item) {
                super.bind(item);

                final DetailItem detailItem = item.item;

                // ColorHolder.bind has already set the thumbnail and label and called the
                // one-argument bindColors. These lines set the thumbnail again, replace the label
                // with the intensity, and add the gradient decision based on the lipstick style.
                returnsToCamera.setImageBitmap(detailItem.getThumbnail());
                label.setText(item.item.getPercent() + "%");
                bindColors(item.item.getColorList(), item.item.getLipstickStyle());

                // The cast holds because the LIPSTICK view type is created only for LipstickItem
                // in the adapter constructor. The palette id is passed as colorID and the pattern
                // id as typeName.
                final LipstickItem lipstickItem = (LipstickItem) detailItem;
                bindLipstick(lipstickItem.getItemData().getPaletteId(),
                        lipstickItem.getItemData().getPatternId(), item);
            }

            /**
             * Returns without touching the views when either id is empty, so any earlier icon
             * stays. A holographic type gets its icon tinted with the stored makeup color (or the
             * default holographic color) and a visible background. Any other type hides the
             * background and shows the icon untinted, possibly empty.
             */
            void bindLipstick(final String colorID, final String typeName, final ListItem item) {
                final Activity activity = item.adapter.getActivity();
                if (TextUtils.isEmpty(colorID) || TextUtils.isEmpty(typeName)) {
                    return;
                }

                final String typeIconPath = YMKPrimitiveData.LipstickType.fromName(typeName).getIconPath();
                final BitmapDrawable typeIcon = ImageLoader2.get(activity)
                        .getDrawable(typeIconPath);
                final boolean isHolographic = YMKPrimitiveData.isHolographic(typeName);
                if (isHolographic && typeIcon != null) {
                    int color = YMKPrimitiveData.DEFAULT_HOLOGRAPHIC_COLOR;
                    final YmkLipstick.MakeupColorData data = PanelDataCenter.getMakeupColor(YMKPrimitiveData.LipstickType.HOLOGRAPHIC.getName(), colorID);
                    // Identity comparison with the EMPTY sentinel: a missing color entry keeps
                    // DEFAULT_HOLOGRAPHIC_COLOR.
                    if (data != YmkLipstick.EMPTY) {
                        color = data.getColor();
                    }
                    showLipstickIcon(typeIcon.getBitmap(), color);
                    final BitmapDrawable background = ImageLoader2.get(activity)
                            .getDrawable(YMKPrimitiveData.getHolographicBackgroundPath());
                    showBackground(background != null ? background.getBitmap() : null);
                } else {
                    hideBackground();
                    showLipstickOnly(typeIcon != null ? typeIcon.getBitmap() : null);
                }
            }

            /**
             * Sets the bitmap and then tints it with a single-color state list, so the holographic
             * icon takes the lipstick color.
             */
            void showLipstickIcon(final Bitmap typeIcon, final int color) {
                if (lipstickIcon != null) {
                    lipstickIcon.setImageBitmap(typeIcon);
                    lipstickIcon.setColorFilter(ColorStateList.valueOf(color));
                }
            }

            /**
             * Wraps the bitmap, which may be null, in a drawable and clears any tint left from a
             * previous holographic binding.
             */
            void showLipstickOnly(final Bitmap typeIcon) {
                if (lipstickIcon != null) {
                    lipstickIcon.setImageDrawable(
                            new BitmapDrawable(lipstickIcon.getContext().getResources(), typeIcon));
                    lipstickIcon.clearTint();
                }
            }

            /**
             * Uses the holographic background bitmap as the view background and makes the view
             * visible. A null bitmap still makes the view visible, just without an image.
             */
            void showBackground(final Bitmap typeIcon) {
                if (lipstickBackground != null) {
                    lipstickBackground.setBackground(
                            new BitmapDrawable(lipstickBackground.getContext().getResources(), typeIcon));
                    lipstickBackground.setVisibility(View.VISIBLE);
                }
            }

            void hideBackground() {
                if (lipstickBackground != null) {
                    lipstickBackground.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Double eyelid row. It replaces the first-color label of ColorHolder with the effect
         * intensity.
         */
        static class DoubleEyelidHolder
                extends ColorHolder
        {
            public DoubleEyelidHolder(View itemView) {
                super(itemView);
            }

            @Override
            void bind(ListItem item) {
                super.bind(item);
                label.setText(item.item.getPercent() + "%");
            }
        }

        /**
         * Wig row. Its label shows the inverse of the wig intensity, and it switches between the
         * colored and the pattern overlay depending on the wig model mode.
         */
        static class WigHolder
                extends ColorHolder
        {
            private View wigColored = findView(R.id.hairDyeOverlay);
            private View wigPattern = findView(R.id.wigPattern);

            public WigHolder(View itemView) {
                super(itemView);
            }

            @Override
            void bind(ListItem item) {
                super.bind(item);
                label.setText(getPercentText(item.item));
                updateVisibility(item);
            }

            @Override
            String getPercentText(DetailItem detailItem) {
                // Shows 100 minus the intensity, so an intensity of 30 is displayed as "70%".
                return 100 - detailItem.getPercent() + "%";
            }

            /**
             * If the data holder is not a Pattern2, the cast fails, a warning is logged and
             * Pattern2.DEFAULT is used instead. A colored wig shows the pattern view and hides the
             * overlay; any other mode does the reverse.
             */
            private void updateVisibility(final ListItem item) {
                SkuUnit2.Pattern2 data = SkuUnit2.Pattern2.DEFAULT;
                try {
                    data = (SkuUnit2.Pattern2) item.item.getDataHolder();
                } catch (Exception e) {
                    Log.warn("DetailAdapter", "Wig data item should be a pattern!!!", e);
                }
                final boolean isColored = ((YMKPrimitiveData.Pattern) data.getItemInfo()).getWigModelMode() == YMKPrimitiveData.WigModelMode.COLORED;
                wigColored.setVisibility(isColored ? View.GONE : View.VISIBLE);
                wigPattern.setVisibility(isColored ? View.VISIBLE : View.GONE);
            }
        }

        static class BlushHolder
                extends ColorHolder
        {
            public BlushHolder(View itemView) {
                super(itemView);
            }

            @Override
            void bind(ListItem item) {
                super.bind(item);
                label.setText(item.item.getPercent() + "%");
            }
        }

        /**
         * Skips ColorHolder.bind entirely, so accessory rows show only the title and thumbnail,
         * with no colors or percent.
         */
        static class AccessoryHolder
                extends ColorHolder
        {
            public AccessoryHolder(View itemView) {
                super(itemView);
            }

            @Override
            void bind(ListItem item) {
                final DetailItem detailItem = item.item;
                title.setText(item.label);
                returnsToCamera.setImageBitmap(detailItem.getThumbnail());
            }
        }

        /**
         * Face paint row with three preview image views. The row is only created when at least one
         * thumbnail exists.
         */
        static class FaceArtHolder
                extends ColorHolder
        {
            final ImageView firstPreview = (ImageView) findView(R.id.firstPreview);

            final ImageView secondPreview = (ImageView) findView(R.id.secondPreview);

            final ImageView thirdPreview = (ImageView) findView(R.id.thirdPreview);

            /**
             * The field initializers run in declaration order, so the three previews are already
             * found when this list is built from them.
             */
            final List<ImageView> previews = Arrays.asList(firstPreview, secondPreview, thirdPreview);

            public FaceArtHolder(View itemView) {
                super(itemView);
            }

            /**
             * Each thumbnail is put into the preview view at the same index and made visible.
             * Preview views at indexes at or beyond the thumbnail count are not touched in this
             * bind.
             */
            @Override
            void bind(ListItem item) {
                final List<Bitmap> thumbnails = item.item.getThumbnails();
                title.setText(item.label);
                for (int i = 0; i < thumbnails.size(); i++) {
                    showPreview(i, thumbnails.get(i));
                }
            }

            void showPreview(int index, Bitmap bitmap) {
                previews.get(index).setVisibility(View.VISIBLE);
                previews.get(index).setImageBitmap(bitmap);
            }
        }

        /**
         * Foundation row. It replaces the thumbnail set by ColorHolder with a fixed foundation
         * image and shows the intensity as the label.
         */
        static class FoundationHolder
                extends ColorHolder
        {
            public FoundationHolder(View itemView) {
                super(itemView);
            }

            @Override
            void bind(ListItem item) {
                super.bind(item);
                returnsToCamera.setImageBitmap(AssetUtils.loadBitmap("assets://makeup/skintoner/pattern_foundation.png"));
                label.setText(item.item.getPercent() + "%");
            }
        }

        /**
         * Eyelash row. It shows the effect intensity instead of the first color's intensity.
         */
        static class EyeLashesHolder
                extends ColorHolder
        {
            public EyeLashesHolder(View itemView) {
                super(itemView);
            }

            @Override
            void bind(ListItem item) {
                super.bind(item);
                label.setText(item.item.getPercent() + "%");
            }
        }

        /**
         * Eyeliner row. It shows the effect intensity instead of the first color's intensity.
         */
        static class EyeLinesHolder
                extends ColorHolder
        {
            public EyeLinesHolder(View itemView) {
                super(itemView);
            }

            @Override
            void bind(ListItem item) {
                super.bind(item);
                label.setText(item.item.getPercent() + "%");
            }
        }

        /**
         * Contact lens row. The strength text shows the lens count value, and the label shows the
         * intensity, each followed by a percent sign.
         */
        static class EyeContactHolder
                extends TextHolder
        {
            public EyeContactHolder(View itemView) {
                super(itemView);
            }

            @Override
            void bind(ListItem item) {
                super.bind(item);

                final DetailItem detailItem = item.item;

                eyeIcon.setImageBitmap(AssetUtils.loadBitmap("assets://makeup/misc/strenth_eyecontact.png"));
                strengthText.setText(detailItem.getCountValue() + "%");

                label.setText(detailItem.getPercent() + "%");
            }
        }

        /**
         * Eyebrow row. It shows either the opacity as a strength value or three labeled shape
         * values, depending on whether the eyebrow is hidden.
         */
        static class EyeBrowHolder
                extends TextHolder
        {
            final TextView browLabel = (TextView) findView(R.id.browLabel);

            final TextView browValue1 = (TextView) findView(R.id.browValue1);

            final TextView browValue2 = (TextView) findView(R.id.browValue2);

            final TextView browValue3 = (TextView) findView(R.id.browValue3);

            public EyeBrowHolder(View itemView) {
                super(itemView);
            }

            @SuppressLint("SetTextI18n")
            @Override
            void bind(final ListItem item) {
                super.bind(item);

                // The cast holds because EYE_BROW rows are created only for EyeBrowItem.
                final EyeBrowItem detailItem = (EyeBrowItem) item.item;

                returnsToCamera.setImageBitmap(detailItem.isGeneral() ? null : item.item.getThumbnail());
                browLabel.setText(detailItem.isGeneral() ? AppContext.get().getString(R.string.color_effect_text) : "");

                eyeIcon.setImageBitmap(AssetUtils.loadBitmap("assets://makeup/misc/strenth_eyebrowahape.png"));
                strengthText.setText(detailItem.getOpacity() + "%");

                // The first value row shows the length, the second shows the angle under the arch
                // label, and the third shows the position, each with a percent sign.
                browValue1.setText(AppContext.get().getString(R.string.detail_brow_value1) + " " + detailItem.getValue2() + "%");
                browValue2.setText(AppContext.get().getString(R.string.label_arch) + " " + detailItem.getValue1() + "%");
                browValue3.setText(AppContext.get().getString(R.string.detail_brow_value3) + " " + detailItem.getValue3() + "%");

                // When the eyebrow is hidden, the icon and strength text are hidden and the three
                // value rows are shown; otherwise the reverse.
                eyeIcon.setVisibility(detailItem.isHidden() ? View.GONE : View.VISIBLE);
                strengthText.setVisibility(detailItem.isHidden() ? View.GONE : View.VISIBLE);
                browValue1.setVisibility(detailItem.isHidden() ? View.VISIBLE : View.GONE);
                browValue2.setVisibility(detailItem.isHidden() ? View.VISIBLE : View.GONE);
                browValue3.setVisibility(detailItem.isHidden() ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Contour and highlight rows. The chip selector has only a selected drawable and starts
         * with no colors.
         */
        static class FaceContourHolder
                extends ItemHolder
        {
            FaceContourHolder(View itemView) {
                super(itemView);
            }

            @Override
            ColorChipSelector.Builder createChipSelector() {
                final Drawable active = itemView.getResources().getDrawable(R.drawable.eye_shadow_palette_panel_image);
                return new ColorChipSelector.Builder(itemView)
                        .setSelectedDrawable(active)
                        .setColors(Collections.<PrimitiveColor>emptyList());
            }
        }

        /**
         * Eye shadow row. Its chip selector shows inactive chips with their own drawable as well
         * as selected ones.
         */
        static class EyeShadowHolder
                extends ItemHolder
        {
            public EyeShadowHolder(View itemView) {
                super(itemView);
            }

            @Override
            ColorChipSelector.Builder createChipSelector() {
                final Drawable active = itemView.getResources().getDrawable(R.drawable.eye_shadow_palette_panel_image);
                final Drawable inactive = itemView.getResources().getDrawable(R.drawable.eye_shadow_palette_panel_image_2);
                return new ColorChipSelector.Builder(itemView)
                        .showInactive()
                        .setNormalDrawable(inactive)
                        .setSelectedDrawable(active)
                        .setColors(Collections.<PrimitiveColor>emptyList());
            }
        }

        /**
         * Holder with a chip selector and up to five chip intensity labels. The selector is built
         * in a field initializer through the abstract factory. That factory runs after
         * ColorHolder's constructor, so itemView is available, but before this class's constructor
         * body has filled chipLabels.
         */
        static abstract class ItemHolder
                extends ColorHolder
        {
            /**
             * Five label ids, one per chip. This caps how many color intensities bindColors can
             * show.
             */
            static final List<Integer> CHIP_IDS = ImmutableList.of(
                    R.id.detail_adapter_view_4,
                    R.id.detail_adapter_view_5,
                    R.id.detail_adapter_view_6,
                    R.id.detail_adapter_view_7,
                    R.id.detail_adapter_view_8
            );

            final List<TextView> chipLabels = new ArrayList<>();

            final View chipContainer = findView(R.id.chipContainer);

            final ColorChipSelector chipSelector = createChipSelector().build();

            /**
             * Fills chipLabels in the order of CHIP_IDS, so label i belongs to color i.
             */
            public ItemHolder(View itemView) {
                super(itemView);
                for (int chip : CHIP_IDS) {
                    chipLabels.add((TextView) findView(chip));
                }
            }

            /**
             * Skips ColorHolder.bind and sets the title and thumbnail itself. For hair dye and eye
             * shadow, a builtin item shows chips with intensity labels, while a non-builtin item
             * only feeds the selector and hides the chip container. Every other mode shows the
             * chips.
             */
            @Override
            void bind(ListItem item) {
                final DetailItem detailItem = item.item;

                title.setText(item.label);
                returnsToCamera.setImageBitmap(detailItem.getThumbnail());

                switch (detailItem.getBeautyMode()) {
                    case HAIR_DYE:
                    case EYE_SHADOW:
                        if (item.item.isBuiltin()) {
                            bindColors(item.item.getColorList());
                            chipContainer.setVisibility(View.VISIBLE);
                        } else {
                            chipSelector.setChipValues(item.item.getColorList());
                            chipContainer.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        bindColors(item.item.getColorList());
                        chipContainer.setVisibility(View.VISIBLE);
                        break;
                }
            }

            /**
             * Feeds the selector and then updates the labels. With three colors, labels 0 to 2
             * show those colors' intensities and labels 3 and 4 are hidden with "0%".
             */
            @Override
            void bindColors(List<PrimitiveColor> colors) {
                chipSelector.setChipValues(colors);

                for (int i = 0; i < chipLabels.size(); i++) {
                    chipLabels.get(i).setVisibility(i < colors.size() ? View.VISIBLE : View.GONE);
                    chipLabels.get(i).setText(new StringBuilder().append(i < colors.size() ? colors.get(i).getIntensity() : 0).append("%").toString());
                }
            }

            /**
             * Called from the field initializer above, so implementations may use itemView but not
             * fields of their own class, which are not yet initialized.
             */
            abstract ColorChipSelector.Builder createChipSelector();
        }

        /**
         * Holder for the contact lens and eyebrow rows. It adds an icon and a strength text, and
         * its label shows the effect percent instead of the first color's intensity.
         */
        static class TextHolder
                extends ColorHolder
        {
            final ImageView eyeIcon = (ImageView) findView(R.id.eyeIcon);

            final TextView strengthText = (TextView) findView(R.id.strengthText);

            public TextHolder(View itemView) {
                super(itemView);
            }

            @Override
            void bind(ListItem item) {
                // Same steps as ColorHolder.bind, repeated here instead of calling it, so that the
                // percent text comes from the getPercentText override below.
                title.setText(item.label);

                returnsToCamera.setImageBitmap(item.item.getThumbnail());
                bindColors(item.item.getColorList());
                label.setText(getPercentText(item.item));
            }

            @Override
            String getPercentText(DetailItem detailItem) {
                return detailItem.getPercent() + "%";
            }
        }

        /**
         * Common row with a title, a thumbnail, a multi-color swatch, an optional gradient and a
         * percent label. Subclasses change the label through getPercentText or set it again after
         * calling bind.
         */
        static class ColorHolder
                extends TitleHolder
        {
            /**
             * Holds the list most recently passed to bindColors. getColorAt reads it, so it is
             * assigned before any color is read.
             */
            List<PrimitiveColor> colors;

            final TextView label;

            final ImageView returnsToCamera;

            final MultiColorView colorView;

            final TwoColorGradientView gradientView;

            public ColorHolder(View itemView) {
                super(itemView);
                label = (TextView) findView(R.id.label_4);
                returnsToCamera = (ImageView) findView(R.id.returnsToCamera);
                colorView = (MultiColorView) findView(R.id.colorView_4);
                gradientView = (TwoColorGradientView) findView(R.id.gradientView_2);
            }

            @Override
            void bind(ListItem item) {
                final DetailItem detailItem = item.item;

                title.setText(item.label);

                returnsToCamera.setImageBitmap(detailItem.getThumbnail());
                bindColors(detailItem.getColorList());
                label.setText(getPercentText(detailItem));
            }

            /**
             * Shows the first effect color's intensity, or 0 when there are no colors. It reads
             * getColors, not getColorList.
             */
            String getPercentText(DetailItem detailItem) {
                return new StringBuilder().append(!detailItem.getColors().isEmpty() ? detailItem.getColors().get(0).getIntensity() : 0)
                        .append("%").toString();
            }

            int getColorAt(int position) {
                return colors.get(position).getColor();
            }

            /**
             * One color fills the view's background. Two to four colors go to the multi-color
             * view; with three, 0.7f is passed as an extra argument. An empty list, or one with
             * five or more colors, sets nothing and logs a warning.
             */
            void bindColors(List<PrimitiveColor> primitiveColorList) {
                this.colors = primitiveColorList;
                switch (primitiveColorList.size()) {
                    case 1:
                        colorView.setBackgroundColor(getColorAt(0));
                        break;
                    case 2:
                        colorView.setColors(getColorAt(0), getColorAt(1));
                        break;
                    case 3:
                        colorView.setColors(getColorAt(0), getColorAt(1), getColorAt(2), 0.7f);
                        break;
                    case 4:
                        colorView.setColors(getColorAt(0), getColorAt(1), getColorAt(2), getColorAt(3));
                        break;
                    default:
                        Log.warn("DetailAdapter", "colors is empty", new IllegalArgumentException());
                        break;
                }
            }

            void setGradient(int startColor, int endColor) {
                gradientView.setColors(startColor, endColor);
            }

            void setGradientVisible(boolean visible) {
                gradientView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }

            /**
             * The gradient appears only when there are at least two colors and the style is not
             * single-color, running from the first color to the second. In every other case it is
             * set to INVISIBLE.
             */
            void bindColors(List<PrimitiveColor> primitiveColorList,
                            final YMKPrimitiveData.LipstickStyle.Style style) {
                if (primitiveColorList.size() < 2) {
                    setGradientVisible(false);
                } else if (style.isSingleColor()) {
                    setGradientVisible(false);
                } else {
                    setGradient(primitiveColorList.get(0).getColor(), primitiveColorList.get(1).getColor());
                    setGradientVisible(true);
                }
            }
        }

        /**
         * Multi-color hair dye product row. It nests a RecyclerView with one entry per SKU id
         * stored in the hair dye data. Each entry has its own image, texts, buttons and a single
         * color chip.
         */
        static class ProductsHolder
                extends TitleHolder
        {
            List<SkuItem> productItems;

            ItemAdapter<SkuItem, ProductItemHolder> productAdapter;

            /**
             * Handles a click on an entry only when its buy or info button is visible, and logs a
             * purchase or more info event accordingly. Both branches then run the first action
             * available, in this order: custom action, shop, product page, more info. A click with
             * neither button visible returns false.
             */
            private final SelectableAdapter.Trigger trigger = new SelectableAdapter.Trigger() {

                @Override
                public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
                    if (isVisible(holder, R.id.detail_adapter_view)) {
                        final YMKDetailPageEvent.Builder event = new YMKDetailPageEvent.Builder(YMKDetailPageEvent.Operation.PURCHASE);
                        final SkuItem item = productAdapter.getItem(holder.getItemPosition());
                        final SkuUnit2.Palette data =
                                new SkuUnit2.Palette(item.skuSetHolder.getInfo().getSkuMetadata(), item.skuSetHolder.getKey().skuId);
                        event.setItemGuid(data.getItemGuid()).send();
                        final SkuItemActions actions = new GenericItemAction();
                        if (data.hasCustomAction()) {
                            actions.runCustomAction(productAdapter.getActivity(), data);
                        } else if (data.isShoppable()) {
                            actions.openShop(productAdapter.getActivity(), data);
                        } else if (data.hasProductPage()) {
                            actions.openProductPage(productAdapter.getActivity(), data);
                        } else if (data.hasMoreInfo()) {
                            actions.openMoreInfo(productAdapter.getActivity(), data);
                        }
                        return true;
                    } else if (isVisible(holder, R.id.detail_adapter_view_2)) {
                        final YMKDetailPageEvent.Builder event = new YMKDetailPageEvent.Builder(YMKDetailPageEvent.Operation.MORE_INFO);
                        final SkuItem item = productAdapter.getItem(holder.getItemPosition());
                        final SkuUnit2.Palette data =
                                new SkuUnit2.Palette(item.skuSetHolder.getInfo().getSkuMetadata(), item.skuSetHolder.getKey().skuId);
                        event.setItemGuid(data.getItemGuid()).send();
                        final SkuItemActions actions = new GenericItemAction();
                        if (data.hasCustomAction()) {
                            actions.runCustomAction(productAdapter.getActivity(), data);
                        } else if (data.isShoppable()) {
                            actions.openShop(productAdapter.getActivity(), data);
                        } else if (data.hasProductPage()) {
                            actions.openProductPage(productAdapter.getActivity(), data);
                        } else if (data.hasMoreInfo()) {
                            actions.openMoreInfo(productAdapter.getActivity(), data);
                        }
                        return true;
                    }
                    return false;
                }

                // Looks up the view within the clicked row. A missing view counts as not visible.
                boolean isVisible(SelectableAdapter.ViewHolder holder, int id) {
                    final View view = holder.itemView.findViewById(id);
                    return view != null && view.getVisibility() == View.VISIBLE;
                }
            };

            final RecyclerView productList;

            public ProductsHolder(View itemView) {
                super(itemView);
                productList = (RecyclerView) findView(R.id.productList);
            }

            /**
             * Creates the nested adapter and its entries only on the first bind of this holder.
             * Later binds reuse them and just reattach the adapter to the list.
             */
            @Override
            void bind(ListItem item) {
                title.setText(item.label);

                if (productAdapter == null) {
                    productAdapter = new ItemAdapter<SkuItem, ProductItemHolder>(
                            item.adapter.getActivity(),
                            Lists.<SelectableAdapter.ViewHolderFactory<ProductItemHolder>>newArrayList(this::createItemHolder)) {
                        @Override
                        public void bindViewHolder(ProductItemHolder holder, int i) {
                            super.bindViewHolder(holder, i);

                            // Binding happens after the superclass has done its part, so the entry
                            // reads its SkuItem by position from productItems.
                            holder.bindPosition(i);
                        }

                        @Override
                        public int getItemViewType(int i) {
                            // Every entry uses the single factory in the list passed above, index
                            // 0.
                            return 0;
                        }
                    };
                    productAdapter.setClickListenerForAll(trigger);

                    productItems = new ArrayList<>();
                    // Only hair dye supplies SKU ids. For any other mode, the list stays empty and
                    // the nested list shows nothing.
                    switch (item.item.getBeautyMode()) {
                        case HAIR_DYE:
                            final List<String> skuSet = item.item.getEditCenter().getHairDyeData().getSkuIds();
                            if (!CollectionUtils.isEmpty(skuSet)) {
                                for (final String skuIndex : skuSet) {
                                    productItems.add(new SkuItem(
                                            item.item,
                                            new SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItem(new SkuSetProductItemInfoUnit.ModeSkuKey(item.item.getBeautyMode(), skuIndex))));
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    productAdapter.setItems(productItems);
                }

                productList.setAdapter(productAdapter);
            }

            /**
             * Inflates the layout for one nested product entry.
             */
            private ProductItemHolder createItemHolder(LayoutInflater inflater, ViewGroup parent) {
                return new ProductItemHolder(inflater.inflate(R.layout.item_detail_adapter_14, parent, false));
            }

            /**
             * An inner class, so bindPosition can read the enclosing holder's productItems.
             */
            class ProductItemHolder extends SelectableAdapter.ViewHolder {
                final ImageView productImage = (ImageView) findView(R.id.productImage);

                final TextView productName = (TextView) findView(R.id.productName);

                final TextView productBrand = (TextView) findView(R.id.productBrand);

                final TextView productPrice = (TextView) findView(R.id.productPrice);

                final TextView productSpecial = (TextView) findView(R.id.productSpecial);

                final View productBuyButton = findView(R.id.detail_adapter_view);

                final View productInfoButton = findView(R.id.detail_adapter_view_2);

                final View productSwatch = findView(R.id.productSwatch);

                ProductItemHolder(View itemView) {
                    super(itemView);
                    itemView.setBackgroundResource(R.drawable.detail_adapter_image);
                }

                void bindPosition(int position) {
                    // The swatch is shown on every entry except the last one.
                    productSwatch.setVisibility(position != productItems.size() - 1 ? View.VISIBLE : View.GONE);

                    final SkuItem item = productItems.get(position);

                    // Product info is resolved on the first bind of an entry and stored back on
                    // the SKU set item, so later binds reuse it. An id that is not among the ready
                    // SKUs logs a warning but is still stored.
                    FileDeleteTask.ProductInfo productInfo = item.skuSetHolder.getInfo();
                    if (productInfo == FileDeleteTask.ProductInfo.EMPTY) {
                        productInfo = FileDeleteTask.findSkuInfo(item.skuSetHolder.getKey().mode, item.skuSetHolder.getKey().skuId);
                        if (productInfo.getSkuMetadata() == SkuManager3.INVALID_SKU) {
                            Log.warn("DetailAdapter", "The sku id " + item.skuSetHolder.getKey().skuId + " not in ready Sku.", new IllegalArgumentException());
                        }
                        item.skuSetHolder.setInfo(productInfo);
                    }

                    // The SKU image is cropped to its top 75%. When the image does not load, the
                    // view is hidden; when the path is empty, the view is left unchanged.
                    final String iconPath = SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.getSkuImagePath(productInfo.getSkuMetadata(), item.skuSetHolder.getKey().mode);
                    if (productImage != null && !TextUtils.isEmpty(iconPath)) {
                        final Bitmap bitmap = AssetUtils.loadBitmap(iconPath);
                        if (bitmap != null) {
                            productImage.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), (int) (bitmap.getHeight() * 0.75)));
                            productImage.setVisibility(View.VISIBLE);
                        } else {
                            productImage.setVisibility(View.GONE);
                        }
                    }
                    if (!TextUtils.isEmpty(productInfo.getProductName())) {
                        productName.setText(productInfo.getProductName());
                        productName.setVisibility(View.VISIBLE);
                    } else {
                        productName.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(productInfo.getBrand())) {
                        productBrand.setText(productInfo.getBrand());
                        productBrand.setVisibility(View.VISIBLE);
                    } else {
                        productBrand.setVisibility(View.GONE);
                    }
                    // Price and special texts both show the price, or are cleared. The end of this
                    // method then hides the special text and shows the price text.
                    if (!TextUtils.isEmpty(productInfo.getPrice())) {
                        productPrice.setText(productInfo.getPrice());
                        productSpecial.setText(productInfo.getPrice());
                    } else {
                        productPrice.setText("");
                        productSpecial.setText("");
                    }
                    // An entry is buyable when it is shoppable without a custom action. Otherwise
                    // it offers the info button when it has a product page, more info or a custom
                    // action. For example, a shoppable entry with a custom action gets the info
                    // button. In quick launch mode, both buttons also need the consultation mode
                    // to allow product actions.
                    final SkuUnit2.Palette data = new SkuUnit2.Palette(item.skuSetHolder.getInfo().getSkuMetadata(), item.skuSetHolder.getKey().skuId);
                    boolean buyable = data.isShoppable() && !data.hasCustomAction();
                    boolean transferable = !buyable && (data.hasProductPage() || data.hasMoreInfo() || data.hasCustomAction());
                    if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()) {
                        final boolean modeCheck = ConsultationModeUnit.getInstance().isProductActionEnabled();
                        buyable &= modeCheck;
                        transferable &= modeCheck;
                    }
                    productBuyButton.setVisibility(buyable ? View.VISIBLE : View.GONE);
                    productInfoButton.setVisibility(transferable ? View.VISIBLE : View.GONE);
                    // An entry is enabled only when at least one button is visible, matching the
                    // cases the click trigger handles.
                    itemView.setEnabled(productBuyButton.getVisibility() == View.VISIBLE
                            || productInfoButton.getVisibility() == View.VISIBLE);

                    // Populate color chips.
                    if (position < item.item.getColorList().size()) {
                        // Colors only the first chip, using the color at this entry's position.
                        // For example, entry 1 of a two-color dye shows the second color. An entry
                        // at or beyond the color count leaves the chip unchanged.
                        final PrimitiveColor color = item.item.getColorList().get(position);
                        final View chip = findView(ColorChipSelector.firstChipIds.get(0));
                        if (chip != null) {
                            chip.setVisibility(View.VISIBLE);
                            ((RoundedColorView) chip.findViewById(R.id.detail_adapter_view_3)).setColor(color.getColor());
                        }
                    }

                    productSpecial.setVisibility(View.GONE);
                    productPrice.setVisibility(View.VISIBLE);
                }
            }

            /**
             * One nested entry. It pairs the parent DetailItem with the SKU set item holding the
             * mode, the SKU id and the lazily cached product info.
             */
            public final class SkuItem
                    implements ItemAdapter.AdapterItem
            {
                private final DetailItem item;

                private final SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItem skuSetHolder;

                public SkuItem(final DetailItem item, final SkuSetProductItemInfoUnit.SkuSetProductItemInfoAdapter.SkuSetItem skuSetHolder) {
                    this.item = item;
                    this.skuSetHolder = skuSetHolder;
                }
            }
        }

        /**
         * Single product row. Its name field shows the SKU id, its brand field shows the display
         * name, and both price texts show the subtitle. The color count then decides which price
         * text is visible.
         */
        static class ProductHolder
                extends TitleHolder
        {
            final ImageView productImage = (ImageView) findView(R.id.productImage);

            final TextView productName = (TextView) findView(R.id.productName);

            final TextView productBrand = (TextView) findView(R.id.productBrand);

            final TextView productPrice = (TextView) findView(R.id.productPrice);

            final TextView productSpecial = (TextView) findView(R.id.productSpecial);

            final View buyButton = findView(R.id.detail_adapter_view);

            final View infoButton = findView(R.id.detail_adapter_view_2);

            ProductHolder(View itemView) {
                super(itemView);
            }

            @Override
            void bind(ListItem item) {
                title.setText(item.label);

                // Loads the product image through the item's getBitmap, so it is the cropped icon
                // for the item types that crop.
                productImage.setImageBitmap(item.item.getBitmap());

                productName.setText(item.item.getSkuId());
                productBrand.setText(item.item.getDisplayName());
                productPrice.setText(item.item.getSubTitle());
                productSpecial.setText(item.item.getSubTitle());
                // May be null for items without a SKU data holder, such as face art, the general
                // feature and double eyelid.
                final SkuUnit2.DataHolder<?> data = item.item.getDataHolder();
                // The buttons follow the same rules as the product rows in ProductsHolder: buy for
                // shoppable items without a custom action, info otherwise when a product page,
                // more info or custom action exists. In quick launch mode both are further gated
                // by the consultation mode. An item without a data holder shows neither button.
                boolean buyable = data != null && data.isShoppable() && !data.hasCustomAction();
                boolean transferable = !buyable && data != null && (data.hasProductPage() || data.hasMoreInfo() || data.hasCustomAction());
                if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()) {
                    final boolean modeCheck = ConsultationModeUnit.getInstance().isProductActionEnabled();
                    buyable &= modeCheck;
                    transferable &= modeCheck;
                }
                buyButton.setVisibility(buyable ? View.VISIBLE : View.GONE);
                infoButton.setVisibility(transferable ? View.VISIBLE : View.GONE);
                itemView.setEnabled(buyButton.getVisibility() == View.VISIBLE
                        || infoButton.getVisibility() == View.VISIBLE);

                // Populate color chips.
                final List<PrimitiveColor> colors = item.item.getColorList();
                // Fills up to as many chips as firstChipIds lists, colors them in order and hides
                // the extra chips. More than one color shows the price text; a single color shows
                // the special text. With no colors, neither chips nor text visibility are changed.
                if (!CollectionUtils.isEmpty(colors)) {
                    for (int i = 0; i < ColorChipSelector.firstChipIds.size(); i++) {
                        final View chip = findView(ColorChipSelector.firstChipIds.get(i));
                        if (chip != null) {
                            if (i < colors.size()) {
                                chip.setVisibility(View.VISIBLE);
                                ((RoundedColorView) chip.findViewById(R.id.detail_adapter_view_3)).setColor(colors.get(i).getColor());
                            } else {
                                chip.setVisibility(View.GONE);
                            }
                        }
                    }
                    if (colors.size() > 1) {
                        productPrice.setVisibility(View.VISIBLE);
                        productSpecial.setVisibility(View.GONE);
                    } else {
                        productPrice.setVisibility(View.GONE);
                        productSpecial.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        /**
         * Adds the title text and the divider. The divider is shown when setLastItem receives
         * true, which DetailAdapter passes for every row except the last of each section.
         */
        static class TitleHolder
                extends ViewHolder
        {
            final View divider = findView(R.id.divider);

            final TextView title = (TextView) findView(R.id.title_4);

            public TitleHolder(View itemView) {
                super(itemView);
            }

            @Override
            void setLastItem(boolean visible) {
                divider.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Section header. It shows only the label of its ListItem and keeps the base no-op
         * setLastItem, so headers have no divider handling.
         */
        static class SectionHolder
                extends ViewHolder
        {
            final TextView sectionTitle;

            public SectionHolder(View itemView) {
                super(itemView);
                sectionTitle = (TextView) itemView.findViewById(R.id.sectionTitle);
            }

            @Override
            void bind(ListItem item) {
                sectionTitle.setText(item.label);
            }
        }
    }
}
