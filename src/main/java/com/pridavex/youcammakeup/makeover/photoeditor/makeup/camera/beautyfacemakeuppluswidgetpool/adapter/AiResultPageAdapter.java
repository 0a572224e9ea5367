/*
 * Serves a grid with one more position than it has items: position 0 is a header and each later
 * position shows the item one place earlier in the list. getItemViewType returns a ViewType
 * ordinal, and the same ViewType values are handed to the parent as factories in declaration
 * order. Each factory builds its tile in code, and the holder's bind fills the thumbnail through
 * Glide and sets the match-rate text.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The AI beauty advisor's result grid: a full-width header row at position 0 (never selected),
 * then one tile per similar look with its thumbnail and match rate.
 */
public class AiResultPageAdapter extends SelectableAdapter<AiResultPageAdapter.ItemViewHolder> {

    public enum ViewType implements SelectableAdapter.ViewHolderFactory<ItemViewHolder> {
        HEADER,
        SIMILAR_LOOK;

        @Override
        public ItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            LinearLayout tile = new LinearLayout(parent.getContext());
            tile.setOrientation(LinearLayout.VERTICAL);
            tile.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Only SIMILAR_LOOK tiles get an ImageView as their first child. A HEADER tile holds
            // just the TextView, and bind relies on this to decide whether there is a thumbnail.
            if (this == SIMILAR_LOOK) {
                ImageView icon = new ImageView(parent.getContext());
                icon.setAdjustViewBounds(true);
                tile.addView(icon);
            }
            // In both layouts the TextView is the last child, so bind reaches it with
            // getChildCount() - 1.
            tile.addView(new TextView(parent.getContext()));
            return new ItemViewHolder(tile);
        }
    }

    /** One similar look: its id, match rate in percent, thumbnail URL and post id. */
    public static class ResultItemData {
        public final String id;
        public final int matchRate;
        public final String iconUrl;
        public final Object postId;

        public ResultItemData(String id, int matchRate, String iconUrl, Object postId) {
            this.id = id;
            this.matchRate = matchRate;
            this.iconUrl = iconUrl;
            this.postId = postId;
        }
    }

    public static class ResultItem {
        public final ResultItemData data;

        public ResultItem(ResultItemData data) {
            this.data = data;
        }
    }

    public static class ItemViewHolder extends SelectableAdapter.ViewHolder {
        ItemViewHolder(LinearLayout itemView) {
            super(itemView);
        }

        void bind(ResultItemData data) {
            LinearLayout tile = (LinearLayout) itemView;
            // The instanceof check lets bind run on a tile that has no thumbnail.
            if (tile.getChildAt(0) instanceof ImageView) {
                Glide.with(tile.getContext()).load(data.iconUrl).into((ImageView) tile.getChildAt(0));
            }
            ((TextView) tile.getChildAt(tile.getChildCount() - 1)).setText(String.format(Locale.US, "%d%%", data.matchRate));
        }
    }

    private final List<ResultItem> items;

    public AiResultPageAdapter(Activity activity, List<ResultItem> items) {
        super(activity, Arrays.asList(ViewType.values()));
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // The extra position is the header, so an empty list still shows the header alone.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0 ? ViewType.HEADER : ViewType.SIMILAR_LOOK).ordinal();
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
        // The parent's binding runs for every position, including the header, before this
        // adapter's own data is bound.
        super.bindViewHolder(holder, position);
        if (position > 0) {
            // Shifts past the header: position 3 binds items.get(2).
            holder.bind(items.get(position - 1).data);
        }
    }
}
