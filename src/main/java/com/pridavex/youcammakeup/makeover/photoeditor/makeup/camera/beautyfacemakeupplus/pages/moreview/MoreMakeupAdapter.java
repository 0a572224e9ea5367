/*
 * Builds the list of typed rows for the more-makeup screen: an optional header block of a title, a
 * premium banner and a second title, then one row per category. Each ViewType constant is both a
 * row type and the factory for its holder. getItemViewType returns the constant's ordinal, and the
 * constructor gives ItemAdapter the constants in ordinal order. bindViewHolder lets each holder
 * fill itself from its ListItem.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.StoreProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pf.common.AppContext;
import com.pf.common.utility.ResourceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupCategory;

public class MoreMakeupAdapter extends ItemAdapter<MoreMakeupAdapter.ListItem, MoreMakeupAdapter.BaseViewHolder> {

    /**
     * Carries a view type plus either a title or a category, depending on which constructor built
     * it; the other field stays null.
     */
    public static class ListItem implements ItemAdapter.AdapterItem {
        private MakeupCategory category;
        private String title;
        private final ViewType viewType;

        private ListItem(ViewType viewType) {
            this.viewType = viewType;
        }

        private ListItem(ViewType viewType, String str) {
            this.viewType = viewType;
            this.title = str;
        }

        private ListItem(ViewType viewType, MakeupCategory makeupCategory) {
            this.viewType = viewType;
            this.category = makeupCategory;
        }

        /**
         * A null or empty title is returned as "", so text views never receive null.
         */
        public String getTitle() {
            return TextUtils.isEmpty(this.title) ? "" : this.title;
        }

        public MakeupCategory getCategory() {
            return this.category;
        }
    }

    public enum ViewType implements SelectableAdapter.ViewHolderFactory<BaseViewHolder> {
        /**
         * ONE_COLUMN_CATEGORY and TWO_COLUMN_CATEGORY inflate the same layout into the same
         * holder; they differ only in their view type number.
         */
        ONE_COLUMN_CATEGORY {
            @Override
            public MoreMakeupAdapter.BaseViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_more_makeup_adapter, viewGroup, false);
                return new CategoryViewHolder(inflate);
            }
        },
        TWO_COLUMN_CATEGORY {
            @Override
            public MoreMakeupAdapter.BaseViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_more_makeup_adapter, viewGroup, false);
                return new CategoryViewHolder(inflate);
            }
        },
        PREMIUM_COLLECTIONS {
            @Override
            public MoreMakeupAdapter.BaseViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_more_makeup_adapter_2, viewGroup, false);
                return new PremiumViewHolder(inflate);
            }
        },
        TITLE {
            @Override
            public MoreMakeupAdapter.BaseViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_more_makeup_adapter_3, viewGroup, false);
                return new TitleViewHolder(inflate);
            }
        }
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, int i) {
        // The tag holds the row's adapter position as an Integer, refreshed on every bind.
        super.bindViewHolder(baseViewHolder, i);
        baseViewHolder.bind(getItem(i));
        baseViewHolder.itemView.setTag(Integer.valueOf(i));
    }

    @Override
    public int getItemViewType(int i) {
        // The ordinal doubles as the view type, so reordering the constants changes the type
        // numbers but keeps them matched to the factory list.
        return getItem(i).viewType.ordinal();
    }

    public MoreMakeupAdapter(Activity activity, List<MakeupCategory> list) {
        super(activity, Arrays.asList(ViewType.values()));
        buildItems(list);
    }

    /**
     * Rebuilds the whole list, header rows included, from the new categories.
     */
    public void setItems(Iterable<MakeupCategory> iterable) {
        buildItems(iterable);
    }

    private void buildItems(Iterable<MakeupCategory> iterable) {
        ArrayList arrayList = new ArrayList();
        // The header rows are added only outside the China store and when quick-launch is not
        // hidden. So the first category sits at position 3 with the header and at position 0
        // without it.
        if (!StoreProvider.CURRENT.isChina() && !QuickLaunchPreferenceHelper.QuickLaunchFlags.isHidden()) {
            arrayList.add(new ListItem(ViewType.TITLE, AppContext.getContext().getString(R.string.more_makeup_view_type)));
            arrayList.add(new ListItem(ViewType.PREMIUM_COLLECTIONS));
            arrayList.add(new ListItem(ViewType.TITLE, AppContext.getContext().getString(R.string.more_makeup_view_type_2)));
        }
        for (MakeupCategory makeupCategory : iterable) {
            // Only the category whose id equals the literal "1420059" gets the one-column type;
            // every other category, including one with a null id, is two-column.
            if ("1420059".equals(makeupCategory.getId())) {
                arrayList.add(new ListItem(ViewType.ONE_COLUMN_CATEGORY, makeupCategory));
            } else {
                arrayList.add(new ListItem(ViewType.TWO_COLUMN_CATEGORY, makeupCategory));
            }
        }
        super.setItems(arrayList);
    }

    static class BaseViewHolder extends SelectableAdapter.ViewHolder {
        BaseViewHolder(View view) {
            super(view);
        }

        /**
         * Does nothing by default, so a holder that doesn't override bind shows its layout
         * unchanged.
         */
        public void bind(ListItem listItem) {
        }
    }

    static class TitleViewHolder extends BaseViewHolder {
        final TextView titleView = (TextView) findChildView(R.id.title);

        TitleViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(ListItem listItem) {
            this.itemView.setVisibility(View.VISIBLE);
            this.titleView.setText(listItem.getTitle());
        }
    }

    static class PremiumViewHolder extends BaseViewHolder {
        final ImageView premiumBanner = (ImageView) findChildView(R.id.premiumBanner);

        PremiumViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(ListItem listItem) {
            // The premium setting is checked on each bind, so a rebind picks up a change.
            this.premiumBanner.setVisibility(PreferenceHelper.isPremiumHidden() ? View.GONE : View.VISIBLE);
        }
    }

    static class CategoryViewHolder extends BaseViewHolder {
        MakeupCategory category;
        final ImageView icon = (ImageView) findChildView(R.id.icon_4);
        final TextView titleView = (TextView) findChildView(R.id.titleView_6);
        final ImageView premiumBadge = (ImageView) findChildView(R.id.premiumBanner);

        CategoryViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(ListItem listItem) {
            this.category = listItem.getCategory();
            // A category that is not visible still has a row, but its view is GONE and takes no
            // space.
            this.itemView.setVisibility(this.category.isVisible() ? View.VISIBLE : View.GONE);
            this.icon.setImageDrawable(ResourceUtils.getDrawable(this.category.getImageUrl()));
            this.titleView.setText(this.category.getName());
            // INVISIBLE rather than GONE keeps the badge's space, so titles line up whether or
            // not a category is premium.
            this.premiumBadge.setVisibility(this.category.isPremium() ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
