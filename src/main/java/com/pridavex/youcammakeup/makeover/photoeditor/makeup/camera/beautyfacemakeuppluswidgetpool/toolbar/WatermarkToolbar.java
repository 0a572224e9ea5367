/*
 * Panel fragment for picking a watermark, plus the static state that draws the chosen one.
 * WatermarkViewAdapter shows one row per entry of WatermarkState's id list. Choosing a row stores
 * its index in WatermarkState and in preferences, then asks the preview to refresh. WatermarkState
 * holds the selected index, an active flag, a force-show flag and a one-entry bitmap cache;
 * drawWatermark uses them to paint the mapped drawable in the bottom-right corner of a given
 * rectangle. The back, confirm and cancel buttons go to the activity's back handling, the edit
 * controller's applyEdit, and closing the panel.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.toolbar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pf.common.utility.NullChecks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatermarkToolbar extends EditViewActivity.EditViewHost {
    private View rootView;
    private RecyclerView recyclerView;
    private WatermarkViewAdapter adapter;
    /**
     * Set by the back button and cleared by consumeApplyRequested.
     */
    private boolean applyRequested;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.watermark_toll_bar, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: setupAdapter uses the recyclerView that findRecyclerView stores. All
        // three look children up through getView, which exists once onCreateView has returned.
        bindButtons();
        findRecyclerView();
        setupAdapter();
    }

    public final void onCancelRequested() {
        closeEditView();
    }

    /**
     * Reports true once per back-button press, because reading true clears the flag.
     */
    public final boolean consumeApplyRequested() {
        boolean applyRequested = this.applyRequested;
        if (applyRequested) {
            this.applyRequested = false;
        }
        return applyRequested;
    }

    private void bindButtons() {
        findRootChild(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before onBackPressed, so code reached from that call can see true through
                // consumeApplyRequested.
                applyRequested = true;
                goBack();
            }
        });
        // Confirm and cancel go through getClickWrapper; the back button's listener is set
        // unwrapped.
        findRootChild(R.id.button_confirm).setOnClickListener(getClickWrapper().wrap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmWatermark();
            }
        }));
        findRootChild(R.id.button_cancel).setOnClickListener(getClickWrapper().wrap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeEditView();
            }
        }));
    }

    private void goBack() {
        getEditActivity().onBackPressed();
    }

    private void confirmWatermark() {
        getEditController().applyEdit();
    }

    private void closeEditView() {
        getEditActivity().closeCurrentPanel();
    }

    private void findRecyclerView() {
        recyclerView = findRootChild(R.id.watermarkRecyclerView);
    }

    private void setupAdapter() {
        adapter = new WatermarkViewAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    public final <V extends View> V findRootChild(int resId) {
        // getView must be non-null here; the cast to V is unchecked, so a wrong view type surfaces
        // at the caller.
        return NullChecks.checkNotNull(getView()).findViewById(resId);
    }

    private static class WatermarkViewAdapter extends RecyclerView.Adapter<WatermarkViewAdapter.WatermarkViewHolder> {
        private final EditViewActivity.EditViewHost toolBar;
        private final List<Integer> watermarkIds;
        /**
         * Static, so it is shared by every adapter instance and read directly by
         * WatermarkViewHolder.updateSelection.
         */
        private static int selectedPosition;

        public WatermarkViewAdapter(EditViewActivity.EditViewHost editViewHost) {
            this.toolBar = editViewHost;
            // The same list WatermarkState indexes, so adapter positions equal WatermarkState
            // indices.
            this.watermarkIds = WatermarkState.getWatermarkIds();
            // The selection shown comes from preferences, and WatermarkState.selectedIndex is
            // set to match it so drawing uses the same entry.
            selectedPosition = WatermarkState.loadSavedIndex();
            WatermarkState.setSelectedIndex(selectedPosition);
        }

        @Override
        public WatermarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is an ordinal produced by getItemViewType, mapped back to its ViewType.
            return ViewType.values()[viewType].createViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(WatermarkViewHolder holder, final int position) {
            holder.itemView.setOnClickListener(wrapClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already selected does nothing, so there is no
                    // preference write and no preview refresh.
                    if (selectedPosition == position) {
                        return;
                    }
                    selectWatermark(position);
                    // A full rebind updates the selected state of both the old row and the new
                    // one.
                    notifyDataSetChanged();
                }
            }
            ));

            holder.updateSelection(position);

            // Position 0 uses the NONE layout and its list entry is -1, so no icon resource is set
            // for it.
            if (position == 0) {
                return;
            }

            holder.setIconResource(watermarkIds.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is NONE; with the three-entry list, positions give NONE, WATERMARK,
            // WATERMARK.
            if (position == 0) {
                return ViewType.NONE.ordinal();
            } else {
                return ViewType.WATERMARK.ordinal();
            }
        }

        @Override
        public int getItemCount() {
            return watermarkIds.size();
        }

        private View.OnClickListener wrapClickListener(View.OnClickListener listener) {
            return toolBar.getClickWrapper().wrap(listener);
        }

        private void selectWatermark(int position) {
            selectedPosition = position;
            WatermarkState.setSelectedIndex(selectedPosition);
            notifyWatermarkChanged();
        }

        private void notifyWatermarkChanged() {
            toolBar.getPreviewController().refreshPreview();
        }

        static class WatermarkViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;

            public WatermarkViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.watermarkImageView);
            }

            public void setIconResource(int resId) {
                imageView.setImageResource(resId);
            }

            public void updateSelection(int position) {
                if (position == selectedPosition) {
                    itemView.setSelected(true);
                } else {
                    itemView.setSelected(false);
                }
            }
        }

        enum ViewType implements SelectableAdapter.ViewHolderFactory<WatermarkViewHolder> {
            NONE {
                @Override
                public WatermarkViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    return inflateHolder(inflater, parent);
                }

                public WatermarkViewHolder inflateHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.watermark_grid_none, parent, false);
                    return new WatermarkViewHolder(view);
                }
            },
            WATERMARK {
                @Override
                public WatermarkViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    return inflateHolder(inflater, parent);
                }

                public WatermarkViewHolder inflateHolder(final LayoutInflater inflater, final ViewGroup parent) {
                    final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.watermark_grid_view, parent, false);
                    return new WatermarkViewHolder(view);
                }
            }
        }
    }

    public static class WatermarkState {
        /**
         * Index 0 holds -1 for the none row, index 1 the no_watermark drawable, index 2 the
         * default drawable.
         */
        private final static List<Integer> watermarkIds = ImmutableList.<Integer>builder()
                .add(-1)
                .add(R.drawable.watermark_no_watermark)
                .add(R.drawable.watermark_default)
                .build();

        /**
         * Maps a list entry to the drawable actually drawn: the no_watermark entry draws
         * watermark_blank, the default entry draws itself, and -1 stays -1.
         */
        private final static Map<Integer, Integer> watermarkIdMap = ImmutableMap.<Integer, Integer>builder()
                .put(-1, -1)
                .put(R.drawable.watermark_default, R.drawable.watermark_default)
                .put(R.drawable.watermark_no_watermark, R.drawable.watermark_blank)
                .build();

        /**
         * While false, shouldHideWatermark returns true; reset sets it back to false.
         */
        private static boolean watermarkActive;

        private static int selectedIndex;
        private static boolean forceShow;
        /**
         * Holds at most one bitmap; see loadBitmap.
         */
        private final static Map<Integer, Bitmap> bitmapCache = new HashMap<>();
        private static final Paint shadowPaint = new Paint();


        public static List<Integer> getWatermarkIds() {
            return watermarkIds;
        }

        public static int loadSavedIndex() {
            return PreferenceHelper.getWatermarkIndex();
        }

        public static void setSelectedIndex(int index) {
            selectedIndex = index;
            // Persisted so the next adapter reads the same index back through loadSavedIndex.
            PreferenceHelper.setWatermarkIndex(index);
        }

        public static boolean isDefaultSelected() {
            // Index 2 is the watermark_default entry.
            return 2 == selectedIndex;
        }

        public static int getCurrentWatermarkId() {
            // Example: selectedIndex 1 gives no_watermark, which maps to watermark_blank; index 0
            // gives -1. An index outside 0 to 2 makes watermarkIds.get throw.
            return NullChecks.checkNotNull(watermarkIdMap.get(watermarkIds.get(selectedIndex)));
        }

        public static boolean shouldShowWatermark() {
            return forceShow || shouldHideWatermark();
        }

        public static boolean shouldHideWatermark() {
            // Hidden when the state is inactive, when the -1 entry is selected, or when
            // preferences disable watermarks.
            return !watermarkActive ||
                    getCurrentWatermarkId() == -1 ||
                    !(PreferenceHelper.isWatermarkEnabled());
        }

        public static void setWatermarkActive(boolean active) {
            watermarkActive = active;
        }

        public static void setForceShow(boolean show) {
            WatermarkState.forceShow = show;
        }

        public static void drawWatermark(final Canvas canvas, final RectF rect) {
            // This load and the one inside computeWatermarkRect use the same id, so the second is
            // a cache hit.
            int activeWatermarkId = getCurrentWatermarkId();
            Bitmap currentBitmap = loadBitmap(activeWatermarkId);
            RectF watermarkRect = computeWatermarkRect(rect, getCurrentWatermarkId());
            if (activeWatermarkId == R.drawable.watermark_default) {
                // The bitmap width cancels out: circleAlpha = watermarkRect.width() × 98 / 154. A
                // 154-wide rect gives 98. It is used as a diameter, so the radius passed below is
                // half.
                float circleAlpha = ((float) currentBitmap.getWidth() / 154) * 98 * (watermarkRect.width() / currentBitmap.getWidth());
                shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                shadowPaint.setColor(Color.BLACK);
                // Alpha 63 out of 255 gives a faint black disc behind the default watermark.
                shadowPaint.setAlpha(63);
                canvas.drawCircle(watermarkRect.centerX(), watermarkRect.centerY(), circleAlpha/2, shadowPaint);
            }
            canvas.drawBitmap(currentBitmap, null, watermarkRect, null);
        }

        private static RectF computeWatermarkRect(final RectF rect, final int activeWatermarkId) {
            float watermarkWidthPercentage;
            float bottomMarginPercentage;
            float rightMarginPercentage;

            Bitmap currentBitmap = loadBitmap(activeWatermarkId);
            // The default watermark spans 12% of the rect width; every other id spans 23.8%.
            if (activeWatermarkId == R.drawable.watermark_default) {
                watermarkWidthPercentage = .12f;
                bottomMarginPercentage = 15;
                rightMarginPercentage = 6;
            } else {
                watermarkWidthPercentage = .238F;
                bottomMarginPercentage = 40;
                rightMarginPercentage = 0;
            }
            float originalImageWidth = currentBitmap.getWidth();
            float originalImageHeight = currentBitmap.getHeight();
            float currentOriginalImageWidth = rect.width() * watermarkWidthPercentage;
            float widthScale = currentOriginalImageWidth / originalImageWidth;
            // Margins are multiplied by widthScale, so they scale with the bitmap. Example: rect
            // 1000 wide with right edge 1000, default id, bitmap 200 wide gives width 120 and
            // widthScale 0.6. The bottom margin is 9 and the right margin 3.6, so bounds run from
            // left 876.4 to right 996.4.
            float bottomMargin = bottomMarginPercentage * widthScale;
            float rightMargin = rightMarginPercentage * widthScale;

            RectF bounds = new RectF();

            bounds.left = rect.right - widthScale * originalImageWidth - rightMargin;
            bounds.top = rect.bottom - widthScale * originalImageHeight - bottomMargin;
            bounds.right = rect.right - rightMargin;
            bounds.bottom = rect.bottom - bottomMargin;
            return bounds;
        }

        public static RectF getWatermarkRect(RectF rect) {
            // Sizes come from the no_watermark bitmap whatever is selected, and loading it
            // replaces the cached bitmap.
            return computeWatermarkRect(rect, R.drawable.watermark_no_watermark);
        }

        private static Bitmap loadBitmap(int watermarkId) {
            // On a miss the cache is cleared before decoding, so only the latest id is kept;
            // alternating between two ids decodes each time.
            if (!bitmapCache.containsKey(watermarkId)) {
                bitmapCache.clear();
                bitmapCache.put(watermarkId, BitmapFactory.decodeResource(Globals.getInstance().getResources(), watermarkId));
            }
            return bitmapCache.get(watermarkId);
        }

        public static void reset() {
            // Clears the cache and both flags; selectedIndex is left as it is.
            bitmapCache.clear();
            watermarkActive = false;
            forceShow = false;
        }

    }
}
