/*
 * Drives a list of makeup pattern rows, each with a thumbnail, a selection badge, a first button
 * and up to four action buttons whose actions come from outside as triggers. Binding reads each
 * row's Companion and its data holder. It then picks which triggers are live from two adapter-wide
 * flags: an editing session flag toggled by long press or click, and a preselected mode turned on
 * by setSkuData. In preselected mode a tap on an unselected row fills and shows an activity-level
 * detail layout with price and product names, which a BarrierView closes again. Each flag change
 * calls notifyDataSetChanged, so every visible row rebinds with the new triggers.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.signature.ObjectKey;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SkuCatalog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.FileDeleteTask;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.MessageChannel;
import com.perfectcorp.model.network.store.QueryProductBySkuResponse;
import com.pf.common.AppContext;
import com.pf.common.glide.module.GlideApp;
import com.pf.common.glide.module.GlideRequest;
import com.pf.common.glide.module.GlideRequests;
import com.pf.common.rx.hangup.RxHangUpSingle;
import com.pf.common.utility.AssetUtils;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.Toaster;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.template.EmptyTemplate;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.AbstractList;
import java.util.List;
import java.util.Map;

import w.BarrierView;

/**
 * Items are read back as Companion and holders as VH through unchecked casts, so the list passed
 * in and the holders the base adapter creates must match these types.
 */
public abstract class AiProductPanel<ITEM extends AiProductPanel.Companion, VH extends AiProductPanel.PatternItemHolder> extends ItemAdapter<ITEM, VH> {
    private static final String TAG = "EditingSessionAdapter";
    /**
     * Used for the first button of downloaded or custom rows during a session. Every setter stores
     * its argument through orNone, and each field starts as NONE.
     */
    private SelectableAdapter.Trigger selectTrigger = SelectableAdapter.Trigger.NONE;
    /**
     * Given to every holder as its activeTrigger. When a selected row's click reaches it, it
     * clears that item's selected flag and returns false.
     */
    private final SelectableAdapter.Trigger holderTrigger;
    @Nullable
    private View.OnTouchListener touchListener;
    private SelectableAdapter.Trigger leftTrigger = SelectableAdapter.Trigger.NONE;
    private SelectableAdapter.Trigger middleTrigger = SelectableAdapter.Trigger.NONE;
    private SelectableAdapter.Trigger rightTrigger = SelectableAdapter.Trigger.NONE;
    private SelectableAdapter.Trigger singleTrigger = SelectableAdapter.Trigger.NONE;
    /**
     * Set by setSkuData and cleared by resetPreSelectedMode. While true, taps on rows other than
     * the selected position open the detail layout.
     */
    private boolean inPreSelectedMode;
    /**
     * Starts as the no-op channel, so the barrier touch check can call isConnected before
     * setSkuData has run.
     */
    private MessageChannel channel;
    /**
     * Price lookups keyed by SKU id. An empty map, or one without the row's SKU, hides the price
     * field.
     */
    private Map<String, QueryProductBySkuResponse> skuResponses;
    /**
     * Static, so one value is shared by every instance of every subclass. The instance setter
     * writes this shared field.
     */
    private static int presetIndex;
    /**
     * Click trigger while a session is active. It ends the session, runs confirmTrigger and
     * reports the click as handled.
     */
    private final SelectableAdapter.Trigger editTrigger;
    /**
     * Long-press trigger while no session is active. It starts a session and runs cancelTrigger
     * only when at least one item is downloaded or custom; otherwise it returns false.
     */
    private final SelectableAdapter.Trigger exitTrigger;

    /**
     * Both start as NONE in the constructor, so editTrigger and exitTrigger can call them before
     * any setter has run.
     */
    private SelectableAdapter.Trigger confirmTrigger;
    private SelectableAdapter.Trigger cancelTrigger;
    /**
     * Chooses between the two trigger sets in bindSessionTriggers.
     */
    private boolean sessionActive;

    /**
     * The fields are stored before the mode flips, so the rebind started by setPreSelectedMode
     * already sees them. If the mode is already on, no rebind happens, but later detail panels
     * still read the new map.
     */
    public void setSkuData(Map<String, QueryProductBySkuResponse> skuResponses, MessageChannel channel) {
        this.skuResponses = skuResponses;
        this.channel = channel;
        setPreSelectedMode(true);
    }


    public void resetPreSelectedMode() {
        setPreSelectedMode(false);
    }


