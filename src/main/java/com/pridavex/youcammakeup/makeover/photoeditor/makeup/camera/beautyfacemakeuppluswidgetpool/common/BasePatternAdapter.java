/*
 * Adds in-place download to a palette adapter of pattern rows: paid rows show a download control,
 * and tapping it fetches that item's makeup data through MakeupDownloadManager while the row shows
 * progress. The adapter holds one DownloadTrigger, installed by the constructor, and
 * onBindViewHolder hands it to each paid row's ViewHolder; unpaid rows get NONE, which hides the
 * control. A tap runs the trigger, which offers to connect when the network is not ready;
 * startDownload then subscribes on the main thread and routes progress, completion and errors into
 * an InplaceDownloadCallback. The callback finds the row's current ViewHolder by item key, and
 * pendingKey marks the download the user started, so only that one notifies an
 * InplaceDownloadPanel fragment. Every subscription is handed to the fragment, which must
 * implement DisposableManager.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.DisposableManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.MakeupDownloadManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.ColorSelectionCache;
import com.pf.common.base.Preconditions2;
import com.pf.common.network.DownloadKey;
import com.pf.common.network.DownloadManager;
import com.pf.common.network.DownloadTask;
import com.pf.common.network.DownloadReport.CompleteReport;
import com.pf.common.network.DownloadReport.DownloadProgress;
import com.pf.common.utility.ActivityUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.StringUtils;
import com.pf.ymk.template.EmptyTemplate;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.List;

import ui.dialogs.AlertDialog;

/**
 * A wrapper of RecyclerView.Adapter provide logic for the item of template cosmetic.
 */
abstract public class BasePatternAdapter<ITEM extends BasePatternAdapter.PatternItem, VH extends BasePatternAdapter.ViewHolder> extends SubPaletteAdapter<ITEM, VH> {

    /**
     * Weak references, so get() can return null once the fragment or list is gone; the fragment
     * reference also feeds the disposables, the permission gate and the panel callback.
     */
    private final WeakReference<Fragment> fragmentRef;
    private final WeakReference<RecyclerView> recyclerRef;
    // Key of the item whose in-place download was started by the user.
    private String pendingKey;
    /**
     * Shared by all paid rows; bindInplaceDownload replaces NONE during construction.
     */
    private DownloadTrigger trigger = DownloadTrigger.NONE;

    public BasePatternAdapter(Fragment fragment,
                              RecyclerView recyclerView,
                              List<? extends SelectableAdapter.ViewHolderFactory<VH>> listeners) {
        // The activity comes from the fragment, so the fragment needs an attached activity when
        // the adapter is built.
        super(Preconditions2.checkActivity(fragment.getActivity()), listeners);
        this.fragmentRef = new WeakReference<>(fragment);
        this.recyclerRef = new WeakReference<>(recyclerView);

        // Installed before any row is bound, so onBindViewHolder always has the real trigger to
        // hand out.
        bindInplaceDownload();
    }

    /**
     * Subscriptions live as long as the fragment's DisposableManager keeps them; a cleared
     * reference fails instanceof and throws like a wrong fragment type.
     */
    private void addDisposable(Disposable disposable) {
        Fragment fragment = fragmentRef.get();
        if (fragment instanceof DisposableManager) {
            ((DisposableManager)fragment).addDisposable(disposable);
        } else {
            throw new IllegalArgumentException("Panel should implement interface BaseActivityDisposable!");
        }
    }

    private void bindInplaceDownload() {
        // The anonymous trigger keeps the position and key of the latest tap in its own fields.
        setTrigger(new DownloadTrigger() {
            private int position;
            private String key;
            @Override
            public boolean onTrigger(ViewHolder holder) {
                // Read at tap time; a position isValidPosition rejects is logged with the item
                // count and the tap is ignored.
                this.position = holder.getAdapterPosition();
                if (!isValidPosition(position)) {
                    Log.e("BasePatternAdapter", "bindInplaceDownload#onTrigger", new Throwable("position " + position + " is invalid, item count: " + getItemCount()));
                    return false;
                }
                this.key = getItem(position).getKey();
                promptAndDownload(holder);
                // Both paths return false; onClick2 does not read the result.
                return false;
            }

            private void promptAndDownload(ViewHolder holder) {

                // With the network ready the download starts at once; otherwise a dialog offers
                // Connect or Cancel.
                if (YMKNetworkAPI.isNetworkReady()) {
                    startDownload(holder);
                    return;
                }

                // Captured when the dialog opens so onConfirm can tell whether the holder was
                // rebound meanwhile.
                final int holderPosition = holder.getAdapterPosition();
                new AlertDialog.Builder(getActivity())
                        .setCancelable()
                        .setTitle(R.string.global_noNetworkConnection)
                        .setPositiveButton(R.string.Common_Connect, (dialog, which) -> onConfirm(holderPosition, holder, dialog, which))
                        .setNegativeButton(R.string.global_cancel, null)
                        .show();
            }

            // Connect only retries when the holder still has the same adapter position, e.g.
            // opened at 3 but now at 5 does nothing; retrying through promptAndDownload shows the
            // dialog again if still offline.
            private void onConfirm(int holderPosition, ViewHolder holder, DialogInterface dialog, int which) {
                if (holderPosition == holder.getAdapterPosition()) {
                    promptAndDownload(holder);
                }
            }
        });
    }

