/*
 * Shows the live makeup categories as a tappable list and forwards the chosen one to
 * liveCategoryProvider. On activity creation it removes the margins for the look camera, builds
 * the adapter from categories set earlier or from the defaults filtered by what the provider
 * offers, and starts a background read of the eyebrow preference. Clicks pass a click guard, clear
 * the eyebrow marker on first use, and then select the category. Row binding turns each category
 * into a title string, an icon, and a background chosen by a flag that every instance shares.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.clrtc.VideoConsultationPanelButtonUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.PermissionChecker;
import com.pf.ymk.model.BeautyMode;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

/**
 * Live makeup category panel, for selecting makeup categories to show.
 */

public class LiveMakeupCategoryPanel extends LiveMakeupBaseFragment implements FlexibleAdapter.OnItemClickListener {
    /**
     * Fixed display order for the default list; setUpRecyclerView keeps only the entries the
     * provider also offers, in this order.
     */
    public static final List<LiveCategoryCtrl.LiveCategory> defaultCategories = ImmutableList.of(
            LiveCategoryCtrl.LiveCategory.FOUNDATION,
            LiveCategoryCtrl.LiveCategory.BLUSH,
            LiveCategoryCtrl.LiveCategory.LIP_COLOR,
            LiveCategoryCtrl.LiveCategory.EYE_LINER,
            LiveCategoryCtrl.LiveCategory.EYELASHES,
            LiveCategoryCtrl.LiveCategory.EYE_SHADOW,
            LiveCategoryCtrl.LiveCategory.EYE_BROW,
            LiveCategoryCtrl.LiveCategory.EYE_CONTACT,
            LiveCategoryCtrl.LiveCategory.CONTOUR,
            LiveCategoryCtrl.LiveCategory.HIGHLIGHT);
    /**
     * Static, so one value is shared by every panel instance; bindViewHolder reads it to pick the
     * highlighted icon background for all rows at once.
     */
    private static boolean eyeBrowActive = false;
    // Views
    private View rootView;
    /**
     * Null until setUpRecyclerView runs and passes the permission check, which is why
     * setEmptyPanelEnabled checks it for null.
     */
    private RecyclerView recyclerView;
    /**
     * Built from categoryItems in setUpRecyclerView; while it is null, updateCategories and
     * setEyeBrowActive change only the model.
     */
    private FlexibleAdapter<CategoryItem> adapter;

    // Model data
    private List<CategoryItem> categoryItems;
    /**
     * Whether the eyebrow hint has been seen: loaded from preferences in the background, then set
     * true on the first eyebrow click so the marker is cleared only once.
     */
    private boolean eyeBrowPrompted;
    private final com.pf.common.utility.ClickGuard clickGuard = new com.pf.common.utility.ClickGuard();
    /** Opened from a look (the look camera): the panel sits without margins. */
    private boolean lookType;
    /** The host shows no categories (video mode): the list is hidden. */
    private boolean emptyPanelEnabled;

    /**
     * Stores the flag so onActivityCreated can apply it again once the list exists; before that,
     * only the field changes.
     */
    public void setEmptyPanelEnabled(boolean enabled) {
        emptyPanelEnabled = enabled;
        if (recyclerView != null) {
            recyclerView.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.panel_live_makeup_categories, container, false);
        return rootView;
    }

    /**
     * Order matters: lookType must be read from the intent before resetMargins uses it, and
     * setEmptyPanelEnabled runs after setUpRecyclerView so the stored flag reaches the new
     * RecyclerView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lookType = CameraCtrl.isLookCam(getActivity().getIntent());
        resetMargins();
        setUpRecyclerView();
        setEmptyPanelEnabled(emptyPanelEnabled);
    }

    public String getTitle() {
        return "";
    }

    @Override
    public void onSwipeDismiss() {

    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public BeautyMode getBeautyMode() {
        return BeautyMode.UNDEFINED;
    }

    public View getRecyclerView() {
        return recyclerView;
    }

    /**
     * The look camera gets NO_BUTTON, and every other host gets NONE.
     */
    @Override
    protected VideoConsultationPanelButtonUnit.Type getButtonType() {
        return lookType ? VideoConsultationPanelButtonUnit.Type.NO_BUTTON : VideoConsultationPanelButtonUnit.Type.NONE;
    }

    @Override
    public void onFling(FlingGestureListener.Direction direction) {

    }

