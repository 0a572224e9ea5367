/*
 * Feeds a RecyclerView list of eye shadow palettes in which each row is either an empty "none" row
 * or a palette row with color chips and a toggle. Each PaletteItem keeps its own PaletteState
 * together with the toggle's visibility and activation. When an adapter is built with a parent
 * adapter, new items whose palette guid matches a parent item start from that item's state. Row
 * clicks, chip changes and toggles are passed to the EyeShadowController, which also supplies chip
 * ids and the selected drawable. The selected row is locked: its action view stops taking clicks
 * and its chips start reacting to taps.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeshadow;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SwatchListAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.BasePaletteAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.ColorChipSelector;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collections;

final class PerfectStylePaletteAdapter
        extends BasePaletteAdapter<PerfectStylePaletteAdapter.PaletteItem, PerfectStylePaletteAdapter.PaletteViewHolder> {
    /**
     * Receives row, chip and toggle callbacks, and supplies chipIds and selectedDrawable to each
     * palette row's chip selector.
     */
    private final EyeShadowController palettePicker;
    /**
     * May be null, and then every new item starts from its default state.
     */
    private final PerfectStylePaletteAdapter parent;

    PerfectStylePaletteAdapter(@NonNull Activity act, EyeShadowController palettePicker, PerfectStylePaletteAdapter parent) {
        // The factories are passed in ViewType order, matching the ordinal that getItemViewType
        // returns.
        super(act, Arrays.<ViewType>asList(ViewType.values()));
        this.palettePicker = palettePicker;
        this.parent = parent;
    }

    @Override
    public void onBindViewHolder(final @NonNull PaletteViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.bind(this, getItem(position), position == getSelectedPosition());
    }

    // Copies the state of the matching item in the parent adapter, if there is one.
    @Override
    protected PaletteItem createPaletteItem(@NonNull SkuUnit2.Palette palette) {
        // With no parent the index is -1, so nothing is inherited.
        final int index = null == parent ? -1 : parent.findPatternIndex(palette.getGuid());
        // Any non-negative index is a match, so the parent item at that index gives its state to
        // the new item.
        final PaletteItem item = index >= 0 ? parent.getItem(index) : null;
        // The NO_PALETTE sentinel is matched by identity and gets the empty row type, and any
        // other palette gets a palette row.
        return new PaletteItem(palette, palette != SkuUnit2.Palette.NO_PALETTE ? ViewType.PALETTE : ViewType.NONE, item);
    }

    @Override
    public int getItemViewType(final int position) {
        return getItem(position).viewType.ordinal();
    }

    /**
     * Commits every item's state, then redraws all rows so they show the committed values.
     */
    void resetStates() {
        for (final PaletteItem item : items) {
            item.commitState();
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up a palette among the palettes each item's state currently shows, through a list view
     * over the adapter's items.
     */
    @Override
    public int findPaletteIndex(@Nullable final String paletteId) {
        return SkuUnit2.indexOf(new AbstractList<SkuUnit2.Palette>() {
            @Override
            public SkuUnit2.Palette get(int location) {
                return getItem(location).state.getPalette();
            }

            @Override
            public int size() {
                return getItemCount();
            }
        }, paletteId);
    }

    /**
     * Unlike findPaletteIndex, this matches against each item's own base palette.
     * createPaletteItem uses it and treats a negative result as no match.
     */
    int findPatternIndex(@Nullable final String paletteId) {
        return SkuUnit2.indexOf(new AbstractList<SkuUnit2.Palette>() {
            @Override
            public SkuUnit2.Palette get(int location) {
                return getItem(location).getPalette();
            }

            @Override
            public int size() {
                return getItemCount();
            }
        }, paletteId);
    }

    /**
     * Positions out of range are ignored. Otherwise the row goes back to its base palette, a
     * hidden toggle and an inactive state, and is then redrawn.
     */
    public void refreshItem(final int position) {
        if (position >= 0 && position < getItemCount()) {
            getItem(position).resetState();
            notifyItemChanged(position);
        }
    }

    enum ViewType implements SelectableAdapter.ViewHolderFactory<PaletteViewHolder> {
        NONE {
            @Override
            public PaletteViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                // The layout is inflated from the parent's context, not from the inflater passed
                // in.
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eyeshadow_empty_item, parent, false);
                return new PaletteViewHolder.EmptyViewHolder(itemView);
            }
        },
        PALETTE {
            @Override
            public PaletteViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eyeshadow_palette_item, parent, false);
                return new PaletteViewHolder.PaletteItemViewHolder(itemView);
            }
        }
    }

    static final class PaletteItem extends SwatchListAdapter.PaletteItem {

        private EyeShadowController.PaletteState state;
        private final ViewType viewType;
        /**
         * The toggle starts hidden until a caller sets a visibility.
         */
        private int visibility = View.GONE;
        private boolean activated;

        PaletteItem(SkuUnit2.Palette palette, ViewType viewType, PaletteItem refer) {
            super(palette);
            this.viewType = viewType;

            // Inherited state is rebuilt from the parent item's state and then committed, while
            // the toggle visibility and activation are carried over as they are.
            if (null != refer) {
                this.state = new EyeShadowController.PaletteState(refer.state);
                this.state.commit();
                this.visibility = refer.visibility;
                this.activated = refer.activated;
            } else {
                resetState();
            }
        }

        void resetState() {
            // Default state uses the item's own palette as both the base palette and the shown
            // palette.
            this.state = new EyeShadowController.PaletteState(getPalette(), getPalette());
            this.visibility = View.GONE;
            this.activated = false;
        }

        void setState(EyeShadowController.PaletteState state) {
            // A null state becomes the shared EMPTY state.
            this.state = null != state ? new EyeShadowController.PaletteState(state) : EyeShadowController.PaletteState.EMPTY;
        }

        EyeShadowController.PaletteState getState() {
            // Hands out a new PaletteState built from the field, not the field itself.
            return new EyeShadowController.PaletteState(this.state);
        }

        void updateState(SkuUnit2.Palette palette) {
            // The new state keeps this item's base palette, shows the given palette and is built
            // together with the previous state.
            this.state = new EyeShadowController.PaletteState(getPalette(), palette, this.state);
        }

        void commitState() {
            this.state.commit();
        }

        int getIndex() {
            return this.state.getIndex();
        }

        /** What applying the row means: its base palette and the palette it shows. */
        EyeShadowController.ApplyState getApplyState() {
            return new EyeShadowController.ApplyState(this.state.getBasePalette(), this.state.getPalette());
        }

        void setVisibility(int visibility) {
            this.visibility = visibility;
        }

        void setActivated(boolean activated) {
            this.activated = activated;
        }

        @Override
        public boolean isSelectable() {
            // Reports the row as not selectable to the base adapter. The selection is set in the
            // action view's click handler through setSelectedPosition instead.
            return false;
        }
    }

    static abstract class PaletteViewHolder extends SwatchListAdapter.BaseViewHolder {

        public PaletteViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(PerfectStylePaletteAdapter adapter, PaletteItem item, boolean selected);

        static final class EmptyViewHolder extends PaletteViewHolder {
            public EmptyViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            void bind(PerfectStylePaletteAdapter adapter, PaletteItem item, boolean selected) {
                // Empty rows show selection only through the activated state of the whole row.
                itemView.setActivated(selected);
            }
        }

        static final class PaletteItemViewHolder extends PaletteViewHolder {
            /**
             * These initializers run after super(itemView) has returned, so findChildView can
             * already search the item view.
             */
            private final View actionView = findChildView(R.id.image_view);
            private final View toggleView = findChildView(R.id.step_blure);
            /**
             * item and adapter stay null until the first bind, so every handler checks them first.
             */
            private PaletteItem item;
            private PerfectStylePaletteAdapter adapter;
            private ColorChipSelector chipSelector;
            private boolean locked;

            public PaletteItemViewHolder(View itemView) {
                super(itemView);

                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks are ignored before the first bind or while the holder has no
                        // adapter position, in which case getAdapterPosition returns -1.
                        if (null == adapter || getAdapterPosition() < 0) {
                            return;
                        }
                        // The position is read before onItemClick runs, then stored as the
                        // selection, and the controller refreshes afterwards.
                        final int selected = getAdapterPosition();
                        PaletteItemViewHolder.super.onItemClick();
                        adapter.setSelectedPosition(selected);
                        adapter.palettePicker.refresh();
                    }
                });

                toggleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle's view state flips first, so onToggle sees the new value. It
                        // is then copied into the item, so a later bind restores it.
                        v.setActivated(!v.isActivated());
                        if (null != adapter) {
                            adapter.palettePicker.onToggle(v, item);
                        }
                        if (null != item) {
                            item.setActivated(v.isActivated());
                        }
                    }
                });
            }

            /**
             * Built once per holder. It reads adapter.palettePicker, so it must run after bind has
             * set adapter.
             */
            private void initChipSelector() {
                if (null != chipSelector) {
                    return;
                }

                ColorChipSelector.OnChipSelectedListener palettePanelListener = new ColorChipSelector.OnChipSelectedListener() {
                    @Override
                    public void onChipSelected(int index, boolean selected) {
                        // Only the locked, selected row reacts to chip taps.
                        if (!locked || getAdapterPosition() < 0 || null == adapter || null == item) {
                            return;
                        }
                        // Only a change to selected highlights the chip and shows its view
                        // locally. The controller is told about the change either way.
                        final boolean newSelected = !selected;
                        if (newSelected) {
                            chipSelector.selectChip(index);
                            chipSelector.showChipView(index);
                        }

                        adapter.palettePicker.onChipChanged(index, newSelected);
                    }
                };

                chipSelector = new ColorChipSelector.Builder(itemView)
                        .setListener(palettePanelListener)
                        .setChipIds(adapter.palettePicker.chipIds)
                        .setSelectedDrawable(adapter.palettePicker.selectedDrawable)
                        .setChipViewIds(Collections.<Integer>emptyList())
                        .build();
            }

            @Override
            void bind(PerfectStylePaletteAdapter adapter, PaletteItem item, boolean selected) {
                // Order matters here. adapter must be set before initChipSelector reads it, and
                // setLocked resets the chips before applyChipState puts the colors and selected
                // index back.
                this.adapter = adapter;
                this.item = item;
                this.itemView.setActivated(false);
                initChipSelector();
                setLocked(selected);
                applyChipState();
                applyToggleState(selected);
            }

            private void setLocked(boolean locked) {
                this.locked = locked;
                actionView.setActivated(locked);
                // The selected row's action view is made unclickable, so tapping it again does not
                // repeat the selection and refresh.
                actionView.setClickable(!locked);
                chipSelector.reset();
            }

            private void applyChipState() {
                chipSelector.setChipValues(item.state.getColors());
                // A negative index leaves every chip unselected.
                if (item.getIndex() >= 0) {
                    chipSelector.selectChip(item.getIndex());
                }
            }

            private void applyToggleState(final boolean selected) {
                toggleView.setVisibility(item.visibility);
                toggleView.setActivated(item.activated);
                // The toggle may be shown on any row but can be pressed only on the selected one.
                toggleView.setEnabled(selected);
            }
        }
    }
}