    /**
     * Rebinds all rows only on a real change, so a second call with the same value does nothing.
     */
    private void setPreSelectedMode(boolean enabled) {
        if (inPreSelectedMode == enabled) {
            return;
        }
        inPreSelectedMode = enabled;
        notifyDataSetChanged();
    }

    public AiProductPanel(Activity activity, List<ITEM> eeItems) {
        // The raw List cast drops the ITEM type for the base constructor.
        super(activity, (List) eeItems);
        holderTrigger = viewHolder -> clearSelectionAt(viewHolder);
        channel = MessageChannel.nopInstance;
        editTrigger = new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder viewHolder) {
                setSessionActive(false);
                confirmTrigger.onTrigger(viewHolder);
                return true;
            }
        };
        exitTrigger = new SelectableAdapter.Trigger() {
            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder viewHolder) {
                // Stops at the first downloaded or custom item. A list of only built-in items
                // leaves the session off and the long press unhandled.
                for (AiProductPanel.Companion item : items) {
                    if (item.isDownloadOrCustom()) {
                        //进入编辑状态
                        setSessionActive(true);
                        cancelTrigger.onTrigger(viewHolder);
                        return true;
                    }
                }
                return false;
            }
        };
        confirmTrigger = SelectableAdapter.Trigger.NONE;
        cancelTrigger = SelectableAdapter.Trigger.NONE;
    }

    /**
     * Looks up the item by the holder's current adapter position. It returns false, reporting the
     * click as not consumed.
     */
    private boolean clearSelectionAt(SelectableAdapter.ViewHolder viewHolder) {
        Companion item = (Companion) getItem(viewHolder.getAdapterPosition());
        item.clearSelected();
        return false;
    }

    public final boolean isSessionActive() {
        return sessionActive;
    }

    public final void startSession() {
        setSessionActive(true);
    }

    public final void endSession() {
        setSessionActive(false);
    }

    /**
     * Like setPreSelectedMode, this rebinds only when the value changes. startSession, endSession
     * and both internal triggers all go through here.
     */
    private void setSessionActive(boolean active) {
        if (sessionActive == active) {
            return;
        }
        sessionActive = active;
        notifyDataSetChanged();
    }

    /**
     * Matches by the data holder's SKU id, so two holders with the same id give the same index.
     */
    public int indexOf(SkuUnit2.DataHolder<?> item) {
        return indexOfSku(item.getSkuId());
    }

    public int indexOfSku(String skuId) {
        // The anonymous list is a live read-only view over the adapter: get reads the current
        // item's data holder and size reads the current item count, so nothing is copied. The
        // search itself is left to SkuUnit2.indexOf.
        return SkuUnit2.indexOf(new AbstractList<SkuUnit2.DataHolder<?>>() {
            @Override
            public SkuUnit2.DataHolder<?> get(int position) {
                return getItem(position).getDataHolder();
            }

            @Override
            public int size() {
                return getItemCount();
            }
        }, skuId);
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base adapter creates the holder. Each holder then gets holderTrigger as its
        // activeTrigger, which setSelectedState uses later.
        VH vh = (VH) super.onCreateViewHolder(parent, viewType);
        vh.activeTrigger = holderTrigger;
        return vh;
    }

    /** RecyclerView binds through here; subclasses bind through {@link #onBindViewHolder(PatternItemHolder, int)}. */
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((VH) holder, position);
    }

    /**
     * Order matters here. Session and preselect triggers are bound before the buttons, because
     * show reads the preselectTrigger that bindPreselection has just set.
     */
    public void onBindViewHolder(VH holder, int position) {
        super.onBindViewHolder(holder, position);
        Companion item = (Companion) getItem(position);
        final SkuUnit2.DataHolder<?> dataHolder = item.getDataHolder();
        // Companion returns null by default. Such rows get only the base binding, and the trigger
        // and button steps below are skipped.
        if (dataHolder == null) {
            return;
        }
        bindSessionTriggers(item, holder, position);
        bindPreselection(item, holder, position);
        // Updates selectedTrigger and the badge from the item's own selected flag, which
        // holderTrigger clears on click.
        holder.setSelectedState(item.isSelected());

        // Buttons can appear only on a selected row with no pending preselect tap. For example, a
        // selected row outside preselected mode has NONE as its preselect trigger, so show is
        // true.
        boolean show = isItemSelected(position) && holder.preselectTrigger == SelectableAdapter.Trigger.NONE;
        // A single-button row uses only the far button. The other three still receive the icon and
        // button image, so their location swap and background restore run with NONE, which hides
        // them.
        if (dataHolder.isSingleButton()) {
            holder.bindFarButton(show ? getSingleTrigger() : SelectableAdapter.Trigger.NONE, dataHolder.getIconRes());
            holder.bindLeftButton(SelectableAdapter.Trigger.NONE, dataHolder.getIconRes(), dataHolder.getButtonImage());
            holder.bindMiddleButton(SelectableAdapter.Trigger.NONE, dataHolder.getIconRes(), dataHolder.getButtonImage());
            holder.bindRightButton(SelectableAdapter.Trigger.NONE, dataHolder.getIconRes(), dataHolder.getButtonImage());
        } else {
            // Each side button needs both show and the data holder's own flag for that side. The
            // far button is hidden in this layout.
            holder.bindLeftButton(show && dataHolder.hasLeftButton() ? getLeftTrigger() : SelectableAdapter.Trigger.NONE, dataHolder.getIconRes(), dataHolder.getButtonImage());
            holder.bindMiddleButton(show && dataHolder.hasMiddleButton() ? getMiddleTrigger() : SelectableAdapter.Trigger.NONE, dataHolder.getIconRes(), dataHolder.getButtonImage());
            holder.bindRightButton(show && dataHolder.hasRightButton() ? getRightTrigger() : SelectableAdapter.Trigger.NONE, dataHolder.getIconRes(), dataHolder.getButtonImage());
            holder.bindFarButton(SelectableAdapter.Trigger.NONE, dataHolder.getIconRes());
        }
        // Applied on every bind, so a null listener removes any listener an earlier binding left
        // on a recycled row.
        holder.setTouchListener(touchListener);
    }

    /**
     * During a session a tap runs editTrigger, long press does nothing, and only downloaded or
     * custom items show the first button with selectTrigger. Outside a session long press runs
     * exitTrigger, taps get no click trigger, and the first button is hidden.
     */
    private void bindSessionTriggers(final Companion item, final PatternItemHolder holder, final int position) {
        if (isSessionActive()) {
            holder.longPressTrigger = SelectableAdapter.Trigger.NONE;
            holder.clickTrigger = editTrigger;
            holder.setFirstTrigger(item.isDownloadOrCustom() ? getSelectTrigger() : SelectableAdapter.Trigger.NONE);
        } else {
            holder.longPressTrigger = exitTrigger;
            holder.clickTrigger = SelectableAdapter.Trigger.NONE;
            holder.setFirstTrigger(SelectableAdapter.Trigger.NONE);
        }
    }

    private void bindPreselection(Companion item, final PatternItemHolder holder, final int position) {
        final Activity activity = getActivity();
        // No preselect trigger is set for the selected position or when getActivity returns null.
        // The lambda captures the position and item bound here.
        if (inPreSelectedMode && position != getSelectedPosition() && activity != null) {
            holder.preselectTrigger = viewHolder -> {
                Log.d(TAG, "bindPreselected inPreSelectedMode, position:" + position + ", ActivatedPosition:" + getSelectedPosition());
                return showPreselectPanel(activity, item, holder);
            };
        } else {
            Log.d(TAG, "bindPreselected NOT inPreSelectedMode, position:" + position + ", ActivatedPosition:" + getSelectedPosition());
            holder.preselectTrigger = SelectableAdapter.Trigger.NONE;
        }
    }

    /**
     * Returns true when the tap is handled. Returns false when the activity lacks the preselected
     * layout or the item has no SKU id. A holder without a detail panel takes the loading route
     * instead of showing anything.
     */
    private boolean showPreselectPanel(final Activity activity, final Companion item, final PatternItemHolder holder) {

        // find
        final View layout = activity.findViewById(R.id.preselectedLayout);
        if (layout == null || TextUtils.isEmpty(item.getSkuId())) {
            return false;
        }

        // init
        boolean isShowLoading = holder.detailPanel == null;
        if (isShowLoading) {
            loadDetailPanel(activity, item, holder);
        } else {
            final View arrow = layout.findViewById(R.id.preselectedArrow);
            final TextView price = (TextView) layout.findViewById(R.id.price);
            final TextView title = (TextView) layout.findViewById(R.id.title);
            final TextView price_to_title = (TextView) layout.findViewById(R.id.subTitle);
            final View detailClick = layout.findViewById(R.id.detailClick);
            final View hideDetailClickStub = layout.findViewById(R.id.section2);
            final BarrierView barrier = (BarrierView) layout.findViewById(R.id.barrier);
            // showPriceItem is null when the map is empty or lacks this SKU, so the price field is
            // hidden in both cases.
            final QueryProductBySkuResponse showPriceItem = CollectionUtils.isEmpty(skuResponses) ? null : skuResponses.get(item.getSkuId());
            if (!CollectionUtils.isEmpty(skuResponses) && showPriceItem != null) {
                price.setText(showPriceItem.formattedSellingPrice);
                price.setVisibility(View.VISIBLE);
            } else {
                price.setVisibility(View.GONE);
            }
            // The SKU lookup runs on the database query scheduler and its result is applied on the
            // main thread. The chain is bound through RxHangUpSingle to the activity's permission
            // check. On error both text fields are cleared, so no name from an earlier row
            // remains.
            Single.fromCallable(
                    () -> FileDeleteTask.findSkuInfo(item.getBeautyMode(), item.getSkuId()))
                    .subscribeOn(YmkDatabase.queryScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxHangUpSingle.bind(PermissionChecker.check(activity)))
                    .subscribe(
                            productInfo -> {
                                title.setText(productInfo.getProductName());
                                price_to_title.setText(productInfo.getItemName());
                            },
                            t -> {
                                Log.d(TAG, "", t);
                                title.setText("");
                                price_to_title.setText("");
                            });
            // Resets the barrier and hides both the shared layout and this holder's detail panel.
            // All three close paths below share it.
            final Runnable hidePanelRunnable = () -> {
                barrier.reset();
                layout.setVisibility(View.GONE);
                holder.detailPanel.setVisibility(View.GONE);
            };
            hideDetailClickStub.setOnClickListener(view -> hidePanelRunnable.run());
            detailClick.setOnClickListener(view -> hidePanelRunnable.run());
            // Clears any click listener an earlier panel left on the arrow.
            arrow.setOnClickListener(null);
            // The tapped row goes into the barrier first, then possibly its preceding neighbour
            // through addReferencedItem.
            barrier.addView(holder.itemView);
            addReferencedItem(barrier, activity, item, holder);
            // A touch outside is refused with a toast while the remote channel is connected;
            // otherwise it clears this row's preselect trigger and closes the panel. A touch
            // inside always closes it.
            barrier.setOnBarrierTouchListener((view, motionEvent, outside) -> {
                if (outside) {
                    if (channel.isConnected()) {
                        Toaster.show(R.string.remote_you_are_remoted_r81);
                    } else {
                        holder.preselectTrigger = SelectableAdapter.Trigger.NONE;
                        hidePanelRunnable.run();
                    }
                } else {
                    hidePanelRunnable.run();
                }
                return false;
            });
            // Both views are made visible only after the listeners and price are set. The names
            // fill in later, when the query returns.
            layout.setVisibility(View.VISIBLE);
            holder.detailPanel.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * Adds the subclass-chosen holder's row only when it differs from the tapped holder and sits
     * exactly one position before it. With the default prepareHolderForSelection, nothing is
     * added.
     */
    private void addReferencedItem(final BarrierView barrier, final Activity activity, final Companion item, final PatternItemHolder holder) {
        final PatternItemHolder outer = prepareHolderForSelection(activity, item, holder);
        if (outer != holder && outer != null && outer.getAdapterPosition() == holder.getAdapterPosition() - 1) {
            barrier.addView(outer.itemView);
        }
    }

    /**
     * Asks the subclass for a holder and clicks it. The default prepareHolder returns the same
     * holder, so nothing happens. A null result is retried once after 100 ms, and a second null is
     * dropped.
     */
    private void loadDetailPanel(final Activity activity, final Companion item, final PatternItemHolder holder) {
        PatternItemHolder found = prepareHolder(activity, item, holder);
        if (found == holder) {
            return;
        }
        if (found == null) {
            AppContext.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PatternItemHolder found = prepareHolder(activity, item, holder);
                    if (found != null) {
                        found.onItemClick();
                    }
                }
            }, 100);
        } else {
            found.onItemClick();
        }

    }

    /**
     * Hook for subclasses: return another holder to click it, null to retry once later, or the
     * given holder to do nothing.
     */
    protected PatternItemHolder prepareHolder(final Activity activity, final Companion item, final PatternItemHolder holder) {
        return holder;
    }

    /**
     * Hook for subclasses that choose a neighbouring row to add to the barrier next to the tapped
     * one.
     */
    protected PatternItemHolder prepareHolderForSelection(final Activity activity, final Companion item, final PatternItemHolder holder) {
        return holder;
    }


    /**
     * Returns true as soon as one item is downloaded or custom, the same test exitTrigger uses.
     * Each check may look up the SKU catalog, so the cost grows with the item count.
     */
    public final boolean hasSelection() {
        for (int i = 0; i < getItemCount(); i++) {
            if (((Companion) getItem(i)).isDownloadOrCustom()) {
                return true;
            }
        }

        return false;
    }


    /**
     * Stored through orNone, as with every setter below. It takes effect at the next bind, since
     * the triggers are read only in onBindViewHolder.
     */
    public final void setSelectTrigger(SelectableAdapter.Trigger trigger) {
        this.selectTrigger = SelectableAdapter.orNone(trigger);
    }

    public final void setTouchListener(@Nullable View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    private SelectableAdapter.Trigger getSelectTrigger() {
        return selectTrigger;
    }


    public final void setLeftTrigger(SelectableAdapter.Trigger trigger) {
        this.leftTrigger = SelectableAdapter.orNone(trigger);
    }

    private SelectableAdapter.Trigger getLeftTrigger() {
        return leftTrigger;
    }

    public final void setMiddleTrigger(SelectableAdapter.Trigger trigger) {
        this.middleTrigger = SelectableAdapter.orNone(trigger);
    }

    private SelectableAdapter.Trigger getMiddleTrigger() {
        return middleTrigger;
    }

    public final void setRightTrigger(SelectableAdapter.Trigger trigger) {
        this.rightTrigger = SelectableAdapter.orNone(trigger);
    }

    private SelectableAdapter.Trigger getRightTrigger() {
        return rightTrigger;
    }

    public final void setSingleTrigger(SelectableAdapter.Trigger trigger) {
        this.singleTrigger = SelectableAdapter.orNone(trigger);
    }

    private SelectableAdapter.Trigger getSingleTrigger() {
        return singleTrigger;
    }

    public final void setConfirmTrigger(SelectableAdapter.Trigger trigger) {
        confirmTrigger = SelectableAdapter.orNone(trigger);
    }

    public final void setCancelTrigger(SelectableAdapter.Trigger trigger) {
        cancelTrigger = SelectableAdapter.orNone(trigger);
    }

    /**
     * Static accessor for the shared index that setPresetIndex writes.
     */
    public static int getPresetIndex() {
        return presetIndex;
    }

    public void setPresetIndex(int i) {
        presetIndex = i;
    }

    /**
     * Holds one row's views and the triggers its taps dispatch. The adapter rewrites the triggers
     * at each bind, while the click listeners are set once and read the trigger fields when fired.
     */
    public static class PatternItemHolder extends SelectableAdapter.ViewHolder {

        private final ImageView thumbnail;
        private final View badgeView;

        /**
         * Nullable; when it is null, showPreselectPanel takes the loading route.
         */
        @Nullable
        private final View detailPanel;

        @Nullable
        private final View selectedMark;

        private final View buttonGroup;
        /**
         * Not final, because a bind may swap these for the location button view.
         */
        private View leftButton;
        private View middleButton;
        private View rightButton;
        private final View farButton;
        private SelectableAdapter.Trigger firstTrigger = SelectableAdapter.Trigger.NONE;
        private final View firstButton;
        /**
         * Set by the adapter when the holder is created. It becomes selectedTrigger while the row
         * is selected.
         */
        SelectableAdapter.Trigger activeTrigger = SelectableAdapter.Trigger.NONE;
        private SelectableAdapter.Trigger selectedTrigger = SelectableAdapter.Trigger.NONE;
        private SelectableAdapter.Trigger leftTrigger = SelectableAdapter.Trigger.NONE;
        private SelectableAdapter.Trigger middleTrigger = SelectableAdapter.Trigger.NONE;
        private SelectableAdapter.Trigger rightTrigger = SelectableAdapter.Trigger.NONE;
        private SelectableAdapter.Trigger farTrigger = SelectableAdapter.Trigger.NONE;
        private SelectableAdapter.Trigger longPressTrigger = SelectableAdapter.Trigger.NONE;
        private SelectableAdapter.Trigger clickTrigger = SelectableAdapter.Trigger.NONE;
        /**
         * Written by the adapter at bind and cleared by the barrier touch handler.
         */
        SelectableAdapter.Trigger preselectTrigger = SelectableAdapter.Trigger.NONE;
        /**
         * Each original background is saved the first time an icon replaces it. It is restored
         * when the button is hidden or has no icon.
         */
        Drawable leftBackground, middleBackground, rightBackground, farBackground;

        public PatternItemHolder(View itemView) {
            this(itemView, true);
        }

        /**
         * Looks up all child views once. The first button and the four action buttons get
         * listeners here, so the layout must contain them.
         */
        public PatternItemHolder(View itemView, boolean enableLongPress) {
            super(itemView, enableLongPress);

            thumbnail = (ImageView) findChildView(R.id.thumbnail);
            badgeView = findChildView(R.id.badge);
            detailPanel = findChildView(R.id.detailPanel);
            selectedMark = findChildView(R.id.selectedMark);

            firstButton = findChildView(R.id.first_button);
            // Each listener goes through wrapClickListener and calls a method that reads the
            // trigger field at click time, so later binds take effect without new listeners.
            firstButton.setOnClickListener(wrapClickListener(view -> {
                onFirstClick(view);
            }));

            buttonGroup = findChildView(R.id.button_group);
            leftButton = findChildView(R.id.left_button);
            middleButton = findChildView(R.id.middle_button);
            rightButton = findChildView(R.id.right_button);
            farButton = findChildView(R.id.far_button);

            leftButton.setOnClickListener(wrapClickListener(view -> {
                onLeftClick(view);
            }));
            middleButton.setOnClickListener(wrapClickListener(view -> {
                onMiddleClick(view);
            }));

            rightButton.setOnClickListener(wrapClickListener(view -> {
                onRightClick(view);
            }));

            farButton.setOnClickListener(wrapClickListener(view -> {
                onFarClick(view);
            }));
        }

        private void onFirstClick(View view) {
            this.firstTrigger.onTrigger(PatternItemHolder.this);
        }

        private void onLeftClick(View view) {
            this.leftTrigger.onTrigger(PatternItemHolder.this);
        }

        private void onMiddleClick(View view) {
            this.middleTrigger.onTrigger(PatternItemHolder.this);
        }

        private void onRightClick(View view) {
            this.rightTrigger.onTrigger(PatternItemHolder.this);
        }

        private void onFarClick(View view) {
            this.farTrigger.onTrigger(PatternItemHolder.this);
        }

        /**
         * Clears the old image first, so a recycled row never shows the previous picture. An empty
         * path or a failed permission check leaves it blank.
         */
        public final void setThumbnail(@Nullable String path) {
            this.thumbnail.setImageDrawable(null);
            if (TextUtils.isEmpty(path)) {
                return;
            }
            Context context = thumbnail.getContext();
            // The permission check runs only when the view's context is an activity.
            if (context instanceof Activity) {
                if (!PermissionChecker.check((Activity) context).pass()) {
                    return;
                }
            }
            GlideRequests glideRequests = GlideApp.with(context);
            GlideRequest<Drawable> request;
            // Asset paths load through an asset URI. Files use their last-modified time as the
            // Glide signature, so a changed file gets a new cache key.
            if (AssetUtils.isAssetPath(path)) {
                request = glideRequests.load(Uri.parse(AssetUtils.toAssetUri(path)));
            } else {
                File file = new File(path);
                request = glideRequests.load(file).signature(new ObjectKey(file.lastModified()));
            }
            request.into(this.thumbnail);
        }

        /** Tints the thumbnail with the color picked for the pattern; null clears the tint. */
        public final void setColor(@Nullable com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor color) {
            if (thumbnail != null) {
                if (color == null) {
                    thumbnail.clearColorFilter();
                } else {
                    // MULTIPLY scales each pixel by the color: white pixels take the color itself
                    // and black stays black.
                    thumbnail.setColorFilter(color.getColor(), android.graphics.PorterDuff.Mode.MULTIPLY);
                }
            }
        }

        public final void setSelectedMarkVisible(boolean selectedMarkVisible) {
            if (selectedMark != null) {
                selectedMark.setVisibility(selectedMarkVisible ? View.VISIBLE : View.GONE);
            }
        }

        /** The row shows its selected state. */
        public void setSelected(boolean selected) {
            itemView.setSelected(selected);
        }

        public void setSelectedState(boolean selected) {
            // The badge shows only when the row is selected and its activeTrigger is not NONE. An
            // unselected row gets NONE here.
            selectedTrigger = selected ? activeTrigger : SelectableAdapter.Trigger.NONE;
            badgeView.setVisibility(isNoneTrigger(selectedTrigger) ? View.INVISIBLE : View.VISIBLE);
        }

        @Deprecated
        private void setFirstTrigger(SelectableAdapter.Trigger trigger) {
            this.firstTrigger = SelectableAdapter.orNone(trigger);
            // Uses INVISIBLE rather than GONE when no trigger is set, so the button keeps its
            // space.
            firstButton.setVisibility(isNoneTrigger(firstTrigger) ? View.INVISIBLE : View.VISIBLE);
        }

        void setTouchListener(@Nullable View.OnTouchListener touchListener) {
            itemView.setOnTouchListener(touchListener);
        }

        /**
         * Reads buttonImage.name, so buttonImage must be non-null. When the layout has the
         * location view and the image is named location, that view replaces leftButton for this
         * bind and for later binds of the holder.
         */
        void bindLeftButton(SelectableAdapter.Trigger trigger, @DrawableRes int iconRes, SkuInfo.ButtonImage buttonImage) {
            this.leftTrigger = SelectableAdapter.resolveTrigger(SelectableAdapter.orNone(trigger));
            boolean visible = !isNoneTrigger(leftTrigger);
            if (findChildView(R.id.left_button_location) != null && buttonImage.name.equals("location")) {
                leftButton = findChildView(R.id.left_button_location);
            }
            leftButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            updateGroupVisibility();
            // For example, with iconRes 0 or a hidden button, a saved background is put back.
            if (visible && iconRes > 0) {
                if (leftBackground == null) {
                    leftBackground = leftButton.findViewById(R.id.iv_button_background).getBackground();
                }
                leftButton.findViewById(R.id.iv_button_background).setBackgroundResource(iconRes);
            } else if (leftBackground != null) {
                leftButton.findViewById(R.id.iv_button_background).setBackground(leftBackground);
            }
        }

        /**
         * Swaps in the same location view as bindLeftButton, so after both swaps the left and
         * middle fields point to one view and the later call sets its visibility.
         */
        void bindMiddleButton(SelectableAdapter.Trigger trigger, @DrawableRes int iconRes, SkuInfo.ButtonImage buttonImage) {
            this.middleTrigger = SelectableAdapter.resolveTrigger(SelectableAdapter.orNone(trigger));
            boolean visible = !isNoneTrigger(middleTrigger);
            if (findChildView(R.id.left_button_location) != null && buttonImage.name.equals("location")) {
                middleButton = findChildView(R.id.left_button_location);
            }
            middleButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            updateGroupVisibility();
            if (visible && iconRes > 0) {
                if (middleBackground == null) {
                    middleBackground = middleButton.findViewById(R.id.iv_button_background).getBackground();
                }
                middleButton.findViewById(R.id.iv_button_background).setBackgroundResource(iconRes);
            } else if (middleBackground != null) {
                middleButton.findViewById(R.id.iv_button_background).setBackground(middleBackground);
            }
        }

        void bindRightButton(SelectableAdapter.Trigger trigger, @DrawableRes int iconRes, SkuInfo.ButtonImage buttonImage) {
            this.rightTrigger = SelectableAdapter.resolveTrigger(SelectableAdapter.orNone(trigger));
            boolean visible = !isNoneTrigger(rightTrigger);
            if (findChildView(R.id.left_button_location) != null && buttonImage.name.equals("location")) {
                rightButton = findChildView(R.id.left_button_location);
            }
            // When the swap has made right and left the same view, it stays visible while the left
            // trigger is live, so a NONE right trigger does not hide the left button.
            rightButton.setVisibility(visible || (rightButton == leftButton && !isNoneTrigger(leftTrigger)) ? View.VISIBLE : View.INVISIBLE);
            updateGroupVisibility();
            if (visible && iconRes > 0) {
                if (rightBackground == null) {
                    rightBackground = rightButton.findViewById(R.id.iv_button_background).getBackground();
                }
                rightButton.findViewById(R.id.iv_button_background).setBackgroundResource(iconRes);
            } else if (rightBackground != null) {
                rightButton.findViewById(R.id.iv_button_background).setBackground(rightBackground);
            }
        }

        /**
         * Same steps as the other buttons but without the location swap, since this method takes
         * no button image.
         */
        void bindFarButton(SelectableAdapter.Trigger far, @DrawableRes int iconRes) {
            this.farTrigger = SelectableAdapter.resolveTrigger(SelectableAdapter.orNone(far));
            boolean visible = !isNoneTrigger(farTrigger);
            farButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            updateGroupVisibility();
            if (visible && iconRes > 0) {
                if (farBackground == null) {
                    farBackground = farButton.findViewById(R.id.iv_button_background).getBackground();
                }
                farButton.findViewById(R.id.iv_button_background).setBackgroundResource(iconRes);
            } else if (farBackground != null) {
                farButton.findViewById(R.id.iv_button_background).setBackground(farBackground);
            }
        }

        // The group stays visible while at least one of its buttons is visible.
        private void updateGroupVisibility() {
            // View.VISIBLE is 0, INVISIBLE is 4 and GONE is 8, so the bitwise AND is 0 whenever
            // one button is VISIBLE. Four INVISIBLE buttons give 4, and the group goes GONE.
            buttonGroup.setVisibility((leftButton.getVisibility() & middleButton.getVisibility() & rightButton.getVisibility() & farButton.getVisibility()) == View.VISIBLE ? View.VISIBLE : View.GONE);
        }

        @Override
        protected boolean onItemClick() {
            // Passes clickTrigger, preselectTrigger and selectedTrigger to dispatchTrigger in that
            // order. The base click runs only when dispatchTrigger returns false.
            return dispatchTrigger(PatternItemHolder.this, clickTrigger, preselectTrigger, selectedTrigger) || super.onItemClick();
        }

        @Override
        protected boolean onItemLongClick() {
            // Passes longPressTrigger, then clickTrigger. The base long press runs only when
            // dispatchTrigger returns false.
            return dispatchTrigger(PatternItemHolder.this, longPressTrigger, clickTrigger) || super.onItemLongClick();
        }
    }

    /**
     * Immutable apart from the selected flag. Subclasses supply the data holder the adapter needs
     * for binding.
     */
    public static class Companion implements ItemAdapter.AdapterItem {
        /**
         * Shared instance with an empty SKU id and title, DEFAULT source and UNDEFINED mode, so
         * isDownloadOrCustom is false for it.
         */
        public static final AiProductPanel.Companion EMPTY = new AiProductPanel.Companion();
        private final String skuId;
        private final EmptyTemplate template;
        private final String title;
        private final YMKPrimitiveData.SourceType sourceType;
        private boolean selected;
        private final BeautyMode beautyMode;

        /**
         * An item found in the SKU catalog counts as built-in and gives false whatever its source.
         * Otherwise only the DOWNLOAD and CUSTOM sources give true.
         */
        public boolean isDownloadOrCustom() {
            SkuCatalog.Sku2 sku = SkuCatalog.findSku(getSkuId(), getBeautyMode());
            if (sku != null) {
                return false;
            }
            return getSourceType() == YMKPrimitiveData.SourceType.DOWNLOAD || getSourceType() == YMKPrimitiveData.SourceType.CUSTOM;
        }

        public Companion() {
            this.skuId = "";
            this.template = new EmptyTemplate();
            this.title = "";
            this.sourceType = YMKPrimitiveData.SourceType.DEFAULT;
            this.beautyMode = BeautyMode.UNDEFINED;
        }

        public Companion(String skuId, EmptyTemplate template, String title, YMKPrimitiveData.SourceType sourceType, boolean selected, BeautyMode beautyMode) {
            super();
            this.skuId = skuId;
            this.template = template;
            this.title = title;
            this.sourceType = sourceType;
            this.selected = selected;
            this.beautyMode = beautyMode;
        }

        public String getSkuId() {
            return skuId;
        }

        public String getLabel() {
            // isPlaceholder is static and returns false, so the label always comes from the
            // template name here.
            if (isPlaceholder()) {
                Resources resources = Globals.getInstance().getResources();
                return resources.getString(R.string.common_none);
            }
            return template.getName();
        }

        protected static boolean isPlaceholder() {
            return false;
        }

        public final YMKPrimitiveData.SourceType getSourceType() {
            return sourceType;
        }

        public final String getTitle() {
            return title;
        }

        /**
         * Null by default, and the adapter skips trigger and button binding for such items.
         */
        public SkuUnit2.DataHolder<?> getDataHolder() {
            return null;
        }

        /**
         * Called by holderTrigger when a selected row is clicked. Nothing here notifies the
         * adapter, so the badge changes only at the next bind.
         */
        public void clearSelected() {
            selected = false;
        }

        public final boolean isSelected() {
            return selected;
        }

        public final BeautyMode getBeautyMode() {
            return beautyMode;
        }

    }
}