    /**
     * The item is read at the holder's current position; pendingKey is set before subscribing, so
     * even an early completion matches it in onComplete.
     */
    private void startDownload(ViewHolder holder) {
        PatternItem item = getItem(holder.getAdapterPosition());
        holder.setInplaceProgressVisible(true);
        InplaceDownloadCallback callback = new InplaceDownloadCallback(holder.getAdapterPosition());
        pendingKey = item.getKey();
        // Progress and the result arrive on the main thread because both update views.
        Single<CompleteReport> observable = MakeupDownloadManager.downloadMakeup(item.getKey(),
                progress -> notifyProgress(callback, progress))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

        // Errors go to callback.onError, which resets the row and shows a dialog.
        addDisposable(observable.subscribe(report -> notifyComplete(callback, report), callback::onError));
    }

    /**
     * Chosen over the static overload in startDownload because its parameter type is more
     * specific; onProgress scales the value by 100.
     */
    private void notifyProgress(InplaceDownloadCallback callback, DownloadProgress progress) throws Exception {
        callback.onProgress(progress.getPercent());
    }

    private void notifyComplete(InplaceDownloadCallback callback, CompleteReport report) throws Exception {
        callback.onComplete();
    }

    /**
     * Child views come from item_inplace_download.xml and may be null when the item layout lacks
     * them.
     */
    static public class ViewHolder extends PatternItemHolder {

        private DownloadTrigger trigger = DownloadTrigger.NONE;
        /**
         * Field initializers run after super(itemView), so findChildView can already search the
         * item view.
         */
        private final View inplaceView = findChildView(R.id.inplaceDownloadLayout);
        private final View inplaceProgressView = findChildView(R.id.inplaceDownloadProgressLayout);
        private final ProgressBar progressBar = (ProgressBar) findChildView(R.id.inplaceDownloadProgress);
        final View downloadView;

        public ViewHolder(View itemView) {
            super(itemView);
            if (inplaceView != null) {
                inplaceView.setOnClickListener(wrapClickListener(v -> onClick2(v)));
            } else {
                Log.w("BasePatternAdapter", "if you want in-place download, please include item_inplace_download.xml in your item layout.");
            }
            downloadView = findChildView(R.id.download);
        }

        /**
         * Delegates to the trigger last set by setTrigger; NONE does nothing.
         */
        private void onClick2(View v) {
            trigger.onTrigger(this);
        }