    /**
     * Rebinds every row because the flag changes the background of all icons, not of one item.
     */
    public void setEyeBrowActive(boolean flag) {
        eyeBrowActive = flag;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setCategories(List<LiveCategoryCtrl.LiveCategory> categories) {
        updateCategories(categories);
    }

    /** Shows or hides the panel's view. */
    public void setVisibility(int visibility) {
        if (getView() != null) {
            getView().setVisibility(visibility);
        }
    }

    /**
     * Replaces the list with fresh items whose selected flag starts false. If this runs before
     * setUpRecyclerView, that list is kept and the defaults are skipped; after it, the adapter
     * gets the new data with animation off.
     */
    public void updateCategories(List<LiveCategoryCtrl.LiveCategory> categories) {
        categoryItems = new ArrayList<>();
        for (LiveCategoryCtrl.LiveCategory category : categories) {
            categoryItems.add(new CategoryItem(category));
        }

        if (adapter != null) {
            adapter.updateDataSet(categoryItems, false);
        }
    }

    /**
     * A click the guard rejects is ignored, so onCategoryClicked runs only for the clicks it lets
     * through.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        if (clickGuard.consume()) {
            onCategoryClicked(position, view);
        }
        return false;
    }

    //region Private methods

    private void onCategoryClicked(int position, View view) {
        // Runs before selectCategory, so the first eyebrow pick clears its marker and stores the
        // preference before the provider is told about the choice.
        handleEyeBrowSelection(categoryItems, position);
        liveCategoryProvider.selectCategory(categoryItems.get(position).getCategory());
    }

    /**
     * Reads the preference on the IO scheduler and applies it on the main thread, where the items
     * are bound; the subscription is registered through addDisposable, and errors go to
     * RxErrorHandler.DEFAULT.
     */
    private void refreshEyeBrowState(final Iterable<CategoryItem> items) {
        addDisposable(Single.fromCallable((Callable<Boolean>) LiveMakeupCategoryPanel::loadEyeBrowPreference)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Boolean>) eyeBrowPrompted ->
                    applyEyeBrowState(items, eyeBrowPrompted), RxErrorHandler.DEFAULT)
        );
    }

    private static Boolean loadEyeBrowPreference() throws Exception {
        return PreferenceHelper.isEyeBrowPrompted();
    }

    /**
     * Marks the EYE_BROW item as selected only while the hint is still unseen; items of other
     * categories are left as they are.
     */
    private void applyEyeBrowState(Iterable items, Boolean eyeBrowPrompted) throws Exception {
        this.eyeBrowPrompted = eyeBrowPrompted;
        for (CategoryItem item : (Iterable<CategoryItem>) items) {
            switch(item.category) {
                case EYE_BROW:
                    item.setSelected(!this.eyeBrowPrompted);
                    break;
                default:
            }
        }
    }

    /**
     * On the first tap on EYE_BROW while the hint is unseen, it sets the flag, clears that item's
     * marker and persists the choice; later taps and other categories change nothing here.
     * Example: with items [FOUNDATION, EYE_BROW], pos 1 and the flag false, the flag becomes true.
     */
    private void handleEyeBrowSelection(List<CategoryItem> items, int pos) {
        if (!eyeBrowPrompted && LiveCategoryCtrl.LiveCategory.EYE_BROW == items.get(pos).category) {
            eyeBrowPrompted = true;
            items.get(pos).setSelected(false);
            PreferenceHelper.setEyeBrowPrompted();
        }
    }

    /**
     * Without the needed permissions it returns early, leaving adapter and recyclerView null.
     */
    private void setUpRecyclerView() {
        if (!PermissionChecker.combine(PermissionChecker.forActivity(getActivity()), PermissionChecker.forFragment(this)).pass()) {
            return;
        }

        // With no categories set yet, the panel falls back to the defaults and then loads the
        // eyebrow state for them.
        if (CollectionUtils.isEmpty(categoryItems)) {
            // Copied because the immutable default list rejects retainAll. Example: if the
            // provider offers [HAIR, BLUSH, FOUNDATION], the result is [FOUNDATION, BLUSH] in
            // default order, and HAIR is dropped because it is not a default.
            final List<LiveCategoryCtrl.LiveCategory> retains = Lists.newArrayList(defaultCategories);
            retains.retainAll(liveCategoryProvider.getCategories());
            updateCategories(retains);
            refreshEyeBrowState(categoryItems);
        }

        adapter = new FlexibleAdapter<>(categoryItems);
        adapter.addListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.live_makeup_category_panel_recycler_view);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only for the look camera; the cast assumes the inflated root has margin layout params.
     */
    private void resetMargins() {
        if (lookType) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            rootView.requestLayout();
        }
    }

    /**
     * Maps each category to its label; any category not listed falls back to the none label.
     */
    private int getCategoryTitleRes(@NonNull LiveCategoryCtrl.LiveCategory category) {
        switch (category) {
            case NONE:
                return R.string.makeup_cam_live_makeup_category_none;
            case HAIR:
                return R.string.makeup_cam_live_makeup_category_hair;
            case HAIR_COLOR:
                return R.string.makeup_cam_live_makeup_category_hair_color;
            case MASCARA:
                return R.string.v1_common_mascara;
            case LOOKS:
                return R.string.search_options_looks_tab_title;
            case EFFECTS:
                return R.string.makeup_ninja_live_makeup_category_effects;
            case BLUSH:
                return R.string.v1_common_blush;
            case LIP_COLOR:
                return R.string.v1_common_lip_gloss;
            case FOUNDATION:
                return R.string.v1_common_foundation;
            case EYE_LINER:
                return R.string.v1_common_eyeliner;
            case EYE_BROW:
                return R.string.v1_common_eyebrow;
            case EYELASHES:
                return R.string.v1_common_eyelashes;
            case EYE_SHADOW:
                return R.string.v1_common_eyeshadow;
            case EYE_CONTACT:
                return R.string.v1_common_eyecontacts;
            case HIGHLIGHT:
                return R.string.v1_common_highlight;
            case CONTOUR:
                return R.string.v1_common_contour;
        }
        return R.string.makeup_cam_live_makeup_category_none;
    }

    /**
     * -1 means no icon, and bindViewHolder then clears the image; EYELASHES and MASCARA share one
     * drawable.
     */
    private int getCategoryIconRes(@NonNull LiveCategoryCtrl.LiveCategory category) {
        switch (category) {
            case EYE_LINER:
                return R.drawable.makeup_category_eye_liner;
            case EYELASHES:
            case MASCARA:
                return R.drawable.makeup_category_eye_lash;
            case EYE_SHADOW:
                return R.drawable.makeup_category_eye_shadow;
            case LIP_COLOR:
                return R.drawable.makeup_category_lip_gloss;
            case BLUSH:
                return R.drawable.makeup_category_blush;
            case EYE_BROW:
                return R.drawable.makeup_category_eye_brow;
            case EYE_CONTACT:
                return R.drawable.makeup_category_eye_contact;
            case FOUNDATION:
                return R.drawable.makeup_category_foundation;
            case HIGHLIGHT:
                return R.drawable.btn_effects_highlight_white;
            case CONTOUR:
                return R.drawable.btn_effects_contour_white;
            default:
                return -1;
        }
    }

    /**
     * One row of the list, holding a category and whether its marker is shown.
     */
    private final class CategoryItem extends AbstractFlexibleItem<CategoryViewHolder> {
        private final LiveCategoryCtrl.LiveCategory category;
        private boolean selected;

        CategoryItem(LiveCategoryCtrl.LiveCategory category) {
            this.category = category;
        }

        /**
         * Equality uses the category alone, so items built for the same category are equal.
         */
        @Override
        public boolean equals(Object other) {
            return other instanceof CategoryItem && category == ((CategoryItem) other).category;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.view_live_makeup_category;
        }

        @Override
        public CategoryViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
            return new CategoryViewHolder(view, adapter);
        }

        /**
         * Icon, background and title are set on every bind so recycled views carry no earlier
         * row's state; the marker uses INVISIBLE rather than GONE, so the row keeps its size.
         */
        @Override
        public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, CategoryViewHolder holder, int position, List<Object> payloads) {
            if (getCategoryIconRes(getCategory()) != -1) {
                holder.iconView.setImageResource(getCategoryIconRes(getCategory()));
            } else {
                holder.iconView.setImageDrawable(null);
            }
            holder.iconView.setBackground(getResources().getDrawable(eyeBrowActive ? R.drawable.bg_live_makeup_category_icon_hot : R.drawable.bg_live_makeup_category_icon));
            holder.titleView.setText(getCategoryTitleRes(getCategory()));
            holder.selectedIndicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }

        void setSelected(boolean selected) {
            this.selected = selected;
        }

        public LiveCategoryCtrl.LiveCategory getCategory() {
            return category;
        }
    }

    /**
     * Keeps the icon, title and marker views, looked up once for each row view.
     */
    private final class CategoryViewHolder extends FlexibleViewHolder {
        private final ImageView iconView;
        private final TextView titleView;
        private final View selectedIndicator;

        CategoryViewHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            this.iconView = (ImageView) itemView.findViewById(R.id.live_makeup_category_icon);
            this.titleView = (TextView) itemView.findViewById(R.id.live_makeup_category_title);
            this.selectedIndicator = itemView.findViewById(R.id.live_makeup_category_selected_indicator);
        }
    }

    //endregion
}
