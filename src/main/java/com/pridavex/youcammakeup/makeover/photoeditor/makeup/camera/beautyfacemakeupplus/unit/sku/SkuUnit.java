/*
 * Connects a palette list widget to the SKU item actions. bindWidgetFull installs four tap
 * triggers (more info, purchase, free sample, shop); each reports the tap to the panel listener
 * and then, if the pass condition holds, routes it through the chosen SkuItemActions.
 * bindWidgetWithFocusHandler adds edit-mode triggers that focus, dismiss, and confirm and delete
 * items. A SkuUnit2 model, made lazily or set by the Builder, answers the SKU, palette and
 * selection queries. Many of the public methods are aliases that call the same binder.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DownloadUseUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.EditViewActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.ExtraDownloadActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationSkuRouter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SubPaletteAdapter;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pf.ymk.model.YMKFeatures;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.net.URI;

import w.BarrierView;
import ui.dialogs.AlertDialog;

public class SkuUnit {
    /**
     * The panel supplies the host activity, the listener told about every tap and extra-download
     * launch, and the panel used when the model is built lazily.
     */
    private final SkuPanel panel;
    /**
     * Set once in a constructor, either to the caller's actions or to the flag-based choice in
     * initItemActions.
     */
    private SkuItemActions itemActions;
    /**
     * Checked on every tap of the four SKU triggers; ALWAYS lets every tap through until
     * setPassCondition replaces it.
     */
    private PassCondition passCondition = PassCondition.ALWAYS;

    /** The SKUs a camera may show (see SkuUnit2). */
    public static boolean isInWhiteList(String skuGuid) {
        return SkuUnit2.isInWhiteList(skuGuid);
    }

    public static java.util.List<String> getSkuWhiteList() {
        return SkuUnit2.getSkuWhiteList();
    }

    public SkuUnit(SkuPanel skuPanel) {
        panel = skuPanel;
        // The action set is chosen from the consultation flag at construction time, so later
        // changes of that flag do not affect this unit.
        initItemActions();
    }

    /** A unit of the panel whose SKUs come from the given source (camera panels). */
    public SkuUnit(SkuPanel skuPanel, String skuSource) {
        this(skuPanel);
        // The field initializers already ran inside the delegated constructor, so this assignment
        // replaces the empty default; a null source is stored as empty, so getSkuSource never
        // returns null.
        this.skuSource = skuSource == null ? "" : skuSource;
    }

    private String skuSource = "";
    private PaletteItem selectedPalette = PaletteItem.NONE;

    public String getSkuSource() {
        return skuSource;
    }

    public void selectPalette(PaletteItem item) {
        // A null item is stored as NONE, so getSelectedPalette never returns null.
        selectedPalette = item != null ? item : PaletteItem.NONE;
    }

    public PaletteItem getSelectedPalette() {
        return selectedPalette;
    }

    /** The intensity the series starts at: the config's default. */
    public SkuUnit2.PaletteQuery getIntensity(IntensityConfig config) {
        // Only the intensity is set on the query; config must be non-null.
        return new SkuUnit2.PaletteQuery.Builder().setIntensity(config.defaultIntensity).build();
    }

    public SkuUnit(SkuPanel skuPanel, SkuItemActions itemActions) {
        panel = skuPanel;
        // A null itemActions falls back to the same flag-based choice as the other constructors
        // use.
        if(itemActions != null){
            this.itemActions = itemActions;
        }else{
            initItemActions();
        }
    }

    public final void openExtraDownload(CategoryType categoryType, String categoryName){
        // The listener is told first, then the extra-download page for the one category is
        // launched through the panel, with the back-to-main and hide-new-tab flags both false and
        // the intent marked for download use.
        panel.getListener().onOpenExtraDownload();
        long categoryId = CategoryType.getCategoryId(categoryType);
        Intent intent = new Intent(getActivity(), ExtraDownloadActivity.class);
        intent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_ID", categoryId);
        intent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_NAME", categoryName );
        intent.putExtra("KEY_EXTRA_DOWNLOAD_CATEGORY_TYPE", categoryType);
        intent.putExtra("KEY_EXTRA_DOWNLOAD_BACK_TO_MAIN", false);
        intent.putExtra("KEY_EXTRA_DOWNLOAD_HIDE_TOP_NEW_TAB", false);
        DownloadUseUtils.setDownloadUse(intent, true);
        panel.startIntent(intent);
    }

    private void initItemActions(){
        // Consultation mode routes taps through the consultation router; otherwise
        // GenericItemAction builds the intents.
        itemActions = QuickLaunchPreferenceHelper.QuickLaunchFlags.isConsultationEnabled()? new ConsultationSkuRouter(): new GenericItemAction();
    }
    public void setPassCondition(PassCondition passCondition) {
        this.passCondition = passCondition;
    }

    public <T extends SubPaletteAdapter<?, ?>> T bindWidget(T widget) {
        return bindWidgetFull(widget, null, null, null);
    }

    public <T extends SubPaletteAdapter<?, ?>> T bindWidgetWithSubType(T widget, ItemSubType subType) {
        return bindWidgetFull(widget, null, null, subType);
    }

    public <T extends SubPaletteAdapter<?, ?>> T bindWidgetWithFocus(T widget, SelectableAdapter.Trigger focusTrigger) {
        return bindWidgetFull(widget, null, focusTrigger, null);
    }

    /**
     * subopen runs after each of the four triggers has reported a tap to the listener, and may be
     * null; a non-null focusTrigger replaces the purchase trigger in the middle slot. The four
     * triggers differ only in the listener method and the itemActions call they make.
     */
    public <T extends SubPaletteAdapter<?, ?>> T bindWidgetFull(
            T widget, Runnable subopen, SelectableAdapter.Trigger focusTrigger, final ItemSubType subType) {
        SkuItemTrigger moreInfoTrigger = new SkuItemTrigger(getActivity(), widget, subType) {
            @Override
            protected void onSelectWithFeature(SkuUnit2.DataHolder<?> data, YMKFeatures.EventFeature feature) {
                // onSelectWithFeature only informs the panel listener; the page itself is opened
                // later by onSelect, after the network check.
                if (passCondition.pass()) {
                    panel.getListener().onMoreInfoClicked(data, feature);
                }
            }

            @Override
            protected void onSelect(SkuUnit2.DataHolder<?> data) {
                if (passCondition.pass()) {
                    // The shared static flag is set just before the page opens, and only when the
                    // pass condition holds.
                    EditViewActivity.skuActionStarted = true;
                    onMoreInfo(data);
                }
            }
        };

        SkuItemTrigger purchaseTrigger = new SkuItemTrigger(getActivity(), widget, subType) {
            @Override
            protected void onSelectWithFeature(SkuUnit2.DataHolder<?> data, YMKFeatures.EventFeature feature) {
                if (passCondition.pass())
                    panel.getListener().onPurchaseClicked(data, feature);
            }

            @Override
            protected void onSelect(SkuUnit2.DataHolder<?> data) {
                if (passCondition.pass()) {
                    EditViewActivity.skuActionStarted = true;
                    onPurchase(data);
                }
            }
        };

        SkuItemTrigger freeSampleTrigger = new SkuItemTrigger(getActivity(), widget, subType) {
            @Override
            protected void onSelectWithFeature(SkuUnit2.DataHolder<?> data, YMKFeatures.EventFeature feature) {
                if (passCondition.pass())
                    panel.getListener().onFreeSampleClicked(data, feature);
            }

            @Override
            protected void onSelect(SkuUnit2.DataHolder<?> data) {
                if (passCondition.pass()) {
                    EditViewActivity.skuActionStarted = true;
                    onFreeSample(data);
                }
            }
        };

        SkuItemTrigger shopTrigger = new SkuItemTrigger(getActivity(), widget, subType) {
            @Override
            protected void onSelectWithFeature(SkuUnit2.DataHolder<?> data, YMKFeatures.EventFeature feature) {
                if (passCondition.pass())
                    panel.getListener().onShopClicked(data, feature);
            }

            @Override
            protected void onSelect(SkuUnit2.DataHolder<?> data) {
                if (passCondition.pass()) {
                    EditViewActivity.skuActionStarted = true;
                    // The shop trigger opens the item's shop URL through openUrl, not through
                    // openShop.
                    onShop(data);
                }
            }
        };

        moreInfoTrigger.setCompletionCallback(subopen);
        purchaseTrigger.setCompletionCallback(subopen);
        freeSampleTrigger.setCompletionCallback(subopen);
        shopTrigger.setCompletionCallback(subopen);
        widget.setLeftTrigger(moreInfoTrigger);
        // Slot mapping: left is more info, middle is purchase or the focus trigger, single is free
        // sample, right is shop.
        widget.setMiddleTrigger(focusTrigger != null ? focusTrigger : purchaseTrigger);
        widget.setSingleTrigger(freeSampleTrigger);
        widget.setRightTrigger(shopTrigger);
        return widget;
    }

    public interface FocusHandler {
        FocusHandler NONE = new FocusHandler() {
            @Override
            public void onFocusChanged(final BarrierView.OnBarrierTouchListener barrierView) {
            }

            @Override
            public boolean shouldKeepFocus() {
                return false;
            }

            @Override
            public void onDismiss() {
            }
        };

        void onFocusChanged(final BarrierView.OnBarrierTouchListener barrierView);

        boolean shouldKeepFocus();

        void onDismiss();
    }

    /**
     * Edit-mode binding: the select trigger hands a focus listener to the callback, cancel
     * dismisses, and confirm deletes the tapped item.
     */
    public <T extends SubPaletteAdapter<?, ?>> T bindWidgetWithFocusHandler(T widget, final FocusHandler callback) {
        widget.setSelectTrigger(new SelectableAdapter.Trigger() {
            // One touch listener is created per trigger and handed to the callback on every
            // select, so the callback can watch touches on the barrier.
            private final BarrierView.OnBarrierTouchListener touchListener = (view, motionEvent, focused) -> onFocusEvent(callback, widget, view, motionEvent, focused);

            private boolean onFocusEvent(FocusHandler focusHandler, SubPaletteAdapter widget,
                                         View view, MotionEvent motionEvent, boolean focused) {
                // A touch while not focused dismisses and, unless shouldKeepFocus says otherwise,
                // leaves edit mode; it returns true to consume the touch, while focused touches
                // return false and pass through.
                if (!focused) {
                    focusHandler.onDismiss();
                    if (!focusHandler.shouldKeepFocus()) {
                        widget.exitEditMode();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
                callback.onFocusChanged(touchListener);
                return true;
            }
        });

        // Cancel only dismisses; edit mode is left as it is.
        widget.setCancelTrigger(viewHolder -> onBarrierTrigger(callback, viewHolder));
        widget.setConfirmTrigger(new ItemDeleteTrigger<>(widget, callback));
        return widget;
    }

    private static boolean onBarrierTrigger(FocusHandler focusHandler, SelectableAdapter.ViewHolder holder) {
        focusHandler.onDismiss();
        return true;
    }

    static boolean isValidUrl(URI uri) {
        return uri != null && !uri.toString().isEmpty();
    }

    private void onPurchase(SkuUnit2.DataHolder<?> data) {
        itemActions.openShoppingCart(getActivity(), data);
    }

    private void onFreeSample(SkuUnit2.DataHolder<?> data) {
        itemActions.openFreeSample(getActivity(), data);
    }

    private void onMoreInfo(SkuUnit2.DataHolder<?> data) {
        itemActions.openMoreInfo(getActivity(), data);
    }

    /**
     * The shop tap maps to openUrl on the action set.
     */
    private void onShop(SkuUnit2.DataHolder<?> data) {
        itemActions.openUrl(getActivity(), data);
    }

    /**
     * Hook for subclasses after a row is removed; deleteAll is true when the deleted row was at
     * the viewed position.
     */
    protected void onItemDeleted(boolean deleteAll, String itemId){};

    /** Hook: the SKU locks (or unlocks) the colour choice of the palette. */
    protected void onLockChanged(boolean colorLock, String paletteGuid) {
    }

    /** Hook: the extra-download page delivered a palette (or failed to). */
    protected void onExtraDownloaded(boolean success, String paletteId) {
    }

    private Activity getActivity() {
        return panel.getHostActivity();
    }

    /**
     * Chooses the in-use check and the delete mode that ItemDeleteTrigger uses; this class always
     * answers true, the database path.
     */
    protected boolean isDatabaseMode(){
        return true;
    }

    public interface PassCondition {
        /**
         * Default condition: every tap passes.
         */
        PassCondition ALWAYS = SkuUnit.PassCondition::alwaysPass;

        static boolean alwaysPass() {
            return true;
        }

        boolean pass();
    }

    /**
     * Confirm trigger of edit mode: checks whether the tapped item is in use, asks first if it is,
     * then removes it from the list and from storage.
     */
    private final class ItemDeleteTrigger<T extends SubPaletteAdapter<?, ?>> implements SelectableAdapter.Trigger {
        final T item;
        final FocusHandler callback;

        private ItemDeleteTrigger(T item, FocusHandler callback) {
            this.item = item;
            this.callback = callback;
        }

        private void deleteAndRefresh(String key) {
            deleteFromDb(key);
            // Once an active session has no rows left, focus is dismissed and edit mode is left.
            if (item.isSessionActive() && item.getItemCount() == 0) {
                callback.onDismiss();
                item.exitEditMode();
            }
        }

        private void deleteFromDb(String itemId) {
            // Example: viewing 3 and deleting 1 moves the viewed position to 2 so the same item
            // stays selected; viewing 3 and deleting 3 sets deleteAll and moves to 2; viewing 0
            // and deleting 0 gives -1, clamped to 0. With no selection (-1) the selection is
            // cleared instead.
            int viewingPosition = item.getSelectedPosition();
            int deletePosition = item.indexOf(itemId);
            boolean deleteAll = viewingPosition == deletePosition;
            if (viewingPosition == -1) {
                item.clearSelection();
            } else {
                if (deletePosition >= 0 && viewingPosition >= deletePosition) {
                    --viewingPosition;
                }
                item.setSelectedPosition(viewingPosition < 0 ? 0 : viewingPosition);
            }
            // The storage delete runs asynchronously and its result is only logged; the row is
            // removed from the list at once without waiting for it.
            PanelDataCenter.deleteItem(isDatabaseMode(),itemId)
                    .subscribe((Consumer<Boolean>) result -> logDbDeleteResult(itemId, result), RxErrorHandler.DEFAULT);
            removeAt(deletePosition, deleteAll, itemId);
        }
        private void logDbDeleteResult(String itemId, Boolean result) throws Exception {
            Log.d("ItemActionUnit", "deleteFromDb " + itemId + ": " + result);
        }

        protected void removeAt(int deletePosition,boolean deleteAll, String itemId){
            item.removeItem(deletePosition);
            Log.d("OnItemDeleted", " deletePosition: " + deletePosition);
            onItemDeleted(deleteAll, itemId);
        }

        @Override
        public boolean onTrigger(SelectableAdapter.ViewHolder holder) {
            // The key is the guid of the tapped row.
            String key = ((SubPaletteAdapter.AdapterItem) item.getItem(holder.getItemPosition())).getGuid();
            // The in-use query depends on isDatabaseMode; its result is handled on the main thread
            // because it may show a dialog.
            Observable<Boolean> check = isDatabaseMode() ? PanelDataCenter.isItemInUse(key) : PanelDataCenter.isTemplateItemInUse(key);
            check.observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Boolean>) result -> confirmDelete(key, result), RxErrorHandler.DEFAULT);
            return true;
        }

        private void confirmDelete(String key, Boolean result) throws Exception {
            // An item in use needs explicit confirmation; the negative button only closes the
            // dialog, and nothing is deleted.
            if (result) {
                new AlertDialog.Builder(getActivity())
                        .setDefaultStyle().setMessage(R.string.face_paint_message)
                        .setPositiveButton(R.string.delete_confirm, (dialog, which) -> onConfirmDelete(key, dialog, which))
                        .setNegativeButton(R.string.delete_cancel, null)
                        .show();
            } else {
                deleteAndRefresh(key);
            }
        }

        private void onConfirmDelete(String key, DialogInterface dialog, int which) {
            deleteAndRefresh(key);
        }
    }

    /**
     * Tap handler for one button of a SKU row; the final onTrigger fixes the order of steps, and
     * subclasses supply the two callbacks.
     */
    public static abstract class SkuItemTrigger implements SelectableAdapter.Trigger {
        private final Activity activity;
        private final SubPaletteAdapter<?, ?> widget;
        private final ItemSubType subType;
        private Runnable completionCallback;

        public SkuItemTrigger(Activity activity, SubPaletteAdapter<?, ?> widget, ItemSubType subType) {
            this.activity = activity;
            this.widget = widget;
            this.subType = subType;
        }

        @Override
        public final boolean onTrigger(SelectableAdapter.ViewHolder holder) {
            // A holder no longer bound to a list position does not consume the tap.
            if (holder.getItemPosition() == RecyclerView.NO_POSITION) {
                return false;
            }

            SkuUnit2.DataHolder<?> data = getItemHolder(holder);
            YMKFeatures.EventFeature feature = resolveEventFeature(holder);
            // Web-shop items skip the missing-SKU-item check; every other row needs a SKU item to
            // go on.
            if (data.isWebShopItem() && data.isWebShopEnabled()) {
                handleSelection(data, feature);
                return true;
            }

            if (!hasSkuItem(data)) {
                // Returns true even though nothing happens, so a broken row still consumes the
                // tap.
                return true;
            }

            handleSelection(data, feature);
            return true;
        }

        private void handleSelection(SkuUnit2.DataHolder<?> data, YMKFeatures.EventFeature feature) {
            // Order: the listener is told, then the completion callback runs, then the network
            // check, which may hold back onSelect until the user retries.
            onSelectWithFeature(data, feature);
            runCompletion();
            confirmPurchase(data);
        }

        void setCompletionCallback(Runnable runnable) {
            this.completionCallback = runnable;
        }

        private void runCompletion() {
            // Read once into a local, so the null check and the call use the same value.
            Runnable r = completionCallback;
            if (r != null) {
                r.run();
            }
        }

        private static boolean hasSkuItem(SkuUnit2.DataHolder<?> data) {
            if (data.getSkuItem() == null) {
                // The throwable is created only so the log entry carries a stack trace; it is
                // never thrown.
                Throwable e = new Throwable("Sku item is null.");
                Log.e("ItemActionUnit", "SkuUnit.ItemHolder.getSkuItem() is null! It might be database/template broken" +
                        " issue. skuGUID=" + data.getSkuGuid(), e);
                return false;
            }
            return true;
        }

        // Asks for confirmation before opening the item unless direct opening is allowed.
        private void confirmPurchase(SkuUnit2.DataHolder<?> data) {
            // The page opens directly when URL opening or consultation entry is enabled. When both
            // are off, a network-error dialog appears, and Retry runs this same check again, so
            // the dialog keeps coming back until a flag turns on or the user cancels.
            if (!YMKNetworkAPI.isOpenUrlEnabled() && !ConsultationModeUnit.isConsultationEntryEnabled()) {
                new AlertDialog.Builder(activity)
                        .setDefaultStyle().setMessage(R.string.network_error_message)
                        .setPositiveButton(R.string.retry_button, (dialog, which) -> onConfirmDialog(data, dialog, which))
                        .setNegativeButton(R.string.cancel, null)
                        .setThemeColor(ConsultationModeUnit.getCurrentBrand().getThemeColor())
                        .show();
            } else {
                onSelect(data);
            }
        }

        private void onConfirmDialog(SkuUnit2.DataHolder data, DialogInterface dialog, int which) {
            confirmPurchase(data);
        }

        private SkuUnit2.DataHolder<?> getItemHolder(SelectableAdapter.ViewHolder holder) {
            // Unchecked cast: the adapter's items are taken to hold SkuUnit2 data holders.
            @SuppressWarnings("unchecked") SubPaletteAdapter.AdapterItem<SkuUnit2.DataHolder<?>> adapterItem =
                    (SubPaletteAdapter.AdapterItem<SkuUnit2.DataHolder<?>>) widget.getItem(holder.getItemPosition());
            return adapterItem.getDataHolder();
        }

        private YMKFeatures.EventFeature resolveEventFeature(SelectableAdapter.ViewHolder holder) {
            BeautyMode mode = ((SubPaletteAdapter.Item) widget.getItem(holder.getItemPosition())).getBeautyMode();
            // For face contour and eye lashes, a given sub type supplies the event feature; for
            // example, EYE_LASHES with a sub type uses the sub type's feature, while EYE_LASHES
            // with a null sub type, or any other mode, uses the mode's own feature.
            if ((mode == BeautyMode.FACE_CONTOUR || mode == BeautyMode.EYE_LASHES) && subType != null) {
                return subType.getEventFeature();
            }
            return mode.getEventFeature();
        }

        protected abstract void onSelectWithFeature(SkuUnit2.DataHolder<?> data, YMKFeatures.EventFeature feature);

        protected abstract void onSelect(SkuUnit2.DataHolder<?> data);
    }

    // ---- the unit's SKU model and the names the panels use for its binders ----

    private SkuUnit2 model;

    /**
     * Lazy and synchronized, so concurrent first calls share one model; the Builder sets the field
     * directly, so this never creates a second one for built units.
     */
    private synchronized SkuUnit2 model() {
        if (model == null) {
            model = new SkuUnit2(panel);
        }
        return model;
    }

    public SkuPanel getSkuPanel() {
        return panel;
    }

    public SkuMetadata getCurrentSku() {
        return model().getSku();
    }

    /** The unit's SKU model (the panels' SkuUnit2 calls take it). */
    public SkuUnit2 getModel() {
        return model();
    }

    public java.util.List<PaletteItem> getPalettes() {
        java.util.List<PaletteItem> items = new java.util.ArrayList<>();
        // Each model palette is wrapped in a new PaletteItem on every call, so the list is a fresh
        // copy.
        for (SkuUnit2.Palette palette : model().getPalettes()) {
            items.add(new PaletteItem(palette));
        }
        return items;
    }

    public String getSelectedItemGuid() {
        return model().getSelectedPalette().getGuid();
    }

    public boolean isBuiltin() {
        return model().isBuiltin();
    }

    public void clearSelection() {
        model().clearSelection();
    }

    public io.reactivex.Completable restoreState(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.SessionState state) {
        return model().restoreState(state);
    }

    /** Items open their pages only while the condition passes (e.g. outside the exclusive mode). */
    public void setRedirectCondition(PassCondition condition) {
        setPassCondition(condition);
    }

    public <T extends SubPaletteAdapter<?, ?>> T bind(T widget) {
        return bindWidget(widget);
    }

    public <T extends SubPaletteAdapter<?, ?>> T wrap(T widget) {
        return bindWidget(widget);
    }

    public <T extends SubPaletteAdapter<?, ?>> void setAdapter(T widget) {
        bindWidget(widget);
    }

    public <T extends SubPaletteAdapter<?, ?>> T attachSubType(T widget, ItemSubType subType) {
        return bindWidgetWithSubType(widget, subType);
    }

    public <T extends SubPaletteAdapter<?, ?>> T register(T widget, ItemSubType subType) {
        return bindWidgetWithSubType(widget, subType);
    }

    public <T extends SubPaletteAdapter<?, ?>> T attachFocusHandler(T widget, FocusHandler handler) {
        return bindWidgetWithFocusHandler(widget, handler);
    }

    public <T extends SubPaletteAdapter<?, ?>> T wrapWithFocus(T widget, FocusHandler handler) {
        return bindWidgetWithFocusHandler(widget, handler);
    }

    /** The download page of more items of the category. */
    public void showMore(CategoryType categoryType, String categoryName) {
        openExtraDownload(categoryType, categoryName);
    }

    public void openShop(CategoryType categoryType, String categoryName) {
        openExtraDownload(categoryType, categoryName);
    }

    /** Asks before removing every downloaded item of the category. */
    public void confirmDeleteAll(CategoryType categoryType, String message) {
        new android.app.AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, w) -> openExtraDownload(categoryType, message))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** A palette of a SKU. */
    public static class Palette extends SkuUnit2.Palette {
        /**
         * Empty palette with no SKU and an empty guid.
         */
        public static final Palette NONE = new Palette(null, "");

        public Palette(SkuMetadata sku, String guid) {
            super(sku, guid);
        }
    }

    /** A pattern of a SKU. */
    public static class Pattern2 extends SkuUnit2.Pattern2 {
        public Pattern2(SkuMetadata sku, String guid) {
            super(sku, guid);
        }

        public Pattern2(Object source, String guid, com.pf.ymk.model.BeautyMode mode) {
            // A source that is not SkuMetadata, including null, is passed to the parent as a null
            // SKU.
            super(source instanceof SkuMetadata ? (SkuMetadata) source : null, guid, mode);
        }
    }

    /** A palette as a palette list shows it. */
    public static class PaletteItem {
        /**
         * Wraps the model's own empty palette, so NONE answers its getters the same way
         * SkuUnit2.Palette.NONE does.
         */
        public static final PaletteItem NONE = new PaletteItem(SkuUnit2.Palette.NONE);

        private final SkuUnit2.Palette palette;

        public PaletteItem(SkuUnit2.Palette palette) {
            this.palette = palette;
        }

        public com.pf.ymk.model.YMKPrimitiveData.Palette getPrimitivePalette() {
            return palette.getData();
        }

        public SkuUnit2.Palette getPalette() {
            return palette;
        }

        public String getItemGuid() {
            return palette.getGuid();
        }

        public String getSkuGuid() {
            return palette.getSkuGuid();
        }

        public SkuMetadata getSkuInfo() {
            return palette.getSku();
        }
    }

    /** Told when the unit's SKU series changes. */
    public interface SeriesChangeListener {
        void onSeriesChange(SkuUnit unit, SkuMetadata sku, boolean changed);
    }

    public interface SeriesListener extends SeriesChangeListener {
    }

    /** The intensity a feature starts at. */
    public static final class IntensityConfig {
        public final int defaultIntensity;

        IntensityConfig(int defaultIntensity) {
            this.defaultIntensity = defaultIntensity;
        }

        public static final class Builder {
            /**
             * The intensity is 50 unless setDefaultIntensity changes it.
             */
            private int defaultIntensity = 50;

            public Builder setDefaultIntensity(int intensity) {
                defaultIntensity = intensity;
                return this;
            }

            public IntensityConfig build() {
                return new IntensityConfig(defaultIntensity);
            }
        }
    }

    /** Builds the unit of a panel fragment: its series model lists the items of the panel's mode. */
    public static class Builder {
        private final SkuUnit2.Builder model;
        private SeriesChangeListener listener;
        /**
         * Remembers the last built unit, so series changes can be reported with the unit instead
         * of the model.
         */
        private SkuUnit unit;

        public Builder(android.support.v4.app.Fragment fragment) {
            model = new SkuUnit2.Builder(fragment);
        }

        public Builder setManager(Object manager) {
            return this;
        }

        public Builder useDefaults() {
            model.withDefaults();
            return this;
        }

        public Builder setSeriesChangeListener(SeriesChangeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSeriesListener(SeriesListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSeekBar(int index, com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit seekBar) {
            model.setSeekBar(index, seekBar);
            return this;
        }

        public SkuUnit build() {
            if (listener != null) {
                // The model's series listener is wired only when one was set, and it forwards each
                // change with this builder's unit in place of the model.
                model.setSeriesChangeListener(this::onSeriesChange);
            }
            SkuUnit2 series = model.build();
            // The unit is made on the built model's panel and given that model directly, so its
            // lazy model() never builds another one.
            unit = new SkuUnit(series.getPanel());
            unit.model = series;
            return unit;
        }

        private void onSeriesChange(SkuUnit2 series, SkuMetadata sku, boolean changed) {
            listener.onSeriesChange(unit, sku, changed);
        }
    }
}