        /**
         * GONE drops the view from layout, unlike the INVISIBLE used by the in-place setters,
         * which keeps its space.
         */
        void setDownloadVisible(boolean visible) {
            if (downloadView != null) {
                downloadView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Expects inplaceView to exist; callers only reach it for rows whose layout includes it.
         */
        final void setInplaceVisible(boolean visible) {
            inplaceView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        void setInplaceProgressVisible(boolean visible) {
            if (inplaceProgressView != null) {
                inplaceProgressView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }

        public final void setProgress(int progress) {
            progressBar.setProgress(progress);
        }

        /**
         * A null trigger becomes NONE, and the control is shown only for a real trigger.
         */
        public void setTrigger(DownloadTrigger trigger) {
            this.trigger = nonNullTrigger(trigger);
            if (inplaceView != null) {
                setInplaceVisible(!isNoTrigger(this.trigger));
            }
        }


    }

    private void setTrigger(DownloadTrigger trigger) {
        this.trigger = nonNullTrigger(trigger);
    }

    private DownloadTrigger getTrigger() {
        return trigger;
    }

    private static DownloadTrigger nonNullTrigger(DownloadTrigger trigger) {
        return trigger == null ? DownloadTrigger.NONE : trigger;
    }

    private static boolean isNoTrigger(DownloadTrigger trigger) {
        return trigger == null || trigger == DownloadTrigger.NONE;
    }

    /** The view type of pattern rows; 0 when the adapter uses view-type factories only. */
    protected int getLayoutResId() {
        return 0;
    }

    public static class PatternItem extends Item {

        /**
         * Shared empty item built from Pattern2.EMPTY.
         */
        public static final PatternItem EMPTY = new PatternItem();
        protected final SkuUnit2.Pattern2 data;
        /**
         * Written directly by the adapter on every bind.
         */
        private DownloadTrigger trigger = DownloadTrigger.NONE;

        public PatternItem() {
            this(SkuUnit2.Pattern2.EMPTY);
        }

        public PatternItem(SkuUnit2.Pattern2 pattern2) {
            // A missing template becomes an EmptyTemplate, so the base Item never receives null.
            super(pattern2.getPatternId(),
                    pattern2.getSourceInfo().getTemplate() == null ? new EmptyTemplate() :pattern2.getSourceInfo().getTemplate(),
                    pattern2.getSourceInfo().getDisplayName(),
                    pattern2.getSourceInfo().getDescription(),
                    pattern2.getSourceInfo().isPremium(),
                    pattern2.getSourceInfo().getSortOrder());
            data = pattern2;
        }

        public SkuUnit2.Pattern2 getData() {
            return data;
        }

        /** The row's in-place download trigger: the adapter's for paid items, else NONE. */
        public DownloadTrigger getTrigger() {
            return trigger;
        }

        public SkuUnit2.Pattern2 getPattern() {
            return data;
        }

        public String getPatternId() {
            return data.getPatternId();
        }

        @Override
        public SkuUnit2.DataHolder<?> getTemplate() {
            return getData();
        }

        @Override
        public final void release() {
            super.release();
            // Final, so every release also disables this key's panel in PanelDataCenter.
            PanelDataCenter.setPanelEnabled(getKey(), false);
        }

        /**
         * Decides whether a row gets the adapter's trigger and pending-download handling.
         */
        boolean isPaid() {
            return data.getSourceInfo().isPaid();
        }
    }

    /**
     * Implemented by the fragment to hear about a user-started download finishing while the panel
     * is visible.
     */
    public interface InplaceDownloadPanel {
        void onDownloadComplete(int position);

        boolean isPanelVisible();
    }

    /**
     * Created per download and per bind of a pending row; it keeps the position it was built with
     * but finds the holder by key.
     */
    class InplaceDownloadCallback implements MakeupDownloadManager.DownloadListener {

        private final ITEM item;
        private final int position;
        /**
         * Progress and busy-state updates reach the row only when throttle.pass() is true;
         * setHolderVisible does not consult it.
         */
        private final ActivityUtils.PassGate throttle;

        InplaceDownloadCallback(int position) {
            this.throttle = PermissionChecker.createPassGate(
                    PermissionChecker.forActivity(getActivity()),
                    PermissionChecker.forFragment(fragmentRef.get()));
            this.position = position;
            // Captured now, so later list changes do not change which item this callback reports
            // on.
            item = getItem(position);
            // Shows the control, resets the bar to 0 and shows the progress layout before any
            // event arrives.
            setHolderVisible(true);
            setHolderProgress(0);
            setHolderDownloading(true);
        }

        @Override
        public void onProgress(double progress) {
            // A fraction of 0.375 shows 37; the cast truncates.
            setHolderProgress((int) (progress * 100));
        }

        @Override
        public void onComplete() {
            // Rebinds the stored position, not one looked up by key.
            notifyItemChanged(position);

            Fragment fragment = fragmentRef.get();
            // Only the download named by pendingKey reaches the panel; a newer tap overwrites
            // pendingKey, so an earlier download finishes without notifying. The key is cleared
            // even when the panel is hidden.
            if (item.getKey() != null && item.getKey().equals(pendingKey) && fragment instanceof InplaceDownloadPanel) {

                InplaceDownloadPanel panel = (InplaceDownloadPanel) fragment;
                if (panel.isPanelVisible()) {
                    panel.onDownloadComplete(position);
                }

                pendingKey = null;
            }
        }

        @Override
        public void onError(Throwable error) {
            // pendingKey is cleared only when it names this item, so a newer tap's key survives.
            setHolderProgress(0);
            setHolderDownloading(false);

            if (item.getKey() != null && item.getKey().equals(pendingKey)) {
                pendingKey = null;
            }

            // Retry has no listener, so it only closes the dialog; another tap starts a new
            // download.
            new AlertDialog.Builder(getActivity())
                    .setCancelable()
                    .setPositiveButton(R.string.Common_Retry, null)
                    .setTitle(R.string.global_noNetworkConnection)
                    .show();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Subscriptions made by the download manager are also tied to the fragment.
            addDisposable(d);
        }

        private void setHolderProgress(int progress) {
            VH holder = currentHolder();
            if (holder != null && throttle.pass()) {
                holder.setProgress(progress);
            }
        }

        private void setHolderDownloading(boolean visible) {
            VH holder = currentHolder();
            if (holder != null && throttle.pass()) {
                holder.setInplaceProgressVisible(visible);
            }
        }

        private void setHolderVisible(boolean visible) {
            VH holder = currentHolder();
            if (holder != null) {
                holder.setInplaceVisible(visible);
            }
        }

        /**
         * Looked up fresh each time; a gone list or a row not laid out yields null and the update
         * is skipped.
         */
        private VH currentHolder() {
            RecyclerView recyclerView = recyclerRef.get();
            String key = item.getKey();
            return recyclerView == null ? null : (VH) recyclerView.findViewHolderForAdapterPosition(findPositionOf(key));
        }
    }

    /** Position of the item with the given key, or -1. */
    int findPositionOf(String key) {
        // Scans data items only; a null key never matches, and the first match wins for
        // duplicates.
        for (int i = 0; i < getDataItemCount(); i++) {
            if (key != null && key.equals(getItem(i).getKey())) {
                return i;
            }
        }
        return -1;
    }

    public interface DownloadTrigger {
        /**
         * Ignores taps; isNoTrigger recognises it by identity.
         */
        DownloadTrigger NONE = holder -> isNoOp(holder);

        static boolean isNoOp(ViewHolder holder) {
            return false;
        }

        boolean onTrigger(ViewHolder holder);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        PatternItem item = getItem(position);
        // Subclasses bind the row's trigger from the item while the base binding runs.
        item.trigger = item.isPaid() ? getTrigger() : DownloadTrigger.NONE;
        super.onBindViewHolder(holder, position);
        if (item.isPaid()) {
            holder.setTrigger(getTrigger());
            // A download still running, e.g. started before this row was rebound, gets a fresh
            // callback here.
            boolean pending = MakeupDownloadManager.isPending(item.getKey());
            if (pending) {
                DownloadTask task = DownloadManager.getTask(DownloadKey.DownloadKeyFactory.create(item.getKey()));
                MakeupDownloadManager.DownloadListener listener = new InplaceDownloadCallback(position);
                // No task yet, so the listener is registered with the manager by key; otherwise
                // the bar starts from the task's current progress and the task is observed.
                if (task == null) {
                    holder.setProgress(0);
                    MakeupDownloadManager.putListener(item.getKey(), listener);
                } else {
                    // Progress 0.6 shows 60.
                    holder.setProgress((int) (task.getProgress() * 100.0));
                    Single<CompleteReport> observable = task.observe(
                            progress -> notifyProgress(listener, progress),
                            io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
                    );
                    addDisposable(observable.subscribe(report -> notifyComplete(listener, report), listener::onError));
                }

            }
            // The progress layout stays shown only while the download is pending.
            holder.setInplaceProgressVisible(pending);
        } else {
            // Unpaid rows get NONE, which hides the in-place control.
            holder.setTrigger(DownloadTrigger.NONE);
        }

        SkuUnit2.Pattern2 patternData = getItem(position).getData();

        // Falls back to a 1-based label, e.g. position 2 gives the item string plus " 3"; the
        // color string is then appended with no separator.
        String name = ConsultationModeUnit.getMappedProductName(new SkuUnit2.ProductPattern(patternData.getGuid()));
        if (StringUtils.isEmpty(name)) {
            name = Globals.getContext().getString(R.string.common_item) + " " + (position +1);
        }
        holder.setContentDescription(name + Globals.getContext().getString(R.string.common_color));
        // Color comes from the selection cache by group and pattern id.
        holder.setColor(ColorSelectionCache.getInstance().getColor(patternData.getGroupId(), patternData.getPatternId()));
    }

    /**
     * Used by onBindViewHolder, whose listener is typed as a plain DownloadListener.
     */
    private static void notifyProgress(MakeupDownloadManager.DownloadListener listener, DownloadProgress progress) throws Exception {
        listener.onProgress(progress.getPercent());
    }

    private static void notifyComplete(MakeupDownloadManager.DownloadListener listener, CompleteReport report) throws Exception {
        listener.onComplete();
    }
}
